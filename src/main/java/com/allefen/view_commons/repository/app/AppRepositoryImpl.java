/*
 * Serves app profile lookups by wiring three app data stores (cache, cloud and disk) into an
 * anonymous fetcher keyed by the requested package id, then starting it with the caller's
 * callback. The fetcher's hooks read from each store, pass results back to the disk and cache
 * stores, and merge cloud and disk results into one profile.
 */
package com.allefen.view_commons.repository.app;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.datastore.utils.CloudDiskComparerDataStoreFetcher;
import com.allefen.view_commons.datastore.app.IAppDataStore;
import com.allefen.view_commons.model.AppProfile;

public class AppRepositoryImpl implements AppRepository {

    private IAppDataStore dsCache;
    private IAppDataStore dsCloud;
    private IAppDataStore dsDisk;

    /**
     * The arguments come in cache, cloud, disk order and are stored by role, so swapping them
     * would send reads to the wrong store.
     */
    public AppRepositoryImpl(IAppDataStore cache, IAppDataStore cloud,
                             IAppDataStore disk) {
        this.dsCloud = cloud;
        this.dsCache = cache;
        this.dsDisk = disk;
    }

    @Override
    public void getAppProfile(String packageId, DefaultCallback<AppProfile> callback) {
        new CloudDiskComparerDataStoreFetcher<AppProfile>() {
            @Override
            protected AppProfile determine(AppProfile cloudAppProfile, AppProfile diskAppProfile) {
                // If one side is null, the other side's profile is returned as is; if both are
                // null, null is returned.
                if (diskAppProfile == null)
                    return cloudAppProfile;
                else if (cloudAppProfile == null)
                    return diskAppProfile;
                // With both present, the disk profile takes in the cloud data in place and is
                // returned, so the disk instance itself changes.
                diskAppProfile.coupleData(cloudAppProfile);
                return diskAppProfile;
            }

            @Override
            public void fetchDiskDataStore(DefaultCallback<AppProfile> callback) {
                dsDisk.getAppProfile(packageId, callback);
            }

            @Override
            public void storeDiskDataStore(AppProfile result) {
                // Both store hooks pass the result to the matching store's getAppProfileBounced
                // under the same package id.
                dsDisk.getAppProfileBounced(packageId, result);
            }

            @Override
            public void fetchCloudDataStore(DefaultCallback<AppProfile> callback) {
                dsCloud.getAppProfile(packageId, callback);
            }

            @Override
            public void fetchRamDataStore(DefaultCallback<AppProfile> callback) {
                dsCache.getAppProfile(packageId, callback);
            }

            @Override
            public void storeRamDataStore(AppProfile result) {
                dsCache.getAppProfileBounced(packageId, result);
            }
        }.fetch(callback);
    }

}
