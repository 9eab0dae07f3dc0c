/*
 * Declares asynchronous athlete data operations: lookups, rankings, times, distances, location
 * reports, inscriptions and images. Most operations deliver their result through a DefaultCallback
 * instead of returning a value. getLocation instead reports through an
 * AthleteLocationUpdateListener. patchLocation and the two invalidate methods take no callback, so
 * callers learn nothing about their outcome.
 */
package com.allefen.core_copernico.repository.athlete;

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
import com.allefen.core_copernico.service.athlete.AthleteLocationUpdateListener;

import java.util.HashMap;

public interface AthleteRepository {

    void get (String athleteId, DefaultCallback<Athlete> callback);

    void getBitmap(String url, DefaultCallback<Bitmap> callback);

    void getAthletes(String raceId, String category, DefaultCallback<AthletesResponse> callback);

    /**
     * Overload without a category. This interface does not fix how an implementation treats the
     * missing category.
     */
    void getAthletes(String raceId, DefaultCallback<AthletesResponse> callback);

    /**
     * Results arrive as a HashMap keyed by String rather than as a list.
     */
    void getTimes(String eventId, String raceId, String athleteId, DefaultCallback<HashMap<String, Time>> callback);

    void getAthleteDistance(String eventId, String athleteId, DefaultCallback<Double> callback);

    void getAthleteDistanceByChip(String eventId, String chip, DefaultCallback<AthleteDistance> callback);

    void getRanking(String eventId, String race, String name, DefaultCallback<HashMap<String, Ranking>> callback);

    void postRetired(String eventId, String athleteId, DefaultCallback<String> callback);

    void postEmergency(String eventId, String athleteId, Location location, DefaultCallback<String> callback);

    void postLocation(String eventId, String athleteId, Location location, DefaultCallback<Boolean> callback);

    /**
     * Unlike postLocation, this gives no callback, so a failed patch cannot be seen by the caller.
     */
    void patchLocation(String eventId, String athleteId, Location location);

    void getAthleteCard(String eventId, String raceId, DefaultCallback<AthleteCardResponse> callback);

    /**
     * Note the argument order: the athlete comes before the captcha here, but after it in
     * getInscriptionAthleteId.
     */
    void postAthleteInscription(DataAthlete athlete, String captcha, DefaultCallback<AthletePostResponse> callback);

    void deleteAthleteInscription(String id, DefaultCallback<Boolean> callback);

    void getAthleteInscription(String id, DefaultCallback<DataAthlete> callback);

    void getInscriptionAthleteId(String captcha, DataAthlete athlete, DefaultCallback<AthleteIdResponse> callback);

    void getAthlete(String userId, String raceId, DefaultCallback<Athlete> callback);

    void getInscriptionAthletes(String mail, String appId, DefaultCallback<AthletesResponse> callback);

    void getInscriptionAthleteBirthday(String surname1, String surname2, String name, DefaultCallback<AthletesResponse> callback);

    /**
     * Takes a listener instead of a one-shot callback, so an implementation can deliver more than
     * one location update.
     */
    void getLocation(String userId, String raceId, AthleteLocationUpdateListener listener);

    /**
     * Scoped to one user and race, whereas invalidateAnyCache takes no arguments and so covers
     * everything.
     */
    void invalidateAthlete(String userId, String raceId);

    void invalidateAnyCache();
}
