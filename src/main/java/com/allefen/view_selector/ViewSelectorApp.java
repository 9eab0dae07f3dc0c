/*
 * Sets up the race selector module and gives access to it. A Builder collects a required update
 * listener and base URL holder, optional service factories, and analytics and notification
 * services. build() fills in defaults for the last two, then constructs the app, which wires
 * everything into an AppComponent. The app registers itself in a static weak reference that
 * getInstance() reads, so it stays reachable only while something else holds it strongly.
 * launchRaceSelector opens the selector activity for a result, and its token variant first posts a
 * push registration built from analytics, device and locale data.
 */
package com.allefen.view_selector;

import android.content.Context;
import android.provider.Settings;

import com.allefen.core_commons.base.dao.api.EmptyDefaultCallback;
import com.allefen.core_copernico.ioc.CCServiceFactory;
import com.allefen.core_proxy.ioc.CPServiceFactory;
import com.allefen.core_sportmaniacs.ioc.CSServiceFactory;
import com.allefen.core_virtual.ioc.CVServiceFactory;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_selector.ioc.components.AppComponent;
import com.allefen.view_selector.ioc.scope.BaseUrlUpgradeable;
import com.allefen.view_selector.service.NotificationService;
import com.allefen.view_selector.service.analytics.AnalyticsService;
import com.allefen.view_selector.service.analytics.AnalyticsServiceEmpty;
import com.allefen.view_selector.view.ActivityRaceSelector_;

import java.lang.ref.WeakReference;

public class ViewSelectorApp {

    private ViewCommonsApp viewCommonsApp;

    public interface OnUpdateListener {
        void onRaceGroupUpdate(String versionHash);
        void onUpdateAppUser(String userHash, String userId);
    }

    /**
     * The listener and baseUrlUpgradeable are fixed at construction. Every other field may stay
     * unset until build().
     */
    public static class Builder{

        private final OnUpdateListener onUpdateListener;
        private final BaseUrlUpgradeable baseUrlUpgradeable;
        private CCServiceFactory ccServiceFactory;
        private CSServiceFactory csServiceFactory;
        private CPServiceFactory cpServiceFactory;
        private NotificationService notificationService;
        private AnalyticsService analyticsService;
        private CVServiceFactory cvServiceFactory;
        
        public Builder (OnUpdateListener onUpdateListener, BaseUrlUpgradeable baseUrlUpgradeable) {
            this.baseUrlUpgradeable = baseUrlUpgradeable;
            this.onUpdateListener = onUpdateListener;
        }

        /**
         * Only analytics and notification get defaults. Any factory that was not supplied reaches
         * AppComponent as null. Each call creates a new app and replaces the instance that
         * getInstance returns.
         */
        public ViewSelectorApp build() {
            if (analyticsService == null)
                analyticsService = new AnalyticsServiceEmpty();

            if (notificationService == null)
                notificationService = new NotificationService();

            return new ViewSelectorApp(onUpdateListener, baseUrlUpgradeable, ccServiceFactory, csServiceFactory, cpServiceFactory, analyticsService, notificationService, cvServiceFactory);
        }

        /**
         * Like the other setters, returns this for chaining, and a repeated call keeps the last
         * value.
         */
        public Builder coreCopernicoModule (CCServiceFactory serviceFactory) {
            this.ccServiceFactory = serviceFactory;
            return this;
        }

        public Builder coreSportmaniacsModule (CSServiceFactory serviceFactory) {
            this.csServiceFactory = serviceFactory;
            return this;
        }

        public Builder coreProxyModule (CPServiceFactory serviceFactory) {
            this.cpServiceFactory = serviceFactory;
            return this;
        }

        public Builder notificationService (NotificationService notificationService) {
            this.notificationService = notificationService;
            return this;
        }

        public Builder analyticsService (AnalyticsService analyticsService) {
            this.analyticsService = analyticsService;
            return this;
        }

        public Builder virtualServiceModule(CVServiceFactory serviceFactory) {
            this.cvServiceFactory = serviceFactory;
            return this;
        }

    }

    /**
     * Starts empty, so getInstance returns null before any build. Being weak, it does not keep the
     * app alive on its own.
     */
    private static WeakReference<ViewSelectorApp> REFERENCE = new WeakReference<>(null);

    private AppComponent appComponent;

    public AppComponent getAppComponent () {
        return this.appComponent;
    }

    private ViewSelectorApp(OnUpdateListener onUpdateListener, BaseUrlUpgradeable baseUrlUpgradeable, CCServiceFactory ccServiceFactory, CSServiceFactory csServiceFactory, CPServiceFactory cpServiceFactory, AnalyticsService analyticsService, NotificationService notificationService, CVServiceFactory cvServiceFactory) {
        // Registering first means the most recently constructed app is always the one getInstance
        // exposes.
        REFERENCE = new WeakReference<>(this);
                appComponent = new AppComponent(
                ccServiceFactory,
                csServiceFactory,
                cpServiceFactory,
                analyticsService,
                onUpdateListener,
                baseUrlUpgradeable,
                notificationService,
                cvServiceFactory);
    }
    /**
     * Get the ViewSelectorApp instance
     * @return instance of ViewSelectorApp
     */
    public static ViewSelectorApp getInstance(){
        // Null when no app has been built yet or the last one has been garbage collected.
        return REFERENCE.get();
    }

    public void launchRaceSelector(Context context, int requestCode) {
        // The started activity's result is delivered back to the caller under requestCode.
        ActivityRaceSelector_.intent(context).startForResult(requestCode);
    }

    public void launchRaceSelector(Context context, String gcmToken, int requestCode) {
        // Registration is sent before the activity starts. Its outcome goes to an empty callback
        // and is not checked here.
        sendRegistrationToServer(context, "_");
        ActivityRaceSelector_.intent(context).lastRaceLoaded(gcmToken).startForResult(requestCode);
    }

    private void sendRegistrationToServer(Context context, String token) {

        // The analytics token, ANDROID_ID and the display_language string resource form the
        // identifying data for the push registration.
        String code = appComponent.getAnalyticsService().getToken();
        String android_id = Settings.Secure.getString(context.getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String displayLanguage = context.getResources().getString(R.string.display_language);

        // The package name tells the server which app this device registration belongs to.
        appComponent.getCopernicoRaceService().postPush(token, code, android_id, context.getPackageName(), displayLanguage, new EmptyDefaultCallback<>());
    }

}
