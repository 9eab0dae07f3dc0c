/*
 * Drives the screen shown while GPS calibrates before a virtual race. populateRace stores the race
 * identifiers and payload, sets the title, logs analytics and calls loadData. loadData shows the
 * progress view, starts the banner and fetches event info; that info decides whether the sponsors
 * block is shown once progress is hidden. The host then pushes tracking state through setStatus
 * and location fixes through populateLocation. setStatus sets readyToGo, which decides whether a
 * Go tap reaches the listener given to setOnGoButtonClickedListener. View fields are bound by the
 * FragmentWarmingGPS_ subclass before init runs, and can be cleared again by it, so most methods
 * null-check them.
 */
package com.allefen.view_virtual.view.fragment;

import android.content.res.ColorStateList;
import android.location.Location;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.model.RaceInfo;
import com.allefen.core_commons.base.model.RaceInfoItem;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_proxy.model.race.CVBrand;
import com.allefen.core_proxy.model.race.CVEvent;
import com.allefen.core_proxy.model.race.CVMap;
import com.allefen.core_virtual.model.CVTrackingStatus;
import com.allefen.core_virtual.model.tracking.CVTrackingPayload;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_commons.view.widget.raceinformation.RaceInfoSponsors;
import com.allefen.view_virtual.R;
import com.allefen.view_virtual.ViewVirtualApp;
import com.allefen.view_virtual.service.VVAnalyticsService;
import com.allefen.view_virtual.view.widget.CameraButton;

import javax.inject.Inject;

public class FragmentWarmingGPS extends FragmentSelfieAbstract {

    @Inject
    protected RaceService copRaceService;

    @Inject
    protected com.allefen.core_sportmaniacs.service.race.RaceService smRaceService;

    @Inject
    protected AssetsService assetsService;

    @Inject
    protected VVAnalyticsService analyticsService;

    protected TextView title;

    protected View close;

    protected View gps_signal_01;

    protected View gps_signal_02;

    protected View gps_signal_03;

    protected View gps_signal_04;

    protected TextView buttonGo;

    protected TextView textViewGPSStatus;

    protected TextView textViewGPSStatusSub;

    protected View layoutContent;

    protected View progress;

    protected View shadowView;

    protected View layoutSponsors;

    protected RaceInfoSponsors sponsorsGallery;

    protected BannerView bannerVideo;

    protected CameraButton camera;

    /**
     * Stored by populateRace; setStatus compares it with 2 to pick the Go button label.
     */
    private int eventType;

    /**
     * Receives buttonGo as the clicked view; while it is null, Go taps only log analytics.
     */
    private View.OnClickListener onGoButtonClickedListener = null;

    /**
     * Set only by setStatus: true for READY_TO_GO and READY_TO_GO_TO_START, false for
     * WARMING_UP_GPS.
     */
    private boolean readyToGo = false;

    /**
     * raceSlug, raceId and payload are stored by populateRace and read later by initVideoPlayer
     * and cameraClicked; they are null until that call.
     */
    private String raceSlug;

    private String raceId;

    private CVTrackingPayload payload;

    /**
     * Expects the view fields to be bound already, since it toggles progress and layoutContent
     * without null checks; both app components inject this instance, then the loading state stays
     * up until hideProgress runs.
     */
    protected void init() {
        ViewVirtualApp.getInstance().getAppComponent().inject(this);
        ViewCommonsApp.getInstance().getAppComponent().inject(this);
        progress.setVisibility(View.VISIBLE);
        layoutContent.setVisibility(View.GONE);
    }

    /**
     * Keeps the banner hidden at start and registers a listener that ignores init results and
     * answers false to clicks. It reads the raceSlug field, not a parameter, so populateRace must
     * set it first; nothing happens when the banner view is not bound.
     */
    private void initVideoPlayer() {
        if (bannerVideo != null) {
            bannerVideo.setVisibility(View.GONE);
            bannerVideo.setDark(true);
            bannerVideo.setFragmentManager(getChildFragmentManager());
            bannerVideo.setOnBannerEventListener(new BannerView.OnBannerEventListener() {
                @Override
                public void onInitFinished(boolean success, CVBrand brand) {
                }

                @Override
                public boolean onBannerClick() {
                    return false;
                }
            });
            bannerVideo.init(getActivity(), assetsService, raceSlug, "warmup_gps");
        }
    }

    /**
     * Puts the screen back into the loading state before each request, so a repeated call hides
     * the content until the new event info arrives.
     */
    public void loadData(String raceSlug, String eventId, final int eventType, CVMap map) {
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
        if (layoutContent != null) {
            layoutContent.setVisibility(View.GONE);
        }
        initVideoPlayer();
        loadSportmaniacsInfo(raceSlug, eventId, eventType, map);
    }

    /**
     * Swaps the progress view for the content, then shows the shadow only if the banner or the
     * sponsors block is visible: banner GONE with sponsors VISIBLE gives a visible shadow, and
     * both GONE gives GONE. The shadow is left as it is when shadowView or layoutSponsors is
     * unbound.
     */
    protected void hideProgress() {
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
        if (layoutContent != null) {
            layoutContent.setVisibility(View.VISIBLE);
        }
        if (shadowView != null && layoutSponsors != null) {
            if ((bannerVideo != null && bannerVideo.getVisibility() == View.VISIBLE) || (layoutSponsors.getVisibility() == View.VISIBLE)) {
                shadowView.setVisibility(View.VISIBLE);
            } else {
                shadowView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the error toast only while the fragment still has a context and is neither detached
     * nor being removed.
     */
    protected void fail() {
        if (!isDetached() && !isRemoving() && getContext() != null) {
            Toast.makeText(getContext(), R.string.error_occurred, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks for event info in the language given by the display_language string; when the fragment
     * is detached or has no context the request is skipped and the progress view stays up.
     */
    private void loadSportmaniacsInfo(String raceSlug, final String eventId, int eventType, CVMap map) {
        if (!isDetached() && getContext() != null) {
            smRaceService.getEventInfo(eventId, getString(R.string.display_language), new UnifiedDefaultCallback<RaceInfo>() {
                @Override
                public void onResult(boolean success, RaceInfo data, String error, int errorCode) {
                    // The callback ignores success and error, so a failed call still passes its
                    // data, possibly null, and initSponsors then hides the sponsors block.
                    // Sponsors are set before hideProgress because the shadow decision reads the
                    // visibility of layoutSponsors.
                    if (!isDetached() && getActivity() != null) {
                        getActivity().runOnUiThread(() -> {
                            initSponsors(data);
                            hideProgress();
                        });
                    }
                }
            });
        }

    }

    /**
     * Returns true when the info holds a sponsors item, which goes to the gallery after the block
     * is shown. Null info or a missing item hides the block and returns false; a detached fragment
     * returns false and changes nothing.
     */
    protected boolean initSponsors(RaceInfo raceInfo) {
        if (isDetached()) {
            return false;
        }
        RaceInfoItem item = null;
        if (raceInfo != null) {
            item = raceInfo.getItemByType("sponsors");
        }
        if (item != null) {
            if (layoutSponsors != null) {
                layoutSponsors.setVisibility(View.VISIBLE);
            }
            if (sponsorsGallery != null) {
                sponsorsGallery.setData(item);
            }
            return true;
        } else {
            if (layoutSponsors != null) {
                layoutSponsors.setVisibility(View.GONE);
            }
        }
        return false;
    }

    /**
     * Hides the root view, then stops the sponsors auto-scroll and pauses the banner video; unlike
     * the first step, those two calls expect the views to be bound.
     */
    public void hide() {
        if (getView() != null) {
            getView().setVisibility(View.GONE);
        }
        sponsorsGallery.stopAutoScroll();
        bannerVideo.pauseVideo();
    }

    public void show() {
        if (getView() != null) {
            getView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing unless the fragment is added and isInLayout is true; statuses other than the
     * three handled leave the button and texts unchanged.
     */
    public void setStatus(CVTrackingStatus status) {
        if (!isAdded() || !isInLayout()) {
            return;
        }
        switch (status) {
            case WARMING_UP_GPS:
                buttonGo.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(buttonGo.getContext(), R.color.form_positivebutton_disabled_tint)));
                buttonGo.setText(R.string.vv_wait);
                buttonGo.setEnabled(false);
                textViewGPSStatus.setText(R.string.vv_calibrating_gps);
                textViewGPSStatusSub.setText(R.string.vv_don_t_move_the_phone);
                readyToGo = false;
                break;
            case READY_TO_GO:
            case READY_TO_GO_TO_START:
                buttonGo.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(buttonGo.getContext(), R.color.form_positivebutton_tint)));
                // eventType 2 labels the button vv_next; any other value labels it
                // vv_start_running.
                buttonGo.setText(eventType == 2 ? R.string.vv_next : R.string.vv_start_running);
                buttonGo.setEnabled(true);
                textViewGPSStatus.setText(R.string.vv_ready);
                textViewGPSStatusSub.setText(R.string.vv_ready_to_run);
                readyToGo = true;
                break;
        }
    }

    /**
     * Uses the same added and in-layout guard as setStatus, then reads lastLocation without a null
     * check.
     */
    public void populateLocation(Location lastLocation) {
        if (!isAdded() || !isInLayout()) {
            return;
        }
        // getAccuracy is an estimated radius in meters, so a smaller value lights more bars: each
        // bar is high when accuracy is within its limit of 10, 30, 60 or 100. For accuracy 25, bar
        // 04 is low and bars 03, 02 and 01 are high; above 100 all four are low.
        gps_signal_04.setBackgroundResource(lastLocation.getAccuracy() <= 10 ? R.drawable.vv_gps_signal_high : R.drawable.vv_gps_signal_low);
        gps_signal_03.setBackgroundResource(lastLocation.getAccuracy() <= 30 ? R.drawable.vv_gps_signal_high : R.drawable.vv_gps_signal_low);
        gps_signal_02.setBackgroundResource(lastLocation.getAccuracy() <= 60 ? R.drawable.vv_gps_signal_high : R.drawable.vv_gps_signal_low);
        gps_signal_01.setBackgroundResource(lastLocation.getAccuracy() <= 100 ? R.drawable.vv_gps_signal_high : R.drawable.vv_gps_signal_low);
    }

    /**
     * The Go event is logged on every tap, but the listener runs only after setStatus has reported
     * a ready state and a listener is set.
     */
    protected void buttonGoClicked() {
        analyticsService.eventWarmingGPSgo();
        if (readyToGo && onGoButtonClickedListener != null) {
            onGoButtonClickedListener.onClick(buttonGo);
        }
    }

    /**
     * Logs the close under the runtime class's simple name, then hands over to the activity's back
     * handling.
     */
    protected void closeClicked() {
        analyticsService.eventClose(getClass().getSimpleName());
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Clears the camera badge, then passes the stored race identifiers, an empty string, and the
     * owner and comment derived from payload to the base class.
     */
    protected void cameraClicked() {
        analyticsService.eventWarmingGPScamera();

        camera.showBadge(false);

        cameraButtonClicked(raceSlug, raceId, "", getImageOwner(payload), getImageComment(payload));
    }

    public void setOnGoButtonClickedListener(View.OnClickListener onClickListener) {
        onGoButtonClickedListener = onClickListener;
    }

    /**
     * Fields are assigned before loadData because initVideoPlayer reads raceSlug from the field;
     * event must be non-null because its name and id are read directly.
     */
    public void populateRace(CVEvent event, String raceSlug, int eventType, String raceId, CVMap map, CVTrackingPayload payload) {
        this.raceSlug = raceSlug;
        this.raceId = raceId;
        this.eventType = eventType;
        this.payload = payload;
        if (title != null) {
            title.setText(event.getName());
        }
        analyticsService.currentRaceAndEvent(raceId, event.getId());
        analyticsService.screenWarmingUpGPS();
        loadData(raceSlug, event.getId(), eventType, map);
    }

    /**
     * Pauses the banner before the base onPause and expects bannerVideo to be bound at that point.
     */
    @Override
    public void onPause() {
        bannerVideo.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
