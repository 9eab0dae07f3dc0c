/*
 * Wires the race stack together: one OkHttp client, a cloud store and a cache store combined into
 * a repository, and a service created lazily and then reused. Each new factory records itself as
 * the last instance.
 */
package com.allefen.core_proxy.ioc;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.allefen.core_commons.base.utils.OkHttpUtil;
import com.allefen.core_proxy.datastore.race.RaceCacheDataStore;
import com.allefen.core_proxy.datastore.race.RaceCloudDataStore;
import com.allefen.core_proxy.repository.race.IRaceRepository;
import com.allefen.core_proxy.repository.race.RaceRepository;
import com.allefen.core_proxy.service.race.CVRaceService;
import com.allefen.core_proxy.service.race.CVRaceServiceImpl;

import okhttp3.OkHttpClient;

public class CPServiceFactory {

    /**
     * Overwritten by every constructor call; stays null until a factory is created.
     */
    private static CPServiceFactory LAST_INSTANCE;

    public static CPServiceFactory getLastInstance() {
        return LAST_INSTANCE;
    }

    private final String apiUrl;
    private final String raceGroup;
    private final OkHttpClient client;

    private CVRaceService raceServiceInstance;

    public CPServiceFactory(String apiUrl, String raceGroup) {
        this.apiUrl = apiUrl;
        this.raceGroup = raceGroup;
        this.client = OkHttpUtil.provideOkHttpClient();
        LAST_INSTANCE = this;
    }

    private Gson provideGson() {
        return new GsonBuilder()
                .create();
    }

    private IRaceRepository provideRaceRepository() {
        RaceCloudDataStore cloudDataStore = new RaceCloudDataStore(this.client, provideGson(), this.apiUrl);
        // The cache store receives 30 * 1000 = 30000 as its retention argument.
        RaceCacheDataStore cacheDataStore = new RaceCacheDataStore(30 * 1000);
        return new RaceRepository(cacheDataStore, cloudDataStore);
    }

    public CVRaceService provideRaceService() {
        // Only the first call builds the repository and service; later calls return that same
        // instance.
        if (raceServiceInstance == null) {
            raceServiceInstance = new CVRaceServiceImpl(provideRaceRepository(), this.raceGroup);
        }
        return raceServiceInstance;
    }

    public void updateRaceGroup(String raceGroup) {
        // Goes through provideRaceService, so it creates the service if needed; the raceGroup
        // field keeps its constructor value.
        provideRaceService().updateRaceGroup(raceGroup);
    }
}
