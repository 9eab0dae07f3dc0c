/*
 * Serializable, read-only model holding only a hashtag string.
 */
package com.allefen.core_copernico.model;

import java.io.Serializable;

public class Twitter implements Serializable {

    private String hashtag;

    public String getHashtag() {
        return hashtag;
    }
}
