/*
 * Declares asynchronous lead operations: sending lead data for an event, optionally scoped to one
 * race, and checking whether leads were already requested, each answered through a
 * DefaultCallback.
 */
package com.allefen.core_sportmaniacs.service.lead;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.LeadCheckResponse;
import com.allefen.core_sportmaniacs.model.LeadData;
import com.allefen.core_sportmaniacs.model.LeadResponse;

public interface LeadService {

    void notifyLeads(String eventId, LeadData leadData, DefaultCallback<LeadResponse> callback);
    void notifyLeads(String eventId, String raceId, LeadData leadData, DefaultCallback<LeadResponse> callback);

    void alreadyAskedForLeads(String eventId, String raceId, DefaultCallback<LeadCheckResponse> callback);
}
