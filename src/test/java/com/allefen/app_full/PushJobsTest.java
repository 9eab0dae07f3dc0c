package com.allefen.app_full;

import android.Manifest;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.allefen.app_full.service.PushService;
import com.allefen.app_full.view.ActivityLauncher;
import com.allefen.view_commons.view.NotificationActivity;
import com.allefen.view_live.view.ActivityAthleteDetail_;
import com.allefen.view_live.view.ActivityMap;
import com.allefen.view_live.view.ActivityMap_;
import com.allefen.view_selector.R;
import com.allefen.view_selector.view.ActivityRaceHome_;
import com.allefen.view_selector.view.ActivityRaceSelector_;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;

import static com.allefen.app_full.AppStart.next;
import static com.allefen.app_full.AppStart.push;
import static com.allefen.app_full.AppStart.tap;
import static com.allefen.app_full.AppStart.text;
import static com.allefen.app_full.AppStart.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Pushes received by the app's service (the provider's part: one call), tapped, shown on the live map; their registration
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    @BeforeClass
    public static void startServer() throws IOException {
        AppStart.server();
    }

    @Before
    public void noLiveMapShowing() {
        // Reset before each test; otherwise a push for that race would be routed to a map that is
        // not there.
        ActivityMap.isShowed = false;   // a live map of an earlier test stays resumed
    }

    @After
    public void finishScreens() {
        // Closing every screen after each test keeps one test's activities from receiving the next
        // test's results and intents.
        AppStart.finishScreens();
    }

    /**
     * Reads the intent the notification would start from its PendingIntent's shadow, without
     * sending it.
     */
    private static Intent opens(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /** The athlete that the map opens when the banner is tapped (the intent reaches the map on top). */
    private static String openedOnTheMap(ActivityMap_ map, Notification banner) {
        // Tapping the banner delivers the intent to the map already on top, not to a new screen.
        AppStart.tapBanner(map, banner);
        waitUntil("the notified item", () -> {
            // Each poll runs one second of main-looper work, so tasks the map has posted or
            // delayed get their turn.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return shadowOf(map).peekNextStartedActivity() != null;
        });
        return AppStart.started(map).getStringExtra(ActivityAthleteDetail_.USER_ID_EXTRA);
    }

    /** The launcher opened by tapping the notification, once NotificationActivity has answered it. */
    private static ActivityLauncher tapped(Notification notification) {
        // The notification's intent first reaches the launcher, which starts NotificationActivity
        // to check the race.
        ActivityLauncher launcher = AppStart.open(ActivityLauncher.class, opens(notification));
        NotificationActivity check = next(launcher, NotificationActivity.class);
        // The check must finish before its result can go back. Only then does the launcher pick
        // the next screen.
        waitUntil("the race's check", check::isFinishing);
        AppStart.returnResult(check, launcher);
        return launcher;
    }

    // A tapped push for a live race opens the live map on the notified athlete; for a race neither live nor ranked, the
    // race list; a link push, its URL only
    @Test
    public void tappedPushOpensWhatItNames() {
        // push takes key/value pairs in turn; this one names a live race and athlete 1001.
        ActivityMap_ map = next(tapped(push("type", "athlete", "race", "madrid-marathon", "athlete", "1001")), ActivityMap_.class);
        waitUntil("the notified item", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return shadowOf(map).peekNextStartedActivity() != null;
        });
        Intent detail = AppStart.started(map);
        assertEquals(ActivityAthleteDetail_.class.getName(), detail.getComponent().getClassName());
        assertEquals("1001", detail.getStringExtra(ActivityAthleteDetail_.USER_ID_EXTRA));

        // This race is neither live nor ranked, so the launcher falls back to the race list.
        next(tapped(push("type", "split", "race", "porto-marathon")), ActivityRaceSelector_.class);

        // A link push hands the URL to another app and closes the launcher, opening no screen of
        // its own.
        ActivityLauncher link = tapped(push("type", "link", "url", "https://racing.example/news/42"));
        assertEquals("https://racing.example/news/42", AppStart.started(link).getDataString());
        assertTrue(link.isFinishing());
    }

    // While the live map shows its race, a push for it is the banner that opens on the map; one for another race, the system's
    @Test
    public void pushWhileTheLiveMapShows() {
        // The live map is reached the way a user does: race list, race home, "Follow it live".
        // Each closing screen's result is passed one level up.
        ActivityLauncher launcher = AppStart.launch();
        ActivityRaceSelector_ list = next(launcher, ActivityRaceSelector_.class);
        tap(list, "Madrid Marathon");
        ActivityRaceHome_ home = AppStart.raceHome(list);
        tap(home, "Follow it live");
        waitUntil("the race home to close", home::isFinishing);
        AppStart.returnResult(home, list);
        AppStart.returnResult(list, launcher);
        ActivityMap_ map = next(launcher, ActivityMap_.class);

        Notification first = push("type", "athlete", "race", "madrid-marathon", "athlete", "1002");
        Notification second = push("type", "athlete", "race", "madrid-marathon", "athlete", "1001");
        // A push for the race the map shows targets the map itself rather than the launcher.
        assertEquals(ActivityMap_.class.getName(), opens(first).getComponent().getClassName());
        // Two pushes in a row each open their own athlete, so the map takes every new intent, not
        // only the first.
        assertEquals("1002", openedOnTheMap(map, first));
        assertEquals("1001", openedOnTheMap(map, second));
        // A push for a different race still goes through the launcher.
        Intent other = opens(push("type", "athlete", "race", "valencia-10k", "athlete", "1002"));
        assertEquals(ActivityLauncher.class.getName(), other.getComponent().getClassName());
    }

    // The start registers the device, with the token the provider handed it, for every race's pushes; the first race
    // home asks once for the permission
    @Test
    public void allowAndRegisterPushes() {
        // Fixing the device id and token first lets the registration body be matched exactly.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-j5");
        Robolectric.setupService(PushService.class).onNewToken("token-j5");
        ActivityRaceSelector_ list = next(AppStart.launch(), ActivityRaceSelector_.class);
        // The match needs deviceId immediately followed by token in the request body; reordering
        // those fields breaks it.
        waitUntil("the registration", () -> AppStart.registered("_").contains("\"deviceId\":\"device-j5\",\"token\":\"token-j5\""));

        tap(list, "Madrid Marathon");
        ActivityRaceHome_ home = AppStart.raceHome(list);
        // The app's own dialog comes first. Only a yes there leads to the system request for
        // POST_NOTIFICATIONS.
        AppStart.tapDialog(home.getString(R.string.vc_yes));
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS}, shadowOf(home).getLastRequestedPermission().requestedPermissions);
        AppStart.started(home);   // the system's permission prompt
        // Dialogs shown so far. The second race home must not add one, proving the question is
        // asked only once.
        int asked = ShadowDialog.getShownDialogs().size();

        home.onBackPressed();
        AppStart.returnResult(home, list);
        tap(list, "Seville Half Marathon");
        ActivityRaceHome_ second = AppStart.raceHome(list);
        waitUntil("the race home", () -> "Seville Half Marathon".contentEquals(((TextView) second.findViewById(R.id.raceName)).getText()));
        assertEquals(asked, ShadowDialog.getShownDialogs().size());
    }
}
