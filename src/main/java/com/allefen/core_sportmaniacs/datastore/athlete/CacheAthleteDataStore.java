/*
 * In-memory cache layer for athlete data, built on two Guava caches: one for single athletes and
 * one for race athlete lists. Reads answer synchronously from the cache and call onFailure(null,
 * 0) on a miss. The Bounced methods are where responses obtained elsewhere get stored, and they
 * store only responses that pass isOk. Followed-athlete operations are not cached and always
 * report failure.
 */
package com.allefen.core_sportmaniacs.datastore.athlete;

import com.google.common.cache.Cache;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.datastore.CacheGenericDataStore;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowed;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowedResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteShortResponse;

public class CacheAthleteDataStore extends CacheGenericDataStore implements IAthleteDataStore {

    private final Cache<String, AthleteResponse> cacheAthlete;
    private final Cache<String, AthleteShortResponse> cacheAthletes;

    /**
     * Both caches use the same lifespan, while buildCache's second argument differs: 40 for single
     * athletes and 3 for race lists.
     */
    public CacheAthleteDataStore(int lifespan) {
        cacheAthlete = buildCache(lifespan, 40);
        cacheAthletes = buildCache(lifespan, 3);
    }

    @Override
    public void getAthlete(String dorsal, String event, String lang, DefaultCallback<AthleteResponse> callback) {
        // The key joins event, dorsal and lang, so the same athlete requested in another language
        // is a separate entry and a miss until it is stored.
        AthleteResponse response = cacheAthlete.getIfPresent(buildId(event, dorsal, lang));
        if (response != null)
            callback.onSuccess(response);
        else
            callback.onFailure(null, 0);
    }

    @Override
    public void getAthleteBounced(String dorsal, String event, String lang, AthleteResponse response) {
        // Null or not-ok responses are dropped, so a failed fetch never overwrites or fills an
        // entry and later reads still miss.
        if (response != null && response.isOk())
            cacheAthlete.put(buildId(event, dorsal, lang), response);
    }

    @Override
    public void getAthletes(String raceSlug, DefaultCallback<AthleteShortResponse> callback) {
        // Keyed by race slug alone, so one entry holds the whole list for a race.
        AthleteShortResponse response = cacheAthletes.getIfPresent(buildId(raceSlug));
        if (response != null)
            callback.onSuccess(response);
        else
            callback.onFailure(null, 0);
    }

    @Override
    public void getAthletesBounced(String raceSlug, AthleteShortResponse response) {
        if (response != null && response.isOk())
            cacheAthletes.put(buildId(raceSlug), response);
    }

    @Override
    public void getAthletesFollowed(String raceSlug, DefaultCallback<AthleteFollowedResponse> callback) {
        // Never served from the cache; each call reports failure immediately and nothing is
        // stored.
        callback.onFailure(null, 0);
    }

    @Override
    public void setAthleteFollowed(String raceSlug, AthleteFollowed athlete, DefaultCallback<Boolean> callback) {
        // Follow and unfollow also fail at once and leave both caches untouched.
        callback.onFailure(null, 0);
    }

    @Override
    public void setAthleteUnfollowed(String raceSlug, AthleteFollowed athlete, DefaultCallback<Boolean> callback) {
        callback.onFailure(null, 0);
    }
}
