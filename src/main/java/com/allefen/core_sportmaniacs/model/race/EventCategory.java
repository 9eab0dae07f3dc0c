/*
 * Private key/value pair with no accessors, so its two strings are reached only through reflection
 * or serialization.
 */
package com.allefen.core_sportmaniacs.model.race;

import java.io.Serializable;

public class EventCategory implements Serializable {

    private String key;
    private String value;
}
