/*
 * Declares asynchronous lookups of a race's splash bitmap, brand banner and watermark string, each
 * answered through a DefaultCallback with a result or a failure.
 */
package com.allefen.view_commons.service.assets;

import android.graphics.Bitmap;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_proxy.model.race.CVBrand;

public interface AssetsService {
    void loadSplash(final String[] paths, final String raceId, final DefaultCallback<Bitmap> callback);
    void getBanner(String raceId, String pathId, String pathType, DefaultCallback<CVBrand> callback);
    void getWatermark(String raceId, String pathId, DefaultCallback<String> callback);
}
