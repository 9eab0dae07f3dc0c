/*
 * Sends the virtual-race operations to the remote API over OkHttp. Each method builds a JSON body
 * with the inherited Gson instance and a URL under the race path from raceUrl. It then hands the
 * request, the callback and the expected result class to the inherited makeCallReceiveObject,
 * which reports through the callback. The training-info flag is the exception: those two calls
 * either fail or do nothing here, because DiskVirtualRacesDataStore keeps that flag.
 */
package com.allefen.core_copernico.datastore.virtualraces;

import android.content.SharedPreferences;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.impl.GenericApiDaoImplAsync;
import com.allefen.core_copernico.model.Athlete;
import com.allefen.core_copernico.model.CalculatedEventResponse;
import com.allefen.core_copernico.model.Inscription;
import com.allefen.core_copernico.model.Point;
import com.allefen.core_copernico.model.UploadRaceResponse;
import com.allefen.core_copernico.model.UploadRaceStatus;
import com.allefen.core_copernico.model.UploadTrainingResponse;
import com.allefen.core_copernico.model.virtual.RouteResult;
import com.allefen.core_copernico.model.virtual.TrainingResult;
import com.allefen.core_copernico.util.Constants;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class CloudVirtualRacesDataStore extends GenericApiDaoImplAsync<Object> implements IVirtualRacesDataStore {

    public CloudVirtualRacesDataStore(OkHttpClient okHttpClient, Gson gson, SharedPreferences sharedPreferences) {
        super(Object.class, okHttpClient, gson, sharedPreferences, Constants.BASEURL.BASE_VIRTUAL);
    }

    private String raceUrl(String appId, String raceSlug) {
        // Each path segment goes through Uri.encode, so an id containing a slash or a space stays
        // one segment. For example, app "a b" gives apps/a%20b/races/….
        return Constants.BASEURL.BASE_VIRTUAL + "apps/" + Uri.encode(appId) + "/races/" + Uri.encode(raceSlug);
    }

    private RequestBody json(Object body) {
        // jsonType is the content-type string inherited from the base class. The body is the Gson
        // serialization of whatever object is passed.
        return RequestBody.create(MediaType.parse(jsonType), gson.toJson(body));
    }

    @Override
    public void uploadRace(String appId, String raceSlug, String eventIndex, String athleteId, String gpx, UploadRaceStatus status, DefaultCallback<UploadRaceResponse> callback) {
        JsonObject body = new JsonObject();
        // A null status becomes a JSON null property rather than the text "null".
        body.addProperty("status", status == null ? null : status.toString());
        body.addProperty("gpx", gpx);
        Request request = new Request.Builder()
                .post(json(body))
                .url(raceUrl(appId, raceSlug) + "/events/" + Uri.encode(eventIndex) + "/athletes/" + Uri.encode(athleteId) + "/track")
                .build();
        makeCallReceiveObject(request, callback, UploadRaceResponse.class);
    }

    @Override
    public void uploadTraining(String appId, String raceSlug, String eventIndex, Inscription inscription, String gpx, DefaultCallback<UploadTrainingResponse> callback) {
        JsonObject body = new JsonObject();
        // toJsonTree nests the inscription as an object inside the body rather than as an escaped
        // string.
        body.add("inscription", gson.toJsonTree(inscription));
        body.addProperty("gpx", gpx);
        Request request = new Request.Builder()
                .post(json(body))
                .url(raceUrl(appId, raceSlug) + "/events/" + Uri.encode(eventIndex) + "/trainings")
                .build();
        makeCallReceiveObject(request, callback, UploadTrainingResponse.class);
    }

    @Override
    public void createAthlete(String appId, String raceSlug, String eventIndex, Inscription inscription, DefaultCallback<Athlete> callback) {
        Request request = new Request.Builder()
                .post(json(inscription))
                .url(raceUrl(appId, raceSlug) + "/events/" + Uri.encode(eventIndex) + "/athletes")
                .build();
        makeCallReceiveObject(request, callback, Athlete.class);
    }

    @Override
    public void calculateEvent(String appId, String raceSlug, double distance, String eventName, Inscription inscription, Point point, DefaultCallback<CalculatedEventResponse> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("distance", distance);
        body.addProperty("event", eventName);
        body.add("inscription", gson.toJsonTree(inscription));
        body.add("point", gson.toJsonTree(point));
        Request request = new Request.Builder()
                .post(json(body))
                .url(raceUrl(appId, raceSlug) + "/calculate-event")
                .build();
        makeCallReceiveObject(request, callback, CalculatedEventResponse.class);
    }

    @Override
    public void getTrainings(String appId, String raceSlug, Inscription inscription, DefaultCallback<TrainingResult> callback) {
        Request request = new Request.Builder()
                .post(json(inscription))
                .url(raceUrl(appId, raceSlug) + "/trainings/search")
                .build();
        makeCallReceiveObject(request, callback, TrainingResult.class);
    }

    @Override
    public void getTraining(String appId, String raceSlug, String trainingId, DefaultCallback<TrainingResult> callback) {
        Request request = new Request.Builder()
                .get()
                .url(raceUrl(appId, raceSlug) + "/trainings/" + Uri.encode(trainingId))
                .build();
        makeCallReceiveObject(request, callback, TrainingResult.class);
    }

    @Override
    public void setAthleteStart(String appId, String raceSlug, String eventIndex, String athleteId, long startTime, DefaultCallback callback) {
        JsonObject body = new JsonObject();
        body.addProperty("startTime", startTime);
        Request request = new Request.Builder()
                .post(json(body))
                .url(raceUrl(appId, raceSlug) + "/events/" + Uri.encode(eventIndex) + "/athletes/" + Uri.encode(athleteId) + "/start")
                .build();
        // No result class is given, which matches the raw DefaultCallback this method takes.
        makeCallReceiveObject(request, callback, null);
    }

    @Override
    public void shouldShowTrainingInfo(String raceSlug, DefaultCallback<Boolean> callback) {
        // Always fails with no response and code 0; the flag lives in DiskVirtualRacesDataStore.
        callback.onFailure(null, 0);
    }

    /**
     * Does nothing here; dismissing the info is stored only by the disk store.
     */
    @Override
    public void doNotShowTrainingInfo(String raceSlug) {
    }

    @Override
    public void getRoutes(String appId, String raceSlug, String chip, DefaultCallback<RouteResult> callback) {
        Request request = new Request.Builder()
                .get()
                .url(raceUrl(appId, raceSlug) + "/routes?chip=" + Uri.encode(chip))
                .build();
        makeCallReceiveObject(request, callback, RouteResult.class);
    }

    @Override
    public void getRoute(String appId, String raceSlug, String id, DefaultCallback<RouteResult> callback) {
        Request request = new Request.Builder()
                .get()
                .url(raceUrl(appId, raceSlug) + "/routes/" + Uri.encode(id))
                .build();
        makeCallReceiveObject(request, callback, RouteResult.class);
    }
}
