/*
 * Declares a Dagger component whose generated implementation fills the @Inject fields of
 * activities, fragments and view controllers with objects built from ServiceModule. Callers build
 * one component instance and pass each screen object to the matching inject overload before
 * reading its injected fields, which stay unset until then.
 */
package com.allefen.view_virtual.ioc.components;

import com.allefen.view_virtual.ioc.modules.ServiceModule;
import com.allefen.view_virtual.view.ActivityAthleteDetail;
import com.allefen.view_virtual.view.ActivityAthleteIdentify;
import com.allefen.view_virtual.view.ActivityBatteryOptimizations;
import com.allefen.view_virtual.view.ActivityEventSelector;
import com.allefen.view_virtual.view.ActivityGeoPermissions;
import com.allefen.view_virtual.view.ActivityInformation;
import com.allefen.view_virtual.view.ActivitySelfieAbstract;
import com.allefen.view_virtual.view.ActivityTrackerT3;
import com.allefen.view_virtual.view.ActivityTrackingDone;
import com.allefen.view_virtual.view.ActivityTrackingError;
import com.allefen.view_virtual.view.ActivityTrainingDetail;
import com.allefen.view_virtual.view.ActivityTrialDetail;
import com.allefen.view_virtual.view.ActivityUploading;
import com.allefen.view_virtual.view.fragment.FragmentBatteryMultiActions;
import com.allefen.view_virtual.view.fragment.FragmentBatteryOneAction;
import com.allefen.view_virtual.view.fragment.FragmentEventDetail;
import com.allefen.view_virtual.view.fragment.FragmentSelfieAbstract;
import com.allefen.view_virtual.view.fragment.FragmentTrackingT2;
import com.allefen.view_virtual.view.fragment.FragmentTrackingT3;
import com.allefen.view_virtual.view.fragment.FragmentWarmingGPS;
import com.allefen.view_virtual.view.viewcontroller.ViewControllerActionTracker;
import com.allefen.view_virtual.view.viewcontroller.ViewControllerEventSelector;
import com.allefen.view_virtual.view.viewcontroller.ViewControllerTracker;

import dagger.Component;

import javax.inject.Singleton;

@Singleton @Component(modules = ServiceModule.class)
public interface AppComponent {

    //ACTIVITIES
    void inject(ActivityAthleteDetail activity);
    void inject(ActivityAthleteIdentify activity);
    void inject(ActivityBatteryOptimizations activity);
    void inject(ActivityEventSelector activity);
    void inject(ActivityGeoPermissions activity);
    void inject(ActivityInformation activity);
    /**
     * Dagger injects by the declared parameter type, so a subclass passed here only gets fields
     * declared on ActivitySelfieAbstract and its superclasses, not fields added by the subclass.
     */
    void inject(ActivitySelfieAbstract activity);
    void inject(ActivityTrackingDone activity);
    void inject(ActivityTrackingError activity);
    /**
     * Each overload is chosen at compile time from the argument's static type, so a new screen
     * needs its own method here for its fields to be filled.
     */
    void inject(ActivityTrackerT3 activity);
    void inject(ActivityUploading activity);
    void inject(ActivityTrialDetail activity);
    void inject(ActivityTrainingDetail activity);

    //FRAGMENTS
    void inject(FragmentBatteryMultiActions fragment);
    void inject(FragmentBatteryOneAction fragment);
    void inject(FragmentEventDetail fragment);
    /**
     * Same rule as the activity variant: only fields visible on FragmentSelfieAbstract are filled
     * for subclasses.
     */
    void inject(FragmentSelfieAbstract fragment);
    void inject(FragmentTrackingT2 fragment);
    void inject(FragmentTrackingT3 fragment);
    void inject(FragmentWarmingGPS fragment);

    //ViewControllers
    void inject(ViewControllerTracker viewController);
    /**
     * View controllers are plain objects rather than Android components, so whoever creates one
     * must call inject on it explicitly.
     */
    void inject(ViewControllerActionTracker viewController);
    void inject(ViewControllerEventSelector viewController);
}
