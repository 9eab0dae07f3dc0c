/*
 * Fetches the club list as a ClubResponse passed to a callback.
 */
package com.allefen.core_sportmaniacs.service.club;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.club.ClubResponse;

public interface ClubService {
    void getClubs(DefaultCallback<ClubResponse> callback);
}
