/*
 * Cloud side of the inscription datastore. get builds a GET to baseUrl plus storage/{id}, adds
 * each filter as a query parameter and lets the inherited async DAO send the request and parse the
 * body into a storage response of inscriptions. getBounced does nothing, so answers are never
 * stored through this class.
 */
package com.allefen.core_virtual.datastore.inscription;

import com.google.gson.Gson;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.impl.GenericApiDaoImplAsync;
import com.allefen.core_virtual.model.inscription.CVGetStorageResponse;
import com.allefen.core_virtual.model.inscription.CVInscription;

import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Inscriptions API: GET {baseUrl}storage/{raceId or slug}?{field}={value}&... answers the race's
 * inscriptions whose fields match all the filters
 */
public class InscriptionCloudDataStore extends GenericApiDaoImplAsync implements InscriptionDataStore {

    // Lets Gson see the inscriptions' type
    private static class InscriptionsResponse extends CVGetStorageResponse<CVInscription> {
    }

    /**
     * Kept separately from the parent so get can build each URL from it with OkHttp's HttpUrl.
     */
    private final String baseUrl;

    public InscriptionCloudDataStore(String baseUrl, OkHttpClient client, Gson gson) {
        // Passes Object.class as the parent's type; the real response class is given on each call
        // to makeCallReceiveObject.
        super(Object.class, client, gson, null, baseUrl);
        this.baseUrl = baseUrl;
    }

    @Override
    public void get(String id, HashMap<String, String> filters, DefaultCallback<CVGetStorageResponse<CVInscription>> callback) {
        // HttpUrl.get throws IllegalArgumentException if baseUrl is not a valid http or https URL.
        // addPathSegment percent-encodes the id, so a slash in it stays inside the one segment.
        HttpUrl.Builder url = HttpUrl.get(baseUrl).newBuilder()
                .addPathSegment("storage")
                .addPathSegment(id);
        if (filters != null) {
            for (Map.Entry<String, String> filter : filters.entrySet()) {
                // Entries with a null key or null value are skipped rather than sent, and a null
                // map sends no query at all. HashMap gives no fixed order, so the parameter order
                // can vary.
                if (filter.getKey() != null && filter.getValue() != null) {
                    url.addQueryParameter(filter.getKey(), filter.getValue());
                }
            }
        }
        Request request = new Request.Builder().get().url(url.build()).build();
        makeCallReceiveObject(request, callback, InscriptionsResponse.class);
    }

    @Override
    public void getBounced(String id, HashMap<String, String> filters, CVGetStorageResponse<CVInscription> response) {
        //Do nothing
    }
}
