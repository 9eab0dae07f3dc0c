/*
 * Shows the athletes the user follows in the current race, grouped under one header per event, and
 * keeps them live through socket subscriptions. On resume, if a subscription id is stored, it
 * loads the race and then the subscription. It subscribes each returned athlete on the socket,
 * then builds the list from header strings mixed with DataAthleteEvent rows. Any socket
 * notification triggers a full reload, and onPause unsubscribes the athletes from the last load.
 * Tapping an athlete may first open an action-binding screen for a result; the tapped athlete is
 * saved so onRequestActionBindingDetail can open the detail screen afterwards.
 */
package com.allefen.view_live.view.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.CustomDialog;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.datastore.dao.api.model.SubscriptionResponse;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.model.AthleteEvent;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Leader;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.socket.SocketService;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.core_proxy.model.race.CVActionBinding;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableAppService;
import com.allefen.view_commons.ioc.components.InjectableAppUserService;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.view.ActivityActionBinding_;
import com.allefen.view_live.R;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.adapter.FollowingExpandableListAdapter;
import com.allefen.view_live.models.DataAthleteEvent;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.util.GlobalVariables;
import com.allefen.view_live.util.ProgressDialogSimple;
import com.allefen.view_live.view.ActivityAthleteDetail_;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

public class FragmentFollowing extends Fragment implements InjectableAppUserService, InjectableAppService {

    /**
     * Request code given to startForResult for the action-binding screen opened from showAthlete.
     */
    private static final int REQUEST_CODE_ACTION_BINDING_DETAIL = 51;

    @Inject
    protected SubscriptionService subscriptionService;

    @Inject
    protected AthleteService athleteService;

    @Inject
    protected AnalyticsService analyticsService;

    protected RecyclerView resultsList;

    protected LinearLayout listEmpty;

    @Inject
    protected CopernicoPrefs_ myPrefs;

    @Inject
    protected RaceService raceService;

    @Inject
    protected SocketService socketService;

    private AppService appService;
    private AppUserService appUserService;

    private Dialog dialogLoader;
    /**
     * Athletes from the last list built by setAdapter; onPause unsubscribes them. It stays null
     * until the first successful load, and socketUnfollow then returns at once.
     */
    private ArrayList<DataAthlete> athletes;

    void init() {
        ViewLiveApp.getInstance().getAppComponent().inject(this);
        ViewCommonsApp.getInstance().getAppComponent().inject(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty subscription id means nothing is requested, and listEmpty keeps its current
        // visibility.
        if (!myPrefs.subscriptionId().get().isEmpty()) {
            getSubscriptions();
        }
        analyticsService.screenLiveFollows(getActivity());
    }

    @Override
    public void onPause() {
        // While subscribed, a socket message would still call getSubscriptions through
        // onSubscriptionListener, so the athletes are released before pausing.
        socketUnfollow(athletes);
        super.onPause();
    }

    /**
     * Hides the empty view, shows the loader on the UI thread, and then chains race lookup into
     * getSubscription. A race failure goes straight to the empty view.
     */
    private void getSubscriptions() {
        listEmpty.setVisibility(View.GONE);
        if(getActivity()!=null){
            getActivity().runOnUiThread(() -> {
                try {
                    // If showing the dialog throws, dialogLoader keeps its previous value, which
                    // may be null; every later dismiss checks for null first.
                    dialogLoader = CustomDialog.showDialogTransparent(new ProgressDialogSimple(getContext()), getActivity());
                } catch(Exception exception) {

                }
            });
        }

        raceService.get(GlobalVariables.race, new DefaultCallback<Race>() {
            @Override
            public void onSuccess(Race data) {
                getSubscription(data);
            }

            @Override
            public void onFailure(String message, int code) {
                showNotFollowing();
            }
        });

    }

    private void getSubscription(Race race) {
        // The race object is not used for the request; it is only carried through to the adapter.
        subscriptionService.getSubscription(GlobalVariables.race, GlobalVariables.event, myPrefs.subscriptionId().get(), new DefaultCallback<SubscriptionResponse>() {
            @Override
            public void onSuccess(SubscriptionResponse data) {
                // The response can arrive after the user has left, so socket and UI work is
                // skipped when there is no live activity.
                if(getActivity() == null || getActivity().isDestroyed() || isDetached()) {
                    return;
                }
                // Runs on the callback thread, before the UI update is posted, so the socket
                // subscriptions exist even if the posted runnable runs later.
                socketFollow(data.getData());
                getActivity().runOnUiThread(() -> {
                    setAdapter(data.getData(), race);
                    if (dialogLoader != null) dialogLoader.dismiss();
                });
            }

            @Override
            public void onFailure(String message, int code) {
                showNotFollowing();
            }
        });
    }

    protected void showNotFollowing() {
        // Dismissing the loader and touching listEmpty only happens while attached, because either
        // failure callback may fire after the fragment is gone.
        if(!isDetached() && getActivity()!=null) {
            if (dialogLoader != null) dialogLoader.dismiss();
            listEmpty.setVisibility(View.VISIBLE);
        }
    }

    //region adapter
    private List<DataAthleteEvent> getAthletesByEvent(List<DataAthlete> athletes, String event) {
        // An athlete matches when its main event, or any entry in getEvents(), equals the event.
        // The continue and break add each athlete at most once.
        List<DataAthleteEvent> eventAthletes = new LinkedList<>();
        if (athletes == null || event == null) return eventAthletes;
        for(DataAthlete athlete : athletes) {
            if(StringUtils.isEqual(event, athlete.getEvent())) {
                eventAthletes.add(new DataAthleteEvent(athlete, event));
                continue;
            }

            if(athlete.getEvents()!=null) {
                for (AthleteEvent athleteEvent : athlete.getEvents()) {
                    if(StringUtils.isEqual(athleteEvent.getEvent(), event)) {
                        eventAthletes.add(new DataAthleteEvent(athlete, event));
                        break;
                    }
                }
            }
        }

        // Sorts by leader position ascending, with athletes that have no leader at the end. For
        // example, positions 3, none, 1 become 1, 3, none. Collections.sort is stable, so athletes
        // without a leader keep their input order.
        Collections.sort(eventAthletes, (o1, o2) -> {
            Leader l1 = o1.getLeader();
            Leader l2 = o2.getLeader();
            if(l1 == null && l2 == null) {
                return 0;
            } else if(l1 == null) {
                return +1;
            } else if(l2 == null) {
                return -1;
            } else {
                return Integer.compare(l1.getPos(), l2.getPos());
            }
        });

        return eventAthletes;
    }

    /**
     * Event names are collected in first-seen order, skipping empty ones and duplicates. Each name
     * is then followed by its sorted athletes. Example: A has event "10K"; B has event "21K" and
     * also lists "10K". The result is "10K (2)", A, B, "21K (1)", B, so an athlete can appear
     * under several headers. Null or empty input gives an empty list.
     */
    private List<Object> prepareData(ArrayList<DataAthlete> athletes) {

        List<Object> list = new ArrayList<>();

        List<String> events = new ArrayList<>();

        if(athletes!=null) {

            //Preparar array de eventos
            for (DataAthlete athlete : athletes) {

                if (!StringUtils.isEmpty(athlete.getEvent()) && !events.contains(athlete.getEvent())) {
                    events.add(athlete.getEvent());
                }

                if(athlete.getEvents()!=null){
                    for(AthleteEvent athleteEvent : athlete.getEvents()){
                        if (!StringUtils.isEmpty(athleteEvent.getEvent()) && !events.contains(athleteEvent.getEvent())) {
                            events.add(athleteEvent.getEvent());
                        }
                    }
                }
            }

        }

        //recorremos eventos y creamos la lista de childs
        for (String event : events) {
            List<DataAthleteEvent> eventAthletes = getAthletesByEvent(athletes, event);
            if(events.size() > 0 ) {
                // The header is a plain String holding the event name and its athlete count; the
                // adapter receives it mixed with DataAthleteEvent rows.
                list.add(event + " (" + eventAthletes.size() + ")");
            }
            list.addAll(eventAthletes);
        }

        return list;
    }
    //endregion adapter

    private SocketService.OnSubscriptionListener onSubscriptionListener = data -> {
        // Runs for a notification about any followed athlete. It invalidates the subscription
        // cache and then rebuilds the whole list.
        subscriptionService.invalidateCache();
        getSubscriptions();
    };

    private void socketFollow(List<DataAthlete> athletes) {
        if(athletes == null) return;
        for (DataAthlete athlete : athletes) {
            // The same listener instance is passed here and in socketUnfollow, so unsubscribing
            // refers to the listener that was registered.
            socketService.subscribeAthlete(GlobalVariables.race, athlete.getId(), onSubscriptionListener);
        }
    }

    private void socketUnfollow(List<DataAthlete> athletes) {
        if(athletes == null) return;
        for (DataAthlete athlete : athletes) {
            socketService.unsubscribeAthlete(GlobalVariables.race, athlete.getId(), onSubscriptionListener);
        }
    }

    /**
     * Called on the UI thread from getSubscription. Each load creates a new layout manager and
     * adapter rather than updating the existing ones.
     */
    private void setAdapter(ArrayList<DataAthlete> data, Race race) {

        // resultsList is null until the view is bound, so an early response is dropped.
        if (isDetached() || resultsList == null) return;

        athletes = data;

        List<Object> preparedData = prepareData(data);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        resultsList.setLayoutManager(linearLayoutManager);
        resultsList.setItemAnimator(new DefaultItemAnimator());
        try {
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
            dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.vl_following_divider));
            resultsList.addItemDecoration(dividerItemDecoration);
        } catch (Exception e) {
            // The divider drawable is looked up through getContext(). If that fails, the list is
            // still shown, just without the divider.
            Log.e(FragmentFollowing.class.toString(), "Something went wrong. The fragment is dettached?");
        }

        FollowingExpandableListAdapter adapter = new FollowingExpandableListAdapter(getContext(),
                preparedData,
                race);

        adapter.setOnAthleteClickListener(dataAthleteEvent -> {
            analyticsService.eventSeguidosInfoAthlete();
            showAthlete(dataAthleteEvent.getDataAthlete().getId(), dataAthleteEvent.getEvent());
        });

        resultsList.setAdapter(adapter);
        resultsList.scheduleLayoutAnimation();
        // Shows the empty view when the prepared list has no items, for example when the
        // subscription has no athletes.
        listEmpty.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * These fields hold the tapped athlete while the action-binding screen is open, because the
     * result callback receives no athlete.
     */
    private String wannaSeeAthleteId;
    private String wannaSeeAthleteEvent;

    /**
     * Asks appService whether "athlete_detail" needs an action binding. A non-null binding opens
     * that screen for a result; otherwise, including on error, the detail screen opens directly.
     */
    private void showAthlete(String athleteId, String event) {

        appService.havePermission(GlobalVariables.race, getString(R.string.display_language), "athlete_detail", new UnifiedDefaultCallback<CVActionBinding>() {
            @Override
            public void onResult(boolean success, CVActionBinding response, String errorMsg, int errorCode) {
                if (response != null) {
                    wannaSeeAthleteId = athleteId;
                    wannaSeeAthleteEvent = event;
                    ActivityActionBinding_.intent(FragmentFollowing.this)
                            .actionBinding(response)
                            .raceSlug(GlobalVariables.race)
                            .token(analyticsService.getToken())
                            .actionTarget("athlete_detail")
                            .startForResult(REQUEST_CODE_ACTION_BINDING_DETAIL);
                } else {
                    showAthleteAux(athleteId, event);
                }
            }
        });
    }

    protected void onRequestActionBindingDetail(int resultCode, Intent data) {
        // Only RESULT_OK opens the detail screen. If no tap was saved, the id and event passed on
        // are null.
        if (resultCode == Activity.RESULT_OK) {
            showAthleteAux(wannaSeeAthleteId, wannaSeeAthleteEvent);
        }
    }

    private void showAthleteAux(String athleteId, String event) {
        Context context = getContext();
        // Skipped when the fragment has no context, for example when the binding callback arrives
        // after detaching.
        if (context != null) {
            ActivityAthleteDetail_.intent(context)
                    .userId(athleteId)
                    .forceEvent(event)
                    .start();
        }
    }

    @Override
    public void setAppService(AppService appService) {
        this.appService = appService;
    }

    @Override
    public void setAppUserService(AppUserService appUserService) {
        this.appUserService = appUserService;
    }
}
