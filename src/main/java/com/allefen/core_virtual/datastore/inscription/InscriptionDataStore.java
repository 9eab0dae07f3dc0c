/*
 * Inscription store contract: get reads the storage answer for a race id with optional field
 * filters through a callback, and getBounced writes an answer back under the same id and filters.
 */
package com.allefen.core_virtual.datastore.inscription;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_virtual.model.inscription.CVGetStorageResponse;
import com.allefen.core_virtual.model.inscription.CVInscription;

import java.util.HashMap;

public interface InscriptionDataStore {

    /**
     * The answer arrives through the callback, not as a return value, so implementations may
     * complete on another thread.
     */
    void get(String id, HashMap<String, String> filters, DefaultCallback<CVGetStorageResponse<CVInscription>> callback);

    void getBounced(String id, HashMap<String, String> filters, CVGetStorageResponse<CVInscription> response);
}
