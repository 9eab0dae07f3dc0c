/*
 * Supplies FragmentTrackingT2's analytics service from two providers. injectMembers first hands
 * the first provider's instance to FragmentSelfieAbstract_MembersInjector.injectAnalyticsService,
 * then assigns the second provider's instance to this class's own field. Each provider is asked
 * for a value once per injection.
 */
package com.allefen.view_virtual.view.fragment;

import com.allefen.view_virtual.service.VVAnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FragmentTrackingT2_MembersInjector implements MembersInjector<FragmentTrackingT2>
{
    private final Provider<VVAnalyticsService> analyticsServiceProvider;

    public FragmentTrackingT2_MembersInjector(
            Provider<VVAnalyticsService> analyticsServiceProvider,
            Provider<VVAnalyticsService> analyticsServiceProvider2)
    {
        this.analyticsServiceProvider = analyticsServiceProvider;
        this.analyticsServiceProvider2 = analyticsServiceProvider2;
    }

    /**
     * Works the same as the constructor and keeps argument order: the first provider serves the
     * inherited injection and the second serves this class's field.
     */
    public static MembersInjector<FragmentTrackingT2> create(
            Provider<VVAnalyticsService> analyticsServiceProvider,
            Provider<VVAnalyticsService> analyticsServiceProvider2)
    {
        return new FragmentTrackingT2_MembersInjector(analyticsServiceProvider, analyticsServiceProvider2);
    }

    public void injectMembers(FragmentTrackingT2 instance)
    {
        FragmentSelfieAbstract_MembersInjector.injectAnalyticsService(instance, analyticsServiceProvider.get());
        // Runs second, so if both calls write the same field, the value from this provider is the
        // one that remains.
        injectAnalyticsService(instance, analyticsServiceProvider2.get());
    }

    private final Provider<VVAnalyticsService> analyticsServiceProvider2;

    /**
     * Plain field assignment with no null check; whatever is passed is stored as given.
     */
    public static void injectAnalyticsService(FragmentTrackingT2 instance, VVAnalyticsService analyticsService)
    {
        instance.analyticsService = analyticsService;
    }
}
