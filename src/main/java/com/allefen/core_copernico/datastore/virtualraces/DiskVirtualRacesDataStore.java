/*
 * Local implementation of the virtual-races store, backed by SharedPreferences. Only the per-race
 * training-info flag is real: shouldShowTrainingInfo reads it and doNotShowTrainingInfo sets it.
 * Every remote operation makes no request and immediately calls onFailure with no response and
 * code 0, on the caller's thread.
 */
package com.allefen.core_copernico.datastore.virtualraces;

import android.content.Context;
import android.content.SharedPreferences;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.model.Athlete;
import com.allefen.core_copernico.model.CalculatedEventResponse;
import com.allefen.core_copernico.model.Inscription;
import com.allefen.core_copernico.model.Point;
import com.allefen.core_copernico.model.UploadRaceResponse;
import com.allefen.core_copernico.model.UploadRaceStatus;
import com.allefen.core_copernico.model.UploadTrainingResponse;
import com.allefen.core_copernico.model.virtual.RouteResult;
import com.allefen.core_copernico.model.virtual.TrainingResult;

public class DiskVirtualRacesDataStore implements IVirtualRacesDataStore {

    /**
     * Key prefix with the race slug appended, so "hide_training_info_" + "city-10k" is one flag
     * per race.
     */
    private static final String HIDE_TRAINING_INFO = "hide_training_info_";

    private final SharedPreferences sharedPreferences;

    public DiskVirtualRacesDataStore(Context context, SharedPreferences sharedPreferences) {
        // Only the preferences are kept; all state goes through them.
        this.sharedPreferences = sharedPreferences;
    }

    @Override
    public void uploadRace(String appId, String raceSlug, String eventIndex, String athleteId, String gpx, UploadRaceStatus status, DefaultCallback<UploadRaceResponse> callback) {
        // This store cannot upload. It reports failure at once, and the callback runs before this
        // method returns.
        callback.onFailure(null, 0);
    }

    @Override
    public void uploadTraining(String appId, String raceSlug, String eventIndex, Inscription inscription, String gpx, DefaultCallback<UploadTrainingResponse> callback) {
        callback.onFailure(null, 0);
    }

    @Override
    public void createAthlete(String appId, String raceSlug, String eventIndex, Inscription inscription, DefaultCallback<Athlete> callback) {
        callback.onFailure(null, 0);
    }

    @Override
    public void calculateEvent(String appId, String raceSlug, double distance, String eventName, Inscription inscription, Point point, DefaultCallback<CalculatedEventResponse> callback) {
        callback.onFailure(null, 0);
    }

    @Override
    public void getTrainings(String appId, String raceSlug, Inscription inscription, DefaultCallback<TrainingResult> callback) {
        callback.onFailure(null, 0);
    }

    @Override
    public void getTraining(String appId, String raceSlug, String trainingId, DefaultCallback<TrainingResult> callback) {
        callback.onFailure(null, 0);
    }

    @Override
    public void setAthleteStart(String appId, String raceSlug, String eventIndex, String athleteId, long startTime, DefaultCallback callback) {
        callback.onFailure(null, 0);
    }

    @Override
    public void shouldShowTrainingInfo(String raceSlug, DefaultCallback<Boolean> callback) {
        // Defaults to false, so the info shows until doNotShowTrainingInfo is called for the same
        // slug. The result is delivered synchronously.
        callback.onSuccess(!sharedPreferences.getBoolean(HIDE_TRAINING_INFO + raceSlug, false));
    }

    @Override
    public void doNotShowTrainingInfo(String raceSlug) {
        // apply updates the in-memory value at once and writes to disk in the background, so an
        // immediate shouldShowTrainingInfo already sees true.
        sharedPreferences.edit().putBoolean(HIDE_TRAINING_INFO + raceSlug, true).apply();
    }

    @Override
    public void getRoutes(String appId, String raceSlug, String chip, DefaultCallback<RouteResult> callback) {
        // Fails like the other remote calls; no routes are cached locally.
        callback.onFailure(null, 0);
    }

    @Override
    public void getRoute(String appId, String raceSlug, String id, DefaultCallback<RouteResult> callback) {
        callback.onFailure(null, 0);
    }
}
