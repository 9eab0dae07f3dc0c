/*
 * Screen that lists the user's inscription athletes for the current race and posts the one picked.
 * init fetches the athletes using GlobalVariables.race and the user's id, then fills the
 * RecyclerView on the UI thread. A tap in AthletesAdapter calls athleteClicked, which posts that
 * athlete's inscription and, on success, goes to GPS sharing and finishes. athletesList must be
 * set before init runs, while user may be null.
 */
package com.allefen.view_live.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.datastore.dao.api.model.AthletesResponse;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.datastore.dao.api.model.AthletePostResponse;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_sportmaniacs.model.user.User;
import com.allefen.view_live.R;
import com.allefen.view_live.util.GlobalVariables;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * The user has more than one runner in the race: they pick which one they are.
 */
public class ActivitySelectAthlete extends LiveParentActivity {

    protected RecyclerView athletesList;
    protected User user;

    @Inject
    AthleteService athleteService;
    @Inject
    CopernicoPrefs_ myPrefs;

    void init() {
        athletesList.setLayoutManager(new LinearLayoutManager(this));
        // A null user is sent as an empty id rather than failing.
        athleteService.getInscriptionAthletes(GlobalVariables.race, user == null ? "" : user.getId(), new DefaultCallback<AthletesResponse>() {
            @Override
            public void onSuccess(AthletesResponse response) {
                // A null response or null data leaves the list empty. Failures are ignored too, so
                // no error is shown.
                if (response == null || response.getData() == null) return;
                // The callback may arrive off the main thread, so the adapter is set through
                // runOnUiThread.
                runOnUiThread(() -> athletesList.setAdapter(new AthletesAdapter(response.getData())));
            }

            @Override
            public void onFailure(String message, int code) {
            }
        });
    }

    void closeClicked() {
        finish();
    }

    private void athleteClicked(DataAthlete athlete) {
        athleteService.postAthleteInscription(athlete, GlobalVariables.race, new DefaultCallback<AthletePostResponse>() {
            @Override
            public void onSuccess(AthletePostResponse result) {
                // goToShareGps is inherited from LiveParentActivity. Finishing right after it
                // takes this picker off the back stack.
                goToShareGps();
                finish();
            }

            @Override
            public void onFailure(String message, int code) {
            }
        });
    }

    /**
     * Left empty, so connection changes show nothing on this screen.
     */
    @Override
    protected void showNoConnectionNotification() {
    }

    @Override
    protected void hideNoConnectionNotification() {
    }

    private class AthletesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Holds the list reference from the response without copying it, so later changes to that
         * list appear on the next bind.
         */
        private final ArrayList<DataAthlete> athletes;

        AthletesAdapter(ArrayList<DataAthlete> athletes) {
            this.athletes = athletes;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vl_item_switch_event, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            DataAthlete athlete = athletes.get(position);
            ((TextView) holder.itemView.findViewById(R.id.event_name)).setText(athlete.composeFullName() + " (" + athlete.getEvent() + ")");
            // Each row captures its own athlete, so a tap posts the athlete shown at bind time.
            holder.itemView.setOnClickListener(v -> athleteClicked(athlete));
        }

        @Override
        public int getItemCount() {
            return athletes.size();
        }
    }
}
