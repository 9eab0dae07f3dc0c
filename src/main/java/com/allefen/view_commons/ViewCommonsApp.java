/*
 * Builds and holds the module's shared dependency container: Builder collects service factories,
 * an analytics service and two URL strings, and the constructor wires them into an AppComponent
 * with a fresh OkHttp client. Each construction replaces a static weak reference, so getInstance
 * returns the most recently built instance, or null before any build or once that instance has
 * been garbage-collected. The app has to keep its own strong reference for getInstance to keep
 * returning it.
 */
package com.allefen.view_commons;

import android.app.Activity;
import android.app.Application;

import com.allefen.core_commons.base.utils.OkHttpUtil;
import com.allefen.core_copernico.ioc.CCServiceFactory;
import com.allefen.core_proxy.ioc.CPServiceFactory;
import com.allefen.core_sportmaniacs.ioc.CSServiceFactory;
import com.allefen.view_commons.ioc.components.AppComponent;
import com.allefen.view_commons.service.AnalyticsService;
import com.allefen.view_commons.service.AnalyticsServiceEmpty;
import com.allefen.view_commons.view.ActivityFeedback_;

import java.lang.ref.WeakReference;

public class ViewCommonsApp {
    /**
     * Weak, so this class never keeps the instance alive on its own; it starts empty, so
     * getInstance returns null until build runs.
     */
    private static WeakReference<ViewCommonsApp> REFERENCE = new WeakReference<>(null);

    private AppComponent appComponent;

    private ViewCommonsApp(Application application, CSServiceFactory sportmaniacsFactory, CCServiceFactory copernicoFactory, CPServiceFactory proxyFactory,
                           AnalyticsService analyticsService, String BASE_APP_PROFILE, String COPERNICO_URL) {
        // Set before AppComponent is created; a later build overwrites it, and earlier instances
        // can no longer be reached through getInstance.
        REFERENCE = new WeakReference<>(this);
        appComponent = new AppComponent(
                application, BASE_APP_PROFILE, COPERNICO_URL, sportmaniacsFactory,
                copernicoFactory, proxyFactory, OkHttpUtil.provideOkHttpClient(), analyticsService
        );
    }

    public static ViewCommonsApp getInstance(){
        return REFERENCE.get();
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }

    /**
     * Opens the feedback screen for a result, which comes back to the given activity's
     * onActivityResult under requestCode.
     */
    public void feedback(Activity activity, boolean isError, boolean isRating, int requestCode){
        ActivityFeedback_.intent(activity)
                .isError(isError)
                .isRating(isRating)
                .startForResult(requestCode);
    }

    public static final class Builder{
        private Application application;
        private CCServiceFactory coreCopernicoFactory;
        private CSServiceFactory coreSportmaniacsFactory;
        private CPServiceFactory coreProxyFactory;
        private AnalyticsService analyticsService;
        /**
         * Defaults come from the build configuration; the setters below replace them, even with a
         * null argument.
         */
        private String BASE_APP_PROFILE = BuildConfig.BASE_APP_PROFILE;
        private String COPERNICO_URL = BuildConfig.COPERNICO_URL;

        public Builder(Application application){
            this.application = application;
        }

        public Builder coreCopernicoFactory(CCServiceFactory coreCopernicoFactory){
            this.coreCopernicoFactory = coreCopernicoFactory;
            return this;
        }

        public Builder coreSportmaniacsFactory(CSServiceFactory coreSportmaniacsFactory){
            this.coreSportmaniacsFactory = coreSportmaniacsFactory;
            return this;
        }

        public Builder analyticsService(AnalyticsService analyticsService){
            this.analyticsService = analyticsService;
            return this;
        }

        public Builder baseProfileUrl(String baseProfileUrl){
            this.BASE_APP_PROFILE = baseProfileUrl;
            return this;
        }

        public Builder copernicoUrl(String copernicoUrl){
            this.COPERNICO_URL = copernicoUrl;
            return this;
        }

        public Builder coreProxyFactory(CPServiceFactory coreProxyFactory) {
            this.coreProxyFactory = coreProxyFactory;
            return this;
        }

        public ViewCommonsApp build(){
            // Analytics is optional: when it is missing, a do-nothing service is used. Factories
            // that were never set are passed on as null.
            if(analyticsService == null){
                analyticsService = new AnalyticsServiceEmpty();
            }
            return new ViewCommonsApp(application, coreSportmaniacsFactory, coreCopernicoFactory, coreProxyFactory, analyticsService, BASE_APP_PROFILE, COPERNICO_URL);
        }
    }
}
