/*
 * Builds OkHttp requests on a base URL plus an encoded id, sends entities as Gson JSON, and turns
 * each asynchronous reply into one callback call. The CRUD methods all go through
 * makeCallReceiveObject, which reads the body as a string and parses it into entityClass, or
 * passes null when no class is given. find parses a JSON array into a list and getBitmap decodes
 * image bytes. A network failure reaches the callback with code 504, a parse or decode failure
 * with -1, and an HTTP error with the server's status code and message.
 */
package com.allefen.core_commons.base.dao.api.impl;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.GenericApiDaoAsync;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

// Generic REST access to baseUrl + id; callbacks arrive on OkHttp's thread.
public class GenericApiDaoImplAsync<T> implements GenericApiDaoAsync<T> {

    /**
     * Media type of every request body that jsonBody builds.
     */
    protected final String jsonType = "application/json; charset=utf-8";

    /**
     * Protected, so subclasses can build their own requests and send them with
     * makeCallReceiveObject on the same client and Gson.
     */
    protected OkHttpClient okHttpClient;
    protected Gson gson;

    /**
     * Class that post, put, patch and both get forms parse a successful body into, and the element
     * type of find's list.
     */
    private final Class<?> entityClass;
    /**
     * The id is appended with no separator, so paths like base/id need this to end in a slash.
     * post sends to it alone.
     */
    private final String baseUrl;

    public GenericApiDaoImplAsync(Class<?> entityClass, OkHttpClient okHttpClient, Gson gson, SharedPreferences sharedPreferences, String baseUrl) {
        this.entityClass = entityClass;
        this.okHttpClient = okHttpClient;
        this.gson = gson;
        this.baseUrl = baseUrl;
    }

    /**
     * Serializes the entity with the shared Gson into a UTF-8 JSON body.
     */
    private RequestBody jsonBody(Object entity) {
        return RequestBody.create(MediaType.parse(jsonType), gson.toJson(entity));
    }

    @Override
    public void post(T entity, DefaultCallback<T> callback) {
        Request request = new Request.Builder().post(jsonBody(entity)).url(baseUrl).build();
        makeCallReceiveObject(request, callback, entityClass);
    }

    @Override
    public void put(String id, T entity, DefaultCallback<T> callback) {
        // Uri.encode escapes the id as one path segment: id "a/b c" becomes "a%2Fb%20c", so a
        // baseUrl of ".../races/" gives ".../races/a%2Fb%20c".
        Request request = new Request.Builder().put(jsonBody(entity)).url(baseUrl + Uri.encode(id)).build();
        makeCallReceiveObject(request, callback, entityClass);
    }

    @Override
    public void patch(String id, T entity, DefaultCallback<T> callback) {
        Request request = new Request.Builder().patch(jsonBody(entity)).url(baseUrl + Uri.encode(id)).build();
        makeCallReceiveObject(request, callback, entityClass);
    }

    public void delete(String id, DefaultCallback<T> callback) {
        Request request = new Request.Builder().delete().url(baseUrl + Uri.encode(id)).build();
        // No class is passed, so a successful reply calls onSuccess(null) and the body is read but
        // never parsed.
        makeCallReceiveObject(request, callback, null);
    }

    @Override
    public void get(String id, DefaultCallback<T> callback) {
        Request request = new Request.Builder().get().url(baseUrl + Uri.encode(id)).build();
        makeCallReceiveObject(request, callback, entityClass);
    }

    @Override
    public void get(String id, String subId, DefaultCallback<T> callback) {
        // Each segment is encoded on its own and joined by a literal slash: id "r1" with subId "s
        // 2" gives baseUrl + "r1/s%202".
        Request request = new Request.Builder().get().url(baseUrl + Uri.encode(id) + "/" + Uri.encode(subId)).build();
        makeCallReceiveObject(request, callback, entityClass);
    }

    @Override
    public void getBitmap(String url, final DefaultCallback<Bitmap> callback) {
        // Takes a full URL, not one built on baseUrl.
        Request request = new Request.Builder().get().url(url).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Any IOException, such as no connection, a timeout or a cancel, is reported with
                // 504 as its code.
                callback.onFailure(e.getMessage(), 504);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    // The body is closed on the error path so the connection can be released; the
                    // finally below does the same after decoding.
                    response.body().close();
                    callback.onFailure(response.message(), response.code());
                    return;
                }
                Bitmap bitmap;
                try {
                    bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                } finally {
                    response.body().close();
                }
                // decodeStream returns null for bytes it cannot read as an image, and that is
                // reported with code -1.
                if (bitmap != null) {
                    callback.onSuccess(bitmap);
                } else {
                    callback.onFailure("Error decoding image", -1);
                }
            }
        });
    }

    @Override
    public void find(String id, DefaultCallback<ArrayList<T>> callback) {
        Request request = new Request.Builder().get().url(baseUrl + Uri.encode(id)).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e.getMessage(), 504);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read whole, which also closes it, before the status is checked, so
                // error bodies are consumed too.
                String resp = response.body().string();
                if (response.isSuccessful()) {
                    try {
                        // T is erased, so TypeToken builds ArrayList of entityClass at runtime. An
                        // empty body parses to a null list. A JSON object instead of an array
                        // throws and lands in the catch as -1.
                        ArrayList<T> list = gson.fromJson(resp, TypeToken.getParameterized(ArrayList.class, entityClass).getType());
                        callback.onSuccess(list);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onFailure("Error " + e.getMessage(), -1);
                    }
                } else {
                    callback.onFailure(response.message(), response.code());
                }
            }
        });
    }

    /**
     * The raw callback and class let this one path serve every entity type. A null mClass means
     * the body is read but not parsed.
     */
    protected void makeCallReceiveObject(Request request, final DefaultCallback callback, final Class mClass) {

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e.getMessage(), 504);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resp = response.body().string();
                if (response.isSuccessful()) {
                    if (mClass != null) {
                        try {
                            // An empty body parses to null and reaches onSuccess as null, while
                            // malformed JSON goes to onFailure with -1.
                            Object obj = gson.fromJson(resp, mClass);
                            callback.onSuccess(obj);
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onFailure("Error " + e.getMessage(), -1);
                        }
                    } else {
                        callback.onSuccess(null);
                    }
                } else {
                    // HTTP errors pass the status line's message and code, so a 404 reply calls
                    // onFailure with code 404.
                    callback.onFailure(response.message(), response.code());
                }
            }
        });

    }

    /**
     * For calls whose reply body is not needed: success always reports null.
     */
    protected void makeCallReceiveNull(Request request, final DefaultCallback<String> callback) {
        makeCallReceiveObject(request, callback, null);
    }
}
