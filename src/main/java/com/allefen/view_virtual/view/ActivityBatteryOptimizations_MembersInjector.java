/*
 * Dagger MembersInjector that sets analyticsService on ActivityBatteryOptimizations from its
 * provider. ActivityBatteryOptimizations relies on this being run from its init() before the
 * service is first used.
 */
package com.allefen.view_virtual.view;

import com.allefen.view_virtual.service.VVAnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityBatteryOptimizations_MembersInjector implements MembersInjector<ActivityBatteryOptimizations> {
  private final Provider<VVAnalyticsService> analyticsServiceProvider;

  public ActivityBatteryOptimizations_MembersInjector(Provider<VVAnalyticsService> analyticsServiceProvider) {  
      this.analyticsServiceProvider = analyticsServiceProvider;
  }

  public static MembersInjector<ActivityBatteryOptimizations> create(Provider<VVAnalyticsService> analyticsServiceProvider) {  
      return new ActivityBatteryOptimizations_MembersInjector(analyticsServiceProvider);
  }

  @Override
  public void injectMembers(ActivityBatteryOptimizations instance) {  
    // A new get() is made on every injection; whether it returns a shared instance depends on the
    // provider.
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  public static void injectAnalyticsService(ActivityBatteryOptimizations instance, VVAnalyticsService analyticsService) {  
    instance.analyticsService = analyticsService;
  }
}
