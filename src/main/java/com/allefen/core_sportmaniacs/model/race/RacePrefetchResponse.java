/*
 * Binds the generic response wrapper to a list of RacePrefetch items.
 */
package com.allefen.core_sportmaniacs.model.race;

import com.allefen.core_sportmaniacs.model.GenericResponse;

import java.util.ArrayList;

public class RacePrefetchResponse extends GenericResponse<ArrayList<RacePrefetch>> {
}
