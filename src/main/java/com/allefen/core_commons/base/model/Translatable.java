/*
 * Text value held as a literal, a code and a flag saying whether it should be translated.
 */
package com.allefen.core_commons.base.model;

import java.io.Serializable;

public class Translatable implements Serializable {

    private String literal;
    private String code;
    /**
     * Boxed flag that may be null as well as true or false; unboxing a null into boolean throws.
     */
    private Boolean translatable;
    public Translatable() {
    }

    public String getLiteral() {
        return literal;
    }

    public void setLiteral(String literal) {
        this.literal = literal;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Boolean getTranslatable() {
        return translatable;
    }

    public void setTranslatable(Boolean translatable) {
        this.translatable = translatable;
    }
}
