/*
 * Resolves a race's splash image, banner and watermark by asking AppService for data and adapting
 * each answer to the caller's DefaultCallback. The splash path fetches AppAssets, then either
 * returns a bitmap from the in-memory cache or downloads it with Glide and caches it. Banner and
 * watermark both fetch the race's CVAppConfig first and hand it to a private overload of the same
 * name, which pulls out the value through AppService.
 */
package com.allefen.view_commons.service.assets;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_proxy.model.race.CVAppConfig;
import com.allefen.core_proxy.model.race.CVBrand;
import com.allefen.view_commons.model.AppAssets;
import com.allefen.view_commons.service.app.AppService;

import java.util.WeakHashMap;

public class AssetsServiceImpl implements AssetsService {
    private final AppService appService;
    private final Context context;
    /**
     * Keyed by the splash string; WeakHashMap holds keys weakly, so an entry can disappear once
     * nothing else references that key, and a later call then downloads again.
     */
    private WeakHashMap<String, Bitmap> imageCache = new WeakHashMap<>();

    public AssetsServiceImpl(Context context, AppService appService) {
        this.context = context;
        this.appService = appService;
    }

    @Override
    public void loadSplash(String[] paths, String raceId, final DefaultCallback<Bitmap> callback) {
        appService.getRaceAppAssets(paths, raceId, new DefaultCallback<AppAssets>() {
            @Override
            public void onSuccess(AppAssets appAssets) {
                if(appAssets == null || StringUtils.isEmpty(appAssets.getSplash())) {
                    callback.onFailure(null, 0);
                } else {
                    if(imageCache.containsKey(appAssets.getSplash())) {
                        Log.d(AssetsServiceImpl.class.toString(), "FROM CACHE");
                        callback.onSuccess(imageCache.get(appAssets.getSplash()));
                    } else {
                        Log.d(AssetsServiceImpl.class.toString(), "NOT CACHED");
                        // submit() loads asynchronously and its returned future is not kept, so
                        // the caller hears back only through the listener.
                        Glide.with(context)
                                .asBitmap()
                                .load(appAssets.getSplash())
                                .listener(new RequestListener<Bitmap>() {
                                    // Both listener methods return false, so Glide still runs its
                                    // default handling after the caller has been notified.
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                        callback.onFailure(null, 0);
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                        // Stores the bitmap under the same splash string that was
                                        // checked above, so a repeat call with that value takes
                                        // the cache branch.
                                        imageCache.put(appAssets.getSplash(), resource);
                                        callback.onSuccess(resource);
                                        return false;
                                    }
                                })
                                .submit();
                    }
                }
            }

            @Override
            public void onFailure(String errorMessage, int errorCode) {
                callback.onFailure(errorMessage, errorCode);
            }
        });
    }

    @Override
    public void getBanner(String raceId, String pathId, final String pathType, final DefaultCallback<CVBrand> callback) {
        appService.getAppConfig(raceId, pathId, new UnifiedDefaultCallback<CVAppConfig>() {
            @Override
            public void onResult(boolean ok, CVAppConfig response, String errorMessage, int errorCode) {
                if(ok) {
                    getBanner(response, pathType, callback);
                } else {
                    callback.onFailure(null, 0);
                }
            }
        });
    }

    private void getBanner(CVAppConfig appConfig, String pathType, DefaultCallback<CVBrand> callback) {
        // A successful config call can still deliver null, and that is also reported as a failure.
        if(appConfig == null) {
            callback.onFailure(null, 0);
        } else {
            // Only the exact value "live_tab" turns awards off; "results" or a null pathType both
            // give true.
            boolean awards = !"live_tab".equals(pathType);
            callback.onSuccess(appService.getBrand(appConfig.getBrands(), pathType, awards));
        }
    }

    @Override
    public void getWatermark(String raceId, String pathId, final DefaultCallback<String> callback) {
        appService.getAppConfig(raceId, pathId, new UnifiedDefaultCallback<CVAppConfig>() {
            @Override
            public void onResult(boolean ok, CVAppConfig response, String errorMessage, int errorCode) {
                if(ok) {
                    getWatermark(response, callback);
                } else {
                    callback.onFailure(null, 0);
                }
            }
        });
    }

    private void getWatermark(CVAppConfig appConfig, DefaultCallback<String> callback) {
        if(appConfig == null) {
            callback.onFailure(null, 0);
        } else {
            // AppService turns the config's watermark image into the returned string; a null
            // result is passed on as a success.
            callback.onSuccess(appService.getWatermark(appConfig.getWatermarkImage()));
        }
    }
}
