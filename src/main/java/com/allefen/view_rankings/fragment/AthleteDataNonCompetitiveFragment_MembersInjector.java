/*
 * Dagger MembersInjector for AthleteDataNonCompetitiveFragment. It sets the inherited
 * analyticsService field through the base injector and the subclass's field of the same name
 * through its own static method, each from its own provider. The inherited populate methods need
 * the base field and init needs the subclass field, so an instance with only one of them set would
 * have a null service in the other code path.
 */
package com.allefen.view_rankings.fragment;

import com.allefen.view_rankings.service.AnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AthleteDataNonCompetitiveFragment_MembersInjector implements MembersInjector<AthleteDataNonCompetitiveFragment> {
  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<AnalyticsService> subclassAnalyticsServiceProvider;

  public AthleteDataNonCompetitiveFragment_MembersInjector(
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<AnalyticsService> subclassAnalyticsServiceProvider) {
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.subclassAnalyticsServiceProvider = subclassAnalyticsServiceProvider;
  }

  public static MembersInjector<AthleteDataNonCompetitiveFragment> create(
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<AnalyticsService> subclassAnalyticsServiceProvider) {
    return new AthleteDataNonCompetitiveFragment_MembersInjector(analyticsServiceProvider, subclassAnalyticsServiceProvider);
  }

  @Override
  public void injectMembers(AthleteDataNonCompetitiveFragment instance) {
    // The base field is set through the base class injector, so the inherited methods get their
    // service too.
    AthleteDataBasicFragment_MembersInjector.injectAnalyticsService(instance, analyticsServiceProvider.get());
    injectAnalyticsService(instance, subclassAnalyticsServiceProvider.get());
  }

  public static void injectAnalyticsService(AthleteDataNonCompetitiveFragment instance,
      AnalyticsService analyticsService) {
    // Typed as the subclass, so this writes the hiding field, not the inherited one.
    instance.analyticsService = analyticsService;
  }
}
