/*
 * Fills the injected fields of FragmentWarmingGPS from Dagger providers. The constructor, or
 * create, stores five providers, and injectMembers pulls one value from each. The first
 * VVAnalyticsService value goes to the injector of FragmentSelfieAbstract. The static setters then
 * fill copRaceService, smRaceService, assetsService and this class's analyticsService.
 */
package com.allefen.view_virtual.view.fragment;

import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_virtual.service.VVAnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FragmentWarmingGPS_MembersInjector implements MembersInjector<FragmentWarmingGPS> {
    /**
     * Two VVAnalyticsService providers are kept: this one feeds the FragmentSelfieAbstract
     * injector, and analyticsServiceProvider2 feeds this class's analyticsService field.
     */
    private final Provider<VVAnalyticsService> analyticsServiceProvider;

    private final Provider<RaceService> copRaceServiceProvider;

    private final Provider<com.allefen.core_sportmaniacs.service.race.RaceService> smRaceServiceProvider;

    private final Provider<AssetsService> assetsServiceProvider;

    private final Provider<VVAnalyticsService> analyticsServiceProvider2;

    public FragmentWarmingGPS_MembersInjector(Provider<VVAnalyticsService> analyticsServiceProvider,
                                              Provider<RaceService> copRaceServiceProvider,
                                              Provider<com.allefen.core_sportmaniacs.service.race.RaceService> smRaceServiceProvider,
                                              Provider<AssetsService> assetsServiceProvider,
                                              Provider<VVAnalyticsService> analyticsServiceProvider2) {
        this.analyticsServiceProvider = analyticsServiceProvider;
        this.copRaceServiceProvider = copRaceServiceProvider;
        this.smRaceServiceProvider = smRaceServiceProvider;
        this.assetsServiceProvider = assetsServiceProvider;
        this.analyticsServiceProvider2 = analyticsServiceProvider2;
    }

    public static MembersInjector<FragmentWarmingGPS> create(Provider<VVAnalyticsService> analyticsServiceProvider, Provider<RaceService> copRaceServiceProvider, Provider<com.allefen.core_sportmaniacs.service.race.RaceService> smRaceServiceProvider, Provider<AssetsService> assetsServiceProvider, Provider<VVAnalyticsService> analyticsServiceProvider2) {
        return new FragmentWarmingGPS_MembersInjector(analyticsServiceProvider, copRaceServiceProvider, smRaceServiceProvider, assetsServiceProvider, analyticsServiceProvider2);
    }

    /**
     * Each call takes a new get() from every provider; whether the values are shared instances
     * depends on the bindings behind those providers.
     */
    @Override
    public void injectMembers(FragmentWarmingGPS instance) {
        // The base class's members are injected before this class's own.
        FragmentSelfieAbstract_MembersInjector.injectAnalyticsService(instance, analyticsServiceProvider.get());
        injectCopRaceService(instance, copRaceServiceProvider.get());
        injectSmRaceService(instance, smRaceServiceProvider.get());
        injectAssetsService(instance, assetsServiceProvider.get());
        injectAnalyticsService(instance, analyticsServiceProvider2.get());
    }

    /**
     * These static setters write the protected fields directly, which works because they share a
     * package; they can also be called on their own, without the providers.
     */
    public static void injectCopRaceService(FragmentWarmingGPS instance, RaceService copRaceService) {
        instance.copRaceService = copRaceService;
    }

    public static void injectSmRaceService(FragmentWarmingGPS instance, com.allefen.core_sportmaniacs.service.race.RaceService smRaceService) {
        instance.smRaceService = smRaceService;
    }

    public static void injectAssetsService(FragmentWarmingGPS instance, AssetsService assetsService) {
        instance.assetsService = assetsService;
    }

    public static void injectAnalyticsService(FragmentWarmingGPS instance, VVAnalyticsService analyticsService) {
        instance.analyticsService = analyticsService;
    }
}
