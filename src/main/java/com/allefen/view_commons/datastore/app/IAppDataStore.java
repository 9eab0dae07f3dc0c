/*
 * Profile store contract: getAppProfile answers through the callback, while getAppProfileBounced
 * hands a fetched profile back for storing.
 */
package com.allefen.view_commons.datastore.app;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.view_commons.model.AppProfile;

public interface IAppDataStore {

    void getAppProfile(String packageName, DefaultCallback<AppProfile> callback);

    void getAppProfileBounced(String packageName, AppProfile appProfile);
}
