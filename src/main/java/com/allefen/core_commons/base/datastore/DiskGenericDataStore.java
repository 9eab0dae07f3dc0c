/*
 * Stores serializable objects as files in the app's cache or files directory, doing each read and
 * write on a two-thread pool. A file's name is a prefix followed by the id's hash code. Access to
 * the same file is serialized through a static map of absolute paths that all instances share.
 * Each task polls until its path is absent, inserts the path, does the I/O through
 * CypherFileSerializable, and removes the path in a finally block. Read results reach the callback
 * on a pool thread.
 */
package com.allefen.core_commons.base.datastore;

import android.content.Context;
import android.util.Log;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.utils.CypherFileSerializable;

import java.io.File;
import java.io.Serializable;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class DiskGenericDataStore {
    private String prefix;
    private Context context;
    private boolean cacheDir = true;
    private ExecutorService executorService;
    /**
     * Shared by every instance and guarded by synchronizing on the map itself; a present key means
     * some task currently holds that file.
     */
    private static final Map<String, Boolean> lockList = new LinkedHashMap<>();

    public DiskGenericDataStore(Context context, String prefix) {
        init(context, prefix, true);
    }

    public DiskGenericDataStore(Context context, String prefix, boolean cacheDir) {
        init(context, prefix, cacheDir);
    }

    private void init(Context context, String prefix, boolean cacheDir) {
        this.context = context;
        this.prefix = prefix;
        this.cacheDir = cacheDir;

        // Two fixed threads with an unbounded queue, so at most two file tasks run at once and
        // further tasks wait in the queue instead of being rejected.
        executorService = new ThreadPoolExecutor(2, 2, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
    }

    @Override
    protected void finalize() throws Throwable {
        // Stops the pool when the store is garbage collected; any tasks still queued are
        // discarded.
        executorService.shutdownNow();
        super.finalize();
    }

    protected File getFile(String id) {
        return getFile(this.prefix, id);
    }

    protected File getFile(String prefix, String id) {
        // Example: prefix "user_" with an id whose hashCode is 42 yields "user_42"; a negative
        // hash code puts a minus sign in the name.
        return new File(this.cacheDir ? this.context.getCacheDir() : this.context.getFilesDir(), prefix + id.hashCode());
    }

    protected boolean isObsolete(File f, long maxAgeInMillis) {
        // A null or missing file counts as obsolete; otherwise it is obsolete once lastModified
        // plus the age has passed, e.g. modified at 1000 with age 500 is obsolete at time 1501.
        return !(f != null && f.exists())
                || (f.lastModified() + maxAgeInMillis < new Date().getTime());
    }

    protected int deleteFiles(String uniqueKey) {
        int deleted = 0;
        File dir = this.cacheDir ? this.context.getCacheDir() : this.context.getFilesDir();
        dir = new File(dir.getAbsolutePath());
        if (dir.isDirectory()) {
            try {
                File[] listOfFiles = dir.listFiles();
                for (File listOfFile : listOfFiles) {
                    // Matches the key anywhere in the name, so any file in the directory
                    // containing it is removed, whatever its prefix; only successful deletes are
                    // counted.
                    if (listOfFile.getName().contains(uniqueKey)
                            && listOfFile.delete()) {
                        deleted++;
                    }
                }
            } catch (Exception e) {
                Log.e(DiskGenericDataStore.class.toString(), "delete: Error deleting files", e);
            }
        }

        return deleted;
    }

    protected <T extends Serializable> void read(final File f, final DefaultCallback<T> defaultCallback, final Class<T> clazz) {
        executorService.execute(() -> {
            // Holding the lock during the read keeps a write to the same file from interleaving
            // with it.
            waitForUnlock(f, true);
            T o = new CypherFileSerializable<>(f, clazz).read();
            try {
                // A null result is reported as onFailure(null, 0); with a null callback the
                // outcome is silently dropped.
                if (o == null) {
                    if (defaultCallback != null) {
                        defaultCallback.onFailure(null, 0);
                    }
                } else if (defaultCallback != null) {
                    defaultCallback.onSuccess(o);
                }
            } finally {
                unlock(f);
            }

        });
    }

    protected <T extends Serializable> void write(final File f, T o, final Class<T> clazz) {
        executorService.execute(() -> {
            waitForUnlock(f, true);
            try {
                new CypherFileSerializable<>(f, clazz).write(o);
            } finally {
                unlock(f);
            }
        });
    }

    protected boolean isFileInternallyLocked(File f) {
        synchronized (lockList) {
            if (lockList.containsKey(f.getAbsolutePath())) {
                return true;
            }
        }
        return false;
    }

    // Polls until no other task holds the file, then optionally takes the lock for it.
    private void waitForUnlock(File f, boolean lockFile) {
        // 500,000 polls of 5 ms each bound the wait to roughly 2500 seconds.
        int maxCheck = 500_000;
        while (maxCheck > 0) {
            if (isFileInternallyLocked(f)) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                maxCheck--;
            } else {
                if (lockFile) {
                    synchronized (lockList) {
                        // Rechecked under the monitor because another thread may take the path
                        // between the unsynchronized check and here; continue retries without
                        // consuming a poll.
                        if (lockList.containsKey(f.getAbsolutePath())) {
                            continue;
                        }
                        lockList.put(f.getAbsolutePath(), true);
                    }
                }
                break;
            }
        }
    }

    private void unlock(File f) {
        synchronized (lockList) {
            if (lockList.containsKey(f.getAbsolutePath())) {
                lockList.remove(f.getAbsolutePath());
            }
        }
    }
}
