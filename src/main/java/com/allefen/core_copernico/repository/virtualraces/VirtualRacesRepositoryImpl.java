/*
 * Serves the virtual race operations from two IVirtualRacesDataStore instances and adds no logic
 * of its own. Every call that uploads, creates, computes or reads race, training and route data
 * goes to the cloud store. Only the two training-info display methods go to the disk store.
 * Arguments and callbacks pass through unchanged, so errors and result delivery come entirely from
 * whichever store handles the call.
 */
package com.allefen.core_copernico.repository.virtualraces;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.datastore.virtualraces.IVirtualRacesDataStore;
import com.allefen.core_copernico.model.Athlete;
import com.allefen.core_copernico.model.CalculatedEventResponse;
import com.allefen.core_copernico.model.Inscription;
import com.allefen.core_copernico.model.Point;
import com.allefen.core_copernico.model.UploadRaceResponse;
import com.allefen.core_copernico.model.UploadRaceStatus;
import com.allefen.core_copernico.model.UploadTrainingResponse;
import com.allefen.core_copernico.model.virtual.RouteResult;
import com.allefen.core_copernico.model.virtual.TrainingResult;

public class VirtualRacesRepositoryImpl implements VirtualRacesRepository {

    /**
     * Handles every call except the two training-info methods; nothing it returns is written to
     * the disk store.
     */
    private final IVirtualRacesDataStore cloud;
    /**
     * Used only for the training-info display flag.
     */
    private final IVirtualRacesDataStore disk;

    /**
     * Cloud comes first and disk second; swapping them would send the display flag to the cloud
     * store and all other calls to disk.
     */
    public VirtualRacesRepositoryImpl(IVirtualRacesDataStore cloud, IVirtualRacesDataStore disk) {
        this.cloud = cloud;
        this.disk = disk;
    }

    @Override
    public void uploadRace(String chipId, String eventId, String raceSlug, String orderId, String data, UploadRaceStatus status, DefaultCallback<UploadRaceResponse> callback) {
        cloud.uploadRace(chipId, eventId, raceSlug, orderId, data, status, callback);
    }

    @Override
    public void uploadTraining(String chip, String eventId, String raceSlug, Inscription inscription, String trkSegToString, DefaultCallback<UploadTrainingResponse> callback) {
        cloud.uploadTraining(chip, eventId, raceSlug, inscription, trkSegToString, callback);
    }

    @Override
    public void createAthlete(String chipId, String appName, String raceSlug, Inscription inscription, DefaultCallback<Athlete> callback) {
        cloud.createAthlete(chipId, appName, raceSlug, inscription, callback);
    }

    @Override
    public void calculateEvent(String raceSlug, String event, double eventDistance, String date, Inscription inscription, Point geoPoint, DefaultCallback<CalculatedEventResponse> callback) {
        cloud.calculateEvent(raceSlug, event, eventDistance, date, inscription, geoPoint, callback);
    }

    @Override
    public void getTrainings(String raceSlug, String chipId, Inscription inscription, DefaultCallback<TrainingResult> callback) {
        cloud.getTrainings(raceSlug, chipId, inscription, callback);
    }

    @Override
    public void getTraining(String raceSlug, String chipId, String orderId, DefaultCallback<TrainingResult> callback) {
        cloud.getTraining(raceSlug, chipId, orderId, callback);
    }

    @Override
    public void setAthleteStart(String chipId, String appName, String raceSlug, String event, long date, DefaultCallback callback) {
        // The raw callback and the long date are passed on untouched, with no conversion here.
        cloud.setAthleteStart(chipId, appName, raceSlug, event, date, callback);
    }

    @Override
    public void shouldShowTrainingInfo(String raceSlug, DefaultCallback<Boolean> doShow) {
        // This and doNotShowTrainingInfo both go to the disk store, so the cloud store is never
        // consulted for this flag.
        disk.shouldShowTrainingInfo(raceSlug, doShow);
    }

    @Override
    public void doNotShowTrainingInfo(String raceSlug) {
        disk.doNotShowTrainingInfo(raceSlug);
    }

    @Override
    public void getRoutes(String chipId, String appName, String raceSlug, DefaultCallback<RouteResult> callback) {
        // getRoutes and getRoute forward identical arguments, but each calls its own data store
        // method.
        cloud.getRoutes(chipId, appName, raceSlug, callback);
    }

    @Override
    public void getRoute(String chipId, String appName, String raceSlug, DefaultCallback<RouteResult> callback) {
        cloud.getRoute(chipId, appName, raceSlug, callback);
    }
}
