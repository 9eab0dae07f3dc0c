/*
 * Passes lead notifications, and the check for whether leads were already requested, straight
 * through to a single injected datastore. It keeps no caching or state of its own. Each call
 * reuses the caller's callback, so responses and errors reach it directly from the datastore.
 */
package com.allefen.core_sportmaniacs.repository.lead;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.datastore.lead.ILeadDataStore;
import com.allefen.core_sportmaniacs.model.LeadCheckResponse;
import com.allefen.core_sportmaniacs.model.LeadData;
import com.allefen.core_sportmaniacs.model.LeadResponse;

public class LeadRepositoryImpl implements LeadRepository {

    /** The cloud datastore */
    private ILeadDataStore dsCloud;

    /**
     * Instantiates a new lead repository.
     *
     * @param dsCloud the cloud datastore
     */
    public LeadRepositoryImpl(ILeadDataStore dsCloud) {
        // Kept as given without a null check; a null store fails only when a method is first
        // called.
        this.dsCloud = dsCloud;
    }

    /*
     * (non-Javadoc)
     * @see com.allefen.core_sportmaniacs.repository.lead.LeadRepository#notifyLeads(String, LeadData, DefaultCallback)
     */
    @Override
    public void notifyLeads(String raceId, LeadData data, DefaultCallback<LeadResponse> callback) {
        dsCloud.notifyLeads(raceId, data, callback);
    }

    /*
     * (non-Javadoc)
     * @see com.allefen.core_sportmaniacs.repository.lead.LeadRepository#notifyLeads(String, String, LeadData, DefaultCallback)
     */
    @Override
    public void notifyLeads(String raceId, String langCode, LeadData data, DefaultCallback<LeadResponse> callback) {
        // Overload that adds a language code; the form above forwards without one.
        dsCloud.notifyLeads(raceId, langCode, data, callback);
    }

    /*
     * (non-Javadoc)
     * @see com.allefen.core_sportmaniacs.repository.lead.LeadRepository#alreadyAskedForLeads(String, String, DefaultCallback)
     */
    @Override
    public void alreadyAskedForLeads(String raceId, String langCode, DefaultCallback<LeadCheckResponse> callback) {
        dsCloud.alreadyAskedForLeads(raceId, langCode, callback);
    }
}
