/*
 * Dagger members injector for ActivityShareGpsPhone. It keeps one Provider for the preferences and
 * one for analytics. injectMembers pulls a value from each and assigns the matching field,
 * preferences first. The static inject methods each do a single assignment and can be called on
 * their own.
 */
package com.allefen.view_live.view;

import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.view_live.service.analytics.AnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class ActivityShareGpsPhone_MembersInjector implements MembersInjector<ActivityShareGpsPhone> {
  private final Provider<CopernicoPrefs_> myPrefsProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  public ActivityShareGpsPhone_MembersInjector(
      Provider<CopernicoPrefs_> myPrefsProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    this.myPrefsProvider = myPrefsProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  // Same as the constructor; arguments go in the order preferences, then analytics.
  public static MembersInjector<ActivityShareGpsPhone> create(
      Provider<CopernicoPrefs_> myPrefsProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    return new ActivityShareGpsPhone_MembersInjector(myPrefsProvider, analyticsServiceProvider);
  }

  @Override
  public void injectMembers(ActivityShareGpsPhone instance) {
    injectMyPrefs(instance, myPrefsProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  public static void injectMyPrefs(ActivityShareGpsPhone instance, CopernicoPrefs_ myPrefs) {
    instance.myPrefs = myPrefs;
  }

  public static void injectAnalyticsService(ActivityShareGpsPhone instance, AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
