/*
 * Talks to the inscription endpoints. A GET loads the form for an event, and POSTs send a string
 * map as JSON to be validated, priced or applied. Every request goes through the inherited
 * makeCallReceiveObject with the class the reply is parsed into: FormResponse for the form,
 * PriceDataResponse for validation and price, and ApplyResponse for the apply call. The Gson
 * handed to the parent is a copy extended with two deserializers, so PriceForm and FieldDependency
 * values are built by custom code rather than by default field mapping.
 */
package com.allefen.core_sportmaniacs.datastore.inscription;

import android.content.SharedPreferences;
import android.net.Uri;

import com.google.gson.Gson;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.impl.GenericApiDaoImplAsync;
import com.allefen.core_sportmaniacs.model.deserializer.FieldDependencyDeserializer;
import com.allefen.core_sportmaniacs.model.deserializer.PriceFormDeserializer;
import com.allefen.core_sportmaniacs.model.inscription.ApplyResponse;
import com.allefen.core_sportmaniacs.model.inscription.FieldDependency;
import com.allefen.core_sportmaniacs.model.inscription.FormResponse;
import com.allefen.core_sportmaniacs.model.inscription.PriceDataResponse;
import com.allefen.core_sportmaniacs.model.inscription.PriceForm;
import com.allefen.core_sportmaniacs.util.Constants;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class CloudInscriptionDataStore extends GenericApiDaoImplAsync<FormResponse> implements IInscriptionDataStore {

    public CloudInscriptionDataStore(OkHttpClient okHttpClient, Gson gson, SharedPreferences sharedPreferences) {
        // newBuilder copies the given Gson's settings and create builds a new instance. The
        // adapters are therefore added only to that copy, and the Gson passed in stays unchanged
        // for any other code that holds it.
        super(FormResponse.class, okHttpClient, gson.newBuilder()
                .registerTypeAdapter(PriceForm.class, new PriceFormDeserializer())
                .registerTypeAdapter(FieldDependency.class, new FieldDependencyDeserializer())
                .create(), sharedPreferences, Constants.BASEURL.BASE_SPORTMANIACS + "/api/");
    }

    @Override
    public void getForm(String eventId, DefaultCallback<FormResponse> callback) {
        Request request = new Request.Builder().get()
                .url(Constants.BASEURL.BASE_SPORTMANIACS + "/api/inscriptions/" + Uri.encode(eventId) + "/form")
                .build();
        makeCallReceiveObject(request, callback, FormResponse.class);
    }

    @Override
    public void validateForm(HashMap<String, String> data, DefaultCallback callback) {
        // The map becomes the JSON body under the inherited jsonType media type; for example, a
        // map with size=M is sent as {"size":"M"}.
        Request request = new Request.Builder()
                .post(RequestBody.create(MediaType.parse(jsonType), gson.toJson(data)))
                .url(Constants.BASEURL.BASE_SPORTMANIACS + "/api/inscriptions/validate")
                .build();
        // This overload takes a raw DefaultCallback, so the parsed PriceDataResponse reaches a
        // callback whose type the compiler does not check.
        makeCallReceiveObject(request, callback, PriceDataResponse.class);
    }

    @Override
    public void validateForm(HashMap<String, String> data, String groupName, DefaultCallback<PriceDataResponse> callback) {
        Request request = new Request.Builder()
                .post(RequestBody.create(MediaType.parse(jsonType), gson.toJson(data)))
                .url(Constants.BASEURL.BASE_SPORTMANIACS + "/api/inscriptions/validate?group=" + Uri.encode(groupName))
                .build();
        makeCallReceiveObject(request, callback, PriceDataResponse.class);
    }

    @Override
    public void getPrice(HashMap<String, String> data, DefaultCallback<PriceDataResponse> callback) {
        Request request = new Request.Builder()
                .post(RequestBody.create(MediaType.parse(jsonType), gson.toJson(data)))
                .url(Constants.BASEURL.BASE_SPORTMANIACS + "/api/inscriptions/price")
                .build();
        makeCallReceiveObject(request, callback, PriceDataResponse.class);
    }

    @Override
    public void applyForm(String eventId, HashMap<String, String> data, DefaultCallback<ApplyResponse> callback) {
        Request request = new Request.Builder()
                .post(RequestBody.create(MediaType.parse(jsonType), gson.toJson(data)))
                .url(Constants.BASEURL.BASE_SPORTMANIACS + "/api/inscriptions/" + Uri.encode(eventId) + "/apply")
                .build();
        makeCallReceiveObject(request, callback, ApplyResponse.class);
    }
}
