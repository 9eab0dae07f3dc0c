/*
 * Keeps recently fetched athletes, athlete cards and posted locations in memory, and answers
 * lookups from them synchronously through the callback, reporting a miss as onFailure(null, 0).
 * Values enter only through getAthleteBounced, getAthleteCardBounced and postLocation, so a read
 * can hit only after the matching bounce or post has run. Athletes and cards sit in size-bounded
 * Guava caches that expire a fixed number of milliseconds after each write, keyed by two
 * identifiers joined with a dot. Every other operation reports the same miss at once.
 */
package com.allefen.core_copernico.datastore.athlete;

import android.graphics.Bitmap;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.datastore.dao.api.model.AthletePostResponse;
import com.allefen.core_copernico.datastore.dao.api.model.AthletesResponse;
import com.allefen.core_copernico.model.Athlete;
import com.allefen.core_copernico.model.AthleteCardResponse;
import com.allefen.core_copernico.model.AthleteDistance;
import com.allefen.core_copernico.model.AthleteIdResponse;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Location;
import com.allefen.core_copernico.model.Ranking;
import com.allefen.core_copernico.model.Time;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class CacheAthleteDataStore implements IAthleteDataStore {

    /**
     * Athletes keyed by "event.athleteId"; holds at most 40 entries, each dropped the given number
     * of milliseconds after its last put.
     */
    private Cache<String, Athlete> cacheAthlete;
    /**
     * Athlete cards keyed by "race.athleteId", with the same write expiry but at most three held
     * at once.
     */
    private Cache<String, AthleteCardResponse> cacheAthleteCard;
    /**
     * Keyed by "dorsal.race", with the dorsal first, unlike the other keys; a plain map with no
     * size bound or expiry, and neither invalidate method clears it.
     */
    private Map<String, Location> cacheLocations;

    /**
     * millis is the time-to-live for both Guava caches: with 30000, an athlete stored at t=0 can
     * be read until about t=30s, after which getAthlete reports a miss.
     */
    public CacheAthleteDataStore(int millis) {
        cacheAthlete = buildCache(millis, 40);
        cacheAthleteCard = buildCache(millis, 3);
        cacheLocations = new HashMap<>();
    }

    /**
     * Four concurrency segments, a maximum entry count and expiry counted in milliseconds from
     * each write; once the count is exceeded Guava evicts an entry, so the 41st athlete put pushes
     * one out.
     */
    private <K, V> Cache<K, V> buildCache(long timeToLiveScreens, int cacheMaxEntries) {
        return CacheBuilder.newBuilder()
                .concurrencyLevel(4)
                .maximumSize(cacheMaxEntries)
                .expireAfterWrite(timeToLiveScreens, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * Any exception from the lookup is swallowed and returned as null, so getAthlete treats it as
     * a plain miss.
     */
    private Athlete cacheAthleteGetIfPresent(String id) {
        try {
            return cacheAthlete.getIfPresent(id);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void getAthlete(String event, String athleteId, DefaultCallback<Athlete> callback) {
        // Must match the key getAthleteBounced stores under: event "r1" and athlete "42" give
        // "r1.42".
        Athlete athlete = cacheAthleteGetIfPresent(event + "." + athleteId);
        if (athlete != null)
            callback.onSuccess(athlete);
        else
            callback.onFailure(null, 0);
    }

    /**
     * A null value removes any cached entry for the key instead of being stored, since Guava
     * caches reject null values.
     */
    @Override
    public void getAthleteBounced(String event, String athleteId, Athlete value) {
        if (value == null) {
            cacheAthlete.invalidate(event + "." + athleteId);
        } else {
            cacheAthlete.put(event + "." + athleteId, value);
        }
    }

    @Override
    public void getAthleteDistanceByChip(String event, String chip, DefaultCallback<AthleteDistance> callback) {
        callback.onFailure(null, 0);
    }

    private AthleteCardResponse cacheAthleteCardGetIfPresent(String id) {
        try {
            return cacheAthleteCard.getIfPresent(id);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void getAthleteCard(String athleteId, String race, DefaultCallback<AthleteCardResponse> callback) {
        AthleteCardResponse item = cacheAthleteCardGetIfPresent(race + "." + athleteId);
        if (item != null)
            callback.onSuccess(item);
        else
            callback.onFailure(null, 0);
    }

    @Override
    public void getAthleteCardBounced(String athleteId, String race, AthleteCardResponse value) {
        // A null card clears both the athlete and the card entry for race.athleteId through
        // invalidateAthlete, not only the card.
        if (value == null) {
            invalidateAthlete(race, athleteId);
        } else {
            cacheAthleteCard.put(race + "." + athleteId, value);
        }
    }

    @Override
    public void getAthletes(String event, DefaultCallback<AthletesResponse> callback) {
        callback.onFailure(null, 0);
    }

    @Override
    public void getAthletes(String race, String filter, DefaultCallback<AthletesResponse> callback) {
        callback.onFailure(null, 0);
    }

    @Override
    public void getTimes(String event, String athleteId, String original,
                         DefaultCallback<HashMap<String, Time>> defaultCallback) {
        defaultCallback.onFailure(null, 0);
    }

    @Override
    public void getRanking(String race, String athleteId, String original,
                           DefaultCallback<HashMap<String, Ranking>> defaultCallback) {
        defaultCallback.onFailure(null, 0);
    }

    @Override
    public void postAthletes(String event, AthletesResponse athleteResponse, DefaultCallback callback) {
        callback.onFailure(null, 0);
    }

    @Override
    public void postAthlete(String athleteId, String dorsal, String event, DefaultCallback<AthletePostResponse> callback) {
        callback.onFailure(null, 0);
    }

    @Override
    public void postEmergency(String race, String dorsal, Location location, DefaultCallback<String> defaultCallback) {
        defaultCallback.onFailure(null, 0);
    }

    @Override
    public void postRetired(String race, String dorsal, DefaultCallback<String> defaultCallback) {
        defaultCallback.onFailure(null, 0);
    }

    @Override
    public void getInscriptionAthletes(String event, String query, DefaultCallback<AthletesResponse> defaultCallback) {
        defaultCallback.onFailure(null, 0);
    }

    @Override
    public void getInscriptionAthleteBirthday(String event, String dorsal, String birthday, DefaultCallback<AthletesResponse> defaultCallback) {
        defaultCallback.onFailure(null, 0);
    }

    @Override
    public void getInscriptionAthleteId(String event, DataAthlete json, DefaultCallback<AthleteIdResponse> defaultCallback) {
        defaultCallback.onFailure(null, 0);
    }

    @Override
    public void postLocation(String dorsal, String race, Location location, DefaultCallback<Boolean> defaultCallback) {
        // Overwrites any earlier location for the same dorsal and race; the callback may be null
        // and is then skipped.
        cacheLocations.put(dorsal + "." + race, location);
        if (defaultCallback != null)
            defaultCallback.onSuccess(true);
    }

    @Override
    public void getLocation(String dorsal, String race, DefaultCallback<Location> defaultCallback) {
        // Built in the same dorsal-then-race order as postLocation, so a location posted for
        // dorsal "7" and race "r1" is found under "7.r1".
        final Location location = cacheLocations.get(dorsal + "." + race);
        if (location != null) {
            defaultCallback.onSuccess(location);
        } else {
            defaultCallback.onFailure(null, 0);
        }
    }

    @Override
    public void get(String key, DefaultCallback<Athlete> callback) {
        callback.onFailure(null, 0);
    }

    @Override
    public void getBitmap(String key, DefaultCallback<Bitmap> callback) {
        callback.onFailure(null, 0);
    }

    @Override
    public void getBitmapBounced(String key, Bitmap bitmap, DefaultCallback callback) {
        // Bitmaps are neither stored nor returned; even the bounce answers with a failure.
        callback.onFailure(null, 0);
    }

    @Override
    public void invalidateAthletes() {
        // Clears athletes and cards but leaves cacheLocations untouched.
        cacheAthlete.invalidateAll();
        cacheAthleteCard.invalidateAll();
    }

    @Override
    public void invalidateAthlete(String raceId, String dorsal) {
        // Builds the same "race.id" key both caches use, so passing the athlete id as dorsal
        // removes what the bounce methods stored.
        cacheAthlete.invalidate(raceId + "." + dorsal);
        cacheAthleteCard.invalidate(raceId + "." + dorsal);
    }
}
