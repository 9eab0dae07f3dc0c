/*
 * Handles a tapped notification: reads NotificationData from the launching intent, then either
 * opens its link or works out what a race currently offers, and always ends by finishing the
 * activity. For a race it asks the Copernico service about live tracking first and calls the
 * Sportmaniacs service only when the race is not live. The combined status becomes the activity
 * result code. Both services are set through the injection setters, so injection in onCreate must
 * happen before processData runs.
 */
package com.allefen.view_commons.view;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.model.notification.NotificationData;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_sportmaniacs.model.race.RaceResponse;
import com.allefen.view_commons.R;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.converter.NotificationConverter;
import com.allefen.view_commons.ioc.components.InjectableCopernicoRaceService;
import com.allefen.view_commons.ioc.components.InjectableSportmaniacsRaceService;
import com.allefen.view_commons.utils.LinkUtils;

public class NotificationActivity extends AppCompatActivity implements InjectableCopernicoRaceService, InjectableSportmaniacsRaceService {

    public static final int STATUS_ERROR           = 0;
    public static final int STATUS_LIVE            = 1;
    public static final int STATUS_RANKINGS        = 2;
    public static final int STATUS_RACE_INFO       = 3;
    public static final int STATUS_LIVE_FINISHED   = 4;

    private RaceService                         copRaceService;
    private com.allefen.core_sportmaniacs.service.race.RaceService smRaceService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vc_activity_notification);
        // Fills copRaceService and smRaceService through the setters below; without this the race
        // checks would call null services.
        ViewCommonsApp.getInstance().getAppComponent().inject(this);
        // Any exception while reading the intent or starting processData closes the activity with
        // no result set.
        try {
            processData(NotificationConverter.getNotificationData(getIntent()));
        } catch (Exception e1) {
            finish();
        }
    }

    private void processData(NotificationData notificationData) {
        // Link notifications finish right after trying to open the URL, even when opening it
        // throws.
        if ("link".equals(notificationData.getType())) {
            try {
                LinkUtils.openUrl(this, notificationData.getUrl());
            } catch (Exception e) {
                e.printStackTrace();
            }
            finish();
        } else if (notificationData.getRace() != null) {
            // Returns at once; the activity stays open until the asynchronous checks deliver a
            // status.
            isRaceAvailable(notificationData.getRace(), new UnifiedDefaultCallback<Integer>() {
                @Override
                public void onResult(boolean isSuccess, Integer result, String errorMessage, int errorCode) {
                    // The result code is the status chosen in isRaceAvailable, returned with the
                    // original intent.
                    setResult(result, getIntent());
                    _finish();
                }
            });
        } else {
            finish();
        }
    }

    /**
     * Posts finish to the UI thread, whichever thread delivers the service callback.
     */
    protected void _finish() {
        final NotificationActivity thisActivity = this;
        runOnUiThread(thisActivity::finish);
    }

    private void isRaceAvailable(final String race, final DefaultCallback<Integer> callback) {
        isRaceAvailableForLive(race, new UnifiedDefaultCallback<Integer>() {
            @Override
            public void onResult(boolean isSuccess, final Integer liveStatus, String errorMessage, int errorCode) {
                // A running live race settles the result without querying rankings.
                if (liveStatus == STATUS_LIVE) {
                    callback.onSuccess(STATUS_LIVE);
                } else {
                    isRaceAvailableForRankings(race, new UnifiedDefaultCallback<Integer>() {
                        @Override
                        public void onResult(boolean isSuccess, Integer rankingsStatus, String errorMessage, int errorCode) {
                            // Example: live reports finished (4) and rankings reports race info
                            // only (3), so the result is STATUS_LIVE (1). With rankings shown (2)
                            // the result would be 2.
                            if (rankingsStatus == STATUS_RACE_INFO && liveStatus == STATUS_LIVE_FINISHED) {
                                callback.onSuccess(STATUS_LIVE);
                            } else {
                                callback.onSuccess(rankingsStatus);
                            }
                        }
                    });
                }
            }
        });
    }

    private void isRaceAvailableForLive(String raceId, final DefaultCallback<Integer> callback) {
        copRaceService.get(raceId, new UnifiedDefaultCallback<Race>() {
            @Override
            public void onResult(boolean isSuccess, Race race, String errorMessage, int errorCode) {
                // A failed call, a missing race or data that fails hasValidData all count as no
                // live tracking.
                if (!isSuccess || race == null || !race.hasValidData()) {
                    callback.onSuccess(STATUS_ERROR);     // No live available
                } else if (Boolean.TRUE.equals(race.getDataRace().getFinished())) {
                    callback.onSuccess(STATUS_LIVE_FINISHED);    // Live available but finished
                } else {
                    callback.onSuccess(STATUS_LIVE);    // Live available
                }
            }
        });
    }

    private void isRaceAvailableForRankings(String raceId, final DefaultCallback<Integer> callback) {
        // The race is requested in the language from the display_language string resource.
        smRaceService.getRace(raceId, getString(R.string.display_language), new UnifiedDefaultCallback<RaceResponse>() {
            @Override
            public void onResult(boolean isSuccess, RaceResponse raceResponse, String errorMessage, int errorCode) {
                // Failure, a response that is not ok, or missing data or events all map to
                // STATUS_ERROR.
                if (!isSuccess || raceResponse == null || !raceResponse.isOk()
                        || raceResponse.getData() == null || raceResponse.getData().getEvents() == null) {
                    callback.onSuccess(STATUS_ERROR);     // No rankings available
                } else if (raceResponse.getData().getShowRankings()) {
                    callback.onSuccess(STATUS_RANKINGS);    // Rankings available
                } else {
                    callback.onSuccess(STATUS_RACE_INFO);    // Only race info available
                }
            }
        });
    }

    @Override
    public void setCopernicoRaceService(RaceService raceService) {
        this.copRaceService = raceService;
    }

    @Override
    public void setSportmaniacsRaceService(com.allefen.core_sportmaniacs.service.race.RaceService raceService) {
        this.smRaceService = raceService;
    }
}
