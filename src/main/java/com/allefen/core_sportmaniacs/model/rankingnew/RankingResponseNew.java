/*
 * Response type that fixes the generic payload to RankingDataNew, with no members of its own.
 */
package com.allefen.core_sportmaniacs.model.rankingnew;

import com.allefen.core_sportmaniacs.model.GenericResponse;

public class RankingResponseNew extends GenericResponse<RankingDataNew> {
}
