/*
 * Response type that fixes the generic payload to RankingData, with no members of its own.
 */
package com.allefen.core_sportmaniacs.model.ranking;

import com.allefen.core_sportmaniacs.model.GenericResponse;

public class RankingResponse extends GenericResponse<RankingData> {
}
