/*
 * Dagger MembersInjector for AthleteDataMultiDisciplineFragment. It fills two separate
 * AnalyticsService fields: the base class field, through the base injector's static method, and
 * the subclass's hiding field, through its own. Each value comes from a separate provider. Both
 * fields are needed because the inherited populate methods read the base field while the
 * subclass's init reads its own.
 */
package com.allefen.view_rankings.fragment;

import com.allefen.view_rankings.service.AnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AthleteDataMultiDisciplineFragment_MembersInjector implements MembersInjector<AthleteDataMultiDisciplineFragment> {
  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<AnalyticsService> subclassAnalyticsServiceProvider;

  public AthleteDataMultiDisciplineFragment_MembersInjector(
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<AnalyticsService> subclassAnalyticsServiceProvider) {
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.subclassAnalyticsServiceProvider = subclassAnalyticsServiceProvider;
  }

  public static MembersInjector<AthleteDataMultiDisciplineFragment> create(
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<AnalyticsService> subclassAnalyticsServiceProvider) {
    return new AthleteDataMultiDisciplineFragment_MembersInjector(analyticsServiceProvider, subclassAnalyticsServiceProvider);
  }

  @Override
  public void injectMembers(AthleteDataMultiDisciplineFragment instance) {
    // Sets the base field first; each get call is separate, so the two fields need not hold the
    // same instance.
    AthleteDataBasicFragment_MembersInjector.injectAnalyticsService(instance, analyticsServiceProvider.get());
    injectAnalyticsService(instance, subclassAnalyticsServiceProvider.get());
  }

  public static void injectAnalyticsService(AthleteDataMultiDisciplineFragment instance,
      AnalyticsService analyticsService) {
    // Because the parameter is typed as the subclass, this assignment resolves to the subclass's
    // field, not the base one.
    instance.analyticsService = analyticsService;
  }
}
