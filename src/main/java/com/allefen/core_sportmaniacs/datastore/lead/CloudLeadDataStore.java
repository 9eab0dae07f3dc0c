/*
 * Sends lead data, and checks whether leads were already asked for, against a base url supplied by
 * the caller instead of the shared base constant used by the other cloud stores. The constructor
 * derives one leads/ prefix from that url. Each method appends the encoded app id, plus a race
 * slug or a check query, before handing the request to the inherited makeCallReceiveObject.
 */
package com.allefen.core_sportmaniacs.datastore.lead;

import android.content.SharedPreferences;
import android.net.Uri;

import com.google.gson.Gson;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.impl.GenericApiDaoImplAsync;
import com.allefen.core_sportmaniacs.model.LeadCheckResponse;
import com.allefen.core_sportmaniacs.model.LeadData;
import com.allefen.core_sportmaniacs.model.LeadResponse;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

// Leads go to the copernico gateway (its base url ends in "/api/"), not to the sportmaniacs api.
public class CloudLeadDataStore extends GenericApiDaoImplAsync<LeadResponse> implements ILeadDataStore {

    /**
     * Built once in the constructor and never changed. It always ends in leads/, so the methods
     * append path parts directly.
     */
    private final String leadsUrl;

    public CloudLeadDataStore(OkHttpClient okHttpClient, Gson gson, SharedPreferences sharedPreferences, String copernicoUrl) {
        super(LeadResponse.class, okHttpClient, gson, sharedPreferences, copernicoUrl);
        // Adds a slash only when it is missing, so both x/api and x/api/ give x/api/leads/ without
        // a double slash.
        this.leadsUrl = (copernicoUrl.endsWith("/") ? copernicoUrl : copernicoUrl + "/") + "leads/";
    }

    @Override
    public void notifyLeads(String appId, LeadData data, DefaultCallback<LeadResponse> callback) {
        Request request = new Request.Builder()
                .post(RequestBody.create(MediaType.parse(jsonType), gson.toJson(data)))
                .url(leadsUrl + Uri.encode(appId))
                .build();
        makeCallReceiveObject(request, callback, LeadResponse.class);
    }

    @Override
    public void notifyLeads(String appId, String raceSlug, LeadData data, DefaultCallback<LeadResponse> callback) {
        Request request = new Request.Builder()
                .post(RequestBody.create(MediaType.parse(jsonType), gson.toJson(data)))
                .url(leadsUrl + Uri.encode(appId) + "/" + Uri.encode(raceSlug))
                .build();
        makeCallReceiveObject(request, callback, LeadResponse.class);
    }

    @Override
    public void alreadyAskedForLeads(String email, String appId, DefaultCallback<LeadCheckResponse> callback) {
        Request request = new Request.Builder().get()
                .url(leadsUrl + Uri.encode(appId) + "/check?email=" + Uri.encode(email))
                .build();
        makeCallReceiveObject(request, callback, LeadCheckResponse.class);
    }
}
