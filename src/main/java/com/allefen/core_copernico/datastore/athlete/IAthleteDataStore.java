/*
 * Declares the athlete data operations shared by athlete data stores. Reads and actions report
 * their result through a DefaultCallback, while the "Bounced" variants take a value that is
 * already loaded and have no callback. getAthletes pairs with postAthletes as list read and list
 * replacement, and getBitmap pairs with getBitmapBounced as image read and image write. The
 * invalidate methods drop stored data.
 */
package com.allefen.core_copernico.datastore.athlete;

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

public interface IAthleteDataStore {
    /**
     * Implementations may name these parameters differently; DiskAthleteDataStore calls the first
     * one id.
     */
    void getAthlete(String eventName, String athleteId, DefaultCallback<Athlete> callback);
    void getAthleteBounced(String eventName, String athleteId, Athlete athlete);

    void getAthleteDistanceByChip(String raceId, String chip, DefaultCallback<AthleteDistance> callback);

    void getAthletes(String eventName, DefaultCallback<AthletesResponse> callback);
    void getAthletes(String eventName, String query, DefaultCallback<AthletesResponse> callback);

    /**
     * Raw DefaultCallback, so success may carry any object; the disk store passes back the posted
     * response.
     */
    void postAthletes(String eventName, AthletesResponse value, DefaultCallback callback);

    void getAthleteCard(String athleteId, String userToken, DefaultCallback<AthleteCardResponse> callback);
    void getAthleteCardBounced(String athleteId, String userToken, AthleteCardResponse card);

    void postEmergency(String event, String eventName, Location location, DefaultCallback<String> defaultCallback);

    void postRetired(String event, String eventName, DefaultCallback<String> defaultCallback);

    void getTimes(String event, String eventName, String token, DefaultCallback<HashMap<String, Time>> defaultCallback);

    void getRanking(String event, String eventType, String eventName, DefaultCallback<HashMap<String, Ranking>> defaultCallback);

    void getInscriptionAthletes(String event, String token, DefaultCallback<AthletesResponse> callback);

    void getInscriptionAthleteBirthday(String event, String eventName, String birthday, DefaultCallback<AthletesResponse> callback);

    void getInscriptionAthleteId(String event, DataAthlete athlete, DefaultCallback<AthleteIdResponse> defaultCallback);

    void postAthlete(String idRace, String dorsalId, String athleteId, DefaultCallback<AthletePostResponse> responseCallback);

    void postLocation(String event, String eventName, Location location, DefaultCallback<Boolean> callback);
    void getLocation(String event, String eventName, DefaultCallback<Location> callback);

    void get(String token, DefaultCallback<Athlete> defaultCallback);

    void getBitmap(String url, DefaultCallback<Bitmap> callback);
    /**
     * Raw callback; the disk store signals success with Boolean true.
     */
    void getBitmapBounced(String url, Bitmap value, DefaultCallback callback);

    void invalidateAthletes();
    /**
     * Takes both an id and an athlete id; the disk store uses only athleteId.
     */
    void invalidateAthlete(String id, String athleteId);
}
