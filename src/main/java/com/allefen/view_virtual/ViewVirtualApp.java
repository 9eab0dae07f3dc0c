/*
 * Entry object for the virtual race module, built once through Builder from the host's service
 * factories. The constructor publishes itself as the instance that getInstance returns. It also
 * builds the Dagger AppComponent through ServiceModule, which other classes use to inject
 * services. The launch methods open the module's activities with the needed extras, and launchMain
 * first registers the device for push messages. isTracking reports through a callback whether
 * tracking is active.
 */
package com.allefen.view_virtual;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.EmptyDefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_copernico.ioc.CCServiceFactory;
import com.allefen.core_proxy.ioc.CPServiceFactory;
import com.allefen.core_sportmaniacs.ioc.CSServiceFactory;
import com.allefen.core_virtual.ioc.CVServiceFactory;
import com.allefen.core_virtual.model.CVTrackingFullStatus;
import com.allefen.core_virtual.model.CVTrackingStatus;
import com.allefen.core_virtual.model.inscription.CVInscription;
import com.allefen.view_commons.model.AppAssets;
import com.allefen.view_virtual.ioc.components.AppComponent;
import com.allefen.view_virtual.ioc.components.DaggerAppComponent;
import com.allefen.view_virtual.ioc.modules.ServiceModule;
import com.allefen.view_virtual.service.VVAnalyticsService;
import com.allefen.view_virtual.service.VVAnalyticsServiceEmpty;
import com.allefen.view_virtual.utils.Constants;
import com.allefen.view_virtual.view.ActivityEventSelector_;
import com.allefen.view_virtual.view.ActivityInformation_;
import com.allefen.view_virtual.view.ActivityTrackerT3_;
import com.allefen.view_virtual.view.ActivityUploading_;

import java.lang.ref.WeakReference;

public class ViewVirtualApp {

    /**
     * Weak, so the instance stays reachable only while something else holds it; getInstance
     * returns null before build() or after collection. A later build replaces it.
     */
    private static WeakReference<ViewVirtualApp> REFERENCE = new WeakReference<>(null);

    private CVServiceFactory cvServiceFactory;
    private CCServiceFactory ccServiceFactory;

    private AppComponent appComponent;

    private VVAnalyticsService vvAnalyticsService;

    /**
     * Set by setTrackerView; decides how launchTracker starts the tracker.
     */
    private boolean isTrackerView = false;


    private ViewVirtualApp(Application application, CVServiceFactory cvServiceFactory, CCServiceFactory coreCopernicoFactory, CSServiceFactory coreSMFactory,
                           CPServiceFactory coreProxyFactory, VVAnalyticsService vvAnalyticsService) {
        // Published before the fields are set, so getInstance already returns this object during
        // construction.
        REFERENCE = new WeakReference<>(this);

        //Save services
        this.cvServiceFactory = cvServiceFactory;
        this.ccServiceFactory = coreCopernicoFactory;
        this.vvAnalyticsService = vvAnalyticsService;

        //Build dependency injection component
        initDependencyInjector(application, cvServiceFactory, coreCopernicoFactory, coreSMFactory, coreProxyFactory, vvAnalyticsService);
    }

    public static ViewVirtualApp getInstance() {
        return REFERENCE.get();
    }

    private void initDependencyInjector(Context context, CVServiceFactory cvServiceFactory, CCServiceFactory coreCopernicoFactory, CSServiceFactory coreSMFactory,
                                        CPServiceFactory coreProxyFactory, VVAnalyticsService vvAnalyticsService) {
        // Each ViewVirtualApp gets its own component, holding the four factories and the analytics
        // service.
        appComponent = DaggerAppComponent.builder()
                .serviceModule(new ServiceModule(cvServiceFactory, coreCopernicoFactory, coreSMFactory, coreProxyFactory, vvAnalyticsService))
                .build();
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }

    public void launchMain(Context context, int requestCode, String appId, String raceId, String eventId, boolean isTrainingMode, AppAssets appAssets) {
        // The push registration is sent with an empty callback, so its outcome neither holds up
        // nor changes the launch.
        sendRegistrationToServer(context, eventId);

        // eventId is passed as raceSlug, and the result comes back to the caller under
        // requestCode. The fade animations replace the default transition.
        ActivityInformation_.intent(context)
                .appId(appId)
                .raceId(raceId)
                .raceSlug(eventId)
                .appAssets(appAssets)
                .trainingMode(isTrainingMode)
                .startForResult(requestCode)
                .withAnimation(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void sendRegistrationToServer(Context context, String eventId) {
        String token = vvAnalyticsService.getToken();
        // ANDROID_ID identifies the device alongside the analytics token in the push registration.
        String android_id = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        String language = context.getResources().getString(R.string.display_language);
        ccServiceFactory.provideRaceService().postPush(eventId, token, android_id, context.getPackageName(), language, new EmptyDefaultCallback<>());
    }

    public void launchTracker(Context context, int requestCode) {
        // Outside the tracker view, the tracker starts for a result with flags that bring an
        // existing instance forward instead of stacking another. Inside it, a plain start without
        // a result is used.
        if (!isTrackerView) {
            ActivityTrackerT3_.intent(context).flags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP).startForResult(requestCode);
        } else {
            ActivityTrackerT3_.intent(context).start();
        }
    }

    public void setTrackerView(boolean isTrackerView) {
        this.isTrackerView = isTrackerView;
    }

    public void launchUploader(Context context, int requestCode) {
        ActivityUploading_.intent(context).startForResult(requestCode);
    }

    public void launchInscription(Context context, CVInscription cvInscription, int requestCode, String appId) {
        // The race, event id, name and distance come from cvInscription, so it must not be null;
        // inscriptionInjected marks that the inscription was supplied from outside.
        ActivityEventSelector_.intent(context)
                .inscriptionMap(cvInscription)
                .appId(appId)
                .raceId(cvInscription.getRaceId())
                .eventId(cvInscription.getEventId())
                .eventName(cvInscription.getEventName())
                .eventDistance(cvInscription.getEventDistance())
                .inscriptionInjected(true)
                .startForResult(requestCode);
    }

    public void isTracking(final DefaultCallback<Boolean> callback) {
        cvServiceFactory.provideTrackingService().getTrackingStatus(new UnifiedDefaultCallback<CVTrackingFullStatus>() {
            @Override
            public void onResult(boolean success, CVTrackingFullStatus trackingFullStatus, String error, int errorCode) {
                // Always reports through onSuccess. It reports false when the call failed, the
                // status is missing or the status is IDLE, and true for any other status.
                callback.onSuccess(success
                        && trackingFullStatus != null
                        && trackingFullStatus.getStatus() != null
                        && trackingFullStatus.getStatus() != CVTrackingStatus.IDLE);
            }
        });
    }

    //Builder

    public static class Builder {

        /**
         * Kept for the constructor, which hands it to initDependencyInjector.
         */
        private final Application application;

        private CVServiceFactory cvServiceFactory;
        private CCServiceFactory coreCopernicoFactory;
        private CSServiceFactory coreSMFactory;
        private CPServiceFactory coreProxyFactory;
        private VVAnalyticsService analyticsService;

        /**
         * Every factory left unset is passed on as null; only the analytics service gets a default
         * in build().
         */
        public Builder(Application application) {
            this.application = application;
        }

        public Builder setCvServiceFactory(CVServiceFactory cvServiceFactory) {
            this.cvServiceFactory = cvServiceFactory;
            return this;
        }

        public Builder setCoreCopernicoFactory(CCServiceFactory coreCopernicoFactory) {
            this.coreCopernicoFactory = coreCopernicoFactory;
            return this;
        }

        public Builder setAnalyticsService(VVAnalyticsService analyticsService) {
            this.analyticsService = analyticsService;
            return this;
        }

        public Builder setCoreSMFactory(CSServiceFactory coreSMFactory) {
            this.coreSMFactory = coreSMFactory;
            return this;
        }

        public Builder setCoreProxyFactory(CPServiceFactory coreProxyFactory) {
            this.coreProxyFactory = coreProxyFactory;
            return this;
        }

        public Builder setPrivacyUrl(String privacyUrl) {
            // Writes the shared Constants immediately, so it takes effect even if build() is never
            // called.
            Constants.URL.privacy = privacyUrl;
            return this;
        }

        public ViewVirtualApp build() {
            // Without an analytics service the empty implementation is used, so
            // sendRegistrationToServer can always call getToken.
            if (analyticsService == null) {
                analyticsService = new VVAnalyticsServiceEmpty();
            }
            return new ViewVirtualApp(application, cvServiceFactory, coreCopernicoFactory, coreSMFactory, coreProxyFactory, analyticsService);
        }

        public Builder enableAutologin(String user, String password) {
            // Stored in static Constants, so the credentials last for the process until
            // disableAutologin, which clears only the flag and keeps the user and password.
            Constants.USER.autoLogin = true;
            Constants.USER.userLogin = user;
            Constants.USER.userPassword = password;

            return this;
        }

        public Builder disableAutologin() {
            Constants.USER.autoLogin = false;
            return this;
        }
    }

}
