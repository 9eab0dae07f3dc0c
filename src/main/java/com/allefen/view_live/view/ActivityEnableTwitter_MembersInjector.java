/*
 * Injects preferences, the Twitter service and the analytics service into an
 * ActivityEnableTwitter. The constructor or create stores three providers. injectMembers fetches
 * from each in turn and hands the value to a static setter that assigns the field. After it
 * returns, all three fields hold whatever the providers gave.
 */
package com.allefen.view_live.view;

import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.service.twitter.TwitterService;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class ActivityEnableTwitter_MembersInjector implements MembersInjector<ActivityEnableTwitter> {
  private final Provider<CopernicoPrefs_> myPrefsProvider;

  private final Provider<TwitterService> twitterServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  public ActivityEnableTwitter_MembersInjector(
      Provider<CopernicoPrefs_> myPrefsProvider,
      Provider<TwitterService> twitterServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    this.myPrefsProvider = myPrefsProvider;
    this.twitterServiceProvider = twitterServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  public static MembersInjector<ActivityEnableTwitter> create(
      Provider<CopernicoPrefs_> myPrefsProvider,
      Provider<TwitterService> twitterServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    return new ActivityEnableTwitter_MembersInjector(myPrefsProvider, twitterServiceProvider, analyticsServiceProvider);
  }

  @Override
  public void injectMembers(ActivityEnableTwitter instance) {
    // Order matters only on failure: if a provider throws, the fields after it stay unset while
    // the earlier ones are already written.
    injectMyPrefs(instance, myPrefsProvider.get());
    injectTwitterService(instance, twitterServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  public static void injectMyPrefs(ActivityEnableTwitter instance, CopernicoPrefs_ myPrefs) {
    instance.myPrefs = myPrefs;
  }

  // ActivityEnableTwitter.init uses this field right after its inject call, so a null from the
  // provider would fail there.
  public static void injectTwitterService(ActivityEnableTwitter instance, TwitterService twitterService) {
    instance.twitterService = twitterService;
  }

  public static void injectAnalyticsService(ActivityEnableTwitter instance, AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
