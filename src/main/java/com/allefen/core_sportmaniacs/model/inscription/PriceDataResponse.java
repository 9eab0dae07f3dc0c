/*
 * Concrete response type that fixes the generic payload to PriceData, with no members of its own.
 */
package com.allefen.core_sportmaniacs.model.inscription;

import com.allefen.core_sportmaniacs.model.GenericResponse;

public class PriceDataResponse extends GenericResponse<PriceData> {
}
