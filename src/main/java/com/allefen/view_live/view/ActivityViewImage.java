/*
 * Shows one race photo full screen and offers ways to share it. setData injects services, falls
 * back to the global race, and requests the race's photo list; the entry whose id matches the
 * photo field is kept in mPhoto and drawn on the UI thread. Tapping the image toggles both bars,
 * text sharing sends the hashtag plus the resized photo link, and the Facebook button shares the
 * bitmap currently shown.
 */
package com.allefen.view_live.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.utils.DateUtil;
import com.allefen.core_copernico.model.Photo;
import com.allefen.core_copernico.model.PhotosResponse;
import com.allefen.core_copernico.service.facebook.FacebookService;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.service.twitter.TwitterService;
import com.allefen.view_live.util.GlobalVariables;

import java.io.File;
import java.text.ParseException;

import javax.inject.Inject;

/**
 * A race photo full screen, to share or post on Facebook.
 */
public class ActivityViewImage extends LiveParentActivity {

    protected RelativeLayout topLayout;
    protected RelativeLayout bottomLayout;
    protected ImageView close;
    protected ImageView camera;
    protected ImageView facebook;
    protected PhotoView image;
    protected TextView name;
    protected TextView uploadedAt;
    protected TextView share;

    protected String type;
    protected String race;
    protected String photo;

    @Inject
    TwitterService twitterService;
    @Inject
    FacebookService facebookService;

    private Photo mPhoto;

    void setData() {
        // Injection comes first, because the click listener and the photo request below use
        // injected services.
        ViewLiveApp.getInstance().getAppComponent().inject(this);
        if (race == null) race = GlobalVariables.race;
        initButtons();
        // Does nothing unless the image currently holds a BitmapDrawable.
        facebook.setOnClickListener(v -> {
            if (image.getDrawable() instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
                facebookService.shareImage(hashtag, bitmap, this);
            }
        });
        photoService.getPhotosOfRace(race, new DefaultCallback<PhotosResponse>() {
            @Override
            public void onSuccess(PhotosResponse photosResponse) {
                // A null response or null data leaves the screen empty; failures are ignored in
                // the same way.
                if (photosResponse == null || photosResponse.getData() == null) return;
                for (Photo p : photosResponse.getData().getPhotos()) {
                    // Every matching entry is shown, so if ids repeat, the last match wins.
                    if (p.getId().equals(photo)) {
                        mPhoto = p;
                        runOnUiThread(() -> showPhoto(p));
                    }
                }
            }

            @Override
            public void onFailure(String message, int code) {
            }
        });
    }

    private void showPhoto(Photo p) {
        // Skips the update once the activity is finishing, since the reply can arrive after it
        // closes.
        if (isFinishing()) return;
        name.setText(p.getName());
        try {
            // A date that fails to parse leaves the upload time blank instead of stopping the
            // screen.
            long uploaded = DateUtil.getCalFromDate(p.getUploaded_at()).getTimeInMillis();
            uploadedAt.setText(DateUtil.getDateFromMillis(uploaded) + " " + DateUtil.getTimeFromMillis(uploaded));
        } catch (ParseException e) {
            uploadedAt.setText("");
        }
        Glide.with(this).load(p.getResize()).into(image);
    }

    void imageClicked() {
        // Both bars follow the top bar's current state, so they hide and show together.
        int visibility = topLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
        topLayout.setVisibility(visibility);
        bottomLayout.setVisibility(visibility);
    }

    void closeClicked() {
        finish();
    }

    void share_localClicked() {
        if (mPhoto == null) return;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // With hashtag "#run" and link L, the text is "#run L"; without a hashtag it is just L.
        intent.putExtra(Intent.EXTRA_TEXT, (hashtag == null ? "" : hashtag + " ") + mPhoto.getResize());
        startActivity(Intent.createChooser(intent, null));
    }

    protected void shareIt(File file) {
        // The authority is the package name plus ".fileprovider". It must match a declared
        // provider, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read the content URI through this grant.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, null));
    }

    @Override
    protected void showNoConnectionNotification() {
    }

    @Override
    protected void hideNoConnectionNotification() {
    }
}
