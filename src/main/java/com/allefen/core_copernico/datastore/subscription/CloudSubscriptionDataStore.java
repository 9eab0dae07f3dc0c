/*
 * Talks to the remote race API over HTTP to read a subscription, create one, and add or remove an
 * athlete. Every URL is built from the fixed base address, with path segments passed through
 * Uri.encode. The read goes directly through the shared OkHttp client and is parsed here with
 * Gson. The create, add and remove calls hand their request to the inherited
 * makeCallReceiveObject, together with the expected response class. Deleting a whole subscription
 * always reports failure, and the methods that take a ready response or clear a cache do nothing,
 * so their callbacks are never called.
 */
package com.allefen.core_copernico.datastore.subscription;

import android.content.SharedPreferences;
import android.net.Uri;

import com.google.gson.Gson;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.impl.GenericApiDaoImplAsync;
import com.allefen.core_copernico.datastore.dao.api.model.SubscriptionPostResponse;
import com.allefen.core_copernico.datastore.dao.api.model.SubscriptionResponse;
import com.allefen.core_copernico.util.Constants;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudSubscriptionDataStore extends GenericApiDaoImplAsync<SubscriptionResponse> implements ISubscriptionDataStore {

    /**
     * Used to parse the read response, which is handled here rather than by the inherited helper.
     */
    private Gson gson;

    public CloudSubscriptionDataStore(OkHttpClient okHttpClient,Gson gson, SharedPreferences sharedPreferences){
        // The parent receives the same client, Gson and preferences, plus the API root under the
        // base address.
        super(SubscriptionResponse.class,okHttpClient,gson,sharedPreferences, Constants.BASEURL.BASE+"/api/");
        this.gson = gson;
    }


    @Override
    public void getSubscription(String slug_event, final String event,
                                final String code_subscription, final DefaultCallback<SubscriptionResponse> callback) {
            Request request = new Request.Builder()
                    .get()
                    .url(Constants.BASEURL.BASE+"/api/races/" + Uri.encode(slug_event) + "/subscription/" + Uri.encode(code_subscription))
                    .build();
            // enqueue returns at once, and OkHttp runs both handlers on a background thread, so
            // the callback is invoked off the caller's thread.
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Network-level failures, such as no connection or a timeout, are reported
                    // with code -1 and the exception message.
                    callback.onFailure(e.getMessage(), -1);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // The body is read in full before the status check. On an HTTP error only
                        // the status message and code reach the callback, so a 404 gives
                        // onFailure(message, 404).
                        String s = response.body().string();
                        if (!response.isSuccessful()) {
                            callback.onFailure(response.message(), response.code());
                            return;
                        }

                        // Each item in the data list is passed the second argument through
                        // flattenEvent before delivery. A null result or a null data list goes to
                        // onSuccess unchanged.
                        SubscriptionResponse subscriptionResponse = gson.fromJson(s, SubscriptionResponse.class);
                        if(subscriptionResponse!=null && subscriptionResponse.getData()!=null) {
                            for (int i = 0; i < subscriptionResponse.getData().size(); i++)
                                subscriptionResponse.getData().get(i).flattenEvent(event);
                        }
                        callback.onSuccess(subscriptionResponse);
                    } catch (Exception e) {
                        // Parse errors and any other exception in the handler, including a null
                        // body, end as onFailure with code -1.
                        e.printStackTrace();
                        callback.onFailure(e.getMessage(), -1);
                    }
                }
            });

    }

    @Override
    public void postSubscription(String slug_event, final DefaultCallback<SubscriptionPostResponse> listener) {

            // The create call sends an empty body with no media type, and only the race slug goes
            // in the path.
            Request request = new Request
                    .Builder()
                    .post(RequestBody.create(null, new byte[0]))
                    .url(Constants.BASEURL.BASE+"/api/races/" + Uri.encode(slug_event) + "/subscription")
                    .build();

        makeCallReceiveObject(request,listener,SubscriptionPostResponse.class);


    }

    @Override
    public void putAthleteToSubscription(String slug_event, String code_subscription, String bib,
                                         String token, String app_name, String lang, final DefaultCallback<SubscriptionResponse> listener) {
        JSONObject params = null;
        try {
            // The JSON body carries the athlete bib, the token, a fixed type of "android", the
            // language and the app name, and it is sent with the inherited jsonType media type.
            params = new JSONObject();
            params.put("athlete", bib);
            params.put("token", token);
            params.put("type", "android");
            params.put("lang", lang);

            params.put("app_name", app_name);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request request = new Request
                .Builder()
                .put(RequestBody.create(MediaType.parse(jsonType), params.toString()))
                .url(Constants.BASEURL.BASE+"/api/races/" + Uri.encode(slug_event) + "/subscription/" + Uri.encode(code_subscription))
                .build();
        makeCallReceiveObject(request,listener,SubscriptionResponse.class);
    }

    /**
     * No request is sent and the callback is never invoked.
     */
    @Override
    public void putAthleteToSubscriptionBounded(String slug_event, String code_subscription, String bib, String token, String lang, SubscriptionResponse response, DefaultCallback callback) {

    }

    @Override
    public void deleteSubscription(String slug_event, String code_subscription, DefaultCallback<SubscriptionResponse> callback) {
        // No request is sent, so a non-null callback always gets onFailure(null, 0).
        if(callback!=null)
            callback.onFailure(null,0);
    }

    @Override
    public void deleteAthleteFromSubscription(String slug_event, String code_subscription, String bib, String token, String app_name, String lang, DefaultCallback<SubscriptionResponse> listener) {
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("athlete", bib);
            params.put("token", token);
            params.put("type", "android");
            params.put("lang", lang);
            params.put("app_name", app_name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The bib is sent twice, in the JSON body and as the last path segment, so code A7 and bib
        // 123 give a path ending in /subscription/A7/123.
        Request request = new Request
                .Builder()
                .delete(RequestBody.create(MediaType.parse(jsonType), params.toString()))
                .url(Constants.BASEURL.BASE+"/api/races/" + Uri.encode(slug_event) + "/subscription/" + Uri.encode(code_subscription) + "/" + Uri.encode(bib))
                .build();
        makeCallReceiveObject(request,listener,SubscriptionResponse.class);
    }

    /**
     * No request is sent and the callback is never invoked.
     */
    @Override
    public void postSubscription(String slug_event, String gender, String code_subscription, SubscriptionResponse response, DefaultCallback callback) {

    }

    /**
     * There is nothing held locally to clear, so this does nothing.
     */
    @Override
    public void invalidateCache() {

    }
}
