/*
 * Serializable wrapper around a list of Photo entries.
 */
package com.allefen.core_copernico.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Photos implements Serializable {

    private ArrayList<Photo> photos;

    public ArrayList<Photo> getPhotos() {
        return photos;
    }
}
