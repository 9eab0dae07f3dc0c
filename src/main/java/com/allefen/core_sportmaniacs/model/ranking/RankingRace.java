/*
 * Race extended with one extra string field, unidades, read and written through its own getter and
 * setter.
 */
package com.allefen.core_sportmaniacs.model.ranking;

import com.allefen.core_sportmaniacs.model.race.Race;

public class RankingRace extends Race {
    private String unidades;

    public String getUnidades() {
        return unidades;
    }

    public void setUnidades(String unidades) {
        this.unidades = unidades;
    }
}
