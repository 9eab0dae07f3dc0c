/*
 * Lists race groups, showing each one's name plus its city and date when present. Taps are
 * reported by handing the tapped group's slug to a listener registered through setOnItemClicked.
 */
package com.allefen.view_rankings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_sportmaniacs.model.race.RaceGroup;
import com.allefen.view_rankings.R;

import java.util.ArrayList;

/**
 * Declared with the raw adapter type, so onBindViewHolder must cast the holder back to this
 * class's ViewHolder.
 */
public class RacesListAdapter extends RecyclerView.Adapter {

    /**
     * Stored by reference; changes to this list appear only after the caller notifies the adapter.
     */
    private final ArrayList<RaceGroup> races;
    private final Context context;
    private OnItemClickedListener mOnItemClickedListener;

    public interface OnItemClickedListener {
        void onItemClickedListener(String slug);
    }
    public RacesListAdapter(Context context, ArrayList<RaceGroup> races) {
        this.context = context;
        this.races = races;
    }

    public void setOnItemClicked(OnItemClickedListener onItemClickedListener){
        this.mOnItemClickedListener = onItemClickedListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.vr_item_race_list, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).bindItem(races.get(position), context);
    }

    @Override
    public int getItemCount() {
        return races.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView raceName;
        private TextView raceLocation;
        private TextView raceDate;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            raceName = itemView.findViewById(R.id.race_text);
            raceLocation = itemView.findViewById(R.id.race_location);
            raceDate = itemView.findViewById(R.id.race_date);
            // Looks up the group at click time by adapter position rather than keeping the bound
            // item, so it reads the list's current entry. The listener must be set before the
            // first tap.
            itemView.setOnClickListener( v-> mOnItemClickedListener.onItemClickedListener(races.get(getAdapterPosition()).getSlug())   );

        }

        public void bindItem(RaceGroup race, Context context) {
            raceName.setText(race.getName());

            // Each branch sets visibility both ways because a recycled holder may have hidden the
            // view for an earlier race.
            if( race.getCity() == null)
                raceLocation.setVisibility(View.GONE);
            else {
                raceLocation.setVisibility(View.VISIBLE);
                raceLocation.setText( race.getCity() );
            }

            if( race.getDate() == null){
                raceDate.setVisibility(View.GONE);
            } else {
                raceDate.setVisibility(View.VISIBLE);
                raceDate.setText(race.getDate() );
            }

        }
    }
}
