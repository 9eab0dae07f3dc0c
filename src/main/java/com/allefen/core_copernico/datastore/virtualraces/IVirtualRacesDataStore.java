/*
 * Declares the virtual-race operations: uploading race and training tracks given as GPX text,
 * creating an athlete, calculating an event, listing or fetching trainings and routes, setting an
 * athlete's start time, and a per-race training-info flag. Every method returns void. All but
 * doNotShowTrainingInfo hand their outcome to a DefaultCallback, typed with the response model
 * where one is given.
 */
package com.allefen.core_copernico.datastore.virtualraces;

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

public interface IVirtualRacesDataStore {
    /**
     * The track arrives as a GPX string together with an UploadRaceStatus, and the result comes
     * back as an UploadRaceResponse.
     */
    void uploadRace(String appId, String raceSlug, String eventIndex, String athleteId, String gpx, UploadRaceStatus status, DefaultCallback<UploadRaceResponse> callback);

    void uploadTraining(String appId, String raceSlug, String eventIndex, Inscription inscription, String gpx, DefaultCallback<UploadTrainingResponse> callback);

    void createAthlete(String appId, String raceSlug, String eventIndex, Inscription inscription, DefaultCallback<Athlete> callback);

    /**
     * Takes a numeric distance, an event name and a Point rather than an event index; the
     * calculated outcome is a String-bodied response.
     */
    void calculateEvent(String appId, String raceSlug, double distance, String eventName, Inscription inscription, Point point, DefaultCallback<CalculatedEventResponse> callback);

    void getTrainings(String appId, String raceSlug, Inscription inscription, DefaultCallback<TrainingResult> callback);

    void getTraining(String appId, String raceSlug, String trainingId, DefaultCallback<TrainingResult> callback);

    /**
     * The start time is a raw long and the callback is untyped, so no response model is promised
     * here.
     */
    void setAthleteStart(String appId, String raceSlug, String eventIndex, String athleteId, long startTime, DefaultCallback callback);

    /**
     * Keyed only by race slug, without appId; doNotShowTrainingInfo takes the same slug and
     * reports nothing back.
     */
    void shouldShowTrainingInfo(String raceSlug, DefaultCallback<Boolean> callback);

    void doNotShowTrainingInfo(String raceSlug);

    void getRoutes(String appId, String raceSlug, String chip, DefaultCallback<RouteResult> callback);

    void getRoute(String appId, String raceSlug, String id, DefaultCallback<RouteResult> callback);
}
