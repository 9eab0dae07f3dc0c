/*
 * Shows one athlete's race result. init reads the dorsal, event and race from the host's intent
 * and injects the services. It then starts two independent requests: the athlete response feeds
 * populate, which fills the header, positions and times from the last split and attaches a
 * split-table child fragment, and the photo response feeds populateGallery. The diploma actions
 * compose a bitmap from the athlete that populate stored, then either show it in the card or write
 * it to the cache and share it. Both fill methods return early once the fragment is detached, so a
 * late response leaves the views alone.
 */
package com.allefen.view_rankings.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.util.Consumer;
import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.AppBarLayout;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.athlete.Athlete;
import com.allefen.core_sportmaniacs.model.athlete.AthleteResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteSplit;
import com.allefen.core_sportmaniacs.model.photo.Photo;
import com.allefen.core_sportmaniacs.model.photo.Photos;
import com.allefen.core_sportmaniacs.model.photo.PhotosResponse;
import com.allefen.core_sportmaniacs.model.race.Race;
import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.core_sportmaniacs.service.photo.PhotoService;
import com.allefen.core_sportmaniacs.service.race.RaceService;
import com.allefen.view_commons.composer.DiplomaComposer;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_rankings.R;
import com.allefen.view_rankings.ViewRankingsApp;
import com.allefen.view_rankings.adapter.FollowingAdapter;
import com.allefen.view_rankings.provider.GenericFileProvider;
import com.allefen.view_rankings.service.AnalyticsService;
import com.allefen.view_rankings.view.AthleteDetailActivity_;
import com.allefen.view_rankings.view.ImageViewerActivity_;
import com.allefen.view_rankings.widget.AthleteAvatar;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.inject.Inject;

/**
 * An athlete's final result: positions, times, diploma and the athlete's photos
 */
public class AthleteDetailFragment extends Fragment {

    /**
     * None of these views is assigned in this class. They must be bound before init runs, because
     * init at once sets a listener on downloadDiplomaButton and shows progressBar.
     */
    protected CoordinatorLayout coordinatorLayout;
    protected AppBarLayout app_bar;
    protected FrameLayout frameLayoutTitle;
    protected ProgressBar progressBar, progressBarPhotos, progressBarDiploma;
    protected View follow;
    protected ImageView follow_star;
    protected TextView textViewTitle, textViewName, athlete_dorsal, textViewCategory, textViewClub, textViewGeneralPos,
            textViewCategoryPosition, textViewFinisher, textViewGenderPosition, textViewGalleryTitle, textViewAverage,
            textViewOfficialTime, textViewExternal;
    protected View emptyPhotos;
    protected AthleteAvatar athleteAvatar;
    protected View viewToolbarBackground, viewGallerySeparator;
    protected LinearLayout linearLayoutMeta, linearLayoutMetaDetail, linearLayoutGallery, linearLayoutGalleryContainer,
            linearLayoutGeneralPos, linearLayoutAverage, linearLayoutDiploma, linearLayoutRaceFilm, linearLayoutExternalGallery,
            linearLayoutScrollable;
    protected ImageView imageViewDiploma, imageViewExternal;
    protected BannerView bannerView;
    protected View close, cardViewDiploma, downloadDiplomaButton;
    protected FrameLayout fragmentDataDetail;

    /**
     * Filled by the app component in init, so every request and analytics call below depends on
     * init having run first.
     */
    @Inject protected AthleteService athleteService;
    @Inject protected PhotoService photoService;
    @Inject protected AnalyticsService analyticsService;
    @Inject protected RaceService raceService;

    /**
     * Set only by populate. While it is null, composeDiploma returns at once and
     * buttonRaceFilmClicked reports an empty name.
     */
    private Athlete athlete;
    private String dorsal, event, race;

    protected void init() {
        ViewRankingsApp.getInstance().getAppComponent().inject(this);
        // The cast ties this fragment to AthleteDetailActivity_ as its host; under any other
        // activity it throws ClassCastException.
        AthleteDetailActivity_ host = (AthleteDetailActivity_) getActivity();
        dorsal = host.getIntent().getStringExtra(AthleteDetailActivity_.DORSAL_EXTRA);
        event = host.getIntent().getStringExtra(AthleteDetailActivity_.EVENT_EXTRA);
        race = host.getIntent().getStringExtra(AthleteDetailActivity_.RACE_EXTRA);
        // the committed AthleteDetailFragment_ binds the button without a click
        downloadDiplomaButton.setOnClickListener(v -> downloadDiplomaClicked());

        showLoading();
        athleteService.getAthlete(dorsal, event, getString(R.string.vr_lang), new DefaultCallback<AthleteResponse>() {
            @Override
            public void onSuccess(AthleteResponse response) {
                // A null, not-ok or empty response is routed into onFailure with a null message
                // and status 0, so a single branch hides the spinner and reports the error.
                if (response == null || !response.isOk() || response.getData() == null) {
                    onFailure(null, 0);
                    return;
                }
                hideLoading();
                populate(response.getData(), race, event, dorsal);
                initExternalGallery(null, response.getData().getComplete_name());
            }

            @Override
            public void onFailure(String message, int status) {
                hideLoading();
                // Without the athlete the screen has nothing to show, so the error toast also
                // finishes the activity.
                showError(R.string.vr_error_loading, true);
            }
        });
        // Runs alongside the athlete request, and either may answer first, since populateGallery
        // touches only the gallery views.
        photoService.getAthletePhotos(race, event, dorsal, getString(R.string.vr_lang), new DefaultCallback<PhotosResponse>() {
            @Override
            public void onSuccess(PhotosResponse response) {
                populateGallery(response != null && response.isOk() ? response.getData() : null);
            }

            @Override
            public void onFailure(String message, int status) {
                populateGallery(null);
            }
        });
    }

    protected void initAppBar() {
        // The offset runs from 0 when expanded to minus the scroll range when collapsed, so the
        // background fades from 0 to 1. With a range of 300 and an offset of -150 the alpha is
        // 0.5; a zero range is skipped to avoid dividing by zero.
        app_bar.addOnOffsetChangedListener((appBarLayout, offset) -> {
            if (appBarLayout.getTotalScrollRange() > 0) {
                viewToolbarBackground.setAlpha(-offset / (float) appBarLayout.getTotalScrollRange());
            }
        });
    }

    protected void populate(Athlete athlete, String race, String event, String dorsal) {
        // Returns when the response arrives after the fragment has been detached, before any view
        // or getString call.
        if (!isAdded()) return;
        this.athlete = athlete;
        analyticsService.screenRankingAthlete(getActivity(), athlete.getComplete_name());
        textViewTitle.setText(athlete.getComplete_name());
        textViewName.setText(athlete.getComplete_name());
        athleteAvatar.setAthlete(athlete);
        athlete_dorsal.setText(dorsal);
        textViewCategory.setText(athlete.getCategory() == null ? "" : athlete.getCategory().getName());
        textViewClub.setText(athlete.getClub());
        textViewClub.setVisibility(athlete.getClub() == null || athlete.getClub().isEmpty() ? View.GONE : View.VISIBLE);

        // the result is the athlete's last split (the finish, when reached)
        AthleteSplit last = athlete.getPoints() == null || athlete.getPoints().isEmpty() ? null : athlete.getPoints().get(athlete.getPoints().size() - 1);
        // The athlete counts as finished only if the last split time holds at least one digit:
        // "01:23:45" passes, while a null, empty or digit-free time does not.
        boolean finished = last != null && last.getSplitTime() != null && last.getSplitTime().matches(".*\\d.*");
        textViewFinisher.setVisibility(finished ? View.VISIBLE : View.GONE);
        // An unfinished athlete gets "-" for every position and the average, and the no-time text
        // for the official time.
        textViewGeneralPos.setText(finished ? last.getOverallPosition() : "-");
        textViewCategoryPosition.setText(finished ? last.getCategoryPosition() : "-");
        textViewGenderPosition.setText(finished ? last.getGenderPosition() : "-");
        textViewOfficialTime.setText(finished ? last.getSplitTime() : getString(R.string.vr_athlete_official_no_time));
        textViewAverage.setText(finished ? last.getAverage() : "-");
        // The diploma row needs both a finish and diploma data on the athlete.
        linearLayoutDiploma.setVisibility(finished && athlete.getDiploma() != null ? View.VISIBLE : View.GONE);
        linearLayoutRaceFilm.setVisibility(View.GONE);

        // The instance is not kept; it is given the follow view, its star, the dorsal, the race
        // and the service.
        new FollowingAdapter(race, follow, follow_star, dorsal, athleteService, getActivity());

        // the split table: without positions for a non-competitive race
        AthleteDataBasicFragment data = athlete.isRaceCompetitive() ? new AthleteDataBasicFragment_() : new AthleteDataNonCompetitiveFragment_();
        data.setAthleteData(athlete);
        // replace keeps a single table in fragmentDataDetail if populate runs again.
        // commitAllowingStateLoss lets a response that arrives after the activity saved its state
        // still commit.
        getChildFragmentManager().beginTransaction().replace(R.id.fragmentDataDetail, data).commitAllowingStateLoss();
    }

    protected void populateGallery(Photos photos) {
        if (!isAdded()) return;
        // The photo spinner is hidden on every path, including an empty or failed result, and the
        // container is cleared so repeated calls do not stack thumbnails.
        progressBarPhotos.setVisibility(View.GONE);
        linearLayoutGalleryContainer.removeAllViews();
        boolean empty = photos == null || photos.getPhotos() == null || photos.getPhotos().isEmpty();
        emptyPhotos.setVisibility(empty ? View.VISIBLE : View.GONE);
        if (empty) return;
        int size = getResources().getDimensionPixelSize(R.dimen.vr_gallery_photo);
        for (Photo photo : photos.getPhotos()) {
            ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Each listener captures its own photo, so a tap opens that photo in the image viewer.
            imageView.setOnClickListener(v -> ImageViewerActivity_.intent(this).photo(photo).start());
            Picasso.with(getContext()).load(photo.getResize()).into(imageView);
            linearLayoutGalleryContainer.addView(imageView);
        }
    }

    protected void initExternalGallery(Race race, String athleteName) {
        // sportmaniacs races bring no external photo service: the link shows only for a race that has one
        linearLayoutExternalGallery.setVisibility(race == null ? View.GONE : View.VISIBLE);
    }

    protected void buttonExternalClicked() {
    }

    protected void cardViewDiplomaClicked() {
        composeDiploma(imageViewDiploma::setImageBitmap);
    }

    protected void downloadDiplomaClicked() {
        // The event is logged before composing, so it is recorded even when the athlete is not
        // loaded or composing fails.
        analyticsService.eventImageViewerSaveAndShareDiploma();
        composeDiploma(this::shareDiploma);
    }

    private void shareDiploma(Bitmap bitmap) {
        // Written under the app cache in a diplomas folder, one file per dorsal that a later share
        // overwrites; dorsal 123 gives diplomas/diploma-123.png.
        File file = new File(getContext().getCacheDir(), "diplomas/diploma-" + dorsal + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // A write failure shows a toast but keeps the screen open and skips the share.
            showError(R.string.error_occurred, false);
            return;
        }
        // The authority is the package name plus .rankings.fileprovider and has to match a
        // provider the app declares, or getUriForFile throws.
        Uri uri = GenericFileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".rankings.fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, null));
    }

    private void composeDiploma(Consumer<Bitmap> then) {
        // Both diploma actions need the athlete from populate; before it loads, a tap does
        // nothing.
        if (athlete == null) return;
        progressBarDiploma.setVisibility(View.VISIBLE);
        new DiplomaComposer().compose(getContext(), athlete, new DefaultCallback<Bitmap>() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                // Results are posted through imageViewDiploma so the spinner and the consumer run
                // on the UI thread, whatever thread the composer answers on.
                imageViewDiploma.post(() -> {
                    progressBarDiploma.setVisibility(View.GONE);
                    then.accept(bitmap);
                });
            }

            @Override
            public void onFailure(String message, int status) {
                imageViewDiploma.post(() -> progressBarDiploma.setVisibility(View.GONE));
            }
        });
    }

    protected void buttonRaceFilmClicked() {
        analyticsService.detailAthleteVideoRep(athlete == null ? "" : athlete.getComplete_name());
    }

    protected void onRequestActionBindingVideoRep(int resultCode, Intent data) {
    }

    protected void onRequestActionBinding(int resultCode, Intent data) {
    }

    protected void closeClicked() {
        getActivity().finish();
    }

    protected void showError(int idRes, boolean finish) {
        // A late call after the activity is gone or finishing shows nothing. With finish true, the
        // toast is followed by finishing the activity.
        if (getActivity() == null || getActivity().isFinishing()) return;
        Toast.makeText(getActivity(), idRes, Toast.LENGTH_SHORT).show();
        if (finish) getActivity().finish();
    }

    protected void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    protected void hideLoading() {
        progressBar.setVisibility(View.GONE);
    }
}
