/*
 * Implements LeadService by handing every call, with its arguments and callback unchanged, to the
 * LeadRepository given at construction. Results and failures reach the caller only through the
 * repository's use of that callback.
 */
package com.allefen.core_sportmaniacs.service.lead;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.LeadCheckResponse;
import com.allefen.core_sportmaniacs.model.LeadData;
import com.allefen.core_sportmaniacs.model.LeadResponse;
import com.allefen.core_sportmaniacs.repository.lead.LeadRepository;

public class LeadServiceImpl implements LeadService {

    private LeadRepository repository;

    public LeadServiceImpl(LeadRepository repository) {
        this.repository = repository;
    }

    @Override
    public void notifyLeads(String eventId, LeadData leadData, DefaultCallback<LeadResponse> callback) {
        this.repository.notifyLeads(eventId, leadData, callback);
    }

    /**
     * The race-scoped overload maps to the repository's four-argument notifyLeads; raceId is not
     * defaulted or checked here.
     */
    @Override
    public void notifyLeads(String eventId, String raceId, LeadData leadData, DefaultCallback<LeadResponse> callback) {
        this.repository.notifyLeads(eventId, raceId, leadData, callback);
    }

    @Override
    public void alreadyAskedForLeads(String eventId, String raceId, DefaultCallback<LeadCheckResponse> callback) {
        repository.alreadyAskedForLeads(eventId, raceId, callback);
    }
}
