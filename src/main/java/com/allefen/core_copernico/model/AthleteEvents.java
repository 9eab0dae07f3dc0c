/*
 * Named list type for AthleteEvent elements, adding nothing to ArrayList beyond fixing the element
 * type.
 */
package com.allefen.core_copernico.model;

import java.util.ArrayList;

public class AthleteEvents extends ArrayList<AthleteEvent> {
}
