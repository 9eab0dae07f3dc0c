/*
 * Declares the race inscription steps: loading a race's form, validating filled fields with or
 * without a pack, pricing them, and applying. Field values travel as a HashMap of strings, and
 * each result comes back through a callback.
 */
package com.allefen.core_sportmaniacs.service.inscription;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.inscription.ApplyResponse;
import com.allefen.core_sportmaniacs.model.inscription.FormResponse;
import com.allefen.core_sportmaniacs.model.inscription.PriceDataResponse;

import java.util.HashMap;

public interface InscriptionService {
    void getForm(String raceId, DefaultCallback<FormResponse> callback);
    /**
     * The callback is a raw DefaultCallback, so the result type of the pack-less validation is not
     * fixed here.
     */
    void validateForm(HashMap<String,String> fields, DefaultCallback callback);
    void validateForm(HashMap<String,String> fields, String pack, DefaultCallback<PriceDataResponse> callback);
    void getPrice(HashMap<String,String> fields, DefaultCallback<PriceDataResponse> callback);
    void applyForm(String pack, HashMap<String,String> fields, DefaultCallback<ApplyResponse> callback);

}
