package com.allefen.view_rankings.view;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * Hosts an athlete's final result (AthleteDetailFragment), for the dorsal, event and race it was opened with
 */
public class AthleteDetailActivity extends AppCompatActivity {

    protected Fragment athelteFragment;
    protected String dorsal;
    protected String event;
    protected String race;

    protected void init() {
        if (dorsal == null || event == null || athelteFragment == null) {
            finish();
        }
    }
}
