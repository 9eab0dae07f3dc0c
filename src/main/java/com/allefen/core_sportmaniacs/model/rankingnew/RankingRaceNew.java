/*
 * Race extended with one string field, unidades; it has the same shape as RankingRace but is a
 * separate type.
 */
package com.allefen.core_sportmaniacs.model.rankingnew;

import com.allefen.core_sportmaniacs.model.race.Race;

public class RankingRaceNew extends Race {
    private String unidades;

    public String getUnidades() {
        return unidades;
    }

    public void setUnidades(String unidades) {
        this.unidades = unidades;
    }
}
