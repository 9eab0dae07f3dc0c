/*
 * Declares the athlete operations the app uses: reading athletes, distances, times and rankings
 * for a race identified by a slug, race-day actions such as emergencies and retirement,
 * inscription lookup and management, images, and cache invalidation. Every call that yields data
 * is asynchronous and reports through a DefaultCallback typed to its result, so nothing is
 * returned directly.
 */
package com.allefen.core_copernico.service.athlete;

import android.graphics.Bitmap;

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

public interface AthleteService {

    void getAthlete(String slug, String id, DefaultCallback<Athlete> callback);

    void getAthletes(String slug, DefaultCallback<AthletesResponse> callback);

    /**
     * Same as the slug-only overload, but narrowed by a group id.
     */
    void getAthletes(String slug, String groupId, DefaultCallback<AthletesResponse> callback);

    void getAthleteDistance(String slug, String id, DefaultCallback<Double> callback);

    void getAthleteDistanceByChip(String slug, String idChip, DefaultCallback<AthleteDistance> callback);

    void postEmergency(String apikey, String slug, Location location, DefaultCallback<String> callback);

    void postRetired(String apikey, String slug, DefaultCallback<String> callback);

    /**
     * Times and rankings come back as maps keyed by string rather than as lists.
     */
    void getTimes(String apikey, String slug, String eventId, DefaultCallback<HashMap<String, Time>> callback);

    void getRanking(String apikey, String slug, String eventId, DefaultCallback<HashMap<String, Ranking>> callback);

    void getInscriptionAthletes(String uid, String dorsal, DefaultCallback<AthletesResponse> callback);

    /**
     * Adds a birthdate to the lookup above; all three values are passed as strings.
     */
    void getInscriptionAthleteBirthday(String uid, String dorsal, String birthdate, DefaultCallback<AthletesResponse> callback);

    void getInscriptionAthleteId(String uid, DataAthlete data, DefaultCallback<AthleteIdResponse> callback);

    void postAthleteInscription(DataAthlete data, String email, DefaultCallback<AthletePostResponse> callback);

    void deleteAthleteInscription(String uid, DefaultCallback<Boolean> callback);

    void getAthleteInscription(String email, DefaultCallback<DataAthlete> callback);

    void postLocation(String uid, String path, Location data, DefaultCallback<Boolean> callback);

    void get(String path, DefaultCallback<Athlete> callback);

    void getBitmap(String url, DefaultCallback<Bitmap> callback);

    void getAthleteCard(String apikey, String slug, DefaultCallback<AthleteCardResponse> callback);

    /**
     * Cache controls whose effect lies behind the implementation; the second one names a single
     * athlete by slug and id.
     */
    void invalidateAnyCache();

    void invalidateAthleteCache(String slug, String id);

}
