/*
 * Drives the photo flow through Robolectric. A camera screen is opened with race extras, and
 * pressing its button starts the upload screen for a result. That intent is then launched by hand
 * and the upload is submitted. When logged in, the confirmation dialog's positive button sets
 * RESULT_OK, and the test copies that result back to the camera screen. When logged out, an error
 * toast appears instead.
 */
package com.allefen.view_commons.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.allefen.view_commons.CommonsHost;
import com.allefen.view_commons.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.allefen.app_full.AppStart.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Take a photo with the race hashtag and upload it (valencia-10k checks photos before showing them, and its photo screens
// carry a brand with no background colour)
@RunWith(RobolectricTestRunner.class)
public class PhotoUploadTest {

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
    public void aCameraPhotoIsUploadedAndTheUserToldItWillBeChecked() throws Exception {
        host.logIn("ana@example.com", "runfast1");
        Intent intent = ActivityTakePhotoCamera_.intent(RuntimeEnvironment.getApplication())
                .race("101").type("race").hashtag("#Valencia10K").owner("Ana").comment("At the \"finish\"").get();
        // The extras given to the intent builder reach the screen, which shows the hashtag in
        // hashtagText.
        ActivityTakePhotoCamera_ camera = host.launch(ActivityTakePhotoCamera_.class, intent);
        assertEquals("#Valencia10K", camera.hashtagText.getText().toString());

        touch(camera.findViewById(R.id.buttonCamera));
        // Returns the intent the camera screen started for a result, and the test reuses it to
        // launch the upload screen.
        ShadowActivity.IntentForResult uploadRequest = CommonsHost.waitForStarted(camera);
        assertEquals("race", uploadRequest.intent.getStringExtra(ActivityUploadPhoto_.TYPE_EXTRA));
        // The camera step must already have written the image to a real file whose path travels in
        // the intent.
        assertTrue(new File(uploadRequest.intent.getStringExtra(ActivityUploadPhoto_.IMAGE_PATH_EXTRA)).isFile());
        ActivityUploadPhoto_ upload = host.launch(ActivityUploadPhoto_.class, uploadRequest.intent);

        touch(upload.findViewById(R.id.uploadPhoto));
        // Other dialogs may show first, so the wait looks for an AlertDialog that holds the modal
        // message view.
        CommonsHost.waitUntil("the note that photos are checked", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().findViewById(R.id.textViewModalMessage) != null);
        AlertDialog note = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(upload.getString(R.string.vc_photo_will_appear), ((TextView) note.findViewById(R.id.textViewModalMessage)).getText().toString());
        touch(note.findViewById(R.id.buttonModalPositive));
        assertEquals(Activity.RESULT_OK, shadowOf(upload).getResultCode());

        // Camera only reports RESULT_OK after the upload screen's result is handed back to it.
        CommonsHost.returnResult(camera, uploadRequest, upload);
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
    }

    // Logged out, the upload fails and the screen is given back
    @Test
    public void withoutALoggedUserTheUploadFails() throws Exception {
        Intent intent = ActivityTakePhotoCamera_.intent(RuntimeEnvironment.getApplication())
                .race("101").type("race").hashtag("#Valencia10K").owner("Ana").comment("At the finish").get();
        ActivityTakePhotoCamera_ camera = host.launch(ActivityTakePhotoCamera_.class, intent);
        touch(camera.findViewById(R.id.buttonCamera));
        ActivityUploadPhoto_ upload = host.launch(ActivityUploadPhoto_.class, CommonsHost.waitForStarted(camera).intent);

        touch(upload.findViewById(R.id.uploadPhoto));
        // The dialog shown right after the tap is the loader. The test waits for it to close,
        // which means the failed request has been handled.
        Dialog loader = ShadowDialog.getLatestDialog();
        CommonsHost.waitUntil("the loader to close", () -> !loader.isShowing());
        assertEquals(upload.getString(R.string.error_occurred), ShadowToast.getTextOfLatestToast());
        assertFalse(upload.isFinishing());
    }
}
