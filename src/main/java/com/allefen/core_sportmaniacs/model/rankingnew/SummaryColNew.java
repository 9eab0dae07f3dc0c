/*
 * SummaryCol under the rankingnew package, inheriting its name unchanged.
 */
package com.allefen.core_sportmaniacs.model.rankingnew;

import com.allefen.core_sportmaniacs.model.ranking.SummaryCol;

public class SummaryColNew extends SummaryCol {
}
