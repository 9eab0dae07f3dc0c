package com.allefen.app_full.view;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.allefen.view_selector.ViewSelectorApp;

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
        finish();
    }
}
