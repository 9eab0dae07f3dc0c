package com.allefen.core_virtual.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Debug log that survives the process: each line goes to logcat and to files/cv_permalog.txt;
 * once that file passes MAX_SIZE it becomes cv_permalog.old.txt and a new one is started
 */
public class PermaLog {

    private static final String TAG = "PermaLog";
    private static final String FILE_NAME = "cv_permalog.txt";
    private static final String OLD_FILE_NAME = "cv_permalog.old.txt";
    private static final long MAX_SIZE = 256 * 1024;

    public static synchronized void d(Context context, String message) {
        Log.d(TAG, message);
        if (context == null) return;

        File file = new File(context.getFilesDir(), FILE_NAME);
        if (file.length() > MAX_SIZE) {
            File old = new File(context.getFilesDir(), OLD_FILE_NAME);
            old.delete();
            file.renameTo(old);
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(time + " " + message + "\n");
        } catch (IOException e) {
            Log.e(TAG, "Can't write the log file", e);
        }
    }
}
