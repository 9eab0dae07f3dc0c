/*
 * Serves inscriptions by combining a cloud store and a disk store. get first checks whether the
 * filters describe a built-in placeholder athlete. If they do, it builds a one-item success
 * response locally without calling the cloud. Otherwise it asks the cloud and turns an OK but
 * empty answer into null. In both cases the response goes to disk.getBounced before the callback.
 * getLocalInscription reads the disk store and yields its first item. putLocalInscription wraps
 * one inscription and hands it to disk.getBounced.
 */
package com.allefen.core_virtual.repository.inscription;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_virtual.datastore.inscription.InscriptionDataStore;
import com.allefen.core_virtual.model.CVResult;
import com.allefen.core_virtual.model.inscription.CVGetStorageResponse;
import com.allefen.core_virtual.model.inscription.CVInscription;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class InscriptionRepository implements IInscriptionRepository {
    private final InscriptionDataStore cloud;
    private final InscriptionDataStore disk;

    public InscriptionRepository(InscriptionDataStore cloud, InscriptionDataStore disk) {
        this.cloud = cloud;
        this.disk = disk;
    }

    @Override
    public void get(String raceId, HashMap<String, String> filters, DefaultCallback<CVGetStorageResponse<CVInscription>> callback) {

        // Empty filters never enter the loop in validatePhantomAthlete, so they also take this
        // placeholder branch. Matching ignores case: {"name":"USER","gender":"Male"} matches.
        if (validatePhantomAthlete(filters)){
            CVGetStorageResponse<CVInscription> inscription = getPhantomEntity(new CVInscription(getPhantomAthleteHash()));
            // The disk store receives the response before the caller is notified.
            disk.getBounced(raceId, filters, inscription);
            callback.onSuccess(inscription);
        }else{
            cloud.get(raceId, filters, new DefaultCallback<CVGetStorageResponse<CVInscription>>(){
                @Override
                public void onSuccess(CVGetStorageResponse<CVInscription> cvGetStorageResponse) {
                    // OK results with null or empty data become null, so disk and caller both get
                    // null rather than an empty list. Non-OK or null responses pass through
                    // unchanged. A non-null response whose getCVResult() is null throws here.
                    if(cvGetStorageResponse != null && cvGetStorageResponse.getCVResult().isOk()
                            && (cvGetStorageResponse.getData() == null || cvGetStorageResponse.getData().size()==0))
                    {
                        cvGetStorageResponse = null;
                    }
                    disk.getBounced(raceId, filters, cvGetStorageResponse);
                    callback.onSuccess(cvGetStorageResponse);
                }

                @Override
                public void onFailure(String errorMessage, int statusCode) {
                    // Failures go straight to the caller; the disk store is not touched.
                    callback.onFailure(errorMessage, statusCode);
                }
            });
        }

    }

    /**
     * Wraps the single inscription in a response with result code 1 and message "OK", mirroring
     * the shape of a cloud reply.
     */
    private CVGetStorageResponse<CVInscription> getPhantomEntity(CVInscription phantomIns) {
        CVGetStorageResponse<CVInscription> phantomEntity = new CVGetStorageResponse<>();
        ArrayList<CVInscription> list = new ArrayList<>();
        list.add(phantomIns);
        phantomEntity.setData(list);
        CVResult result = new CVResult();
        result.setCode(1);
        result.setMessage("OK");
        phantomEntity.setCVResult(result);
        return phantomEntity;
    }

    /**
     * Returns true only when every filter key exists in the placeholder map with a value equal
     * ignoring case. Placeholder keys absent from the filters are ignored. A null filter value for
     * a known key throws NullPointerException at toLowerCase.
     */
    private Boolean validatePhantomAthlete(HashMap<String, String> filters) {
        HashMap<String, String> phantomAthleteHash = getPhantomAthleteHash();

        Boolean phantomUser = true;
        for (Map.Entry<String, String> entry : filters.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (phantomAthleteHash.get(key) == null || !Objects.requireNonNull(phantomAthleteHash.get(key)).toLowerCase().equals(value.toLowerCase())){
                phantomUser = false;
                break;
            }
        }
        return phantomUser;
    }

    /**
     * Builds a fresh map on each call. get uses it both for matching and to construct the
     * placeholder CVInscription.
     */
    private HashMap<String, String> getPhantomAthleteHash() {
        HashMap<String, String> phantomAthleteHash = new HashMap<>();
        phantomAthleteHash.put("name", "user");
        phantomAthleteHash.put("surname", "surname");
        phantomAthleteHash.put("gender", "male");
        phantomAthleteHash.put("document", "12345678Z");
        phantomAthleteHash.put("inscription_code", "12345678Z");
        phantomAthleteHash.put("club", "independent");
        phantomAthleteHash.put("birthdate", "1900-01-01");
        phantomAthleteHash.put("email", "a@a.com");
        phantomAthleteHash.put("phone", "987654321");
        phantomAthleteHash.put("chip", "12345678Z");
        phantomAthleteHash.put("dorsal", "12345678Z");
        phantomAthleteHash.put("event", "event");
        phantomAthleteHash.put("distance", "11223344");
        phantomAthleteHash.put("user_id", "12345678Z");
        phantomAthleteHash.put("id", "12345678Z");
        return phantomAthleteHash;
    }

    @Override
    public void getLocalInscription(String athletePk, DefaultCallback<CVInscription> callback) {
        // Uses an empty filter map, so the disk store is queried by athlete key alone.
        disk.get(athletePk, new HashMap<>(), new DefaultCallback<CVGetStorageResponse<CVInscription>>() {
            @Override
            public void onSuccess(CVGetStorageResponse<CVInscription> cvGetStorage) {
                if (cvGetStorage != null && cvGetStorage.getData() != null) {
                    // Non-null data yields its first item, or null when the list is empty.
                    callback.onSuccess(cvGetStorage.getData().size() != 0 ? cvGetStorage.getData().get(0) : null);
                } else {
                    // A null response or null data becomes a failure with a null message and
                    // status 0.
                    onFailure(null, 0);
                }
            }

            @Override
            public void onFailure(String errorMessage, int statusCode) {
                callback.onFailure(errorMessage, statusCode);
            }
        });
    }

    @Override
    public void putLocalInscription(String athletePk, CVInscription CVInscriptionList) {
        // With a null inscription, getBounced receives a null response; both branches pass null
        // filters, unlike get, which passes the caller's map.
        if (CVInscriptionList != null) {
            CVGetStorageResponse<CVInscription> cvGetStorageResponse = new CVGetStorageResponse<>();
            ArrayList<CVInscription> list = new ArrayList<>();
            list.add(CVInscriptionList);
            cvGetStorageResponse.setData(list);
            disk.getBounced(athletePk, null, cvGetStorageResponse);
        } else {
            disk.getBounced(athletePk, null, null);
        }
    }
}
