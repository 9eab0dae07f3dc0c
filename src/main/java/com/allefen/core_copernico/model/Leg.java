/*
 * Read-only leg description: name, type, color, a main flag and an order.
 */
package com.allefen.core_copernico.model;

import java.io.Serializable;

public class Leg implements Serializable {

    private String name;

    private String type;

    private String color;

    /**
     * Boxed Boolean, so an absent flag is null rather than false.
     */
    private Boolean main;

    private Integer order;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getColor() {
        return color;
    }

    public Boolean getMain() {
        return main;
    }

    public Integer getOrder() {
        return order;
    }
}
