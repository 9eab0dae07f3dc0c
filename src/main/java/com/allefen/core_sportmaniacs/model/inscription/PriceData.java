/*
 * Serializable holder that bundles a price with its price form and the per-field messages, with no
 * logic of its own.
 */
package com.allefen.core_sportmaniacs.model.inscription;

import java.io.Serializable;
import java.util.ArrayList;

public class PriceData implements Serializable {

    private Price price;
    private PriceForm form;
    private ArrayList<FieldMessage> field_messages;


    public PriceData() {

    }

    public Price getPrice() {
        return price;
    }

    public void setPrice(Price price) {
        this.price = price;
    }

    public PriceForm getForm() {
        return form;
    }

    public void setForm(PriceForm form) {
        this.form = form;
    }

    public ArrayList<FieldMessage> getField_messages() {
        return field_messages;
    }

    /**
     * Stores the given list itself, so later changes the caller makes to it are visible here.
     */
    public void setField_messages(ArrayList<FieldMessage> messages) {
        this.field_messages = messages;
    }
}
