/*
 * Drives the feedback screen end to end. A launched activity asks the app to open feedback for a
 * result, and the test builds that screen from the captured intent. It fills in the message and
 * rating, presses send, and then reads back the JSON report that was logged under the "Analytics"
 * tag.
 */
package com.allefen.view_commons.view;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.allefen.app_full.AppStart;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;

import static com.allefen.app_full.AppStart.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Rate the app and send a message; the report goes to the app's analytics (the outside service's stand-in logs it)
@RunWith(RobolectricTestRunner.class)
public class ActivityFeedbackTest {

    @BeforeClass
    public static void startServer() throws IOException {
        // JUnit runs this once before any test in the class, so the server is up before the first
        // screen is launched.
        AppStart.server();
    }

    @Test
    public void theMessageRatingAndDeviceReachTheReport() {
        Activity caller = AppStart.launch();
        ViewCommonsApp.getInstance().feedback(caller, false, true, 7);
        // The feedback call must start the screen for a result, and the request code 7 passed just
        // above must come back unchanged on that request.
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(7, request.requestCode);
        // Robolectric builds the feedback screen from the exact intent the caller sent, so its
        // extras are the ones the app put in.
        ActivityFeedback_ feedback = Robolectric.buildActivity(ActivityFeedback_.class, request.intent).setup().get();

        feedback.editTextMessage.setText("Great app");
        feedback.ratingBar.setRating(4);
        touch(feedback.findViewById(R.id.buttonSend));
        // The result code is only checked once polling sees the screen finishing.
        AppStart.waitUntil("the feedback screen to close", feedback::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(feedback).getResultCode());

        // The report is the first log line that starts with "feedback "; get() fails the test if
        // no such line was logged.
        ShadowLog.LogItem sent = ShadowLog.getLogsForTag("Analytics").stream().filter(log -> log.msg.startsWith("feedback ")).findFirst().get();
        JsonObject report = JsonParser.parseString(sent.msg.substring("feedback ".length())).getAsJsonObject();
        assertEquals("Great app", report.get("user_message").getAsString());
        // RatingBar stores its rating as a float, so setting 4 comes back in the JSON as "4.0".
        assertEquals("4.0", report.get("user_rate").getAsString());
        assertEquals(feedback.getPackageName(), report.get("bundle").getAsString());
        assertTrue(report.getAsJsonObject("device_info").get("system_version").getAsString().startsWith("Android"));
    }
}
