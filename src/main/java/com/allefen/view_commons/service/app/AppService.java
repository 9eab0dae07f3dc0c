/*
 * Declares the app-level operations: asynchronous fetches of the app profile, deprecation status,
 * feedback snapshot, race home, action descriptors, permission bindings, config and assets, each
 * answered through a DefaultCallback. Three synchronous helpers cover watermarks, brand lookup and
 * colour formatting.
 */
package com.allefen.view_commons.service.app;

import android.content.Context;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_proxy.model.race.CVActionBinding;
import com.allefen.core_proxy.model.race.CVActionDescriptor;
import com.allefen.core_proxy.model.race.CVAppConfig;
import com.allefen.core_proxy.model.race.CVBrand;
import com.allefen.core_proxy.model.race.CVRaceHome;
import com.allefen.view_commons.model.AppAssets;
import com.allefen.view_commons.model.AppProfile;
import com.allefen.view_commons.model.FeedbackReport;

import java.util.List;

public interface AppService {

    void getAppProfile(DefaultCallback<AppProfile> callback);
    String getWatermark(String urlWatermark);
    void checkDeprecatedVersion(String packageId, DefaultCallback<Boolean> callback);
    void getFeedbackReportSnapshot(Context context, DefaultCallback<FeedbackReport> callback);
    void getRaceRaceHome(String idRace, String includeSelections, DefaultCallback<CVRaceHome> callback);
    /**
     * The caller is identified by device id and race id, together with the fbid and gplus values,
     * and the result arrives as a list.
     */
    void getRaceActionDescriptors(String idDevice, String idRace, String fbid, String gplus, DefaultCallback<List<CVActionDescriptor>> callback);
    void havePermission(String fbid, String action, String actionType, DefaultCallback<CVActionBinding> callback);
    void getAppConfig(String idRace, String version, DefaultCallback<CVAppConfig> callback);
    /**
     * The APK certificate strings are passed as an array alongside the race id.
     */
    void getRaceAppAssets(String[] certificateAPK, String idRace, DefaultCallback<AppAssets> callback);

    /**
     * Unlike the callback-based methods above, this and colorToString return their result
     * directly.
     */
    CVBrand getBrand(List<CVBrand> brands, String id, boolean showLog);
    String colorToString(int color);
}
