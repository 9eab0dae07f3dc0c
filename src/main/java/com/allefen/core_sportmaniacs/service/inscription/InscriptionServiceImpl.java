/*
 * Passes every inscription call unchanged to the InscriptionRepository supplied at construction,
 * including the field map, pack and callback. No state is kept between calls, and any order of
 * getForm, validateForm, getPrice and applyForm is left to callers and the repository.
 */
package com.allefen.core_sportmaniacs.service.inscription;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.inscription.ApplyResponse;
import com.allefen.core_sportmaniacs.model.inscription.FormResponse;
import com.allefen.core_sportmaniacs.model.inscription.PriceDataResponse;
import com.allefen.core_sportmaniacs.repository.inscription.InscriptionRepository;

import java.util.HashMap;

public class InscriptionServiceImpl implements InscriptionService{

    /**
     * Not final, unlike the repository in ClubServiceImpl, but only the constructor assigns it.
     */
    private InscriptionRepository repository;

    public InscriptionServiceImpl(InscriptionRepository repository) {
        this.repository = repository;
    }

    @Override
    public void getForm(String raceId, DefaultCallback<FormResponse> callback) {
        repository.getForm(raceId, callback);
    }

    @Override
    public void validateForm(HashMap<String, String> fields, DefaultCallback callback) {
        // The raw callback is passed through as is, so its result type depends on the repository.
        repository.validateForm(fields, callback);
    }

    @Override
    public void validateForm(HashMap<String, String> fields, String pack, DefaultCallback<PriceDataResponse> callback) {
        // Same as the pack-less validation but with the pack added, and a typed PriceDataResponse
        // result.
        repository.validateForm(fields, pack, callback);
    }

    @Override
    public void getPrice(HashMap<String, String> fields, DefaultCallback<PriceDataResponse> callback) {
        repository.getPrice(fields, callback);
    }

    @Override
    public void applyForm(String pack, HashMap<String, String> fields, DefaultCallback<ApplyResponse> callback) {
        // Here the pack comes before the fields, the reverse of validateForm's order.
        repository.applyForm(pack, fields, callback);

    }
}
