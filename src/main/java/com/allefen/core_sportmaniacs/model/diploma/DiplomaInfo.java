/*
 * Pairs a diploma type string with its content; both are read-only, and either can be null when
 * never set.
 */
package com.allefen.core_sportmaniacs.model.diploma;

import java.io.Serializable;

public class DiplomaInfo implements Serializable {

    private String type;
    private DiplomaContent content;

    public String getType() {
        return type;
    }

    public DiplomaContent getContent() {
        return content;
    }
}
