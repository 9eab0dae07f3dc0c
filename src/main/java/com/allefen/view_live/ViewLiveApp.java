/*
 * Sets up the live-race module. The Builder collects the application, an analytics service and two
 * service factories. build creates the instance, which registers itself for getInstance and wires
 * the Dagger AppComponent from the API, repository and service modules. launchRace stores the
 * chosen race in GlobalVariables and opens the map screen, first asking the backend for a
 * subscription id when none is stored. getSharedComponents hands out freshly injected dependencies
 * from the same component.
 */
package com.allefen.view_live;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.datastore.dao.api.model.SubscriptionPostResponse;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.ioc.CCServiceFactory;
import com.allefen.core_copernico.model.notification.NotificationData;
import com.allefen.core_sportmaniacs.ioc.CSServiceFactory;
import com.allefen.view_commons.model.AppAssets;
import com.allefen.view_live.ioc.components.AppComponent;
import com.allefen.view_live.ioc.components.DaggerAppComponent;
import com.allefen.view_live.ioc.components.SharedComponents;
import com.allefen.view_live.ioc.modules.ApiModule;
import com.allefen.view_live.ioc.modules.RepositoryModule;
import com.allefen.view_live.ioc.modules.ServiceModule;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.service.analytics.AnalyticsServiceEmpty;
import com.allefen.view_live.util.Constants;
import com.allefen.view_live.util.GlobalVariables;
import com.allefen.view_live.view.ActivityMap_;

import java.lang.ref.WeakReference;

public class ViewLiveApp {
    private AppComponent appComponent;
    private Context context;
    /**
     * Held weakly, so getInstance returns null once nothing else holds a strong reference to the
     * built instance; the caller of build has to keep it.
     */
    private static WeakReference<ViewLiveApp> REFERENCE = new WeakReference<>(null);
    public CopernicoPrefs_ copernicoPrefs;
    private CCServiceFactory ccFactory;

    public static class Builder {
        private Application application;
        private AnalyticsService analyticsService;
        private CSServiceFactory csFactory;
        private CCServiceFactory ccFactory;

        public Builder(Application application) {
            this.application = application;
        }

        public ViewLiveApp build() {
            // An unset analytics service is replaced by AnalyticsServiceEmpty, while the two
            // factories are passed on as given; ccFactory has to be set, since the constructor
            // calls it straight away.
            if (analyticsService == null) analyticsService = new AnalyticsServiceEmpty();

            return new ViewLiveApp(application, analyticsService, csFactory, ccFactory);
        }

        public Builder analyticsService(AnalyticsService analyticsService) {
            this.analyticsService = analyticsService;
            return this;
        }

        public Builder coreSportmaniacsFactory(CSServiceFactory csFactory) {
            this.csFactory = csFactory;
            return this;
        }

        public Builder coreCopernicoFactory(CCServiceFactory ccFactory) {
            this.ccFactory = ccFactory;
            return this;
        }

        /**
         * The credentials go into the static Constants.USER as soon as this method is called, not
         * at build, and they stay there for the process.
         */
        public Builder enableAutologin(String userLogin, String userPassword) {
            Constants.USER.autoLogin = true;
            Constants.USER.userLogin = userLogin;
            Constants.USER.userPassword = userPassword;
            return this;
        }
    }

    private ViewLiveApp(Application application, AnalyticsService analyticsService, CSServiceFactory csFactory, CCServiceFactory ccFactory) {
        // The static reference is replaced first, so after a second build getInstance returns the
        // newer instance.
        REFERENCE = new WeakReference<>(this);

        context = application.getApplicationContext();
        this.ccFactory = ccFactory;
        // ccFactory supplies the prefs here and the subscription service later in launchRace.
        copernicoPrefs = ccFactory.provideCopernicoPrefs();

        appComponent = DaggerAppComponent.builder()
                .apiModule(new ApiModule(application))
                .repositoryModule(new RepositoryModule(ccFactory))
                .serviceModule(new ServiceModule(context, analyticsService, csFactory, ccFactory))
                .build();
    }

    public static ViewLiveApp getInstance() {
        return REFERENCE.get();
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }

    /**
     * Each call makes a new SharedComponents and fills its injected fields from appComponent.
     */
    public SharedComponents getSharedComponents() {
        SharedComponents sharedComponents = new SharedComponents();
        appComponent.inject(sharedComponents);
        return sharedComponents;
    }

    public Context getContext() {
        return context;
    }

    public void launchRace(Activity activity, String race, int eventPos, AppAssets appAssets, NotificationData notificationData) {
        // The race choice is kept in static GlobalVariables, and event is cleared so only the
        // position chosen here is kept.
        GlobalVariables.race = race;
        GlobalVariables.event = null;
        GlobalVariables.posEvent = eventPos;
        GlobalVariables.appAssets = appAssets;

        // A stored non-empty subscription id skips the network call and the map opens at once.
        if (!copernicoPrefs.subscriptionId().get().isEmpty()) {
            startMap(activity, notificationData);
            return;
        }
        // the follows of this install are kept under a subscription code the backend hands out once
        ccFactory.provideSubscriptionService().postSubscription(race, new DefaultCallback<SubscriptionPostResponse>() {
            @Override
            public void onSuccess(SubscriptionPostResponse response) {
                // The id is stored only when the response carries data; the map opens either way.
                if (response != null && response.getData() != null) copernicoPrefs.subscriptionId().put(response.getData());
                // Starting the activity through runOnUiThread puts it on the UI thread whatever
                // thread delivers the callback.
                activity.runOnUiThread(() -> startMap(activity, notificationData));
            }

            @Override
            public void onFailure(String message, int code) {
                // A failed request still opens the map but stores no id, so the next launch asks
                // again.
                activity.runOnUiThread(() -> startMap(activity, notificationData));
            }
        });
    }

    private void startMap(Activity activity, NotificationData notificationData) {
        // Started for a result with REQUEST_CODE_LIVE (3), which the calling activity can match
        // when the result comes back.
        ActivityMap_.intent(activity)
                .notificationData(notificationData)
                .startForResult(REQUEST_CODE_LIVE);
    }

    public static final int REQUEST_CODE_LIVE = 3;
}
