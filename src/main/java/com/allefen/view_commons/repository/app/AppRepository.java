/*
 * Declares an asynchronous app profile lookup by package name, answered through a callback.
 */
package com.allefen.view_commons.repository.app;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.view_commons.model.AppProfile;

public interface AppRepository {
    void getAppProfile(String packageName, DefaultCallback<AppProfile> callback);
}
