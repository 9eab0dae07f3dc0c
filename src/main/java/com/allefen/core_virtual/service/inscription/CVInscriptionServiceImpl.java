/*
 * Reads inscriptions for a race through the injected repository and keeps a local copy of each
 * result under the race ids it lists. A fetch passes the repository response straight to the
 * caller once the first record, if any, has been copied to local storage. Validation builds query
 * parameters from a form's field names and the local inscription's values, runs them through the
 * same fetch, and returns the first match as a new inscription. Local entries can be cleared per
 * race slug.
 */
package com.allefen.core_virtual.service.inscription;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_proxy.model.race.CVForm;
import com.allefen.core_proxy.model.race.CVFormItem;
import com.allefen.core_virtual.model.inscription.CVGetStorageResponse;
import com.allefen.core_virtual.model.inscription.CVInscription;
import com.allefen.core_virtual.repository.inscription.IInscriptionRepository;

import java.util.AbstractMap;
import java.util.HashMap;

public class CVInscriptionServiceImpl implements CVInscriptionService {

    /**
     * Every remote and local read or write in this class goes through this one repository.
     */
    private final IInscriptionRepository repository;

    public CVInscriptionServiceImpl(IInscriptionRepository repository) {
        this.repository = repository;
    }

    /**
     * Method used to save inscription received in map under every other race id it contains.
     *
     * @param requestId    String -> race id of the request, skipped
     * @param inscriptions AbstractMap<String, String>
     */
    private void updateLocalInscriptions(String requestId,
                                         AbstractMap<String, String> inscriptions) {
        CVInscription inscription = new CVInscription(inscriptions);
        String[] ids = inscription.getRaceIds();
        // No race ids means nothing is stored locally.
        if (ids != null) {
            for (String id : ids) {
                // The race the request was made for is not written here. Only the other ids listed
                // in the record get a copy.
                if (!StringUtils.isEqual(requestId, id)) {
                    repository.putLocalInscription(id, inscription);
                }
            }
        }
    }

    @Override
    public void get(String raceSlug, HashMap<String, String> params,
                    final DefaultCallback<CVGetStorageResponse<CVInscription>> callback) {
        repository.get(raceSlug, params, new DefaultCallback<CVGetStorageResponse<CVInscription>>() {
            @Override
            public void onSuccess(CVGetStorageResponse<CVInscription> cvGetStorageResponse) {
                // Only the first record of a non-empty response is stored locally. A null or empty
                // response skips storage, but the caller is still called with it, even when it is
                // null.
                if (cvGetStorageResponse != null && cvGetStorageResponse.getData() != null &&
                        cvGetStorageResponse.getData().size() > 0) {

                    // Any exception while storing is printed and swallowed, so the caller's
                    // onSuccess below is always reached.
                    try {
                        updateLocalInscriptions(raceSlug, cvGetStorageResponse.getData().get(0));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                callback.onSuccess(cvGetStorageResponse);
            }

            @Override
            public void onFailure(String errorDescription, int errorCode) {
                callback.onFailure(errorDescription, errorCode);
            }
        });
    }

    @Override
    public void getLocalInscription(String inscriptionId,
                                    DefaultCallback<CVInscription> cvInscriptionIDefaultCallback) {
        repository.getLocalInscription(inscriptionId, cvInscriptionIDefaultCallback);
    }

    @Override
    public void invalidateInscription(String raceSlug) {
        // Storing null under the slug replaces whatever local inscription that race had.
        repository.putLocalInscription(raceSlug, null);
    }

    /**
     * Transforms an inscription and a form object into a simple map with [field_name, field_value].
     * It's use to quickly validate both objects comparing a set of fields
     *
     * @param inscription inscription object
     * @param form        form object
     * @return HashMap<String, String>
     */
    private HashMap<String, String> mapFromInscriptionAndForm(CVInscription inscription,
                                                              CVForm form) {
        HashMap<String, String> inscriptionMap = new HashMap<>();
        if (form != null) {
            // Each form item contributes its name and the inscription's value for that name. For
            // example, fields "name" and "email" give {name=<value>, email=<value>}. A repeated
            // name keeps the last value. A null form gives an empty map. A null inscription throws
            // NullPointerException on each get, so every field is skipped.
            for (CVFormItem formElement : form) {
                try {
                    inscriptionMap.put(formElement.getName(), inscription.get(formElement.getName()));
                } catch (Exception e) {
                    // Fields that can't be read from the inscription are skipped
                }
            }
        }
        return inscriptionMap;
    }

    /**
     * The parameters go through get, so a successful validation also stores the first record
     * locally under its other race ids.
     */
    @Override
    public void validateInscription(final String raceSlug, final CVInscription localInscription,
                                    CVForm inscriptionForm,
                                    final DefaultCallback<CVInscription> result) {
        get(raceSlug, mapFromInscriptionAndForm(localInscription, inscriptionForm),
                new DefaultCallback<CVGetStorageResponse<CVInscription>>() {
                    @Override
                    public void onSuccess(CVGetStorageResponse<CVInscription> inscriptions) {
                        // A response with no records is reported as a failure with a null
                        // description and code 0.
                        if (inscriptions != null && inscriptions.getData() != null &&
                                inscriptions.getData().size() > 0) {
                            // The raw field map of the first record is wrapped in a new
                            // inscription. Any further records are ignored.
                            CVInscription firstInscription = new CVInscription(inscriptions.getData().get(0));
                            result.onSuccess(firstInscription);
                        } else {
                            // TODO: hardcoded error codes shouldn't be here
                            result.onFailure(null, 0);
                        }
                    }

                    @Override
                    public void onFailure(String errorDescription, int errorCode) {
                        // Repository failures reach the caller unchanged.
                        result.onFailure(errorDescription, errorCode);
                    }
                });
    }
}
