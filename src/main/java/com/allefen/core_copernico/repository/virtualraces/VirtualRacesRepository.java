/*
 * Declares the virtual race operations: uploading finished races and trainings, registering
 * athletes, computing an event from a distance, date and point, reading trainings and routes, and
 * recording an athlete's start. A per-race flag controls whether training info is shown. Results
 * arrive through DefaultCallback instances rather than return values.
 */
package com.allefen.core_copernico.repository.virtualraces;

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

public interface VirtualRacesRepository {
    void uploadRace(String chipId, String eventId, String raceSlug, String orderId, String data, UploadRaceStatus status, DefaultCallback<UploadRaceResponse> callback);

    void uploadTraining(String chip, String eventId, String raceSlug, Inscription inscription, String trkSegToString, DefaultCallback<UploadTrainingResponse> callback);

    void createAthlete(String chipId, String appName, String raceSlug, Inscription inscription, DefaultCallback<Athlete> callback);

    void calculateEvent(String raceSlug, String event, double eventDistance, String date, Inscription inscription, Point geoPoint, DefaultCallback<CalculatedEventResponse> callback);

    void getTrainings(String raceSlug, String chipId, Inscription inscription, final DefaultCallback<TrainingResult> callback);

    void getTraining(String raceSlug, String chipId, String orderId, final DefaultCallback<TrainingResult> callback);

    /**
     * Takes a raw DefaultCallback, so no result type is fixed for the start call.
     */
    void setAthleteStart(String chipId, String appName, String raceSlug, String event, long date, final DefaultCallback callback);

    /**
     * The answer is delivered asynchronously as a Boolean through the callback, not returned.
     */
    void shouldShowTrainingInfo(String raceSlug, DefaultCallback<Boolean> doShow);

    /**
     * Has no callback, so the caller is told nothing about when or whether the change took effect.
     */
    void doNotShowTrainingInfo(String raceSlug);

    void getRoutes(String chipId, String appName, String raceSlug, DefaultCallback<RouteResult> callback);

    /**
     * Takes the same arguments as getRoutes and yields the same RouteResult type; only the data
     * store method behind it differs.
     */
    void getRoute(String chipId, String appName, String raceSlug, DefaultCallback<RouteResult> callback);
}
