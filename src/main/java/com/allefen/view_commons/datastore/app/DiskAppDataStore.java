/*
 * getAppProfile reads the file for the package and parses it with Gson, while getAppProfileBounced
 * serializes a profile and writes it to the same file, so a later read returns it.
 */
package com.allefen.view_commons.datastore.app;

import android.content.Context;

import com.google.gson.Gson;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.datastore.DiskGenericDataStore;
import com.allefen.view_commons.model.AppProfile;

// Keeps the last app profile on disk as JSON
public class DiskAppDataStore extends DiskGenericDataStore implements IAppDataStore {

    private final Gson gson;

    public DiskAppDataStore(Context context, Gson gson) {
        super(context, "app_profile_", false);
        this.gson = gson;
    }

    @Override
    public void getAppProfile(String packageName, DefaultCallback<AppProfile> callback) {
        // The file is read as a String and parsed inside the callback.
        read(getFile(packageName), new DefaultCallback<String>() {
            @Override
            public void onSuccess(String json) {
                AppProfile profile = null;
                try {
                    profile = gson.fromJson(json, AppProfile.class);
                } catch (Exception ignored) {
                    // An unreadable copy counts as none
                }
                // A null result from Gson or a parse exception both end as onFailure(null, 0), the
                // same shape as a cache miss.
                if (profile != null) {
                    callback.onSuccess(profile);
                } else {
                    callback.onFailure(null, 0);
                }
            }

            @Override
            public void onFailure(String errorMessage, int errorCode) {
                // Read errors are passed on with their original message and code.
                callback.onFailure(errorMessage, errorCode);
            }
        }, String.class);
    }

    @Override
    public void getAppProfileBounced(String packageName, AppProfile appProfile) {
        // Null profiles are skipped, so the last good copy on disk stays in place.
        if (appProfile != null) {
            write(getFile(packageName), gson.toJson(appProfile), String.class);
        }
    }
}
