/*
 * Implements the athlete service as a thin pass-through: each method forwards its arguments
 * unchanged to the athlete repository given at construction and returns at once. The repository
 * delivers the result through the caller's callback. This class adds no caching, threading or
 * error handling of its own, and keeps no state besides that repository.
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
import com.allefen.core_copernico.repository.athlete.AthleteRepository;

import java.util.HashMap;

public class AthleteServiceImpl implements AthleteService {

    /**
     * The only collaborator, assigned once by the constructor; it must be non-null because every
     * method calls it directly.
     */
    private AthleteRepository repository;

    public AthleteServiceImpl(AthleteRepository repository) {
        this.repository = repository;
    }

    @Override
    public void getAthlete(String slug, String id, DefaultCallback<Athlete> callback) {
        repository.getAthlete(slug, id, callback);
    }

    /**
     * Unlike getAthleteDistance below, looks the athlete up by chip id and yields an
     * AthleteDistance object instead of a bare Double.
     */
    @Override
    public void getAthleteDistanceByChip(String slug, String idChip, DefaultCallback<AthleteDistance> callback) {
        repository.getAthleteDistanceByChip(slug, idChip, callback);
    }

    @Override
    public void getAthletes(String slug, DefaultCallback<AthletesResponse> callback) {
        repository.getAthletes(slug, callback);
    }

    @Override
    public void getAthletes(String slug, String groupId, DefaultCallback<AthletesResponse> callback) {
        repository.getAthletes(slug, groupId, callback);
    }

    @Override
    public void getAthleteDistance(String slug, String id, DefaultCallback<Double> callback) {
        repository.getAthleteDistance(slug, id, callback);
    }

    @Override
    public void postEmergency(String apikey, String slug, Location location, DefaultCallback<String> callback) {
        repository.postEmergency(apikey, slug, location, callback);
    }

    @Override
    public void postRetired(String apikey, String slug, DefaultCallback<String> callback) {
        repository.postRetired(apikey, slug, callback);
    }

    /**
     * Both pass the api key, race slug and event id through in that order; the returned maps are
     * keyed by whatever strings the repository supplies.
     */
    @Override
    public void getTimes(String apikey, String slug, String eventId, DefaultCallback<HashMap<String, Time>> callback) {
        repository.getTimes(apikey, slug, eventId, callback);
    }

    @Override
    public void getRanking(String apikey, String slug, String eventId, DefaultCallback<HashMap<String, Ranking>> callback) {
        repository.getRanking(apikey, slug, eventId, callback);
    }

    @Override
    public void getInscriptionAthletes(String uid, String dorsal, DefaultCallback<AthletesResponse> callback) {
        repository.getInscriptionAthletes(uid, dorsal, callback);
    }

    @Override
    public void getInscriptionAthleteBirthday(String uid, String dorsal, String birthdate, DefaultCallback<AthletesResponse> callback) {
        repository.getInscriptionAthleteBirthday(uid, dorsal, birthdate, callback);
    }

    @Override
    public void getInscriptionAthleteId(String uid, DataAthlete data, DefaultCallback<AthleteIdResponse> callback) {
        repository.getInscriptionAthleteId(uid, data, callback);
    }

    @Override
    public void postAthleteInscription(DataAthlete data, String email, DefaultCallback<AthletePostResponse> callback) {
        repository.postAthleteInscription(data, email, callback);
    }

    /**
     * The interface calls this parameter uid; whatever string is given is forwarded as the
     * repository's only key for the deletion.
     */
    @Override
    public void deleteAthleteInscription(String email, DefaultCallback<Boolean> callback) {
        repository.deleteAthleteInscription(email, callback);
    }

    @Override
    public void getAthleteInscription(String email, DefaultCallback<DataAthlete> callback) {
        repository.getAthleteInscription(email, callback);
    }

    /**
     * Takes an id and a path rather than an api key and race, and is separate from
     * AthleteLocationService.postLocation, though both report a Boolean.
     */
    @Override
    public void postLocation(String uid, String path, Location data, DefaultCallback<Boolean> callback) {
        repository.postLocation(uid, path, data, callback);
    }

    /**
     * Fetches an athlete by a raw path instead of by slug and id.
     */
    @Override
    public void get(String path, DefaultCallback<Athlete> callback) {
        repository.get(path, callback);
    }

    @Override
    public void getBitmap(String url, DefaultCallback<Bitmap> callback) {
        repository.getBitmap(url, callback);
    }

    @Override
    public void getAthleteCard(String apikey, String slug, DefaultCallback<AthleteCardResponse> callback) {
        repository.getAthleteCard(apikey, slug, callback);
    }

    @Override
    public void invalidateAnyCache() {
        // Forwards to the repository; nothing here clears state of its own.
        repository.invalidateAnyCache();
    }

    @Override
    public void invalidateAthleteCache(String slug, String id) {
        // Maps onto the repository's invalidateAthlete, so the method names differ between the two
        // layers.
        repository.invalidateAthlete(slug, id);
    }
}
