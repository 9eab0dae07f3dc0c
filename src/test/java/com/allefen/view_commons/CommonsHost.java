/*
 * Builds the app's three core factories and a ViewCommonsApp on one StubServer, in the order the
 * builder takes them, and adds helpers shared by screen tests. Robolectric's main looper runs only
 * when idle() is called, so launch, returnResult and waitUntil all call it; waitUntil also polls
 * with a timeout for answers coming from network threads. start() creates the server and the
 * factories, stop() shuts the server, and logIn signs a user in through the user service.
 */
package com.allefen.view_commons;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.ioc.CCServiceFactory;
import com.allefen.core_proxy.ioc.CPServiceFactory;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.Credentials;
import com.allefen.core_sportmaniacs.ioc.CSServiceFactory;
import com.allefen.core_sportmaniacs.model.user.ResponseLogin;
import com.allefen.stubs.server.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

// The app's factories as its start builds them (core factories, then ViewCommonsApp), every URL on a stand-in server
public class CommonsHost {

    /**
     * Group name passed to CPServiceFactory.
     */
    public static final String GROUP = "demo";

    public final StubServer server;
    public final CCServiceFactory copernico;
    public final CSServiceFactory sportmaniacs;
    public final CPServiceFactory proxy;
    public final ViewCommonsApp app;

    private CommonsHost(StubServer server) {
        this.server = server;
        Application application = RuntimeEnvironment.getApplication();
        String sm = server.url("sportmaniacs");
        // The last flag is true here, while the core service tests pass false.
        copernico = new com.allefen.core_copernico.ioc.DefaultServiceFactory(application, server.url("copernico"), server.url("socket"), server.url("virtual"), true);
        // "api/" is added to sm for the API URL, and sm without its last character is the second
        // URL.
        sportmaniacs = new com.allefen.core_sportmaniacs.ioc.DefaultServiceFactory(application, sm + "api/", sm.substring(0, sm.length() - 1));
        proxy = new CPServiceFactory(server.url("proxy"), GROUP);
        // copernicoUrl receives sm + "api/", the same API URL as the user factory, not the
        // "copernico" server URL.
        app = new ViewCommonsApp.Builder(application)
                .coreCopernicoFactory(copernico)
                .coreSportmaniacsFactory(sportmaniacs)
                .coreProxyFactory(proxy)
                .baseProfileUrl(server.url("app") + "profiles/")
                .copernicoUrl(sm + "api/")
                .build();
    }

    public static CommonsHost start() throws IOException {
        return new CommonsHost(StubServer.start(0));
    }

    public void stop() {
        server.stop();
    }

    public <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        // setup() takes the activity through its creation steps, and idle() then runs the work
        // they posted.
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        idle();
        return controller.get();
    }

    // The screen a finished one returns to gets its result, as Android does
    public static void returnResult(Activity caller, ShadowActivity.IntentForResult request, Activity called) {
        // Gives the caller the called activity's result code and intent, as if the called screen
        // had finished.
        shadowOf(caller).receiveResult(request.intent, shadowOf(called).getResultCode(), shadowOf(called).getResultIntent());
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Runs the UI thread until the condition holds (network answers come from other threads)
    public static void waitUntil(String what, BooleanSupplier condition) {
        // Polls for up to 15 s, 20 ms between checks, running the looper before each check so
        // posted callbacks can change the condition. On timeout it fails the test with the
        // description; an interrupt restores the thread's interrupt status.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("Timed out waiting for: " + what);
    }

    public static ShadowActivity.IntentForResult waitForStarted(Activity activity) {
        AtomicReference<ShadowActivity.IntentForResult> started = new AtomicReference<>();
        waitUntil("a screen started by " + activity.getClass().getSimpleName(), () -> {
            // Each poll takes the next activity started for a result, and null means none yet.
            started.set(shadowOf(activity).getNextStartedActivityForResult());
            return started.get() != null;
        });
        return started.get();
    }

    public static <T> T await(Callback<T> callback) throws InterruptedException {
        // Waits up to 15 s. The result is null when onFailure was called.
        assertTrue("no answer", callback.latch.await(15, TimeUnit.SECONDS));
        return callback.value;
    }

    // Logs the user in the way the login screen does
    public void logIn(String email, String password) throws InterruptedException {
        Callback<ResponseLogin> login = new Callback<>();
        // Sends an empty token and the app's own package name; anything other than status "ok"
        // fails the test.
        sportmaniacs.provideAppUserService().login(new Credentials(email, password, "android", "", "device", RuntimeEnvironment.getApplication().getPackageName()), login);
        assertTrue("login " + email, "ok".equals(await(login).getStatus()));
    }

    /**
     * The fields are volatile because network threads write them while the test thread reads them.
     * The latch releases on success or failure alike.
     */
    public static class Callback<T> implements DefaultCallback<T> {
        final CountDownLatch latch = new CountDownLatch(1);
        public volatile T value;
        public volatile boolean success;

        @Override
        public void onSuccess(T t) {
            value = t;
            success = true;
            latch.countDown();
        }

        @Override
        public void onFailure(String errorMessage, int errorCode) {
            latch.countDown();
        }
    }
}
