package com.allefen.view_rankings.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_sportmaniacs.model.race.Event;
import com.allefen.core_sportmaniacs.model.race.Race;
import com.allefen.core_sportmaniacs.model.race.RaceResponse;
import com.allefen.core_sportmaniacs.service.race.RaceService;
import com.allefen.view_rankings.R;
import com.allefen.view_rankings.ViewRankingsApp;
import com.allefen.view_rankings.adapter.EventListAdapter;
import com.allefen.view_rankings.service.AnalyticsService;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * Activity to change from one event in the assigned Race, or change the Race (Group)
 */
public class ActivitySwitchEvent extends AppCompatActivity {

    public static final String EXTRA_CHANGE_EVENT = "activitySwitchEvent:changeEvent"; //Int (1 or 0)
    public static final String EXTRA_CHANGE_RACE = "activitySwitchEvent:changeRace"; //Int (1 or 0)
    public static final String EXTRA_EVENT_POS = "activitySwitchEvent:changePos"; //Int

    @Inject
    protected RaceService raceService;
    @Inject
    protected AnalyticsService analyticsService;
    
    // --> UI Elements
    protected TextView textViewTitle;
    protected TextView change;
    protected TextView list_empty;
    protected RecyclerView recyclerview;
    // <---

    // --> Support objects
    protected String raceId;
    protected String racesGroup;
    protected Integer currentEvent;
    protected Boolean hasGroup;
    // <---

    protected void init() {
        ViewRankingsApp.getInstance().getAppComponent().inject(this);
        
        change.setVisibility(isRaceGroup() ? View.VISIBLE : View.INVISIBLE);

        recyclerview.setLayoutManager(new LinearLayoutManager(this));

        raceService.getRace(raceId, getString(R.string.vr_lang), new DefaultCallback<RaceResponse>() {
            @Override
            public void onSuccess(RaceResponse data) {
                if(data != null && data.getData() != null) {
                    populate(data.getData());
                } else {
                    onFailure(null, 0);
                }
            }

            @Override
            public void onFailure(String errMessage, int errCode) {
                showError(R.string.vr_error_loading, true);
            }
        });

        analyticsService.screenRankingEventChanger(this);
    }

    /**
     * Check if race has an assigned group or a Group ID
     *
     * @return TRUE if is part of group otherwise false
     */
    private boolean isRaceGroup() {
        return Boolean.TRUE.equals(hasGroup) || !StringUtils.isEmpty(racesGroup);
    }

    /**
     * Populate UI elements with data.
     * <br>
     * This includes from the selection list to the page title
     *
     * @param race Data object to render on UI
     */
    protected void populate(Race race) {
        if(!isDestroyed() && !isFinishing()) {
            textViewTitle.setText(race.getName());

            setAdapter(race.getEvents());
        }
    }

    /**
     * Map from Events to a new list with the events that have ranking and a status other than 10
     *
     * @param originalEvents Reference for map from
     * @param filteredEvents List that have only events with ranking
     * @param filteredEventIndex Filtered events index on original list
     */
    private void getEventLists(ArrayList<Event> originalEvents, ArrayList<Event> filteredEvents,
                               ArrayList<Integer> filteredEventIndex) {
        filteredEvents.clear();
        filteredEventIndex.clear();

        if (originalEvents != null) {
            for (int i = 0; i < originalEvents.size(); i++) {
                Event event = originalEvents.get(i);
                if (event.hasRanking() && (event.getStatus() == null || event.getStatus() != 10)) {
                    // Add event to list
                    filteredEvents.add(event);
                    // Get pos for identify the original
                    filteredEventIndex.add(i);
                }
            }
        }
    }

    /**
     * Show information on a list from Adapter, populate this list with data
     *
     * @param events Elements list for show on the list
     */
    protected void setAdapter(ArrayList<Event> events) {
        ArrayList<Event> eventsFiltered = new ArrayList<>();
        final ArrayList<Integer> eventsIndex = new ArrayList<>();

        getEventLists(events, eventsFiltered, eventsIndex);

        if(events == null || events.size() == 0) {
            list_empty.setVisibility(View.VISIBLE);
            recyclerview.setVisibility(View.GONE);
        } else {
            recyclerview.setVisibility(View.VISIBLE);
            list_empty.setVisibility(View.GONE);

            LayoutAnimationController animationController =
                    AnimationUtils.loadLayoutAnimation(this, R.anim.vr_layout_fall_down);

            recyclerview.setLayoutAnimation(animationController);

            EventListAdapter listAdapter = new EventListAdapter(eventsFiltered, currentEvent);

            recyclerview.setAdapter(listAdapter);

            listAdapter.setOnItemClickListener(position -> { // Event change
                try {
                    pickedEvent(eventsIndex.get(position), eventsFiltered.get(position).getName());
                } catch (Exception e) {
                    // If not found any element on the lists close activity
                    closeClicked();
                }
            });

            recyclerview.scheduleLayoutAnimation();
        }
    }

    /**
     * Show an error message and can close the activity optionally
     *
     * @param id String resource with a message associate to the error
     * @param closeActivity TRUE if for close the activity false if want to remain in the activity
     */
    protected void showError(int id, boolean closeActivity) {
        if(!isDestroyed() && !isFinishing()) {
            Toast.makeText(this, id, Toast.LENGTH_SHORT).show();

            if(closeActivity) {
                closeClicked();
            }
        }
    }

    /**
     * If user picked an event close the activity and send information about the choice
     *
     * @param pos Position of the Event in the original list (not filtered)
     * @param name Name of the Event that was picked
     */
    private void pickedEvent(int pos, String name) {
        analyticsService.eventChange(name);

        Intent intent = getIntent();
        intent.putExtra(EXTRA_CHANGE_EVENT, 1);
        intent.putExtra(EXTRA_CHANGE_RACE, 0);
        intent.putExtra(EXTRA_EVENT_POS, pos);

        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Close activity
     * <p>
     *     This event act equally as the DEVICE's back button
     * </p>
     */
    protected void closeClicked() {
        analyticsService.eventClose(this.getClass().getSimpleName());

        Intent intent = getIntent();
        intent.putExtra(EXTRA_CHANGE_EVENT, 0);
        intent.putExtra(EXTRA_CHANGE_RACE, 0);

        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }

    /**
     * Change Race event listener
     *
     */
    protected void changeClicked() {
        analyticsService.eventSwitchEventChange();

        Intent intent = getIntent();
        intent.putExtra(EXTRA_CHANGE_EVENT, 0);
        intent.putExtra(EXTRA_CHANGE_RACE, 1);

        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }

    /**
     * Control back press on the DEVICE
     */
    @Override
    public void onBackPressed() {
        closeClicked();
    }
}
