/*
 * Builds the app's services and writes them into its activities, fragments and a few other objects
 * that ask for them. The Builder collects four modules, and the private constructor hands them to
 * initialize. initialize wraps one module factory per service in DoubleCheck, so each service is
 * built on its first get() and then reused for the life of this component. Each public inject
 * method passes its target to a private helper that reads the needed providers and stores the
 * results through the target's MembersInjector. Providers feed other providers only along the
 * twitter chain: cache to HTTP client, then client, Gson and SharedPreferences to the DAO, then
 * repository, then twitter service.
 */
package com.allefen.view_live.ioc.components;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.allefen.core_commons.base.service.youtube.YoutubeServiceImpl;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.service.athlete.AthleteLocationService;
import com.allefen.core_copernico.service.facebook.FacebookService;
import com.allefen.core_copernico.service.map.IMapService;
import com.allefen.core_copernico.service.photo.PhotoService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.ranking.RankingService;
import com.allefen.core_copernico.service.socket.SocketService;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.core_copernico.service.virtualraces.VirtualRacesService;
import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.core_sportmaniacs.service.inscription.InscriptionService;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.view.ActivityChangePassword;
import com.allefen.view_commons.view.ActivityChangePassword_MembersInjector;
import com.allefen.view_commons.view.ActivityLogin;
import com.allefen.view_commons.view.ActivityLogin_MembersInjector;
import com.allefen.view_commons.view.ActivityRecoverPassword;
import com.allefen.view_commons.view.ActivityRegister;
import com.allefen.view_commons.view.ActivityRegister_MembersInjector;
import com.allefen.view_commons.view.ActivityValidateCode;
import com.allefen.view_live.dao.twitter.TwitterApiDao;
import com.allefen.view_live.ioc.modules.ApiModule;
import com.allefen.view_live.ioc.modules.ApiModule_ProvideGsonFactory;
import com.allefen.view_live.ioc.modules.ApiModule_ProvideHttpCacheFactory;
import com.allefen.view_live.ioc.modules.ApiModule_ProvideOkHttpClientFactory;
import com.allefen.view_live.ioc.modules.ApiModule_ProvidesTwitterApiDaoFactory;
import com.allefen.view_live.ioc.modules.RepositoryModule;
import com.allefen.view_live.ioc.modules.RepositoryModule_ProvidesCopernicoPrefsFactory;
import com.allefen.view_live.ioc.modules.RepositoryModule_ProvidesTwitterRepositoryImplFactory;
import com.allefen.view_live.ioc.modules.ServiceModule;
import com.allefen.view_live.ioc.modules.ServiceModule_ProvideAthleteServiceFactory;
import com.allefen.view_live.ioc.modules.ServiceModule_ProvideNotificationServiceFactory;
import com.allefen.view_live.ioc.modules.ServiceModule_ProvideRankingServiceFactory;
import com.allefen.view_live.ioc.modules.ServiceModule_ProvideVirtualRacesServiceFactory;
import com.allefen.view_live.ioc.modules.ServiceModule_ProvidesAnalyticsServiceFactory;
import com.allefen.view_live.ioc.modules.ServiceModule_ProvidesAppUserServiceFactory;
import com.allefen.view_live.ioc.modules.ServiceModule_ProvidesAthleteLocationServiceFactory;
import com.allefen.view_live.ioc.modules.ServiceModule_ProvidesAthleteServiceFactory;
import com.allefen.view_live.ioc.modules.ServiceModule_ProvidesCopernicoRaceServiceFactory;
import com.allefen.view_live.ioc.modules.ServiceModule_ProvidesFacebookServiceFactory;
import com.allefen.view_live.ioc.modules.ServiceModule_ProvidesInscriptionServiceFactory;
import com.allefen.view_live.ioc.modules.ServiceModule_ProvidesMapServiceFactory;
import com.allefen.view_live.ioc.modules.ServiceModule_ProvidesPhotoServiceFactory;
import com.allefen.view_live.ioc.modules.ServiceModule_ProvidesSharedPreferencesFactory;
import com.allefen.view_live.ioc.modules.ServiceModule_ProvidesSocketServiceFactory;
import com.allefen.view_live.ioc.modules.ServiceModule_ProvidesSportmaniacsRaceServiceFactory;
import com.allefen.view_live.ioc.modules.ServiceModule_ProvidesSubscriptionServiceFactory;
import com.allefen.view_live.ioc.modules.ServiceModule_ProvidesTwitterServiceFactory;
import com.allefen.view_live.ioc.modules.ServiceModule_ProvidesYoutubeServiceFactory;
import com.allefen.view_live.ioc.modules.UserModule;
import com.allefen.view_live.ioc.modules.UserModule_ProvidesAssetsServiceFactory;
import com.allefen.view_live.repository.twitter.TwitterRepository;
import com.allefen.view_live.service.NotificationService;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.service.tracking.TrackingService;
import com.allefen.view_live.service.tracking.TrackingService_MembersInjector;
import com.allefen.view_live.service.twitter.TwitterService;
import com.allefen.view_live.util.InAppNotification;
import com.allefen.view_live.util.InAppNotification_MembersInjector;
import com.allefen.view_live.view.ActivityAthleteDetail;
import com.allefen.view_live.view.ActivityAthleteDetail_MembersInjector;
import com.allefen.view_live.view.ActivityDorsal;
import com.allefen.view_live.view.ActivityDorsal_MembersInjector;
import com.allefen.view_live.view.ActivityEmergencies;
import com.allefen.view_live.view.ActivityEmergenciesComplete;
import com.allefen.view_live.view.ActivityEmergenciesComplete_MembersInjector;
import com.allefen.view_live.view.ActivityEmergencies_MembersInjector;
import com.allefen.view_live.view.ActivityEnableShareLocation;
import com.allefen.view_live.view.ActivityEnableShareLocation_MembersInjector;
import com.allefen.view_live.view.ActivityEnableTwitter;
import com.allefen.view_live.view.ActivityEnableTwitter_MembersInjector;
import com.allefen.view_live.view.ActivityFollowing;
import com.allefen.view_live.view.ActivityFollowing_MembersInjector;
import com.allefen.view_live.view.ActivityGeoPermissions;
import com.allefen.view_live.view.ActivityInfoRace;
import com.allefen.view_live.view.ActivityInfoRace_MembersInjector;
import com.allefen.view_live.view.ActivityMap;
import com.allefen.view_live.view.ActivityMap_MembersInjector;
import com.allefen.view_live.view.ActivityResultsFilter;
import com.allefen.view_live.view.ActivityResultsFilter_MembersInjector;
import com.allefen.view_live.view.ActivitySearchAndFollowAthletes;
import com.allefen.view_live.view.ActivitySearchAndFollowAthletes_MembersInjector;
import com.allefen.view_live.view.ActivitySelectAthlete;
import com.allefen.view_live.view.ActivitySelectAthlete_MembersInjector;
import com.allefen.view_live.view.ActivityShareGpsPhone;
import com.allefen.view_live.view.ActivityShareGpsPhone_MembersInjector;
import com.allefen.view_live.view.ActivitySplitDetail;
import com.allefen.view_live.view.ActivitySplitDetail_MembersInjector;
import com.allefen.view_live.view.ActivitySwitchEvent;
import com.allefen.view_live.view.ActivitySwitchEvent_MembersInjector;
import com.allefen.view_live.view.ActivityUrlOpener;
import com.allefen.view_live.view.ActivityUrlOpener_MembersInjector;
import com.allefen.view_live.view.ActivityUserRacing;
import com.allefen.view_live.view.ActivityUserRacing_MembersInjector;
import com.allefen.view_live.view.ActivityViewImage;
import com.allefen.view_live.view.ActivityViewImage_MembersInjector;
import com.allefen.view_live.view.ActivityYoutubePlayer;
import com.allefen.view_live.view.ActivityYoutubePlayer_MembersInjector;
import com.allefen.view_live.view.FragmentGraphElevation;
import com.allefen.view_live.view.FragmentGraphElevation_MembersInjector;
import com.allefen.view_live.view.FragmentSmallLivePlayer;
import com.allefen.view_live.view.FragmentSmallLivePlayer_MembersInjector;
import com.allefen.view_live.view.LiveParentActivity;
import com.allefen.view_live.view.LiveParentActivity_MembersInjector;
import com.allefen.view_live.view.fragments.FragmentBanner;
import com.allefen.view_live.view.fragments.FragmentClassificationAthlete;
import com.allefen.view_live.view.fragments.FragmentClassificationAthleteExtended;
import com.allefen.view_live.view.fragments.FragmentClassificationAthleteExtended_MembersInjector;
import com.allefen.view_live.view.fragments.FragmentClassificationAthlete_MembersInjector;
import com.allefen.view_live.view.fragments.FragmentFollowing;
import com.allefen.view_live.view.fragments.FragmentFollowing_MembersInjector;
import com.allefen.view_live.view.fragments.FragmentPhotosAndVideosAthlete;
import com.allefen.view_live.view.fragments.FragmentPhotosAndVideosAthletePassive;
import com.allefen.view_live.view.fragments.FragmentPhotosAndVideosAthletePassive_MembersInjector;
import com.allefen.view_live.view.fragments.FragmentPhotosAndVideosAthlete_MembersInjector;
import com.allefen.view_live.view.fragments.FragmentProfile;
import com.allefen.view_live.view.fragments.FragmentProfile_MembersInjector;
import com.allefen.view_live.view.fragments.FragmentResults;
import com.allefen.view_live.view.fragments.FragmentResultsExt;
import com.allefen.view_live.view.fragments.FragmentResultsExt_MembersInjector;
import com.allefen.view_live.view.fragments.FragmentResults_MembersInjector;
import com.allefen.view_live.view.fragments.FragmentSplitTimes;
import com.allefen.view_live.view.fragments.FragmentSplitTimes_MembersInjector;
import com.allefen.view_live.view.fragments.FragmentTrophies;
import com.allefen.view_live.view.fragments.FragmentTrophies_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

/**
 * Implements AppComponent with one provider field per binding. Instances can only come from
 * builder(), because the constructor is private. Every field is assigned once in initialize and
 * only read after that. Each built service is therefore shared by every target this component
 * injects. A second component built from the same Builder class holds its own providers and so
 * creates its own, separate service instances.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Read by the YouTube player activity, the small live player fragment and the split detail
   * activity.
   */
  private Provider<YoutubeServiceImpl> providesYoutubeServiceProvider;

  /**
   * Backs the myPrefs fields of many screens, including login, register and change password. All
   * of them receive this one CopernicoPrefs_ instance.
   */
  private Provider<CopernicoPrefs_> providesCopernicoPrefsProvider;

  /**
   * Read only by the twitter DAO factory in initialize; no target receives SharedPreferences
   * directly.
   */
  private Provider<SharedPreferences> providesSharedPreferencesProvider;

  private Provider<AnalyticsService> providesAnalyticsServiceProvider;

  private Provider<AppUserService> providesAppUserServiceProvider;

  private Provider<AthleteLocationService> providesAthleteLocationServiceProvider;

  private Provider<FacebookService> providesFacebookServiceProvider;

  private Provider<PhotoService> providesPhotoServiceProvider;

  /**
   * Read only when SharedComponents is injected.
   */
  private Provider<InscriptionService> providesInscriptionServiceProvider;

  private Provider<SubscriptionService> providesSubscriptionServiceProvider;

  private Provider<SocketService> providesSocketServiceProvider;

  /**
   * Fed by the DAO provider and feeding the twitter service provider; no target receives the
   * repository directly.
   */
  private Provider<TwitterRepository> providesTwitterRepositoryImplProvider;

  /**
   * Built from the HTTP client, Gson and SharedPreferences providers, and read only by the
   * repository factory.
   */
  private Provider<TwitterApiDao> providesTwitterApiDaoProvider;

  /**
   * Read only by the OkHttpClient factory, so the cache is created the first time the client is
   * needed.
   */
  private Provider<Cache> provideHttpCacheProvider;

  /**
   * Shared by the twitter DAO and SharedComponents, so both use one OkHttpClient and one cache.
   */
  private Provider<OkHttpClient> provideOkHttpClientProvider;

  /**
   * One Gson instance serves both the twitter DAO and FragmentResultsExt.
   */
  private Provider<Gson> provideGsonProvider;

  private Provider<TwitterService> providesTwitterServiceProvider;

  /**
   * RaceService from core_copernico. The sportmaniacs RaceService below is a different type with
   * the same simple name, so it is written with its full package.
   */
  private Provider<RaceService> providesCopernicoRaceServiceProvider;

  /**
   * AthleteService from core_copernico. Its name differs from provideAthleteServiceProvider, which
   * holds the imported core_sportmaniacs AthleteService, by one letter only. Check the field
   * before wiring an athlete service into a target.
   */
  private Provider<com.allefen.core_copernico.service.athlete.AthleteService> providesAthleteServiceProvider;

  private Provider<AssetsService> providesAssetsServiceProvider;

  /**
   * The sportmaniacs race service. It reaches the LiveParentActivity family through
   * injectSmRaceService and reaches SharedComponents.
   */
  private Provider<com.allefen.core_sportmaniacs.service.race.RaceService> providesSportmaniacsRaceServiceProvider;

  private Provider<IMapService> providesMapServiceProvider;

  /**
   * Holds the imported core_sportmaniacs AthleteService. Targets receive it through their
   * injectSmAthleteService methods, and FragmentResultsExt receives it through
   * injectAthleteService.
   */
  private Provider<AthleteService> provideAthleteServiceProvider;

  /**
   * Read only when SharedComponents is injected.
   */
  private Provider<NotificationService> provideNotificationServiceProvider;

  /**
   * Read only when SharedComponents is injected.
   */
  private Provider<VirtualRacesService> provideVirtualRacesServiceProvider;

  /**
   * Read only when FragmentResultsExt is injected.
   */
  private Provider<RankingService> provideRankingServiceProvider;

  /**
   * Reached only from Builder.build. By that point the three required modules have passed
   * checkBuilderRequirement and userModule has been filled with a default, so none of the four
   * parameters is null.
   */
  private DaggerAppComponent(
      ApiModule apiModuleParam,
      RepositoryModule repositoryModuleParam,
      ServiceModule serviceModuleParam,
      UserModule userModuleParam) {

    // Only wraps factories here. DoubleCheck does not call a module method until the first get(),
    // so building the component creates no service.
    initialize(apiModuleParam, repositoryModuleParam, serviceModuleParam, userModuleParam);

  }

  /**
   * The only way to obtain a component. Set the api, repository and service modules on the
   * returned Builder before calling build.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Assigns every provider field. Order matters only where a factory takes other providers: a
   * field read before its own assignment is still null, and that null would be captured by the
   * dependent factory. DoubleCheck.provider makes each binding build once per component, guarded
   * for concurrent callers. For example, the first get() on the twitter service builds it and
   * later calls return that same object.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final ApiModule apiModuleParam, final RepositoryModule repositoryModuleParam, final ServiceModule serviceModuleParam, final UserModule userModuleParam) {
    this.providesYoutubeServiceProvider = DoubleCheck.provider(ServiceModule_ProvidesYoutubeServiceFactory.create(serviceModuleParam));
    // The only binding taken from RepositoryModule apart from the twitter repository.
    this.providesCopernicoPrefsProvider = DoubleCheck.provider(RepositoryModule_ProvidesCopernicoPrefsFactory.create(repositoryModuleParam));
    this.providesSharedPreferencesProvider = DoubleCheck.provider(ServiceModule_ProvidesSharedPreferencesFactory.create(serviceModuleParam));
    this.providesAnalyticsServiceProvider = DoubleCheck.provider(ServiceModule_ProvidesAnalyticsServiceFactory.create(serviceModuleParam));
    this.providesAthleteLocationServiceProvider = DoubleCheck.provider(ServiceModule_ProvidesAthleteLocationServiceFactory.create(serviceModuleParam));
    this.providesAppUserServiceProvider = DoubleCheck.provider(ServiceModule_ProvidesAppUserServiceFactory.create(serviceModuleParam));
    this.providesFacebookServiceProvider = DoubleCheck.provider(ServiceModule_ProvidesFacebookServiceFactory.create(serviceModuleParam));
    this.providesPhotoServiceProvider = DoubleCheck.provider(ServiceModule_ProvidesPhotoServiceFactory.create(serviceModuleParam));
    this.providesInscriptionServiceProvider = DoubleCheck.provider(ServiceModule_ProvidesInscriptionServiceFactory.create(serviceModuleParam));
    this.providesSubscriptionServiceProvider = DoubleCheck.provider(ServiceModule_ProvidesSubscriptionServiceFactory.create(serviceModuleParam));
    this.providesSocketServiceProvider = DoubleCheck.provider(ServiceModule_ProvidesSocketServiceFactory.create(serviceModuleParam));
    // Must stay above the client line, because the client factory captures this provider field.
    this.provideHttpCacheProvider = DoubleCheck.provider(ApiModule_ProvideHttpCacheFactory.create(apiModuleParam));
    // Takes the module and the cache provider. The cache is built only when the client is first
    // requested.
    this.provideOkHttpClientProvider = DoubleCheck.provider(ApiModule_ProvideOkHttpClientFactory.create(apiModuleParam, provideHttpCacheProvider));
    this.provideGsonProvider = DoubleCheck.provider(ApiModule_ProvideGsonFactory.create(apiModuleParam));
    // Needs the client, Gson and SharedPreferences providers, and all three are assigned on
    // earlier lines. Moving this line above any of them would pass a null provider.
    this.providesTwitterApiDaoProvider = DoubleCheck.provider(ApiModule_ProvidesTwitterApiDaoFactory.create(apiModuleParam, provideOkHttpClientProvider, provideGsonProvider, providesSharedPreferencesProvider));
    // Depends on the DAO provider assigned just above, and must stay after it.
    this.providesTwitterRepositoryImplProvider = DoubleCheck.provider(RepositoryModule_ProvidesTwitterRepositoryImplFactory.create(repositoryModuleParam, providesTwitterApiDaoProvider));
    // Last link of the chain. The first get() here, such as from injectActivityEnableTwitter,
    // builds the repository, DAO, client, cache, Gson and SharedPreferences as needed, each at
    // most once.
    this.providesTwitterServiceProvider = DoubleCheck.provider(ServiceModule_ProvidesTwitterServiceFactory.create(serviceModuleParam, providesTwitterRepositoryImplProvider));
    // Copernico race service. It is read by more injection helpers than any other provider here
    // except analytics.
    this.providesCopernicoRaceServiceProvider = DoubleCheck.provider(ServiceModule_ProvidesCopernicoRaceServiceFactory.create(serviceModuleParam));
    // Copernico athlete service. Compare the sportmaniacs one assigned a few lines below under a
    // nearly identical name.
    this.providesAthleteServiceProvider = DoubleCheck.provider(ServiceModule_ProvidesAthleteServiceFactory.create(serviceModuleParam));
    // The only binding taken from UserModule. That is the module Builder.build creates by default
    // when none is set.
    this.providesAssetsServiceProvider = DoubleCheck.provider(UserModule_ProvidesAssetsServiceFactory.create(userModuleParam));
    this.providesSportmaniacsRaceServiceProvider = DoubleCheck.provider(ServiceModule_ProvidesSportmaniacsRaceServiceFactory.create(serviceModuleParam));
    this.providesMapServiceProvider = DoubleCheck.provider(ServiceModule_ProvidesMapServiceFactory.create(serviceModuleParam));
    // Sportmaniacs AthleteService. Keep it apart from providesAthleteServiceProvider when wiring
    // new targets.
    this.provideAthleteServiceProvider = DoubleCheck.provider(ServiceModule_ProvideAthleteServiceFactory.create(serviceModuleParam));
    this.provideNotificationServiceProvider = DoubleCheck.provider(ServiceModule_ProvideNotificationServiceFactory.create(serviceModuleParam));
    this.provideVirtualRacesServiceProvider = DoubleCheck.provider(ServiceModule_ProvideVirtualRacesServiceFactory.create(serviceModuleParam));
    // Last assignment. From here on every provider field is non-null and can be read by the inject
    // helpers.
    this.provideRankingServiceProvider = DoubleCheck.provider(ServiceModule_ProvideRankingServiceFactory.create(serviceModuleParam));
  }

  /**
   * Like most overloads below, this delegates to a private helper and discards the instance the
   * helper returns. Injection happens by side effect on the passed object.
   */
  @Override
  public void inject(ActivityYoutubePlayer target) {
    injectActivityYoutubePlayer(target);
  }

  @Override
  public void inject(FragmentSmallLivePlayer target) {
    injectFragmentSmallLivePlayer(target);
  }

  @Override
  public void inject(ActivityEnableTwitter target) {
    injectActivityEnableTwitter(target);
  }

  /**
   * ActivityMap receives more dependencies than any other target here. See its helper.
   */
  @Override
  public void inject(ActivityMap target) {
    injectActivityMap(target);
  }

  @Override
  public void inject(ActivityLogin target) {
    injectActivityLogin(target);
  }

  /**
   * Exposed as injectRegister rather than as an inject overload. Callers with an ActivityRegister
   * use this name, and the helper sets only its prefs field.
   */
  @Override
  public void injectRegister(ActivityRegister target) {
    injectActivityRegister(target);
  }

  @Override
  public void inject(ActivityViewImage target) {
    injectActivityViewImage(target);
  }

  @Override
  public void inject(FragmentClassificationAthlete target) {
    injectFragmentClassificationAthlete(target);
  }

  @Override
  public void inject(ActivityAthleteDetail target) {
    injectActivityAthleteDetail(target);
  }

  @Override
  public void inject(ActivityShareGpsPhone target) {
    injectActivityShareGpsPhone(target);
  }

  @Override
  public void inject(FragmentGraphElevation target) {
    injectFragmentGraphElevation(target);
  }

  @Override
  public void inject(ActivityInfoRace target) {
    injectActivityInfoRace(target);
  }

  @Override
  public void inject(ActivitySearchAndFollowAthletes target) {
    injectActivitySearchAndFollowAthletes(target);
  }

  @Override
  public void inject(ActivityUserRacing target) {
    injectActivityUserRacing(target);
  }

  @Override
  public void inject(ActivitySplitDetail target) {
    injectActivitySplitDetail(target);
  }

  /**
   * Handles the base activity type itself. Its six subclasses listed here have their own
   * overloads, and each of those sets these same eight fields first.
   */
  @Override
  public void inject(LiveParentActivity target) {
    injectLiveParentActivity(target);
  }

  @Override
  public void inject(FragmentProfile target) {
    injectFragmentProfile(target);
  }

  @Override
  public void inject(FragmentResults target) {
    injectFragmentResults(target);
  }

  @Override
  public void inject(ActivityFollowing target) {
    injectActivityFollowing(target);
  }

  @Override
  public void inject(FragmentPhotosAndVideosAthlete target) {
    injectFragmentPhotosAndVideosAthlete(target);
  }

  @Override
  public void inject(FragmentPhotosAndVideosAthletePassive target) {
    injectFragmentPhotosAndVideosAthletePassive(target);
  }

  @Override
  public void inject(ActivityEmergencies target) {
    injectActivityEmergencies(target);
  }

  @Override
  public void inject(ActivityEmergenciesComplete target) {
    injectActivityEmergenciesComplete(target);
  }

  @Override
  public void inject(ActivityChangePassword target) {
    injectActivityChangePassword(target);
  }

  @Override
  public void inject(FragmentSplitTimes target) {
    injectFragmentSplitTimes(target);
  }

  @Override
  public void inject(ActivitySelectAthlete target) {
    injectActivitySelectAthlete(target);
  }

  @Override
  public void inject(ActivityDorsal target) {
    injectActivityDorsal(target);
  }

  @Override
  public void inject(InAppNotification target) {
    injectInAppNotification(target);
  }

  @Override
  public void inject(FragmentFollowing target) {
    injectFragmentFollowing(target);
  }

  @Override
  public void inject(ActivityEnableShareLocation target) {
    injectActivityEnableShareLocation(target);
  }

  @Override
  public void inject(FragmentClassificationAthleteExtended target) {
    injectFragmentClassificationAthleteExtended(target);
  }

  @Override
  public void inject(ActivityUrlOpener target) {
    injectActivityUrlOpener(target);
  }

  /**
   * Injects a TrackingService object. The helper sets one field, and it is filled from the athlete
   * location provider.
   */
  @Override
  public void inject(TrackingService target) {
    injectTrackingService(target);
  }

  @Override
  public void inject(ActivitySwitchEvent target) {
    injectActivitySwitchEvent(target);
  }

  /**
   * SharedComponents is referenced without an import, so it lives in this package. It receives the
   * widest mix of services, including several no screen gets.
   */
  @Override
  public void inject(SharedComponents target) {
    injectSharedComponents(target);
  }

  @Override
  public void inject(ActivityResultsFilter target) {
    injectActivityResultsFilter(target);
  }

  @Override
  public void inject(FragmentResultsExt target) {
    injectFragmentResultsExt(target);
  }

  @Override
  public void inject(FragmentTrophies target) {
    injectFragmentTrophies(target);
  }

  /**
   * Returns without touching the target, so an ActivityRecoverPassword gets no field from this
   * component.
   */
  @Override
  public void inject(ActivityRecoverPassword activityRecoverPassword) {

  }

  /**
   * Returns without touching the target; no provider is read.
   */
  @Override
  public void inject(FragmentBanner fragmentBanner) {

  }

  /**
   * Returns without touching the target; no provider is read.
   */
  @Override
  public void inject(ActivityValidateCode activityValidateCode) {

  }

  /**
   * Returns without touching the target; no provider is read.
   */
  @Override
  public void inject(ActivityGeoPermissions activityGeoPermissions) {

  }

  /**
   * Sets the eight LiveParentActivity fields first, then the three fields this activity declares.
   * Because every provider is DoubleCheck-wrapped, the twitter and analytics services set twice
   * here are the same objects in both fields.
   */
  private ActivityYoutubePlayer injectActivityYoutubePlayer(ActivityYoutubePlayer instance) {
    LiveParentActivity_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAthleteLocationService(instance, providesAthleteLocationServiceProvider.get());
    LiveParentActivity_MembersInjector.injectTwitterService(instance, providesTwitterServiceProvider.get());
    LiveParentActivity_MembersInjector.injectRaceService(instance, providesCopernicoRaceServiceProvider.get());
    LiveParentActivity_MembersInjector.injectPhotoService(instance, providesPhotoServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAthleteService(instance, providesAthleteServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAssetsService(instance, providesAssetsServiceProvider.get());
    LiveParentActivity_MembersInjector.injectSmRaceService(instance, providesSportmaniacsRaceServiceProvider.get());
    // Same twitter service instance as the base field set above, stored again in the subclass
    // field.
    ActivityYoutubePlayer_MembersInjector.injectTwitterService(instance, providesTwitterServiceProvider.get());
    ActivityYoutubePlayer_MembersInjector.injectYoutubeService(instance, providesYoutubeServiceProvider.get());
    ActivityYoutubePlayer_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    return instance;
  }

  /**
   * Not part of the LiveParentActivity family. It receives only the YouTube, analytics and
   * copernico race services.
   */
  private FragmentSmallLivePlayer injectFragmentSmallLivePlayer(FragmentSmallLivePlayer instance) {
    FragmentSmallLivePlayer_MembersInjector.injectYoutubeService(instance, providesYoutubeServiceProvider.get());
    FragmentSmallLivePlayer_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    FragmentSmallLivePlayer_MembersInjector.injectRaceService(instance, providesCopernicoRaceServiceProvider.get());
    return instance;
  }

  /**
   * The first get() on the twitter provider in this app run may happen here. It then builds the
   * whole chain from cache to service.
   */
  private ActivityEnableTwitter injectActivityEnableTwitter(ActivityEnableTwitter instance) {
    ActivityEnableTwitter_MembersInjector.injectMyPrefs(instance, providesCopernicoPrefsProvider.get());
    ActivityEnableTwitter_MembersInjector.injectTwitterService(instance, providesTwitterServiceProvider.get());
    ActivityEnableTwitter_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    return instance;
  }

  /**
   * Sixteen get() calls over fourteen distinct providers. The twitter and race services are each
   * read twice, once for the base field and once for the subclass field, and the second read
   * returns the instance from the first. On a first visit this helper can trigger creation of up
   * to fourteen services, plus the twitter chain's inner objects.
   */
  private ActivityMap injectActivityMap(ActivityMap instance) {
    LiveParentActivity_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAthleteLocationService(instance, providesAthleteLocationServiceProvider.get());
    LiveParentActivity_MembersInjector.injectTwitterService(instance, providesTwitterServiceProvider.get());
    LiveParentActivity_MembersInjector.injectRaceService(instance, providesCopernicoRaceServiceProvider.get());
    LiveParentActivity_MembersInjector.injectPhotoService(instance, providesPhotoServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAthleteService(instance, providesAthleteServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAssetsService(instance, providesAssetsServiceProvider.get());
    LiveParentActivity_MembersInjector.injectSmRaceService(instance, providesSportmaniacsRaceServiceProvider.get());
    // From here on the fields belong to ActivityMap itself and are set after the base class
    // fields.
    ActivityMap_MembersInjector.injectMapService(instance, providesMapServiceProvider.get());
    // Receives the sportmaniacs athlete service. The base line above set the copernico one.
    ActivityMap_MembersInjector.injectSmAthleteService(instance, provideAthleteServiceProvider.get());
    ActivityMap_MembersInjector.injectTwitterService(instance, providesTwitterServiceProvider.get());
    ActivityMap_MembersInjector.injectRaceService(instance, providesCopernicoRaceServiceProvider.get());
    ActivityMap_MembersInjector.injectMyPrefs(instance, providesCopernicoPrefsProvider.get());
    ActivityMap_MembersInjector.injectSubscriptionService(instance, providesSubscriptionServiceProvider.get());
    ActivityMap_MembersInjector.injectSocketService(instance, providesSocketServiceProvider.get());
    ActivityMap_MembersInjector.injectAppUserService(instance, providesAppUserServiceProvider.get());
    return instance;
  }

  /**
   * Login needs only the shared CopernicoPrefs_ instance.
   */
  private ActivityLogin injectActivityLogin(ActivityLogin instance) {
    ActivityLogin_MembersInjector.injectMyPrefs(instance, providesCopernicoPrefsProvider.get());
    return instance;
  }

  /**
   * Same single field as login, reached through injectRegister.
   */
  private ActivityRegister injectActivityRegister(ActivityRegister instance) {
    ActivityRegister_MembersInjector.injectMyPrefs(instance, providesCopernicoPrefsProvider.get());
    return instance;
  }

  /**
   * The only target that receives the Facebook service. It gets it after the eight base fields.
   */
  private ActivityViewImage injectActivityViewImage(ActivityViewImage instance) {
    LiveParentActivity_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAthleteLocationService(instance, providesAthleteLocationServiceProvider.get());
    LiveParentActivity_MembersInjector.injectTwitterService(instance, providesTwitterServiceProvider.get());
    LiveParentActivity_MembersInjector.injectRaceService(instance, providesCopernicoRaceServiceProvider.get());
    LiveParentActivity_MembersInjector.injectPhotoService(instance, providesPhotoServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAthleteService(instance, providesAthleteServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAssetsService(instance, providesAssetsServiceProvider.get());
    LiveParentActivity_MembersInjector.injectSmRaceService(instance, providesSportmaniacsRaceServiceProvider.get());
    ActivityViewImage_MembersInjector.injectTwitterService(instance, providesTwitterServiceProvider.get());
    ActivityViewImage_MembersInjector.injectFacebookService(instance, providesFacebookServiceProvider.get());
    return instance;
  }

  /**
   * No prefs and no twitter service. It uses the socket and location services along with the
   * copernico athlete and race services.
   */
  private FragmentClassificationAthlete injectFragmentClassificationAthlete(
      FragmentClassificationAthlete instance) {
    FragmentClassificationAthlete_MembersInjector.injectAthleteService(instance, providesAthleteServiceProvider.get());
    FragmentClassificationAthlete_MembersInjector.injectRaceService(instance, providesCopernicoRaceServiceProvider.get());
    FragmentClassificationAthlete_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    FragmentClassificationAthlete_MembersInjector.injectSocketService(instance, providesSocketServiceProvider.get());
    FragmentClassificationAthlete_MembersInjector.injectAthleteLocationService(instance, providesAthleteLocationServiceProvider.get());
    return instance;
  }

  /**
   * Receives both athlete services: the copernico one through injectAthleteService and the
   * sportmaniacs one through injectSmAthleteService.
   */
  private ActivityAthleteDetail injectActivityAthleteDetail(ActivityAthleteDetail instance) {
    ActivityAthleteDetail_MembersInjector.injectAthleteService(instance, providesAthleteServiceProvider.get());
    ActivityAthleteDetail_MembersInjector.injectSubscriptionService(instance, providesSubscriptionServiceProvider.get());
    ActivityAthleteDetail_MembersInjector.injectPhotoService(instance, providesPhotoServiceProvider.get());
    ActivityAthleteDetail_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    ActivityAthleteDetail_MembersInjector.injectRaceService(instance, providesCopernicoRaceServiceProvider.get());
    ActivityAthleteDetail_MembersInjector.injectSmAthleteService(instance, provideAthleteServiceProvider.get());
    ActivityAthleteDetail_MembersInjector.injectAssetsService(instance, providesAssetsServiceProvider.get());
    ActivityAthleteDetail_MembersInjector.injectMyPrefs(instance, providesCopernicoPrefsProvider.get());
    return instance;
  }

  /**
   * Two fields only: prefs and analytics.
   */
  private ActivityShareGpsPhone injectActivityShareGpsPhone(ActivityShareGpsPhone instance) {
    ActivityShareGpsPhone_MembersInjector.injectMyPrefs(instance, providesCopernicoPrefsProvider.get());
    ActivityShareGpsPhone_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    return instance;
  }

  /**
   * Gets no analytics service. Its six fields mix the socket, map, race, athlete and subscription
   * services with prefs.
   */
  private FragmentGraphElevation injectFragmentGraphElevation(FragmentGraphElevation instance) {
    FragmentGraphElevation_MembersInjector.injectSocketService(instance, providesSocketServiceProvider.get());
    FragmentGraphElevation_MembersInjector.injectMapService(instance, providesMapServiceProvider.get());
    FragmentGraphElevation_MembersInjector.injectRaceService(instance, providesCopernicoRaceServiceProvider.get());
    FragmentGraphElevation_MembersInjector.injectAthleteService(instance, providesAthleteServiceProvider.get());
    FragmentGraphElevation_MembersInjector.injectSubscriptionService(instance, providesSubscriptionServiceProvider.get());
    FragmentGraphElevation_MembersInjector.injectMyPrefs(instance, providesCopernicoPrefsProvider.get());
    return instance;
  }

  /**
   * Eight base fields, then five of its own. Analytics and race are read again for the subclass
   * fields and resolve to the instances already set on the base.
   */
  private ActivityInfoRace injectActivityInfoRace(ActivityInfoRace instance) {
    LiveParentActivity_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAthleteLocationService(instance, providesAthleteLocationServiceProvider.get());
    LiveParentActivity_MembersInjector.injectTwitterService(instance, providesTwitterServiceProvider.get());
    LiveParentActivity_MembersInjector.injectRaceService(instance, providesCopernicoRaceServiceProvider.get());
    LiveParentActivity_MembersInjector.injectPhotoService(instance, providesPhotoServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAthleteService(instance, providesAthleteServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAssetsService(instance, providesAssetsServiceProvider.get());
    LiveParentActivity_MembersInjector.injectSmRaceService(instance, providesSportmaniacsRaceServiceProvider.get());
    ActivityInfoRace_MembersInjector.injectSocketService(instance, providesSocketServiceProvider.get());
    ActivityInfoRace_MembersInjector.injectMapService(instance, providesMapServiceProvider.get());
    ActivityInfoRace_MembersInjector.injectRaceService(instance, providesCopernicoRaceServiceProvider.get());
    ActivityInfoRace_MembersInjector.injectSubscriptionService(instance, providesSubscriptionServiceProvider.get());
    ActivityInfoRace_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    return instance;
  }

  /**
   * Receives both athlete services, each through the injector method whose name matches its type.
   */
  private ActivitySearchAndFollowAthletes injectActivitySearchAndFollowAthletes(
      ActivitySearchAndFollowAthletes instance) {
    ActivitySearchAndFollowAthletes_MembersInjector.injectSmAthleteService(instance, provideAthleteServiceProvider.get());
    ActivitySearchAndFollowAthletes_MembersInjector.injectMyPrefs(instance, providesCopernicoPrefsProvider.get());
    ActivitySearchAndFollowAthletes_MembersInjector.injectAthleteService(instance, providesAthleteServiceProvider.get());
    ActivitySearchAndFollowAthletes_MembersInjector.injectSubscriptionService(instance, providesSubscriptionServiceProvider.get());
    ActivitySearchAndFollowAthletes_MembersInjector.injectRaceService(instance, providesCopernicoRaceServiceProvider.get());
    ActivitySearchAndFollowAthletes_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    return instance;
  }

  /**
   * Not a LiveParentActivity subclass here. It gets the app user and socket services directly,
   * without the base eight.
   */
  private ActivityUserRacing injectActivityUserRacing(ActivityUserRacing instance) {
    ActivityUserRacing_MembersInjector.injectRaceService(instance, providesCopernicoRaceServiceProvider.get());
    ActivityUserRacing_MembersInjector.injectAppUserService(instance, providesAppUserServiceProvider.get());
    ActivityUserRacing_MembersInjector.injectAthleteService(instance, providesAthleteServiceProvider.get());
    ActivityUserRacing_MembersInjector.injectSocketService(instance, providesSocketServiceProvider.get());
    ActivityUserRacing_MembersInjector.injectAssetsService(instance, providesAssetsServiceProvider.get());
    ActivityUserRacing_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    return instance;
  }

  /**
   * Reads the YouTube provider, shared with the player screens, plus the map and assets services.
   */
  private ActivitySplitDetail injectActivitySplitDetail(ActivitySplitDetail instance) {
    ActivitySplitDetail_MembersInjector.injectRaceService(instance, providesCopernicoRaceServiceProvider.get());
    ActivitySplitDetail_MembersInjector.injectYoutubeService(instance, providesYoutubeServiceProvider.get());
    ActivitySplitDetail_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    ActivitySplitDetail_MembersInjector.injectPhotoService(instance, providesPhotoServiceProvider.get());
    ActivitySplitDetail_MembersInjector.injectMapService(instance, providesMapServiceProvider.get());
    ActivitySplitDetail_MembersInjector.injectAssetsService(instance, providesAssetsServiceProvider.get());
    return instance;
  }

  /**
   * The eight lines below are repeated as the prefix in six other helpers. A new base field needs
   * a line here and in each of those helpers, or the subclasses will miss it.
   */
  private LiveParentActivity injectLiveParentActivity(LiveParentActivity instance) {
    LiveParentActivity_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAthleteLocationService(instance, providesAthleteLocationServiceProvider.get());
    LiveParentActivity_MembersInjector.injectTwitterService(instance, providesTwitterServiceProvider.get());
    LiveParentActivity_MembersInjector.injectRaceService(instance, providesCopernicoRaceServiceProvider.get());
    LiveParentActivity_MembersInjector.injectPhotoService(instance, providesPhotoServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAthleteService(instance, providesAthleteServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAssetsService(instance, providesAssetsServiceProvider.get());
    LiveParentActivity_MembersInjector.injectSmRaceService(instance, providesSportmaniacsRaceServiceProvider.get());
    return instance;
  }

  /**
   * Gets the app user service. It and the map, dorsal and user racing screens are the only screens
   * that read it.
   */
  private FragmentProfile injectFragmentProfile(FragmentProfile instance) {
    FragmentProfile_MembersInjector.injectMyPrefs(instance, providesCopernicoPrefsProvider.get());
    FragmentProfile_MembersInjector.injectAthleteService(instance, providesAthleteServiceProvider.get());
    FragmentProfile_MembersInjector.injectRaceService(instance, providesCopernicoRaceServiceProvider.get());
    FragmentProfile_MembersInjector.injectAppUserService(instance, providesAppUserServiceProvider.get());
    FragmentProfile_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    FragmentProfile_MembersInjector.injectPhotoService(instance, providesPhotoServiceProvider.get());
    return instance;
  }

  /**
   * The sportmaniacs athlete service is its only athlete service. The copernico one is not set
   * here.
   */
  private FragmentResults injectFragmentResults(FragmentResults instance) {
    FragmentResults_MembersInjector.injectSocketService(instance, providesSocketServiceProvider.get());
    FragmentResults_MembersInjector.injectSmAthleteService(instance, provideAthleteServiceProvider.get());
    FragmentResults_MembersInjector.injectRaceService(instance, providesCopernicoRaceServiceProvider.get());
    FragmentResults_MembersInjector.injectSubscriptionService(instance, providesSubscriptionServiceProvider.get());
    FragmentResults_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    FragmentResults_MembersInjector.injectMyPrefs(instance, providesCopernicoPrefsProvider.get());
    return instance;
  }

  /**
   * Both athlete services are set, in the order sportmaniacs first, copernico last.
   */
  private ActivityFollowing injectActivityFollowing(ActivityFollowing instance) {
    ActivityFollowing_MembersInjector.injectSmAthleteService(instance, provideAthleteServiceProvider.get());
    ActivityFollowing_MembersInjector.injectSubscriptionService(instance, providesSubscriptionServiceProvider.get());
    ActivityFollowing_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    ActivityFollowing_MembersInjector.injectMyPrefs(instance, providesCopernicoPrefsProvider.get());
    ActivityFollowing_MembersInjector.injectAthleteService(instance, providesAthleteServiceProvider.get());
    return instance;
  }

  /**
   * Two fields. The passive variant below gets only one of them.
   */
  private FragmentPhotosAndVideosAthlete injectFragmentPhotosAndVideosAthlete(
      FragmentPhotosAndVideosAthlete instance) {
    FragmentPhotosAndVideosAthlete_MembersInjector.injectPhotoService(instance, providesPhotoServiceProvider.get());
    FragmentPhotosAndVideosAthlete_MembersInjector.injectAthleteService(instance, providesAthleteServiceProvider.get());
    return instance;
  }

  /**
   * Only the photo service.
   */
  private FragmentPhotosAndVideosAthletePassive injectFragmentPhotosAndVideosAthletePassive(
      FragmentPhotosAndVideosAthletePassive instance) {
    FragmentPhotosAndVideosAthletePassive_MembersInjector.injectPhotoService(instance, providesPhotoServiceProvider.get());
    return instance;
  }

  /**
   * Copernico athlete and race services plus prefs.
   */
  private ActivityEmergencies injectActivityEmergencies(ActivityEmergencies instance) {
    ActivityEmergencies_MembersInjector.injectAthleteService(instance, providesAthleteServiceProvider.get());
    ActivityEmergencies_MembersInjector.injectRaceService(instance, providesCopernicoRaceServiceProvider.get());
    ActivityEmergencies_MembersInjector.injectMyPrefs(instance, providesCopernicoPrefsProvider.get());
    return instance;
  }

  /**
   * Same two services as the emergencies screen, without prefs.
   */
  private ActivityEmergenciesComplete injectActivityEmergenciesComplete(
      ActivityEmergenciesComplete instance) {
    ActivityEmergenciesComplete_MembersInjector.injectRaceService(instance, providesCopernicoRaceServiceProvider.get());
    ActivityEmergenciesComplete_MembersInjector.injectAthleteService(instance, providesAthleteServiceProvider.get());
    return instance;
  }

  /**
   * Only prefs, like login and register.
   */
  private ActivityChangePassword injectActivityChangePassword(ActivityChangePassword instance) {
    ActivityChangePassword_MembersInjector.injectMyPrefs(instance, providesCopernicoPrefsProvider.get());
    return instance;
  }

  /**
   * Analytics and copernico race service only.
   */
  private FragmentSplitTimes injectFragmentSplitTimes(FragmentSplitTimes instance) {
    FragmentSplitTimes_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    FragmentSplitTimes_MembersInjector.injectRaceService(instance, providesCopernicoRaceServiceProvider.get());
    return instance;
  }

  /**
   * Base eight fields, then the subclass's own athlete service and prefs. The athlete service is
   * the same copernico instance already set on the base.
   */
  private ActivitySelectAthlete injectActivitySelectAthlete(ActivitySelectAthlete instance) {
    LiveParentActivity_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAthleteLocationService(instance, providesAthleteLocationServiceProvider.get());
    LiveParentActivity_MembersInjector.injectTwitterService(instance, providesTwitterServiceProvider.get());
    LiveParentActivity_MembersInjector.injectRaceService(instance, providesCopernicoRaceServiceProvider.get());
    LiveParentActivity_MembersInjector.injectPhotoService(instance, providesPhotoServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAthleteService(instance, providesAthleteServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAssetsService(instance, providesAssetsServiceProvider.get());
    LiveParentActivity_MembersInjector.injectSmRaceService(instance, providesSportmaniacsRaceServiceProvider.get());
    ActivitySelectAthlete_MembersInjector.injectAthleteService(instance, providesAthleteServiceProvider.get());
    ActivitySelectAthlete_MembersInjector.injectMyPrefs(instance, providesCopernicoPrefsProvider.get());
    return instance;
  }

  /**
   * Base eight fields plus its own race, athlete and app user services. The first two repeat base
   * values.
   */
  private ActivityDorsal injectActivityDorsal(ActivityDorsal instance) {
    LiveParentActivity_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAthleteLocationService(instance, providesAthleteLocationServiceProvider.get());
    LiveParentActivity_MembersInjector.injectTwitterService(instance, providesTwitterServiceProvider.get());
    LiveParentActivity_MembersInjector.injectRaceService(instance, providesCopernicoRaceServiceProvider.get());
    LiveParentActivity_MembersInjector.injectPhotoService(instance, providesPhotoServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAthleteService(instance, providesAthleteServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAssetsService(instance, providesAssetsServiceProvider.get());
    LiveParentActivity_MembersInjector.injectSmRaceService(instance, providesSportmaniacsRaceServiceProvider.get());
    ActivityDorsal_MembersInjector.injectRaceService(instance, providesCopernicoRaceServiceProvider.get());
    ActivityDorsal_MembersInjector.injectAthleteService(instance, providesAthleteServiceProvider.get());
    ActivityDorsal_MembersInjector.injectAppUserService(instance, providesAppUserServiceProvider.get());
    return instance;
  }

  /**
   * Not an activity or fragment here. It gets race, athlete and photo services the same way.
   */
  private InAppNotification injectInAppNotification(InAppNotification instance) {
    InAppNotification_MembersInjector.injectRaceService(instance, providesCopernicoRaceServiceProvider.get());
    InAppNotification_MembersInjector.injectAthleteService(instance, providesAthleteServiceProvider.get());
    InAppNotification_MembersInjector.injectPhotoService(instance, providesPhotoServiceProvider.get());
    return instance;
  }

  /**
   * Six fields, including the socket service and prefs.
   */
  private FragmentFollowing injectFragmentFollowing(FragmentFollowing instance) {
    FragmentFollowing_MembersInjector.injectSubscriptionService(instance, providesSubscriptionServiceProvider.get());
    FragmentFollowing_MembersInjector.injectAthleteService(instance, providesAthleteServiceProvider.get());
    FragmentFollowing_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    FragmentFollowing_MembersInjector.injectRaceService(instance, providesCopernicoRaceServiceProvider.get());
    FragmentFollowing_MembersInjector.injectSocketService(instance, providesSocketServiceProvider.get());
    FragmentFollowing_MembersInjector.injectMyPrefs(instance, providesCopernicoPrefsProvider.get());
    return instance;
  }

  /**
   * Only analytics.
   */
  private ActivityEnableShareLocation injectActivityEnableShareLocation(
      ActivityEnableShareLocation instance) {
    ActivityEnableShareLocation_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    return instance;
  }

  /**
   * Same services as FragmentClassificationAthlete minus the location service.
   */
  private FragmentClassificationAthleteExtended injectFragmentClassificationAthleteExtended(
      FragmentClassificationAthleteExtended instance) {
    FragmentClassificationAthleteExtended_MembersInjector.injectAthleteService(instance, providesAthleteServiceProvider.get());
    FragmentClassificationAthleteExtended_MembersInjector.injectRaceService(instance, providesCopernicoRaceServiceProvider.get());
    FragmentClassificationAthleteExtended_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    FragmentClassificationAthleteExtended_MembersInjector.injectSocketService(instance, providesSocketServiceProvider.get());
    return instance;
  }

  /**
   * Only analytics.
   */
  private ActivityUrlOpener injectActivityUrlOpener(ActivityUrlOpener instance) {
    ActivityUrlOpener_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    return instance;
  }

  /**
   * Sets a single field.
   */
  private TrackingService injectTrackingService(TrackingService instance) {
    // The injector method is named injectAthleteService, but the value comes from the
    // AthleteLocationService provider, not from either athlete service provider.
    TrackingService_MembersInjector.injectAthleteService(instance, providesAthleteLocationServiceProvider.get());
    return instance;
  }

  /**
   * Copernico race service and analytics.
   */
  private ActivitySwitchEvent injectActivitySwitchEvent(ActivitySwitchEvent instance) {
    ActivitySwitchEvent_MembersInjector.injectRaceService(instance, providesCopernicoRaceServiceProvider.get());
    ActivitySwitchEvent_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    return instance;
  }

  /**
   * Receives twelve values. The inscription, notification and virtual races services, and the
   * OkHttpClient as an object, reach no other target. Reading the twitter provider here builds the
   * full twitter chain if nothing built it before.
   */
  private SharedComponents injectSharedComponents(SharedComponents instance) {
    SharedComponents_MembersInjector.injectSportManiacsRaceService(instance, providesSportmaniacsRaceServiceProvider.get());
    SharedComponents_MembersInjector.injectCopernicoRaceService(instance, providesCopernicoRaceServiceProvider.get());
    // The same client instance the twitter DAO was built with, sharing its cache.
    SharedComponents_MembersInjector.injectOkHttpClient(instance, provideOkHttpClientProvider.get());
    SharedComponents_MembersInjector.injectAppUserService(instance, providesAppUserServiceProvider.get());
    SharedComponents_MembersInjector.injectAthleteService(instance, providesAthleteServiceProvider.get());
    SharedComponents_MembersInjector.injectInscriptionService(instance, providesInscriptionServiceProvider.get());
    SharedComponents_MembersInjector.injectTwitterService(instance, providesTwitterServiceProvider.get());
    SharedComponents_MembersInjector.injectSubscriptionService(instance, providesSubscriptionServiceProvider.get());
    SharedComponents_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    SharedComponents_MembersInjector.injectPhotoService(instance, providesPhotoServiceProvider.get());
    SharedComponents_MembersInjector.injectNotificationService(instance, provideNotificationServiceProvider.get());
    SharedComponents_MembersInjector.injectVirtualRacesService(instance, provideVirtualRacesServiceProvider.get());
    return instance;
  }

  /**
   * Copernico race service and analytics only.
   */
  private ActivityResultsFilter injectActivityResultsFilter(ActivityResultsFilter instance) {
    ActivityResultsFilter_MembersInjector.injectRaceService(instance, providesCopernicoRaceServiceProvider.get());
    ActivityResultsFilter_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    return instance;
  }

  /**
   * Seven fields. It is the only reader of the ranking provider.
   */
  private FragmentResultsExt injectFragmentResultsExt(FragmentResultsExt instance) {
    FragmentResultsExt_MembersInjector.injectRaceService(instance, providesCopernicoRaceServiceProvider.get());
    FragmentResultsExt_MembersInjector.injectSubscriptionService(instance, providesSubscriptionServiceProvider.get());
    FragmentResultsExt_MembersInjector.injectRankingService(instance, provideRankingServiceProvider.get());
    // The Gson instance shared with the twitter DAO.
    FragmentResultsExt_MembersInjector.injectGson(instance, provideGsonProvider.get());
    // This injectAthleteService slot receives the sportmaniacs AthleteService, not the copernico
    // one.
    FragmentResultsExt_MembersInjector.injectAthleteService(instance, provideAthleteServiceProvider.get());
    FragmentResultsExt_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    FragmentResultsExt_MembersInjector.injectMyPrefs(instance, providesCopernicoPrefsProvider.get());
    return instance;
  }

  /**
   * Five fields, ending with prefs, like most fragments here.
   */
  private FragmentTrophies injectFragmentTrophies(FragmentTrophies instance) {
    FragmentTrophies_MembersInjector.injectRaceService(instance, providesCopernicoRaceServiceProvider.get());
    FragmentTrophies_MembersInjector.injectSubscriptionService(instance, providesSubscriptionServiceProvider.get());
    FragmentTrophies_MembersInjector.injectAssetsService(instance, providesAssetsServiceProvider.get());
    FragmentTrophies_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    FragmentTrophies_MembersInjector.injectMyPrefs(instance, providesCopernicoPrefsProvider.get());
    return instance;
  }

  /**
   * Holds the four modules until build. Each setter rejects null right away, so a field here is
   * either unset or a real module.
   */
  public static final class Builder {
    private ApiModule apiModule;

    private RepositoryModule repositoryModule;

    private ServiceModule serviceModule;

    private UserModule userModule;

    /**
     * Private, so builder() is the only way to get one.
     */
    private Builder() {
    }

    /**
     * Preconditions.checkNotNull throws a NullPointerException on null, so the failure shows at
     * the setter rather than at build. Calling a setter again replaces the earlier module.
     */
    public Builder apiModule(ApiModule apiModule) {
      this.apiModule = Preconditions.checkNotNull(apiModule);
      return this;
    }

    public Builder repositoryModule(RepositoryModule repositoryModule) {
      this.repositoryModule = Preconditions.checkNotNull(repositoryModule);
      return this;
    }

    public Builder serviceModule(ServiceModule serviceModule) {
      this.serviceModule = Preconditions.checkNotNull(serviceModule);
      return this;
    }

    public Builder userModule(UserModule userModule) {
      this.userModule = Preconditions.checkNotNull(userModule);
      return this;
    }

    /**
     * Requires the api, repository and service modules. With all three set and no userModule, it
     * creates a default UserModule and returns a new component.
     */
    public AppComponent build() {
      // Throws IllegalStateException if apiModule was never set. The two checks below do the same
      // for their modules, in this order.
      Preconditions.checkBuilderRequirement(apiModule, ApiModule.class);
      Preconditions.checkBuilderRequirement(repositoryModule, RepositoryModule.class);
      Preconditions.checkBuilderRequirement(serviceModule, ServiceModule.class);
      // Only UserModule may be omitted. The default is also stored on the builder, so a later
      // build reuses that same module object.
      if (userModule == null) {
        this.userModule = new UserModule();
      }
      // Each call creates a new component with its own providers, so services are not shared
      // across components built from one Builder.
      return new DaggerAppComponent(apiModule, repositoryModule, serviceModule, userModule);
    }
  }
}
