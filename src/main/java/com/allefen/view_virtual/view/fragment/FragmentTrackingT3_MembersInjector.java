/*
 * Sets FragmentTrackingT3's analyticsService from a single provider. injectMembers asks the
 * provider for a value once per call and passes it to the static setter, which can also be called
 * on its own.
 */
package com.allefen.view_virtual.view.fragment;

import com.allefen.view_virtual.service.VVAnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FragmentTrackingT3_MembersInjector implements MembersInjector<FragmentTrackingT3> 
{
    private final Provider<VVAnalyticsService> analyticsServiceProvider;

    public FragmentTrackingT3_MembersInjector(Provider<VVAnalyticsService> analyticsServiceProvider)
    {
        this.analyticsServiceProvider = analyticsServiceProvider;
    }

    public static MembersInjector<FragmentTrackingT3> create(
            Provider<VVAnalyticsService> analyticsServiceProvider)
    {
        return new FragmentTrackingT3_MembersInjector(analyticsServiceProvider);
    }

    @Override
    public void injectMembers(FragmentTrackingT3 instance)
    {
        injectAnalyticsService(instance, analyticsServiceProvider.get());
    }

    /**
     * Plain field assignment with no null check; the given value is stored unchanged.
     */
    public static void injectAnalyticsService(FragmentTrackingT3 instance, VVAnalyticsService analyticsService)
    {
        instance.analyticsService = analyticsService;
    }
}
