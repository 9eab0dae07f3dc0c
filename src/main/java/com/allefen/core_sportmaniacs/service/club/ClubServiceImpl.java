/*
 * Serves club requests by handing each callback unchanged to the ClubRepository given at
 * construction. It adds no filtering, caching or error handling of its own.
 */
package com.allefen.core_sportmaniacs.service.club;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.club.ClubResponse;
import com.allefen.core_sportmaniacs.repository.club.ClubRepository;

public class ClubServiceImpl implements ClubService {

    private final ClubRepository repository;

    public ClubServiceImpl(ClubRepository repository) {
        this.repository = repository;
    }

    @Override
    public void getClubs(DefaultCallback<ClubResponse> callback) {
        // Success and failure both come straight from the repository.
        repository.getClubs(callback);
    }
}
