package com.allefen.core_sportmaniacs.repository.club;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.datastore.club.IClubDataStore;
import com.allefen.core_sportmaniacs.model.club.ClubResponse;

public class ClubRepositoryImpl implements ClubRepository {

    /** The club datastore */
    private final IClubDataStore store;

    /**
     * Instantiates a new club repository implementation.
     *
     * @param store the store
     */
    public ClubRepositoryImpl(IClubDataStore store) {
        this.store = store;
    }

    /*
     * (non-Javadoc)
     * @see com.allefen.core_sportmaniacs.repository.club.ClubRepository#getClubs(com.allefen.core_commons.base.dao.api.DefaultCallback)
     */
    @Override
    public void getClubs(DefaultCallback<ClubResponse> callback) {
        store.getClubs(callback);
    }
}
