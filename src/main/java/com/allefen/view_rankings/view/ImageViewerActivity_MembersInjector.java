/*
 * Sets an ImageViewerActivity's analyticsService field from a Provider for Dagger member
 * injection; create wraps the provider, and injectMembers asks it for a value on each call.
 */
package com.allefen.view_rankings.view;

import com.allefen.view_rankings.service.AnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ImageViewerActivity_MembersInjector implements MembersInjector<ImageViewerActivity> {
  private final Provider<AnalyticsService> analyticsServiceProvider;

  public ImageViewerActivity_MembersInjector(Provider<AnalyticsService> analyticsServiceProvider) {
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  public static MembersInjector<ImageViewerActivity> create(
      Provider<AnalyticsService> analyticsServiceProvider) {
    return new ImageViewerActivity_MembersInjector(analyticsServiceProvider);
  }

  @Override
  public void injectMembers(ImageViewerActivity instance) {
    // get() runs per injection, so the provider's scoping decides whether activities share one
    // instance.
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  public static void injectAnalyticsService(ImageViewerActivity instance,
      AnalyticsService analyticsService) {
    // Direct field assignment requires analyticsService to stay reachable from this package.
    instance.analyticsService = analyticsService;
  }
}
