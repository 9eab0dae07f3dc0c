/*
 * Checks whether any tracks are waiting to sync and syncs them if so. Either way it ends in
 * done(), which finishes with RESULT_OK unless the activity is already finishing.
 */
package com.allefen.view_virtual.view;

import androidx.appcompat.app.AppCompatActivity;

import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_virtual.service.synchronize.CVSyncService;
import com.allefen.view_virtual.R;
import com.allefen.view_virtual.ViewVirtualApp;
import com.allefen.view_virtual.service.VVAnalyticsService;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;

import javax.inject.Inject;

/**
 * Uploads the runs still waiting to upload, then returns.
 */
@EActivity(R.layout.vv_activity_uploading)
public class ActivityUploading extends AppCompatActivity {

    @Inject
    protected CVSyncService syncService;
    @Inject
    protected VVAnalyticsService analyticsService;

    @AfterViews
    protected void init() {
        // Injection must come first, because syncService and analyticsService are null until this
        // line runs.
        ViewVirtualApp.getInstance().getAppComponent().inject(this);
        analyticsService.screenUploading();

        syncService.hasPendingTracksToSync(new UnifiedDefaultCallback<Boolean>() {
            @Override
            public void onResult(boolean success, Boolean pending, String error, int code) {
                // Only a successful check that answers TRUE starts a sync. A failure, false or a
                // null answer goes straight to done().
                if (success && Boolean.TRUE.equals(pending)) {
                    // done() is the completion callback, so the screen closes only after
                    // syncPendingTracks reports back.
                    syncService.syncPendingTracks(0L, () -> done());
                } else {
                    done();
                }
            }
        });
    }

    @UiThread
    protected void done() {
        // After a back press has already called finish(), isFinishing() is true. done() then skips
        // setResult, so RESULT_CANCELED is not replaced by RESULT_OK.
        if (!isFinishing()) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The upload goes on in the background
        setResult(RESULT_CANCELED);
        finish();
    }
}
