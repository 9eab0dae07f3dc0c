/*
 * Implements the user data store over HTTP. Each remote operation serializes its request object to
 * JSON with Gson, builds an OkHttp request against the base URL from Constants, and hands it to
 * makeCallReceiveObject, which runs the call asynchronously and parses the reply into the class
 * the caller names. Methods that take a token put it in the authorization header exactly as given.
 * Operations that concern only locally kept state (leads, athlete prompts, logged user, action
 * binding) answer failure at once with a null message and code 0.
 */
package com.allefen.core_sportmaniacs.datastore.user;

import android.net.Uri;

import com.google.gson.Gson;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.ChangePasswordCredentials;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.ChangePasswordResponse;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.Credentials;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.PhotoUserCredentials;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.RacePhotoCredentials;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.RecoveryPasswordCredentials;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.RegisterCredentials;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.ResponseSavePhoto;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.TokenCredentials;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.UpdateCredentials;
import com.allefen.core_sportmaniacs.model.user.ResponseLogin;
import com.allefen.core_sportmaniacs.model.user.ResponseUpdate;
import com.allefen.core_sportmaniacs.model.user.User;
import com.allefen.core_sportmaniacs.util.Constants;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class CloudUserDataStore implements IUserDataStore {

    /**
     * Shared by every request: it writes the JSON bodies and, in makeCallReceiveObject, parses
     * successful replies.
     */
    private Gson gson;

    /**
     * Injected client; every call in this class goes through its newCall(...).enqueue, so its
     * configuration applies to all of them.
     */
    private OkHttpClient okHttpClient;
    private final String jsonType = "application/json; charset=utf-8";

    public CloudUserDataStore(OkHttpClient okHttpClient, Gson gson) {
        this.gson = gson;
        this.okHttpClient = okHttpClient;
    }

    @Override
    public void login(Credentials credentials, final DefaultCallback<ResponseLogin> callback) {

        // Posts the credentials without any authorization header; a successful body is parsed as
        // ResponseLogin.
        Request request = new Request.Builder()
                .post(RequestBody.create(MediaType.parse(jsonType), gson.toJson(credentials)))
                .url(Constants.BASEURL.BASE_SPORTMANIACS + "/api/user/login")
                .build();

        makeCallReceiveObject(request, callback, ResponseLogin.class);

    }

    @Override
    public void loginBounced(Credentials credentials, ResponseLogin response) {

    }

    @Override
    public void register(RegisterCredentials registerCredentials, String lang, DefaultCallback<ResponseLogin> callback) {

        // The language is concatenated into the query string as given, unlike recoveryPassword,
        // which passes it through Uri.encode, so here it must already be URL-safe.
        Request request = new Request.Builder()
                .post(RequestBody.create(MediaType.parse(jsonType), gson.toJson(registerCredentials)))
                .url(Constants.BASEURL.BASE_SPORTMANIACS + "/api/user?lang=" + lang)
                .build();

        makeCallReceiveObject(request, callback, ResponseLogin.class);

    }

    @Override
    public void updateUser(UpdateCredentials credentials, final DefaultCallback<ResponseUpdate> callback, String token, String lang) {

        // This is a PUT to the same path that register POSTs to; updating differs from creating by
        // the HTTP method and the authorization header.
        Request request = new Request.Builder()
                .put(RequestBody.create(MediaType.parse(jsonType), gson.toJson(credentials)))
                .addHeader("authorization", token)
                .url(Constants.BASEURL.BASE_SPORTMANIACS + "/api/user?lang=" + lang)
                .build();

        makeCallReceiveObject(request, callback, ResponseUpdate.class);
    }

    @Override
    public void saveProfileImage(PhotoUserCredentials photoUserCredentials, DefaultCallback<ResponseSavePhoto> callback, String token) {

        // Profile photos and race photos (saveRaceImage below) post to the same endpoint and
        // differ only in the serialized body; both replies parse as ResponseSavePhoto.
        Request request = new Request.Builder()
                .post(RequestBody.create(MediaType.parse(jsonType), gson.toJson(photoUserCredentials)))
                .addHeader("authorization", token)
                .url(Constants.BASEURL.BASE_SPORTMANIACS + "/api/userphotos")
                .build();

        makeCallReceiveObject(request, callback, ResponseSavePhoto.class);

    }

    @Override
    public void saveProfileImageBounce(PhotoUserCredentials photoUserCredentials, String token, ResponseSavePhoto response) {

    }

    @Override
    public void saveRaceImage(RacePhotoCredentials photoRaceCredentials, DefaultCallback<ResponseSavePhoto> callback, String token) {

        Request request = new Request.Builder()
                .post(RequestBody.create(MediaType.parse(jsonType), gson.toJson(photoRaceCredentials)))
                .addHeader("authorization", token)
                .url(Constants.BASEURL.BASE_SPORTMANIACS + "/api/userphotos")
                .build();

        makeCallReceiveObject(request, callback, ResponseSavePhoto.class);

    }

    @Override
    public void recoveryPassword(RecoveryPasswordCredentials recoveryPasswordCredentials, String lang, DefaultCallback<ResponseSavePhoto> callback) {

        // The reply to a recovery request is parsed as ResponseSavePhoto, the same type the photo
        // endpoints return, and the callback is typed to match.
        Request request = new Request.Builder()
                .post(RequestBody.create(MediaType.parse(jsonType), gson.toJson(recoveryPasswordCredentials)))
                .url(Constants.BASEURL.BASE_SPORTMANIACS + "/api/services/user/recoveryPassword?lang=" + Uri.encode(lang))
                .build();

        makeCallReceiveObject(request, callback, ResponseSavePhoto.class);

    }

    @Override
    public void validateToken(TokenCredentials token, DefaultCallback<ResponseLogin> callback) {

        // The token travels in the JSON body, not in the authorization header the other
        // token-taking methods use; a successful reply is parsed as ResponseLogin.
        Request request = new Request.Builder()
                .post(RequestBody.create(MediaType.parse(jsonType), gson.toJson(token)))
                .url(Constants.BASEURL.BASE_SPORTMANIACS + "/api/services/user/validateToken")
                .build();

        makeCallReceiveObject(request, callback, ResponseLogin.class);

    }

    @Override
    public void changePassword(ChangePasswordCredentials changePasswordCredentials, DefaultCallback<ChangePasswordResponse> callback, String token) {

        Request request = new Request.Builder()
                .post(RequestBody.create(MediaType.parse(jsonType), gson.toJson(changePasswordCredentials)))
                .addHeader("authorization", token)
                .url(Constants.BASEURL.BASE_SPORTMANIACS + "/api/services/user/changePassword")
                .build();

        makeCallReceiveObject(request, callback, ChangePasswordResponse.class);
    }

    /**
     * This and the other local-state operations below fail synchronously on the caller's thread
     * without touching the network, so callers get onFailure(null, 0) before the method returns.
     */
    @Override
    public void dontAskForLeads(String token, DefaultCallback<Boolean> callback) {
        callback.onFailure(null, 0);
    }

    @Override
    public void askedForLeads(String token, DefaultCallback<Boolean> callback) {
        callback.onFailure(null, 0);
    }

    @Override
    public void shouldAskForAthlete(String race, DefaultCallback<Boolean> callback) {
        callback.onFailure(null, 0);
    }

    @Override
    public void askedForAthlete(String race, boolean athlete, DefaultCallback<Boolean> callback) {
        callback.onFailure(null, 0);
    }

    @Override
    public void askedAsAthlete(String race, DefaultCallback<Boolean> callback) {
        callback.onFailure(null, 0);
    }

    @Override
    public void getLoggedUser(DefaultCallback<User> callback) {
        callback.onFailure(null, 0);
    }

    @Override
    public void clearLoggedUserAndPreferences() {

    }

    @Override
    public void actionBindingSelected(DefaultCallback<String> callback) {
        callback.onFailure(null, 0);
    }

    @Override
    public void actionBindingPicked(String action, DefaultCallback<Boolean> callback) {
        callback.onFailure(null, 0);
    }

    /**
     * Runs the call asynchronously: enqueue returns at once and OkHttp invokes the callback later
     * on one of its own worker threads, not the Android main thread. With the raw DefaultCallback
     * and Class types, nothing checks that mClass matches the callback's type, so each caller
     * pairs them by hand, e.g. ResponseLogin.class with DefaultCallback<ResponseLogin>.
     */
    protected void makeCallReceiveObject(Request request, final DefaultCallback callback, final Class mClass) {

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failure with no HTTP response at all (connection refused, timeout,
                // cancellation) is reported with code 504 and the exception's message, which can
                // be null.
                callback.onFailure(e.getMessage(), 504);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read in full before the status check; string() consumes and closes
                // it, so it cannot be read again below.
                String resp = response.body().string();
                if (response.isSuccessful()) {
                    // A null class turns any 2xx reply into onSuccess(null) without parsing; every
                    // caller in this class passes a class.
                    if (mClass != null) {
                        try {
                            // An empty body makes Gson return null rather than throw, so onSuccess
                            // can receive null.
                            Object obj = gson.fromJson(resp, mClass);
                            callback.onSuccess(obj);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A 2xx body that Gson cannot map to mClass ends here, with code -1
                            // and the message prefixed by "Error ".
                            callback.onFailure("Error " + e.getMessage(), -1);
                        }
                    } else {
                        callback.onSuccess(null);
                    }
                } else {
                    // Non-2xx replies pass on the HTTP reason phrase and status code and drop the
                    // body, so a 401 reaches onFailure with code 401 whatever error text the
                    // server sent.
                    callback.onFailure(response.message(), response.code());
                }
            }
        });

    }

}
