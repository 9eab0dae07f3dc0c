/*
 * Implements AppService over an app-profile repository, a race service and a user service, all
 * through asynchronous DefaultCallback results. The app profile, looked up by package name, drives
 * the deprecated-version check and the per-race visual assets; the assets are cached in one slot
 * keyed by race id plus language, and missing colours are filled from resources. The race app
 * config drives the race home, the brand list and the action-binding checks. For those checks, a
 * stored binding key is read from the user service, replaced by a random key when absent, and its
 * descriptors are matched by target, race and event. getAppConfig turns every failure into a
 * default config, so code chained after it always gets a config. Feedback reports are built
 * synchronously from device and package data.
 */
package com.allefen.view_commons.service.app;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import androidx.core.content.ContextCompat;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.EmptyDefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.ConnectionUtil;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_proxy.model.race.CVActionBinding;
import com.allefen.core_proxy.model.race.CVActionDescriptor;
import com.allefen.core_proxy.model.race.CVAppConfig;
import com.allefen.core_proxy.model.race.CVAppRaceResponse;
import com.allefen.core_proxy.model.race.CVBrand;
import com.allefen.core_proxy.model.race.CVRaceHome;
import com.allefen.core_proxy.service.race.CVRaceService;
import com.allefen.core_sportmaniacs.model.user.User;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.R;
import com.allefen.view_commons.model.AppAssets;
import com.allefen.view_commons.model.AppProfile;
import com.allefen.view_commons.model.FeedbackReport;
import com.allefen.view_commons.model.ReportDeviceInfo;
import com.allefen.view_commons.repository.app.AppRepository;
import com.allefen.view_commons.service.AnalyticsService;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AppServiceImpl implements AppService {

    /**
     * Collaborators set once in the constructor; context supplies the package name used as the
     * profile key, and it supplies the resource colours.
     */
    private final Context context;
    private final AppRepository appRepository;
    private final AnalyticsService analyticsService;
    private final CVRaceService raceService;
    private final AppUserService appUserService;

    public AppServiceImpl(
            Context context,
            AppRepository appRepository,
            AnalyticsService analyticsService,
            CVRaceService raceService,
            AppUserService appUserService) {
        this.context = context;
        this.appRepository = appRepository;
        this.analyticsService = analyticsService;
        this.raceService = raceService;
        this.appUserService = appUserService;
    }

    /**
     * Compares integer version strings. A null or unparseable current counts as greater (1), and
     * an unparseable minimum counts as lower (-1), so -1 results only when both parse and current
     * is lower. Example: "12" vs "15" gives -1; "1.2" vs "15" gives 1 because "1.2" fails to
     * parse.
     */
    private int compareVersions(String current, String minimum) {
        if (current == null && minimum == null) {
            return 0;
        } else if (current == null) {
            return 1;
        } else if (minimum == null) {
            return -1;
        }
        Integer v1, v2;
        try {
            v1 = Integer.parseInt(current);
        } catch (Exception ex) {
            return 1;
        }
        try {
            v2 = Integer.parseInt(minimum);
        } catch (Exception ex) {
            return -1;
        }
        return Integer.compare(v1, v2);
    }

    @Override
    public void checkDeprecatedVersion(String versionName, DefaultCallback<Boolean> callback) {
        appRepository.getAppProfile(context.getPackageName(), new DefaultCallback<AppProfile>() {
            @Override
            public void onSuccess(AppProfile ap) {
                // Without a profile or a minimum version, the app is treated as not deprecated.
                if (ap == null || ap.getMin_version() == null) {
                    callback.onSuccess(false);
                    return;
                }
                // True only when compareVersions returns -1, so null or non-numeric version names
                // are never reported as deprecated.
                callback.onSuccess(
                        compareVersions(versionName, ap.getMin_version()) == -1
                );
            }

            @Override
            public void onFailure(String error, int code) {
                callback.onFailure(error, code);
            }
        });
    }

    @Override
    public void getAppProfile(DefaultCallback<AppProfile> callback) {
        appRepository.getAppProfile(context.getPackageName(), callback);
    }

    @Override
    public void getAppConfig(String raceId, String lang, DefaultCallback<CVAppConfig> callback) {
        raceService.getRace(raceId, lang, new DefaultCallback<CVAppRaceResponse>() {
            @Override
            public void onSuccess(CVAppRaceResponse value) {
                // Any missing response, a response rejected by isOk(true) or a missing app_config
                // is routed to this callback's own onFailure, which answers with a default config.
                if (value == null || !value.isOk(true) || value.getData().getApp_config() == null) {
                    onFailure(null, 0);
                    return;
                }
                // A null brand list is replaced by a list that may hold a resource-based default
                // brand; a non-null list is left as is.
                value.getData().getApp_config().setBrands(fixDefaultBrand(value.getData().getApp_config().getBrands()));
                callback.onSuccess(value.getData().getApp_config());
            }

            @Override
            public void onFailure(String error, int code) {
                // Failure is reported as success with an empty config, so callers of getAppConfig
                // never see onFailure.
                CVAppConfig ca = new CVAppConfig();
                ca.setBrands(fixDefaultBrand(null));
                callback.onSuccess(ca);
            }
        });
    }

    @Override
    public void getRaceRaceHome(String raceId, String lang, DefaultCallback<CVRaceHome> callback) {
        getAppConfig(raceId, lang, new DefaultCallback<CVAppConfig>() {
            @Override
            public void onSuccess(CVAppConfig value) {
                // A config without race_home becomes onFailure(null, 0), the only failure this
                // chain can produce, because getAppConfig itself never fails.
                if (value == null || value.getRace_home() == null) {
                    onFailure(null, 0);
                    return;
                }
                callback.onSuccess(value.getRace_home());
            }

            @Override
            public void onFailure(String error, int code) {
                callback.onFailure(error, code);
            }
        });
    }

    /**
     * Single-entry cache; the key is the cached assets' race id concatenated with the language.
     */
    private AppAssets lastAppAssets = null;
    private String lastAppAssetsId = null;
    @Override
    public void getRaceAppAssets(String[] reserveIds, String lang, DefaultCallback<AppAssets> callback) {
        for (String reserveId : reserveIds) {
            // A cache hit occurs when any reserve id plus lang equals the stored key. Example: ids
            // {"a","b"}, lang "en" and stored key "ben" return the cached assets without a fetch.
            if (StringUtils.isEqual(reserveId + lang, lastAppAssetsId)) {
                callback.onSuccess(lastAppAssets);
                return;
            }
        }
        getRaceAppAssetsAndMix(reserveIds, new DefaultCallback<AppAssets>() {
            @Override
            public void onSuccess(AppAssets value) {
                // The value is always stored; the key is only updated for non-null assets.
                lastAppAssets = value;
                if (lastAppAssets != null) {
                    lastAppAssetsId = lastAppAssets.getRace_id() + lang;
                }
                callback.onSuccess(value);
            }

            @Override
            public void onFailure(String error, int code) {
                callback.onFailure(error, code);
            }
        });
    }

    /**
     * Picks, from the profile's asset list, the last entry whose race id equals any of the given
     * ids, then completes it with fixAppAssets. When nothing matches, the result is null, so
     * fixAppAssets builds a full default set.
     */
    private void getRaceAppAssetsAndMix(String[] raceIds, DefaultCallback<AppAssets> callback) {
        appRepository.getAppProfile(context.getPackageName(), new DefaultCallback<AppProfile>() {
            @Override
            public void onSuccess(AppProfile ap) {
                AppAssets result = null;
                // A null profile also yields defaults; a profile with a null asset list leaves
                // result null, which has the same effect.
                if (ap == null) {
                    result = new AppAssets();
                } else if (ap.getAppAssets() != null) {
                    for (AppAssets aa: ap.getAppAssets()) {
                        for (String raceId: raceIds) {
                            if (StringUtils.isEqual(aa.getRace_id(), raceId)) {
                                result = aa;
                            }
                        }
                    }
                }
                result = fixAppAssets(result);
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(String error, int code) {
                callback.onFailure(error, code);
            }
        });
    }

    /**
     * Returns a uniformly random key of the action-binding map, found by walking keySet until the
     * random index is reached; returns null when the map is null or empty.
     */
    private String pickActionBinding(String config, CVAppConfig appConfig) {
        if (appConfig == null || appConfig.getAction_bindings() == null || appConfig.getAction_bindings().size() <= 0) {
            return null;
        }
        int index = new Random().nextInt(appConfig.getAction_bindings().size());
        int countOfIte = 0;
        for(String key: appConfig.getAction_bindings().keySet()){
            if (index == countOfIte) {
                return key;
            }
            ++countOfIte;
        }
        // Reached only if the walk ends before the index; it falls back to the first key.
        return appConfig.getAction_bindings().keySet().iterator().next();
    }

    /**
     * Returns true when descriptor ad grants the action. For "leads", a user already asked for
     * leads gets false; otherwise, when binding leads are listed, it returns true for no user or
     * when any listed User field is empty. "tpv" and unknown binds give false. "carrier" gives
     * true only when the current carrier is absent from the binding's semicolon list.
     */
    private boolean testPermission(CVActionBinding ab, CVActionDescriptor ad, User user, String carrier) {
        if ("leads".equals(ad.getBind())) {
            // Blocks the calling thread until askedForLeads delivers a value; a failed call sets
            // its value, possibly null, which is not TRUE and so does not block the lead request.
            FutureValue<Boolean> fvAAL = new FutureValue<>();
            appUserService.askedForLeads(user == null?"":user.getEmail(), new UnifiedDefaultCallback<Boolean>() {
                @Override
                public void onResult(boolean success, Boolean value, String errorMessage, int code) {
                    fvAAL.set(value);
                }
            });
            if (Boolean.TRUE.equals(fvAAL.waitForValue())) {
                return false;
            }
            if (ab.getLeads() != null) {
                if (user == null) {
                    return true;
                }
                for (int i = 0; i < ab.getLeads().size(); i++) {
                    try {
                        // Builds a getter name by capitalising the field, e.g. "phone" becomes
                        // getPhone, and invokes it by reflection; a missing getter or a non-String
                        // result throws and that field is skipped.
                        String fieldValue = (String) User.class.getMethod("get" + ab.getLeads().get(i).substring(0, 1).toUpperCase() + ab.getLeads().get(i).substring(1)).invoke(user);
                        if (StringUtils.isEmpty(fieldValue)) {
                            return true;
                        }
                    } catch (Exception ex) {
                        // Nothing -> proceed evaluating the next field
                    }
                }
            }
        } else if ("tpv".equals(ad.getBind())) {
            return false;
        } else if ("carrier".equals(ad.getBind())) {
            // Carrier match is case-insensitive. Example: list "a;B" and carrier "b" match, so the
            // result is false; carrier "c" gives true; a null list gives true.
            String carriers[] = ab.getCarrier() == null?new String[0]: ab.getCarrier().split(";");
            boolean accept = false;
            if (carrier != null) {
                carrier = carrier.toUpperCase();
            }
            for (int i = 0; i < carriers.length; i++) {
                if (StringUtils.isEqual(carrier, carriers[i].toUpperCase())) {
                    accept = true;
                    break;
                }
            }
            return !accept;
        }
        return false;
    }

    /**
     * One-shot holder that lets a thread wait for a value delivered by a callback; set wakes every
     * waiter.
     */
    private static class FutureValue<T> {
        private T value;
        private boolean hasValue;
        private final Object lockObject = new Object();

        public void set(T v) {
            synchronized (lockObject) {
                value = v;
                hasValue = true;
                lockObject.notifyAll();
            }
        }

        public T waitForValue() {
            synchronized (lockObject) {
                // Loops so that a wakeup without set keeps waiting.
                while (!hasValue) {
                    try {
                        // An interrupt ends the wait and returns whatever value is held, null if
                        // none was set.
                        lockObject.wait();
                    } catch (InterruptedException ex) {
                        // Nothing
                        return value;
                    }
                }
                return value;
            }
        }
    }

    /**
     * Keeps a stored binding key that exists in the config. Otherwise it picks a random key, hands
     * it to the user service and reports it to analytics. It expects a non-null binding map and
     * may return null when the map is empty.
     */
    private String ensureActionBinding(String lmc, CVAppConfig appConfig) {
        if (StringUtils.isEmpty(lmc) || !appConfig.getAction_bindings().containsKey(lmc)) {
            lmc = pickActionBinding(lmc, appConfig);
            appUserService.actionBindingPicked(lmc, new EmptyDefaultCallback<>());
            analyticsService.leadModeChosen(context.getPackageName(), lmc);
        }
        return lmc;
    }

    // return own.actions.target is action_target && testPermission() ?
    private void havePermission(String carrier, String action_target, String lmc, User user, CVAppConfig appConfig, DefaultCallback<CVActionBinding> callback) {
        // Completes with the binding ab when one of its descriptors targets action_target and
        // passes testPermission, and with null in every other case; it never calls onFailure.
        lmc = ensureActionBinding(lmc, appConfig);
        CVActionBinding ab = appConfig.getAction_bindings().get(lmc);
        if (ab != null && ab.getActions() != null) {
            for (int i = 0; i < ab.getActions().size(); i++) {
                CVActionDescriptor ad = ab.getActions().get(i);
                if (ad != null && StringUtils.isEqual(ad.getTarget(), action_target) && testPermission(ab, ad, user, carrier)) {
                    callback.onSuccess(ab);
                    return;
                }
            }
        }
        callback.onSuccess(null);
    }

    /**
     * Chains app config, logged user, stored binding key and network operator name, then decides.
     * The user lookup's success flag is ignored, so the user may be null.
     */
    @Override
    public void havePermission(String raceId, String lang, String action_target, DefaultCallback<CVActionBinding> callback) {
        getAppConfig(raceId, lang, new UnifiedDefaultCallback<CVAppConfig>() {
            @Override
            public void onResult(boolean success, CVAppConfig appConfig, String errorMessage, int code) {
                appUserService.loggedUser(new UnifiedDefaultCallback<User>() {
                    @Override
                    public void onResult(boolean success, User value, String errorMessage, int code) {
                        // Without any action bindings, no permission is granted and the result is
                        // null.
                        if (appConfig == null || appConfig.getAction_bindings() == null || appConfig.getAction_bindings().size() == 0) {
                            callback.onSuccess(null);
                            return;
                        }
                        appUserService.actionBindingSelected(new EmptyDefaultCallback<String>() {
                            @Override
                            public void onSuccess(String lmc) {
                                // The network operator name is what testPermission compares
                                // against the binding's carrier list.
                                String carrier = ConnectionUtil.getNetworkOperatorName(context);
                                havePermission(carrier, action_target, lmc, value, appConfig, callback);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * A descriptor matches when both its race id and event id equal the given ones under
     * StringUtils.isEqual.
     */
    private boolean isGoodActionDescriptor(CVActionDescriptor descriptor, String raceId, String externalEventId) {
        return descriptor != null && StringUtils.isEqual(descriptor.getRaceId(), raceId) && StringUtils.isEqual(descriptor.getEventId(), externalEventId);
    }

    // return own.actions.target is action_target
    private List<CVActionDescriptor> getRaceActionBindingsOfAppProfile(CVActionBinding ab, String action_target, String raceId, String externalEventId) {
        // Always returns a list, empty for a null binding or null actions, holding the descriptors
        // with the given target whose race and event ids match.
        List<CVActionDescriptor> result = new ArrayList<>();
        if (ab == null || ab.getActions() == null) {
            return result;
        }
        for (CVActionDescriptor actionDescriptor : ab.getActions()) {
            if (actionDescriptor != null && StringUtils.isEqual(actionDescriptor.getTarget(), action_target) && isGoodActionDescriptor(actionDescriptor, raceId, externalEventId)) {
                result.add(actionDescriptor);
            }
        }
        return result;
    }

    @Override
    public void getRaceActionDescriptors(String raceId, String externalEventId, String lang, String action_target, DefaultCallback<List<CVActionDescriptor>> callback) {
        getAppConfig(raceId, lang, new UnifiedDefaultCallback<CVAppConfig>() {
            @Override
            public void onResult(boolean success, CVAppConfig appConfig, String errorMessage, int code) {
                // Only a null config can reach this branch, because getAppConfig always reports
                // success.
                if (!success || appConfig == null) {
                    callback.onFailure(errorMessage, code);
                    return;
                }
                appUserService.actionBindingSelected(new EmptyDefaultCallback<String>() {
                    @Override
                    public void onSuccess(String value) {
                    try {
                            String lmc = ensureActionBinding(value, appConfig);
                            List<CVActionDescriptor> result = getRaceActionBindingsOfAppProfile(appConfig.getAction_bindings().get(lmc), action_target, raceId, externalEventId);
                            // When no descriptor matches this race and event, a second pass uses
                            // null ids, which selects descriptors that pass isGoodActionDescriptor
                            // with null race and event ids.
                            if (result.size() == 0) {
                                result = getRaceActionBindingsOfAppProfile(appConfig.getAction_bindings().get(lmc), action_target, null, null);
                            }
                            callback.onSuccess(result);
                        } catch (Exception ex) {
                            callback.onFailure(null, 0);
                        }
                    }
                });
            }
        });
    }


    private String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Avoids repeating the maker. Example: maker "Acme" with model "Acme X1" gives "Acme X1",
        // and model "X1" gives "Acme X1".
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }

    private String getAvailableRam(Context context) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        // Bytes to MiB (2^20). Example: 2 GiB available of 4 GiB total gives "2048.0 Mb / 50.0%".
        double availableMegs = mi.availMem / 1048576.0;
        double percentAvail = -1d;
        try {
            // If this line throws, the percentage stays -1.
            percentAvail = mi.availMem / (double) mi.totalMem * 100f;
        } catch (Exception ex) {
            // Nothing
        }
        return availableMegs + " Mb / " + percentAvail + "%";
    }

    private ReportDeviceInfo getDeviceInfo(Context context) {
        ReportDeviceInfo deviceInfo = new ReportDeviceInfo();
        deviceInfo.setSystem_version("Android " + Build.VERSION.SDK_INT);
        deviceInfo.setDevice_name(getDeviceName());
        deviceInfo.setRam(getAvailableRam(context));
        deviceInfo.setFree_disk_space(getAvailableDisk());
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // getLongVersionCode exists from API 28 (P); older releases use the int versionCode
            // field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                deviceInfo.setApp_version(packageInfo.versionName + " (" + packageInfo.getLongVersionCode() + ")");
            } else {
                deviceInfo.setApp_version(packageInfo.versionName + " (" + packageInfo.versionCode + ")");
            }
        } catch (PackageManager.NameNotFoundException ex) {
            // If the package is not found, app_version stays unset and the report is still
            // returned.
            ex.printStackTrace();
        }
        return deviceInfo;
    }

    private String getAvailableDisk() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getAbsolutePath());
        try {
            // Available blocks times block size gives bytes, and integer division by 2^20
            // truncates to whole MiB. Example: 1,500,000 blocks of 4096 bytes is 6,144,000,000
            // bytes, which gives "5859 Mb".
            return (statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong()) / 0x100000L + " Mb";
        } catch (Exception ex) {
            return "N/A";
        }
    }

    /**
     * Uses the passed context, not the field, for the package name and device data; any exception
     * while filling the report becomes onFailure(null, 0).
     */
    @Override
    public void getFeedbackReportSnapshot(Context context, DefaultCallback<FeedbackReport> callback) {
        FeedbackReport report = new FeedbackReport();
        try {
            report.setBundle(context.getPackageName());
            report.setDevice_info(getDeviceInfo(context));
            callback.onSuccess(report);
        } catch (Exception ex) {
            callback.onFailure(null, 0);
        }
    }

    @Override
    public String colorToString(int color) {
        // Formats the ARGB int as lower-case hex padded to 8 digits. Example: 0x00FF00 gives
        // "ff00", then "#0000ff00"; opaque colours are negative ints and already have 8 digits.
        StringBuilder hexColor = new StringBuilder(Integer.toHexString(color));
        while (hexColor.length() < 8) {
            hexColor.insert(0, "0");
        }
        return "#" + hexColor;
    }

    private AppAssets fixAppAssets(AppAssets _p) {
        // A null argument starts from new AppAssets; otherwise the result of _p.copy() is the
        // object that gets filled and returned.
        AppAssets p = (_p == null) ? new AppAssets() : _p.copy();
        if (StringUtils.isEmpty(p.getPrimaryColor())) {
            p.setPrimaryColor(colorToString(ContextCompat.getColor(context, R.color.colorPrimary)));
            // fromResources is set whenever the primary, accent or main colour falls back to a
            // resource.
            p.setFromResources(true);
        }
        if (StringUtils.isEmpty(p.getAccentColor())) {
            p.setAccentColor(colorToString(ContextCompat.getColor(context, R.color.colorAccent)));
            p.setFromResources(true);
        }
        if (p.isDark_mode() == null || StringUtils.isEmpty(p.getMainColor())) {
            // Dark mode is recomputed when unset or when the main colour is missing: it is true
            // only if the dark_mode resource is exactly opaque black.
            p.setDark_mode(ContextCompat.getColor(context, R.color.dark_mode) == Color.BLACK);
        }
        if (StringUtils.isEmpty(p.getMainColor())) {
            int clr = ContextCompat.getColor(context, R.color.predominant);
            p.setFromResources(true);
            // A predominant resource of 0 leaves the main colour empty but still marks
            // fromResources.
            if (clr != 0) {
                p.setMainColor(colorToString(clr));
            }
        }
        if (StringUtils.isEmpty(p.getDarkGreyColor())) {
            p.setDarkGreyColor(colorToString(ContextCompat.getColor(context, R.color.colorPrimaryDark)));
        }
        if (StringUtils.isEmpty(p.getDarkestGreyColor())) {
            p.setDarkestGreyColor(colorToString(ContextCompat.getColor(context, R.color.colorPrimaryDarkest)));
        }
        if (StringUtils.isEmpty(p.getLightColor())) {
            p.setLightColor(colorToString(ContextCompat.getColor(context, R.color.colorPrimaryLight)));
        }
        if (StringUtils.isEmpty(p.getLightestGreyColor())) {
            p.setLightestGreyColor(colorToString(ContextCompat.getColor(context, R.color.colorPrimaryLightest)));
        }
        return p;
    }

    @Override
    public CVBrand getBrand(List<CVBrand> brands, String location, boolean caseSensitive) {
        CVBrand result = null;
        if (brands != null) {
            for (CVBrand brand : brands) {
                if (brand == null) continue;
                if (brand.getLocation() == null) {
                    brand.setLocation("");
                }
                if (caseSensitive && "".equals(brand.getLocation())) result = brand;
                if (StringUtils.isEqual(location, brand.getLocation())) {
                    result = brand;
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public String getWatermark(String wm) {
        // Null and empty input both give "", and any other string is returned unchanged.
        if (wm == null || StringUtils.isEmpty(wm)) {
            return "";
        }
        return wm;
    }

    /**
     * Only a null list is replaced. The getBrand check on the new empty list always yields null,
     * so a default brand is added whenever brand_bg is non-zero. "%06X" prints all significant hex
     * digits, e.g. opaque 0xFF112233 becomes "#FF112233".
     */
    private ArrayList<CVBrand> fixDefaultBrand(ArrayList<CVBrand> brands) {
        if (brands == null) {
            brands = new ArrayList<>();
            if (getBrand(brands, "", true) == null) {
                int color = ContextCompat.getColor(context, R.color.brand_bg);
                if (color != 0) {
                    CVBrand brand = new CVBrand();
                    brand.setBg_color(String.format("#%06X", color));
                    brand.setType_data("brand:res");
                    brand.setLocation("");
                    brands.add(brand);
                }
            }
        }
        return brands;
    }

}
