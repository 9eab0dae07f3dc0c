/*
 * Shows a race photo full screen and lets the user download or share it. photo must be set before
 * init runs, because init, download and share all read the photo's resized image address. Each
 * button logs an analytics event before acting.
 */
package com.allefen.view_rankings.view;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.allefen.core_sportmaniacs.model.photo.Photo;
import com.allefen.view_rankings.ViewRankingsApp;
import com.allefen.view_rankings.service.AnalyticsService;
import com.squareup.picasso.Picasso;

import javax.inject.Inject;

/**
 * A race photo full screen, to download or share
 */
public class ImageViewerActivity extends AppCompatActivity {

    protected ImageView imageView;
    protected Photo photo;

    @Inject protected AnalyticsService analyticsService;

    protected void init() {
        ViewRankingsApp.getInstance().getAppComponent().inject(this);
        // Picasso loads the resized image into the view, so imageView must already be bound when
        // this runs.
        Picasso.with(this).load(photo.getResize()).into(imageView);
    }

    protected void downloadClicked() {
        analyticsService.eventImageViewerDownload();
        Uri uri = Uri.parse(photo.getResize());
        // DownloadManager saves the file in the public Pictures folder, named after the last path
        // segment of the address, and shows a notification when the download completes.
        DownloadManager.Request request = new DownloadManager.Request(uri)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, uri.getLastPathSegment());
        ((DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }

    protected void shareClicked() {
        analyticsService.eventImageViewerShare();
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // Shares the image address as plain text, not the image file itself.
        share.putExtra(Intent.EXTRA_TEXT, photo.getResize());
        startActivity(Intent.createChooser(share, null));
    }

    protected void closeClicked() {
        finish();
    }
}
