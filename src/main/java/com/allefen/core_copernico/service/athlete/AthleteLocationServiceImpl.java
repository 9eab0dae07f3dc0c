/*
 * Implements the athlete location calls by handing each one, with its arguments unchanged, to the
 * athlete repository given to the constructor. Results reach the caller only through the callback
 * or listener it supplied.
 */
package com.allefen.core_copernico.service.athlete;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.model.Location;
import com.allefen.core_copernico.repository.athlete.AthleteRepository;

public class AthleteLocationServiceImpl implements AthleteLocationService {

    /**
     * Shared by all three calls; set once in the constructor and never replaced.
     */
    private AthleteRepository repository;

    public AthleteLocationServiceImpl(AthleteRepository repository) {
        this.repository = repository;
    }

    @Override
    public void postLocation(String apikey, String race, Location data, DefaultCallback<Boolean> defaultCallback) {
        repository.postLocation(apikey, race, data, defaultCallback);
    }

    @Override
    public void getLocation(String apikey, String race, AthleteLocationUpdateListener athleteLocationUpdateListener) {
        repository.getLocation(apikey, race, athleteLocationUpdateListener);
    }

    @Override
    public void patchLocation(String apikey, String race, Location location) {
        repository.patchLocation(apikey, race, location);
    }
}
