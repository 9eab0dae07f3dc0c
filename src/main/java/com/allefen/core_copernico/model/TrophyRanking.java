/*
 * Serializable, read-only model holding only an id string.
 */
package com.allefen.core_copernico.model;

import java.io.Serializable;

public class TrophyRanking implements Serializable {

    private String id;

    public String getId() {
        return id;
    }
}
