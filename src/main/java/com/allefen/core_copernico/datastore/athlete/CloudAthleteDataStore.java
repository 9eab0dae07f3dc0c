/*
 * Reads and writes race athlete data over HTTP, building each URL from BASEURL.BASE with every
 * path and query value percent-encoded. Most methods build an OkHttp request and pass it with the
 * callback to the inherited makeCallReceiveObject, along with the class to read, or to
 * makeCallReceiveNull. getTimes and getRanking instead enqueue the call themselves, unwrap an
 * AthleteResponse and return one map from its data. Results arrive only through callbacks; the
 * bounce and invalidate methods do nothing, and postAthletes and getBitmapBounced answer at once
 * without a request.
 */
package com.allefen.core_copernico.datastore.athlete;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.impl.GenericApiDaoImplAsync;
import com.allefen.core_copernico.datastore.dao.api.model.AthletePostResponse;
import com.allefen.core_copernico.datastore.dao.api.model.AthleteResponse;
import com.allefen.core_copernico.datastore.dao.api.model.AthletesResponse;
import com.allefen.core_copernico.model.Athlete;
import com.allefen.core_copernico.model.AthleteCardResponse;
import com.allefen.core_copernico.model.AthleteDistance;
import com.allefen.core_copernico.model.AthleteIdResponse;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Location;
import com.allefen.core_copernico.model.Ranking;
import com.allefen.core_copernico.model.Time;
import com.allefen.core_copernico.util.Constants.BASEURL;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudAthleteDataStore extends GenericApiDaoImplAsync<Athlete> implements IAthleteDataStore {

    private boolean multiEvent;

    /**
     * The client, Gson instance and jsonType used below come from the superclass; the base address
     * plus "/api/" is handed up, though each method here builds its full URL itself.
     */
    public CloudAthleteDataStore(OkHttpClient client, Gson gson, SharedPreferences preferences, boolean multiEvent) {
        super(Athlete.class, client, gson, preferences, BASEURL.BASE + "/api/");
        this.multiEvent = multiEvent;
    }

    @Override
    public void getAthlete(String event, String athleteId, DefaultCallback<Athlete> athleteCallback) {
        // Uri.encode turns characters such as '/' or a space into %2F or %20 so an id cannot split
        // or break the path: athlete "A 1" in race "r1" yields .../races/r1/athlete/A%201/full.
        Request request = new Request.Builder()
                .get()
                .url(BASEURL.BASE + "/api/races/" + Uri.encode(event) + "/athlete/" + Uri.encode(athleteId) + "/full")
                .build();
        // Writes the requested URL to the log at error level under the TRACE tag.
        Log.e("TRACE", BASEURL.BASE + "/api/races/" + Uri.encode(event) + "/athlete/" + Uri.encode(athleteId) + "/full");
        // Athlete.class tells the inherited helper which type to read the reply as.
        makeCallReceiveObject(request, athleteCallback, Athlete.class);
    }

    @Override
    public void getAthleteDistanceByChip(String race, String chip, DefaultCallback<AthleteDistance> callback) {
        // Looks the athlete up by timing chip rather than by id, reading the reply as
        // AthleteDistance.
        Request request = new Request.Builder()
                .get()
                .url(BASEURL.BASE + "/api/races/" + Uri.encode(race) + "/athletes/byChip/" +
                        Uri.encode(chip) + "/distance")
                .build();
        makeCallReceiveObject(request, callback, AthleteDistance.class);
    }

    @Override
    public void getAthleteCard(String athleteId, String race, DefaultCallback<AthleteCardResponse> athleteCallback) {
        Request request = new Request.Builder()
                .get()
                .url(BASEURL.BASE + "/api/races/" + Uri.encode(race) + "/athlete/"
                        + Uri.encode(athleteId) + "/card")
                .build();
        makeCallReceiveObject(request, athleteCallback, AthleteCardResponse.class);
    }

    @Override
    public void getAthletes(String event, DefaultCallback<AthletesResponse> athletesCallback) {
        Request request = new Request.Builder()
                .get()
                .url(BASEURL.BASE + "/api/races/" + Uri.encode(event) + "/athletes/list")
                .build();
        makeCallReceiveObject(request, athletesCallback, AthletesResponse.class);
    }

    @Override
    public void getAthletes(String event, String query, DefaultCallback<AthletesResponse> athletesCallback) {
        // The query is ignored: the whole list for the event is fetched as in the one-argument
        // overload.
        getAthletes(event, athletesCallback);
    }

    @Override
    public void postAthletes(String event, AthletesResponse athleteResponse, DefaultCallback callback) {
        // No request is made; the given response is passed straight back as a success.
        callback.onSuccess(athleteResponse);
    }

    @Override
    public void postEmergency(String race, String dorsal, Location location,
                              DefaultCallback<String> athleteCallback) {
        // The location is serialised with Gson and sent as a JSON body; makeCallReceiveNull takes
        // no result class, unlike makeCallReceiveObject.
        Request request = new Request.Builder()
                .post(RequestBody.create(MediaType.parse(jsonType), gson.toJson(location)))
                .url(BASEURL.BASE + "/api/races/" + Uri.encode(race) + "/athlete/"
                        + Uri.encode(dorsal) + "/emergency")
                .build();
        makeCallReceiveNull(request, athleteCallback);
    }

    @Override
    public void postRetired(String race, String dorsal, DefaultCallback<String> athleteCallback) {
        // OkHttp requires a body for POST, so an empty byte array with no media type is sent; the
        // dorsal in the path identifies the athlete.
        Request request = new Request.Builder()
                .post(RequestBody.create(null, new byte[]{}))
                .url(BASEURL.BASE + "/api/races/" + Uri.encode(race) + "/athlete/"
                        + Uri.encode(dorsal) + "/retired")
                .build();
        makeCallReceiveNull(request, athleteCallback);
    }

    @Override
    public void getInscriptionAthletes(String event, String query, DefaultCallback<AthletesResponse> callback) {
        // The query is sent as the userId parameter, encoded so an '&' or '=' inside it cannot add
        // further parameters.
        Request request = new Request.Builder()
                .get()
                .url(BASEURL.BASE + "/api/races/" + Uri.encode(event) + "/select?userId=" + Uri.encode(query))
                .build();
        makeCallReceiveObject(request, callback, AthletesResponse.class);
    }

    @Override
    public void getInscriptionAthleteBirthday(String event, String dorsal, String birthday, DefaultCallback<AthletesResponse> callback) {
        // Selects by birthday and dorsal as two encoded query parameters on the same select path
        // that getInscriptionAthletes uses.
        Request request = new Request.Builder()
                .get()
                .url(BASEURL.BASE + "/api/races/" + Uri.encode(event) + "/select?birthday=" + Uri.encode(birthday)
                        + "&dorsal=" + Uri.encode(dorsal))
                .build();
        makeCallReceiveObject(request, callback, AthletesResponse.class);
    }

    @Override
    public void getInscriptionAthleteId(String event, DataAthlete json, DefaultCallback<AthleteIdResponse> callback) {
        // Posts the DataAthlete as JSON to search-athlete and reads the reply as
        // AthleteIdResponse.
        Request request = new Request.Builder()
                .post(RequestBody.create(MediaType.parse(jsonType), gson.toJson(json)))
                .url(BASEURL.BASE + "/api/races/" + Uri.encode(event) + "/search-athlete")
                .build();
        makeCallReceiveObject(request, callback, AthleteIdResponse.class);
    }

    @Override
    public void postAthlete(String athleteId, String userId, String event, DefaultCallback<AthletePostResponse> callback) {
        // Builds {"athleteId": ..., "userId": ...} by hand; the object is created before the puts,
        // so it is not null when the body is built even if a put throws.
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("athleteId", athleteId);
            json.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Posts to the same select path that the inscription lookups query with GET.
        Request request = new Request.Builder()
                .post(RequestBody.create(MediaType.parse(jsonType), json.toString()))
                .url(BASEURL.BASE + "/api/races/" + Uri.encode(event) + "/select")
                .build();
        makeCallReceiveObject(request, callback, AthletePostResponse.class);
    }

    @Override
    public void getTimes(String event, String athleteId, String etapa, final DefaultCallback<HashMap<String, Time>> defaultCallback) {
        // Skips the inherited helpers so the reply can be unwrapped here; fetches the same
        // /full/{etapa} URL as getRanking.
        Request.Builder request = new Request.Builder().get();
        request.url(BASEURL.BASE + "/api/races/" + Uri.encode(event) + "/athlete/" + Uri.encode(athleteId) + "/full/" + Uri.encode(etapa));
        Request request2 = request.build();
        // enqueue runs these callbacks on an OkHttp background thread, so defaultCallback is
        // invoked off the calling thread.
        okHttpClient.newCall(request2).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network errors are reported with the exception message and code -1.
                defaultCallback.onFailure(e.getMessage(), -1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The HTTP status is not examined; whatever body arrives is parsed, and one
                    // with no data object is turned into an exception so it reaches the same
                    // failure path.
                    String jsonResponse = response.body().string();
                    AthleteResponse athleteResponse = gson.fromJson(jsonResponse, AthleteResponse.class);
                    if (athleteResponse == null || athleteResponse.getData() == null) {
                        throw new Exception("Error, no response");
                    }
                    DataAthlete athlete = athleteResponse.getData();
                    // flattenEvent is called with the requested etapa before getTimes is read from
                    // the same object.
                    athlete.flattenEvent(etapa);
                    defaultCallback.onSuccess(athlete.getTimes());
                } catch (Exception e) {
                    e.printStackTrace();
                    defaultCallback.onFailure(e.getMessage(), -1);
                }
            }
        });
    }

    @Override
    public void getRanking(String event, String athleteId, String etapa, final DefaultCallback<HashMap<String, Ranking>> defaultCallback) {
        // Same request and parsing as getTimes; only the last step differs, returning the rankings
        // map.
        Request.Builder request = new Request.Builder().get();
        request.url(BASEURL.BASE + "/api/races/" + Uri.encode(event) + "/athlete/" + Uri.encode(athleteId) + "/full/" + Uri.encode(etapa));
        Request request2 = request.build();
        okHttpClient.newCall(request2).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                defaultCallback.onFailure(e.getMessage(), -1);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String jsonResponse = response.body().string();
                    AthleteResponse ranking = gson.fromJson(jsonResponse, AthleteResponse.class);
                    if (ranking == null || ranking.getData() == null) {
                        throw new Exception("Error, no response");
                    }
                    DataAthlete athlete = ranking.getData();
                    athlete.flattenEvent(etapa);
                    defaultCallback.onSuccess(athlete.getRankings());
                } catch (Exception e) {
                    e.printStackTrace();
                    defaultCallback.onFailure(e.getMessage(), -1);
                }
            }
        });
    }

    @Override
    public void postLocation(String dorsal, String race, Location location, DefaultCallback<Boolean> person) {
        String jsonLocation = gson.toJson(location);
        // Sends the location as JSON to the athlete's location path and reads the reply as a
        // Boolean.
        Request request = new Request.Builder()
                .post(RequestBody.create(MediaType.parse(jsonType), jsonLocation))
                .url(BASEURL.BASE + "/api/races/" + Uri.encode(race) + "/athlete/"
                        + Uri.encode(dorsal) + "/location")
                .build();
        makeCallReceiveObject(request, person, Boolean.class);
    }

    @Override
    public void getLocation(String dorsal, String race, DefaultCallback<Location> person) {
        // GET on the same location path that postLocation writes to, read back as a Location.
        Request request = new Request.Builder()
                .get()
                .url(BASEURL.BASE + "/api/races/" + Uri.encode(race) + "/athlete/"
                        + Uri.encode(dorsal) + "/location")
                .build();
        makeCallReceiveObject(request, person, Location.class);
    }

    @Override
    public void getBitmapBounced(String key, Bitmap bitmap, DefaultCallback callback) {
        // Answers with a failure and code 0 at once, without a request.
        callback.onFailure(null, 0);
    }

    /**
     * No-op: nothing is kept here when a fetched athlete is bounced.
     */
    @Override
    public void getAthleteBounced(String race, String athleteId, Athlete athlete) {
    }

    @Override
    public void getAthleteCardBounced(String athleteId, String race, AthleteCardResponse value) {
    }

    /**
     * Nothing to drop here; invalidation only has an effect in CacheAthleteDataStore.
     */
    @Override
    public void invalidateAthlete(String race, String dorsal) {
    }

    @Override
    public void invalidateAthletes() {
    }
}
