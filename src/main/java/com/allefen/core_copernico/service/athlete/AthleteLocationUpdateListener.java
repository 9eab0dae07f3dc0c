/*
 * Receives the outcome of a location read: a failure message and code, or the current and previous
 * locations.
 */
package com.allefen.core_copernico.service.athlete;

import com.allefen.core_copernico.model.Location;

public interface AthleteLocationUpdateListener {
    void onFailure(String msg, int code);
    void onSuccess(Location location, Location previousLocation);
}
