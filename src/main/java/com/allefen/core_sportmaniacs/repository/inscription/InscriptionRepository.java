package com.allefen.core_sportmaniacs.repository.inscription;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.inscription.ApplyResponse;
import com.allefen.core_sportmaniacs.model.inscription.FormResponse;
import com.allefen.core_sportmaniacs.model.inscription.PriceDataResponse;

import java.util.HashMap;

public interface InscriptionRepository {
    /**
     * Gets form.
     *
     * @param raceId   the race id
     * @param callback the callback
     */
    void getForm(String raceId, DefaultCallback<FormResponse> callback);

    /**
     * Validate form.
     *
     * @param data     the form data
     * @param callback the callback
     */
    void validateForm(HashMap<String, String> data, DefaultCallback callback);

    /**
     * Validate data and get price.
     *
     * @param data     the form data
     * @param locale   the locale
     * @param callback the callback
     */
    void validateForm(HashMap<String, String> data, String locale, DefaultCallback<PriceDataResponse> callback);

    /**
     * Gets race price.
     *
     * @param data     the form data
     * @param callback the callback
     */
    void getPrice(HashMap<String, String> data, DefaultCallback<PriceDataResponse> callback);

    /**
     * Calls to apply.
     *
     * @param raceId   the race id
     * @param data     the form data
     * @param callback the callback
     */
    void applyForm(String raceId, HashMap<String, String> data, DefaultCallback<ApplyResponse> callback);
}
