/*
 * A screen that never sets content of its own. Once injected, it reads a "url" extra, logs the
 * open to analytics, passes the URL to whichever app handles ACTION_VIEW, and then closes.
 */
package com.allefen.view_live.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.service.analytics.AnalyticsService;

import javax.inject.Inject;

/**
 * Opens the URL a push notification carries.
 */
public class ActivityUrlOpener extends AppCompatActivity {

    @Inject
    AnalyticsService analyticsService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the null check below, because analyticsService is only set here.
        ViewLiveApp.getInstance().getAppComponent().inject(this);
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            analyticsService.pushNotificationOpenUrl();
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
        // Runs even when the extra is missing, so the activity never stays open.
        finish();
    }
}
