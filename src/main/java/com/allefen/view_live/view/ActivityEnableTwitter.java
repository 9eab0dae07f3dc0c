/*
 * Screen that starts the Twitter service on init. When the login action is taken, it records a
 * session marker in preferences, sends a tweet with the race hashtag and returns RESULT_OK.
 * Closing only finishes, which leaves the default RESULT_CANCELED.
 */
package com.allefen.view_live.view;

import androidx.appcompat.app.AppCompatActivity;

import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.service.twitter.TwitterService;
import com.allefen.view_live.util.GlobalVariables;

import javax.inject.Inject;

/**
 * Twitter login before tweeting: keeps the session, then opens the composer with the race hashtag.
 */
public class ActivityEnableTwitter extends AppCompatActivity {

    @Inject
    CopernicoPrefs_ myPrefs;
    @Inject
    TwitterService twitterService;
    @Inject
    AnalyticsService analyticsService;

    void init() {
        ViewLiveApp.getInstance().getAppComponent().inject(this);
        twitterService.startTwitter(this);
    }

    void twitterLoginClicked() {
        // Stores the current time in milliseconds as text, which marks that a session was begun.
        myPrefs.twitterSession().put(String.valueOf(System.currentTimeMillis()));
        twitterService.sendTweet(GlobalVariables.hashtag, this);
        setResult(RESULT_OK);
        finish();
    }

    void closeClicked() {
        finish();
    }
}
