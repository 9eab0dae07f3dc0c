/*
 * Serves athlete data from local storage: the athlete list lives in the app database, and images
 * live as files in an images folder inside the app cache directory. List reads, list replacement
 * and invalidations are queued on a two-thread pool, so their callbacks run on a worker thread.
 * Image reads and writes run on the caller's thread. Every other operation reports failure at once
 * with a null first argument and zero. List reads succeed only after a non-empty list has been
 * posted, because empty results are reported as failures.
 */
package com.allefen.core_copernico.datastore.athlete;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.google.common.base.Stopwatch;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.datastore.dao.api.model.AthletePostResponse;
import com.allefen.core_copernico.datastore.dao.api.model.AthletesResponse;
import com.allefen.core_copernico.datastore.dao.db.AppDatabase;
import com.allefen.core_copernico.model.Athlete;
import com.allefen.core_copernico.model.AthleteCardResponse;
import com.allefen.core_copernico.model.AthleteDistance;
import com.allefen.core_copernico.model.AthleteIdResponse;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Location;
import com.allefen.core_copernico.model.Ranking;
import com.allefen.core_copernico.model.Time;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DiskAthleteDataStore implements IAthleteDataStore {
    // Variables.
    private File cacheImages;
    private AppDatabase appDatabase;
    /**
     * Two threads, so two queued database tasks can run at the same time; a read queued after
     * postAthletes is not guaranteed to see the finished write.
     */
    private ExecutorService executorService;

    /**
     * Constructor of class.
     * @param context Context.
     * @param appDatabase Database object.
     */
    public DiskAthleteDataStore(Context context, AppDatabase appDatabase) {
        // Get app database.
        this.appDatabase = appDatabase;

        // Folder for cache images.
        this.cacheImages = new File(context.getCacheDir(), "images");

        // Executor service in order to create concurrency or parallelism.
        executorService = Executors.newFixedThreadPool(2);
    }

    /**
     * shutdownNow interrupts running database tasks and drops queued ones; it runs only if the
     * garbage collector finalizes this object, which happens at no fixed time.
     */
    @Override
    protected void finalize() throws Throwable {
        // Destroy executor Service.
        executorService.shutdownNow();

        super.finalize();
    }

    @Override
    public void getAthlete(String id, String athleteId, DefaultCallback<Athlete> callback) {
        // Fails at once on the caller's thread; the database is not consulted for single athletes.
        callback.onFailure(null, 0);
    }

    /**
     * Ignores the given athlete, so nothing is stored for single-athlete reads.
     */
    @Override
    public void getAthleteBounced(String id, String athleteId, Athlete athlete) {

    }

    @Override
    public void getAthleteDistanceByChip(String raceId, String chip, DefaultCallback<AthleteDistance> callback) {
        callback.onFailure(null, 0);
    }

    @Override
    public void getAthletes(String id, final DefaultCallback<AthletesResponse> callback) {
        // Create runnable class.
        executorService.execute(() -> {
            // Watch on catch db data.
            Stopwatch stopwatch = Stopwatch.createStarted();

            try {
                // Find all elements.
                List<DataAthlete> result = appDatabase.dataAthleteModel().findAll();

                // If results doesn't contains elements callback must be failure else success.
                if (result == null || result.size() == 0) {
                    // A null result and an empty table are both reported as failure, so the
                    // callback gets the same failure for "no athletes" as for an error.
                    if (callback != null)
                        callback.onFailure(null, 0);
                }
                else {
                    // Create response object
                    if (callback != null) {
                        AthletesResponse athletesResponse = new AthletesResponse();
                        // The rows are copied into a new ArrayList before being handed to the
                        // callback.
                        athletesResponse.setData(new ArrayList<>(result));

                        callback.onSuccess(athletesResponse);
                    }
                }
            } catch (Exception e) {
                // On fail database access callback back will return failure too.
                if (callback != null)
                    callback.onFailure(null, 0);
            }

            // Elapsed time is logged at debug level under the class's toString, which is "class "
            // plus the full class name; it is always reached because exceptions are caught above.
            stopwatch.stop();
            Log.d(DiskAthleteDataStore.class.toString(), stopwatch.toString());
        });
    }

    @Override
    public void getAthletes(String id, String filter, DefaultCallback<AthletesResponse> callback) {
        // Create runnable class.
        executorService.execute(() -> {
            // Current time.
            Stopwatch stopwatch = Stopwatch.createStarted();

            // Wraps the upper-cased filter in percent signs, e.g. "ana" becomes "%ANA%"; a null
            // filter throws here and the catch below reports it as failure.
            try {
                // Find elements matching the filter.
                List<DataAthlete> result = appDatabase.dataAthleteModel().find("%" + filter.toUpperCase() + "%");

                // If results doesn't contains elements callback must be failure else success.
                if (result == null || result.size() == 0) {
                    if (callback != null)
                        callback.onFailure(null, 0);
                }
                else {
                    // Create response object
                    if (callback != null) {
                        AthletesResponse athletesResponse = new AthletesResponse();
                        athletesResponse.setData(new ArrayList<>(result));

                        callback.onSuccess(athletesResponse);
                    }
                }
            } catch (Exception e) {
                // On fail database access callback back will return failure too.
                if (callback != null)
                    callback.onFailure(null, 0);
            }

            stopwatch.stop();
            Log.d(DiskAthleteDataStore.class.toString(), stopwatch.toString());
        });
    }

    @Override
    public void postAthletes(String id, final AthletesResponse value, final DefaultCallback callback) {
        // Create runnable class.
        executorService.execute(() -> {
            // Current time.
            Stopwatch stopwatch = Stopwatch.createStarted();

            try {
                // Delete all database data and insert new elements.
                appDatabase.dataAthleteModel().deleteAll();
                // deleteAll runs before value.getData() is read, so a null value or null data list
                // leaves the table emptied and then reports failure.
                appDatabase.dataAthleteModel().insert(value.getData().toArray(new DataAthlete[0]));

                // On success the callback receives the same response object that was passed in.
                if (callback != null)
                    callback.onSuccess(value);
            } catch (Exception e) {
                if (callback != null)
                    callback.onFailure(null, 0);
            }

            stopwatch.stop();
            Log.d(DiskAthleteDataStore.class.toString(), stopwatch.toString());
        });
    }

    /**
     * Fire-and-forget: nothing reports completion, and an exception from deleteAll is not caught
     * inside the task.
     */
    @Override
    public void invalidateAthletes() {
        // Create runnable class.
        executorService.execute(() -> appDatabase.dataAthleteModel().deleteAll());
    }

    @Override
    public void getAthleteCard(String raceId, String athleteId, DefaultCallback<AthleteCardResponse> callback) {
        callback.onFailure(null, 0);
    }

    @Override
    public void getAthleteCardBounced(String userId, String athleteId, AthleteCardResponse value) {

    }

    /**
     * This and each following method up to get(token) fail at once on the caller's thread without
     * touching disk or database.
     */
    @Override
    public void postEmergency(String id, String token, Location location, DefaultCallback<String> defaultCallback) {
        defaultCallback.onFailure(null, 0);
    }

    @Override
    public void postRetired(String id, String token, DefaultCallback<String> defaultCallback) {
        defaultCallback.onFailure(null, 0);
    }

    @Override
    public void getTimes(String event, String eventName, String token, DefaultCallback<HashMap<String, Time>> defaultCallback) {
        defaultCallback.onFailure(null, 0);
    }

    @Override
    public void getRanking(String event, String eventType, String eventName, DefaultCallback<HashMap<String, Ranking>> defaultCallback) {
        defaultCallback.onFailure(null, 0);
    }

    @Override
    public void getInscriptionAthletes(String dorsal, String id, DefaultCallback<AthletesResponse> callback) {
        callback.onFailure(null, 0);
    }

    @Override
    public void getInscriptionAthleteBirthday(String idRace, String idDorsal, String birthday, DefaultCallback<AthletesResponse> callback) {
        callback.onFailure(null, 0);
    }

    @Override
    public void getInscriptionAthleteId(String idRace, DataAthlete athlete, DefaultCallback<AthleteIdResponse> defaultCallback) {
        defaultCallback.onFailure(null, 0);
    }

    @Override
    public void postAthlete(String idRace, String dorsalId, String athleteId, DefaultCallback<AthletePostResponse> responseCallback) {
        responseCallback.onFailure(null, 0);
    }

    @Override
    public void postLocation(String event, String eventName, Location location, DefaultCallback<Boolean> callback) {
        callback.onFailure(null, 0);
    }

    @Override
    public void getLocation(String event, String eventName, DefaultCallback<Location> callback) {
        callback.onFailure(null, 0);
    }

    @Override
    public void get(String token, DefaultCallback<Athlete> defaultCallback) {
        defaultCallback.onFailure(null, 0);
    }

    /**
     * Runs on the caller's thread; a null url throws before any try block.
     */
    @Override
    public void getBitmap(String url, DefaultCallback<Bitmap> callback) {
        // Folder.
        this.cacheImages.mkdirs();

        // Path.
        File path = new File(cacheImages, String.valueOf(url.hashCode()));

        // The file name is the decimal url.hashCode(), which may be negative (e.g. "-1234"), and
        // two urls with the same hash share one file.
        if (path.exists()) {
            // decodeFile returns null instead of throwing when the file cannot be decoded, so
            // onSuccess can receive a null bitmap.
            try {
                // Get bitmap.
                Bitmap bitmap = BitmapFactory.decodeFile(path.getAbsolutePath());

                if (callback != null)
                    callback.onSuccess(bitmap);
            } catch (Exception e) {
                e.printStackTrace();

                if (callback != null)
                    callback.onFailure(null, 0);
            }
        }
        else {
            if (callback != null)
                callback.onFailure(null, 0);
        }
    }

    /**
     * Writes the bitmap on the caller's thread to the same hash-named file that getBitmap reads,
     * overwriting any earlier file for that hash.
     */
    @Override
    public void getBitmapBounced(String url, Bitmap value, DefaultCallback callback) {
        // Folder.
        cacheImages.mkdirs();

        // Path.
        File path = new File(cacheImages, String.valueOf(url.hashCode()));

        // FileOutputStream.
        FileOutputStream fileOutputStream = null;

        try {
            fileOutputStream = new FileOutputStream(path);

            // PNG is lossless, so the quality value 100 has no effect; compress returning false is
            // reported as failure, and success passes Boolean true.
            if (value.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)) {
                if (callback != null)
                    callback.onSuccess(true);
            }
            else {
                // Compression failed.
                if (callback != null)
                    callback.onFailure(null, 0);
            }
        } catch (Exception e) {
            // A null bitmap or a file that cannot be opened ends here; when the stream was opened
            // first, the file already exists and may be empty.
            if (callback != null)
                callback.onFailure(null, 0);
        } finally {
            // The stream is flushed and closed after either outcome; errors while closing are
            // ignored because a result has already been reported.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } catch (IOException e) {
                    // There's noting to do in this case.
                }
            }
        }
    }

    @Override
    public void invalidateAthlete(String id, String athleteId) {
        // Deletes by athleteId only; id is not used, and, as with invalidateAthletes, there is no
        // completion callback.
        executorService.execute(() -> appDatabase.dataAthleteModel().delete(athleteId));
    }
}
