package com.allefen.app_full;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.allefen.app_full.service.PushService;
import com.allefen.app_full.view.ActivityLauncher;
import com.allefen.core_commons.base.dao.api.EmptyDefaultCallback;
import com.allefen.core_copernico.util.Constants;
import com.allefen.core_virtual.ioc.CVServiceFactory;
import com.allefen.view_selector.view.ActivityRaceHome_;
import com.allefen.core_virtual.model.inscription.CVInscription;
import com.allefen.core_virtual.service.tracking.CVTrackingSubService;
import com.allefen.view_selector.view.ActivityRaceSelector_;
import com.allefen.view_virtual.ViewVirtualApp;
import com.allefen.view_virtual.R;
import com.allefen.view_virtual.view.ActivityAthleteDetail_;
import com.allefen.view_virtual.view.ActivityAthleteIdentify_;
import com.allefen.view_virtual.view.ActivityBatteryOptimizations_;
import com.allefen.view_virtual.view.ActivityEventSelector_;
import com.allefen.view_virtual.view.ActivityGeoPermissions_;
import com.allefen.view_virtual.view.ActivityInformation_;
import com.allefen.view_virtual.view.ActivityTrackerT3_;
import com.allefen.view_virtual.view.ActivityTrackingDone_;
import com.allefen.view_virtual.view.ActivityTrialDetail_;
import com.allefen.view_virtual.view.ActivityUploading_;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.Arrays;

import static com.allefen.app_full.AppStart.next;
import static com.allefen.app_full.AppStart.tap;
import static com.allefen.app_full.AppStart.tapDialog;
import static com.allefen.app_full.AppStart.text;
import static com.allefen.app_full.AppStart.touch;
import static com.allefen.app_full.AppStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The virtual race, from the app's start through the race home of "Charity Virtual Run"; drawn natively, so
// that the result screen and the profile can be checked by their pixels
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VirtualJobsTest {

    private static final String RACE = "Charity Virtual Run";

    /**
     * Set by virtualRace and the tests that open the launcher themselves.
     */
    private ActivityLauncher launcher;

    @BeforeClass
    public static void startServer() throws IOException {
        // Started once for the whole class; every test talks to the same stub server.
        AppStart.server();
    }

    @After
    public void finishScreens() {
        // Every screen opened by a test is closed, so the next test starts from the launcher.
        AppStart.finishScreens();
    }

    // The start → the race list → the race home → its virtual option (join in, or training) → the module's first screen
    private ActivityInformation_ virtualRace(boolean training) {
        launcher = AppStart.launch();
        ActivityRaceSelector_ list = next(launcher, ActivityRaceSelector_.class);
        waitUntil("the race list", () -> text(list.getWindow().getDecorView(), RACE) != null);
        tap(list, RACE);
        ActivityRaceHome_ home = AppStart.raceHome(list);
        tap(home, home.getString(training ? R.string.vv_train_for_the_race : R.string.vs_join_in));
        // Only once the home has finished can its result be handed back.
        waitUntil("the race home to return", home::isFinishing);
        // Results go back innermost first, home to the list and then the list to the launcher,
        // since each screen was started by the next one out.
        AppStart.returnResult(home, list);
        AppStart.returnResult(list, launcher);
        ActivityInformation_ information = next(launcher, ActivityInformation_.class);
        waitUntil("the information cards, or the kept entry's event screen",
                () -> information.findViewById(R.id.content).isShown() || shadowOf(information).peekNextStartedActivity() != null);
        return information;
    }

    // Fills the identify form (birthdate, document) and joins in
    private static void identify(ActivityAthleteIdentify_ identify, String birthdate, String document) {
        // The form is filled only once both fields exist. Child 0 is the birthdate and child 1 the
        // document, in that order.
        waitUntil("the form", () -> ((ViewGroup) identify.findViewById(R.id.fieldsLayout)).getChildCount() == 2);
        ViewGroup fields = identify.findViewById(R.id.fieldsLayout);
        editText(fields.getChildAt(0)).setText(birthdate);
        editText(fields.getChildAt(1)).setText(document);
        tap(identify, identify.getString(R.string.vv_join_in));
    }

    private static EditText editText(View view) {
        // Depth-first, returning the first EditText found, or null when the subtree has none.
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    // The path to the entry's event: the information cards → identify (optionally with a wrong document first) → the entry's event screen
    private ActivityEventSelector_ eventSelector(boolean wrongFirst) {
        ActivityInformation_ information = virtualRace(false);
        // swipe to the second card, whose "Join in" opens the identify screen
        View cards = information.findViewById(R.id.infoScrollView);
        // A scroll by one card width brings the second card, and its "Join in", into view.
        cards.scrollTo(cards.getWidth(), 0);
        tap(information, information.getString(R.string.vv_join_in));
        ActivityAthleteIdentify_ identify = next(information, ActivityAthleteIdentify_.class);
        if (wrongFirst) {
            // This document matches no entry. The warning must show before the right data is
            // entered on the same screen.
            identify(identify, "1990-04-12", "00000000Z");
            waitUntil("the no-match warning", () -> identify.findViewById(R.id.incorrectDataWarning).isShown());
        }
        identify(identify, "1990-04-12", "12345678a");
        waitUntil("the identify screen to close", identify::isFinishing);
        AppStart.returnResult(identify, information);
        ActivityEventSelector_ events = next(information, ActivityEventSelector_.class);
        waitUntil("the entry's event", () -> text(events.findViewById(R.id.layout_fixed_element), "5K along the Turia") != null);
        return events;
    }

    // Join in, identify with entry data (a wrong document first), reach the event screen of the entry found.
    // Entering the race registered the device, with its push token, for the race's pushes
    @Test
    public void joinByIdentifying() {
        // The token is set before entering the race, so the device registration sent then carries
        // it.
        Robolectric.setupService(PushService.class).onNewToken("token-j53");
        ActivityEventSelector_ events = eventSelector(true);
        waitUntil("the registration", () -> AppStart.registered("virtual-run").contains("\"token\":\"token-j53\""));
        assertEquals("101", ((TextView) events.findViewById(R.id.textView_dorsal)).getText().toString());
        assertEquals("Lucia Martinez Soler", ((TextView) events.findViewById(R.id.textView_athlete_name)).getText().toString());
    }

    // The host app supplies the entry; its event opens without identifying (no inscription check)
    @Test
    public void entrySuppliedByTheHost() {
        launcher = AppStart.launch();
        CVInscription inscription = new CVInscription();
        inscription.put("raceId", "104");
        inscription.put("eventId", "104-free");
        inscription.put("eventName", "Free 10K");
        inscription.put("name", "Host");
        inscription.put("surname", "Runner");
        inscription.put("dorsal", "900");
        ViewVirtualApp.getInstance().launchInscription(launcher, inscription, ActivityLauncher.REQUEST_VIRTUAL, "demo");
        ActivityEventSelector_ events = next(launcher, ActivityEventSelector_.class);
        waitUntil("the entry's event", () -> text(events.findViewById(R.id.layout_fixed_element), "Free 10K") != null);
        assertEquals("Host Runner", ((TextView) events.findViewById(R.id.textView_athlete_name)).getText().toString());
        // a free event has no route
        assertTrue(events.findViewById(R.id.textViewNoMap).isShown());
    }

    // The entry's route event: its details and route, and Next opens its trial detail (virtual mode 2)
    @Test
    public void eventDetailsAndRoute() {
        ActivityEventSelector_ events = eventSelector(false);
        View detail = events.findViewById(R.id.layout_fixed_element);
        waitUntil("the route", () -> events.findViewById(R.id.resultTrackMap).isShown());
        assertNotNull(text(detail, "5km"));
        tap(events, events.getString(R.string.vv_next));
        ActivityTrialDetail_ trial = next(events, ActivityTrialDetail_.class);
        assertEquals("104-route", trial.getIntent().getStringExtra("eventId"));
        waitUntil("the trial's event", () -> text(trial.getWindow().getDecorView(), "5K along the Turia") != null);
    }

    // Directions to the start line of the route, in Google Maps
    @Test
    public void directionsToTheStart() {
        ActivityEventSelector_ events = eventSelector(false);
        tap(events, events.getString(R.string.vv_go_to_departure));
        Intent maps = AppStart.started(events);
        assertEquals("google.navigation:mode=w&q=39.4762,-0.3592", maps.getDataString());
        assertEquals("com.google.android.apps.maps", maps.getPackage());
    }

    // The path to the tracker: the trial's Next → location permission → battery step → the tracker
    private ActivityTrackerT3_ tracker(ActivityEventSelector_ events) {
        tap(events, events.getString(R.string.vv_next));
        ActivityTrialDetail_ trial = next(events, ActivityTrialDetail_.class);
        tap(trial, trial.getString(R.string.vv_next));
        AppStart.returnResult(trial, events);
        return permissions(events);
    }

    // Location permission (already granted, GPS on) → battery step → the tracker
    private ActivityTrackerT3_ permissions(ActivityEventSelector_ events) {
        ActivityGeoPermissions_ geo = next(events, ActivityGeoPermissions_.class);
        // With location granted and GPS on, the permission screen finishes at once without asking.
        // The callers must run grantLocation first.
        assertTrue(geo.isFinishing());
        AppStart.returnResult(geo, events);
        ActivityBatteryOptimizations_ battery = next(events, ActivityBatteryOptimizations_.class);
        tap(battery, battery.getString(R.string.vv_continue));
        // the system's battery settings come back
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, AppStart.started(battery).getAction());
        Intent settings = shadowOf(battery).getNextStartedActivityForResult().intent;
        // Cancelling the system's battery request still lets the battery step finish and the flow
        // go on.
        shadowOf(battery).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertTrue(battery.isFinishing());
        AppStart.returnResult(battery, events);
        return next(events, ActivityTrackerT3_.class);
    }

    // Location permission (already granted, GPS on) and the battery step, then the tracker opens
    @Test
    public void permissionsThenTracker() {
        // Without this, the permission screen would not finish at once and the tracker would never
        // open.
        grantLocation();
        ActivityTrackerT3_ tracker = tracker(eventSelector(false));
        pump();
        View warmUp = tracker.findViewById(R.id.fragmentWarmingUp);
        waitUntil("the warm-up", () -> text(warmUp, tracker.getString(R.string.vv_calibrating_gps)) != null);
        assertNotNull("the event picked", text(warmUp, "5K along the Turia"));
        assertNotNull("tracking started", subService);
    }

    // The run's start: GPS warm-up at the start of the route, Next to the route map, GO and 3-2-1, then running
    private ActivityTrackerT3_ running(ActivityEventSelector_ events) {
        ActivityTrackerT3_ tracker = tracker(events);
        pump();
        fix(ROUTE[0][0], ROUTE[0][1]);
        waitUntil("ready at the start", () -> text(tracker.findViewById(R.id.fragmentWarmingUp), tracker.getString(R.string.vv_next)) != null);
        tap(tracker, tracker.getString(R.string.vv_next));
        assertEquals(View.VISIBLE, tracker.findViewById(R.id.fragmentTrackingT2).getVisibility());
        tap(tracker, tracker.getString(R.string.vv_go));
        View stop = tracker.findViewById(R.id.fragmentTrackingT2).findViewById(R.id.stopButton);
        // The 3-2-1 count runs off the 5 s idles in fix. Up to three more fixes at the start point
        // are sent until the stop button shows.
        for (int i = 0; i < 3 && stop.getVisibility() != View.VISIBLE; i++) fix(ROUTE[0][0], ROUTE[0][1]);
        assertEquals("running", View.VISIBLE, stop.getVisibility());
        return tracker;
    }

    // Running, the distance follows the route and back is ignored
    @Test
    public void runAlongTheRoute() {
        grantLocation();
        ActivityTrackerT3_ tracker = running(eventSelector(false));
        for (int step = 1; step <= 8; step++) {
            // Splits the first leg into 8 fixes in double arithmetic. The 8th lands exactly on
            // ROUTE[1], so the distance should match the leg's length.
            fix(ROUTE[0][0] + (ROUTE[1][0] - ROUTE[0][0]) * step / 8, ROUTE[0][1] + (ROUTE[1][1] - ROUTE[0][1]) * step / 8);
        }
        // the route's first leg, run
        String distance = ((TextView) tracker.findViewById(R.id.textViewCurrentDistance)).getText().toString();
        // Strips the " m" suffix. routeLength(2) is the first leg only, about 540 m, checked
        // within 2 m.
        assertEquals(routeLength(2), Double.parseDouble(distance.replace(" m", "")), 2);
        tracker.onBackPressed();
        assertFalse(tracker.isFinishing());
    }

    // The run's end: the rest of the route run, then the result screen
    private ActivityTrackingDone_ runTheRoute(ActivityTrackerT3_ tracker) {
        for (int i = 1; i < ROUTE.length; i++) {
            for (int step = 1; step <= 8; step++) {
                fix(ROUTE[i - 1][0] + (ROUTE[i][0] - ROUTE[i - 1][0]) * step / 8, ROUTE[i - 1][1] + (ROUTE[i][1] - ROUTE[i - 1][1]) * step / 8);
            }
        }
        waitUntil("the end of the run", () -> {
            pump();
            return shadowOf(tracker).peekNextStartedActivity() != null;
        });
        ActivityTrackingDone_ result = next(tracker, ActivityTrackingDone_.class);
        waitUntil("the result", () -> text(result.findViewById(R.id.content), "Charity Virtual Run") != null);
        return result;
    }

    // The result screen shows the run: the race, the route's distance; share asks for storage, then shares the result
    // as an image: its texts on the screen's background
    @Test
    public void runTheRouteAndSeeTheResult() throws IOException {
        grantLocation();
        ActivityTrackingDone_ result = runTheRoute(running(eventSelector(false)));
        String distance = ((TextView) result.findViewById(R.id.textViewDistance)).getText().toString();
        // The result shows kilometres, so the full route's metres are divided by 1000 and checked
        // within 11 m.
        assertEquals(routeLength(ROUTE.length) / 1000, Double.parseDouble(distance.replace(" km", "")), 0.011);

        touch(result.findViewById(R.id.share));
        // the system's permission prompt, allowed: the framework grants and answers the screen with the prompt's result
        Intent prompt = AppStart.started(result);
        String[] storage = prompt.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // Granted before the result is delivered, so the screen's permission check in its result
        // handler already finds storage granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        shadowOf(result).receiveResult(prompt, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, storage)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[storage.length]));   // all PERMISSION_GRANTED (0)
        Intent share = shadowOf(result).getNextStartedActivity();   // the last one started: the share sheet, no gallery picker
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());

        Bitmap image;
        try (InputStream in = result.getContentResolver().openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM))) {
            image = BitmapFactory.decodeStream(in);
        }
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        // pixels[0] is the image's top-left corner.
        assertTrue("the screen's light background in the corner", Color.luminance(pixels[0]) > 0.9f);
        assertTrue("dark text on it", Arrays.stream(pixels).anyMatch(pixel -> Color.luminance(pixel) < 0.3f));
    }

    // The finished run is uploaded (the race creates its athlete); "see my profile" returns that athlete
    @Test
    public void finishedRunIsUploaded() {
        grantLocation();
        ActivityTrackingDone_ result = runTheRoute(running(eventSelector(false)));
        tap(result, result.getString(R.string.vv_see_profile));
        waitUntil("the uploaded athlete", () -> {
            pump();
            // An extra second of idling per check lets delayed upload work run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return result.isFinishing();
        });
        String athleteId = shadowOf(result).getResultIntent().getStringExtra(ActivityTrackingDone_.EXTRA_ATHLETE_ID);
        assertNotNull(athleteId);
        assertFalse(athleteId.isEmpty());
    }

    // The training option: the training-mode info (don't show again), the events open for training, one picked
    @Test
    public void trainingWorkout() {
        grantLocation();
        ActivityInformation_ information = virtualRace(true);
        View cards = information.findViewById(R.id.infoScrollView);
        cards.scrollTo(cards.getWidth(), 0);
        tap(information, information.getString(R.string.vv_join_in));
        ActivityAthleteIdentify_ identify = next(information, ActivityAthleteIdentify_.class);
        identify(identify, "1990-04-12", "12345678a");
        waitUntil("the identify screen to close", identify::isFinishing);
        AppStart.returnResult(identify, information);
        ActivityEventSelector_ events = next(information, ActivityEventSelector_.class);

        waitUntil("the training-mode info", () -> ShadowDialog.getLatestDialog() != null);
        touch(ShadowDialog.getLatestDialog().findViewById(R.id.checkbox_do_not_show_again));
        tapDialog(events.getString(R.string.vv_ok));
        View list = events.findViewById(R.id.eventList);
        waitUntil("the training events", () -> text(list, "Free 10K") != null);
        assertNotNull(text(list, "5K along the Turia"));
        tap(events, "Free 10K");
        ActivityTrackerT3_ tracker = permissions(events);
        waitUntil("the picked event's warm-up", () -> text(tracker.findViewById(R.id.fragmentWarmingUp), "Free 10K") != null);
    }

    // Once the run is uploaded, back on the event screen its header opens the entry's profile, whose races tab lists
    // the run under the event the server calculated when tracking started (copernico's "Turia 5K"); the picked tab
    // and the best run's time, in white, can be read
    @Test
    public void profile() {
        grantLocation();
        ActivityEventSelector_ events = eventSelector(false);
        ActivityTrackerT3_ tracker = running(events);
        ActivityTrackingDone_ result = runTheRoute(tracker);
        // The screens are left only after the upload, so the profile finds the run on the server.
        waitUntil("the upload", () -> !waitingRun());
        result.onBackPressed();
        AppStart.returnResult(result, tracker);
        AppStart.returnResult(tracker, events);

        tap(events, "Lucia Martinez Soler");
        ActivityAthleteDetail_ detail = next(events, ActivityAthleteDetail_.class);
        View races = detail.findViewById(R.id.tableLayout);
        tap(detail, detail.getString(R.string.vv_races));
        waitUntil("the uploaded run", races::isShown);
        assertEquals("Turia 5K", ((TextView) detail.findViewById(R.id.event_picker)).getText().toString());
        String distance = ((TextView) races.findViewById(R.id.textViewDistance)).getText().toString();
        // The profile's run is checked against the same full route, with a wider 20 m tolerance.
        assertEquals(routeLength(ROUTE.length) / 1000, Double.parseDouble(distance.replace(" km", "")), 0.02);
        onDark(detail, detail.findViewById(R.id.switchRaces));
        onDark(detail, races.findViewById(R.id.textViewTime));
    }

    // White text drawn on a dark background: the screen's pixel at the text view's corner
    private static void onDark(Activity screen, TextView text) {
        assertEquals(Color.WHITE, text.getCurrentTextColor());
        View root = screen.getWindow().getDecorView();
        // Needs the decor view laid out: a zero width or height makes createBitmap throw.
        Bitmap drawn = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(drawn));
        int[] at = new int[2];
        // Window coordinates of the text view's top-left corner. The decor view fills the window,
        // so they index the drawn bitmap directly.
        text.getLocationInWindow(at);
        assertTrue(text.getText() + " on a dark background", Color.luminance(drawn.getPixel(at[0], at[1])) < 0.5f);
    }

    // Log out from the profile: the entry is forgotten and the identify screen comes back, also where the kept entry
    // opened the event screen before the information cards showed
    @Test
    public void logout() {
        eventSelector(false);
        // Closes every screen but keeps the identified entry, so the next start reaches the event
        // screen without identifying.
        AppStart.finishScreens();
        ActivityInformation_ information = virtualRace(false);
        // No card is tapped: the kept entry opened the event screen on its own.
        ActivityEventSelector_ events = next(information, ActivityEventSelector_.class);
        waitUntil("the entry's event", () -> text(events.findViewById(R.id.layout_fixed_element), "5K along the Turia") != null);
        tap(events, "Lucia Martinez Soler");
        ActivityAthleteDetail_ detail = next(events, ActivityAthleteDetail_.class);
        waitUntil("the athlete", () -> "Lucia Martinez Soler".contentEquals(((TextView) detail.findViewById(R.id.textViewAthleteName)).getText()));
        tap(detail, detail.getString(R.string.vv_logout));
        assertTrue(detail.isFinishing());
        AppStart.returnResult(detail, events);
        assertTrue(events.isFinishing());
        assertEquals(ActivityEventSelector_.EXTRA_ACTION_LOGOUT, shadowOf(events).getResultIntent().getAction());
        AppStart.returnResult(events, information);
        next(information, ActivityAthleteIdentify_.class);
    }

    // The tracking notification opens the launcher; with no run going on, it goes to the upload of the run left waiting
    @Test
    public void notificationWithNoRunGoesToTheUploader() {
        grantLocation();
        ActivityTrackerT3_ tracker = running(eventSelector(false));
        String virtualApi = Constants.BASEURL.BASE_VIRTUAL;
        Constants.BASEURL.BASE_VIRTUAL = "http://127.0.0.1:1/";   // out of reach as the run ends: it waits to be uploaded
        runTheRoute(tracker).onBackPressed();
        // Restored before the notification is opened, so the uploader can reach the server and the
        // waiting run gets uploaded.
        Constants.BASEURL.BASE_VIRTUAL = virtualApi;
        assertTrue(waitingRun());

        Intent notification = new Intent(RuntimeEnvironment.getApplication(), ActivityLauncher.class)
                .putExtra(CVTrackingSubService.EXTRA_MODULE_VIRTUAL, true)
                .putExtra(CVTrackingSubService.EXTRA_TRACKING_SUCCESS, true);
        launcher = AppStart.open(ActivityLauncher.class, notification);
        waitUntil("the tracking status", () -> {
            pump();
            return shadowOf(launcher).peekNextStartedActivity() != null;
        });
        ActivityUploading_ uploading = next(launcher, ActivityUploading_.class);
        waitUntil("the upload", uploading::isFinishing);
        assertFalse(waitingRun());
        AppStart.returnResult(uploading, launcher);
        next(launcher, ActivityRaceSelector_.class);
    }

    // With a run going on, the notification goes back to the tracker
    @Test
    public void notificationDuringARunGoesToTheTracker() {
        grantLocation();
        ActivityTrackerT3_ tracker = tracker(eventSelector(false));
        pump();
        // One fix at the start point, without tapping GO, is enough for the tracking service to
        // report a run going on.
        fix(ROUTE[0][0], ROUTE[0][1]);
        Intent notification = new Intent(RuntimeEnvironment.getApplication(), ActivityLauncher.class)
                .putExtra(CVTrackingSubService.EXTRA_MODULE_VIRTUAL, true);
        launcher = AppStart.open(ActivityLauncher.class, notification);
        waitUntil("the tracking status", () -> {
            pump();
            return shadowOf(launcher).peekNextStartedActivity() != null;
        });
        assertEquals(ActivityTrackerT3_.class.getName(), AppStart.started(launcher).getComponent().getClassName());
    }

    // The route of the 104-route event (stubs/server/data/proxy/apps/demo.json)
    private static final double[][] ROUTE = {{39.4762, -0.3592}, {39.4781, -0.365}, {39.4797, -0.3712},
            {39.481, -0.3779}, {39.4792, -0.3835}, {39.4766, -0.3889}};
    /**
     * Fix times start at this fixed epoch instant and grow by 20 s per fix, so each fix is
     * strictly later than the one before. The looper clock grows by only 5 s per fix.
     */
    private long fixTime = 1_700_000_000_000L;
    private ServiceController<CVTrackingSubService> subService;

    // Delivers the intents sent to CVTrackingSubService as Android would: to the running instance, or to a new one
    private void pump() {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // A service that stopped itself is destroyed before the next intent is taken, so that
            // intent creates a new instance, as Android would.
            if (subService != null && shadowOf(subService.get()).isStoppedBySelf()) {
                subService.destroy();
                subService = null;
            }
            Intent intent = shadowOf(app).getNextStartedService();
            if (intent == null) return;
                        // Only created, never started by Robolectric. Each intent is handed to
                        // onStartCommand here, with the loop index as its startId.
                        if (subService == null) subService = Robolectric.buildService(CVTrackingSubService.class).create();
            subService.get().onStartCommand(intent, 0, i);
        }
    }

    // A GPS fix every 5 s
    private void fix(double lat, double lng) {
        // Time passes before the fix is sent, so timers due in those 5 s (countdown, warm-up) run
        // first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(5f);
        // The pre-increment adds before use, so the first fix is stamped 1_700_000_020_000 and
        // each later one 20 000 ms after the last.
        location.setTime(fixTime += 20_000);
        // Robolectric's SystemClock follows the idled main looper, so this elapsed time moves 5 s
        // per fix, as set by the idle above.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).simulateLocation(location);
        pump();
    }

    // The route's length up to its nth point
    private static double routeLength(int n) {
        // distanceBetween writes the metres into leg[0]. For n of 0 or 1 the loop never runs and
        // the length is 0.
        float[] leg = new float[1];
        double length = 0;
        for (int i = 1; i < n; i++) {
            // Each leg is measured between consecutive route points and summed. Legs 1 to 2 come
            // to about 540 m.
            Location.distanceBetween(ROUTE[i - 1][0], ROUTE[i - 1][1], ROUTE[i][0], ROUTE[i][1], leg);
            length += leg[0];
        }
        return length;
    }

    // A finished run still waiting to be uploaded
    private static boolean waitingRun() {
        // An array so the anonymous callback can write the answer. Only a callback delivered
        // before hasPendingTracksToSync returns is seen; otherwise this reports false.
        boolean[] waiting = new boolean[1];
        CVServiceFactory.getLastInstance().provideSyncService().hasPendingTracksToSync(new EmptyDefaultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean pending) {
                waiting[0] = pending;
            }
        });
        return waiting[0];
    }

    private static void grantLocation() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }
}
