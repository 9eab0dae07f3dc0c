/*
 * Builds one row per athlete and interval when the athlete has a ranking or time for that interval
 * and the interval's closing split offers a video replay. setData flattens athletes × intervals
 * into the rows list and refreshes the whole list. Tapping a row's name or split goes to the
 * listener, and hasSplitsWithVideo reports whether any row was found.
 */
package com.allefen.view_live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Interval;
import com.allefen.core_copernico.model.Split;
import com.allefen.view_live.R;

import java.util.ArrayList;

/**
 * Followed athletes and the splits they passed where a video replay exists.
 */
public class AthleteVideoRepAdapter extends RecyclerView.Adapter<AthleteVideoRepAdapter.ViewHolder> {

    public interface OnUserInteractionListener {
        void onAthleteClicked(DataAthlete athlete);

        void onVideoRepClicked(DataAthlete athlete, Split split, String rankType);
    }

    /**
     * One list entry: the athlete, the split to replay, and the interval name, which is the key
     * used in the rankings and times maps.
     */
    private static class Row {
        final DataAthlete athlete;
        final Split split;
        final String rankType;

        Row(DataAthlete athlete, Split split, String rankType) {
            this.athlete = athlete;
            this.split = split;
            this.rankType = rankType;
        }
    }

    private final Context context;
    private OnUserInteractionListener listener;
    private final ArrayList<Row> rows = new ArrayList<>();

    public AthleteVideoRepAdapter(Context context) {
        this.context = context;
    }

    public void setOnUserInteractionListener(OnUserInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Rows follow the athletes in order, and within each athlete the intervals in order, so 2
     * athletes × 3 intervals give at most 6 rows; a null list leaves the list empty.
     */
    public void setData(ArrayList<DataAthlete> athletes, ArrayList<Interval> intervals) {
        rows.clear();
        if (athletes != null && intervals != null) {
            for (DataAthlete athlete : athletes) {
                for (Interval interval : intervals) {
                    String rankType = interval.getName();
                    // An interval counts as passed when either the rankings map or the times map
                    // has a non-null entry under its name.
                    boolean passed = (athlete.getRankings() != null && athlete.getRankings().get(rankType) != null)
                            || (athlete.getTimes() != null && athlete.getTimes().get(rankType) != null);
                    // Intervals with no split list are skipped as well.
                    if (!passed || interval.getSplits() == null) continue;
                    // an interval's splits begin with the one it starts at: its time is the one at its last split
                    Split split = interval.getSplits().get(interval.getSplits().size() - 1);
                    // Boolean.TRUE.equals treats a null flag as no video without unboxing it.
                    if (Boolean.TRUE.equals(split.getVideoRepeat())) {
                        rows.add(new Row(athlete, split, rankType));
                    }
                }
            }
        }
        // The whole list is refreshed, since rows may have been added or removed anywhere.
        notifyDataSetChanged();
    }

    public boolean hasSplitsWithVideo() {
        return !rows.isEmpty();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.vl_item_video_rep, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Holders are reused, so both click handlers are set again on every bind and capture this
        // position's row.
        final Row row = rows.get(position);
        holder.name.setText(row.athlete.composeFullName());
        holder.split.setText(row.split.getName());
        holder.name.setOnClickListener(v -> {
            if (listener != null) listener.onAthleteClicked(row.athlete);
        });
        holder.split.setOnClickListener(v -> {
            if (listener != null) listener.onVideoRepClicked(row.athlete, row.split, row.rankType);
        });
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    /**
     * Holds the two text views of vl_item_video_rep: the athlete name and the split name.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView split;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.video_rep_athlete);
            split = itemView.findViewById(R.id.video_rep_split);
        }
    }
}
