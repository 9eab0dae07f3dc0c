/*
 * Decides whether the app's package currently has a foreground process, or on older platform
 * levels owns the top activity of the most recent task, and reports true otherwise. Any failure,
 * including a missing activity service, yields true.
 */
package com.allefen.core_sportmaniacs.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.util.List;

public class AppUtils {

    /**
     * Obtiene información del estado de la aplicación
     * Si está comprobación devuelve que sí, puede que la aplicación
     * esté muerta o bien se encuentre mostrando otra aplicación
     *
     * @param context
     * @return devuelve true si está en segundo plano, false si está abierta
     */
    public static boolean isAppIsInBackground(Context context) {
        // Starts as true so a missing activity service, an empty process list or no match all
        // report background.
        boolean isInBackground = true;
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                if (Build.VERSION.SDK_INT > 20) {
                    for (ActivityManager.RunningAppProcessInfo processInfo : am.getRunningAppProcesses()) {
                        // Only processes at foreground importance count; a package listed in
                        // several processes is matched if any one of them qualifies.
                        if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                            for (String activeProcess : processInfo.pkgList) {
                                if (activeProcess.equals(context.getPackageName())) {
                                    isInBackground = false;
                                }
                            }
                        }
                    }
                } else {
                    try {
                        if (Build.VERSION.SDK_INT < 21) {
                            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
                            // With a limit of 1 the first entry is the most recent task, and its
                            // top activity decides; errors here are swallowed, leaving true.
                            ComponentName componentInfo = taskInfo.get(0).topActivity;
                            String packageName = componentInfo.getPackageName();
                            if (packageName.equals(context.getPackageName())) {
                                isInBackground = false;
                            }
                        }

                    } catch (Exception e) {

                    }
                }
            }
        } catch (Exception e) {
            // Errors outside the inner fallback land here and still report background.
            isInBackground = true;
            Log.e(AppUtils.class.toString(), "Error obtaining app status");
        }
        return isInBackground;
    }
}
