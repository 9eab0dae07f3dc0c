package com.allefen.core_sportmaniacs.repository.club;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.club.ClubResponse;

public interface ClubRepository {

    /**
     * Gets the clubs todos.
     *
     * @param callback the callback
     */
    void getClubs(DefaultCallback<ClubResponse> callback);

}
