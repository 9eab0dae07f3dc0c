/*
 * Response type whose payload is a single Athlete.
 */
package com.allefen.core_sportmaniacs.model.athlete;

import com.allefen.core_sportmaniacs.model.GenericResponse;

public class AthleteResponse extends GenericResponse<Athlete> {
}
