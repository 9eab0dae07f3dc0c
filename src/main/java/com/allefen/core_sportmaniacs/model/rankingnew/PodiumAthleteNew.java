/*
 * PodiumAthlete under the rankingnew package, inheriting every field unchanged.
 */
package com.allefen.core_sportmaniacs.model.rankingnew;

import com.allefen.core_sportmaniacs.model.ranking.PodiumAthlete;

public class PodiumAthleteNew extends PodiumAthlete {
}
