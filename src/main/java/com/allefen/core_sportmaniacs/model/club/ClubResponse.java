/*
 * Fixes GenericResponse's type argument to ArrayList<Club>; the class adds nothing else.
 */
package com.allefen.core_sportmaniacs.model.club;

import com.allefen.core_sportmaniacs.model.GenericResponse;

import java.util.ArrayList;

public class ClubResponse extends GenericResponse<ArrayList<Club>> {
}
