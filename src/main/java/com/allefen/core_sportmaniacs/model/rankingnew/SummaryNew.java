/*
 * One summary of the rankingnew model: an id, a name, a type and a SummaryDataNew payload, all
 * read-only. It copies Summary's shape but is not a subclass, so the two types are not
 * interchangeable.
 */
package com.allefen.core_sportmaniacs.model.rankingnew;

import java.io.Serializable;

public class SummaryNew implements Serializable {

    private String id;
    private String name;
    private String type;
    private SummaryDataNew data;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public SummaryDataNew getData() {
        return data;
    }
}
