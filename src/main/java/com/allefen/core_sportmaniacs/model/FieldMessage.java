/*
 * Holds a message tied to a named field; it has no setters or constructor arguments, so its values
 * are set only by reflection, as a JSON mapper does.
 */
package com.allefen.core_sportmaniacs.model;

import java.io.Serializable;

public class FieldMessage implements Serializable {

    private String field;
    private String message;

    public String getField() {
        return field;
    }

    public String getMessage() {
        return message;
    }
}
