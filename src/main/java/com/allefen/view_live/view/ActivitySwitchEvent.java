/*
 * Lets the user pick an event of a race, or ask for a different race, and returns the choice to
 * the caller as an activity result. init loads the race by raceId through RaceService, then fills
 * the title and a list of its events on the UI thread. Tapping an event finishes with RESULT_OK
 * and that event's position. The change-race button finishes with RESULT_CANCELED and a
 * change-race flag. Closing without a choice keeps the default RESULT_CANCELED and empty intent
 * set in init.
 */
package com.allefen.view_live.view;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.model.Event;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.view_live.R;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.service.analytics.AnalyticsService;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * Picks another event of the live race, or asks to change race.
 */
public class ActivitySwitchEvent extends AppCompatActivity {

    /**
     * Result extras: each flag is written as the int 1, and the position is the adapter index of
     * the tapped event.
     */
    public static final String EXTRA_CHANGE_EVENT = "activitySwitchEvent:changeEvent";
    public static final String EXTRA_CHANGE_RACE = "activitySwitchEvent:changeRace";
    public static final String EXTRA_EVENT_POS = "activitySwitchEvent:changePos";

    @Inject
    RaceService raceService;
    @Inject
    AnalyticsService analyticsService;

    protected TextView switchTitle;
    protected RecyclerView eventsList;
    protected Button changeRace;

    protected String raceId;

    void init() {
        ViewLiveApp.getInstance().getAppComponent().inject(this);
        setResult(RESULT_CANCELED, new Intent());   // closed (X or back): the map reads the result's extras
        eventsList.setLayoutManager(new LinearLayoutManager(this));
        // raceId comes from the launch intent; a failure is ignored, which leaves the title and
        // list empty.
        raceService.get(raceId, new DefaultCallback<Race>() {
            @Override
            public void onSuccess(Race race) {
                // A missing race or race data keeps the screen empty, while close and change race
                // still work.
                if (race == null || race.getDataRace() == null) return;
                runOnUiThread(() -> {
                    // The callback may arrive after the screen has begun finishing, in which case
                    // the UI is not touched.
                    if (isFinishing()) return;
                    switchTitle.setText(race.getDataRace().getName());
                    eventsList.setAdapter(new EventsAdapter(race.getDataRace().getEvents()));
                });
            }

            @Override
            public void onFailure(String message, int code) {
            }
        });
        analyticsService.screenLiveEvent(this);
    }

    void closeClicked() {
        finish();
    }

    void changeRaceClicked() {
        Intent data = new Intent();
        data.putExtra(EXTRA_CHANGE_RACE, 1);
        // Uses RESULT_CANCELED with extras, so the caller can tell this from a plain close only by
        // EXTRA_CHANGE_RACE.
        setResult(RESULT_CANCELED, data);
        finish();
    }

    private void eventClicked(int pos) {
        Intent data = new Intent();
        data.putExtra(EXTRA_CHANGE_EVENT, 1);
        // pos indexes the shown list, which keeps the order getEvents returned; for example, the
        // third row gives 2.
        data.putExtra(EXTRA_EVENT_POS, pos);
        setResult(RESULT_OK, data);
        finish();
    }

    private class EventsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final ArrayList<Event> events;

        EventsAdapter(ArrayList<Event> events) {
            // A null list becomes an empty one, so getItemCount returns 0 instead of failing.
            this.events = events == null ? new ArrayList<>() : events;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vl_item_switch_event, parent, false);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is used; rows
            // look up their text view on each bind.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView.findViewById(R.id.event_name)).setText(events.get(position).getName());
            // The position is read at click time, not at bind time, so it reflects the row's
            // current place in the adapter.
            holder.itemView.setOnClickListener(v -> eventClicked(holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            // Size of the list given to the constructor, or 0 when it was null.
            return events.size();
        }
    }
}
