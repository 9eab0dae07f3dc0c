package com.allefen.app_full;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allefen.app_full.service.PushService;
import com.allefen.app_full.view.ActivityLauncher;
import com.allefen.stubs.server.CopernicoBackend;
import com.allefen.view_selector.R;
import com.allefen.view_selector.view.ActivityRaceHome_;
import com.allefen.view_selector.view.ActivityRaceSelector_;
import com.allefen.stubs.server.StubServer;
import com.google.firebase.messaging.RemoteMessage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test support: the stand-in server behind the app's one setting, the app's own start, and screen-to-screen steps. */
public final class AppStart {

    /**
     * Static, so one server per sandbox's class loader is kept across test classes in it.
     */
    private static StubServer server;
    /**
     * Every controller opened through open(), closed and cleared by finishScreens().
     */
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    private AppStart() {
    }

    /**
     * Starts the stand-in server once per sandbox and points the app's setting at it; call before the Application is created.
     * The setting is the JVM's, so each test class points it again: a class in another sandbox (graphics mode) has its own server.
     */
    public static StubServer server() throws IOException {
        if (server == null) {
            server = StubServer.start(0);
        }
        // Drops the "proxy/" path segment so the property holds the server's root URL.
        System.setProperty(FullApplication.SERVER_PROPERTY, server.url("proxy").replace("proxy/", ""));
        // Set on every call, because the property belongs to the JVM while the server belongs to
        // the sandbox.
        System.setProperty(FullApplication.SOCKET_PROPERTY, CopernicoBackend.socketUrl());
        return server;
    }

    /** The app's start: its launcher Activity. */
    public static ActivityLauncher launch() {
        return open(ActivityLauncher.class, null);
    }

    /** The screen created and resumed from this intent, as the system starts it; ended with the test (finishScreens). */
    public static <A extends Activity> A open(Class<A> screen, Intent intent) {
        // setup() takes the screen through create, start and resume.
        ActivityController<A> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** Back from a module, the launcher opens the plain race list, which shows the group's races and opens none. */
    public static void backOnTheRaceList(ActivityLauncher launcher) {
        ActivityRaceSelector_ list = next(launcher, ActivityRaceSelector_.class);
        // a remembered race would open once the list's loads are over
        waitUntil("the race list, its loads over", () -> text(list.findViewById(R.id.races_list), "Valencia 10K") != null
                && list.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        // A race started from the list would show up here as a started activity.
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    /** The provider hands the app's push service a push with this data (key, value, …); the one notification it posts. */
    public static Notification push(String... data) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("demo@fcm.googleapis.com");
        // Data comes in key, value pairs: push("type", "race", "id", "7") adds two entries. An odd
        // count throws on the last key.
        for (int i = 0; i < data.length; i += 2) message.addData(data[i], data[i + 1]);
        Context app = RuntimeEnvironment.getApplication();
        ShadowNotificationManager manager = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        List<Notification> before = manager.getAllNotifications();
        Robolectric.setupService(PushService.class).onMessageReceived(message.build());
        List<Notification> posted = manager.getAllNotifications();
        // Only notifications absent before the message count, and exactly one must have been
        // posted.
        posted.removeAll(before);
        assertEquals(1, posted.size());
        return posted.get(0);
    }

    /** Taps a banner that opens the screen on top: its intent reaches that screen (single top). */
    public static void tapBanner(Activity top, Notification banner) {
        // The Activity's own Instrumentation, read by reflection, delivers onNewIntent as the
        // system does for a single-top screen.
        Instrumentation instrumentation = ReflectionHelpers.getField(top, "mInstrumentation");
        instrumentation.callActivityOnNewIntent(top, shadowOf(banner.contentIntent).getSavedIntent());
    }

    /** The devices the stand-in server has registered for the race's pushes ("_": every race's). */
    public static String registered(String race) {
        // Reads the server's registration list over HTTP; an I/O failure fails the test.
        try (InputStream in = new URL(server.url("copernico") + "api/races/" + race + "/push").openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen that {@code from} started, created and resumed from the intent it sent. */
    public static <A extends Activity> A next(Activity from, Class<A> screen) {
        Intent intent = started(from);
        // The started intent must name exactly this screen class.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    /** The race home that the list started, once the race's own buttons have replaced the layout's defaults (a load after the race's). */
    public static ActivityRaceHome_ raceHome(Activity list) {
        ActivityRaceHome_ home = next(list, ActivityRaceHome_.class);
        // The layout's default optionInfo button disappears once the race's own buttons are
        // loaded.
        waitUntil("the race home's buttons", () -> home.findViewById(R.id.optionInfo) == null);
        return home;
    }

    /** Ends the screens a test opened (paused, stopped, destroyed), so that nothing of theirs runs in the next test. */
    public static void finishScreens() {
        // Closing pauses, stops and destroys each screen; the idle then runs what those callbacks
        // posted.
        screens.forEach(ActivityController::close);
        screens.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next intent {@code from} started, waiting for it. */
    public static Intent started(Activity from) {
        Intent[] intent = new Intent[1];
        // Array as a holder so the lambda can keep the intent. getNextStartedActivity consumes it,
        // so a second call returns the next one.
        waitUntil("a screen started from " + from.getClass().getSimpleName(), () -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        return intent[0];
    }

    /** Hands a finished screen's result to the one that started it, with the request code it was started with. */
    public static void returnResult(Activity from, Activity to) {
        // Looks the request up by from's intent, so from must have been opened with the intent to
        // that started it, as next() does.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view showing exactly this text under root, or null. */
    public static TextView text(View root, String text) {
        // contentEquals compares any CharSequence, styled text included. isShown skips views that
        // are hidden or under a hidden parent.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            // Depth-first in child order; the first shown match wins.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the shown text, as a user would: the nearest view that listens to clicks gets it. */
    public static void tap(Activity screen, String text) {
        tap(screen.getWindow().getDecorView(), text);
    }

    /** Taps the shown text in the dialog on top, once it shows (a screen may open it after a load). */
    public static void tapDialog(String text) {
        waitUntil("a dialog", () -> ShadowDialog.getLatestDialog() != null);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    private static void tap(View root, String text) {
        waitUntil("\"" + text + "\"", () -> text(root, text) != null);
        View view = text(root, text);
        // Some ancestor must listen to clicks; the climb has no stop of its own.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        touch(view);
    }

    /**
     * Taps the control as a finger does: down and up at its centre, handed to its window's root view, which passes the
     * touch to whatever lies on top there; a control that is covered, empty or off the screen misses it.
     */
    public static void touch(View control) {
        // a control in a scrolling list or page is scrolled to first, as the user would
        control.requestRectangleOnScreen(new Rect(0, 0, control.getWidth(), control.getHeight()), true);
        // Lets the scroll settle before the position is read.
        shadowOf(Looper.getMainLooper()).idle();
        View root = control.getRootView();
        int[] at = new int[2];
        control.getLocationInWindow(at);
        // The centre in window coordinates: a control at (100, 200) sized 300×80 is touched at
        // (250, 240).
        float x = at[0] + control.getWidth() / 2f;
        float y = at[1] + control.getHeight() / 2f;
        // Checked after scrolling, so a control still empty or outside the root's bounds fails the
        // test instead of missing silently.
        assertTrue("a size to touch: " + control, control.getWidth() > 0 && control.getHeight() > 0);
        assertTrue("on the screen: " + control + " at " + x + "," + y, x >= 0 && y >= 0 && x < root.getWidth() && y < root.getHeight());
        long now = SystemClock.uptimeMillis();
        // Down and up share one timestamp, so it is a tap and never a long press.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the app's calls come back on OkHttp's threads). */
    public static void waitUntil(String what, BooleanSupplier condition) {
        // Ten-second deadline. Each round runs the main looper, then sleeps 20 ms so OkHttp
        // threads can post their replies.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more pass runs whatever the final, satisfying check left posted.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
