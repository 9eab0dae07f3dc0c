/*
 * Drives a follow toggle for one athlete, identified by dorsal, in one race. The image view's
 * background shows the state, and taps on the outside area switch it. The constructor loads the
 * race's followed athletes through AthleteService to set the initial state, and each tap asks the
 * service to follow or unfollow. The drawable changes before the request is sent and is reverted
 * if it fails, while the following flag changes only on success. Network callbacks post view
 * updates through a Handler, and an optional listener hears each confirmed change and may gate
 * following.
 */
package com.allefen.view_rankings.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowed;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowedResponse;
import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.view_commons.dialog.RequestNotificationPermisionDialog;
import com.allefen.view_rankings.R;

public class FollowingAdapter {

    /**
     * Preferences read on each tap to learn whether the notification permission dialog was already
     * handled.
     */
    private SharedPreferences notiPrefs;
    /**
     * Created with no arguments in init, so it posts to the Looper of the thread that constructs
     * the adapter; construction therefore needs a thread with a Looper, normally the main one.
     */
    private Handler handler;
    /**
     * State confirmed by the server; the image may briefly show the other state while a request is
     * pending.
     */
    private boolean following = false;
    private int resUnfollowing;
    private int resFollowing;

    private final String raceSlug;
    private final View outsideArea;
    private final ImageView imageView;
    private final String dorsal;
    private final AthleteService athleteService;
    private OnFollowingChangeStatusListener onFollowingChangeStatusListener;

    private Activity activity;


    public FollowingAdapter(String raceSlug, View outsideArea, ImageView imageView, String dorsal, AthleteService athleteService, int resFollowing, int resUnfollowing, Activity activity) {
        this.raceSlug = raceSlug;
        this.outsideArea = outsideArea;
        this.imageView = imageView;
        this.dorsal = dorsal;
        this.athleteService = athleteService;
        this.resUnfollowing = resUnfollowing;
        this.resFollowing = resFollowing;
        this.activity = activity;
        init();
    }

    /**
     * Same as the other constructor, but uses the default black-border drawable for not following
     * and the yellow circle for following.
     */
    public FollowingAdapter(String raceSlug, View outsideArea, ImageView imageView, String dorsal, AthleteService athleteService, Activity activity) {
        this.raceSlug = raceSlug;
        this.outsideArea = outsideArea;
        this.imageView = imageView;
        this.dorsal = dorsal;
        this.athleteService = athleteService;
        this.resUnfollowing = R.drawable.vr_black_circle_border;
        this.resFollowing = R.drawable.vr_yellow_background_circle;
        this.activity = activity;
        init();
    }

    /**
     * Reapplies the drawable for the current state so the change shows at once.
     */
    public void setResFollowing(int resFollowing) {
        this.resFollowing = resFollowing;
        if (following)
            showFollowing();
        else
            showNotFollowing();
    }

    public void setResUnfollowing(int resUnfollowing) {
        this.resUnfollowing = resUnfollowing;
        if (following)
            showFollowing();
        else
            showNotFollowing();
    }

    public void setOnFollowingChangeStatusListener(OnFollowingChangeStatusListener onFollowingChangeStatusListener) {
        this.onFollowingChangeStatusListener = onFollowingChangeStatusListener;
    }

    private void init() {
        handler = new Handler();
        outsideArea.setOnClickListener(v -> {
            notiPrefs = outsideArea.getContext().getSharedPreferences("notificationPermission", Context.MODE_PRIVATE);
            // On Android 13 and later, posting notifications needs a runtime permission; the
            // dialog is built only while the preference key is unset and the permission is
            // missing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (!notiPrefs.getBoolean("requiredPermissionFollowAthlete", false) && outsideArea.getContext().checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                    new RequestNotificationPermisionDialog(outsideArea.getContext(),
                            activity, notiPrefs, "requiredPermissionFollowAthlete");
                }
            }
            // The toggle runs whether or not the dialog was built.
            switchFollow();
        });
        initImageView();
    }

    private void initImageView() {
        // Marks the athlete as followed only if the dorsal appears in the response; an
        // unsuccessful, empty or failed response leaves the not-following drawable.
        athleteService.getAthletesFollowed(raceSlug, new DefaultCallback<AthleteFollowedResponse>() {
            @Override
            public void onSuccess(AthleteFollowedResponse response) {
                following = false;
                if (response != null && response.isOk() && response.getData() != null) {
                    for (AthleteFollowed athleteFollowed : response.getData()) {
                        if (dorsal.equals(athleteFollowed.getDorsal())) {
                            handler.post(() -> showFollowing());
                            following = true;
                            break;
                        }
                    }
                }
                if (!following) {
                    handler.post(() -> showNotFollowing());
                }
            }

            @Override
            public void onFailure(String message, int code) {
                handler.post(() -> showNotFollowing());
            }
        });
    }

    /**
     * Because following changes only in the success callbacks, a second tap before the answer
     * arrives takes the same branch again.
     */
    private void switchFollow() {
        if (following) {
            showNotFollowing();
            athleteService.setAthleteUnfollowed(raceSlug, new AthleteFollowed(dorsal), new DefaultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    // This success path does not post through the handler, so the listener runs on
                    // whatever thread delivers the callback.
                    following = false;
                    if (onFollowingChangeStatusListener != null)
                        onFollowingChangeStatusListener.onFollowingChangeStatus(following);
                }

                @Override
                public void onFailure(String message, int code) {
                    // Restores the following drawable, since the change shown at the start of this
                    // branch did not hold.
                    handler.post(() -> showFollowing());
                }
            });
        } else {
            // With a listener present, following waits until it runs the first Runnable; the
            // second does nothing, so a cancel leaves state and image unchanged.
            if (onFollowingChangeStatusListener != null)
                onFollowingChangeStatusListener.canFollowAthelete(() -> switchFollowAux(), () -> {
                });
            else
                switchFollowAux();
        }
    }

    /**
     * Shows the following drawable before the request and falls back to not following on failure.
     */
    private void switchFollowAux() {
        showFollowing();
        athleteService.setAthleteFollowed(raceSlug, new AthleteFollowed(dorsal), new DefaultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                following = true;
                if (onFollowingChangeStatusListener != null)
                    onFollowingChangeStatusListener.onFollowingChangeStatus(following);

            }

            @Override
            public void onFailure(String message, int code) {
                handler.post(() -> showNotFollowing());
            }
        });
    }


    private void showNotFollowing() {
        imageView.setBackground(ContextCompat.getDrawable(imageView.getContext(), resUnfollowing));
    }

    private void showFollowing() {
        imageView.setBackground(ContextCompat.getDrawable(imageView.getContext(), resFollowing));
    }

    public interface OnFollowingChangeStatusListener {
        void onFollowingChangeStatus(boolean following);

        /**
         * Implementers call afterSubcribe to go on with following or afterCancel to drop it.
         */
        void canFollowAthelete(Runnable afterSubcribe, Runnable afterCancel);
    }

}
