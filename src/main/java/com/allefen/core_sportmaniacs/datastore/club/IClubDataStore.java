/*
 * Contract for loading the club list, with the result delivered through a callback rather than
 * returned.
 */
package com.allefen.core_sportmaniacs.datastore.club;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.club.ClubResponse;

public interface IClubDataStore {

    void getClubs(DefaultCallback<ClubResponse> callback);
}
