/*
 * Wires service objects into screens, fragments and view controllers. A caller builds the
 * component once through Builder, supplying a ServiceModule, and then passes each object to the
 * matching inject overload. Each non-empty inject method forwards to a private helper. The helper
 * asks the ServiceModule's provide methods for each service and hands it to the target type's
 * MembersInjector, which sets the matching field. The only state is the ServiceModule held from
 * construction, so every injected service comes from that one module. Fields within a helper are
 * set one after another in the order written.
 */
package com.allefen.view_virtual.ioc.components;

import com.allefen.view_virtual.ioc.modules.ServiceModule;
import com.allefen.view_virtual.ioc.modules.ServiceModule_ProvideAnalyticsServiceFactory;
import com.allefen.view_virtual.ioc.modules.ServiceModule_ProvideAppServiceFactory;
import com.allefen.view_virtual.ioc.modules.ServiceModule_ProvideAppUserServiceFactory;
import com.allefen.view_virtual.ioc.modules.ServiceModule_ProvideAssetsServiceFactory;
import com.allefen.view_virtual.ioc.modules.ServiceModule_ProvideCVInscriptionServiceFactory;
import com.allefen.view_virtual.ioc.modules.ServiceModule_ProvideCVRaceServiceFactory;
import com.allefen.view_virtual.ioc.modules.ServiceModule_ProvideCVTrackingServiceFactory;
import com.allefen.view_virtual.ioc.modules.ServiceModule_ProvideCopRaceServiceFactory;
import com.allefen.view_virtual.ioc.modules.ServiceModule_ProvideFeedbackServiceFactory;
import com.allefen.view_virtual.ioc.modules.ServiceModule_ProvideSMRaceServiceFactory;
import com.allefen.view_virtual.ioc.modules.ServiceModule_ProvideSyncServiceFactory;
import com.allefen.view_virtual.ioc.modules.ServiceModule_ProvideVirtualRacesServiceFactory;
import com.allefen.view_virtual.view.ActivityAthleteDetail;
import com.allefen.view_virtual.view.ActivityAthleteDetail_MembersInjector;
import com.allefen.view_virtual.view.ActivityAthleteIdentify;
import com.allefen.view_virtual.view.ActivityAthleteIdentify_MembersInjector;
import com.allefen.view_virtual.view.ActivityBatteryOptimizations;
import com.allefen.view_virtual.view.ActivityBatteryOptimizations_MembersInjector;
import com.allefen.view_virtual.view.ActivityEventSelector;
import com.allefen.view_virtual.view.ActivityEventSelector_MembersInjector;
import com.allefen.view_virtual.view.ActivityGeoPermissions;
import com.allefen.view_virtual.view.ActivityGeoPermissions_MembersInjector;
import com.allefen.view_virtual.view.ActivityInformation;
import com.allefen.view_virtual.view.ActivityInformation_MembersInjector;
import com.allefen.view_virtual.view.ActivitySelfieAbstract;
import com.allefen.view_virtual.view.ActivityTrackerT3;
import com.allefen.view_virtual.view.ActivityTrackerT3_MembersInjector;
import com.allefen.view_virtual.view.ActivityTrackingDone;
import com.allefen.view_virtual.view.ActivityTrackingDone_MembersInjector;
import com.allefen.view_virtual.view.ActivityTrackingError;
import com.allefen.view_virtual.view.ActivityTrackingError_MembersInjector;
import com.allefen.view_virtual.view.ActivityTrainingDetail;
import com.allefen.view_virtual.view.ActivityTrainingDetail_MembersInjector;
import com.allefen.view_virtual.view.ActivityTrialDetail;
import com.allefen.view_virtual.view.ActivityUploading;
import com.allefen.view_virtual.view.ActivityUploading_MembersInjector;
import com.allefen.view_virtual.view.fragment.FragmentBatteryMultiActions;
import com.allefen.view_virtual.view.fragment.FragmentBatteryMultiActions_MembersInjector;
import com.allefen.view_virtual.view.fragment.FragmentBatteryOneAction;
import com.allefen.view_virtual.view.fragment.FragmentBatteryOneAction_MembersInjector;
import com.allefen.view_virtual.view.fragment.FragmentEventDetail;
import com.allefen.view_virtual.view.fragment.FragmentEventDetail_MembersInjector;
import com.allefen.view_virtual.view.fragment.FragmentSelfieAbstract;
import com.allefen.view_virtual.view.fragment.FragmentSelfieAbstract_MembersInjector;
import com.allefen.view_virtual.view.fragment.FragmentTrackingT2;
import com.allefen.view_virtual.view.fragment.FragmentTrackingT2_MembersInjector;
import com.allefen.view_virtual.view.fragment.FragmentTrackingT3;
import com.allefen.view_virtual.view.fragment.FragmentTrackingT3_MembersInjector;
import com.allefen.view_virtual.view.fragment.FragmentWarmingGPS;
import com.allefen.view_virtual.view.fragment.FragmentWarmingGPS_MembersInjector;
import com.allefen.view_virtual.view.viewcontroller.ViewControllerActionTracker;
import com.allefen.view_virtual.view.viewcontroller.ViewControllerActionTracker_MembersInjector;
import com.allefen.view_virtual.view.viewcontroller.ViewControllerEventSelector;
import com.allefen.view_virtual.view.viewcontroller.ViewControllerEventSelector_MembersInjector;
import com.allefen.view_virtual.view.viewcontroller.ViewControllerTracker;
import com.allefen.view_virtual.view.viewcontroller.ViewControllerTracker_MembersInjector;

import dagger.internal.Preconditions;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Source of every injected service. It is set once in the constructor and passed to each provide
   * call below, so supplying different services, for example in a test, means passing a different
   * ServiceModule to the Builder.
   */
  private final ServiceModule serviceModule;

  /**
   * Private, so the only way to get an instance is Builder.build(), which has already checked that
   * the module was supplied.
   */
  private DaggerAppComponent(ServiceModule serviceModuleParam) {

    this.serviceModule = serviceModuleParam;
  }

  /**
   * Entry point for construction: callers chain builder().serviceModule(module).build() and only
   * then call inject.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Java picks each inject overload by the declared type of the argument. An object held in a
   * variable of another listed type therefore gets that type's overload and only the fields that
   * overload sets.
   */
  @Override
  public void inject(ActivityInformation activity) {
    injectActivityInformation(activity);
  }

  @Override
  public void inject(ActivityAthleteIdentify activity) {
    injectActivityAthleteIdentify(activity);
  }

  @Override
  public void inject(ActivityTrackerT3 activity) {
    injectActivityTrackerT3(activity);
  }

  @Override
  public void inject(ActivityTrackingDone activity) {
    injectActivityTrackingDone(activity);
  }

  @Override
  public void inject(ActivityUploading activity) {
    injectActivityUploading(activity);
  }

  @Override
  public void inject(ActivityTrackingError activity) {
    injectActivityTrackingError(activity);
  }

  @Override
  public void inject(ActivityTrainingDetail activity) {
    injectActivityTrainingDetail(activity);
  }

  @Override
  public void inject(ActivityAthleteDetail activity) {
    injectActivityAthleteDetail(activity);
  }

  @Override
  public void inject(FragmentWarmingGPS fragment) {
    injectFragmentWarmingGPS(fragment);
  }

  @Override
  public void inject(ViewControllerEventSelector viewController) {
    injectViewControllerEventSelector(viewController);
  }

  @Override
  public void inject(FragmentEventDetail fragment) {
    injectFragmentEventDetail(fragment);
  }

  /**
   * Sets four services on a view controller: tracking, virtual races, app and app user. The action
   * tracker overload below sets these same four plus one more.
   */
  @Override
  public void inject(ViewControllerTracker viewController) {
    injectViewControllerTracker(viewController);
  }

  @Override
  public void inject(ViewControllerActionTracker viewController) {
    injectViewControllerActionTracker(viewController);
  }

  @Override
  public void inject(ActivitySelfieAbstract fragment) {

  }

  @Override
  public void inject(FragmentTrackingT2 fragment) {
    injectFragmentTrackingT2(fragment);
  }

  @Override
  public void inject(FragmentTrackingT3 fragment) {
    injectFragmentTrackingT3(fragment);
  }

  @Override
  public void inject(FragmentBatteryOneAction fragment) {
    injectFragmentBatteryOneAction(fragment);
  }

  @Override
  public void inject(FragmentBatteryMultiActions fragment) {
    injectFragmentBatteryMultiActions(fragment);
  }

  @Override
  public void inject(ActivityGeoPermissions activity) {
    injectActivityGeoPermissions(activity);
  }

  @Override
  public void inject(ActivityEventSelector activity) {
    injectActivityEventSelector(activity);
  }

  @Override
  public void inject(ActivityBatteryOptimizations activity) {
    injectActivityBatteryOptimizations(activity);
  }

  @Override
  public void inject(FragmentSelfieAbstract fragment) {
    injectFragmentSelfieAbstract(fragment);
  }

  @Override
  public void inject(ActivityTrialDetail activity) {

  }

  /**
   * Sets the inscription service first and then the analytics service. Each value comes from its
   * own call into ServiceModule, so whether screens share one instance is decided by the module,
   * not here. Returns the instance it received, and the public inject method discards that return
   * value.
   */
  private ActivityInformation injectActivityInformation(ActivityInformation instance) {
    ActivityInformation_MembersInjector.injectInscriptionService(instance, ServiceModule_ProvideCVInscriptionServiceFactory.provideCVInscriptionService(serviceModule));
    ActivityInformation_MembersInjector.injectAnalyticsService(instance, ServiceModule_ProvideAnalyticsServiceFactory.provideAnalyticsService(serviceModule));
    return instance;
  }

  /**
   * Fills four fields on the athlete identification screen: assets, inscription, race and
   * analytics. Each is requested separately from the module.
   */
  private ActivityAthleteIdentify injectActivityAthleteIdentify(ActivityAthleteIdentify instance) {
    ActivityAthleteIdentify_MembersInjector.injectAssetsService(instance, ServiceModule_ProvideAssetsServiceFactory.provideAssetsService(serviceModule));
    ActivityAthleteIdentify_MembersInjector.injectInscriptionService(instance, ServiceModule_ProvideCVInscriptionServiceFactory.provideCVInscriptionService(serviceModule));
    ActivityAthleteIdentify_MembersInjector.injectRaceService(instance, ServiceModule_ProvideCVRaceServiceFactory.provideCVRaceService(serviceModule));
    ActivityAthleteIdentify_MembersInjector.injectAnalyticsService(instance, ServiceModule_ProvideAnalyticsServiceFactory.provideAnalyticsService(serviceModule));
    return instance;
  }

  /**
   * The only service this screen receives is the feedback service.
   */
  private ActivityTrackerT3 injectActivityTrackerT3(ActivityTrackerT3 instance) {
    ActivityTrackerT3_MembersInjector.injectFeedbackService(instance, ServiceModule_ProvideFeedbackServiceFactory.provideFeedbackService(serviceModule));
    return instance;
  }

  /**
   * Sets seven services, the most of any helper here: race, assets, tracking, app user, feedback,
   * app and analytics. Adding a dependency to this screen means adding another provide-and-inject
   * pair in this list.
   */
  private ActivityTrackingDone injectActivityTrackingDone(ActivityTrackingDone instance) {
    ActivityTrackingDone_MembersInjector.injectRaceService(instance, ServiceModule_ProvideCVRaceServiceFactory.provideCVRaceService(serviceModule));
    ActivityTrackingDone_MembersInjector.injectAssetsService(instance, ServiceModule_ProvideAssetsServiceFactory.provideAssetsService(serviceModule));
    ActivityTrackingDone_MembersInjector.injectTrackingService(instance, ServiceModule_ProvideCVTrackingServiceFactory.provideCVTrackingService(serviceModule));
    ActivityTrackingDone_MembersInjector.injectAppUserService(instance, ServiceModule_ProvideAppUserServiceFactory.provideAppUserService(serviceModule));
    ActivityTrackingDone_MembersInjector.injectFeedbackService(instance, ServiceModule_ProvideFeedbackServiceFactory.provideFeedbackService(serviceModule));
    ActivityTrackingDone_MembersInjector.injectAppService(instance, ServiceModule_ProvideAppServiceFactory.provideAppService(serviceModule));
    ActivityTrackingDone_MembersInjector.injectAnalyticsService(instance, ServiceModule_ProvideAnalyticsServiceFactory.provideAnalyticsService(serviceModule));
    return instance;
  }

  /**
   * Supplies the sync service and then the analytics service.
   */
  private ActivityUploading injectActivityUploading(ActivityUploading instance) {
    ActivityUploading_MembersInjector.injectSyncService(instance, ServiceModule_ProvideSyncServiceFactory.provideSyncService(serviceModule));
    ActivityUploading_MembersInjector.injectAnalyticsService(instance, ServiceModule_ProvideAnalyticsServiceFactory.provideAnalyticsService(serviceModule));
    return instance;
  }

  /**
   * Supplies the tracking service and the analytics service.
   */
  private ActivityTrackingError injectActivityTrackingError(ActivityTrackingError instance) {
    ActivityTrackingError_MembersInjector.injectTrackingService(instance, ServiceModule_ProvideCVTrackingServiceFactory.provideCVTrackingService(serviceModule));
    ActivityTrackingError_MembersInjector.injectAnalyticsService(instance, ServiceModule_ProvideAnalyticsServiceFactory.provideAnalyticsService(serviceModule));
    return instance;
  }

  /**
   * Sets virtual races, race, assets and analytics, in the same order as the athlete detail helper
   * below.
   */
  private ActivityTrainingDetail injectActivityTrainingDetail(ActivityTrainingDetail instance) {
    ActivityTrainingDetail_MembersInjector.injectVirtualRacesService(instance, ServiceModule_ProvideVirtualRacesServiceFactory.provideVirtualRacesService(serviceModule));
    ActivityTrainingDetail_MembersInjector.injectRaceService(instance, ServiceModule_ProvideCVRaceServiceFactory.provideCVRaceService(serviceModule));
    ActivityTrainingDetail_MembersInjector.injectAssetsService(instance, ServiceModule_ProvideAssetsServiceFactory.provideAssetsService(serviceModule));
    ActivityTrainingDetail_MembersInjector.injectAnalyticsService(instance, ServiceModule_ProvideAnalyticsServiceFactory.provideAnalyticsService(serviceModule));
    return instance;
  }

  /**
   * Same four services and order as the training detail helper above. A change to one of these two
   * screens' dependencies has to be made in its own helper.
   */
  private ActivityAthleteDetail injectActivityAthleteDetail(ActivityAthleteDetail instance) {
    ActivityAthleteDetail_MembersInjector.injectVirtualRacesService(instance, ServiceModule_ProvideVirtualRacesServiceFactory.provideVirtualRacesService(serviceModule));
    ActivityAthleteDetail_MembersInjector.injectRaceService(instance, ServiceModule_ProvideCVRaceServiceFactory.provideCVRaceService(serviceModule));
    ActivityAthleteDetail_MembersInjector.injectAssetsService(instance, ServiceModule_ProvideAssetsServiceFactory.provideAssetsService(serviceModule));
    ActivityAthleteDetail_MembersInjector.injectAnalyticsService(instance, ServiceModule_ProvideAnalyticsServiceFactory.provideAnalyticsService(serviceModule));
    return instance;
  }

  /**
   * Runs the FragmentSelfieAbstract injector first and then the fragment's own injector. The
   * fragment's injector sets the cop race, SM race and assets services and a second analytics
   * field. The analytics service is requested from the module twice, once for each injector.
   */
  private FragmentWarmingGPS injectFragmentWarmingGPS(FragmentWarmingGPS instance) {
    FragmentSelfieAbstract_MembersInjector.injectAnalyticsService(instance, ServiceModule_ProvideAnalyticsServiceFactory.provideAnalyticsService(serviceModule));
    FragmentWarmingGPS_MembersInjector.injectCopRaceService(instance, ServiceModule_ProvideCopRaceServiceFactory.provideCopRaceService(serviceModule));
    FragmentWarmingGPS_MembersInjector.injectSmRaceService(instance, ServiceModule_ProvideSMRaceServiceFactory.provideSMRaceService(serviceModule));
    FragmentWarmingGPS_MembersInjector.injectAssetsService(instance, ServiceModule_ProvideAssetsServiceFactory.provideAssetsService(serviceModule));
    FragmentWarmingGPS_MembersInjector.injectAnalyticsService(instance, ServiceModule_ProvideAnalyticsServiceFactory.provideAnalyticsService(serviceModule));
    return instance;
  }

  /**
   * Sets six services: race, tracking, assets, virtual races, cop race and inscription. This is
   * one of the few helpers that sets no analytics service.
   */
  private ViewControllerEventSelector injectViewControllerEventSelector(ViewControllerEventSelector instance) {
    ViewControllerEventSelector_MembersInjector.injectRaceService(instance, ServiceModule_ProvideCVRaceServiceFactory.provideCVRaceService(serviceModule));
    ViewControllerEventSelector_MembersInjector.injectTrackingService(instance, ServiceModule_ProvideCVTrackingServiceFactory.provideCVTrackingService(serviceModule));
    ViewControllerEventSelector_MembersInjector.injectAssetsService(instance, ServiceModule_ProvideAssetsServiceFactory.provideAssetsService(serviceModule));
    ViewControllerEventSelector_MembersInjector.injectVirtualRacesService(instance, ServiceModule_ProvideVirtualRacesServiceFactory.provideVirtualRacesService(serviceModule));
    ViewControllerEventSelector_MembersInjector.injectCopRaceService(instance, ServiceModule_ProvideCopRaceServiceFactory.provideCopRaceService(serviceModule));
    ViewControllerEventSelector_MembersInjector.injectInscriptionService(instance, ServiceModule_ProvideCVInscriptionServiceFactory.provideCVInscriptionService(serviceModule));
    return instance;
  }

  /**
   * Sets six services, including the app and cop race services, and finishes with analytics.
   */
  private FragmentEventDetail injectFragmentEventDetail(FragmentEventDetail instance) {
    FragmentEventDetail_MembersInjector.injectVirtualRacesService(instance, ServiceModule_ProvideVirtualRacesServiceFactory.provideVirtualRacesService(serviceModule));
    FragmentEventDetail_MembersInjector.injectRaceService(instance, ServiceModule_ProvideCVRaceServiceFactory.provideCVRaceService(serviceModule));
    FragmentEventDetail_MembersInjector.injectAppService(instance, ServiceModule_ProvideAppServiceFactory.provideAppService(serviceModule));
    FragmentEventDetail_MembersInjector.injectAssetsService(instance, ServiceModule_ProvideAssetsServiceFactory.provideAssetsService(serviceModule));
    FragmentEventDetail_MembersInjector.injectCopRaceService(instance, ServiceModule_ProvideCopRaceServiceFactory.provideCopRaceService(serviceModule));
    FragmentEventDetail_MembersInjector.injectAnalyticsService(instance, ServiceModule_ProvideAnalyticsServiceFactory.provideAnalyticsService(serviceModule));
    return instance;
  }

  /**
   * Sets the tracking, virtual races, app and app user services through ViewControllerTracker's
   * own injector.
   */
  private ViewControllerTracker injectViewControllerTracker(ViewControllerTracker instance) {
    ViewControllerTracker_MembersInjector.injectTrackingService(instance, ServiceModule_ProvideCVTrackingServiceFactory.provideCVTrackingService(serviceModule));
    ViewControllerTracker_MembersInjector.injectVirtualRacesService(instance, ServiceModule_ProvideVirtualRacesServiceFactory.provideVirtualRacesService(serviceModule));
    ViewControllerTracker_MembersInjector.injectAppService(instance, ServiceModule_ProvideAppServiceFactory.provideAppService(serviceModule));
    ViewControllerTracker_MembersInjector.injectAppUserService(instance, ServiceModule_ProvideAppUserServiceFactory.provideAppUserService(serviceModule));
    return instance;
  }

  /**
   * The first four lines repeat the ViewControllerTracker steps through that class's injector, and
   * the fifth adds the feedback service through the action tracker's own injector. This helper
   * does not call injectViewControllerTracker, so a change to that method's list has to be copied
   * here by hand.
   */
  private ViewControllerActionTracker injectViewControllerActionTracker(ViewControllerActionTracker instance) {
    ViewControllerTracker_MembersInjector.injectTrackingService(instance, ServiceModule_ProvideCVTrackingServiceFactory.provideCVTrackingService(serviceModule));
    ViewControllerTracker_MembersInjector.injectVirtualRacesService(instance, ServiceModule_ProvideVirtualRacesServiceFactory.provideVirtualRacesService(serviceModule));
    ViewControllerTracker_MembersInjector.injectAppService(instance, ServiceModule_ProvideAppServiceFactory.provideAppService(serviceModule));
    ViewControllerTracker_MembersInjector.injectAppUserService(instance, ServiceModule_ProvideAppUserServiceFactory.provideAppUserService(serviceModule));
    ViewControllerActionTracker_MembersInjector.injectFeedbackService(instance, ServiceModule_ProvideFeedbackServiceFactory.provideFeedbackService(serviceModule));
    return instance;
  }

  /**
   * Same two-step pattern as the warming GPS helper. The FragmentSelfieAbstract injector runs
   * first, then the fragment's own injector, and each asks the module separately for the analytics
   * service.
   */
  private FragmentTrackingT2 injectFragmentTrackingT2(FragmentTrackingT2 instance) {
    FragmentSelfieAbstract_MembersInjector.injectAnalyticsService(instance, ServiceModule_ProvideAnalyticsServiceFactory.provideAnalyticsService(serviceModule));
    FragmentTrackingT2_MembersInjector.injectAnalyticsService(instance, ServiceModule_ProvideAnalyticsServiceFactory.provideAnalyticsService(serviceModule));
    return instance;
  }

  /**
   * Sets only the analytics service, through the fragment's own injector; no
   * FragmentSelfieAbstract step runs here.
   */
  private FragmentTrackingT3 injectFragmentTrackingT3(FragmentTrackingT3 instance) {
    FragmentTrackingT3_MembersInjector.injectAnalyticsService(instance, ServiceModule_ProvideAnalyticsServiceFactory.provideAnalyticsService(serviceModule));
    return instance;
  }

  /**
   * Sets only the analytics service.
   */
  private FragmentBatteryOneAction injectFragmentBatteryOneAction(FragmentBatteryOneAction instance) {
    FragmentBatteryOneAction_MembersInjector.injectAnalyticsService(instance, ServiceModule_ProvideAnalyticsServiceFactory.provideAnalyticsService(serviceModule));
    return instance;
  }

  /**
   * Sets only the analytics service.
   */
  private FragmentBatteryMultiActions injectFragmentBatteryMultiActions(FragmentBatteryMultiActions instance) {
    FragmentBatteryMultiActions_MembersInjector.injectAnalyticsService(instance, ServiceModule_ProvideAnalyticsServiceFactory.provideAnalyticsService(serviceModule));
    return instance;
  }

  /**
   * Sets only the analytics service.
   */
  private ActivityGeoPermissions injectActivityGeoPermissions(ActivityGeoPermissions instance) {
    ActivityGeoPermissions_MembersInjector.injectAnalyticsService(instance, ServiceModule_ProvideAnalyticsServiceFactory.provideAnalyticsService(serviceModule));
    return instance;
  }

  /**
   * Sets only the analytics service.
   */
  private ActivityEventSelector injectActivityEventSelector(ActivityEventSelector instance) {
    ActivityEventSelector_MembersInjector.injectAnalyticsService(instance, ServiceModule_ProvideAnalyticsServiceFactory.provideAnalyticsService(serviceModule));
    return instance;
  }

  /**
   * Sets only the analytics service.
   */
  private ActivityBatteryOptimizations injectActivityBatteryOptimizations(ActivityBatteryOptimizations instance) {
    ActivityBatteryOptimizations_MembersInjector.injectAnalyticsService(instance, ServiceModule_ProvideAnalyticsServiceFactory.provideAnalyticsService(serviceModule));
    return instance;
  }

  /**
   * Sets only the analytics service. The helpers for FragmentWarmingGPS and FragmentTrackingT2
   * repeat this same call as their first step instead of calling this method.
   */
  private FragmentSelfieAbstract injectFragmentSelfieAbstract(FragmentSelfieAbstract instance) {
    FragmentSelfieAbstract_MembersInjector.injectAnalyticsService(instance, ServiceModule_ProvideAnalyticsServiceFactory.provideAnalyticsService(serviceModule));
    return instance;
  }

  /**
   * Collects the ServiceModule before the component exists. A Builder can be obtained only through
   * builder(), because its constructor is private.
   */
  public static final class Builder {
    /**
     * Stays null until serviceModule() is called, and build() refuses to proceed while it is null.
     */
    private ServiceModule serviceModule;

    private Builder() {
    }

    public Builder serviceModule(ServiceModule serviceModule) {
      // Rejects null at once with a NullPointerException, so a missing module is reported where it
      // is passed rather than at the first inject call. Calling this method again replaces the
      // module stored earlier.
      this.serviceModule = Preconditions.checkNotNull(serviceModule);
      return this;
    }

    /**
     * Each call returns a new component holding the current module. Several components built from
     * one Builder share that same ServiceModule object.
     */
    public AppComponent build() {
      // Fails if serviceModule() was never called, so no component is ever created without a
      // module for its provide calls to read.
      Preconditions.checkBuilderRequirement(serviceModule, ServiceModule.class);
      return new DaggerAppComponent(serviceModule);
    }
  }
}
