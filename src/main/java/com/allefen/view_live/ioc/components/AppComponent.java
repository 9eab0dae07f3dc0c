/*
 * Declares the application-wide Dagger component that builds its object graph from ApiModule,
 * RepositoryModule, ServiceModule and UserModule and fills the @Inject fields of objects created
 * elsewhere. Each inject method takes an already constructed instance and assigns its injected
 * fields. It neither creates nor returns the object, so callers must invoke it before those fields
 * are read. Because the component is marked @Singleton, bindings scoped @Singleton in those
 * modules are created once per component instance and shared by everything injected through it.
 */
package com.allefen.view_live.ioc.components;

import com.allefen.view_commons.view.ActivityChangePassword;
import com.allefen.view_commons.view.ActivityLogin;
import com.allefen.view_commons.view.ActivityRecoverPassword;
import com.allefen.view_commons.view.ActivityRegister;
import com.allefen.view_commons.view.ActivityValidateCode;
import com.allefen.view_live.ioc.modules.ApiModule;
import com.allefen.view_live.ioc.modules.RepositoryModule;
import com.allefen.view_live.ioc.modules.ServiceModule;
import com.allefen.view_live.ioc.modules.UserModule;
import com.allefen.view_live.service.tracking.TrackingService;
import com.allefen.view_live.util.InAppNotification;
import com.allefen.view_live.view.ActivityAthleteDetail;
import com.allefen.view_live.view.ActivityDorsal;
import com.allefen.view_live.view.ActivityEmergencies;
import com.allefen.view_live.view.ActivityEmergenciesComplete;
import com.allefen.view_live.view.ActivityEnableShareLocation;
import com.allefen.view_live.view.ActivityEnableTwitter;
import com.allefen.view_live.view.ActivityFollowing;
import com.allefen.view_live.view.ActivityGeoPermissions;
import com.allefen.view_live.view.ActivityInfoRace;
import com.allefen.view_live.view.ActivityMap;
import com.allefen.view_live.view.ActivityResultsFilter;
import com.allefen.view_live.view.ActivitySearchAndFollowAthletes;
import com.allefen.view_live.view.ActivitySelectAthlete;
import com.allefen.view_live.view.ActivityShareGpsPhone;
import com.allefen.view_live.view.ActivitySplitDetail;
import com.allefen.view_live.view.ActivitySwitchEvent;
import com.allefen.view_live.view.ActivityUrlOpener;
import com.allefen.view_live.view.ActivityUserRacing;
import com.allefen.view_live.view.ActivityViewImage;
import com.allefen.view_live.view.ActivityYoutubePlayer;
import com.allefen.view_live.view.FragmentGraphElevation;
import com.allefen.view_live.view.FragmentSmallLivePlayer;
import com.allefen.view_live.view.LiveParentActivity;
import com.allefen.view_live.view.fragments.FragmentBanner;
import com.allefen.view_live.view.fragments.FragmentClassificationAthlete;
import com.allefen.view_live.view.fragments.FragmentClassificationAthleteExtended;
import com.allefen.view_live.view.fragments.FragmentFollowing;
import com.allefen.view_live.view.fragments.FragmentPhotosAndVideosAthlete;
import com.allefen.view_live.view.fragments.FragmentPhotosAndVideosAthletePassive;
import com.allefen.view_live.view.fragments.FragmentProfile;
import com.allefen.view_live.view.fragments.FragmentResults;
import com.allefen.view_live.view.fragments.FragmentResultsExt;
import com.allefen.view_live.view.fragments.FragmentSplitTimes;
import com.allefen.view_live.view.fragments.FragmentTrophies;

import dagger.Component;

import javax.inject.Singleton;

/**
 * Main app component
 */
@Singleton
@Component(modules = {ApiModule.class, RepositoryModule.class, ServiceModule.class, UserModule.class})
public interface AppComponent {
    // Fills the @Inject fields of SharedComponents, whose getters return null until this has run
    // because the class never assigns them itself.
    void inject(SharedComponents sharedComponents);

    // Services
    void inject(TrackingService trackingService);

    // Helpers
    void inject(InAppNotification inAppNotification);

    // Activities & fragments
    void inject(ActivityAthleteDetail activityAthleteDetail);

    // Each overload is checked when the code is compiled: if the target has an @Inject field whose
    // type no installed module or @Inject constructor can provide, the build fails.
    void inject(ActivityDorsal activityDorsal);

    void inject(ActivityEmergencies activityEmergencies);

    void inject(ActivityEmergenciesComplete activityEmergenciesComplete);

    void inject(ActivityEnableShareLocation activityEnableShareLocation);

    void inject(ActivityEnableTwitter activityEnableTwitter);

    void inject(ActivityFollowing activityFollowing);

    void inject(ActivityGeoPermissions activityGeoPermissions);

    void inject(ActivityInfoRace activityInfoRace);

    void inject(ActivityMap activityMap);

    void inject(ActivityResultsFilter activityResultsFilter);

    void inject(ActivitySearchAndFollowAthletes activitySearchAndFollowAthletes);

    void inject(ActivitySelectAthlete activitySelectAthlete);

    void inject(ActivityShareGpsPhone activityShareGpsPhone);

    void inject(ActivitySplitDetail activitySplitDetail);

    void inject(ActivitySwitchEvent activitySwitchEvent);

    void inject(ActivityUrlOpener activityUrlOpener);

    void inject(ActivityUserRacing activityUserRacing);

    void inject(ActivityViewImage activityViewImage);

    void inject(ActivityYoutubePlayer activityYoutubePlayer);

    void inject(FragmentGraphElevation fragmentGraphElevation);

    void inject(FragmentSmallLivePlayer fragmentSmallLivePlayer);

    // Dagger picks the overload by the argument's static type, so a subclass instance passed here
    // gets only the fields declared in LiveParentActivity and its superclasses, not those the
    // subclass adds.
    void inject(LiveParentActivity liveParentActivity);

    void inject(FragmentBanner fragmentBanner);

    void inject(FragmentClassificationAthlete fragmentClassificationAthlete);

    void inject(FragmentClassificationAthleteExtended fragmentClassificationAthleteExtended);

    void inject(FragmentFollowing fragmentFollowing);

    void inject(FragmentPhotosAndVideosAthlete fragmentPhotosAndVideosAthlete);

    void inject(FragmentPhotosAndVideosAthletePassive fragmentPhotosAndVideosAthletePassive);

    void inject(FragmentProfile fragmentProfile);

    void inject(FragmentResults fragmentResults);

    void inject(FragmentResultsExt fragmentResultsExt);

    void inject(FragmentSplitTimes fragmentSplitTimes);

    void inject(FragmentTrophies fragmentTrophies);

    // The account screens from the view_commons module are injected through this same component,
    // so they share its singleton bindings with the live screens.
    void inject(ActivityLogin activityLogin);

    // Dagger treats any single-argument void method as members injection whatever its name, so
    // injectRegister works like the inject overloads, but callers must use this name for
    // ActivityRegister.
    void injectRegister(ActivityRegister activityRegister);

    void inject(ActivityRecoverPassword activityRecoverPassword);

    void inject(ActivityValidateCode activityValidateCode);

    // A new screen with @Inject fields needs its own overload here; without one, Dagger has no
    // method to fill them and they stay null.
    void inject(ActivityChangePassword activityChangePassword);
}
