/*
 * Serializable pair of two CardItem entries, a key and a value, held together and exposed only
 * through plain getters and setters.
 */
package com.allefen.core_copernico.model;

import java.io.Serializable;

public class AthleteCard implements Serializable{

    private CardItem key;

    private CardItem value;

    public CardItem getKey() {
        return key;
    }

    public void setKey(CardItem key) {
        this.key = key;
    }

    public CardItem getValue() {
        return value;
    }

    public void setValue(CardItem value) {
        this.value = value;
    }
}
