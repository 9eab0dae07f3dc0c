/*
 * Declares asynchronous race lookups that hand their results to a DefaultCallback rather than
 * returning them: a race list for a group, one race by version and group race id, one race by its
 * own id, and clearing of cached data.
 */
package com.allefen.core_proxy.repository.race;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_proxy.model.race.CVAppRaceResponse;
import com.allefen.core_proxy.model.race.CVRaceResponse;
import com.allefen.core_proxy.model.race.CVRacesResponse;

public interface IRaceRepository {

    void getRacesListByGroup(String version,
                             String languageCode,
                             DefaultCallback<CVRacesResponse> callback);

    void getRace(String version,
                 String groupRaceId,
                 String languageCode,
                 DefaultCallback<CVAppRaceResponse> callback);

    void getRace(String raceId,
                 String languageCode,
                 DefaultCallback<CVRaceResponse> callback);

    void invalidateCaches();

}
