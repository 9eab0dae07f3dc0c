/*
 * Mutable form field description with a type, a name and a Translatable label, each with a plain
 * getter and setter.
 */
package com.allefen.core_proxy.model.race;

import com.allefen.core_commons.base.model.Translatable;

import java.io.Serializable;

public class CVFormItem implements Serializable {

    private String type;
    private String name;
    /**
     * Held as a Translatable rather than a plain String; it is stored and returned as given.
     */
    private Translatable label;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Translatable getLabel() {
        return label;
    }

    public void setLabel(Translatable label) {
        this.label = label;
    }
}
