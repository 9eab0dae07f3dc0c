/*
 * Fills five dependency fields of an ActivityFollowing from javax.inject providers that are stored
 * when the injector is built. The create factory and the constructor keep the providers, and
 * injectMembers asks each one for a value and hands it to a matching static setter. Each setter
 * just assigns one field of the instance, so it can also be called alone to set or replace that
 * single dependency. Two different AthleteService types, one from core_sportmaniacs and one from
 * core_copernico, end up in two separate fields.
 */
package com.allefen.view_live.view;

import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.view_live.service.analytics.AnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

//==================================================================
public final class ActivityFollowing_MembersInjector implements MembersInjector<ActivityFollowing> {
    //==================================================================
    private final Provider<AthleteService> smAthleteServiceProvider;
    //------------------------------------------------------------------
    private final Provider<SubscriptionService> subscriptionServiceProvider;
    //------------------------------------------------------------------
    private final Provider<AnalyticsService> analyticsServiceProvider;
    //------------------------------------------------------------------
    private final Provider<CopernicoPrefs_> myPrefsProvider;
    //------------------------------------------------------------------
    private final Provider<com.allefen.core_copernico.service.athlete.AthleteService> athleteServiceProvider;

    //==================================================================
    public ActivityFollowing_MembersInjector(
            Provider<AthleteService> smAthleteServiceProvider, Provider<SubscriptionService> subscriptionServiceProvider,
            Provider<AnalyticsService> analyticsServiceProvider, Provider<CopernicoPrefs_> myPrefsProvider,
            Provider<com.allefen.core_copernico.service.athlete.AthleteService> athleteServiceProvider) {
        // Providers are kept, not resolved, so no dependency is created until injectMembers runs;
        // a null provider is not rejected here and only fails with a NullPointerException when its
        // get() is called.
        this.smAthleteServiceProvider = smAthleteServiceProvider;
        this.subscriptionServiceProvider = subscriptionServiceProvider;
        this.analyticsServiceProvider = analyticsServiceProvider;
        this.myPrefsProvider = myPrefsProvider;
        this.athleteServiceProvider = athleteServiceProvider;
    }

    //==================================================================
    public static MembersInjector<ActivityFollowing> create(
            Provider<AthleteService> smAthleteServiceProvider, Provider<SubscriptionService> subscriptionServiceProvider,
            Provider<AnalyticsService> analyticsServiceProvider, Provider<CopernicoPrefs_> myPrefsProvider,
            Provider<com.allefen.core_copernico.service.athlete.AthleteService> athleteServiceProvider) {
        // Static factory that forwards its five providers in the same order as the constructor
        // parameters.
        return new ActivityFollowing_MembersInjector(smAthleteServiceProvider, subscriptionServiceProvider, analyticsServiceProvider, myPrefsProvider, athleteServiceProvider);
    }

    //==================================================================
    @Override
    public void injectMembers(ActivityFollowing instance) {
        // Each call to injectMembers calls get() again on every provider, so whether the instance
        // gets a shared or a fresh object depends on how each provider is scoped.
        injectSmAthleteService(instance, smAthleteServiceProvider.get());
        injectSubscriptionService(instance, subscriptionServiceProvider.get());
        injectAnalyticsService(instance, analyticsServiceProvider.get());
        injectMyPrefs(instance, myPrefsProvider.get());
        // Uses the core_copernico AthleteService provider, not the one used for smAthleteService.
        injectAthleteService(instance, athleteServiceProvider.get());
    }

    //==================================================================
    public static void injectSmAthleteService(ActivityFollowing instance, AthleteService smAthleteService) {
        // Direct field assignment means the target field cannot be private, or this class would
        // not compile.
        instance.smAthleteService = smAthleteService;
    }

    //==================================================================
    public static void injectSubscriptionService(ActivityFollowing instance, SubscriptionService subscriptionService) {
        instance.subscriptionService = subscriptionService;
    }

    //==================================================================
    public static void injectAnalyticsService(ActivityFollowing instance, AnalyticsService analyticsService) {
        instance.analyticsService = analyticsService;
    }

    //==================================================================
    public static void injectMyPrefs(ActivityFollowing instance, CopernicoPrefs_ myPrefs) {
        instance.myPrefs = myPrefs;
    }

    //==================================================================
    public static void injectAthleteService(ActivityFollowing instance, com.allefen.core_copernico.service.athlete.AthleteService athleteService) {
        // The parameter's fully qualified type keeps it apart from the imported sportmaniacs
        // AthleteService.
        instance.athleteService = athleteService;
    }

}
