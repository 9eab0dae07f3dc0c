/*
 * Price of an inscription as text: the total amount and its currency, both read-only.
 */
package com.allefen.core_sportmaniacs.model.inscription;

import java.io.Serializable;

public class Price implements Serializable {

    private String total;
    private String currency;

    public String getTotal() {
        return total;
    }

    public String getCurrency() {
        return currency;
    }
}
