/*
 * Dagger MembersInjector for AthleteDataBasicFragment: injectMembers takes one AnalyticsService
 * from its provider and writes it into the fragment's protected analyticsService field. The static
 * injectAnalyticsService is also called by the subclass injectors, so a subclass instance always
 * gets this base field set as well as its own.
 */
package com.allefen.view_rankings.fragment;

import com.allefen.view_rankings.service.AnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AthleteDataBasicFragment_MembersInjector implements MembersInjector<AthleteDataBasicFragment> {
  private final Provider<AnalyticsService> analyticsServiceProvider;

  public AthleteDataBasicFragment_MembersInjector(Provider<AnalyticsService> analyticsServiceProvider) {
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  public static MembersInjector<AthleteDataBasicFragment> create(
      Provider<AnalyticsService> analyticsServiceProvider) {
    return new AthleteDataBasicFragment_MembersInjector(analyticsServiceProvider);
  }

  @Override
  public void injectMembers(AthleteDataBasicFragment instance) {
    // A new get call is made on each injection; whether it returns a shared instance depends on
    // the provider's binding.
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  public static void injectAnalyticsService(AthleteDataBasicFragment instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
