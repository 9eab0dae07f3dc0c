/*
 * Contract for sending lead data for an app, optionally tied to a race slug, and for asking
 * whether leads were already requested for an email. Results arrive through callbacks.
 */
package com.allefen.core_sportmaniacs.datastore.lead;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.LeadCheckResponse;
import com.allefen.core_sportmaniacs.model.LeadData;
import com.allefen.core_sportmaniacs.model.LeadResponse;

public interface ILeadDataStore {

    void notifyLeads(String appId, LeadData data, DefaultCallback<LeadResponse> callback);

    void notifyLeads(String appId, String raceSlug, LeadData data, DefaultCallback<LeadResponse> callback);

    void alreadyAskedForLeads(String email, String appId, DefaultCallback<LeadCheckResponse> callback);
}
