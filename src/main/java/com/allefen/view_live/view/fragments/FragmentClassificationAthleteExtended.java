/*
 * Shows one athlete's race results as a table that a switch flips between split times, gross
 * rankings, net rankings and info cards. Loading runs as a chain. getRace fetches the race, then
 * getDataAthlete fetches or reuses the athlete and subscribes to live updates. Intervals and cards
 * are then requested without waiting for each other, and the tab in mPosition is redrawn when
 * intervals arrive. Intervals are grouped into legs by leg name: main legs feed the summary
 * header, and every leg gets its own section of rows. The rankings, times and selected event are
 * kept in fields that all rendering methods read, so the athlete must be loaded before any table
 * is drawn.
 */
package com.allefen.view_live.view.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.model.Athlete;
import com.allefen.core_copernico.model.AthleteCard;
import com.allefen.core_copernico.model.AthleteCardResponse;
import com.allefen.core_copernico.model.AthleteDistance;
import com.allefen.core_copernico.model.AthleteEvent;
import com.allefen.core_copernico.model.CardItem;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Event;
import com.allefen.core_copernico.model.Interval;
import com.allefen.core_copernico.model.Leg;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.model.Ranking;
import com.allefen.core_copernico.model.Split;
import com.allefen.core_copernico.model.Time;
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
import com.allefen.view_live.util.TimesUtil;
import com.allefen.view_live.view.ActivityAthleteDetail;

import org.androidannotations.annotations.OnActivityResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

public class FragmentClassificationAthleteExtended extends Fragment implements InjectableAppService, InjectableAppUserService {

    /**
     * Request code for the action-binding screen opened before a video replay;
     * onRequestActionBindingVideoRep resumes playback only when a result with this code comes back
     * successful.
     */
    private final static int REQUEST_CODE_ACTION_BINDING_VIDEOREP = 81;

    /**
     * These services are filled by the two component inject calls in init, so none of them may be
     * used before init runs.
     */
    @Inject
    protected SocketService socketService;
    @Inject
    protected RaceService raceService;
    @Inject
    protected AthleteService athleteService;
    @Inject
    protected AnalyticsService analyticsService;

    protected TableRow tableRowTitles;
    protected TextView eventComboBox;
    protected TableLayout table;

    protected SwitchMultiButton switchTable;

    /**
     * Athlete id used for the athlete fetch, the card fetch and the live socket subscription;
     * onDestroy unsubscribes only when it is non-null.
     */
    protected String id;
    /**
     * Name of the event whose intervals are loaded and shown in the selector; null until the
     * athlete arrives, then replaced whenever the user picks another event.
     */
    protected String eventSelected = null;

    /**
     * Once set, getDataAthlete reuses this object instead of fetching again, so socket
     * notifications and event changes redraw from the cached athlete.
     */
    protected DataAthlete mAthlete;
    /**
     * Rankings keyed by interval name, looked up with Interval.getName() by the time, total and
     * average helpers; the tab switch ignores taps while this is null.
     */
    private HashMap<String, Ranking> mRanking;
    /**
     * Race loaded by getRace; getAthleteEvent and getSplitMeta need it to find the finish split
     * for video analytics.
     */
    private Race race;

    private AppUserService appUserService;
    private AppService appService;

    /**
     * Video target stored while the action-binding screen is open, then read back in
     * onRequestActionBindingVideoRep.
     */
    private String openVideoPhysicalLocation;
    private Ranking openVideoTime;

    /**
     * Index of the selected tab (0 times, 1 rankings, 2 net rankings, 3 or higher cards), used to
     * redraw the same tab when new intervals arrive.
     */
    private int mPosition;

    /**
     * Intervals of the selected event, sorted by order with null orders first; grouping by legs
     * keeps this order inside each leg.
     */
    private ArrayList<Interval> intervals;
    /**
     * Translated athlete cards plus one kilometre-sum card for each chip that returned a distance.
     */
    private ArrayList<AthleteCard> athleteCards;

    /**
     * Must run after the views are bound. It injects services, then wires the switch so each
     * position redraws the table from the shared fields and logs an analytics event (position 2
     * logs none). The base tab titles come first; populateSwitchWithCards swaps in the extended
     * set once cards exist.
     */
    protected void init() {

        ViewLiveApp.getInstance().getAppComponent().inject(this);
        ViewCommonsApp.getInstance().getAppComponent().inject(this);

        switchTable.setOnSwitchListener((position, tabText) -> {
            if (mRanking != null) {

                mPosition = position;

                if (position == 0)
                {
                    setTimesOfAthlete(mRanking);
                    analyticsService.eventAthleteTiming();
                }
                else if (position == 1)
                {
                    setRankingsOfAthlete(mRanking);
                    analyticsService.eventAthleteRanking();
                }
                    else if (position == 2)
                        setNetRankingsOfAthlete(mRanking);
                        else if (position == 3)
                            {
                            setCardsOfAthlete(athleteCards);
                            analyticsService.eventAthleteMoveInfo();
                            }

            }
        });

        if (switchTable != null && !isDetached())
            switchTable.setTabTexts(getResources().getStringArray(R.array.classification_tabs));
    }

    /**
     * Clears the table and adds one row per card in list order; a null list leaves the table
     * empty. Unlike the other tab renderers, it does not hide the loading indicator.
     */
    protected void setCardsOfAthlete(ArrayList<AthleteCard> cards) {
        resetTable();
        if (cards != null)
            for (AthleteCard card : cards)
                addAthleteCard(card);
    }

    private void addAthleteCard(AthleteCard card) {

        LayoutInflater inflater = LayoutInflater.from(getContext());

        View view = inflater.inflate(R.layout.vl_item_athlete_card, table, false);

        ((TextView)view.findViewById(R.id.textViewKey)).setText(card.getKey().getLiteral());
        ((TextView)view.findViewById(R.id.textViewValue)).setText(card.getValue().getLiteral());
        // Zebra striping: the count is read before the add, so rows landing at odd indexes
        // (second, fourth, and so on) get the shaded background.
        if ((table.getChildCount() % 2) != 0)
            view.setBackgroundColor(ContextCompat.getColor(this.getContext(), R.color.white_four));

        table.addView(view);
    }

    private void subscribeAthleteSocket() {
        // The same listener instance is passed here and to unsubscribeAthlete in onDestroy, so the
        // two calls refer to one subscription.
        socketService.subscribeAthlete(GlobalVariables.race, id, onAthleteSubscription);
    }

    /**
     * On any notification, whatever its success flag, the data is reloaded on the UI thread;
     * nothing happens once the fragment has no activity.
     */
    private SocketService.OnSubscriptionListener onAthleteSubscription = success -> {
        if (getActivity() != null)
            getActivity().runOnUiThread(this::getDataAthlete);
    };

    /**
     * Draws the gross ranking tab on the UI thread from mAthlete's rankings; the passed map is not
     * read. The header uses main legs only, then every leg, main or not, gets a section in leg
     * order.
     */
    private void setRankingsOfAthlete(HashMap<String, Ranking> rankings) {
        if (getActivity() != null)
            getActivity().runOnUiThread(() -> {
                resetTable();
                Map<Leg, Map<Interval, Ranking>> rankingsWithIntervalsAux = this.getRankingByLegs(mAthlete.getRankings(), intervals, true);
                setHeaderTableRanking(rankingsWithIntervalsAux);

                rankingsWithIntervalsAux = this.getRankingByLegs(mAthlete.getRankings(), intervals, false);
                Map<Interval, Ranking> rankingsFromLeg;
                Leg leg;
                // The update clause calls setRanking after the body has picked the leg and its
                // map, so each ordered leg is drawn once, in order.
                for(Iterator<Leg> keyIt = orderLegs(rankingsWithIntervalsAux.keySet()).iterator(); keyIt.hasNext(); setRanking(leg, rankingsFromLeg, false)) {
                    leg = keyIt.next();
                    rankingsFromLeg = rankingsWithIntervalsAux.get(leg);
                }

                hideLoading();
            });
    }

    /**
     * Same layout as the gross ranking tab, but setRanking is told to show net positions instead.
     */
    private void setNetRankingsOfAthlete(HashMap<String, Ranking> rankings) {
        if (getActivity() != null)
            getActivity().runOnUiThread(() -> {
                resetTable();
                Map<Leg, Map<Interval, Ranking>> rankingsWithIntervalsAux = this.getRankingByLegs(mAthlete.getRankings(), intervals, true);
                setHeaderTableRanking(rankingsWithIntervalsAux);

                rankingsWithIntervalsAux = this.getRankingByLegs(mAthlete.getRankings(), intervals, false);
                Map<Interval, Ranking> rankingsFromLeg;
                Leg leg;
                for(Iterator<Leg> keyIt = orderLegs(rankingsWithIntervalsAux.keySet()).iterator(); keyIt.hasNext(); setRanking(leg, rankingsFromLeg, true)) {
                    leg = keyIt.next();
                    rankingsFromLeg = rankingsWithIntervalsAux.get(leg);
                }

                hideLoading();
            });
    }

    /**
     * Entry point of the load chain: getDataAthlete runs only after the race arrives, so race is
     * set before a video click needs getSplitMeta. On failure the chain stops with the spinner
     * hidden.
     */
    protected void getRace() {
        showLoading();

        raceService.get(GlobalVariables.race, new DefaultCallback<Race>() {
            @Override
            public void onSuccess(Race result) {
                race = result;

                hideLoading();
                getDataAthlete();
            }

            @Override
            public void onFailure(String failure, int code) {
                hideLoading();
            }
        });
    }

    /**
     * Spinner calls reach the host only when it is an ActivityAthleteDetail; in any other host
     * they do nothing.
     */
    private void showLoading() {
        if (getActivity() != null && getActivity() instanceof ActivityAthleteDetail)
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((ActivityAthleteDetail)getActivity()).showLoading();
                }
            });
    }

    private void hideLoading() {
        // Also skips a destroyed activity, because network callbacks can arrive after the screen
        // has closed.
        if (getActivity() != null && getActivity() instanceof ActivityAthleteDetail && !getActivity().isDestroyed())
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((ActivityAthleteDetail)getActivity()).hideLoading();
                }
            });
    }

    /**
     * Fetches intervals for eventSelected, sorts them, then redraws whichever tab mPosition points
     * at, so changing the event keeps the user on the same tab.
     */
    void getIntervals(){
        showLoading();

        raceService.getIntervals(GlobalVariables.race, eventSelected, new DefaultCallback<ArrayList<Interval>>() {
            @Override
            public void onSuccess(ArrayList<Interval> result) {
                intervals = result;
                Collections.sort(intervals, new Comparator<Interval>() {
                    @Override
                    public int compare(Interval v1, Interval v2) {
                        // Null orders sort before every ordered interval; for example, orders
                        // null, 2, 1 become null, 1, 2.
                        if(v1.getOrder() == null && v2.getOrder() == null)
                            return 0;
                        else if(v1.getOrder() == null)
                            return -1;
                        else if(v2.getOrder() == null)
                            return 1;

                        return v1.getOrder().compareTo(v2.getOrder());
                    }
                });

                if(mPosition == 0)
                    setTimesOfAthlete(mRanking);
                else if (mPosition == 1)
                    setRankingsOfAthlete(mRanking);
                else if (mPosition == 2)
                    setNetRankingsOfAthlete(mRanking);
                else
                {
                    // Any position other than 0 to 2 falls back to the cards tab.
                    setCardsOfAthlete(athleteCards);
                }
            }

            @Override
            public void onFailure(String failure, int code) {
                hideLoading();
            }
        });
    }

    /**
     * Reuses the cached athlete when present; otherwise it fetches the athlete, subscribes to live
     * updates and chooses the event. Both branches then start intervals, the event selector and
     * cards without waiting for one another.
     */
    private void getDataAthlete() {
        showLoading();

        if(mAthlete != null)
        {
            mRanking = mAthlete.getRankings();

            getIntervals();
            populateEventSelector();
            getCards();
        }
        else
        {
            athleteService.getAthlete(GlobalVariables.race, id, new DefaultCallback<Athlete>() {
                @Override
                public void onSuccess(Athlete result) {
                    hideLoading();
                    subscribeAthleteSocket();

                    mRanking = result.getData().getRankings();
                    mAthlete = result.getData();
                    if(mAthlete != null) {
                        // Event choice: the athlete's own event wins. If it is null,
                        // GlobalVariables.event is used only when the athlete's event list
                        // contains it; otherwise eventSelected stays null.
                        eventSelected = mAthlete.getEvent();

                        if(mAthlete.getEvents() != null && eventSelected == null)
                        {
                            for(AthleteEvent event: mAthlete.getEvents())
                                if(StringUtils.isEqual(event.getEvent(), GlobalVariables.event)) {
                                    eventSelected = GlobalVariables.event;
                                    break;
                                }
                        }
                    }

                    getIntervals();
                    populateEventSelector();
                    getCards();
                }

                @Override
                public void onFailure(String failure, int code) {
                    hideLoading();
                }
            });

        }
    }

    /**
     * The selector appears only when the athlete has two or more events; with one or none there is
     * nothing to choose.
     */
    protected void populateEventSelector() {
        if (mAthlete != null && mAthlete.getEvents() != null && mAthlete.getEvents().size() > 1) {
            eventComboBox.setVisibility(View.VISIBLE);
            eventComboBox.setText(eventSelected);
        } else
            eventComboBox.setVisibility(View.GONE);
    }

    private void getCards() {

        // Runs independently of getIntervals. On success the cards are translated in place, then
        // kilometre sums are added chip by chip before the tab titles are updated; on failure
        // nothing changes.
        athleteService.getAthleteCard(id, GlobalVariables.race, new UnifiedDefaultCallback<AthleteCardResponse>() {
            @Override
            public void onResult(boolean success, AthleteCardResponse result, String failure, int code) {
                if (success && result.getData() != null) {
                        athleteCards = result.getData();
                        fixLiteral(athleteCards);

                        getSumKM(mAthlete.getChip(), 0, athleteCards);
                }
            }
        });


    }

    /**
     * Appends a card whose key is the localized sum-of-kilometres label and whose value is the
     * returned number as text; both parts are marked not translatable.
     */
    private void addSumKM(ArrayList<AthleteCard> cards, Long sumResult) {
        CardItem sumKey = new CardItem();
        sumKey.setTranslatable(false);
        sumKey.setLiteral(getString(R.string.vl_sum_of_km));

        CardItem sumValue = new CardItem();
        sumValue.setTranslatable(false);
        sumValue.setLiteral(String.valueOf(sumResult));

        AthleteCard sumCard = new AthleteCard();
        sumCard.setKey(sumKey);
        sumCard.setValue(sumValue);

        cards.add(sumCard);
    }

    /**
     * Requests distances one chip at a time by recursing from each callback with pos + 1, so sum
     * cards keep chip order. A failed or empty reply adds no card but still moves on. Example:
     * chips [A, B], with only B returning 42, add one card reading 42 and then update the tabs.
     * Null chips go straight to the tab update.
     */
    private void getSumKM(List<String> chips, int pos, ArrayList<AthleteCard> athleteCards) {
        if(chips != null && pos < chips.size()) {
            athleteService.getAthleteDistanceByChip(GlobalVariables.race, chips.get(pos), new UnifiedDefaultCallback<AthleteDistance>() {
                @Override
                public void onResult(boolean success, AthleteDistance result, String failure, int code) {
                    if (success && result != null && result.getData() != null)
                        addSumKM(athleteCards, result.getData());

                    getSumKM(chips, pos + 1, athleteCards);
                }
            });
        }
        else
        {
            populateSwitchWithCards(athleteCards);
        }
    }

    /**
     * Switches to the extended tab titles only when there is at least one card and the fragment is
     * still attached.
     */
    protected void populateSwitchWithCards(ArrayList<AthleteCard> cards) {
        if (cards != null && cards.size() > 0 && switchTable != null && !isDetached())
            switchTable.setTabTexts(getResources().getStringArray(R.array.classification_tabs_extended));
    }

    /**
     * Overwrites each card's key and value with the translator's result, keeping the same card
     * objects in the list.
     */
    private void fixLiteral(ArrayList<AthleteCard> cards) {

        if (cards != null) {
            Translator translator = new Translator();
            for (AthleteCard card : cards) {
                AthleteCard translated = translator.translate(this.getContext(), card);

                card.setKey(translated.getKey());
                card.setValue(translated.getValue());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unsubscribe errors are printed and swallowed so that teardown carries on.
        try {
            if (id != null)
                socketService.unsubscribeAthlete(GlobalVariables.race, id, onAthleteSubscription);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Draws the times tab on the UI thread from the intervals field; the passed map is not read.
     * Header summaries use main legs only, and then each leg gets a section of interval rows in
     * leg order.
     */
    private void setTimesOfAthlete(HashMap<String, Ranking> rankings) {
        if (getActivity() != null)
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    resetTable();

                    Map<Leg, List<Interval>> intervalsByLegsMain = getIntervalsByLegs(intervals, true);

                    setHeaderTableTimes(intervalsByLegsMain);

                    Map<Leg, List<Interval>> intervalsByLegs = getIntervalsByLegs(intervals, false);

                    Leg leg;
                    List<Leg> orderedLegs = orderLegs(intervalsByLegs.keySet());
                    // As in the ranking tabs, setTime runs in the update clause after the body has
                    // picked the next leg.
                    for (Iterator<Leg> keyIt = orderedLegs.iterator(); keyIt.hasNext(); setTime(leg, intervalsByLegs.get(leg)))
                        leg = keyIt.next();

                    hideLoading();
                }
            });
    }

    /**
     * Returns a new list sorted by leg order, with null orders first. This is needed because the
     * grouping maps are HashMaps, which have no stable key order.
     */
    private List<Leg> orderLegs(Set<Leg> legs) {
        List<Leg> orderedLegs = new ArrayList<>(legs);
        Collections.sort(orderedLegs, new Comparator<Leg>() {
            @Override
            public int compare(Leg v1, Leg v2) {
                if(v1.getOrder() == null && v2.getOrder() == null)
                    return 0;
                else if(v1.getOrder() == null)
                    return -1;
                else if(v2.getOrder() == null)
                    return 1;

                return v1.getOrder().compareTo(v2.getOrder());
            }
        });

        return orderedLegs;
    }

    private void resetTable() {
        if (table != null)
            table.removeAllViews();
    }

    /**
     * Groups intervals by leg name, treating two null names as equal; the first Leg object seen
     * for a name becomes the key. Intervals with no leg are dropped. With intervalsMainLegs set,
     * only legs whose main flag is TRUE are kept. Example: K1 (leg Swim), K2 (leg Bike) and K3
     * (leg Swim) give Swim -> [K1, K3] and Bike -> [K2].
     */
    private Map<Leg, List<Interval>> getIntervalsByLegs(List<Interval> intervals, boolean intervalsMainLegs) {
        Map<Leg, List<Interval>> dataLegs = new HashMap<>();
        if (intervals != null)
            for (Interval interval : intervals) {
                if(interval.getLeg() != null && (!intervalsMainLegs || Boolean.TRUE.equals(interval.getLeg().getMain()))) {
                    List<Interval> dataLeg = null;
                    // Matching is by name, not by Leg identity, so separate Leg objects with the
                    // same name share one list.
                    for (Leg iLeg : orderLegs(dataLegs.keySet()))
                        if ((iLeg.getName() == null && interval.getLeg().getName() == null) || (iLeg.getName() != null && iLeg.getName().equals(interval.getLeg().getName()))) {
                            dataLeg = dataLegs.get(iLeg);
                            break;
                        }

                    if (dataLeg == null) {
                        dataLeg = new ArrayList<>();
                        dataLegs.put(interval.getLeg(), dataLeg);
                    }
                    dataLeg.add(interval);
                }
            }

        return dataLegs;
    }

    /**
     * For each leg, builds a LinkedHashMap from each interval to its ranking, looked up by
     * interval name and kept in interval order; an interval without a ranking maps to null. The
     * ranking flag limits it to main legs. rankings must be non-null whenever any interval has a
     * leg.
     */
    private Map<Leg, Map<Interval, Ranking>> getRankingByLegs(Map<String,Ranking> rankings, List<Interval> intervals, boolean ranking) {
        Map<Leg, Map<Interval, Ranking>> dataLegs = new HashMap<>();
        Map<Leg, List<Interval>> intervalsByLegs = getIntervalsByLegs(intervals, ranking);
        for (Leg leg : intervalsByLegs.keySet()) {
            Map<Interval, Ranking> rankLeg = new LinkedHashMap<>();

            for (Interval intervalLeg : intervalsByLegs.get(leg)) {
                rankLeg.put(intervalLeg, rankings.get(intervalLeg.getName()));
            }

            dataLegs.put(leg, rankLeg);
        }

        return dataLegs;
    }

    /**
     * Maps a leg type to a drawable, returning 0 for null or unknown types so callers fall back to
     * the leg name. Only swim, bike and run have separate header and body icons.
     */
    private int getLegResourceImage(String type, boolean header) {
        if(type == null)
            return 0;

        switch (type) {
            case "swim": return (header? R.drawable.vl_swim_black : R.drawable.vl_swim_color);
            case "bike": return (header? R.drawable.vl_bike_black : R.drawable.vl_bike_color);
            case "run": return (header? R.drawable.vl_run_black : R.drawable.vl_run_color);
            case "btt": return R.drawable.vl_btt_black;
            case "triathlon": return R.drawable.vl_triathlon_black;
            case "trail": return R.drawable.vl_trail_black;
            default: return 0;
        }
    }

    /**
     * Sums the ranking times of the given intervals. Intervals with no ranking or no time add
     * nothing, and a null mRanking gives 0. Example: 600000 and 900000 ms give 1500000.
     */
    private long getIntervalsTotalTime(List<Interval> intervals) {
        long result = 0;

        if(mRanking != null) {
            for (Interval interval : intervals) {
                Ranking ranking = mRanking.get(interval.getName());
                if(ranking != null && ranking.getTime() != null)
                    result += ranking.getTime();
            }
        }

        return result;
    }

    /**
     * Distance-weighted average: each ranking average is multiplied by its interval's share of the
     * total parsed distance. Example: distances 5 and 15 with averages 10 and 20 give 10*0.25 +
     * 20*0.75 = 17.5. Unparseable distances are logged in the first pass and weigh zero in the
     * second.
     */
    private double getIntervalsAverage(List<Interval> intervals) {
        double sumDistance = 0.0;

        for(Interval interval: intervals)
        {
            try
            {
                sumDistance += Double.parseDouble(interval.getDistance());
            }
            catch (Exception ex)
            {
                Log.e(FragmentClassificationAthleteExtended.class.toString(), "Error parsing distance");
            }
        }

        double result = 0.0;

        for(Interval interval: intervals) {
            Ranking ranking = (mRanking == null)? null : mRanking.get(interval.getName());

            double distance = 0.0;
            try
            {
                distance = Double.parseDouble(interval.getDistance());
            }
            catch (Exception ignored)
            {

            }

            if(ranking != null)
                result += ranking.getAverage() * (distance / sumDistance);
        }

        return result;
    }

    /**
     * Builds the times header: one summary per main leg with its icon or name, total time and
     * weighted average, plus the leader's total time. A time or average of zero or less shows "-".
     */
    private void setHeaderTableTimes(Map<Leg, List<Interval>> intervals) {

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View headerTable = inflater.inflate(R.layout.vl_header_table_times_extended, table, false);
        TextView textViewTotalTime = headerTable.findViewById(R.id.textViewTotalTime);
        LinearLayout linearLayoutLegs = headerTable.findViewById(R.id.linearLayoutMainLegs);

        for(Leg leg: orderLegs(intervals.keySet())) {

            List<Interval> intervalsByLeg = intervals.get(leg);
            long legTotalTime = this.getIntervalsTotalTime(intervalsByLeg);
            if (Boolean.TRUE.equals(leg.getMain())) {
                int color = strToColor(leg.getColor());
                View legHeader = inflater.inflate(R.layout.vl_item_header_table_times_extended, table, false);
                ImageView imageViewLegType = legHeader.findViewById(R.id.imageViewLegType);
                int resImage = this.getLegResourceImage(leg.getType(), true);
                if (resImage == 0) {
                    TextView textViewLegName = legHeader.findViewById(R.id.textViewLegName);
                    textViewLegName.setText(leg.getName());
                    textViewLegName.setVisibility(View.VISIBLE);
                    textViewLegName.setTextColor(color);
                    imageViewLegType.setVisibility(View.GONE);
                } else {
                    imageViewLegType.setImageResource(resImage);
                    ImageViewCompat.setImageTintList(imageViewLegType, ColorStateList.valueOf(color));
                }

                TextView textViewTimeTotal = legHeader.findViewById(R.id.textViewTimeTotal);
                textViewTimeTotal.setText((legTotalTime <= 0) ? "-" : TimesUtil.convertMillisInHours(legTotalTime));

                double legAverage = this.getIntervalsAverage(intervalsByLeg);
                TextView textViewTimeAverage = legHeader.findViewById(R.id.textViewTimeAverage);
                // The first interval's average field is passed as the pace type; the leg type is
                // used only when the leg has no intervals.
                textViewTimeAverage.setText((legAverage <= 0) ? "-" : this.convertAverage(legAverage, (intervalsByLeg.size() > 0)? intervalsByLeg.get(0).getAverage() : leg.getType()));

                linearLayoutLegs.addView(legHeader);
            }
        }

        // The overall total comes from mAthlete's leader entry; a missing leader or a null time
        // leaves 0, which shows "-".
        long totalTimeLeader = 0;
        if(mAthlete.getLeader() != null)
            totalTimeLeader = (mAthlete.getLeader().getTime() == null)? 0 : mAthlete.getLeader().getTime();

        textViewTotalTime.setText((totalTimeLeader > 0) ? TimesUtil.convertMillisInHours(totalTimeLeader) : "-");

        table.addView(headerTable);
    }

    /**
     * Localizes "male" and "female"; any other value, including null, is returned unchanged.
     */
    private String getAthleteGender() {
        if("male".equals(mAthlete.getGender()))
            return getString(R.string.classification_male);
        else if("female".equals(mAthlete.getGender()))
            return getString(R.string.classification_female);
        else
            return mAthlete.getGender();
    }

    /**
     * Parses a colour string with Color.parseColor (for example "#FF0000"); null, empty or
     * unparseable input falls back to the black resource.
     */
    private int strToColor(String color) {

        if(color != null && color.length() > 0)
            try {
                return Color.parseColor(color);
            }
            catch (Exception ignored) {

            }

        return getResources().getColor(R.color.black);
    }

    /**
     * Zero stands for no position and shows as "-"; for example, 0 gives "-" and 7 gives "7".
     */
    private String strToCategoryPos(int value) {
        return value == 0? "-" :String.valueOf(value);
    }

    /**
     * Ranking header: overall, gender and category positions from the leader entry, then one block
     * per main leg showing that leg's positions.
     */
    private void setHeaderTableRanking(Map<Leg, Map<Interval, Ranking>> rankings) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View headerTable = inflater.inflate(R.layout.vl_header_table_ranking_extended, table, false);

        ((TextView)headerTable.findViewById(R.id.textViewGeneralPos)).setText(strToCategoryPos(mAthlete.getLeader() == null ? 0 : mAthlete.getLeader().getPos()));
        ((TextView)headerTable.findViewById(R.id.textViewGenderPos)).setText(strToCategoryPos(mAthlete.getLeader() == null ? 0 : mAthlete.getLeader().getPosGen()));
        ((TextView)headerTable.findViewById(R.id.textViewGender)).setText(getAthleteGender());
        ((TextView)headerTable.findViewById(R.id.textViewCatPos)).setText(strToCategoryPos(mAthlete.getLeader() == null ? 0 : mAthlete.getLeader().getPosCat()));
        ((TextView)headerTable.findViewById(R.id.textViewCat)).setText(mAthlete.getCategory());
        ((TextView)headerTable.findViewById(R.id.textViewCatList)).setText(mAthlete.getCategory());

        List<Leg> legs = orderLegs(rankings.keySet());
        LinearLayout linearLayoutLegs = headerTable.findViewById(R.id.linearLayoutMainLegs);
        for (Leg leg : legs) {

            Map<Interval, Ranking> rankingByLegs = rankings.get(leg);
            if (rankingByLegs.size() == 0)
                continue;

            // Uses the ranking of the leg's first interval in LinkedHashMap order; it may be null,
            // and then each position shows "-".
            Ranking ranking = rankingByLegs.values().iterator().next();

            if (Boolean.TRUE.equals(leg.getMain())) {
                View legHeader = inflater.inflate(R.layout.vl_item_header_table_ranking_extended, table, false);
                int resImage = this.getLegResourceImage(leg.getType(), true);
                int color = this.strToColor(leg.getColor());

                ImageView imageViewLegType = legHeader.findViewById(R.id.imageViewLegType);
                if (resImage == 0) {
                    TextView textViewLegName = legHeader.findViewById(R.id.textViewLegName);
                    textViewLegName.setText(leg.getName());
                    textViewLegName.setVisibility(View.VISIBLE);
                    textViewLegName.setTextColor(color);
                    imageViewLegType.setVisibility(View.GONE);
                } else {
                    imageViewLegType.setImageResource(resImage);
                    ImageViewCompat.setImageTintList(imageViewLegType, ColorStateList.valueOf(color));
                }

                ((TextView)legHeader.findViewById(R.id.textViewGeneralPos)).setText((ranking == null)? "-" : String.valueOf(ranking.getPos()));
                ((TextView)legHeader.findViewById(R.id.textViewGenderPos)).setText((ranking == null)? "-" : String.valueOf(ranking.getPosGen()));
                ((TextView)legHeader.findViewById(R.id.textViewCatPos)).setText((ranking == null)? "-" : String.valueOf(ranking.getPosCat()));

                linearLayoutLegs.addView(legHeader);
            }
        }

        table.addView(headerTable);
    }

    /**
     * Returns the race event whose name equals eventSelected, otherwise the event at
     * GlobalVariables.posEvent; null when the race data or its event list is missing.
     */
    private Event getAthleteEvent() {
        if(race != null && race.getDataRace() != null && race.getDataRace().getEvents() != null) {

            if (mAthlete != null)
                for(Event event: race.getDataRace().getEvents())
                    if(event.getName().equals(eventSelected))
                        return event;

            return (race.getDataRace().getEvents().get(GlobalVariables.posEvent));
        }

        return null;
    }

    /**
     * Returns the interval's last split in list order, or null if it has none; this split decides
     * whether the video replay button appears.
     */
    private Split getLastSplit(Interval interval) {
        if (interval != null && interval.getSplits() != null && interval.getSplits().size() > 0) {
            return interval.getSplits().get(interval.getSplits().size() - 1);
        }

        return null;
    }

    // The finish split is the one with the greatest distance in the event
    private Split getSplitMeta() {
        // Stays null when the race or its event is not loaded; when distances are equal, the first
        // split found is kept.
        Split split = null;

        if(race != null) {
            Event event = getAthleteEvent();

            if(event != null)
                for(Split split2: event.getSplits())
                    if(split == null || split.getSomeDistance() < split2.getSomeDistance())
                        split =  split2;
        }

        return split;
    }

    /**
     * Renders one leg of the times tab: a tinted title row and a column header, then one row per
     * interval with partial time, aggregated time and pace, plus a video replay button when one is
     * available.
     */
    private void setTime(Leg mainLeg, List<Interval> intervals) {
        LayoutInflater inflater = LayoutInflater.from(getContext());

        int color = strToColor(mainLeg.getColor());
        View header = inflater.inflate(R.layout.vl_header_table_times_leg_title, table, false);
        int resImage = this.getLegResourceImage(mainLeg.getType(), false);
        ImageView imageViewLegType = header.findViewById(R.id.imageViewLegType);
        if(resImage == 0)
            imageViewLegType.setVisibility(View.GONE);
        else {
            imageViewLegType.setImageResource(resImage);
            ImageViewCompat.setImageTintList(imageViewLegType, ColorStateList.valueOf(color));
        }
        TextView textViewLegName = header.findViewById(R.id.textViewLegName);
        textViewLegName.setText(mainLeg.getName());
        textViewLegName.setTextColor(color);

        View headerTable = inflater.inflate(R.layout.vl_header_table_times_leg, table, false);
        table.addView(header);
        table.addView(headerTable);

        for (Interval interval : intervals) {
            Ranking ranking = (mRanking == null)? null : mRanking.get(interval.getName());

            TableRow tableRow = (TableRow)inflater.inflate(R.layout.vl_item_table_times_leg, table, false);
            ((TextView)tableRow.findViewById(R.id.textViewInterval)).setText(interval.getName());
            if (ranking != null) {

                // The aggregated time is the largest parsed time among the athlete times that
                // match this interval's splits; for example, split times 3600000 and 3720000 give
                // 3720000. Unparseable times are skipped, and with no match the value stays 0.
                long timeAgregated = 0;

                for(Split split: interval.getSplits()){
                    Time timeFromSplitName = getTimeBySplitName(split.getName());

                    if(timeFromSplitName != null && timeFromSplitName.getTime() != null)
                        try
                        {
                            long currLong = Long.parseLong(timeFromSplitName.getTime());
                            if (currLong > timeAgregated)
                                timeAgregated = currLong;
                        }
                        catch (Exception ignored)
                        {

                        }
                }

                ((TextView)tableRow.findViewById(R.id.textViewPartial)).setText(TimesUtil.convertMillisInHours(ranking.getTime()));
                ((TextView)tableRow.findViewById(R.id.textViewAggregated)).setText(TimesUtil.convertMillisInHours(timeAgregated));
                ((TextView)tableRow.findViewById(R.id.textViewRithm)).setText(this.convertAverage(ranking.getAverage(), interval.getAverage()));
            }

            View repButton = tableRow.findViewById(R.id.buttonRepeatVideo);
            Split lastSplit = this.getLastSplit(interval);
            // The button needs a ranking and a last split flagged for video replay; otherwise it
            // is hidden.
            if(ranking == null || lastSplit == null || !lastSplit.getVideoRepeat())
                repButton.setVisibility(View.GONE);
            else {
                // The split name and location are captured now, so the click handler uses this
                // row's values.
                String splitName = lastSplit.getName();
                String physicalLocation = lastSplit.getPhysicalLocation();
                repButton.setVisibility(View.VISIBLE);
                repButton.setOnClickListener(v -> {
                    Split meta = getSplitMeta();

                    // A case-insensitive comparison with the finish split decides which analytics
                    // event is logged before the player opens.
                    if(splitName != null && splitName.toUpperCase().equals(meta.getName().toUpperCase()))
                        analyticsService.eventAthleteTapVideoMeta();
                    else
                        analyticsService.eventAthleteTapVideoRep();

                    openVideoPlayer(physicalLocation, ranking);
                });
            }

            table.addView(tableRow);
            // Striping runs after the add, so the count includes this row: with the title and
            // column header already present, the first interval row makes the count 3 and is
            // shaded.
            setTableColors(tableRow);
        }
    }

    /**
     * Asks the app service whether video replay needs an action binding. A null result opens the
     * player at once; otherwise the target is stored and the binding screen is started for a
     * result. The success flag is not checked.
     */
    private void openVideoPlayer(String physicalLocation, Ranking ranking) {

        appService.havePermission(GlobalVariables.race, getString(R.string.display_language), "athlete_videorepetition", new UnifiedDefaultCallback<CVActionBinding>() {
            @Override
            public void onResult(boolean success, CVActionBinding result, String failure, int code) {
                if(result == null)
                    openVideoPlayerAux(physicalLocation, ranking);
                else {
                    openVideoPhysicalLocation = physicalLocation;
                    openVideoTime = ranking;
                    ActivityActionBinding_.intent(FragmentClassificationAthleteExtended.this).actionBinding(result).raceSlug(GlobalVariables.race).token(analyticsService.getToken()).actionTarget("athlete_videorepetition").startForResult(REQUEST_CODE_ACTION_BINDING_VIDEOREP);
                }
            }
        });
    }

    @OnActivityResult(REQUEST_CODE_ACTION_BINDING_VIDEOREP)
    protected void onRequestActionBindingVideoRep(int resultCode, Intent data) {
        // Only a RESULT_OK return opens the player, using the target stored by openVideoPlayer.
        if(resultCode == Activity.RESULT_OK)
            openVideoPlayerAux(openVideoPhysicalLocation, openVideoTime);
    }

    /**
     * Builds the stream URL from the race slug, physical location, ranking id and raw time (or
     * time when raw is null), in the shape BASE/api/races/{race}/video/{location}/{id}/{time}. The
     * share URL is built from the race, athlete id and location.
     */
    private void openVideoPlayerAux(String physicalLocation, Ranking ranking) {

        ActivityVideoPlayer_.intent(this)
                .url(Constants.BASEURL.BASE + "/api/races/" + GlobalVariables.race + "/video/" + physicalLocation + "/" + ranking.getId() + "/" + String.valueOf((ranking.getRawTime() == null)? ranking.getTime() : ranking.getRawTime()))
                .shareUrl(Constants.BASEURL.BASE_SHARING + "video/" + GlobalVariables.race + "/" + mAthlete.getId() + "/" + physicalLocation)
                .start();
    }

    /**
     * Finds the athlete time whose map key, or whose split field, equals the split name, and
     * returns the first match in map iteration order, or null.
     */
    private Time getTimeBySplitName(String someSplitName) {
        if(mAthlete.getTimes() != null) {
            for(String keyTime: mAthlete.getTimes().keySet()) {
                if (someSplitName.equals(keyTime) || someSplitName.equals(mAthlete.getTimes().get(keyTime).getSplit())) {
                    return mAthlete.getTimes().get(keyTime);
                }
            }
        }

        return null;
    }

    private void setTableColors(TableRow tableRow) {
        // Shades the row when the table's child count is odd after the row was added.
        if ((table.getChildCount() % 2) != 0)
            tableRow.setBackgroundColor(ContextCompat.getColor(this.getContext(),R.color.white_four));
    }

    /**
     * Ranking counterpart of setTime: it uses the same row layout, but the partial, aggregated and
     * pace columns show overall, gender and category positions. With isNet set, each column is
     * overwritten with its net value.
     */
    private void setRanking(Leg leg, Map<Interval, Ranking> legLabels, boolean isNet) {
        LayoutInflater inflater = LayoutInflater.from(getContext());

        int color = strToColor(leg.getColor());
        View header = inflater.inflate(R.layout.vl_header_table_times_leg_title, table, false);
        int resImage = this.getLegResourceImage(leg.getType(), false);
        ImageView imageViewLegType = header.findViewById(R.id.imageViewLegType);
        if(resImage == 0)
            imageViewLegType.setVisibility(View.GONE);
        else {
            imageViewLegType.setImageResource(resImage);
            ImageViewCompat.setImageTintList(imageViewLegType, ColorStateList.valueOf(color));
        }
        TextView textViewLegName = header.findViewById(R.id.textViewLegName);
        textViewLegName.setText(leg.getName());
        textViewLegName.setTextColor(color);

        View headerTable = inflater.inflate(R.layout.vl_header_table_ranking_leg, table, false);
        table.addView(header);
        table.addView(headerTable);

        // Rows follow the LinkedHashMap's interval order; an interval without a ranking shows only
        // its name.
        if (legLabels != null)
            for (Interval interval: legLabels.keySet()) {
                Ranking ranking = legLabels.get(interval);
                TableRow tableRow = (TableRow) inflater.inflate(R.layout.vl_item_table_times_leg, table, false);

                ((TextView)tableRow.findViewById(R.id.textViewInterval)).setText(interval.getName());

                if (ranking != null) {
                    TextView textViewPartial = tableRow.findViewById(R.id.textViewPartial);
                    textViewPartial.setText(String.valueOf(ranking.getPos()));
                    if (isNet)
                        textViewPartial.setText(String.valueOf(ranking.getPosNet()));

                    TextView textViewAggregated = tableRow.findViewById(R.id.textViewAggregated);
                    textViewAggregated.setText(String.valueOf(ranking.getPosGen()));
                    if (isNet)
                        textViewAggregated.setText(String.valueOf(ranking.getPosGenNet()));

                    TextView textViewRithm = tableRow.findViewById(R.id.textViewRithm);
                    textViewRithm.setText(String.valueOf(ranking.getPosCat()));
                    if (isNet)
                        textViewRithm.setText(String.valueOf(ranking.getPosCatNet()));
                }

                table.addView(tableRow);
                setTableColors(tableRow);
            }
    }

    /**
     * @param average value
     * @param type    swim, bike or run
     * @return average value in String format
     */
    private String convertAverage(double average, String type) {

        // An unknown, null or empty type gives "-".
        if(type != null && type.length() > 0)
            switch (type) {
                case "run":
                    return DistanceUtils.convertAverageRunning(average);
                case "bike":
                    return DistanceUtils.convertAverageBike(average);
                case "swim":
                    return DistanceUtils.convertAverageSwimming(average);
            }

        return "-";
    }

    /**
     * Injection setters required by the InjectableAppService and InjectableAppUserService
     * interfaces.
     */
    @Override
    public void setAppService(AppService appService) {
        this.appService = appService;
    }

    @Override
    public void setAppUserService(AppUserService appUserService) {
        this.appUserService = appUserService;
    }

    /**
     * Opens a bottom sheet listing the athlete's event names, with the current one preselected (-1
     * if none matches). Picking one stores that event, updates the label and calls getDataAthlete,
     * which reuses the cached athlete and reloads intervals and cards for the new event.
     */
    protected void eventComboBoxClicked() {
        ArrayList<String> eventNames = new ArrayList<>();
        int posSelected = -1;
        if (mAthlete != null && mAthlete.getEvents() != null)
            for (int i = 0; i < mAthlete.getEvents().size(); i++) {
                AthleteEvent event = mAthlete.getEvents().get(i);
                eventNames.add(event.getEvent());

                if (StringUtils.isEqual(eventSelected, event.getEvent()))
                    posSelected = i;
            }

        BottomList bottomList = new BottomList();
        BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(getContext(), R.style.BottomSheetDialog);
        bottomList.showBottomListview(mBottomSheetDialog, getContext(), eventNames, (name, index) -> {
            mBottomSheetDialog.cancel();
            // The list index maps back to mAthlete's events because the names were added in the
            // same order.
            eventSelected = mAthlete.getEvents().get(index).getEvent();
            eventComboBox.setText(eventSelected);

            getDataAthlete();
        }, posSelected);
    }
}
