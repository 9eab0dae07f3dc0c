package com.allefen.app_full.view;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.allefen.view_commons.model.AppAssets;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.view.ActivityMap;
import com.allefen.view_selector.ViewSelectorApp;
import com.allefen.view_selector.view.ActivityRaceHome;

/**
 * The launcher: opens the race list, and on its result the module the race home asked for.
 */
public class ActivityLauncher extends AppCompatActivity {

    public static final int REQUEST_RACE_SELECTOR = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null)
            launchRaceSelector(null);
    }

    private void launchRaceSelector(String lastRaceLoaded) {
        ViewSelectorApp.getInstance().launchRaceSelector(this, lastRaceLoaded, REQUEST_RACE_SELECTOR);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            finish();
            return;
        }
        if (requestCode == ViewLiveApp.REQUEST_CODE_LIVE) {
            launchRaceSelector(data.getStringExtra(ActivityMap.EXTRA_RACE_SLUG));
        } else if (!data.getBooleanExtra(ActivityRaceHome.EXTRA_VIRTUAL, false)
                && !data.getBooleanExtra(ActivityRaceHome.EXTRA_RANKINGS, false)) {
            ViewLiveApp.getInstance().launchRace(this, data.getStringExtra(ActivityRaceHome.EXTRA_SLUG), 0,
                    (AppAssets) data.getSerializableExtra(ActivityRaceHome.EXTRA_APP_ASSETS), null);
        } else {
            finish();
        }
    }
}
