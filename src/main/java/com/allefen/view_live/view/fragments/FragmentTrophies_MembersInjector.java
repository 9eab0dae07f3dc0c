/*
 * Dagger members injector that fills the five @Inject fields of FragmentTrophies. The constructor,
 * or create, keeps one Provider per service. injectMembers asks each provider for an instance on
 * every call and passes it to the matching static setter, which assigns the field directly.
 * FragmentTrophies.init() calls its app components' inject methods before it uses these fields.
 */
package com.allefen.view_live.view.fragments;

import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_live.service.analytics.AnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class FragmentTrophies_MembersInjector implements MembersInjector<FragmentTrophies> {
  private final Provider<RaceService> raceServiceProvider;

  private final Provider<SubscriptionService> subscriptionServiceProvider;

  private final Provider<AssetsService> assetsServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<CopernicoPrefs_> myPrefsProvider;

  public FragmentTrophies_MembersInjector(Provider<RaceService> raceServiceProvider,
      Provider<SubscriptionService> subscriptionServiceProvider,
      Provider<AssetsService> assetsServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<CopernicoPrefs_> myPrefsProvider) {
    this.raceServiceProvider = raceServiceProvider;
    this.subscriptionServiceProvider = subscriptionServiceProvider;
    this.assetsServiceProvider = assetsServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.myPrefsProvider = myPrefsProvider;
  }

  // Static factory equivalent to the constructor, taking the providers in the same order.
  public static MembersInjector<FragmentTrophies> create(
      Provider<RaceService> raceServiceProvider,
      Provider<SubscriptionService> subscriptionServiceProvider,
      Provider<AssetsService> assetsServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<CopernicoPrefs_> myPrefsProvider) {
    return new FragmentTrophies_MembersInjector(raceServiceProvider, subscriptionServiceProvider, assetsServiceProvider, analyticsServiceProvider, myPrefsProvider);
  }

  // Each provider is asked again on every call, so whether fragments share one instance depends on
  // the provider, not on this class.
  @Override
  public void injectMembers(FragmentTrophies instance) {
    injectRaceService(instance, raceServiceProvider.get());
    injectSubscriptionService(instance, subscriptionServiceProvider.get());
    injectAssetsService(instance, assetsServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
    injectMyPrefs(instance, myPrefsProvider.get());
  }

  // Writing the field directly works because the fields are protected and this class is in the
  // same package.
  public static void injectRaceService(FragmentTrophies instance, RaceService raceService) {
    instance.raceService = raceService;
  }

  public static void injectSubscriptionService(FragmentTrophies instance,
      SubscriptionService subscriptionService) {
    instance.subscriptionService = subscriptionService;
  }

  public static void injectAssetsService(FragmentTrophies instance, AssetsService assetsService) {
    instance.assetsService = assetsService;
  }

  public static void injectAnalyticsService(FragmentTrophies instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }

  public static void injectMyPrefs(FragmentTrophies instance, CopernicoPrefs_ myPrefs) {
    instance.myPrefs = myPrefs;
  }
}
