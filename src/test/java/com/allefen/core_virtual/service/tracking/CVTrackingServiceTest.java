/*
 * Drives CVTrackingService through whole runs with simulated GPS fixes: startTracking with a
 * target distance or a route map, then go, then one fix per step, each followed by pump so that
 * the intents the service sends reach CVTrackingSubService. status() requests the current status
 * and returns the last one the listener received, and lastTrack() reads the saved track. The
 * factory's virtual API URL points at a server that has already been stopped, so uploads fail
 * until the third test builds a core factory with a live URL and syncs again. setUp grants the
 * location permissions and enables the GPS provider before the service is created.
 */
package com.allefen.core_virtual.service.tracking;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.ioc.DefaultServiceFactory;
import com.allefen.core_proxy.model.race.CVEvent;
import com.allefen.core_proxy.model.race.CVLatLng;
import com.allefen.core_proxy.model.race.CVMap;
import com.allefen.core_virtual.ioc.CVServiceFactory;
import com.allefen.core_virtual.model.CVTrackingFullStatus;
import com.allefen.core_virtual.model.CVTrackingStatus;
import com.allefen.core_virtual.model.inscription.CVInscription;
import com.allefen.core_virtual.model.tracking.CVTrackList;
import com.allefen.core_virtual.model.tracking.CVTrackingPayload;
import com.allefen.core_virtual.service.synchronize.CVSyncService;
import com.allefen.stubs.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The device's GPS is Robolectric's LocationManager; the tracking service is started for real by the intents the
// tracking service sends (Robolectric records them and pump() delivers them to CVTrackingSubService).
@RunWith(RobolectricTestRunner.class)
public class CVTrackingServiceTest {

    // The route of the virtual-run race's 104-route event (stubs/server/data/proxy/apps/demo.json)
    private static final double[][] ROUTE = {{39.4762, -0.3592}, {39.4781, -0.365}, {39.4797, -0.3712},
            {39.481, -0.3779}, {39.4792, -0.3835}, {39.4766, -0.3889}};

    private Application app;
    private LocationManager locationManager;
    private StubServer server;
    private CVServiceFactory factory;
    private CVTrackingService trackingService;
    private ServiceController<CVTrackingSubService> subService;
    /**
     * Filled by the listener; status() clears it before each request.
     */
    private final List<CVTrackingFullStatus> statuses = new ArrayList<>();
    /**
     * Base time for the fixes; each fix adds 20 s to it.
     */
    private long fixTime = 1_700_000_000_000L;

    /**
     * Only status changes are recorded and the error callbacks do nothing, so a test can see
     * problems only through the status values.
     */
    private final CVTrackingServiceListener listener = new CVTrackingServiceListener() {
        @Override
        public void onStatusChanged(CVTrackingFullStatus trackingFullStatus) {
            statuses.add(trackingFullStatus);
        }

        @Override
        public void onError() {
        }

        @Override
        public void onErrorPermission() {
        }

        @Override
        public void onErrorGPSDisabled() {
        }

        @Override
        public void onOk() {
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Permissions and the enabled GPS provider are set up before the service exists, so
        // startTracking finds both in place.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        server = StubServer.start(0);
        // A server that is started and then stopped at once yields a URL where nothing answers.
        StubServer down = StubServer.start(0);
        down.stop();
        factory = newFactory(down.url("virtual"));   // the virtual API is down until a test brings it up
        trackingService = factory.provideTrackingService();
        trackingService.registerListener(listener);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void distanceRunEndsWhenItsGpsDistanceReachesTheTarget() {
        // The target is 300 m. The status is WARMING_UP_GPS until the first fix and READY_TO_GO
        // after it.
        trackingService.startTracking(300);
        assertEquals(CVTrackingStatus.WARMING_UP_GPS, status().getStatus());
        fix(39.47, -0.37);
        assertEquals(CVTrackingStatus.READY_TO_GO, status().getStatus());

        trackingService.go();
        pump();
        // Each step adds 0.0006° of latitude, about 67 m, so three steps give about 200 m and a
        // progress of 200 / 300 ≈ 0.67.
        for (int i = 1; i <= 3; i++) fix(39.47 + i * 0.0006, -0.37);   // ~67 m each
        CVTrackingFullStatus running = status();
        assertEquals(CVTrackingStatus.TRACKING, running.getStatus());
        assertEquals(200, running.getDistanceTraveled(), 5);
        assertEquals(0.67, running.getDistanceProgress(), 0.02);
        assertTrue(running.getPace100m() > 0);

        // Steps 4 and 5 take the total to about 334 m, past the 300 m target, and the run ends
        // with END_OF_TRACKING_OK.
        for (int i = 4; i <= 5; i++) fix(39.47 + i * 0.0006, -0.37);
        assertEquals(CVTrackingStatus.END_OF_TRACKING_OK, status().getStatus());
        CVTrackList track = lastTrack();
        // Six items match the fix at 39.47 plus the five steps, and 5 × ~67 m gives the 334 m
        // distance.
        assertEquals(6, track.getItems().size());
        assertEquals(334, track.getDistance(), 5);
    }

    @Test
    public void routeRunReportsProgressAlongTheRouteAndWarnsOffIt() {
        // With a route, a fix away from its first point gives READY_TO_GO_TO_START, and a fix on
        // that point gives READY_TO_GO.
        trackingService.startTracking(route());
        pump();
        fix(39.47, -0.35);
        assertEquals(CVTrackingStatus.READY_TO_GO_TO_START, status().getStatus());
        // Cast to float, as route() stores the points, so the fix lands exactly on the stored
        // first point.
        fix((float) ROUTE[0][0], (float) ROUTE[0][1]);
        assertEquals(CVTrackingStatus.READY_TO_GO, status().getStatus());
        trackingService.go();
        pump();

        double lastProgress = 0;
        long lastCleared = 0;
        // Walks points 1 to 4, each time sending the midpoint and then the point itself. Progress
        // must rise strictly, cleared points must never fall, and the last position must equal the
        // route point.
        for (int i = 1; i < ROUTE.length - 1; i++) {
            fix((ROUTE[i - 1][0] + ROUTE[i][0]) / 2, (ROUTE[i - 1][1] + ROUTE[i][1]) / 2);
            fix((float) ROUTE[i][0], (float) ROUTE[i][1]);
            CVTrackingFullStatus status = status();
            assertEquals(CVTrackingStatus.TRACKING, status.getStatus());
            assertTrue(status.getDistanceProgress() > lastProgress);
            assertTrue(status.getPointsCleared() >= lastCleared);
            assertEquals(ROUTE[i][0], status.getLastPos().getLat(), 0.0001);
            lastProgress = status.getDistanceProgress();
            lastCleared = status.getPointsCleared();
        }
        assertTrue(lastCleared >= 3);

        // Moving 0.002° of latitude from point 4 gives the out-of-map warning while the run keeps
        // going.
        fix(ROUTE[4][0] - 0.002, ROUTE[4][1]);   // ~220 m away from the route
        assertEquals(CVTrackingStatus.TRACKING_WARNING_OUT_OF_MAP, status().getStatus());
        fix((float) ROUTE[5][0], (float) ROUTE[5][1]);
        // Reaching the last point ends the run; the earlier excursion off the route turns the end
        // into END_OF_TRACKING_OK_WARNING, yet progress still reaches 1.
        assertEquals(CVTrackingStatus.END_OF_TRACKING_OK_WARNING, status().getStatus());
        assertEquals(1, lastTrack().getDistanceProgress(), 0.001);
    }

    @Test
    public void finishedRunStaysPendingWhileTheServerFailsAndIsUploadedLater() throws Exception {
        CVSyncService syncService = factory.provideSyncService();
        // The payload carries the inscription and event that the upload reports; it is set before
        // the run starts.
        trackingService.setTrackingPayload(payload());

        trackingService.startTracking(100);
        pump();
        fix(39.47, -0.37);
        trackingService.go();
        pump();
        // Two steps of 0.0006° are about 134 m, past the 100 m target.
        fix(39.4706, -0.37);
        fix(39.4712, -0.37);
        assertEquals(CVTrackingStatus.END_OF_TRACKING_OK, status().getStatus());

        // The virtual API is still down, so the sync completes but the finished track stays
        // pending.
        syncPending(syncService);
        assertTrue(hasPending(syncService));

        new DefaultServiceFactory(app, server.url("copernico"), server.url("socket"), server.url("virtual"), false);   // it sets the virtual API's url
        // With the live URL set, the second sync uploads the track: the payload is marked
        // processed with the OK finish status, and the track gets an athlete id.
        syncPending(syncService);
        assertFalse(hasPending(syncService));
        CVTrackingPayload uploaded = trackingService.getTrackingPayload();
        assertTrue(uploaded.isProcessed());
        assertEquals(CVTrackingPayload.ATHLETE_FINISHED_STATUS_OK, (int) uploaded.getAthleteFinishStatus());
        assertNotNull(lastTrack().getAthleteId());
    }

    /**
     * Both factories receive the same virtual URL; the last CVServiceFactory argument is null.
     */
    private CVServiceFactory newFactory(String virtualUrl) {
        // as the app builds them
        DefaultServiceFactory cc = new DefaultServiceFactory(app, server.url("copernico"), server.url("socket"), virtualUrl, false);
        return new CVServiceFactory(app, server.url("inscriptions"), virtualUrl, cc, null);
    }

    /**
     * Builds a map whose route is ROUTE with each coordinate stored as a float.
     */
    private static CVMap route() {
        ArrayList<CVLatLng> points = new ArrayList<>();
        for (double[] p : ROUTE) {
            CVLatLng point = new CVLatLng();
            point.setLat((float) p[0]);
            point.setLng((float) p[1]);
            points.add(point);
        }
        CVMap map = new CVMap();
        map.setRoute(points);
        return map;
    }

    private static CVTrackingPayload payload() {
        CVInscription inscription = new CVInscription();
        inscription.setName("Pablo");
        inscription.setSurname("Garcia");
        inscription.setBirthday("1978-11-30");
        inscription.setDorsal("102");
        inscription.setRaceId("104");
        inscription.setEventId("104-free");
        CVEvent event = new CVEvent();
        event.setId("104-free");
        event.setName("Free 10K");
        event.setDistanceInMeters(10000f);

        CVTrackingPayload payload = new CVTrackingPayload();
        payload.setAppId("demo");
        payload.setRaceId("104");
        payload.setRaceSlug("virtual-run");
        payload.setEventId("104-free");
        payload.setEvent(event);
        payload.setInscription(inscription);
        return payload;
    }

    // Delivers the intents sent to CVTrackingSubService as Android would: to the running instance, or to a new one
    private void pump() {
        // Stops after 100 rounds so a service that keeps sending intents cannot loop forever. Each
        // round runs the main looper, destroys a sub-service that stopped itself so the next
        // intent creates a new instance, and then delivers one intent with the round number as
        // startId. It returns as soon as no intent is queued.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (subService != null && shadowOf(subService.get()).isStoppedBySelf()) {
                subService.destroy();
                subService = null;
            }
            Intent intent = shadowOf(app).getNextStartedService();
            if (intent == null) return;
            if (subService == null) subService = Robolectric.buildService(CVTrackingSubService.class).create();
            subService.get().onStartCommand(intent, 0, i);
        }
    }

    // A fix every 5 s (LocationManager drops fixes closer than the listener's minimum time)
    private void fix(double lat, double lng) {
        // The looper clock moves 5 s before each fix so LocationManager accepts it; the fix's own
        // time moves 20 s through fixTime.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(5f);
        location.setTime(fixTime += 20_000);
        // Uses the shadow clock that was just advanced.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(location);
        pump();
    }

    private CVTrackingFullStatus status() {
        // Clearing first makes the returned status the answer to this request. getTrackingStatus
        // gets a null callback, so the status arrives through the listener after pump, and get
        // fails if none came.
        statuses.clear();
        trackingService.getTrackingStatus(null);
        pump();
        return statuses.get(statuses.size() - 1);
    }

    private CVTrackList lastTrack() {
        List<CVTrackList> tracks = new ArrayList<>();
        trackingService.getLastTrackedList(new DefaultCallback<CVTrackList>() {
            @Override
            public void onSuccess(CVTrackList trackList) {
                tracks.add(trackList);
            }

            @Override
            public void onFailure(String errorMessage, int errorCode) {
            }
        });
        pump();
        // get(0) fails the test if no track was delivered during pump.
        return tracks.get(0);
    }

    private static void syncPending(CVSyncService syncService) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The second argument runs when the sync finishes; the test waits up to 10 s for it.
        syncService.syncPendingTracks(null, done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    private static boolean hasPending(CVSyncService syncService) {
        // A one-element array lets the anonymous callback set the flag; it reads false if the
        // callback has not run by the time the call returns.
        boolean[] pending = new boolean[1];
        syncService.hasPendingTracksToSync(new DefaultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean hasPending) {
                pending[0] = hasPending;
            }

            @Override
            public void onFailure(String errorMessage, int errorCode) {
            }
        });
        return pending[0];
    }
}
