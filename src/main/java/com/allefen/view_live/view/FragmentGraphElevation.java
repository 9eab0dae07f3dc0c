/*
 * Loads the current race, draws its elevation profile and moves a marker along it for each
 * followed athlete who is running in the selected event. getElevations starts the chain: it
 * injects the services, fetches the race, then calls getFollowing and starts a five-second refresh
 * timer. getFollowing filters the subscription into followingAthletes and athletesInRace and
 * subscribes each in-race athlete on the socket. Both the first fetch and each socket push go
 * through getAthlete, which refreshes the stored athlete and asks the map service for a new marker
 * position. mRace and athletesInRace are shared by network callbacks, the timer thread and the UI
 * thread. onPause stops the timer and onDestroy unsubscribes.
 */
package com.allefen.view_live.view;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.datastore.dao.api.model.SubscriptionResponse;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.model.Athlete;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.DataRace;
import com.allefen.core_copernico.model.Event;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.map.IMapService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.socket.SocketService;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.view_live.R;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.util.GlobalVariables;
import com.allefen.view_live.view.widgets.ElevationCustomView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

public class FragmentGraphElevation extends Fragment {

    @Inject
    protected SocketService socketService;

    @Inject
    protected IMapService mapService;

    @Inject
    AthleteService athleteService;

    @Inject
    RaceService raceService;

    @Inject
    SubscriptionService subscriptionService;

    @Inject
    CopernicoPrefs_ myPrefs;

    protected ElevationCustomView elevationGraph;
    private DataRace mRace;
    private ArrayList<DataAthlete> followingAthletes;
    private ArrayList<DataAthlete> athletesInRace;
    private Timer timerAthletes;

    /**
     * The same listener instance is passed to both subscribeAthlete and unsubscribeAthlete, so the
     * unsubscribe call names the exact object that was subscribed.
     */
    private SocketService.OnSubscriptionListener onAthleteSubscription = response -> getAthlete(response);

    /**
     * Fetches the athlete once right away, so the marker can be placed before the first socket
     * update arrives.
     */
    private void subscribeSocketAthleteId(String idAthlete) {
        getAthlete(idAthlete);
        this.socketService.subscribeAthlete(GlobalVariables.race, idAthlete, onAthleteSubscription);
    }

    /**
     * Callers pass followingAthletes. athletesInRace, the list that was subscribed, only ever
     * holds athletes that were also added to followingAthletes, so this covers every subscription.
     * Null entries are skipped.
     */
    protected void unsubscribeAthletes(ArrayList<DataAthlete> followingAthletes) {
        if (followingAthletes != null) {
            for (DataAthlete athlete : followingAthletes) {
                if (athlete != null) {
                    this.socketService.unsubscribeAthlete(GlobalVariables.race, String.valueOf(athlete.getId()), onAthleteSubscription);
                }
            }
        }
    }

    private void getAthlete(String idAthlete) {
        this.athleteService.getAthlete(GlobalVariables.race, idAthlete, new DefaultCallback<Athlete>() {
            @Override
            public void onSuccess(Athlete response) {
                // Results that arrive while the fragment is hidden are dropped. Otherwise the
                // first entry with a matching id is replaced by the fresh data, and failures are
                // ignored.
                if (isVisible()) {
                    for (int i = 0; i < athletesInRace.size(); i++) {
                        if (athletesInRace.get(i).getId().equals(response.getData().getId())) {
                            athletesInRace.set(i, response.getData());
                            break;
                        }
                    }
                    if (getActivity() != null)
                        getActivity().runOnUiThread(() -> updateHighLightAthlete(response.getData()));
                }
            }

            @Override
            public void onFailure(String message, int codeResponse) { }
        });
    }

    /**
     * The map service reports the athlete's distance along the event, and that distance is capped
     * at the event length. For example, 43.0 reported on a 42.195 event becomes 42.195, so the
     * marker sits at the end of the profile.
     */
    private void updateHighLightAthlete(DataAthlete athlete) {
        if (athlete != null && getActivity() != null) {
            this.mapService.getCurrentDistanceOfAthleteFollowed(athlete.getId(), GlobalVariables.event, new DefaultCallback<Double>() {
                @Override
                public void onSuccess(Double response) {
                    final Activity activity = getActivity();
                    if (elevationGraph != null && activity != null) {
                        Double distance = response;
                        if (response != null && response > mRace.getEvents().get(GlobalVariables.posEvent).getDistance())
                            distance = mRace.getEvents().get(GlobalVariables.posEvent).getDistance();
                        final Double finalDistance = distance;
                        activity.runOnUiThread(() -> {
                            // The marker is shown only if the event enables markers, the status is
                            // exactly "running" (this check is case-sensitive) and a distance
                            // exists. With no distance, getChartPositionOf returns -1.
                            if (elevationGraph != null)
                                elevationGraph.updateAthletePosition(athlete.getId(), getChartPositionOf(finalDistance), mRace.getEvents().get(GlobalVariables.posEvent).getShowMarkers() && "running".equals(athlete.getStatus()) && finalDistance != null);
                        });
                    }
                }

                @Override
                public void onFailure(String message, int codeResponse) {
                    Log.e(FragmentGraphElevation.class.toString(), "Error setting athlete distance");
                }
            });
        }
    }

    /**
     * Any earlier timer is cancelled first so that two timers never refresh at once. The task runs
     * immediately and then every 5000 ms on the Timer thread, and it switches to the UI thread to
     * touch the views. Exceptions during a refresh are swallowed.
     */
    private void simulateMovementAthlete() {
        if (timerAthletes != null)
            timerAthletes.cancel();
        timerAthletes = new Timer("FragmentGraphElevation::Timer");
        timerAthletes.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (isVisible())
                    getActivity().runOnUiThread(() -> {
                        try {
                            if (getActivity() != null && !getActivity().isDestroyed()) {
                                for (DataAthlete athlete : athletesInRace) {
                                    updateHighLightAthlete(athlete);
                                }
                                elevationGraph.invalidate();
                            }
                        } catch (Exception ignored) { }
                    });
            }
        }, 0, 5000);
    }

    /**
     * Injection must run first, because every service field used below is null until it does. The
     * primary colour is applied only if elevationGraph is already assigned and the colour is
     * non-empty.
     */
    void getElevations() {
        (ViewLiveApp.getInstance().getAppComponent()).inject(this);
        if (elevationGraph != null && GlobalVariables.appAssets != null && !StringUtils.isEmpty(GlobalVariables.appAssets.getPrimaryColor())) {
            this.elevationGraph.setGraphColor(GlobalVariables.appAssets.getPrimaryColor());
        }
        raceService.get(GlobalVariables.race, new DefaultCallback<Race>() {
            @Override
            public void onSuccess(Race response) {
                // A null or invalid race, or a destroyed activity, goes to onFailure, which shows
                // a toast.
                if (response != null && response.hasValidData() && getActivity() != null && !getActivity().isDestroyed()) {
                    mRace = response.getDataRace();
                    // Both lists are reset to empty before the calls that iterate over them, so
                    // those loops never meet null.
                    followingAthletes = new ArrayList<>();
                    athletesInRace = new ArrayList<>();
                    if (getActivity() != null && !isDetached()) {
                        getActivity().runOnUiThread(() -> {
                            if (elevationGraph != null && !isDetached()) {
                                elevationGraph.setRaceAndEvent(response, GlobalVariables.posEvent);
                            }
                        });
                    }
                    // These run only after mRace is set, because both read the current event's
                    // distance from it.
                    getFollowing();
                    simulateMovementAthlete();
                } else
                    onFailure(null, 0);
            }

            @Override
            public void onFailure(String message, int codeResponse) {
                if (getActivity() != null)
                    getActivity().runOnUiThread(() -> {
                        if (getActivity() != null)
                            Toast.makeText(getContext(), R.string.error_occurred, Toast.LENGTH_SHORT).show();
                    });
            }
        });
    }

    private void getFollowing() {
        // The subscription id is read from the stored preferences.
        subscriptionService.getSubscription(GlobalVariables.race, GlobalVariables.event, myPrefs.subscriptionId().get(), new DefaultCallback<SubscriptionResponse>() {
            @Override
            public void onSuccess(SubscriptionResponse response) {
                try {
                    if (isVisible()) {
                        // createArrayFollowingAthletesRunning also replaces athletesInRace, so the
                        // loop below subscribes only the filtered athletes.
                        followingAthletes = createArrayFollowingAthletesRunning(response.getData());
                        for (int i = 0; i < athletesInRace.size(); i++) {
                            subscribeSocketAthleteId(String.valueOf(athletesInRace.get(i).getId()));
                        }
                        if (getActivity() != null)
                            getActivity().runOnUiThread(() -> {
                                if (getContext() != null)
                                    try {
                                        elevationGraph.setAthleteInfo(followingAthletes, athleteService, R.layout.vl_marker_athlete);
                                    } catch (Exception ignored) { }
                            });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // On failure the list is empty, so onDestroy unsubscribes no one.
            @Override
            public void onFailure(String message, int codeResponse) {
                followingAthletes = new ArrayList<>();
            }
        });
    }

    /**
     * Keeps only athletes whose lower-cased status is "running" and whose event equals
     * GlobalVariables.event. Those athletes go into the returned list. They are also added to
     * athletesInRace, but only when the event distance is positive, which keeps the division in
     * getChartPositionOf away from zero.
     */
    private ArrayList<DataAthlete> createArrayFollowingAthletesRunning(ArrayList<DataAthlete> list) {
        ArrayList<DataAthlete> followingAthletes = new ArrayList<>();
        this.athletesInRace = new ArrayList<>();
        if (list != null) {
            for (DataAthlete athlete : list) {
                if (("running".equals(athlete.getStatus().toLowerCase())) && athlete.getEvent().equals(GlobalVariables.event)) {
                    if (0.0 < mRace.getEvents().get(GlobalVariables.posEvent).getDistance())
                        this.athletesInRace.add(athlete);
                    followingAthletes.add(athlete);
                }
            }
        }
        return followingAthletes;
    }

    /**
     * Any exception from invalidating the graph is logged rather than rethrown.
     */
    protected void invalidateGraph() {
        try {
            elevationGraph.invalidate();
        } catch (Exception e) {
            Log.e(getClass().toString(), "Error invalidating graph");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Converts a distance into an index into the elevation samples by way of a whole percentage.
     * Example: a distance of 10 on a 40 event rounds to 25 percent, and with 400 samples, 4.0 × 25
     * gives index 100. Because of the rounding, positions move in steps of one percent of the
     * samples.
     */
    private int getChartPositionOf(Double distance) {
        if (distance != null) {
            int positionPercentage = (int) Math.round((distance * 100.0) / mRace.getEvents().get(GlobalVariables.posEvent).getDistance());
            return Math.round((mRace.getEvents().get(GlobalVariables.posEvent).getMap().getElevations().size() / 100f) * positionPercentage);
        }
        return -1;
    }

    /**
     * Cancelling the timer stops the periodic refresh. onResume does not restart it; only a new
     * getElevations call does.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (this.timerAthletes != null) {
            this.timerAthletes.cancel();
            this.timerAthletes.purge();
        }
    }

    @Override
    public void onDestroy() {
        // Unsubscribing happens before super.onDestroy, while the injected socketService is still
        // available to make the calls.
        unsubscribeAthletes(this.followingAthletes);
        super.onDestroy();
    }
}
