/*
 * Forwards every inscription call (fetching a race's form, validating entered data, pricing it and
 * applying) to one injected datastore, unchanged. No caching or transformation happens here. Each
 * method hands the caller's callback straight to the datastore, so success and failure both arrive
 * from the datastore's side. Form data travels as a HashMap of string fields.
 */
package com.allefen.core_sportmaniacs.repository.inscription;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.datastore.inscription.IInscriptionDataStore;
import com.allefen.core_sportmaniacs.model.inscription.ApplyResponse;
import com.allefen.core_sportmaniacs.model.inscription.FormResponse;
import com.allefen.core_sportmaniacs.model.inscription.PriceDataResponse;

import java.util.HashMap;

public class InscriptionRepositoryImpl implements InscriptionRepository {

    /** The Cloud datastore */
    private IInscriptionDataStore cloud;

    /**
     * Instantiates a new inscription repository implementation.
     *
     * @param cloud the cloud datastore
     */
    public InscriptionRepositoryImpl(IInscriptionDataStore cloud) {
        // No null check is made: a null datastore is accepted here and only fails with a
        // NullPointerException on the first forwarded call.
        this.cloud = cloud;
    }

    /*
     * (non-Javadoc)
     * @see com.allefen.core_sportmaniacs.repository.inscription.InscriptionRepository#getForm(String, DefaultCallback)
     */
    @Override
    public void getForm(String raceId, DefaultCallback<FormResponse> callback) {
        cloud.getForm(raceId, callback);
    }


    /*
     * (non-Javadoc)
     * @see com.allefen.core_sportmaniacs.repository.inscription.InscriptionRepository#validateForm(HashMap, DefaultCallback)
     */
    @Override
    public void validateForm(HashMap<String, String> data, DefaultCallback callback) {
        // This overload takes a raw DefaultCallback, so the compiler checks no response type. The
        // overload that also takes a raceId, below, is typed to PriceDataResponse.
        cloud.validateForm(data, callback);
    }

    /*
     * (non-Javadoc)
     * @see com.allefen.core_sportmaniacs.repository.inscription.InscriptionRepository#validateForm(HashMap, String, DefaultCallback)
     */
    @Override
    public void validateForm(HashMap<String, String> data, String raceId, DefaultCallback<PriceDataResponse> callback) {
        cloud.validateForm(data, raceId, callback);
    }

    /*
     * (non-Javadoc)
     * @see com.allefen.core_sportmaniacs.repository.inscription.InscriptionRepository#getPrice(HashMap, DefaultCallback)
     */
    @Override
    public void getPrice(HashMap<String, String> data, DefaultCallback<PriceDataResponse> callback) {
        // Shares the PriceDataResponse callback type with the raceId validateForm overload, but
        // receives no separate race identifier.
        cloud.getPrice(data, callback);
    }

    /*
     * (non-Javadoc)
     * @see com.allefen.core_sportmaniacs.repository.inscription.InscriptionRepository#applyForm(String, HashMap, DefaultCallback)
     */
    @Override
    public void applyForm(String raceId, HashMap<String, String> data, DefaultCallback<ApplyResponse> callback) {
        // Argument order differs from validateForm, with raceId first here and last there. The
        // arguments are passed through in the order the datastore method declares.
        cloud.applyForm(raceId, data, callback);
    }
}
