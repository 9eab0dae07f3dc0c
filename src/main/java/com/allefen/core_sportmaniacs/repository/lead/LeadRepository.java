package com.allefen.core_sportmaniacs.repository.lead;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.LeadCheckResponse;
import com.allefen.core_sportmaniacs.model.LeadData;
import com.allefen.core_sportmaniacs.model.LeadResponse;

public interface LeadRepository {
    /**
     * Notify leads.
     *
     * @param raceId   the race id
     * @param data     the lead data
     * @param callback the callback
     */
    void notifyLeads(String raceId, LeadData data, DefaultCallback<LeadResponse> callback);

    /**
     * Notify leads.
     *
     * @param raceId   the race id
     * @param langCode the lang code
     * @param data     the lead data
     * @param callback the callback
     */
    void notifyLeads(String raceId, String langCode, LeadData data, DefaultCallback<LeadResponse> callback);

    /**
     * Already asked leads.
     *
     * @param raceId   the race id
     * @param langCode the lang code
     * @param callback the callback
     */
    void alreadyAskedForLeads(String raceId, String langCode, DefaultCallback<LeadCheckResponse> callback);
}
