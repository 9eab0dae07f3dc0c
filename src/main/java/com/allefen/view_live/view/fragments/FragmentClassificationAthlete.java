/*
 * Shows one athlete's live classification as a table, switched between split times, gun rankings,
 * net rankings and, once cards arrive, info cards. Data loads in a fixed chain: getRace picks the
 * selected event, getAthlete fetches the athlete and settles the event, getIntervals loads the
 * event's intervals and computes predicted times, and getRanking fetches rankings, subscribes to
 * the athlete's socket and draws the tab in mPosition. Each socket notification re-runs getRanking
 * on the UI thread, so the table is rebuilt from fresh data. The callbacks share race, mAthlete,
 * intervals, eventSelected, eventSelectedPos, calculatedTimes and mRanking, which later steps read
 * without reloading.
 */
package com.allefen.view_live.view.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.DateUtil;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.handler.athleteLocation.AthleteLocationHandler;
import com.allefen.core_copernico.handler.athleteLocation.IAthleteLocationHandler;
import com.allefen.core_copernico.model.Athlete;
import com.allefen.core_copernico.model.AthleteCard;
import com.allefen.core_copernico.model.AthleteCardResponse;
import com.allefen.core_copernico.model.AthleteDistance;
import com.allefen.core_copernico.model.AthleteEvent;
import com.allefen.core_copernico.model.Event;
import com.allefen.core_copernico.model.Interval;
import com.allefen.core_copernico.model.Predictive;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.model.Ranking;
import com.allefen.core_copernico.model.Split;
import com.allefen.core_copernico.model.Time;
import com.allefen.core_copernico.model.Wave;
import com.allefen.core_copernico.service.athlete.AthleteLocationService;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.socket.SocketService;
import com.allefen.core_proxy.model.race.CVActionBinding;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableAppService;
import com.allefen.view_commons.ioc.components.InjectableAppUserService;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.translator.Translator;
import com.allefen.view_commons.view.ActivityActionBinding_;
import com.allefen.view_commons.view.ActivityVideoPlayer_;
import com.allefen.view_commons.view.widget.SwitchMultiButton;
import com.allefen.view_live.R;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.adapter.BottomList;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.util.Constants;
import com.allefen.view_live.util.DistanceUtils;
import com.allefen.view_live.util.GlobalVariables;
import com.allefen.view_live.util.ScaleSizeUtil;
import com.allefen.view_live.util.TimesUtil;
import com.allefen.view_live.view.ActivityAthleteDetail;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

@EFragment
public class FragmentClassificationAthlete extends Fragment implements InjectableAppUserService, InjectableAppService {

    /**
     * Services are injected in init from the app components, so they are null before init has run.
     */
    @Inject
    protected RaceService raceService;
    @Inject
    protected AnalyticsService analyticsService;
    @Inject
    protected SocketService socketService;
    @Inject
    protected AthleteService athleteService;
    @Inject
    protected AthleteLocationService athleteLocationService;

    /**
     * Built in init over two injected services; getAverageSpeed reads it, so every time estimate
     * needs init to have run first.
     */
    protected IAthleteLocationHandler locationHandler;

    /**
     * Athlete identifier passed in as a fragment argument; every athlete request, the socket
     * subscription and the unsubscription in onDestroy use it.
     */
    @FragmentArg
    protected String id;

    /**
     * Tab positions map to content: 0 split times, 1 rankings, 2 net rankings, 3 info cards.
     */
    @ViewById(R.id.switchTable)
    protected SwitchMultiButton switchTable;
    /**
     * Every render clears this table and refills it, and the parity of its child count decides
     * which rows get the striped background.
     */
    @ViewById(R.id.tableList)
    protected TableLayout table;
    /**
     * Event selector label; populateEventSelector shows it only when the athlete is registered in
     * more than one event.
     */
    @ViewById(R.id.txtEvent)
    protected TextView eventComboBox;
    @ViewById(R.id.tableRowTitles)
    protected TableRow tableRowTitles;

    /**
     * Ranking per interval name, replaced on each successful getRanking; while it is still null,
     * tab switches are ignored.
     */
    private HashMap<String, Ranking> mRanking;
    private AppUserService appUserService;
    private AppService appService;
    /**
     * Fetched once and then reused by later getAthlete calls; cleared only when a fetch returns no
     * usable data.
     */
    private Athlete mAthlete;
    /**
     * Intervals of the selected event, replaced in getIntervals; all three timing and ranking
     * renderers iterate it.
     */
    private ArrayList<Interval> intervals;
    private Race race;
    /**
     * Name of the selected event; every interval and ranking request sends it, after
     * fixEventSelected has matched it against the athlete's events.
     */
    protected String eventSelected = null;
    /**
     * Request code for the action-binding activity started before a video replay;
     * onRequestActionBindingVideoRep handles its result.
     */
    protected static final int REQUEST_CODE_ACTION_BINDING_VIDEOREP = 158;
    /**
     * Index of eventSelected in the race's event list; fixEventSelectedPos resets it to 0 when no
     * event matches.
     */
    private int eventSelectedPos;
    /**
     * Last tab chosen; getRanking redraws this tab after every reload, including socket-driven
     * ones.
     */
    private int mPosition;
    /**
     * True when the selected event's type is "stages"; the second time column then shows the
     * partial time from the athlete's time record instead of the net time.
     */
    private boolean showPartialTime = false;
    /**
     * Predicted time per interval name, rebuilt by calculateEstimatedTimes; an interval missing
     * from the map has no estimate, and getEstimatedTime returns 0 for it.
     */
    private LinkedHashMap<String, Long> calculatedTimes;

    /**
     * Both app components must inject before the location handler is built, because that handler
     * takes two injected services.
     */
    @AfterViews
    protected void init() {
        ViewLiveApp.getInstance().getAppComponent().inject(this);
        ViewCommonsApp.getInstance().getAppComponent().inject(this);

        locationHandler = new AthleteLocationHandler(athleteLocationService, athleteService);

        // The listener does nothing until the first ranking arrives. Tab 3 renders athleteCards,
        // which may still be null, and an empty table results. Tab 2 sends no analytics event.
        switchTable.setOnSwitchListener((position, s) -> {
            if (mRanking != null) {
                mPosition = position;
                if (mPosition == 0) {
                    setTimesOfAthlete(mRanking);
                    analyticsService.eventAthleteTiming();
                } else if (mPosition == 1) {
                    setRankingsOfAthlete(mRanking);
                    analyticsService.eventAthleteRanking();
                } else if (position == 2) {
                    setNetRankingsOfAthlete(mRanking);
                } else if (position == 3) {
                    setCardsOfAthlete(athleteCards);
                    analyticsService.eventAthleteMoveInfo();
                }
            }
        });

        // Starts with the basic tab labels; populateSwitchWithCards swaps in the extended set once
        // at least one card has loaded.
        if (switchTable != null && !isDetached()) {
            switchTable.setTabTexts(getResources().getStringArray(R.array.classification_tabs));
        }
        // Starts the load chain race, athlete, intervals, ranking.
        getRace();
    }

    /**
     * Set by getCards after translation; stays null until the card request succeeds.
     */
    private ArrayList<AthleteCard> athleteCards = null;

    /**
     * Clears the table, then adds one row per card with no header row; a null list leaves the
     * table empty.
     */
    protected void setCardsOfAthlete(ArrayList<AthleteCard> athleteCards) {
        resetTable();
        if (athleteCards != null) {
            for (AthleteCard athleteCard : athleteCards) {
                addAthleteCard(athleteCard);
            }
        }
    }

    private void addAthleteCard(AthleteCard athleteCard) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating with the table as parent gives the row correct layout params, while passing
        // false leaves the attaching to addView below.
        View view = inflater.inflate(R.layout.vl_item_athlete_card, table, false);

        ((TextView) view.findViewById(R.id.textViewKey)).setText(athleteCard.getKey().getLiteral());
        ((TextView) view.findViewById(R.id.textViewValue)).setText(athleteCard.getValue().getLiteral());

        // The count is checked before adding, so rows at odd indices are shaded: with one card
        // already shown, the second card is shaded.
        if (table.getChildCount() % 2 != 0) {
            view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white_four));
        }
        table.addView(view);
    }

    /**
     * The socket callback may arrive off the UI thread, so the ranking reload is posted to it;
     * nothing happens once the fragment has no activity.
     */
    private SocketService.OnSubscriptionListener onAthleteSubscription = s -> {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> getRanking());
        }
    };

    private void subscribeAthleteSocket() {
        // Runs after every successful ranking load, using the global race slug and this athlete's
        // id with the same listener instance that onDestroy removes.
        socketService.subscribeAthlete(GlobalVariables.race, id, onAthleteSubscription);
    }

    /**
     * Lets the host learn the new event index when the user picks another event in the selector.
     */
    public interface OnEventChangedListener {
        void onEventChanged(int pos);
    }

    private OnEventChangedListener onEventChangedListener;

    public void setOnEventChangedListener(OnEventChangedListener onEventChangedListener) {
        this.onEventChangedListener = onEventChangedListener;
    }

    /**
     * Posts to the UI thread because service callbacks may run on another thread, and returns if
     * the fragment has been detached by then. It draws a header followed by one row per interval,
     * and intervals without a ranking show dashes.
     */
    private void setRankingsOfAthlete(final HashMap<String, Ranking> ranking) {
        if (getActivity() == null)
            return;

        getActivity().runOnUiThread(() -> {
            if (isDetached()) {
                return;
            }
            resetTable();
            setHeaderTableRanking();
            for (Interval i : intervals) {
                setRanking(ranking.get(i.getName()), i.getName(), false);
            }
        });
    }

    /**
     * Same flow as setRankingsOfAthlete, but with the net header and the net position fields.
     */
    private void setNetRankingsOfAthlete(final HashMap<String, Ranking> ranking) {
        if (getActivity() == null)
            return;

        getActivity().runOnUiThread(() -> {
            if (isDetached()) {
                return;
            }
            resetTable();
            setHeaderTableRankingNet();
            for (Interval i : intervals) {
                setRanking(ranking.get(i.getName()), i.getName(), true);
            }
        });
    }

    /**
     * First link of the chain. A valid race either picks its first event when none is selected, or
     * recomputes the index of the event already selected. It then moves on to getAthlete.
     */
    protected void getRace() {
        showLoading();
        raceService.get(GlobalVariables.race, new DefaultCallback<Race>() {
            @Override
            public void onSuccess(Race object) {
                if (object != null && object.hasValidData()) {
                    race = object;

                    if (StringUtils.isEmpty(eventSelected)) {
                        eventSelectedPos = 0;
                        // With no events, eventSelected stays empty while eventSelectedPos stays
                        // 0.
                        if (race.getDataRace() != null && race.getDataRace().getEvents() != null && race.getDataRace().getEvents().size() > 0) {
                            eventSelected = race.getDataRace().getEvents().get(0).getName();
                        }
                    } else {
                        fixEventSelectedPos();
                    }

                    hideLoading();
                    getAthlete();
                } else {
                    // Invalid race data goes through the same failure path, which only hides the
                    // loader, so the chain stops here.
                    onFailure(null, 0);
                }
            }

            @Override
            public void onFailure(String msg, int statusCode) {
                hideLoading();
            }
        });
    }

    /**
     * Acts only when the host is ActivityAthleteDetail; the cast runs again inside the posted
     * block and any exception is swallowed so a changed host cannot crash the fragment.
     */
    private void showLoading() {
        if (getActivity() != null && getActivity() instanceof ActivityAthleteDetail) {
            getActivity().runOnUiThread(() -> {
                try {
                    ((ActivityAthleteDetail) getActivity()).showLoading();
                } catch (Exception ex) {
                }
            });
        }
    }

    private void hideLoading() {
        if (getActivity() != null && getActivity() instanceof ActivityAthleteDetail) {
            getActivity().runOnUiThread(() -> {
                try {
                    ((ActivityAthleteDetail) getActivity()).hideLoading();
                } catch (Exception ex) {
                }
            });
        }
    }

    /**
     * Forces eventSelected onto an event the athlete is registered in. A single event always wins;
     * with several, the current one is kept if present, otherwise the first is used. For example,
     * with events 10K and 21K and "Marathon" selected, it becomes 10K. A null event list leaves
     * the value unchanged. Needs mAthlete and its data to be non-null.
     */
    private void fixEventSelected() {
        if (mAthlete.getData().getEvents() != null && mAthlete.getData().getEvents().size() == 1) {
            if (mAthlete.getData().getEvents().get(0).getEvent() != null) {
                this.eventSelected = mAthlete.getData().getEvents().get(0).getEvent();
                fixEventSelectedPos();
            }
        } else if (mAthlete.getData().getEvents() != null && mAthlete.getData().getEvents().size() > 1) {
            boolean itExists = false;
            for (int i = 0; i < mAthlete.getData().getEvents().size(); i++) {
                if (StringUtils.isEqual(this.eventSelected, mAthlete.getData().getEvents().get(i).getEvent())) {
                    itExists = true;
                    break;
                }
            }
            if (itExists == false) {
                this.eventSelected = mAthlete.getData().getEvents().get(0).getEvent();
            }
        }

        // Mirrors the chosen event into the host activity's athlete_type title, if that view
        // exists.
        if (getActivity() != null) {
            TextView txtEventInTitle = getActivity().findViewById(R.id.athlete_type);
            if (txtEventInTitle != null) {
                txtEventInTitle.setText(this.eventSelected);
            }
        }
    }

    /**
     * Normalizes the event first so the request matches the athlete. On success it computes the
     * estimates before getRanking, so predicted times are ready when the times table draws.
     */
    void getIntervals() {
        showLoading();
        fixEventSelected();

        raceService.getIntervals(GlobalVariables.race, this.eventSelected, new DefaultCallback<ArrayList<Interval>>() {
            @Override
            public void onSuccess(ArrayList<Interval> objects) {
                intervals = objects;
                calculateEstimatedTimes();
                hideLoading();
                getRanking();
            }

            @Override
            public void onFailure(String msg, int statusCode) {
                hideLoading();
            }
        });
    }

    /**
     * Lookup order: the athlete's own predictive value for the interval name, then the event's
     * predictive mid value, and finally the leader average, or 0 when there is no leader. Any
     * exception during the first two lookups falls through to the leader fallback.
     */
    private double getPredictiveByInterval(Event event, Interval interval) {
        try {
            if (mAthlete.getData().getPredictive() != null && mAthlete.getData().getPredictive().containsKey(interval.getName())) {
                return mAthlete.getData().getPredictive().get(interval.getName());
            } else if (event != null && event.getPredictive() != null && event.getPredictive().containsKey(interval.getName())) {
                return event.getPredictive().get(interval.getName()).getMid();
            }
        } catch (Exception e) {
        }

        if (mAthlete.getData().getLeader() == null) {
            return 0;
        } else {
            return mAthlete.getData().getLeader().getAverage();
        }
    }

    /**
     * Predicts the time for the stretch between the previous split and this one as distance
     * divided by average speed, times 1000. For example, 5000 over 4 gives 1,250,000. A null
     * previous split measures from distance 0, and any exception yields 0.
     */
    private long calculateEstimatedTimeOfSplit(Split split, Split previousSplit) {
        try {
            double distance = split.getDistance() - (previousSplit == null ? 0 : previousSplit.getDistance());
            String fromSplit = previousSplit == null ? null : previousSplit.getName();
            // The speed is looked up for the segment that starts at the previous split's name, or
            // null for the first kept split.
            double average = getAverageSpeed(fromSplit);

            return (long) ((((distance * 1.0d) / average) * 1000));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Unboxes null as 0 so sums and comparisons never fail on missing entries.
     */
    private long longNotNull(Long l) {
        if (l == null) {
            return 0;
        } else {
            return l;
        }
    }

    /**
     * Sums the per-split estimates of this interval's splits found in the map, adds the start time
     * and tracks the furthest split distance. For example, splits estimated at 600000 and 900000
     * with start 1000 give 1501000. It returns -1 when the athlete's distance is already past the
     * furthest split, which the caller treats as no estimate; an interval without splits has
     * furthest distance 0.
     */
    private long calculateEstimatedTimeOfInterval(Event event, Interval interval, Map<String, Long> estimatedTimePerSplit, long startedTime) {
        long estimatedTimeSplits = 0;
        double biggestDistance = 0;
        if (interval != null && interval.getSplits() != null) {
            for (Split split : interval.getSplits()) {
                if (estimatedTimePerSplit.containsKey(split.getName())) {
                    estimatedTimeSplits += longNotNull(estimatedTimePerSplit.get(split.getName()));
                }
                if (split.getDistance() > biggestDistance) {
                    biggestDistance = split.getDistance();
                }
            }
        }
        long startTime = startedTime;
        long timeToAdd = estimatedTimeSplits;
        long estimatedTime = timeToAdd + startTime;
        if (mAthlete.getData().getDistance() > biggestDistance) {
            return -1;
        }
        return estimatedTime;
    }

    /**
     * The start time comes from the wave named like the athlete's event that has a non-empty time,
     * parsed as a long; it is 0 when none matches.
     */
    private long getAthleteStartedTime(Event event) {
        if (event != null && event.getWaves() != null) {
            for (final Wave wave : event.getWaves()) {
                if (StringUtils.isEqual(wave.getName(), mAthlete.getData().getEvent())
                        && !StringUtils.isEmpty(wave.getTime())
                ) {
                    return Long.parseLong(wave.getTime());
                }
            }
        }
        return 0;
    }

    /**
     * Walks the event's splits in order and skips those the athlete's distance has already passed.
     * The split equal to last_split_seen uses the leader raw time minus the start time; the others
     * are estimated from the distance since the previous kept split. lastSplit tracks kept splits
     * only, so the first kept split is measured from distance 0.
     */
    private Map<String, Long> calculateEstimatedTimePerSplit(long startedTime, Event event) {
        Map<String, Long> estimatedTimePerSplit = new LinkedHashMap<>();

        if (event != null && event.getSplits() != null) {
            Split lastSplit = null;
            for (Split split : event.getSplits()) {
                if (split.getDistance() < mAthlete.getData().getDistance()) {
                    continue;
                }

                long estimatedTime = 0;
                if (!StringUtils.isEmpty(mAthlete.getData().getLast_split_seen()) && StringUtils.isEqual(mAthlete.getData().getLast_split_seen(), split.getName()) && mAthlete.getData().getLeader() != null) {
                    // 2. if is the split where the athlete is, it uses its partial time to be added in the summatory of estimated times per split
                    estimatedTime = mAthlete.getData().getLeader().getRawTime() - startedTime;
                } else {
                    // 2. if is not the split where the athlete is, but this split is "after", it is estimated from the distance and the average speed
                    estimatedTime = calculateEstimatedTimeOfSplit(split, lastSplit);
                }
                estimatedTimePerSplit.put(split.getName(), estimatedTime);
                // Logs each split estimate at error level under tag ESTIMATE.
                Log.e("ESTIMATE", split.getName() + "," + estimatedTime);
                lastSplit = split;
            }
        }

        return estimatedTimePerSplit;
    }

    /**
     * Resets the map first so estimates from a previous event disappear. It leaves the map empty
     * when the race or event index is missing, or when the athlete's status is not "running".
     */
    private void calculateEstimatedTimes() {
        calculatedTimes = new LinkedHashMap<>();

        if (race == null || !race.hasValidData() || race.getDataRace().getEvents() == null || race.getDataRace().getEvents().size() <= eventSelectedPos) {
            return;
        }
        Event event = race.getDataRace().getEvents().get(eventSelectedPos);

        // 1. first it needs to add the estimated time of the splits
        long startedTime = getAthleteStartedTime(event);
        // Per-split estimates are computed before the status check, so they are built even when no
        // interval estimate follows.
        Map<String, Long> estimatedTimePerSplit = calculateEstimatedTimePerSplit(startedTime, event);

        // 3. and then add the estimated times of the intervals
        if (!"running".equals(mAthlete.getData().getStatus())) {
            return;
        }
        // Iterates the race event's own intervals rather than the fetched list; results are keyed
        // by interval name, which is how the renderers find them.
        for (Interval interval : event.getIntervals()) {
            long estimatedTime = calculateEstimatedTimeOfInterval(event, interval, estimatedTimePerSplit, startedTime);
            if (estimatedTime != -1) {
                calculatedTimes.put(interval.getName(), estimatedTime);
            }
        }
    }

    /**
     * Looks up eventSelected by name in the race events and falls back to index 0. showPartialTime
     * is updated only on a match, so it otherwise keeps its previous value.
     */
    private void fixEventSelectedPos() {
        eventSelectedPos = 0;
        if (race != null && race.getDataRace() != null && race.getDataRace().getEvents() != null) {
            for (int i = 0; i < race.getDataRace().getEvents().size(); i++) {
                if (StringUtils.isEqual(race.getDataRace().getEvents().get(i).getName(), this.eventSelected)) {
                    eventSelectedPos = i;
                    showPartialTime = "stages".equals(race.getDataRace().getEvents().get(i).getType());
                    break;
                }
            }
        }
    }

    /**
     * A cached athlete only recomputes the index before continuing. A fetched athlete selects the
     * global event if the athlete is registered in it, or the athlete's own event when there is no
     * event list. It then flattens the data to that event before the next three independent calls:
     * getIntervals, which chains to the ranking, the selector, and the cards.
     */
    protected void getAthlete() {
        if (mAthlete != null) {
            fixEventSelectedPos();
            getIntervals();
            populateEventSelector();
            getCards();
        } else {
            athleteService.getAthlete(GlobalVariables.race, id, new DefaultCallback<Athlete>() {
                @Override
                public void onSuccess(Athlete athlete) {
                    mAthlete = athlete;
                    if (mAthlete != null && mAthlete.getData() != null) {
                        if (mAthlete.getData().getEvents() != null) {
                            for (AthleteEvent e : mAthlete.getData().getEvents()) {
                                if (StringUtils.isEqual(e.getEvent(), GlobalVariables.event)
                                ) {
                                    eventSelected = GlobalVariables.event;
                                    fixEventSelectedPos();
                                    break;
                                }
                            }
                        } else {
                            eventSelected = mAthlete.getData().getEvent();
                        }
                    } else {
                        // A null athlete or missing data clears the cache so the next getAthlete
                        // refetches, and the failure path hides the loader.
                        mAthlete = null;
                        onFailure(null, 0);
                        return;
                    }

                    // Flattening runs before getIntervals, so interval, ranking and estimate code
                    // reads data for the selected event.
                    mAthlete.getData().flattenEvent(eventSelected);

                    getIntervals();
                    populateEventSelector();
                    getCards();
                }

                @Override
                public void onFailure(String msg, int statusCode) {
                    hideLoading();
                }
            });
        }
    }

    /**
     * Normalizes the event, fetches the rankings, subscribes to the socket, stores the map and
     * redraws the current tab. Any position above 2 falls through to the card tab.
     */
    private void getRanking() {
        showLoading();
        fixEventSelected();

        athleteService.getRanking(GlobalVariables.race, id, this.eventSelected, new DefaultCallback<HashMap<String, Ranking>>() {
            @Override
            public void onSuccess(HashMap<String, Ranking> object) {
                hideLoading();
                subscribeAthleteSocket();

                mRanking = object;
                if (mPosition == 0) {
                    setTimesOfAthlete(mRanking);
                } else if (mPosition == 1) {
                    setRankingsOfAthlete(mRanking);
                } else if (mPosition == 2) {
                    setNetRankingsOfAthlete(mRanking);
                } else {
                    setCardsOfAthlete(athleteCards);
                }
            }

            @Override
            public void onFailure(String msg, int statusCode) {
                hideLoading();
            }
        });
    }

    /**
     * On success, translates the card literals in place and then walks the athlete's chips before
     * enabling the card tab. A failure leaves athleteCards unchanged.
     */
    private void getCards() {
        athleteService.getAthleteCard(id, GlobalVariables.race, new UnifiedDefaultCallback<AthleteCardResponse>() {
            @Override
            public void onResult(boolean success, AthleteCardResponse athleteCardResponse, String error, int statusCode) {
                if (success && athleteCardResponse.getData() != null) {
                    athleteCards = athleteCardResponse.getData();
                    fixLiteral(athleteCards);
                    // Needs mAthlete to be set, which holds because getCards is called only after
                    // the athlete is known.
                    getSumKM(mAthlete.getData().getChip(), 0, athleteCards);
                }
            }
        });
    }

    /**
     * Sends one distance request per chip, one after another, starting at pos. Both success and
     * failure advance to the next index, and the responses are not kept. For chips a and b it
     * requests a, then b, then enables the cards; a null or empty chip list enables them at once.
     */
    private void getSumKM(final List<String> chip, final int pos, final ArrayList<AthleteCard> cards) {
        if (chip != null && pos < chip.size()) {
            athleteService.getAthleteDistanceByChip(GlobalVariables.race, chip.get(pos), new UnifiedDefaultCallback<AthleteDistance>() {
                @Override
                public void onResult(boolean success, AthleteDistance distance, String error, int statusCode) {
                    getSumKM(chip, pos + 1, cards);
                }
            });
        } else {
            populateSwitchWithCards(cards);
        }
    }

    /**
     * Replaces each card's key and value with the translated ones, so the list passed in is
     * changed in place.
     */
    private void fixLiteral(final ArrayList<AthleteCard> cards) {
        if (cards != null) {
            Translator translator = new Translator();
            for (AthleteCard card : cards) {
                AthleteCard athleteCard = translator.translate(getContext(), card);
                card.setKey(athleteCard.getKey());
                card.setValue(athleteCard.getValue());
            }
        }
    }

    /**
     * Switches to the extended tab labels only when at least one card exists; otherwise the basic
     * labels stay.
     */
    protected void populateSwitchWithCards(final ArrayList<AthleteCard> cards) {
        if (cards != null && cards.size() > 0) {
            if (switchTable != null && !isDetached()) {
                switchTable.setTabTexts(getResources().getStringArray(R.array.classification_tabs_extended));
            }
        }
    }

    /**
     * The label first shows the athlete's first event and is then overwritten with eventSelected
     * if that matches one of the athlete's events.
     */
    protected void populateEventSelector() {
        if (this.eventComboBox == null) {
            return;
        }
        if (mAthlete != null && mAthlete.getData() != null && mAthlete.getData().getEvents() != null && mAthlete.getData().getEvents().size() > 1) {
            this.eventComboBox.setVisibility(View.VISIBLE);
            this.eventComboBox.setText(mAthlete.getData().getEvents().get(0).getEvent());

            for (int i = 0; i < mAthlete.getData().getEvents().size(); i++) {
                if (StringUtils.isEqual(this.eventSelected, mAthlete.getData().getEvents().get(i).getEvent())) {
                    this.eventComboBox.setText(this.eventSelected);
                }
            }
        } else {
            this.eventComboBox.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the athlete's event names and the index of the current one, or -1 when none matches,
     * for pre-selection. The picked position indexes the same athlete event list, so names and
     * entries line up. A pick flattens the data, recomputes the index, updates the label, notifies
     * the host and reloads the intervals, which chains to the ranking.
     */
    @Click(R.id.txtEvent)
    protected void eventComboBoxClicked() {
        ArrayList<String> events = new ArrayList<>();
        int selectedItem = -1;
        if (mAthlete != null && mAthlete.getData() != null && mAthlete.getData().getEvents() != null) {
            for (int i = 0; i < mAthlete.getData().getEvents().size(); i++) {
                AthleteEvent event = mAthlete.getData().getEvents().get(i);
                events.add(event.getEvent());
                if (StringUtils.isEqual(this.eventSelected, event.getEvent())) {
                    selectedItem = i;
                }
            }
        }

        BottomList bottomList = new BottomList();
        BottomSheetDialog dialog = new BottomSheetDialog(getContext(), R.style.BottomSheetDialog);
        bottomList.showBottomListview(dialog, getContext(), events, (s, position) -> {
            dialog.cancel();

            eventSelected = mAthlete.getData().getEvents().get(position).getEvent();
            mAthlete.getData().flattenEvent(eventSelected);
            fixEventSelectedPos();
            eventComboBox.setText(eventSelected);
            if (onEventChangedListener != null) {
                onEventChangedListener.onEventChanged(eventSelectedPos);
            }
            getIntervals();
        }, selectedItem);
    }

    /**
     * Unsubscribes with the same listener instance used to subscribe; exceptions are printed so
     * teardown continues.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (id != null) {
                socketService.unsubscribeAthlete(GlobalVariables.race, id, onAthleteSubscription);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the UI thread and clears the table first, so a null ranking map or a missing context
     * leaves it empty. The video column is GONE when no split of any interval has video repeat,
     * and INVISIBLE otherwise, so that rows without a video still keep the column's space.
     */
    private void setTimesOfAthlete(final HashMap<String, Ranking> ranking) {
        if (getActivity() == null)
            return;

        getActivity().runOnUiThread(() -> {
            resetTable();
            // Rechecks the activity because the fragment may have lost it between posting and
            // running.
            final Context context = getActivity() == null ? null : getContext();
            if (context != null && ranking != null) {
                int visibilityRepVideo = View.GONE;
                for (Interval interval : intervals) {
                    for (Split split : interval.getSplits()) {
                        if (Boolean.TRUE.equals(split.getVideoRepeat())) {
                            visibilityRepVideo = View.INVISIBLE;
                            break;
                        }
                    }
                }
                LayoutInflater inflater = LayoutInflater.from(context);
                setHeaderTableTimes(inflater, visibilityRepVideo);
                for (Interval interval : intervals) {
                    setTime(context, ranking.get(interval.getName()), interval, inflater, visibilityRepVideo);
                }
            }
        });
    }

    private void resetTable() {
        if (table != null) {
            table.removeAllViews();
        }
    }

    /**
     * With partial times, the second header column is relabeled to match the values that setTime
     * puts there.
     */
    private void setHeaderTableTimes(final LayoutInflater inflater, int storyboardVisibility) {
        View header = inflater.inflate(R.layout.vl_header_table_times, table, false);
        if (showPartialTime) {
            ((TextView) header.findViewById(R.id.textViewTNeto)).setText(R.string.times_t_partial);
        }
        table.addView(header);
    }

    /**
     * Skipped when the fragment has no context, so the rows that follow then have no header.
     */
    private void setHeaderTableRanking() {
        final Context context = getContext();
        if (context == null)
            return;

        LayoutInflater inflater = LayoutInflater.from(context);
        View header = inflater.inflate(R.layout.vl_header_table_ranking, table, false);
        table.addView(header);
    }

    private void setHeaderTableRankingNet() {
        final Context context = getContext();
        if (context == null)
            return;

        LayoutInflater inflater = LayoutInflater.from(context);
        View header = inflater.inflate(R.layout.vl_header_table_ranking_net, table, false);
        table.addView(header);
    }

    /**
     * Returns the race event named like the athlete's event, or the event at the global posEvent
     * index when none matches or there is no athlete.
     */
    private Event getAthleteEvent() {
        if (race == null || race.getDataRace() == null || race.getDataRace().getEvents() == null) {
            return null;
        }

        if (mAthlete != null) {
            for (Event event : race.getDataRace().getEvents()) {
                if (event.getName().equals(mAthlete.getData().getEvent())) {
                    return event;
                }
            }
        }

        return race.getDataRace().getEvents().get(GlobalVariables.posEvent);
    }

    /**
     * Last split of the interval, or null for a null or empty split list; its video flag and
     * location drive the video button.
     */
    private Split getLastSplit(Interval interval) {
        if (interval == null || interval.getSplits() == null || interval.getSplits().size() <= 0) {
            return null;
        }

        return interval.getSplits().get(interval.getSplits().size() - 1);
    }

    /**
     * Returns the split with the greatest distance in the athlete's event, keeping the earliest
     * one on ties; for distances 5, 10 and 10 it returns the first 10. Video taps compare against
     * it to tell finish-line video from other replays.
     */
    private Split getSplitMeta() {
        if (race == null) {
            return null;
        }

        Split split = null;
        for (Split s : getAthleteEvent().getSplits()) {

            if (split != null && split.getDistance() >= s.getDistance()) {
                continue;
            }
            split = s;
        }
        return split;
    }

    /**
     * Delegates to the location handler with the athlete data, or null, and the name of the split
     * where the segment starts.
     */
    private double getAverageSpeed(final String lastSplitName) {
        return locationHandler.getSpeedBasedOnSplits(mAthlete == null ? null : mAthlete.getData(), lastSplitName);
    }

    /**
     * Returns 0 both for no estimate and on error; callers treat 0 as nothing to show.
     */
    private long getEstimatedTime(Interval interval) {
        try {
            if (interval != null && calculatedTimes != null && calculatedTimes.containsKey(interval.getName())) {
                return longNotNull(calculatedTimes.get(interval.getName()));
            }
        } catch (Exception ex) {
            Log.e(FragmentClassificationAthlete.class.toString(), "getEstimatedTime", ex);
        }
        return 0;
    }

    /**
     * Layout-inflated row variant. With no ranking and the predictive marker on, an estimate
     * replaces the time cells; otherwise it shows the official time, the net time and the pace,
     * with a dash for each when there is no ranking. Its video icon goes through openVideoPlayer,
     * which checks the action binding first.
     */
    private void setTime2(final Ranking ranking, final Interval interval, final LayoutInflater inflater) {
        TableRow row = (TableRow) inflater.inflate(R.layout.vl_item_table_times, table, false);
        TextView title = row.findViewById(R.id.textViewTitle);
        title.setText(interval.getName());

        LinearLayout linearLayout = row.findViewById(R.id.linearLayoutTimes);

        if (ranking == null && race.getDataRace().getEvents().get(eventSelectedPos).getShowMarkerPredictive()) {
            TextView estimated = row.findViewById(R.id.textViewEstimated);
            estimated.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.GONE);

            long estimatedTime = getEstimatedTime(interval);
            if (estimatedTime == 0) {
                estimated.setText("");
            } else {
                estimated.setText(getString(R.string.athlete_estimated, DateUtil
                        .getTimeFromMillis(estimatedTime)));
            }
        } else {
            TextView time = row.findViewById(R.id.textViewTOficial);
            if (ranking != null) {
                time.setText(TimesUtil.convertMillisInHours(ranking.getTime()));
            } else {
                time.setText("-");
            }

            TextView t_neto = row.findViewById(R.id.textViewTNeto);
            if (ranking != null) {
                t_neto.setText(TimesUtil.convertMillisInHours(ranking.getNet()));
            } else {
                t_neto.setText("-");
            }

            TextView rithm = row.findViewById(R.id.textViewRithm);
            if (ranking != null) {
                rithm.setText(convertAverage(ranking.getAverage(), interval.getAverage()));
            } else {
                rithm.setText("-");
            }
        }


        /**
         * Video Logic
         */
        ImageView videoRepeat = row.findViewById(R.id.imageViewVideoRepeat);

        final Split lastSplit = getLastSplit(interval);
        if (ranking != null && lastSplit != null && lastSplit.getVideoRepeat() != null && lastSplit.getVideoRepeat()) {
            videoRepeat.setOnClickListener(v -> {
                Split spMeta = getSplitMeta();
                // Names are compared case-insensitively with the furthest split to choose between
                // the finish-line and the replay analytics event.
                if (interval.getName().toUpperCase().equals(spMeta.getName().toUpperCase())) {
                    analyticsService.eventAthleteTapVideoMeta();
                } else {
                    analyticsService.eventAthleteTapVideoRep();
                }

                openVideoPlayer(lastSplit, ranking);
            });
        } else {
            videoRepeat.setVisibility(View.INVISIBLE);
        }

        // Coloring here happens before the row is added, so the parity differs from setTime, which
        // colors after adding.
        setTableColors(row);

        table.addView(row, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Kept while the action-binding activity runs, so a successful result can open the same video.
     */
    private Split openVideoSplit;
    private Ranking openVideoTime;

    /**
     * Asks the app service whether "athlete_videorepetition" needs an action binding in the
     * display language. A null binding plays at once; otherwise the split and ranking are stored
     * and the binding activity starts for a result with the video request code.
     */
    private void openVideoPlayer(Split srplit, Ranking time) {
        appService.havePermission(GlobalVariables.race,
                getString(R.string.display_language),
                "athlete_videorepetition",
                new UnifiedDefaultCallback<CVActionBinding>() {
                    @Override
                    public void onResult(boolean success, CVActionBinding cvActionBinding, String error, int statusCode) {
                        if (cvActionBinding == null) {
                            openVideoPlayerAux(srplit, time);
                        } else {
                            openVideoSplit = srplit;
                            openVideoTime = time;
                            ActivityActionBinding_
                                    .intent(FragmentClassificationAthlete.this)
                                    .actionBinding(cvActionBinding)
                                    .raceSlug(GlobalVariables.race)
                                    .token(analyticsService.getToken())
                                    .actionTarget("athlete_videorepetition")
                                    .startForResult(REQUEST_CODE_ACTION_BINDING_VIDEOREP);
                        }
                    }
                });
    }

    /**
     * Plays the stored split and ranking only when the binding activity returned RESULT_OK.
     */
    protected void onRequestActionBindingVideoRep(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            openVideoPlayerAux(openVideoSplit, openVideoTime);
        }
    }

    private void openVideoPlayerAux(Split srplit, Ranking time) {
        // The video path is built from the race slug, the split's physical location, the ranking
        // id and the raw time, falling back to the official time when the raw time is null.
        final String videoURL = Constants.BASEURL.BASE + "/api/races/" + GlobalVariables.race + "/video/" + srplit.getPhysicalLocation() + "/" + time.getId() + "/" + (time.getRawTime() == null ? time.getTime() : time.getRawTime());
        // The share link uses the athlete's data id and the split location instead of the ranking.
        final String sharingURL = Constants.BASEURL.BASE_SHARING + "video/" + GlobalVariables.race + "/" + mAthlete.getData().getId() + "/" + srplit.getPhysicalLocation();

        ActivityVideoPlayer_
                .intent(FragmentClassificationAthlete.this)
                .url(videoURL)
                .shareUrl(sharingURL)
                .start();
    }

    /**
     * Returns the interval after the one with the same name in intervals, or null when it is last
     * or not found.
     */
    private Interval getNextInterval(Interval interval) {
        for (int i = 0; i < intervals.size(); i++) {
            if (StringUtils.isEqual(intervals.get(i).getName(), interval.getName())) {
                if ((i + 1) < intervals.size()) {
                    return intervals.get(i + 1);
                } else {
                    break;
                }
            }
        }
        return null;
    }

    /**
     * Steps forward through the following intervals until one has a ranking, giving true, or the
     * list ends, giving false. With intervals A, B and C and a ranking only for C, A gives true,
     * so no estimate is shown for A.
     */
    private boolean hasMoreTimeLater(Interval interval) {
        do {
            interval = getNextInterval(interval);

            if (interval == null) {
                return false;
            } else {
                final Ranking rankingNextInterval = mRanking.get(interval.getName());
                if (rankingNextInterval != null) {
                    return true;
                }
            }
        } while (true);
    }

    /**
     * Looks first in the selected athlete event's times by exact key. If that event exists but
     * lacks the key, the loop breaks and the athlete-level times are searched by key or by each
     * record's split name. Returns null when nothing matches.
     */
    private Time getTimeBySplitName(String splitName) {
        if (mAthlete.getData().getEvents() != null) {
            for (AthleteEvent e : mAthlete.getData().getEvents()) {
                if (StringUtils.isEqual(this.eventSelected, e.getEvent())) {
                    for (String k : e.getTimes().keySet()) {
                        if (StringUtils.isEqual(k, splitName)) {
                            return e.getTimes().get(k);
                        }
                    }
                    break;
                }
            }
        }
        if (mAthlete.getData().getTimes() != null) {
            for (String k : mAthlete.getData().getTimes().keySet()) {
                if (splitName.equals(k) || splitName.equals(mAthlete.getData().getTimes().get(k).getSplit())) {
                    return mAthlete.getData().getTimes().get(k);
                }
            }
        }
        return null;
    }

    /**
     * Builds a row in code: the interval name, cut to 12 characters, then either one estimate cell
     * or three time cells, and finally a 24dp round video button.
     */
    private void setTime(final Context context, final Ranking ranking, final Interval interval, final LayoutInflater inflater, int storyboardVisibility) {


        TableRow tableRow = new TableRow(context);
        tableRow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
        // 15dp horizontal and 11dp vertical padding, converted to pixels for the current screen.
        int hr = ScaleSizeUtil.convertIntToDp(15, context);
        int vr = ScaleSizeUtil.convertIntToDp(11, context);
        tableRow.setPadding(hr, vr, hr, vr);

        TextView speedView2 = new TextView(context);
        speedView2.setTextSize(14);
        speedView2.setTextColor(ContextCompat.getColor(context, android.R.color.black));
        speedView2.setTypeface(null, Typeface.BOLD);
        speedView2.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1));
        speedView2.setPadding(7, 5, 7, 5);
        speedView2.setGravity(Gravity.CENTER);
        speedView2.setMaxLines(1);
        speedView2.setEllipsize(TextUtils.TruncateAt.END);
        tableRow.addView(speedView2);
        speedView2.setText(StringUtils.maxSize(interval.getName(), 12, true));

        // Boolean.TRUE.equals treats a null predictive flag as false, unlike setTime2.
        if (ranking == null && Boolean.TRUE.equals(race.getDataRace().getEvents().get(eventSelectedPos).getShowMarkerPredictive())) {
            TextView estimated = new TextView(context);
            long estimatedTime = getEstimatedTime(interval);
            // An estimate shows only when no later interval has a time yet, the estimate is
            // nonzero and the event has not ended; otherwise a dash is shown.
            if (!hasMoreTimeLater(interval) && estimatedTime != 0
                    && !race.getDataRace().hasEnded(eventSelectedPos)) {
                estimated.setText(getString(R.string.athlete_estimated,
                        DateUtil.getTimeFromMillis(estimatedTime)));
            } else {
                estimated.setText("-");
            }
            estimated.setTextColor(getResources().getColor(R.color.grannySmith));
            estimated.setGravity(Gravity.CENTER);
            estimated.setTextSize(14);
            TableRow.LayoutParams paramsTid = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1);
            // The single estimate cell spans four table columns, so it stands in for the time
            // cells.
            paramsTid.span = 4;
            estimated.setLayoutParams(paramsTid);
            tableRow.addView(estimated);

        } else {

            // Cell 0 is the official time, cell 1 the net or partial time, cell 2 the pace.
            for (int k = 0; k < 3; k++) {
                TextView speedView = new TextView(getContext());
                if (k == 2) {

                    if (ranking != null && interval.getAverage() != null) {
                        speedView.setText(convertAverage(ranking.getAverage(), interval.getAverage()));
                    } else {
                        speedView.setText("-");
                    }
                } else if (k == 1) {
                    if (showPartialTime) {
                        if (ranking != null && ranking.getTime() != null) {
                            // The partial time is read from the athlete's record for the
                            // interval's last split and parsed as a long. A missing record or a
                            // failed parse leaves 0, which is still formatted and shown.
                            long t = 0;
                            if (interval.getSplits().size() > 0) {
                                Time time = getTimeBySplitName(interval.getSplits().get(interval.getSplits().size() - 1).getName());
                                if (time != null) {
                                    try {
                                        t = Long.parseLong(time.getTime());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            speedView.setText(TimesUtil.convertMillisInHours(t));
                        } else {
                            speedView.setText("-");
                        }
                    } else {
                        if (ranking != null && ranking.getNet() != null) {
                            speedView.setText(TimesUtil.convertMillisInHours(ranking.getNet()));
                        } else {
                            speedView.setText("-");
                        }
                    }
                } else {
                    if (ranking != null && ranking.getTime() != null) {
                        speedView.setText(TimesUtil.convertMillisInHours(ranking.getTime()));
                    } else {
                        speedView.setText("-");
                    }
                }

                speedView.setPadding(7, 5, 7, 5);
                speedView.setGravity(Gravity.CENTER);
                speedView.setTextSize(14);
                speedView.setSingleLine(true);
                speedView.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1));
                tableRow.addView(speedView);
            }
        }

        RelativeLayout relative = new RelativeLayout(context);

        // A 24dp square with weight 0, so the button does not stretch like the weighted text
        // cells.
        relative.setLayoutParams(new TableRow.LayoutParams((int) (24 * getResources().getDisplayMetrics().density), (int) (24 * getResources().getDisplayMetrics().density), 0.0f));

        relative.setBackgroundResource(R.drawable.vl_black_circle_border);

        ImageView videoRepeat2 = new ImageView(context);
        RelativeLayout.LayoutParams im = new RelativeLayout.LayoutParams((int) (16 * getResources().getDisplayMetrics().density), (int) (26 * getResources().getDisplayMetrics().density));
        // -1 is RelativeLayout.TRUE, which centers the icon in the circle.
        im.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        videoRepeat2.setLayoutParams(im);
        videoRepeat2.setImageResource(R.drawable.vl_ic_videocam_white_24dp);

        // Image tint exists only from API 21, so older devices keep the icon's own color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            videoRepeat2.setImageTintList(ColorStateList.valueOf(Color.BLACK));
        }

        relative.addView(videoRepeat2);


        final Split lastSplit = getLastSplit(interval);
        // Clickable only with a ranking and a last split flagged for video. This path opens the
        // player directly, without the action-binding check of openVideoPlayer.
        if (ranking != null && lastSplit != null && lastSplit.getVideoRepeat() != null && lastSplit.getVideoRepeat()) {
            relative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Split spMeta = getSplitMeta();
                    if (interval.getName().toUpperCase().equals(spMeta.getName().toUpperCase())) {
                        analyticsService.eventAthleteTapVideoMeta();
                    } else {
                        analyticsService.eventAthleteTapVideoRep();
                    }

                    final String videoURL = Constants.BASEURL.BASE + "/api/races/" + GlobalVariables.race + "/video/" + lastSplit.getPhysicalLocation() + "/" + ranking.getId() + "/" + (ranking.getRawTime() == null ? ranking.getTime() : ranking.getRawTime());
                    final String sharingURL = Constants.BASEURL.BASE_SHARING + "video/" + GlobalVariables.race + "/" + mAthlete.getData().getId() + "/" + lastSplit.getPhysicalLocation();

                    ActivityVideoPlayer_
                            .intent(FragmentClassificationAthlete.this)
                            .url(videoURL)
                            .shareUrl(sharingURL)
                            .start();
                }
            });

        } else {
            // Unclickable buttons take the table-wide visibility: GONE when no interval has video,
            // INVISIBLE so the column stays aligned otherwise.
            relative.setVisibility(storyboardVisibility);
        }

        tableRow.addView(relative);

        table.addView(tableRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

        // Colored after adding, so the count includes this row. After a header at index 0, the
        // first data row leaves count 2 and stays plain, while the second makes 3 and is shaded.
        setTableColors(tableRow);
    }

    /**
     * Shades by the parity of the current child count, so the result depends on whether the caller
     * added the row before or after this call.
     */
    private void setTableColors(TableRow row) {
        if (table.getChildCount() % 2 != 0) {
            row.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white_four));
        }
    }

    /**
     * Row with the interval name in bold and then the overall, category and gender positions,
     * taken from the net fields when isNet is set. A missing ranking shows three dashes.
     */
    private void setRanking(Ranking ranking, String name, boolean isNet) {
        TableRow tableRow = new TableRow(getContext());
        tableRow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
        int hr = ScaleSizeUtil.convertIntToDp(15, getContext());
        int vr = ScaleSizeUtil.convertIntToDp(11, getContext());
        tableRow.setPadding(hr, vr, hr, vr);

        TextView speedView = new TextView(getContext());
        speedView.setTextSize(14);
        speedView.setText(name);
        speedView.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));
        speedView.setTypeface(null, Typeface.BOLD);
        speedView.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1));
        speedView.setGravity(Gravity.CENTER);
        tableRow.addView(speedView);

        TextView posText = new TextView(getContext());
        TextView categoryText = new TextView(getContext());
        TextView genreText = new TextView(getContext());

        posText.setGravity(Gravity.CENTER);
        posText.setTextSize(14);
        posText.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1));
        tableRow.addView(posText);

        categoryText.setGravity(Gravity.CENTER);
        categoryText.setTextSize(14);
        categoryText.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1));
        tableRow.addView(categoryText);

        genreText.setGravity(Gravity.CENTER);
        genreText.setTextSize(14);
        genreText.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1));
        tableRow.addView(genreText);


        if (ranking != null) {
            if (isNet) {
                // Only the net overall position is cast to int before formatting.
                posText.setText(String.valueOf((int) ranking.getPosNet()));
                categoryText.setText(String.valueOf(ranking.getPosCatNet()));
                genreText.setText(String.valueOf(ranking.getPosGenNet()));
            } else {
                posText.setText(String.valueOf(ranking.getPos()));
                categoryText.setText(String.valueOf(ranking.getPosCat()));
                genreText.setText(String.valueOf(ranking.getPosGen()));
            }
        } else {
            posText.setText("-");
            categoryText.setText("-");
            genreText.setText("-");
        }


        table.addView(tableRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

        // Striping is applied after adding, with the same parity rule as setTime.
        if (table.getChildCount() % 2 != 0) {
            tableRow.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white_four));
        }

    }

    /**
     * Chooses the pace formatter by sport type: bike, swim or run. A null, empty or unknown type
     * gives "-".
     */
    private String convertAverage(double rithm, String type) {
        String times2;
        if (type != null && type.length() > 0) {
            switch (type) {
                case "bike":
                    times2 = DistanceUtils.convertAverageBike(rithm);
                    break;
                case "swim":
                    times2 = DistanceUtils.convertAverageSwimming(rithm);
                    break;
                case "run":
                    times2 = DistanceUtils.convertAverageRunning(rithm);
                    break;
                default:
                    times2 = "-";
                    break;
            }
        } else {
            times2 = "-";
        }
        return times2;
    }

    /**
     * Setter from InjectableAppUserService; the value is stored but not read in this fragment.
     */
    @Override
    public void setAppUserService(AppUserService appUserService) {
        this.appUserService = appUserService;
    }

    /**
     * Setter from InjectableAppService; openVideoPlayer needs this service to be set before any
     * video tap.
     */
    @Override
    public void setAppService(AppService appService) {
        this.appService = appService;
    }
}
