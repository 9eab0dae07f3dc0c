/*
 * Shows a live race clock and a pace reading while TrackingService records the user's location
 * during a race. init injects the services, builds the Google API client, requests the race,
 * subscribes to socket updates for the athlete's dorsal, and prepares voice and banner. When a
 * race with data arrives, haveRace starts the tracking service and two self-rescheduling
 * one-second loops on the shared handler. onPause cancels those loops and onResume restarts them
 * through haveRace. Socket race events refetch the race, and athlete events refetch the athlete; a
 * terminal status stops tracking and opens the athlete detail screen.
 */
package com.allefen.view_live.view;

import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.utils.RequestPermissions;
import com.allefen.core_copernico.model.Athlete;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.socket.SocketService;
import com.allefen.core_copernico.util.TimesUtil;
import com.allefen.core_proxy.model.race.CVBrand;
import com.allefen.core_sportmaniacs.model.user.User;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_live.R;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.adapter.BottomList;
import com.allefen.view_live.adapter.BottomListAdapter;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.service.tracking.TrackingService;
import com.allefen.view_live.util.GlobalVariables;
import com.allefen.view_live.util.VoiceUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import javax.inject.Inject;

/**
 * Receives GoogleApiClient callbacks so that a connection, started in onStart, leads to a network
 * location request whose first fix sets gpsFixed.
 */
public class ActivityUserRacing extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    @Inject
    protected RaceService raceService;
    @Inject
    protected AppUserService appUserService;
    @Inject
    protected AthleteService athleteService;
    @Inject
    protected SocketService socketService;
    @Inject
    protected AssetsService assetsService;
    @Inject
    protected AnalyticsService analyticsService;

    protected TextView textViewRaceStatus;
    protected TextView textViewTime;
    protected TextView textViewRhythm;
    protected LinearLayout linearLayoutRhythm;
    protected ProgressBar progressBarRhythm;
    protected BannerView bannerView;
    protected ImageView stopButton;
    protected ImageView buttonSound;

    protected User user;
    protected DataAthlete athlete;
    private Race race;

    /**
     * Set to true by the network location listener; it lets getGpsSignalCount report 1 (a fix but
     * no measured speed yet) instead of 0.
     */
    private boolean gpsFixed = false;
    /**
     * Shared by both one-second loops, so removeCallbacksAndMessages(null) cancels both at once,
     * in haveRace and in onPause.
     */
    private Handler handler;

    private GoogleApiClient mGoogleApiClient;

    /**
     * Created only through initVoice while audio is on, so it stays null until sound is first
     * enabled.
     */
    private TextToSpeech tts = null;
    /**
     * Toggled by buttonSoundClicked; it gates every spoken advice in the loops, and it starts
     * false, so the initVoice call in init creates no engine.
     */
    private boolean audio = false;

    /**
     * Reset each time initCount runs; stopGpsService reports the seconds elapsed since then.
     */
    private long startTracking = 0;

    /**
     * Kept so the previous listener can be removed before a new one is registered, and again in
     * onStop.
     */
    private LocationListener locationListener;

    /**
     * Injection must run before any service field is used. The handler is created before getRace
     * because a race result runs haveRace, which uses the handler.
     */
    void init() {
        ViewLiveApp.getInstance().getAppComponent().inject(this);
        ViewCommonsApp.getInstance().getAppComponent().inject(this);

        buildGoogleApiClient();
        handler = new Handler();
        getRace();
        if (athlete == null || athlete.getDorsal() == null) {
            // A null dorsal makes subscribeSocket do nothing, so no socket updates arrive for this
            // screen.
            subscribeSocket(null);
        } else {
            subscribeSocket(athlete.getDorsal());
        }
        //init voice call
        initVoice();
        fixBanner();
        analyticsService.eventStartGPS();
    }

    private void fixBanner() {
        if (bannerView != null) {
            bannerView.setOnBannerEventListener(new BannerView.OnBannerEventListener() {
                @Override
                public void onInitFinished(boolean foundBanner, CVBrand brand) {
                    // Logs the brand type under the same "sharing_gps" placement key that is
                    // passed to init below.
                    if (foundBanner) analyticsService.eventBrand("sharing_gps", brand.getType_data());
                }

                @Override
                public boolean onBannerClick() {
                    return false;
                }
            });
            bannerView.init(this, assetsService, GlobalVariables.race, "sharing_gps");
        }
    }

    /**
     * The running check keeps repeated haveRace calls (from onResume or race updates) from
     * starting a second tracking service. haveRace has already checked that the race has data.
     */
    protected void initGPSService() {
        if (!TrackingService.isServiceRunning())
            TrackingService.startService(this, race.getDataRace().getId(), athlete);
    }

    protected void initVoice() {
        // With audio off, nothing is created here; buttonSoundClicked calls this again when the
        // user enables sound.
        if (audio)
            tts = VoiceUtils.init(this, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    // The language is set only after a successful init. Any exception from
                    // setLanguage is printed and swallowed.
                    if (status == TextToSpeech.SUCCESS) {
                        try {
                            tts.setLanguage(Locale.getDefault());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
    }

    /**
     * Runs the countdown or elapsed-time loop. Its two advice flags live in the Runnable, so each
     * haveRace call starts a fresh loop with cleared flags.
     */
    private void initCount() {
        //init gps or on for init tracking
        startTracking = System.currentTimeMillis();
        handler.post(new Runnable() {
            private boolean shouldAdviseStart = false;
            private boolean advisedStartNear = false;
            @Override
            public void run() {
                // Without valid race data the UI is left untouched, but the loop still reschedules
                // itself below.
                if (race != null && race.hasValidData()) {
                    Calendar currentTime = Calendar.getInstance(Locale.getDefault());
                    String textForTextView;
                    if (!race.getDataRace().hasBegun(GlobalVariables.posEvent)) {
                        textViewRaceStatus.setText(R.string.time_left_to_start);
                        Calendar timeRace = race.getDataRace().getRaceStartTime(GlobalVariables.posEvent);
                        // If there is no start time, timeL stays 0, so the display shows zero and
                        // the near-start check below passes. Example: start at 12:00:30 and now
                        // 12:00:25 gives 5000 ms, which is under 10000.
                        long timeL = 0;
                        if (timeRace != null) {
                            timeL = timeRace.getTimeInMillis() - currentTime.getTimeInMillis();
                            if (timeL < 0) timeL = 0;
                            textForTextView = TimesUtil.convertMillisInHours(timeL);
                        } else {
                            textForTextView = TimesUtil.convertMillisInHours(timeL);
                        }
                        textViewTime.setTextColor(ContextCompat.getColor(ActivityUserRacing.this, R.color.greyish_two));
                        textViewTime.setText(textForTextView);
                        // Records that this loop saw the race before its start, so the later "run"
                        // advice fires only for a start this loop witnessed.
                        shouldAdviseStart = true;
                        // The near-start advice is spoken at most once per loop, guarded by
                        // advisedStartNear.
                        if (audio && !advisedStartNear && timeL < 10000) {
                            advisedStartNear = true;
                            VoiceUtils.say(getApplicationContext(), tts, R.string.running_advise_start_is_near);
                        }
                    } else {
                        // Once the race has ended, fixed text replaces the clock.
                        if (race.getDataRace().hasEnded(GlobalVariables.posEvent)) {
                            textViewRaceStatus.setText(R.string.time_elapsed_since_start);
                            textViewTime.setTextColor(ContextCompat.getColor(ActivityUserRacing.this, R.color.white));
                            textViewTime.setText(R.string.count_down_ended_short);
                        } else {
                            textViewRaceStatus.setText(R.string.time_elapsed_since_start);
                            Calendar rStartedTime = race.getDataRace().getRaceStartedTime(GlobalVariables.posEvent);
                            long timeL = 0;
                            if (rStartedTime != null) {
                                // Example: started at 12:00:00 and now 12:00:04 gives 4000 ms. If
                                // the countdown was seen, "run" is spoken once, and the flag is
                                // then cleared.
                                timeL = currentTime.getTimeInMillis() - rStartedTime.getTimeInMillis();
                                if (timeL < 0) timeL = 0;
                                textForTextView = TimesUtil.convertMillisInHours(timeL);
                            } else {
                                textForTextView = TimesUtil.convertMillisInHours(timeL);
                            }
                            textViewTime.setTextColor(ContextCompat.getColor(ActivityUserRacing.this, R.color.white));
                            textViewTime.setText(textForTextView);
                            if (audio && shouldAdviseStart && timeL < 10000) {
                                shouldAdviseStart = false;
                                VoiceUtils.say(getApplicationContext(), tts, R.string.running_advise_run);
                            }
                        }
                    }
                }
                // Reschedules every second until the activity is destroyed; onPause stops the loop
                // earlier.
                if (!isDestroyed()) {
                    handler.postDelayed(this, 1000);
                }
            }
        });
    }

    /**
     * Runs the pace loop. lastMillis belongs to each Runnable, so a restarted loop speaks the
     * current pace again.
     */
    private void initMeasurements() {
        handler.post(new Runnable() {
            private long lastMillis = 0;
            @Override
            public void run() {
                // The signal count has three states: 0 hides the pace row, 1 shows a spinner, and
                // 2 shows the pace value.
                int signalCount = getGpsSignalCount();
                if (signalCount <= 0) {
                    linearLayoutRhythm.setVisibility(View.GONE);
                } else {
                    linearLayoutRhythm.setVisibility(View.VISIBLE);
                    if (signalCount >= 2) {
                        textViewRhythm.setVisibility(View.VISIBLE);
                        progressBarRhythm.setVisibility(View.GONE);
                        // The tracking service's last measured value is rounded and then formatted
                        // with convertMillisInTime.
                        long rhythm = Math.round(getGpsRhythm());
                        // A zero or negative value shows a placeholder instead of a time.
                        if (rhythm <= 0) {
                            textViewRhythm.setText("-:--");
                        } else {
                            textViewRhythm.setText(TimesUtil.convertMillisInTime(rhythm));
                            // Speaks only when the value changes and only between 50000 and 900000
                            // (15*60*1000). For example, 330000 is spoken, while 40000 is shown
                            // but not spoken.
                            if (lastMillis != rhythm) {
                                lastMillis = rhythm;
                                if (rhythm > 50000 && rhythm < 15*60*1000) {
                                    String text = getString(R.string.running_advise_pace, TimesUtil.convertMillisInTime(rhythm));
                                    if (audio) VoiceUtils.say(tts, text);
                                }
                            }
                        }
                    } else {
                        textViewRhythm.setVisibility(View.GONE);
                        progressBarRhythm.setVisibility(View.VISIBLE);
                    }
                }
                if (!isDestroyed()) {
                    handler.postDelayed(this, 1000);
                }
            }
        });
    }

    private int getGpsSignalCount() {
        // -1 from the tracking service means no speed has been measured. The result is 1 if a
        // network fix has arrived and 0 if not; any other value gives 2.
        if (TrackingService.getLastMeasuredSpeed() == -1) {
            if (gpsFixed) {
                return 1;
            } else {
                return 0;
            }
        }
        return 2;
    }

    private double getGpsRhythm() {
        return TrackingService.getLastMeasuredSpeed();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The connection result arrives in onConnected, which starts the location request.
        if (mGoogleApiClient != null)
            mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        // Removes the listener and clears the field so a later getCurrentLocationAux does not
        // remove it twice. The client is disconnected to mirror onStart.
        LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (lm != null && locationListener != null) {
            lm.removeUpdates(locationListener);
            locationListener = null;
        }
        if (mGoogleApiClient != null)
            mGoogleApiClient.disconnect();
        super.onStop();
    }

    void buttonEmergenciesClicked() {
        Intent intentEmergency = new Intent(this, ActivityEmergencies_.class);
        startActivity(intentEmergency);
        // Plays a fall-down enter animation and no exit animation.
        overridePendingTransition(R.anim.vl_fall_down, 0);
    }

    void buttonShareClicked () {
        // The link is built from GlobalVariables.race and the athlete's dorsal, so athlete must be
        // set when this runs.
        String sUrl = "https://racing-live.example/es/live/" + GlobalVariables.race + "/" + athlete.getDorsal();
        String sName = athlete.composeFullName();

        String sharedString = getString(R.string.athlete_detail_share) + "\n" + sName + "\n" + sUrl;

        //Share in social networks
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, sharedString);

        // If the chooser cannot start, the error is logged and shown as a toast instead of
        // crashing.
        try {
            startActivity(Intent.createChooser(sharingIntent, getString(R.string.athlete_detail_share_title)));
        } catch (Exception e) {
            Log.e(ActivityAthleteDetail.class.toString(), "Error sharing athlete", e);
            Toast.makeText(this, R.string.error_occurred, Toast.LENGTH_SHORT).show();
        }
    }

    private void subscribeSocket(String dorsal) {
        // Both subscriptions depend on the dorsal, so with a null dorsal the race subscription is
        // not made either.
        if (dorsal != null) {
            socketService.subscribeAthlete(GlobalVariables.race, dorsal, onAthleteSubscription);
            socketService.subscribeRace(GlobalVariables.race, onRaceSubscription);
        }
    }

    private boolean hasFinished(Athlete finalAthlete) {
        // True only for the statuses finished, disqualified or retired. A null athlete or null
        // data gives false.
        return (finalAthlete != null && finalAthlete.getData() != null &&
                ("finished".equals(finalAthlete.getData().getStatus())
                    || "disqualified".equals(finalAthlete.getData().getStatus())
                    || "retired".equals(finalAthlete.getData().getStatus())
                )
        );
    }

    private void getAthlete(String dorsal) {
        athleteService.getAthlete(GlobalVariables.race, dorsal, new DefaultCallback<Athlete>() {
            @Override
            public void onSuccess(Athlete athleteReturn) {
                // Tracking is stopped before leaving, so the stop analytics event is sent before
                // the activity finishes. Failures are ignored.
                if (hasFinished(athleteReturn)) {
                    stopGpsService();
                    goToAthleteDetail();
                }
            }

            @Override
            public void onFailure(String errorMsg, int errorCode) {
            }
        });
    }
    private void getRace() {
        // On success the race is stored and handed to haveRace. On failure a toast is shown.
        raceService.get(GlobalVariables.race, new DefaultCallback<Race>() {
            @Override
            public void onSuccess(Race raceObtained) {
                race = raceObtained;
                haveRace();
            }

            @Override
            public void onFailure(String error,int errorCode) {
                displayError();
            }
        });
    }

    private void haveRace() {
        // Pending callbacks are removed first so repeated calls (onResume, race updates) do not
        // stack duplicate loops. Each call restarts both loops, and initCount resets
        // startTracking.
        if (race != null && race.getDataRace() != null) {
            handler.removeCallbacksAndMessages(null);
            initGPSService();
            initCount();
            initMeasurements();
        }
    }

    protected void displayError() {
        if (!isDestroyed()) {
            // Posts to the UI thread, so the toast works whichever thread runs the callback.
            runOnUiThread(() -> {
                Toast.makeText(ActivityUserRacing.this, R.string.error_occurred, Toast.LENGTH_SHORT).show();
            });
        }
    }

    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

    }

    //// ----------------------- GOOGLE API CLIENT -------------- //
    private void getCurrentLocation() {
        // When this returns false, the listener is registered at once. Otherwise
        // onRequestPermissionsResult registers it if the permission result passes.
        if (!RequestPermissions.Location.requestLocationAndCalls(this))
            getCurrentLocationAux();
    }

    private void getCurrentLocationAux() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (locationManager != null) {
            if (locationListener != null) locationManager.removeUpdates(locationListener);
            // Uses the network provider with a 0 ms interval and 0 m distance. The listener only
            // sets gpsFixed, so after the first update later ones change nothing.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0f, locationListener = new LocationListener() {

                @Override
                public void onLocationChanged(Location location) {
                    gpsFixed = true;
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) { }

                @Override
                public void onProviderEnabled(String provider) { }

                @Override
                public void onProviderDisabled(String provider) { }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (RequestPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults))
            getCurrentLocationAux();
    }

    @Override
    public void onConnected(Bundle bundle) {
        getCurrentLocation();
    }

    @Override
    public void onConnectionSuspended(int i) { }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.e(ActivityUserRacing.class.toString(), "Connection failed");
    }



    @Override
    protected void onResume() {
        // On the first resume the race is usually still null, so this does nothing; the getRace
        // callback starts the loops instead.
        haveRace();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Idles the socket and stops both loops; TrackingService is not stopped here.
        socketService.idleService();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        // Destroy Voice Utils
        VoiceUtils.destroy(tts);
        if (athlete != null && athlete.getDorsal() != null) {
            // The same listener field instances passed to subscribe are passed here, so the
            // service can match them on unsubscribe.
            socketService.unsubscribeAthlete(GlobalVariables.race, athlete.getDorsal(), onAthleteSubscription);
        }
        socketService.unsubscribeRace(GlobalVariables.race, onRaceSubscription);
        super.onDestroy();
    }

    protected void stopButtonClicked() {
        onStopClicked();
    }

    /**
     * Shows a bottom sheet with two entries: position 0 leaves the race and position 1 reports
     * arrival.
     */
    private void onStopClicked() {
        // Open Bottom list with Exit option
        ArrayList<String> listData = new ArrayList<>();
        listData.add(getResources().getString(R.string.leave_race));
        listData.add(getResources().getString(R.string.i_arrived));
        BottomList bottomList = new BottomList();
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(ActivityUserRacing.this);
        bottomList.showBottomListview(bottomSheetDialog, ActivityUserRacing.this, listData, new BottomListAdapter.ItemListener() {
            @Override
            public void onItemClick(String item, int position) {
                bottomSheetDialog.cancel();
                switch (position) {
                    case 0:
                        // Leaving stops tracking and closes this screen, returning to the previous
                        // one.
                        stopGpsService();
                        bottomSheetDialog.dismiss();
                        finish();
                        break;
                    case 1:
                        bottomSheetDialog.dismiss();
                        stopGpsService();
                        // Arrival stops tracking and then opens the athlete detail screen.
                        goToAthleteDetail();
                        break;
                    case 2:
                        buttonEmergenciesClicked();
                        break;
                }
            }
        });
    }

    private void stopGpsService() {
        TrackingService.stopService(ActivityUserRacing.this);
        // The elapsed time is sent in whole seconds; for example, 95400 ms since startTracking is
        // sent as 95.
        analyticsService.eventStopGPS((int) ((System.currentTimeMillis() - startTracking) / 1000), TrackingService.getSignalsCount());
    }

    /**
     * Go to athlete detail.
     */
    private void goToAthleteDetail() {
        // Passes the athlete id with leaveRace set to false. This screen is finished so that Back
        // does not return to it.
        Intent intent = new Intent(ActivityUserRacing.this, ActivityAthleteDetail_.class);
        intent.putExtra("userId", athlete.getId());
        intent.putExtra("leaveRace", false);
        ActivityUserRacing.this.startActivity(intent);
        ActivityUserRacing.this.finish();
    }

    @Override
    public void onBackPressed() {
        // Back opens the stop sheet instead of leaving, unless the activity is already finishing.
        if (!isFinishing()) {
            onStopClicked();
        } else {
            super.onBackPressed();
        }
    }

    protected void buttonSoundClicked() {
        audio = !audio;
        if (audio) {
            // The engine is created the first time sound is enabled, and the announcement is
            // spoken right away.
            if (tts == null) initVoice();
            VoiceUtils.say(this, tts, R.string.running_advise_on);
            buttonSound.setImageResource(R.drawable.vl_ic_audio_enabled);
        } else {
            buttonSound.setImageResource(R.drawable.vl_ic_audio_disabled);
        }
    }

    /**
     * Kept as a field so the same instance can be passed to unsubscribeAthlete. The received id is
     * looked up as a dorsal.
     */
    private SocketService.OnSubscriptionListener onAthleteSubscription = athleteId -> getAthlete(athleteId);

    private SocketService.OnSubscriptionListener onRaceSubscription = s -> {
        // The cache is invalidated so getRace fetches fresh data; haveRace then restarts both
        // loops.
        raceService.invalidateAnyCache();
        getRace();
    };

}
