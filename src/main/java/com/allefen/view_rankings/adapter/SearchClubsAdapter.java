/*
 * Lists clubs from a search with their name and athlete count, and reports taps with the tapped
 * club and its adapter position. setClubs replaces the whole list and refreshes every row; a null
 * list shows no rows.
 */
package com.allefen.view_rankings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.view_rankings.R;
import com.allefen.view_rankings.model.ClubExt;

import java.util.ArrayList;

public class SearchClubsAdapter extends RecyclerView.Adapter<SearchClubsAdapter.ViewHolder> {

    /**
     * Replaced as a whole by setClubs; may be null, which getItemCount treats as empty.
     */
    private ArrayList<ClubExt> clubs;
    private final Context context;
    private OnClubClickListener onAdapterListener;

    public interface OnClubClickListener {
        void onClubClicked(ClubExt club, int position);
    }

    public SearchClubsAdapter(ArrayList<ClubExt> clubs, Context context) {
        this.clubs = clubs;
        this.context = context;
    }

    public ArrayList<ClubExt> getClubs() {
        return clubs;
    }

    public void setClubs(ArrayList<ClubExt> clubs) {
        this.clubs = clubs;
        notifyDataSetChanged();
    }

    public void setOnAdapterListener(OnClubClickListener onAdapterListener) {
        this.onAdapterListener = onAdapterListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.vr_item_search_club, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(clubs.get(position));
    }

    @Override
    public int getItemCount() {
        return clubs == null ? 0 : clubs.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView name, count;
        /**
         * The club last bound, read by the click handler at tap time so a recycled row reports the
         * club it now shows.
         */
        private ClubExt club;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            count = itemView.findViewById(R.id.athletes_count);
            // Taps made before a listener is set are ignored.
            itemView.setOnClickListener(v -> {
                if (onAdapterListener != null)
                    onAdapterListener.onClubClicked(club, getAdapterPosition());
            });
        }

        void bind(ClubExt club) {
            this.club = club;
            name.setText(club.getName());
            // The count is turned into text first, because an int passed to setText would be read
            // as a string resource id.
            count.setText(String.valueOf(club.getCount()));
        }
    }
}
