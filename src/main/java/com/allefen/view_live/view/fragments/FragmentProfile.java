/*
 * Backs the live profile screen with several asynchronous loaders, each updating views from a
 * callback. They fill in the logged user's name and avatar, choose between the sign-up and
 * GPS-sharing actions for the current global race, and show a three-column grid of the user's own
 * photos for that race. UI updates are posted to the activity's thread and stop when the fragment
 * is detached or a key view is null. Click handlers pass gallery picks to the host
 * LiveParentActivity, open the dorsal or GPS sharing screens, or log out.
 */
package com.allefen.view_live.view.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Photo;
import com.allefen.core_copernico.model.PhotosResponse;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.photo.PhotoService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_sportmaniacs.model.user.User;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.adapter.PhotosAndVideosAthleteListAdapter;
import com.allefen.view_live.adapter.RoundedImageView;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.util.GlobalVariables;
import com.allefen.view_live.view.ActivityDorsal_;
import com.allefen.view_live.view.ActivityShareGpsPhone_;
import com.allefen.view_live.view.ActivityViewImage_;
import com.allefen.view_live.view.LiveParentActivity;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * The live profile tab: the user's avatar, the photos they uploaded to the race, runner actions and logout.
 */
public class FragmentProfile extends Fragment {

    protected Toolbar toolbar;
    protected LinearLayout signAsAthlete;
    protected LinearLayout shareGPS;
    protected LinearLayout logOut;
    protected LinearLayout noPhotosLayout;
    protected LinearLayout uploadPhoto;
    protected RoundedImageView profileImage;
    protected RecyclerView recyclerPhotos;
    protected TextView profileName;
    protected TextView photosUploadedByYou;
    protected AppBarLayout appBarLayout;
    protected ImageView imageView3;

    protected String hashtag;

    @Inject
    CopernicoPrefs_ myPrefs;
    @Inject
    AthleteService athleteService;
    @Inject
    RaceService raceService;
    @Inject
    AppUserService appUserService;
    @Inject
    AnalyticsService analyticsService;
    @Inject
    PhotoService photoService;

    private User user;

    /**
     * Services are injected here, so every loader below depends on init running first.
     */
    void init() {
        ViewLiveApp.getInstance().getAppComponent().inject(this);
        recyclerPhotos.setLayoutManager(new GridLayoutManager(getContext(), 3));
    }

    void getAvatarOfUser() {
        appUserService.loggedUser(new DefaultCallback<User>() {
            @Override
            public void onSuccess(User result) {
                // user is stored even when null and before the detach check, so the dorsal and GPS
                // handlers read the latest reply.
                user = result;
                if (getActivity() == null || result == null) return;
                getActivity().runOnUiThread(() -> {
                    // Ends the update when profileName is null, for example before the views are
                    // bound.
                    if (profileName == null) return;
                    // A name N with surname S shows "N S"; a null surname shows only N.
                    profileName.setText(result.getName() + (result.getSurname() == null ? "" : " " + result.getSurname()));
                    // The avatar loads only when the user has a photo with a getSm() URL;
                    // otherwise the current image stays.
                    if (result.getUserPhoto() != null && result.getUserPhoto().getSm() != null)
                        Glide.with(FragmentProfile.this).load(result.getUserPhoto().getSm()).into(profileImage);
                });
            }

            @Override
            public void onFailure(String message, int code) {
            }
        });
    }

    void setupTopLeftActions() {
        athleteService.getAthleteInscription(GlobalVariables.race, new DefaultCallback<DataAthlete>() {
            @Override
            public void onSuccess(DataAthlete athlete) {
                // Any non-null inscription counts as inscribed; a null reply and a failure both
                // show the sign-up action.
                showTopLeftButtons(athlete != null);
            }

            @Override
            public void onFailure(String message, int code) {
                showTopLeftButtons(false);
            }
        });
    }

    protected void showTopLeftButtons(boolean inscription) {
        if (signAsAthlete == null) return;
        // Exactly one of the two actions is visible: inscribed users get GPS sharing, everyone
        // else gets sign-up.
        signAsAthlete.setVisibility(inscription ? View.GONE : View.VISIBLE);
        shareGPS.setVisibility(inscription ? View.VISIBLE : View.GONE);
    }

    void getPhotosOfUser() {
        appUserService.loggedUser(new DefaultCallback<User>() {
            @Override
            public void onSuccess(User result) {
                // Without a logged user no photo request is made, and the list keeps whatever it
                // showed before.
                if (result == null) return;
                photoService.getPhotosOfUser(GlobalVariables.race, result.getId(), new DefaultCallback<PhotosResponse>() {
                    @Override
                    public void onSuccess(PhotosResponse photosResponse) {
                        // A null response or null data becomes an empty list, which shows the
                        // no-photos layout; a failed request below does the same.
                        ArrayList<Photo> photos = photosResponse == null || photosResponse.getData() == null ? new ArrayList<>() : photosResponse.getData().getPhotos();
                        showPhotos(photos);
                    }

                    @Override
                    public void onFailure(String message, int code) {
                        showPhotos(new ArrayList<>());
                    }
                });
            }

            @Override
            public void onFailure(String message, int code) {
            }
        });
    }

    private void showPhotos(ArrayList<Photo> photos) {
        // Skipped once the fragment is detached, since there is no activity to post to.
        if (getActivity() == null) return;
        getActivity().runOnUiThread(() -> {
            if (recyclerPhotos == null) return;
            noPhotosLayout.setVisibility(photos.isEmpty() ? View.VISIBLE : View.GONE);
            PhotosAndVideosAthleteListAdapter adapter = new PhotosAndVideosAthleteListAdapter(photos, getContext());
            // Tapping a photo opens the full-screen viewer with the race and photo id, the two
            // values ActivityViewImage uses to find the photo in the race list.
            adapter.setOnAdapterListener(photo -> {
                Intent intent = new Intent(getContext(), ActivityViewImage_.class);
                intent.putExtra("race", GlobalVariables.race);
                intent.putExtra("photo", photo.getId());
                startActivity(intent);
            });
            // Each call builds a new adapter, replacing any list shown before.
            recyclerPhotos.setAdapter(adapter);
        });
    }

    void initAppBarLayout() {
        // Without a hashtag the toolbar keeps its existing title.
        if (hashtag != null) toolbar.setTitle(hashtag);
    }

    /**
     * Requires the host to be a LiveParentActivity, or the cast throws; "profile" is the tag
     * passed to its gallery, and the upload action passes "race".
     */
    void profileImageClicked() {
        ((LiveParentActivity) getActivity()).openGallery("profile");
    }

    void uploadPhotoClicked() {
        ((LiveParentActivity) getActivity()).openGallery("race");
    }

    void logOutClicked() {
        // Clears the stored session before closing the host; getActivity must be non-null here.
        appUserService.clearLoggedUserAndPreferences();
        getActivity().finish();
    }

    void signAsAthleteClicked() {
        Intent i = new Intent(getContext(), ActivityDorsal_.class);
        // A null user id is sent if the avatar request has not stored a user yet.
        i.putExtra("userId", user == null ? null : user.getId());
        startActivity(i);
    }

    void shareGPSClicked() {
        // The inscription is fetched again at click time, and the athlete object is passed on as
        // the "athlete" extra.
        athleteService.getAthleteInscription(GlobalVariables.race, new DefaultCallback<DataAthlete>() {
            @Override
            public void onSuccess(DataAthlete athlete) {
                // A null inscription is routed through onFailure, so both a null reply and a
                // failure open the dorsal screen.
                if (athlete == null) {
                    onFailure(null, 0);
                    return;
                }
                Intent i = new Intent(getContext(), ActivityShareGpsPhone_.class);
                i.putExtra("athlete", athlete);
                startActivity(i);
            }

            @Override
            public void onFailure(String message, int code) {
                Intent i = new Intent(getContext(), ActivityDorsal_.class);
                i.putExtra("userId", user == null ? null : user.getId());
                // Unlike signAsAthleteClicked, this dorsal request also carries shouldGoToShareGps
                // set to true.
                i.putExtra("shouldGoToShareGps", true);
                startActivity(i);
            }
        });
    }
}
