/*
 * One summary block of a ranking: an id, a name, a type string and its SummaryData payload, all
 * read-only. The type is kept as given and is not checked against any known values.
 */
package com.allefen.core_sportmaniacs.model.ranking;

import java.io.Serializable;

public class Summary implements Serializable {

    private String id;
    private String name;
    private String type;
    private SummaryData data;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public SummaryData getData() {
        return data;
    }
}
