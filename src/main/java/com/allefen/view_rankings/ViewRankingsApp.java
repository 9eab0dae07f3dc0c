/*
 * Creates and holds the rankings module's entry object, then starts its main screen. A Builder
 * collects the Application, an analytics service and two service factories. Its URL and autologin
 * setters write straight into static Constants fields instead of builder state. build() calls the
 * private constructor, which registers the new instance in a static weak reference, keeps the
 * application context, creates the preferences and builds the Dagger AppComponent. urlSportmaniacs
 * has to be called before build(), because ApiModule reads the base URL while the component is
 * built. The launchMainView overloads all end in the seven-argument one, which starts
 * MainActivity_ for a result.
 */
package com.allefen.view_rankings;

import android.app.Application;
import android.content.Context;

import com.allefen.core_copernico.ioc.CCServiceFactory;
import com.allefen.core_copernico.model.notification.NotificationData;
import com.allefen.core_sportmaniacs.datastore.preferences.SportmaniacsPrefs_;
import com.allefen.core_sportmaniacs.ioc.CSServiceFactory;
import com.allefen.core_sportmaniacs.util.Constants;
import com.allefen.view_commons.model.AppAssets;
import com.allefen.view_rankings.ioc.components.AppComponent;
import com.allefen.view_rankings.ioc.components.DaggerAppComponent;
import com.allefen.view_rankings.ioc.components.SharedComponents;
import com.allefen.view_rankings.ioc.modules.ApiModule;
import com.allefen.view_rankings.ioc.modules.ServiceModule;
import com.allefen.view_rankings.service.AnalyticsService;
import com.allefen.view_rankings.service.AnalyticsServiceEmpty;
import com.allefen.view_rankings.view.MainActivity_;

import java.lang.ref.WeakReference;

public class ViewRankingsApp {
  private AppComponent appComponent;
  private Context context;
  /**
   * Starts out holding null, so getInstance returns null before any build(). Being weak, it also
   * returns null once no caller keeps a strong reference to the instance.
   */
  private static WeakReference<ViewRankingsApp> REFERENCE = new WeakReference<>(null);
  private SportmaniacsPrefs_ sportmaniacsPrefs;

  public static class Builder {
    private Application application;
    private AnalyticsService analyticsService;
    private CSServiceFactory factory;
    private CCServiceFactory coreCopFactory;

    public Builder(Application application) {
      this.application = application;
    }

    public ViewRankingsApp build() {
      // A missing analytics service becomes AnalyticsServiceEmpty, so ServiceModule never gets
      // null for it; the two factories are passed on as given, possibly null.
      if (analyticsService == null) analyticsService = new AnalyticsServiceEmpty();

      return new ViewRankingsApp(application, analyticsService, factory, coreCopFactory);
    }

    public Builder analyticsService(AnalyticsService analyticsService) {
      this.analyticsService = analyticsService;
      return this;
    }

    public Builder coreSportmaniacsFactory(CSServiceFactory factory) {
      this.factory = factory;
      return this;
    }

    public Builder coreCopernicoFactory(CCServiceFactory coreCopFactory) {
      this.coreCopFactory = coreCopFactory;
      return this;
    }

    /**
     * URL to connect to Rest API used in CoreSportmaniacs
     */
    public Builder urlSportmaniacs(String urlSportmaniacs) {
      // This is a process-wide static, not builder state, so the last call from any builder wins.
      // It must come before build(), since initDependencyInjector reads it then.
      Constants.BASEURL.BASE_SPORTMANIACS = urlSportmaniacs;
      return this;
    }

    public Builder enableAutologin(String userLogin, String userPassword) {
      // The credentials are kept in static fields, so they outlive this builder and apply to every
      // later build.
      Constants.USER.autoLogin = true;
      Constants.USER.userLogin = userLogin;
      Constants.USER.userPassword = userPassword;
      return this;
    }

    public Builder disableAutologin() {
      // Only the flag is cleared; userLogin and userPassword keep whatever was set before.
      Constants.USER.autoLogin = false;
      return this;
    }
  }

  private ViewRankingsApp(Application application, AnalyticsService analyticsService, CSServiceFactory factory, CCServiceFactory coreCopFactory) {
    // Each construction replaces the static reference, so getInstance returns the most recently
    // built instance.
    REFERENCE = new WeakReference<>(this);

    context = application.getApplicationContext();
    sportmaniacsPrefs = new SportmaniacsPrefs_(application);

    initDependencyInjector(application, analyticsService, factory, coreCopFactory);
  }

  public static ViewRankingsApp getInstance() {
    return REFERENCE.get();
  }

  private void initDependencyInjector(Application application, AnalyticsService analyticsService, CSServiceFactory factory, CCServiceFactory coreCopFactory) {
    // The base URL string is read once here. Assigning Constants.BASEURL.BASE_SPORTMANIACS after
    // this does not change the ApiModule already built.
    appComponent = DaggerAppComponent.builder()
      .apiModule(new ApiModule(application, Constants.BASEURL.BASE_SPORTMANIACS))
      .serviceModule(new ServiceModule(analyticsService, factory, coreCopFactory))
      .build();
  }

  public AppComponent getAppComponent() {
    return appComponent;
  }

  public Context getContext() {
    return context;
  }

  public void launchMainView(Context context, String raceId, boolean hasGroup, int requestCode) {
    // Delegates with an empty eventId and null appAssets, and the next overload adds a null
    // notificationData.
    launchMainView(context, raceId, "", hasGroup, requestCode, null);
  }

  public void launchMainView(Context context, String raceId, String eventId, boolean hasGroup, int requestCode, AppAssets appAssets) {
    launchMainView(context, raceId, eventId, hasGroup, requestCode, appAssets, null);
  }

  public void launchMainView(Context context, String raceId, String eventId, boolean hasGroup, int requestCode, AppAssets appAssets, NotificationData notificationData) {
    
    // Every extra is forwarded to the activity intent. requestCode is the code the result will
    // come back under.
    MainActivity_.intent(context)
      .id_race(raceId)
      .eventId(eventId)
      .hasGroup(hasGroup)
      .notificationData(notificationData)
      .appAssets(appAssets)
      .startForResult(requestCode)
      .withAnimation(android.R.anim.fade_in, android.R.anim.fade_out);
  }

  public SharedComponents getSharedComponents() {
    // Each call creates a fresh SharedComponents and fills its injected fields from appComponent,
    // which the constructor always sets.
    SharedComponents sharedComponents = new SharedComponents();
    appComponent.inject(sharedComponents);
    return sharedComponents;
  }
}
