/*
 * Declares per-race athlete location calls: posting with a Boolean callback, reading through a
 * listener given current and previous locations, and patching with no result reported.
 */
package com.allefen.core_copernico.service.athlete;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.model.Location;

public interface AthleteLocationService {

    void postLocation(String apikey, String race, Location data, DefaultCallback<Boolean> defaultCallback);

    void getLocation(String apikey, String race, AthleteLocationUpdateListener athleteLocationUpdateListener);

    void patchLocation(String apikey, String race, Location location);

}
