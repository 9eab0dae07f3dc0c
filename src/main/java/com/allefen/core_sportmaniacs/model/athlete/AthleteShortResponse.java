/*
 * Response type whose payload is an ArrayList of AthleteShort entries.
 */
package com.allefen.core_sportmaniacs.model.athlete;

import com.allefen.core_sportmaniacs.model.GenericResponse;

import java.util.ArrayList;

public class AthleteShortResponse extends GenericResponse<ArrayList<AthleteShort>> {
}
