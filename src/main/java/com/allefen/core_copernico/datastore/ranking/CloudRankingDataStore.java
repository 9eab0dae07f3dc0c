/*
 * Builds and issues HTTP GET requests for race rankings and team standings, each as a count call
 * and a paged-list call. Every method builds an absolute URL from the base address,
 * percent-encoding each caller-supplied path value with Uri.encode. It then passes the request,
 * the caller's callback and the expected response class to the inherited makeCallReceiveObject.
 * The class declares no fields of its own, so the count and list methods have no required order
 * between them.
 */
package com.allefen.core_copernico.datastore.ranking;

import android.content.SharedPreferences;
import android.net.Uri;

import com.google.gson.Gson;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.impl.GenericApiDaoImplAsync;
import com.allefen.core_copernico.model.RankingCountResponse;
import com.allefen.core_copernico.model.RankingResponse;
import com.allefen.core_copernico.model.TeamResponse;
import com.allefen.core_copernico.util.Constants;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Extends the async API base typed on Object; the concrete response type is picked per call
 * through the class argument given to makeCallReceiveObject.
 */
public class CloudRankingDataStore extends GenericApiDaoImplAsync<Object> implements IRankingDataStore {



    /**
     * Hands the HTTP client, Gson instance and preferences to the base class along with the base
     * address plus "/api/"; the methods below still write that same prefix into each URL
     * themselves.
     */
    public CloudRankingDataStore(OkHttpClient okHttpClient,Gson gson, SharedPreferences sharedPreferences){
        super(Object.class,okHttpClient,gson,sharedPreferences, Constants.BASEURL.BASE+"/api/");
    }

    @Override
    public void getRankingAthletesCount(String slug_event, String distance, String gender,
                                        final DefaultCallback<RankingCountResponse> listener) {
        // Encoding each value keeps it as one path segment, so "10 km" becomes "10%20km", and a
        // slash inside a slug does not add a path level.
        Request request = new Request.Builder()
                .get()
                .url(Constants.BASEURL.BASE+"/api/races/" + Uri.encode(slug_event) + "/leaders-counter/" + Uri.encode(distance) + "/" + Uri.encode(gender))
                .build();
        makeCallReceiveObject(request,listener,RankingCountResponse.class);
    }

    @Override
    public void getRankingAthletes(String slug_event, String distance, String gender, int page,
                                   int limit, final DefaultCallback<RankingResponse> listener) {
        // page and limit are ints appended to the query string without encoding, so page 2 and
        // limit 20 give "?page=2&limit=20".
        Request request = new Request.Builder()
                .get()
                .url(Constants.BASEURL.BASE+"/api/races/" + Uri.encode(slug_event) + "/leaders/" + Uri.encode(distance) + "/" +
                        Uri.encode(gender) + "?page=" + page + "&limit=" + limit)
                .build();
        makeCallReceiveObject(request,listener,RankingResponse.class);
    }


    @Override
    public void getRankingAthletesCount(String slug_event, String distance, String interval, String gender,
                                        final DefaultCallback<RankingCountResponse> listener) {
        // This overload inserts the interval segment and a fixed "official" segment before gender,
        // and uses the "counter" path instead of "leaders-counter".
        Request request = new Request.Builder()
                .get()
                .url(Constants.BASEURL.BASE+"/api/races/" + Uri.encode(slug_event) + "/counter/" + Uri.encode(distance) + "/" + Uri.encode(interval) + "/official/" + Uri.encode(gender))
                .build();
        makeCallReceiveObject(request,listener,RankingCountResponse.class);
    }

    @Override
    public void getRankingAthletes(String slug_event, String distance, String interval, String gender,
                                   int page, int limit, final DefaultCallback<RankingResponse> listener) {
        // Follows the interval count URL above but under "ranking", with the literal "official"
        // segment and paging added.
        Request request = new Request.Builder()
                .get()
                .url(Constants.BASEURL.BASE+"/api/races/" + Uri.encode(slug_event) + "/ranking/" + Uri.encode(distance) + "/" +
                        Uri.encode(interval) + "/" + "official" + "/" + Uri.encode(gender) + "?page=" + page +
                        "&limit=" + limit)
                .build();
        makeCallReceiveObject(request,listener,RankingResponse.class);
    }

    @Override
    public void getTeamAthletesCount(String slug_event, String distance, String teamName, String interval,
                                     final DefaultCallback<RankingCountResponse> listener) {
        // The URL puts interval before teamName, the reverse of the parameter order, so callers
        // must not match arguments to segments by position.
        Request request = new Request.Builder()
                .get()
                .url(Constants.BASEURL.BASE+"/api/races/" + Uri.encode(slug_event) + "/teams-counter/" + Uri.encode(distance) +
                        "/" + Uri.encode(interval) + "/" + Uri.encode(teamName))
                .build();
        makeCallReceiveObject(request,listener,RankingCountResponse.class);
    }

    @Override
    public void getTeamAthletes(String slug_event, String distance, String teamName, String interval,
                                int page, int limit, final DefaultCallback<TeamResponse> listener) {
        // Uses the same segment order as the team count, interval then teamName, adds paging, and
        // asks for a TeamResponse rather than a RankingResponse.
        Request request = new Request.Builder()
                .get()
                .url(Constants.BASEURL.BASE + "/api/races/" + Uri.encode(slug_event) + "/teams/" + Uri.encode(distance) + "/" +
                        Uri.encode(interval) + "/" + Uri.encode(teamName) + "?page=" + page + "&limit=" + limit)
                .build();

        makeCallReceiveObject(request,listener,TeamResponse.class);

    }
}
