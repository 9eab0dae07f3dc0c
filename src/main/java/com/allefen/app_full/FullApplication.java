/*
 * Builds the core service factories from one base URL in onCreate and hands them to each view
 * module's builder, keeping all of them in fields. The copernico factory comes before the virtual
 * factory, which takes it as an argument, and every factory exists before the first module builder
 * runs. One AnalyticsService instance is shared by the commons, selector and live analytics
 * wrappers. The rankings and virtual wrappers get only the context. After start-up, the only state
 * change is a race-group update from the selector, which is forwarded to the proxy factory.
 */
package com.allefen.app_full;

import android.app.Application;

import com.allefen.app_full.service.AnalyticsService;
import com.allefen.app_full.service.analytics.CommonsAnalytics;
import com.allefen.app_full.service.analytics.LiveAnalytics;
import com.allefen.app_full.service.analytics.RankingsAnalytics;
import com.allefen.app_full.service.analytics.SelectorAnalytics;
import com.allefen.app_full.service.analytics.VirtualAnalytics;
import com.allefen.core_commons.base.service.youtube.YoutubeServiceImpl;
import com.allefen.core_proxy.ioc.CPServiceFactory;
import com.allefen.core_virtual.ioc.CVServiceFactory;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_rankings.ViewRankingsApp;
import com.allefen.view_selector.ViewSelectorApp;
import com.allefen.view_selector.ioc.scope.BaseUrlUpgradeable;
import com.allefen.view_virtual.ViewVirtualApp;

/**
 * The app: builds the core factories and the view modules, in the order their builders need.
 * All backend URLs come from one setting: the system property {@link #SERVER_PROPERTY}, else R.string.server_url;
 * the live socket.io server listens apart, on {@link #SOCKET_PROPERTY}, else R.string.socket_url.
 */
public class FullApplication extends Application implements ViewSelectorApp.OnUpdateListener, BaseUrlUpgradeable {

    /**
     * Read with System.getProperty, so a value set at process level overrides the URL in the
     * resources.
     */
    public static final String SERVER_PROPERTY = "allefen.server";
    public static final String SOCKET_PROPERTY = "allefen.socket";

    /**
     * Shared so that the wrappers built in onCreate log to one tracker and read the race and event
     * it holds.
     */
    private final AnalyticsService analyticsService = new AnalyticsService();

    /**
     * Built once in onCreate and never replaced; the modules receive these same instances, so
     * there is one factory of each kind.
     */
    private com.allefen.core_copernico.ioc.DefaultServiceFactory copernicoFactory;
    private com.allefen.core_sportmaniacs.ioc.DefaultServiceFactory sportmaniacsFactory;
    private CPServiceFactory proxyFactory;
    private CVServiceFactory virtualFactory;
    // the modules keep only weak references to themselves
    private ViewCommonsApp viewCommonsApp;
    private ViewSelectorApp viewSelectorApp;
    private ViewRankingsApp viewRankingsApp;
    private ViewLiveApp viewLiveApp;
    private ViewVirtualApp viewVirtualApp;

    @Override
    public void onCreate() {
        super.onCreate();
        // Every URL below is this value plus a suffix, with no separator added. With a setting of
        // "S/", leads becomes "S/sportmaniacs/api/" and the copernico base becomes "S/copernico",
        // so the setting is expected to end in "/".
        String server = System.getProperty(SERVER_PROPERTY, getString(R.string.server_url));
        String leads = server + "sportmaniacs/api/";
        copernicoFactory = new com.allefen.core_copernico.ioc.DefaultServiceFactory(this, server + "copernico",
                System.getProperty(SOCKET_PROPERTY, getString(R.string.socket_url)), server + "virtual/", false);
        sportmaniacsFactory = new com.allefen.core_sportmaniacs.ioc.DefaultServiceFactory(this, leads, server + "sportmaniacs");
        proxyFactory = new CPServiceFactory(server + "proxy/", getString(R.string.race_group));
        // A static field read when getViewsEveryXSeconds builds its request, so it must be set
        // before any module asks for viewer counts.
        YoutubeServiceImpl.VIDEOS_URL = server + "youtube/v3/videos";
        // Needs copernicoFactory, so it has to come after that factory is built above.
        virtualFactory = new CVServiceFactory(this, server + "inscriptions/", server + "virtual/", copernicoFactory, null);

        viewCommonsApp = new ViewCommonsApp.Builder(this)
                .coreCopernicoFactory(copernicoFactory)
                .coreSportmaniacsFactory(sportmaniacsFactory)
                .coreProxyFactory(proxyFactory)
                .baseProfileUrl(server + "app/profiles/")
                .copernicoUrl(leads)
                .analyticsService(new CommonsAnalytics(this, analyticsService))
                .build();
        viewSelectorApp = new ViewSelectorApp.Builder(this, this)
                .coreCopernicoModule(copernicoFactory)
                .coreSportmaniacsModule(sportmaniacsFactory)
                .coreProxyModule(proxyFactory)
                .virtualServiceModule(virtualFactory)
                .analyticsService(new SelectorAnalytics(this, analyticsService))
                .build();
        // Rankings gets an analytics wrapper without the shared tracker; the wrapper only answers
        // the push token.
        viewRankingsApp = new ViewRankingsApp.Builder(this)
                .coreSportmaniacsFactory(sportmaniacsFactory)
                .coreCopernicoFactory(copernicoFactory)
                .analyticsService(new RankingsAnalytics(this))
                .build();
        viewLiveApp = new ViewLiveApp.Builder(this)
                .coreCopernicoFactory(copernicoFactory)
                .coreSportmaniacsFactory(sportmaniacsFactory)
                .analyticsService(new LiveAnalytics(this, analyticsService))
                .build();
        viewVirtualApp = new ViewVirtualApp.Builder(this)
                .setCvServiceFactory(virtualFactory)
                .setCoreCopernicoFactory(copernicoFactory)
                .setCoreSMFactory(sportmaniacsFactory)
                .setCoreProxyFactory(proxyFactory)
                .setAnalyticsService(new VirtualAnalytics(this))
                .build();
    }

    /**
     * Forwards the selector's race-group change to the proxy factory, which started with
     * R.string.race_group; proxyFactory is null until onCreate has run.
     */
    @Override
    public void onRaceGroupUpdate(String raceGroup) {
        proxyFactory.updateRaceGroup(raceGroup);
    }

    /**
     * User changes and base-URL upgrades are accepted and ignored, and none of the factories is
     * rebuilt.
     */
    @Override
    public void onUpdateAppUser(String userHash, String userId) {
    }

    @Override
    public void updateBaseUrl(String userTrackerUrl, String photoServiceUrl, String mixtravelServiceUrl, String emailValidatorUrl, boolean debuggable) {
    }
}
