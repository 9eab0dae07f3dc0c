package com.allefen.core_virtual.service.inscription;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_proxy.model.race.CVForm;
import com.allefen.core_virtual.model.inscription.CVGetStorageResponse;
import com.allefen.core_virtual.model.inscription.CVInscription;

import java.util.HashMap;

public interface CVInscriptionService {

    /**
     * Allows to retrieve an inscription by the given parameters
     *
     * @param inscriptionId      String -> Race the inscription belongs to
     * @param params             HashMap<String, String> -> Extra parameters
     * @param inscriptionsResult DefaultCallback<CVGetStorageResponse<CVInscription> -> Result callback
     */
    void get(String inscriptionId, HashMap<String, String> params,
             DefaultCallback<CVGetStorageResponse<CVInscription>> inscriptionsResult);

    /**
     * Allows to get an inscription local by the given inscription id
     *
     * @param inscriptionId     String -> Inscription to retrieve
     * @param inscriptionResult DefaultCallback<CVInscription> -> Result callback
     */
    void getLocalInscription(String inscriptionId, DefaultCallback<CVInscription> inscriptionResult);

    /**
     * Invalidates inscription stored with given id
     *
     * @param raceSlug String -> Field to invalidate
     */
    void invalidateInscription(String raceSlug);

    /**
     * Allows to validate inscription for given race
     *
     * @param raceSlug            Race to validate against
     * @param localInscription    Local inscription
     * @param inscriptionForm     Form whose fields are validated
     * @param inscriptionsResults Result callback
     */
    void validateInscription(String raceSlug, CVInscription localInscription,
                             CVForm inscriptionForm,
                             DefaultCallback<CVInscription> inscriptionsResults);

}
