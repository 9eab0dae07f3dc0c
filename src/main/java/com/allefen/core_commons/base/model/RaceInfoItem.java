/*
 * Describes one typed section of race information whose payload is kept as an untyped Gson
 * element. The two data accessors normalize that payload, so callers can ask for an array or an
 * object however it arrived. isType relies on the object view, which lets a gallery item whose
 * assets carry links also count as sponsors.
 */
package com.allefen.core_commons.base.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Serializable;

public class RaceInfoItem implements Serializable {

    /**
     * Type keys compared against the type field by isType; matching is exact and case-sensitive.
     */
    public static final String TYPE_MAP = "map";
    public static final String TYPE_WAVES = "waves";
    public static final String TYPE_WEATHER = "weather";
    public static final String TYPE_SERVICES = "services";
    public static final String TYPE_CONTACT = "contact";
    public static final String TYPE_RULES = "rules";
    public static final String TYPE_SPONSORS = "sponsors";
    public static final String TYPE_GALLERY = "gallery";
    public static final String TYPE_DOCUMENTS = "documents";
    public static final String TYPE_DORSALS = "dorsals";

    private String name;
    private String type;
    /**
     * Expected to be a JSON object or array; any other element kind makes both accessors return
     * null.
     */
    private JsonElement data;

    public RaceInfoItem() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * A lone object is wrapped in a new one-element array, so callers can always iterate.
     */
    public JsonArray getDataAsArray() {
        if (data instanceof JsonArray) {
            return (JsonArray) data;
        } else if (data instanceof JsonObject) {
            JsonArray array = new JsonArray();
            array.add((JsonObject) data);
            return array;
        }
        return null;
    }

    public JsonObject getDataAsObject() {
        if (data instanceof JsonObject) {
            return (JsonObject) data;
        } else if (data instanceof JsonArray && ((JsonArray) data).size() > 0) {
            // Takes only the first element and casts it, so an array whose first element is not an
            // object throws ClassCastException.
            return (JsonObject) ((JsonArray) data).get(0);
        }
        return null;
    }

    public boolean isType(String searchedType) {
        // A null searchedType throws NullPointerException here, while a null type field just fails
        // the exact match.
        if (searchedType.equals(getType())) {
            return true;
        } else if (TYPE_SPONSORS.equals(searchedType) && TYPE_GALLERY.equals(getType())) {
            // ejemplo de como permitir varios tipos
            JsonObject items = getDataAsObject();
            if (items != null) {
                // Requires the gallery object to hold an assets array; if the key is absent, get
                // returns null and the call throws.
                JsonArray array = items.get("assets").getAsJsonArray();
                // One asset with a link key is enough, e.g. assets [{}, {"link": ...}] matches at
                // index 1 and returns true.
                for (int i = 0; i < array.size(); i++) {
                    if (array.get(i).getAsJsonObject().has("link")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
