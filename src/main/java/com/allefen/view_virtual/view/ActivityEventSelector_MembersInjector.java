/*
 * Dagger members injector that sets ActivityEventSelector's analyticsService field to a value
 * taken from the provider. Its injectMembers is reached through the app component's inject(this)
 * call in ActivityEventSelector.init.
 */
package com.allefen.view_virtual.view;

import com.allefen.view_virtual.service.VVAnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityEventSelector_MembersInjector
    implements MembersInjector<ActivityEventSelector> {
  private final Provider<VVAnalyticsService> analyticsServiceProvider;

  public ActivityEventSelector_MembersInjector(
      Provider<VVAnalyticsService> analyticsServiceProvider) {
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  public static MembersInjector<ActivityEventSelector> create(
      Provider<VVAnalyticsService> analyticsServiceProvider) {
    return new ActivityEventSelector_MembersInjector(analyticsServiceProvider);
  }

  @Override
  public void injectMembers(ActivityEventSelector instance) {
    // Each injectMembers call asks the provider for a value, and the static helper writes it into
    // the non-private field.
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  public static void injectAnalyticsService(
      ActivityEventSelector instance, VVAnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
