/*
 * Slug and name of a race with no accessors; the fields are reached only through reflection or
 * serialization.
 */
package com.allefen.core_sportmaniacs.model.race;

import java.io.Serializable;

public class RacePrefetch implements Serializable {

    private String slug;
    private String name;
}
