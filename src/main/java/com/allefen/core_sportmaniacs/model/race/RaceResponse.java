/*
 * Binds the generic response wrapper to a single Race payload.
 */
package com.allefen.core_sportmaniacs.model.race;

import com.allefen.core_sportmaniacs.model.GenericResponse;

public class RaceResponse extends GenericResponse<Race> {
}
