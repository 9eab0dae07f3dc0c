/*
 * Lists athletes from a search with avatar, name, dorsal and club, plus a follow star on each row.
 * Each bind creates a FollowingAdapter over the row's follow views for that athlete's dorsal and
 * the race, and passes its events on to the OnAdapterListener: a check before following through
 * onPreFollow, then onFollow or onUnfollow. A row tap passes the athlete, its position, the row
 * view and the star image.
 */
package com.allefen.view_rankings.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_sportmaniacs.model.athlete.AthleteShort;
import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.view_rankings.R;
import com.allefen.view_rankings.widget.AthleteAvatar;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SearchAthletesAdapter extends RecyclerView.Adapter<SearchAthletesAdapter.ViewHolder> {

    /**
     * Replaced as a whole by setAthletes, which refreshes every row; a null list counts as no
     * rows.
     */
    private ArrayList<AthleteShort> athletes;
    private final Context context;
    private final AthleteService athleteService;
    private final Picasso picasso;
    private final String raceSlug;
    private final Activity activity;
    private OnAdapterListener onAdapterListener;

    /**
     * onPreFollow receives a Runnable to run once following may go ahead.
     */
    public interface OnAdapterListener {
        void onItemClicked(AthleteShort athlete, int position, View itemView, ImageView portrait);
        void onPreFollow(String dorsal, Runnable onComplete);
        void onFollow(String dorsal);
        void onUnfollow(String dorsal);
    }

    public SearchAthletesAdapter(ArrayList<AthleteShort> athletes, Context context, AthleteService athleteService, Picasso picasso, String raceSlug, Activity activity) {
        this.athletes = athletes;
        this.context = context;
        this.athleteService = athleteService;
        this.picasso = picasso;
        this.raceSlug = raceSlug;
        this.activity = activity;
    }

    public ArrayList<AthleteShort> getAthletes() {
        return athletes;
    }

    public void setAthletes(ArrayList<AthleteShort> athletes) {
        this.athletes = athletes;
        notifyDataSetChanged();
    }

    public void setOnAdapterListener(OnAdapterListener onAdapterListener) {
        this.onAdapterListener = onAdapterListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.vr_item_search_athlete, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(athletes.get(position));
    }

    @Override
    public int getItemCount() {
        return athletes == null ? 0 : athletes.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final AthleteAvatar avatar;
        private final TextView name, dorsal, club;
        private final View follow;
        private final ImageView followStar;
        /**
         * The athlete last bound, read by the click handler so a recycled row reports the athlete
         * it now shows.
         */
        private AthleteShort athlete;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.athlete_image);
            name = itemView.findViewById(R.id.athlete_name);
            dorsal = itemView.findViewById(R.id.athlete_dorsal);
            club = itemView.findViewById(R.id.textViewClub);
            follow = itemView.findViewById(R.id.follow);
            followStar = itemView.findViewById(R.id.follow_star);
            itemView.setOnClickListener(v -> {
                if (onAdapterListener != null)
                    onAdapterListener.onItemClicked(athlete, getAdapterPosition(), itemView, followStar);
            });
        }

        void bind(AthleteShort athlete) {
            this.athlete = athlete;
            avatar.setAthlete(athlete);
            name.setText(athlete.getName());
            dorsal.setText(athlete.getDorsal());
            club.setText(athlete.getClub());
            // The club line is hidden when there is no club text.
            club.setVisibility(athlete.getClub() == null || athlete.getClub().isEmpty() ? View.GONE : View.VISIBLE);
            // A new FollowingAdapter on each bind ties the follow views to the dorsal just bound.
            FollowingAdapter followingAdapter = new FollowingAdapter(raceSlug, follow, followStar, athlete.getDorsal(), athleteService, activity);
            followingAdapter.setOnFollowingChangeStatusListener(new FollowingAdapter.OnFollowingChangeStatusListener() {
                @Override
                public void onFollowingChangeStatus(boolean isFollowing) {
                    // Follow changes are dropped when no listener is set.
                    if (onAdapterListener == null) return;
                    if (isFollowing)
                        onAdapterListener.onFollow(athlete.getDorsal());
                    else
                        onAdapterListener.onUnfollow(athlete.getDorsal());
                }

                @Override
                public void canFollowAthelete(Runnable onStatus, Runnable offStatus) {
                    if (onAdapterListener != null)
                        onAdapterListener.onPreFollow(athlete.getDorsal(), onStatus);
                    else
                        onStatus.run();
                }
            });
        }
    }
}
