/*
 * Defines the race service that sits above the repository. Callers give only a language and a race
 * id, and the implementation supplies the current race group. It can also replace that group,
 * clear caches, and report status values for races, events and training, each through a
 * DefaultCallback.
 */
package com.allefen.core_proxy.service.race;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_proxy.model.race.CVAppRaceResponse;
import com.allefen.core_proxy.model.race.CVEvent;
import com.allefen.core_proxy.model.race.CVEventsStatus;
import com.allefen.core_proxy.model.race.CVRace;
import com.allefen.core_proxy.model.race.CVRaceStatus;
import com.allefen.core_proxy.model.race.CVRacesResponse;

public interface CVRaceService {

    void getRacesListByGroup(String languageCode, DefaultCallback<CVRacesResponse> callback);

    /**
     * Replaces the group that later list and race lookups use.
     */
    void updateRaceGroup(String raceGroup);

    void getRace(String raceId,
                 String languageCode,
                 DefaultCallback<CVAppRaceResponse> callback);

    void invalidateCaches();

    void getRaceStatus(CVRace cvRace, DefaultCallback<CVRaceStatus> callback);

    void getRaceEventStatus(CVEvent cvEvent, DefaultCallback<CVRaceStatus> callback);

    void getRaceEventTrainingStatus(CVEvent cvEvent, DefaultCallback<CVRaceStatus> callback);

    void getOverallEventsStatus(CVRace cvRace, DefaultCallback<CVEventsStatus> callback);

    void getOverallEventsTrainingStatus(CVRace cvRace, DefaultCallback<CVRaceStatus> callback);
}
