package com.allefen.view_commons.view;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.allefen.view_commons.CommonsHost;
import com.allefen.view_commons.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// J19: rate the app and send a message; the report goes to the host's analytics
@RunWith(RobolectricTestRunner.class)
public class ActivityFeedbackTest {

    private CommonsHost host;

    @Before
    public void setUp() throws Exception {
        host = CommonsHost.start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void theMessageRatingAndDeviceReachTheReport() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        host.app.feedback(caller, false, true, 7);
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(7, request.requestCode);
        ActivityFeedback_ feedback = host.launch(ActivityFeedback_.class, request.intent);

        feedback.editTextMessage.setText("Great app");
        feedback.ratingBar.setRating(4);
        feedback.findViewById(R.id.buttonSend).performClick();
        CommonsHost.waitUntil("the feedback screen to close", feedback::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(feedback).getResultCode());

        assertEquals(1, host.feedbackReports.size());
        JsonObject report = new Gson().toJsonTree(host.feedbackReports.get(0)).getAsJsonObject();
        assertEquals("Great app", report.get("user_message").getAsString());
        assertEquals("4.0", report.get("user_rate").getAsString());
        assertEquals(feedback.getPackageName(), report.get("bundle").getAsString());
        assertTrue(report.getAsJsonObject("device_info").get("system_version").getAsString().startsWith("Android"));
    }
}
