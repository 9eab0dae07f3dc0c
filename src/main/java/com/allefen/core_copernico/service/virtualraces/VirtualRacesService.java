/*
 * Declares the virtual race operations: uploading a race or a training, creating an athlete from
 * an Inscription, calculating an event from a distance, name and Point, listing or fetching
 * trainings and routes, recording an athlete's start time, and reading or clearing a flag about
 * showing training info. Every operation except doNotShowTrainingInfo delivers its result through
 * a DefaultCallback rather than a return value.
 */
package com.allefen.core_copernico.service.virtualraces;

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

public interface VirtualRacesService {
    void uploadRace(String appId, String raceId, String eventId, String athleteId, String gpx, UploadRaceStatus status, DefaultCallback<UploadRaceResponse> callback);

    void uploadTraining(String appId, String raceId, String eventId, Inscription inscription, String gpx, DefaultCallback<UploadTrainingResponse> callback);

    void createAthlete(String appId, String raceId, String raceSlug, String eventId, Inscription inscription, DefaultCallback<Athlete> callback);

    void calculateEvent(String appId, String raceId, double eventDistance, String eventName, Inscription inscription, Point geoPos, DefaultCallback<CalculatedEventResponse> callback);

    void getTrainings(String appId, String raceId, Inscription inscription, DefaultCallback<TrainingResult> callback);

    void getTraining(String appId, String raceId, String trainingId, DefaultCallback<TrainingResult> callback);

    /**
     * Takes a raw DefaultCallback, so no result type is fixed for the start-time call.
     */
    void setAthleteStart(String appId, String raceSlug, String eventId, String athleteId, long startTime, DefaultCallback callback);

    void shouldShowTrainingInfo(String raceId, DefaultCallback<Boolean> callback);

    /**
     * Counterpart of shouldShowTrainingInfo, keyed by raceId in the same way; it takes no
     * callback, so callers get no confirmation that it completed.
     */
    void doNotShowTrainingInfo(String raceId);

    void getRoutes(String appId, String raceId, String chip, DefaultCallback<RouteResult> callback);

    void getRoute(String appId, String raceId, String id, DefaultCallback<RouteResult> callback);
}
