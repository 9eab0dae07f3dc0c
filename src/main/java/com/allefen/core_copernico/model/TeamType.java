/*
 * Serializable, read-only model holding one team type name.
 */
package com.allefen.core_copernico.model;

import java.io.Serializable;

public class TeamType implements Serializable {

    private String name;

    public String getName() {
        return name;
    }
}
