/*
 * A form sub-group given as a list of field strings plus a help text, both read-only.
 */
package com.allefen.core_sportmaniacs.model.inscription;

import java.io.Serializable;
import java.util.List;

public class SubGroup implements Serializable {

    private List<String> fields;
    private String help;

    public List<String> getFields() {
        return fields;
    }

    public String getHelp() {
        return help;
    }
}
