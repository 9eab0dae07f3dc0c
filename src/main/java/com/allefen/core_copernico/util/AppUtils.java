/*
 * Reports whether the app's own package is absent from the foreground by asking the
 * ActivityManager: newer API levels scan the running processes, older ones check the top activity
 * of the most recent task. The answer starts as background and only flips on a positive match, so
 * a missing service or any failure returns true.
 */
package com.allefen.core_copernico.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.util.List;

public class AppUtils {
    public static boolean isAppIsInBackground(Context context) {
        boolean isInBackground = true;
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                return isInBackground;
            }
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
                // Any process with IMPORTANCE_FOREGROUND whose pkgList contains our package name
                // is enough.
                for(ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                    if(processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        for(String activeProcess : processInfo.pkgList) {
                            if(activeProcess.equals(context.getPackageName())) {
                                isInBackground = false;
                            }
                        }
                    }
                }
            } else {
                try {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        // Only the most recent task is fetched; its top activity's package is
                        // compared with ours.
                        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
                        ComponentName componentInfo = taskInfo.get(0).topActivity;
                        if (componentInfo.getPackageName().equals(context.getPackageName()))
                            isInBackground = false;
                    }
                } catch(Exception e) {}
            }
        }catch (Exception e){
            // Logged, not rethrown; the flag keeps its last value.
            Log.e(AppUtils.class.toString(), "Error obtaining app status");
        }
        return isInBackground;
    }
}
