/*
 * Lists a trophy's places as numbered rows. The first rows show the ranked athletes' ids and open
 * them when tapped. Places beyond the ranking show a dash and do nothing. updateData replaces the
 * place count and the ranking and redraws the whole list.
 */
package com.allefen.view_live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_copernico.model.TrophyRanking;
import com.allefen.view_live.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The places of a trophy: the winners so far, then the places still open.
 */
public class TrophyAdapter extends RecyclerView.Adapter<TrophyAdapter.ViewHolder> {

    public interface OnAthleteClickedListener {
        void onAthleteClicked(TrophyRanking athlete);

        void onAthleteShareClicked(TrophyRanking athlete);
    }

    private final Context context;
    private OnAthleteClickedListener listener;
    /**
     * The number of places to show; a longer ranking is still shown in full.
     */
    private int places;
    private List<TrophyRanking> ranking = new ArrayList<>();

    public TrophyAdapter(Context context) {
        this.context = context;
    }

    public void setOnAthleteClickedListener(OnAthleteClickedListener listener) {
        this.listener = listener;
    }

    /**
     * A null ranking becomes an empty list, so every place shows a dash.
     */
    public void updateData(int places, List<TrophyRanking> ranking, String type) {
        this.places = places;
        this.ranking = ranking == null ? new ArrayList<>() : ranking;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.vl_item_trophy, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Labels are 1-based: adapter position 0 shows "1".
        holder.position.setText(String.valueOf(position + 1));
        if (position < ranking.size()) {
            final TrophyRanking athlete = ranking.get(position);
            holder.athlete.setText(athlete.getId());
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) listener.onAthleteClicked(athlete);
            });
        } else {
            holder.athlete.setText("-");
            // Holders are reused, so clearing the listener stops a dash row from still opening the
            // athlete it showed before.
            holder.itemView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        // 3 places with 1 ranked athlete give the rows "1 id", "2 -", "3 -"; 5 ranked athletes
        // with 3 places give 5 rows.
        return Math.max(places, ranking.size());
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView position;
        final TextView athlete;

        ViewHolder(View itemView) {
            super(itemView);
            position = itemView.findViewById(R.id.trophy_position);
            athlete = itemView.findViewById(R.id.trophy_athlete);
        }
    }
}
