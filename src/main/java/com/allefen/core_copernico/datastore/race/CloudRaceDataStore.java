/*
 * Serves race data from the REST API under Constants.BASEURL.BASE + "/api/races". Each call builds
 * one GET or POST and hands it, with the expected response class, to the inherited
 * makeCallReceiveObject, which delivers the result to the callback. Every path argument goes
 * through Uri.encode, so spaces or slashes in a race, event or split name become escapes rather
 * than new path segments. The write, Bounced and most invalidate methods do nothing because this
 * store keeps no copies; invalidateAnyCache instead empties the OkHttp client's response cache.
 * getStatus is the one call that parses its own response.
 */
package com.allefen.core_copernico.datastore.race;

import android.content.SharedPreferences;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.impl.GenericApiDaoImplAsync;
import com.allefen.core_commons.base.model.RaceInfo;
import com.allefen.core_copernico.datastore.dao.api.model.LeadersGroupResponse;
import com.allefen.core_copernico.datastore.dao.api.model.LeadersSplitResponse;
import com.allefen.core_copernico.datastore.dao.api.model.RankingResponse;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.model.RacesResponse;
import com.allefen.core_copernico.model.TrophyResponse;
import com.allefen.core_copernico.util.Constants;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudRaceDataStore extends GenericApiDaoImplAsync<Race> implements IRaceDataStore {

    public CloudRaceDataStore(OkHttpClient okHttpClient, Gson gson, SharedPreferences mSharedPreferences) {

        // The superclass is typed to Race and given the "/api/" base, while the methods here build
        // their full URLs themselves.
        super(Race.class, okHttpClient, gson, mSharedPreferences, Constants.BASEURL.BASE + "/api/");
    }

    @Override
    public void postLeadersOfSplit(String race, String event, String split, String category, LeadersSplitResponse value) {

        // no se hace caché
    }

    @Override
    public void postSplitTimes(String race, String event, String split, RankingResponse value, DefaultCallback callback) {

        // no se hace caché
    }

    @Override
    public void postRacesList(RacesResponse value) {

        // no se hace caché
    }

    @Override
    public void invalidateAnyCache() {

        try {
            // Needs the client to have a cache configured, since cache() then returns it; an
            // IOException from evicting is ignored, so the call never fails on it.
            okHttpClient.cache().evictAll();
        } catch (IOException e) {
            // ignore
        }
    }

    @Override
    public void invalidateLeaders() {

        // no se hace caché
    }

    @Override
    public void invalidateTrophiesCache() {

        // no se hace caché
    }

    @Override
    public void getSplitTimes(String race, String event, String split, DefaultCallback<RankingResponse> defaultCallback) {

        // The path is races/{race}/commentator/{event}/{split}, and the result is parsed as a
        // RankingResponse.
        Request request = new Request.Builder().get()
                                    .url(Constants.BASEURL.BASE + "/api/races/" + Uri.encode(race) + "/commentator/"
                                            + Uri.encode(event) + "/" + Uri.encode(split))
                                    .build();
        makeCallReceiveObject(request, defaultCallback, RankingResponse.class);
    }

    @Override
    public void getLeaders(String race, String event, DefaultCallback<LeadersGroupResponse> callback) {

        // The fixed limit=10 query asks for ten leaders per request.
        Request request = new Request.Builder().get()
                                    .url(Constants.BASEURL.BASE + "/api/races/" + Uri.encode(race) + "/leaders/"
                                            + Uri.encode(event) + "?limit=10")
                                    .build();
        makeCallReceiveObject(request, callback, LeadersGroupResponse.class);
    }

    @Override
    public void getLeadersOfSplit(String race, String event, String split, String category, DefaultCallback<LeadersSplitResponse> callback) {

        // category must be non-null; "all" passes through unchanged, "male" or "female" becomes
        // "gender:male" or "gender:female", and any other value, e.g. "U23", becomes
        // "category:U23".
        if (!category.equals("all")) {

            if (category.equals("male") || category.equals("female")) {

                category = "gender:" + category;
            } else {

                category = "category:" + category;
            }
        }

        // No method is set, so OkHttp sends a GET; Uri.encode also escapes the colon, so
        // "gender:male" goes out as "gender%3Amale".
        Request request = new Request.Builder()
                                    .url(Constants.BASEURL.BASE + "/api/races/" + Uri.encode(race) + "/ranking/"
                                            + Uri.encode(event) + "/" + Uri.encode(split) + "/official/"
                                            + Uri.encode(category) + "?limit=10")
                                    .build();

        makeCallReceiveObject(request, callback, LeadersSplitResponse.class);
    }

    @Override
    public void postPush(String race, String token, String androidId, String app_name, String language, DefaultCallback<String> callback) {

        // The body fields are built as a Gson JsonObject and sent as JSON text, with type fixed to
        // "android".
        JsonObject pushFields = new JsonObject();
        pushFields.addProperty("type", "android");
        pushFields.addProperty("deviceId", androidId);
        pushFields.addProperty("token", token);
        pushFields.addProperty("lang", language);
        pushFields.addProperty("app_name", app_name);

        Request request = new Request.Builder()
                                    .post(RequestBody.create(MediaType.parse(jsonType), pushFields.toString()))
                                    .url(Constants.BASEURL.BASE + "/api/races/" + Uri.encode(race) + "/push")
                                    .build();
        makeCallReceiveObject(request, callback, null);
    }

    @Override
    public void getStatus(String race, String event, final DefaultCallback<HashMap<String, Integer>> defaultCallback) {

        Request request = new Request.Builder().get()
                                    .url(Constants.BASEURL.BASE + "/api/races/" + Uri.encode(race) + "/status/"
                                            + Uri.encode(event))
                                    .build();
        // The call is enqueued directly and its body parsed by hand into a map; OkHttp runs both
        // callbacks on one of its worker threads, so the listener must switch threads itself
        // before touching the UI.
        okHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {

                // Network errors and JSON errors both report code -1 with the exception message.
                defaultCallback.onFailure(e.getMessage(), -1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                try {
                    // LinkedHashMap keeps keys in the order the JSON iterator returns them; a
                    // missing or null "data" still succeeds with an empty map.
                    LinkedHashMap trophies = new LinkedHashMap<>();
                    // The body is parsed whatever the HTTP status; any text that is not a JSON
                    // object fails with JSONException.
                    String result = response.body().string();
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("data") && !jsonObject.isNull("data")) {

                        JSONObject data = jsonObject.getJSONObject("data");
                        Iterator<String> keys = data.keys();
                        while (keys.hasNext()) {

                            String key = keys.next();
                            // getInt throws JSONException for a value that cannot be read as a
                            // number, which turns the whole call into a failure.
                            trophies.put(key, data.getInt(key));
                        }
                    }

                    defaultCallback.onSuccess(trophies);
                } catch (JSONException e) {
                    e.printStackTrace();
                    defaultCallback.onFailure(e.getMessage(), -1);
                }
            }
        });
    }

    @Override
    public void getRacesList(DefaultCallback<RacesResponse> defaultCallback) {

        Request request = new Request.Builder().get().url(Constants.BASEURL.BASE + "/api/races").build();
        makeCallReceiveObject(request, defaultCallback, RacesResponse.class);
    }

    @Override
    public void getLeadersBounced(String race, String event, LeadersGroupResponse value) {

        // no se hace caché
    }

    @Override
    public void get(String id, DefaultCallback<Race> callback) {

        Request request = new Request.Builder().get().url(Constants.BASEURL.BASE + "/api/races/" + Uri.encode(id)).build();
        makeCallReceiveObject(request, callback, Race.class);
    }

    @Override
    public void getRaceInfo(String race, DefaultCallback<RaceInfo> defaultCallback) {

        Request request = new Request.Builder().get().url(Constants.BASEURL.BASE + "/api/races/" + Uri.encode(race) + "/info")
                                    .build();
        makeCallReceiveObject(request, defaultCallback, RaceInfo.class);
    }

    @Override
    public void getTrophies(String race, String event, DefaultCallback<TrophyResponse> defaultCallback) {

        Request request = new Request.Builder().get()
                                    .url(Constants.BASEURL.BASE + "/api/races/" + Uri.encode(race) + "/trophies/" + Uri.encode(event))
                                    .build();
        makeCallReceiveObject(request, defaultCallback, TrophyResponse.class);
    }

    @Override
    public void getTrophiesBounced(String race, String event, TrophyResponse value) {

        // no se hace caché
    }

    /**
     * Race info cannot be stored here, so the callback always gets onFailure(null, 0); unlike in
     * the cache store it is not null-checked, so a null callback throws.
     */
    @Override
    public void postRaceInfo(String race, RaceInfo raceInfo, DefaultCallback defaultCallback) {

        // no se hace caché

        defaultCallback.onFailure(null, 0);
    }
}
