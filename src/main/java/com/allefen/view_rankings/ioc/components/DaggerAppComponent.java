/*
 * Wires services into the app's screens. The builder takes a required ServiceModule, and the
 * private constructor turns it into nine cached providers. Each public inject overload passes its
 * target to a private helper. That helper calls get on the providers the target needs and assigns
 * the results through the target's members injector. Because every provider is wrapped in
 * DoubleCheck, a service is created on its first get and the same instance goes to every later
 * target of this component. Callers must run builder().serviceModule(...).build() before any
 * inject call, and a component built later has its own caches.
 */
package com.allefen.view_rankings.ioc.components;

import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.core_sportmaniacs.service.photo.PhotoService;
import com.allefen.core_sportmaniacs.service.race.RaceService;
import com.allefen.core_sportmaniacs.service.ranking.RankingService;
import com.allefen.core_sportmaniacs.service.rankingnew.RankingServiceNew;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_rankings.fragment.AthleteDataBasicFragment;
import com.allefen.view_rankings.fragment.AthleteDataBasicFragment_MembersInjector;
import com.allefen.view_rankings.fragment.AthleteDataMultiDisciplineFragment;
import com.allefen.view_rankings.fragment.AthleteDataMultiDisciplineFragment_MembersInjector;
import com.allefen.view_rankings.fragment.AthleteDataNonCompetitiveFragment;
import com.allefen.view_rankings.fragment.AthleteDataNonCompetitiveFragment_MembersInjector;
import com.allefen.view_rankings.fragment.AthleteDetailFragment;
import com.allefen.view_rankings.fragment.AthleteDetailFragment_MembersInjector;
import com.allefen.view_rankings.fragment.ComparatorFragment;
import com.allefen.view_rankings.fragment.ComparatorFragment_MembersInjector;
import com.allefen.view_rankings.fragment.GalleryFragment;
import com.allefen.view_rankings.fragment.GalleryFragment_MembersInjector;
import com.allefen.view_rankings.fragment.RankingFragment;
import com.allefen.view_rankings.fragment.RankingFragment_MembersInjector;
import com.allefen.view_rankings.fragment.StatisticsFragment;
import com.allefen.view_rankings.fragment.StatisticsFragment_MembersInjector;
import com.allefen.view_rankings.ioc.modules.ApiModule;
import com.allefen.view_rankings.ioc.modules.ServiceModule;
import com.allefen.view_rankings.ioc.modules.ServiceModule_ProvideCopernicoPrefsFactory;
import com.allefen.view_rankings.ioc.modules.ServiceModule_ProvidesAnalyticsServiceFactory;
import com.allefen.view_rankings.ioc.modules.ServiceModule_ProvidesAppUserServiceFactory;
import com.allefen.view_rankings.ioc.modules.ServiceModule_ProvidesAthleteServiceFactory;
import com.allefen.view_rankings.ioc.modules.ServiceModule_ProvidesNotificationServiceFactory;
import com.allefen.view_rankings.ioc.modules.ServiceModule_ProvidesPhotoServiceFactory;
import com.allefen.view_rankings.ioc.modules.ServiceModule_ProvidesRaceServiceFactory;
import com.allefen.view_rankings.ioc.modules.ServiceModule_ProvidesRankingServiceFactory;
import com.allefen.view_rankings.ioc.modules.ServiceModule_ProvidesRankingServiceNewFactory;
import com.allefen.view_rankings.service.AnalyticsService;
import com.allefen.view_rankings.service.NotificationService;
import com.allefen.view_rankings.view.ActivityStatsAverages;
import com.allefen.view_rankings.view.ActivityStatsAverages_MembersInjector;
import com.allefen.view_rankings.view.ActivityStatsIntervals;
import com.allefen.view_rankings.view.ActivityStatsIntervals_MembersInjector;
import com.allefen.view_rankings.view.ActivityStatsParticipants;
import com.allefen.view_rankings.view.ActivityStatsParticipants_MembersInjector;
import com.allefen.view_rankings.view.ActivitySwitchEvent;
import com.allefen.view_rankings.view.ActivitySwitchEvent_MembersInjector;
import com.allefen.view_rankings.view.ClubsActivity;
import com.allefen.view_rankings.view.ClubsActivity_MembersInjector;
import com.allefen.view_rankings.view.ImageViewerActivity;
import com.allefen.view_rankings.view.ImageViewerActivity_MembersInjector;
import com.allefen.view_rankings.view.MainActivity;
import com.allefen.view_rankings.view.MainActivity_MembersInjector;
import com.allefen.view_rankings.view.SearchAndFollowActivity;
import com.allefen.view_rankings.view.SearchAndFollowActivity_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Holds no state beyond the provider fields, which initialize sets once during construction and
 * which are only read afterwards, so inject calls need no further setup.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Each provider field below caches one service for the life of this component; the fields are
   * assigned in initialize rather than declared final.
   */
  private Provider<RankingService> providesRankingServiceProvider;

  private Provider<RaceService> providesRaceServiceProvider;

  private Provider<AnalyticsService> providesAnalyticsServiceProvider;

  private Provider<AppUserService> providesAppUserServiceProvider;

  private Provider<RankingServiceNew> providesRankingServiceNewProvider;

  private Provider<AthleteService> providesAthleteServiceProvider;

  private Provider<PhotoService> providesPhotoServiceProvider;

  private Provider<CopernicoPrefs_> provideCopernicoPrefsProvider;

  private Provider<NotificationService> providesNotificationServiceProvider;

  /**
   * Private, so instances come only from Builder.build, which has already checked that the module
   * is present.
   */
  private DaggerAppComponent(ServiceModule serviceModuleParam) {
    initialize(serviceModuleParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * DoubleCheck.provider calls the wrapped factory at most once, on the first get, and returns the
   * stored result under a lock after that. So no service is built until a target needs it, and all
   * targets share one instance. None of these lines calls get, so their order has no effect.
   */
  private void initialize(final ServiceModule serviceModuleParam) {
    this.providesRankingServiceProvider = DoubleCheck.provider(ServiceModule_ProvidesRankingServiceFactory.create(serviceModuleParam));
    this.providesRaceServiceProvider = DoubleCheck.provider(ServiceModule_ProvidesRaceServiceFactory.create(serviceModuleParam));
    this.providesAnalyticsServiceProvider = DoubleCheck.provider(ServiceModule_ProvidesAnalyticsServiceFactory.create(serviceModuleParam));
    this.providesAppUserServiceProvider = DoubleCheck.provider(ServiceModule_ProvidesAppUserServiceFactory.create(serviceModuleParam));
    this.providesRankingServiceNewProvider = DoubleCheck.provider(ServiceModule_ProvidesRankingServiceNewFactory.create(serviceModuleParam));
    this.providesAthleteServiceProvider = DoubleCheck.provider(ServiceModule_ProvidesAthleteServiceFactory.create(serviceModuleParam));
    this.providesPhotoServiceProvider = DoubleCheck.provider(ServiceModule_ProvidesPhotoServiceFactory.create(serviceModuleParam));
    this.provideCopernicoPrefsProvider = DoubleCheck.provider(ServiceModule_ProvideCopernicoPrefsFactory.create(serviceModuleParam));
    this.providesNotificationServiceProvider = DoubleCheck.provider(ServiceModule_ProvidesNotificationServiceFactory.create(serviceModuleParam));
  }

  /**
   * Each inject overload below only forwards to its matching private helper; the helper fills
   * fields of the passed object in place, so the caller keeps using its own reference.
   */
  @Override
  public void inject(MainActivity activity) {
    injectMainActivity(activity);
  }

  @Override
  public void inject(RankingFragment fragment) {
    injectRankingFragment(fragment);
  }

  @Override
  public void inject(SearchAndFollowActivity activity) {
    injectSearchAndFollowActivity(activity);
  }

  @Override
  public void inject(AthleteDetailFragment fragment) {
    injectAthleteDetailFragment(fragment);
  }

  @Override
  public void inject(ActivitySwitchEvent activity) {
    injectActivitySwitchEvent(activity);
  }

  @Override
  public void inject(GalleryFragment fragment) {
    injectGalleryFragment(fragment);
  }

  /**
   * SharedComponents is a plain holder object rather than a screen, but it receives its
   * notification service the same way.
   */
  @Override
  public void inject(SharedComponents sharedComponents) {
    injectSharedComponents(sharedComponents);
  }

  @Override
  public void inject(ActivityStatsParticipants activity) {
    injectActivityStatsParticipants(activity);
  }

  @Override
  public void inject(ActivityStatsAverages activity) {
    injectActivityStatsAverages(activity);
  }

  @Override
  public void inject(ActivityStatsIntervals activity) {
    injectActivityStatsIntervals(activity);
  }

  @Override
  public void inject(StatisticsFragment fragment) {
    injectStatisticsFragment(fragment);
  }

  @Override
  public void inject(ClubsActivity activity) {
    injectClubsActivity(activity);
  }

  @Override
  public void inject(ComparatorFragment fragment) {
    injectComparatorFragment(fragment);
  }

  @Override
  public void inject(AthleteDataBasicFragment fragment) {
    injectAthleteDataBasicFragment(fragment);
  }

  @Override
  public void inject(AthleteDataMultiDisciplineFragment fragment) {
    injectAthleteDataMultiDisciplineFragment(fragment);
  }

  @Override
  public void inject(AthleteDataNonCompetitiveFragment fragment) {
    injectAthleteDataNonCompetitiveFragment(fragment);
  }

  @Override
  public void inject(ImageViewerActivity activity) {
    injectImageViewerActivity(activity);
  }

  /**
   * On a fresh component these four gets are what first create the ranking, race, analytics and
   * app-user services; a RankingFragment injected afterwards reuses the same ranking, race and
   * analytics instances.
   */
  private MainActivity injectMainActivity(MainActivity instance) {
    MainActivity_MembersInjector.injectRankingService(instance, providesRankingServiceProvider.get());
    MainActivity_MembersInjector.injectRaceService(instance, providesRaceServiceProvider.get());
    MainActivity_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    MainActivity_MembersInjector.injectAppUserService(instance, providesAppUserServiceProvider.get());
    return instance;
  }

  /**
   * Receives both RankingService and RankingServiceNew; they come from separate providers, so each
   * is created and cached on its own.
   */
  private RankingFragment injectRankingFragment(RankingFragment instance) {
    RankingFragment_MembersInjector.injectRankingService(instance, providesRankingServiceProvider.get());
    RankingFragment_MembersInjector.injectRankingServiceNew(instance, providesRankingServiceNewProvider.get());
    RankingFragment_MembersInjector.injectRaceService(instance, providesRaceServiceProvider.get());
    RankingFragment_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    return instance;
  }

  private SearchAndFollowActivity injectSearchAndFollowActivity(SearchAndFollowActivity instance) {
    SearchAndFollowActivity_MembersInjector.injectRankingService(instance, providesRankingServiceProvider.get());
    SearchAndFollowActivity_MembersInjector.injectRaceService(instance, providesRaceServiceProvider.get());
    SearchAndFollowActivity_MembersInjector.injectAthleteService(instance, providesAthleteServiceProvider.get());
    SearchAndFollowActivity_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    return instance;
  }

  private AthleteDetailFragment injectAthleteDetailFragment(AthleteDetailFragment instance) {
    AthleteDetailFragment_MembersInjector.injectAthleteService(instance, providesAthleteServiceProvider.get());
    AthleteDetailFragment_MembersInjector.injectPhotoService(instance, providesPhotoServiceProvider.get());
    AthleteDetailFragment_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    AthleteDetailFragment_MembersInjector.injectRaceService(instance, providesRaceServiceProvider.get());
    return instance;
  }

  private ActivitySwitchEvent injectActivitySwitchEvent(ActivitySwitchEvent instance) {
    ActivitySwitchEvent_MembersInjector.injectRaceService(instance, providesRaceServiceProvider.get());
    ActivitySwitchEvent_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    return instance;
  }

  private GalleryFragment injectGalleryFragment(GalleryFragment instance) {
    GalleryFragment_MembersInjector.injectPhotoService(instance, providesPhotoServiceProvider.get());
    GalleryFragment_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    GalleryFragment_MembersInjector.injectRaceService(instance, providesRaceServiceProvider.get());
    // The only target given the CopernicoPrefs_ instance; no other helper touches that provider,
    // so those preferences are created only once a gallery fragment is injected.
    GalleryFragment_MembersInjector.injectMyPrefs(instance, provideCopernicoPrefsProvider.get());
    return instance;
  }

  private SharedComponents injectSharedComponents(SharedComponents instance) {
    // SharedComponents is the only target of the notification provider, so this get is where that
    // service is first created.
    SharedComponents_MembersInjector.injectNotificationService(instance, providesNotificationServiceProvider.get());
    return instance;
  }

  /**
   * ActivityStatsParticipants, ActivityStatsAverages, ActivityStatsIntervals and
   * StatisticsFragment all receive the same pair, the ranking and analytics services, and so share
   * those instances.
   */
  private ActivityStatsParticipants injectActivityStatsParticipants(
      ActivityStatsParticipants instance) {
    ActivityStatsParticipants_MembersInjector.injectRankingService(instance, providesRankingServiceProvider.get());
    ActivityStatsParticipants_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    return instance;
  }

  private ActivityStatsAverages injectActivityStatsAverages(ActivityStatsAverages instance) {
    ActivityStatsAverages_MembersInjector.injectRankingService(instance, providesRankingServiceProvider.get());
    ActivityStatsAverages_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    return instance;
  }

  private ActivityStatsIntervals injectActivityStatsIntervals(ActivityStatsIntervals instance) {
    ActivityStatsIntervals_MembersInjector.injectRankingService(instance, providesRankingServiceProvider.get());
    ActivityStatsIntervals_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    return instance;
  }

  private StatisticsFragment injectStatisticsFragment(StatisticsFragment instance) {
    StatisticsFragment_MembersInjector.injectRankingService(instance, providesRankingServiceProvider.get());
    StatisticsFragment_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    return instance;
  }

  /**
   * The order of the calls inside a helper does not change the result, since each get only reads
   * or fills its own provider's cache.
   */
  private ClubsActivity injectClubsActivity(ClubsActivity instance) {
    ClubsActivity_MembersInjector.injectAthleteService(instance, providesAthleteServiceProvider.get());
    ClubsActivity_MembersInjector.injectRankingService(instance, providesRankingServiceProvider.get());
    ClubsActivity_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    return instance;
  }

  private ComparatorFragment injectComparatorFragment(ComparatorFragment instance) {
    ComparatorFragment_MembersInjector.injectRankingService(instance, providesRankingServiceProvider.get());
    ComparatorFragment_MembersInjector.injectAthleteService(instance, providesAthleteServiceProvider.get());
    ComparatorFragment_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    return instance;
  }

  private AthleteDataBasicFragment injectAthleteDataBasicFragment(
      AthleteDataBasicFragment instance) {
    // Analytics is the only service here; it is also requested by every helper except
    // injectSharedComponents.
    AthleteDataBasicFragment_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    return instance;
  }

  private AthleteDataMultiDisciplineFragment injectAthleteDataMultiDisciplineFragment(
      AthleteDataMultiDisciplineFragment instance) {
    // Runs AthleteDataBasicFragment's injector on this fragment before its own, so the fields
    // reached through both receive the analytics service; both calls get the same cached instance.
    AthleteDataBasicFragment_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    AthleteDataMultiDisciplineFragment_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    return instance;
  }

  private AthleteDataNonCompetitiveFragment injectAthleteDataNonCompetitiveFragment(
      AthleteDataNonCompetitiveFragment instance) {
    // Same two-step pattern as the multi-discipline helper: the AthleteDataBasicFragment injector
    // first, then this fragment's own, each given the one cached analytics service.
    AthleteDataBasicFragment_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    AthleteDataNonCompetitiveFragment_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    return instance;
  }

  private ImageViewerActivity injectImageViewerActivity(ImageViewerActivity instance) {
    ImageViewerActivity_MembersInjector.injectAnalyticsService(instance, providesAnalyticsServiceProvider.get());
    return instance;
  }

  /**
   * Collects the single required module; its constructor is private, so a Builder is obtained only
   * through DaggerAppComponent.builder().
   */
  public static final class Builder {
    private ServiceModule serviceModule;

    private Builder() {
    }

    @Deprecated
    public Builder apiModule(ApiModule apiModule) {
      Preconditions.checkNotNull(apiModule);
      return this;
    }

    /**
     * Throws NullPointerException on null, so a missing module is caught here rather than at the
     * first injection; calling it twice keeps the last module passed.
     */
    public Builder serviceModule(ServiceModule serviceModule) {
      this.serviceModule = Preconditions.checkNotNull(serviceModule);
      return this;
    }

    /**
     * Throws IllegalStateException if serviceModule was never called; each build makes a new
     * component with fresh provider caches, even when the same Builder and module are reused.
     */
    public AppComponent build() {
      Preconditions.checkBuilderRequirement(serviceModule, ServiceModule.class);
      return new DaggerAppComponent(serviceModule);
    }
  }
}
