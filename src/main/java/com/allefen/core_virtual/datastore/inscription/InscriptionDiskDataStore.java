package com.allefen.core_virtual.datastore.inscription;

import android.content.Context;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.datastore.DiskGenericDataStore;
import com.allefen.core_commons.base.utils.CypherFileSerializable;
import com.allefen.core_virtual.model.inscription.CVGetStorageResponse;
import com.allefen.core_virtual.model.inscription.CVInscription;

import java.util.HashMap;

/**
 * The user's inscription of each race, kept for good under its id (race id or slug); filters are ignored
 */
public class InscriptionDiskDataStore extends DiskGenericDataStore implements InscriptionDataStore {

    @SuppressWarnings("unchecked")
    private static final Class<CVGetStorageResponse<CVInscription>> RESPONSE_CLASS =
            (Class<CVGetStorageResponse<CVInscription>>) (Class<?>) CVGetStorageResponse.class;

    public InscriptionDiskDataStore(Context context) {
        super(context, "cv_inscription_", false);
    }

    @Override
    public void get(String id, HashMap<String, String> filters, DefaultCallback<CVGetStorageResponse<CVInscription>> callback) {
        read(getFile(id), callback, RESPONSE_CLASS);
    }

    @Override
    public void getBounced(String id, HashMap<String, String> filters, CVGetStorageResponse<CVInscription> response) {
        // null clears it; written at once, as the repository hands the answer on right after it (the store's reads run
        // on two threads, and one queued behind a write in the background could overtake it)
        new CypherFileSerializable<>(getFile(id), RESPONSE_CLASS).write(response);
    }
}
