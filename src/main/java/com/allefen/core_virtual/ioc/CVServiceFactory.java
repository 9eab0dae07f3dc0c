/*
 * Builds and hands out the virtual-race services, wiring them to one shared OkHttp client, the app
 * context, two base URLs and a CCServiceFactory that supplies the virtual-race and athlete
 * services. The inscription, sync, tracking and feedback services are created on first request and
 * then reused by this factory. Tracking data stores, inscription repositories and Gson instances
 * are built fresh on each call. Because the tracking service depends on the sync service, asking
 * for tracking first also builds sync. Each constructor call records the new factory in a static
 * slot that getLastInstance returns.
 */
package com.allefen.core_virtual.ioc;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.allefen.core_commons.base.utils.OkHttpUtil;
import com.allefen.core_copernico.ioc.CCServiceFactory;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.virtualraces.VirtualRacesService;
import com.allefen.core_virtual.datastore.inscription.InscriptionCloudDataStore;
import com.allefen.core_virtual.datastore.inscription.InscriptionDiskDataStore;
import com.allefen.core_virtual.datastore.tracking.TrackingDataStore;
import com.allefen.core_virtual.datastore.tracking.TrackingDiskCachedDataStore;
import com.allefen.core_virtual.repository.inscription.IInscriptionRepository;
import com.allefen.core_virtual.repository.inscription.InscriptionRepository;
import com.allefen.core_virtual.service.analytics.CVAnalyticsService;
import com.allefen.core_virtual.service.analytics.CVAnalyticsServiceEmpty;
import com.allefen.core_virtual.service.feedback.CVFeedbackService;
import com.allefen.core_virtual.service.feedback.CVFeedbackServiceExt;
import com.allefen.core_virtual.service.inscription.CVInscriptionService;
import com.allefen.core_virtual.service.inscription.CVInscriptionServiceImpl;
import com.allefen.core_virtual.service.synchronize.CVSyncService;
import com.allefen.core_virtual.service.synchronize.CVSyncServiceWrapper;
import com.allefen.core_virtual.service.tracking.CVTrackingService;
import com.allefen.core_virtual.service.tracking.CVTrackingServiceImpl;

import okhttp3.OkHttpClient;

/**
 * Public class used to initialize CVTrackingService
 */
public class CVServiceFactory {

    /**
     * Overwritten by every constructor call, so it holds the most recently built factory, or null
     * before any has been built.
     */
    private static CVServiceFactory LAST_INSTANCE;

    private final CCServiceFactory coreCopernicoServiceFactory;

    private Context context;
    private CVAnalyticsService analyticsService;

    private final OkHttpClient client;

    private final String inscriptionsBaseUrl, virtualBaseUrl;

    /**
     * Cached services, each null until its provide method first runs; after that the same object
     * is returned on every call to that method.
     */
    private CVInscriptionService        inscriptionServiceInstance      ;
    private CVSyncService               syncServiceInstance             ;
    private CVTrackingService           trackingServiceInstance         ;
    private CVFeedbackService           feedbackService                 ;

    public static CVServiceFactory getLastInstance() {
        return LAST_INSTANCE;
    }

    public CVServiceFactory(Context context, String inscriptionsBaseUrl, String virtualBaseUrl, CCServiceFactory factory, CVAnalyticsService analyticsService) {
        this.context = context;

        // A null analytics service is replaced by CVAnalyticsServiceEmpty, so
        // provideAnalyticsService and the sync service built here never receive null.
        if (analyticsService == null) this.analyticsService = new CVAnalyticsServiceEmpty();
        else this.analyticsService = analyticsService;

        // This single client is shared by the inscription cloud store and the feedback service.
        this.client = OkHttpUtil.provideOkHttpClient();
        this.inscriptionsBaseUrl = inscriptionsBaseUrl;
        this.virtualBaseUrl = virtualBaseUrl;

        this.coreCopernicoServiceFactory = factory;

        // Assigned after every field is set, so getLastInstance returns a factory whose fields are
        // already filled in once this constructor finishes.
        LAST_INSTANCE = this;
    }

    private Gson provideGson() {
        return new GsonBuilder().create();
    }

    /**
     * Returns a new disk-cached store on each call, so the sync service and the tracking service
     * each get their own instance rather than sharing one.
     */
    public TrackingDataStore provideTrackingDataStore() {
        return new TrackingDiskCachedDataStore(this.context);
    }


    /**
     * Pairs a cloud store on the inscriptions base URL with a disk store;
     * provideInscriptionService calls it only when it first builds that service.
     */
    private IInscriptionRepository provideInscriptionRepository() {
        return new InscriptionRepository(
                new InscriptionCloudDataStore(inscriptionsBaseUrl, client, this.provideGson())
                , new InscriptionDiskDataStore(this.context));
    }

    public CVInscriptionService provideInscriptionService() {
        if (this.inscriptionServiceInstance == null)
            this.inscriptionServiceInstance = new CVInscriptionServiceImpl(provideInscriptionRepository());
        return this.inscriptionServiceInstance;
    }

    /**
     * Built once, using the virtual-race and athlete services that the core factory returns at
     * that moment, plus this factory's analytics service.
     */
    public CVSyncService provideSyncService() {
        if (this.syncServiceInstance == null)
            this.syncServiceInstance = new CVSyncServiceWrapper(this.context,
                    provideTrackingDataStore(),
                    this.coreCopernicoServiceFactory.provideVirtualRacesService(),
                    this.coreCopernicoServiceFactory.provideAthleteService(),
                    provideAnalyticsService()
            );
        return this.syncServiceInstance;
    }

    public CVAnalyticsService provideAnalyticsService() {
        return this.analyticsService;
    }

    /**
     * Building this calls provideSyncService, so the tracking service receives the same cached
     * sync service that other callers get.
     */
    public CVTrackingService provideTrackingService() {
        if (this.trackingServiceInstance == null)
            this.trackingServiceInstance = new CVTrackingServiceImpl(this.context,
                    provideTrackingDataStore(),
                    provideSyncService(),
                    provideVirtualRacesService());
        return this.trackingServiceInstance ;
    }

    /**
     * Uses the shared client and the context, not either base URL.
     */
    public CVFeedbackService provideFeedbackService() {
        if (this.feedbackService == null)
            this.feedbackService = new CVFeedbackServiceExt(this.client, this.context);
        return this.feedbackService ;
    }

    /**
     * Delegates on every call; whether the same object comes back each time depends on the core
     * factory.
     */
    public VirtualRacesService provideVirtualRacesService() {
        return this.coreCopernicoServiceFactory.provideVirtualRacesService();
    }

    public AthleteService provideCCAthleteService() {
        return this.coreCopernicoServiceFactory.provideAthleteService();
    }

}
