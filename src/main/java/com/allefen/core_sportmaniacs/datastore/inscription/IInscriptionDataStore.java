/*
 * Contract for the inscription flow: load a form by event id, validate a string map with or
 * without a group name, ask for a price, and apply. Every result comes back through a callback,
 * and the first validateForm overload takes an untyped callback while the others fix the reply
 * type.
 */
package com.allefen.core_sportmaniacs.datastore.inscription;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.inscription.ApplyResponse;
import com.allefen.core_sportmaniacs.model.inscription.FormResponse;
import com.allefen.core_sportmaniacs.model.inscription.PriceDataResponse;

import java.util.HashMap;

public interface IInscriptionDataStore {

    void getForm(String eventId, DefaultCallback<FormResponse> callback);

    void validateForm(HashMap<String, String> data, DefaultCallback callback);

    void validateForm(HashMap<String, String> data, String groupName, DefaultCallback<PriceDataResponse> callback);

    void getPrice(HashMap<String, String> data, DefaultCallback<PriceDataResponse> callback);

    void applyForm(String eventId, HashMap<String, String> data, DefaultCallback<ApplyResponse> callback);
}
