/*
 * Serves the virtual race operations as a thin layer over a VirtualRacesRepository supplied at
 * construction. Each method calls the repository method of the same name with the caller's
 * arguments and passes the caller's callback through untouched. No results are transformed or
 * cached here, so response handling and errors are whatever the repository provides. createAthlete
 * is the one method that does not forward all of its arguments.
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
import com.allefen.core_copernico.repository.virtualraces.VirtualRacesRepository;

public class VirtualRacesServiceImpl implements VirtualRacesService {

    /**
     * Final and assigned only in the constructor; it is the sole state the class holds.
     */
    private final VirtualRacesRepository repository;

    public VirtualRacesServiceImpl(VirtualRacesRepository repository) {
        this.repository = repository;
    }

    @Override
    public void uploadRace(String appId, String raceId, String eventId, String athleteId, String gpx, UploadRaceStatus status, DefaultCallback<UploadRaceResponse> callback) {
        this.repository.uploadRace(appId, raceId, eventId, athleteId, gpx, status, callback);
    }

    @Override
    public void uploadTraining(String appId, String raceId, String eventId, Inscription inscription, String gpx, DefaultCallback<UploadTrainingResponse> callback) {
        this.repository.uploadTraining(appId, raceId, eventId, inscription, gpx, callback);
    }

    @Override
    public void createAthlete(String appId, String raceId, String raceSlug, String eventId, Inscription inscription, DefaultCallback<Athlete> callback) {
        // Unlike the other calls, raceId is not forwarded: the repository receives raceSlug to
        // identify the race, along with the event id and the inscription.
        this.repository.createAthlete(appId, raceSlug, eventId, inscription, callback);
    }

    @Override
    public void calculateEvent(String appId, String raceId, double eventDistance, String eventName, Inscription inscription, Point geoPos, DefaultCallback<CalculatedEventResponse> callback) {
        this.repository.calculateEvent(appId, raceId, eventDistance, eventName, inscription, geoPos, callback);
    }

    @Override
    public void getTrainings(String appId, String raceId, Inscription inscription, DefaultCallback<TrainingResult> callback) {
        this.repository.getTrainings(appId, raceId, inscription, callback);
    }

    @Override
    public void getTraining(String appId, String raceId, String trainingId, DefaultCallback<TrainingResult> callback) {
        this.repository.getTraining(appId, raceId, trainingId, callback);
    }

    @Override
    public void setAthleteStart(String appId, String raceSlug, String eventId, String athleteId, long startTime, DefaultCallback callback) {
        // The raw callback type is passed on as is, and startTime is forwarded unchanged, so its
        // unit is whatever the repository expects.
        this.repository.setAthleteStart(appId, raceSlug, eventId, athleteId, startTime, callback);
    }

    @Override
    public void shouldShowTrainingInfo(String raceId, DefaultCallback<Boolean> callback) {
        this.repository.shouldShowTrainingInfo(raceId, callback);
    }

    @Override
    public void doNotShowTrainingInfo(String raceId) {
        // Has no callback, so completion is not reported to the caller.
        this.repository.doNotShowTrainingInfo(raceId);
    }


    @Override
    public void getRoutes(String appId, String raceId, String chip, DefaultCallback<RouteResult> callback) {
        // Routes are looked up by chip here, while getRoute below takes a route id; both deliver a
        // RouteResult.
        this.repository.getRoutes(appId, raceId, chip, callback);
    }

    @Override
    public void getRoute(String appId, String raceId, String id, DefaultCallback<RouteResult> callback) {
        this.repository.getRoute(appId, raceId, id, callback);
    }

}
