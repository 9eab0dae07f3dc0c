/*
 * Keeps the state of the current run on disk: the track's items are appended one per line to a
 * text file, and its info, status, payload and pending-upload list are stored as encrypted
 * serialized objects. Every public method runs under one static lock and goes through a static
 * cache keyed by absolute file path. Once a file has been read, its cached value is served, and
 * disk is touched again only on writes. startTrack resets the info and items for a new run.
 */
package com.allefen.core_virtual.datastore.tracking;

import android.content.Context;
import android.util.Log;

import com.allefen.core_commons.base.utils.CypherFileSerializable;
import com.allefen.core_virtual.model.CVTrackingStatus;
import com.allefen.core_virtual.model.tracking.CVTrackItem;
import com.allefen.core_virtual.model.tracking.CVTrackList;
import com.allefen.core_virtual.model.tracking.CVTrackingPayload;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Tracking state kept in files/cv_tracking/ (track items one per line, the rest as encrypted objects),
 * with a process-wide copy in memory: every instance over the same directory shares it.
 */
public class TrackingDiskCachedDataStore implements TrackingDataStore {

    /**
     * Subdirectory of the app's files dir. It is created on the first write, not in the
     * constructor.
     */
    private static final String DIR = "cv_tracking";
    private static final String FILE_ITEMS = "items.txt";
    private static final String FILE_INFO = "info";
    private static final String FILE_STATUS = "status";
    private static final String FILE_PAYLOAD = "payload";
    private static final String FILE_PENDING = "pending";

    /**
     * Static, so it orders calls across every instance of this class, not just one. All access to
     * CACHE happens while holding it.
     */
    private static final Object LOCK = new Object();
    /**
     * Maps an absolute file path to the last value read or written there. Whatever the first read
     * returned, even null, stays cached, because read checks containsKey rather than the value.
     */
    private static final Map<String, Object> CACHE = new HashMap<>();

    private final File dir;

    /**
     * Only computes the directory path; nothing is read until a method needs it.
     */
    public TrackingDiskCachedDataStore(Context context) {
        this.dir = new File(context.getFilesDir(), DIR);
    }

    @Override
    public CVTrackList getAll() {
        synchronized (LOCK) {
            // getInfo already returns a copy, so setting items on it leaves the cached info
            // untouched. The items are copied as well, so later appends do not show up in the
            // returned track.
            CVTrackList info = getInfo();
            if (info == null) return null;
            info.setItems(new ArrayList<>(items()));
            return info;
        }
    }

    @Override
    public CVTrackList getInfo() {
        synchronized (LOCK) {
            CVTrackList info = read(FILE_INFO, CVTrackList.class);
            // Returns a fresh CVTrackList so callers can change its fields without altering the
            // cached one. Its items list is still the cached one's, not a copy.
            return info == null ? null : copy(info);
        }
    }

    @Override
    public CVTrackingStatus getCurrentStatus() {
        synchronized (LOCK) {
            CVTrackingStatus status = read(FILE_STATUS, CVTrackingStatus.class);
            // A missing status reads as IDLE rather than null.
            return status == null ? CVTrackingStatus.IDLE : status;
        }
    }

    @Override
    public void setCurrentStatus(CVTrackingStatus status) {
        synchronized (LOCK) {
            // Writing null caches null, which getCurrentStatus then answers as IDLE.
            write(FILE_STATUS, status, CVTrackingStatus.class);
        }
    }

    @Override
    public void startTrack(long utcStart) {
        synchronized (LOCK) {
            CVTrackList info = new CVTrackList();
            // Start and end both equal utcStart, so the new track has zero duration until its info
            // is saved again.
            info.setUtc_start(utcStart);
            info.setUtc_end(utcStart);
            info.setDistanceProgress(-1);
            write(FILE_INFO, info, CVTrackList.class);

            File f = file(FILE_ITEMS);
            // The result of delete is ignored. Either way the cache then holds an empty list, so
            // items() returns it without reading the file.
            f.delete();
            CACHE.put(f.getAbsolutePath(), new ArrayList<CVTrackItem>());
        }
    }

    @Override
    public void addTrackItem(CVTrackItem item) {
        synchronized (LOCK) {
            // Loads the cached list before appending. Loading after the append would read the new
            // line from the file and then add the same item again.
            ArrayList<CVTrackItem> items = items();
            File f = file(FILE_ITEMS);
            dir.mkdirs();
            try (FileWriter writer = new FileWriter(f, true)) {
                // One line per item from toString, which the CVTrackItem(String) constructor
                // parses back in items().
                writer.write(item.toString() + "\n");
            } catch (IOException e) {
                // A failed write is only logged. The item is still added to the cache, so it stays
                // visible in memory but is missing on disk.
                Log.e(TrackingDiskCachedDataStore.class.toString(), "addTrackItem: " + f, e);
            }
            items.add(item);
        }
    }

    @Override
    public void setInfo(CVTrackList info) {
        synchronized (LOCK) {
            // Copies first so that clearing items does not clear the caller's list. Items live
            // only in the text file, never in the stored info.
            CVTrackList stored = copy(info);
            stored.setItems(null);
            write(FILE_INFO, stored, CVTrackList.class);
        }
    }

    @Override
    public CVTrackingPayload getTrackingPayload() {
        synchronized (LOCK) {
            // Null when no payload has been saved. Otherwise this is the cached object itself,
            // shared with every caller.
            return read(FILE_PAYLOAD, CVTrackingPayload.class);
        }
    }

    @Override
    public void setTrackingPayload(CVTrackingPayload payload) {
        synchronized (LOCK) {
            write(FILE_PAYLOAD, payload, CVTrackingPayload.class);
        }
    }

    @Override
    public ArrayList<PendingTrack> getPendingTracks() {
        synchronized (LOCK) {
            // Returns a new list, so adding or removing entries does not touch the stored one; the
            // PendingTrack objects themselves are shared.
            return new ArrayList<>(pending());
        }
    }

    @Override
    public void addPendingTrack(PendingTrack track) {
        synchronized (LOCK) {
            // pending() returns the cached list itself, so it is changed in place and then written
            // back whole.
            ArrayList<PendingTrack> list = pending();
            // Duplicates are not checked; adding the same run twice keeps two entries.
            list.add(track);
            savePending(list);
        }
    }

    @Override
    public void updatePendingTrack(PendingTrack track) {
        synchronized (LOCK) {
            ArrayList<PendingTrack> list = pending();
            // Every entry of the same run, as isOf decides by race slug, event id and start time,
            // is replaced, not just the first. If none matches, the list is written back unchanged
            // and the track is not added.
            for (int i = 0; i < list.size(); i++) {
                // A null payload on the given track makes isOf false for every entry, so nothing
                // is replaced.
                if (list.get(i).isOf(track.getPayload())) {
                    list.set(i, track);
                }
            }
            savePending(list);
        }
    }

    @Override
    public void removePendingTrack(PendingTrack track) {
        synchronized (LOCK) {
            ArrayList<PendingTrack> list = pending();
            // Walks backwards so that removing index i does not shift entries not yet visited. For
            // example, with matches at 0, 1 and 2 it removes 2, then 1, then 0.
            for (int i = list.size() - 1; i >= 0; i--) {
                // Matches the very same object or any entry of the same run, so a track is still
                // found by identity even when its payload is null.
                if (list.get(i) == track || list.get(i).isOf(track.getPayload())) {
                    list.remove(i);
                }
            }
            savePending(list);
        }
    }

    private File file(String name) {
        return new File(dir, name);
    }

    /**
     * Reads the file only the first time its path is asked for. After that the cached object
     * itself is returned, so callers share it and can change it.
     */
    @SuppressWarnings("unchecked")
    private <T extends Serializable> T read(String name, Class<T> clazz) {
        File f = file(name);
        String key = f.getAbsolutePath();
        if (!CACHE.containsKey(key)) {
            CACHE.put(key, new CypherFileSerializable<>(f, clazz).read());
        }
        return (T) CACHE.get(key);
    }

    /**
     * Writes to disk first, then caches the very object passed in, so later reads return that
     * instance and not a copy. mkdirs is needed because the directory may not exist yet.
     */
    private <T extends Serializable> void write(String name, T o, Class<T> clazz) {
        File f = file(name);
        dir.mkdirs();
        new CypherFileSerializable<>(f, clazz).write(o);
        CACHE.put(f.getAbsolutePath(), o);
    }

    @SuppressWarnings("unchecked")
    private ArrayList<CVTrackItem> items() {
        File f = file(FILE_ITEMS);
        String key = f.getAbsolutePath();
        // Unlike read, a null entry here means not loaded yet, so a list is always built, cached
        // and returned.
        ArrayList<CVTrackItem> items = (ArrayList<CVTrackItem>) CACHE.get(key);
        if (items == null) {
            items = new ArrayList<>();
            if (f.exists()) {
                try (BufferedReader reader = new BufferedReader(new FileReader(f))) {
                    for (String line; (line = reader.readLine()) != null; ) {
                        try {
                            // Any exception from parsing a line skips only that line; the rest of
                            // the file is still loaded.
                            items.add(new CVTrackItem(line));
                        } catch (Exception e) {
                            // A line cut short by a crash is skipped
                        }
                    }
                } catch (IOException e) {
                    // On a read error, the items read so far are kept and cached, so the file is
                    // not read again while that cache entry lasts.
                    Log.e(TrackingDiskCachedDataStore.class.toString(), "items: " + f, e);
                }
            }
            CACHE.put(key, items);
        }
        return items;
    }

    @SuppressWarnings("unchecked")
    private ArrayList<PendingTrack> pending() {
        // The raw ArrayList class is passed to the serializer, and its elements are cast to
        // PendingTrack without a check.
        ArrayList<PendingTrack> list = read(FILE_PENDING, ArrayList.class);
        // An absent list becomes a new empty one, which is not cached until savePending writes it.
        return list == null ? new ArrayList<>() : list;
    }

    private void savePending(ArrayList<PendingTrack> list) {
        write(FILE_PENDING, list, ArrayList.class);
    }

    /**
     * Copies the scalar fields one by one and shares the items list. Any field added to
     * CVTrackList must also be copied here, or copies and stored info will lose it.
     */
    private static CVTrackList copy(CVTrackList info) {
        CVTrackList copy = new CVTrackList();
        copy.setUtc_start(info.getUtc_start());
        copy.setUtc_end(info.getUtc_end());
        copy.setDistance(info.getDistance());
        copy.setAthleteId(info.getAthleteId());
        copy.setAffinity(info.getAffinity());
        copy.setDistanceProgress(info.getDistanceProgress());
        copy.setItems(info.getItems());
        return copy;
    }
}
