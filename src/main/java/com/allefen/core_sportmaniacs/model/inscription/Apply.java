/*
 * Holds the result of an inscription application: status, form and order id, each read-only and
 * null when never set.
 */
package com.allefen.core_sportmaniacs.model.inscription;

import java.io.Serializable;

public class Apply implements Serializable {

    private String status;
    private String form;
    private String order_id;

    public String getStatus() {
        return status;
    }

    public String getForm() {
        return form;
    }

    public String getOrder_id() {
        return order_id;
    }
}
