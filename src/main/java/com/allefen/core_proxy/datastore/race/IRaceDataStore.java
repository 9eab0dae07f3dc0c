/*
 * Declares the contract shared by the cache and cloud race stores: each get method reports its
 * answer through a callback, and each Bounced method takes a response already obtained for the
 * same keys.
 */
package com.allefen.core_proxy.datastore.race;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_proxy.model.race.CVAppRaceResponse;
import com.allefen.core_proxy.model.race.CVRaceResponse;
import com.allefen.core_proxy.model.race.CVRacesResponse;

public interface IRaceDataStore {

    void getRacesListByGroup(final String group, final String language, final DefaultCallback<CVRacesResponse> defaultCallback);

    void getRacesListByGroupBounced(final String group, final String language, final CVRacesResponse response);

    void getRace(final String raceId, final String language, final DefaultCallback<CVRaceResponse> defaultCallback);

    void getRaceBounced(final String raceId, final String language, final CVRaceResponse response);

    void getRace(final String appId, final String raceId, final String language, final DefaultCallback<CVAppRaceResponse> defaultCallback);

    void getRaceBounced(final String appId, final String raceId, final String language, final CVAppRaceResponse response);

    /**
     * Drops whatever an implementation has stored; the cloud store keeps nothing, so its version
     * does nothing.
     */
    void invalidate();
}
