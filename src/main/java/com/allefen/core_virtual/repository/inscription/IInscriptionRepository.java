/*
 * Contract for fetching inscriptions, either filtered from storage or as the single locally kept
 * inscription for an athlete. Results arrive asynchronously through DefaultCallback.
 */
package com.allefen.core_virtual.repository.inscription;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_virtual.model.inscription.CVGetStorageResponse;
import com.allefen.core_virtual.model.inscription.CVInscription;

import java.util.HashMap;

public interface IInscriptionRepository {
    void get(String athletePk, HashMap<String, String> filters, DefaultCallback<CVGetStorageResponse<CVInscription>> callback);
    void getLocalInscription(String athletePk, DefaultCallback<CVInscription> callback);
    /**
     * The one implementation shown accepts null here and passes it on to the disk store.
     */
    void putLocalInscription(String athletePk, CVInscription CVInscriptionList);
}
