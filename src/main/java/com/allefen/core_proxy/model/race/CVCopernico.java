/*
 * Serializable, read-only model carrying only an id string.
 */
package com.allefen.core_proxy.model.race;

import java.io.Serializable;

public class CVCopernico implements Serializable {

    private String id;

    public String getId() {
        return id;
    }
}
