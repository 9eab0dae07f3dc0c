/*
 * Dagger members injector for ActivityTrackingError that fills its trackingService and
 * analyticsService fields from two Providers. injectMembers calls each provider's get() once per
 * call, the tracking service first and then analytics. The static inject methods write the
 * protected fields directly, which the shared package allows.
 */
package com.allefen.view_virtual.view;

import com.allefen.core_virtual.service.tracking.CVTrackingService;
import com.allefen.view_virtual.service.VVAnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityTrackingError_MembersInjector implements MembersInjector<ActivityTrackingError> {
  private final Provider<CVTrackingService> trackingServiceProvider;

  private final Provider<VVAnalyticsService> analyticsServiceProvider;

  public ActivityTrackingError_MembersInjector(Provider<CVTrackingService> trackingServiceProvider, Provider<VVAnalyticsService> analyticsServiceProvider) {
    this.trackingServiceProvider = trackingServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  /**
   * create only wraps the constructor; the instance keeps both providers for every later
   * injection.
   */
  public static MembersInjector<ActivityTrackingError> create(Provider<CVTrackingService> trackingServiceProvider, Provider<VVAnalyticsService> analyticsServiceProvider) {
    return new ActivityTrackingError_MembersInjector(trackingServiceProvider, analyticsServiceProvider);
  }

  @Override
  public void injectMembers(ActivityTrackingError instance) {
    injectTrackingService(instance, trackingServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  public static void injectTrackingService(ActivityTrackingError instance, CVTrackingService trackingService) {
    instance.trackingService = trackingService;
  }

  public static void injectAnalyticsService(ActivityTrackingError instance, VVAnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
