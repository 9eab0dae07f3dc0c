/*
 * One summary column, described only by its name.
 */
package com.allefen.core_sportmaniacs.model.ranking;

import java.io.Serializable;

public class SummaryCol implements Serializable {

    private String name;

    public String getName() {
        return name;
    }
}
