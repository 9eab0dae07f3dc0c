/*
 * Shows a RecyclerView list of athletes, each row with name, club, bib number, avatar and a follow
 * toggle. A row's follow state comes from the shared followingAthletesIds list, which is checked
 * both when binding and when the toggle is tapped. A tap changes the row's look right away, then
 * calls SubscriptionService to add or remove the athlete for the current race. The id list is
 * changed only when the server call succeeds; on failure the look is switched back on the UI
 * thread. Taps on the row itself go to the OnAdapterListener.
 */
package com.allefen.view_live.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.view_live.adapter.RoundedImageView;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.EmptyDefaultCallback;
import com.allefen.core_copernico.datastore.dao.api.model.SubscriptionResponse;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowed;
import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.view_live.R;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.util.GlobalVariables;
import com.allefen.view_live.view.widgets.AthleteAvatar;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class FollowingListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held weakly so the adapter does not keep the activity alive; get() returns null once it is
     * collected, which the failure callbacks check before touching the UI.
     */
    private WeakReference<Activity> activity;
    /**
     * Row source: row N always shows athletes.get(N), and getItemCount returns its size.
     */
    private ArrayList<DataAthlete> athletes;
    private SubscriptionService subscriptionService;
    private com.allefen.core_copernico.service.athlete.AthleteService athleteService;
    private Picasso picasso;
    private OnAdapterListener mOnAdapterListener;
    private CopernicoPrefs_ myPrefs;
    /**
     * Ids of followed athletes, shared with whoever built the adapter; binding and tapping read
     * it, and only a successful server call changes it.
     */
    private ArrayList<String> followingAthletesIds;
    private AthleteService smAthleteService;
    private AnalyticsService analyticsService;

    public FollowingListAdapter(ArrayList<DataAthlete> athletes,
                                Activity activity,
                                ArrayList<String> followingAthletesIds,
                                CopernicoPrefs_ myPrefs,
                                SubscriptionService subscriptionService,
                                com.allefen.core_copernico.service.athlete.AthleteService athleteService,
                                Picasso picasso,
                                AthleteService smAthleteService,
                                AnalyticsService analyticsService) {
        this.activity = new WeakReference<>(activity);
        this.athletes = athletes;
        this.smAthleteService = smAthleteService;
        this.followingAthletesIds = followingAthletesIds;
        this.myPrefs = myPrefs;
        this.subscriptionService = subscriptionService;
        this.athleteService = athleteService;
        this.picasso = picasso;
        this.analyticsService = analyticsService;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.vl_item_following_athlete, parent, false);
        return new FollowingListAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder myHolder = (ViewHolder) holder;
        myHolder.bindItem(athletes.get(position), activity.get());
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return athletes.size();
    }

    public void setOnAdapterListener(OnAdapterListener listener) {
        mOnAdapterListener = listener;
    }

    /**
     * Inner (non-static) class so the handlers can reach the adapter's athlete list, id list,
     * services and listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout follow;
        private TextView followText;
        private ImageView star;
        private TextView athleteName;
        private TextView athleteClub;
        private TextView athleteNumber;
        private AthleteAvatar avatar;

        public ViewHolder(View v) {
            super(v);
            follow = v.findViewById(R.id.follow);
            followText = v.findViewById(R.id.follow_text);
            star = v.findViewById(R.id.star);
            athleteName = v.findViewById(R.id.athlete_name);
            athleteClub = v.findViewById(R.id.athlete_club);
            athleteNumber = v.findViewById(R.id.athlete_number);
            avatar = v.findViewById(R.id.athlete_image);

            // set onclick listener on this item
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is called without a null check, so setOnAdapterListener must
                    // run before any row is tapped; getAdapterPosition gives the row's current
                    // position, so a recycled view reports the athlete it shows now.
                    mOnAdapterListener.onItemClicked(athletes.get(getAdapterPosition()));
                }
            });


            //Processing athlete image
            avatar.setOnRequestImageAthleteListener(new AthleteAvatar.OnRequestImageAthleteListener() {
                @Override
                public boolean onRequestImageAthlete(DataAthlete athlete, RoundedImageView view) {
                    return false;
                }
            });
        }

        /**
         * Runs on every (re)bind, so every per-athlete piece is set again here: follow look, click
         * handler, texts and avatar.
         */
        public void bindItem(DataAthlete athlete, Context context) {

            if (followingAthletesIds.contains(athlete.getId())) {
                enableFollow();
            }
            else {
                disableFollow();
            }

            // The handler is replaced on each bind so its closure holds the athlete now bound.
            // Membership is checked at tap time, so it reflects any successful calls since the
            // bind.
            follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (followingAthletesIds.contains(athlete.getId())) {
                        unfollow(athlete.getId());
                    }
                    else {
                        follow(athlete.getId());
                    }
                }
            });

            // The bib number is turned into text with String.valueOf, so a numeric getDorsal is
            // not taken as a string resource id by setText.
            athleteNumber.setText(String.valueOf(athlete.getDorsal()));
            athleteClub.setText(athlete.getClub());
            athleteName.setText(athlete.composeFullName());

            avatar.setAthlete(athlete);

        }

        /**
         * Followed look: yellow rounded background with the text label hidden.
         */
        private void enableFollow() {
            followText.setVisibility(View.GONE);
            follow.setBackground(ContextCompat.getDrawable(activity.get(), R.drawable.vl_yellow_rounded_background));
            followText.setText(activity.get().getString(R.string.following));
        }

        /**
         * Not-followed look: black border with a visible "follow" label.
         */
        private void disableFollow() {
            followText.setVisibility(View.VISIBLE);
            follow.setBackground(ContextCompat.getDrawable(activity.get(), R.drawable.vl_black_border));
            followText.setText(activity.get().getString(R.string.follow));
        }

        /**
         * Updates the look first, before the server replies. The request carries the current race,
         * the stored subscription id, the analytics token, the package name and the
         * display-language string.
         */
        private void follow(String id) {
            enableFollow();
            String token = analyticsService.getToken();
            String lang = (follow.getContext().getString(R.string.display_language));
            subscriptionService.putAthleteToSubscription(GlobalVariables.race, myPrefs.subscriptionId().get(), String.valueOf(id),
                    token, activity.get().getPackageName(), lang, new DefaultCallback<SubscriptionResponse>() {

                        @Override
                        public void onSuccess(SubscriptionResponse athleteSubscriptionsResponseDataResponse) {
                            // The id is added only here, so after a failed request the list still
                            // says "not followed" and the next tap tries to follow again.
                            followingAthletesIds.add(id);

                            // The response data may be null. Each athlete it returns is marked as
                            // followed by bib number in the second athlete service for the same
                            // race, and EmptyDefaultCallback ignores the outcome.
                            if (athleteSubscriptionsResponseDataResponse != null && athleteSubscriptionsResponseDataResponse.getData() != null) {
                                for (DataAthlete a : athleteSubscriptionsResponseDataResponse.getData()) {
                                    AthleteFollowed athlete = new AthleteFollowed(a.getDorsal());
                                    smAthleteService.setAthleteFollowed(GlobalVariables.race, athlete, new EmptyDefaultCallback<>());
                                }
                            }
                        }

                        @Override
                        public void onFailure(String msg, int code) {
                            // Skipped if the activity has been collected. Otherwise the look is
                            // reverted through runOnUiThread so the view changes run on the main
                            // thread.
                            if (activity.get() != null) {
                                activity.get().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        disableFollow();
                                    }
                                });
                            }
                        }
                    });
        }

        /**
         * Mirror of follow: shows the not-followed look at once, sends the delete request, and
         * drops the id only on success.
         */
        private void unfollow(String id) {
            disableFollow();
            String token = analyticsService.getToken();
            String lang = (follow.getContext().getString(R.string.display_language));
            subscriptionService.deleteAthleteFromSubscription(GlobalVariables.race, myPrefs.subscriptionId().get(), String.valueOf(id),
                    token, activity.get().getPackageName(), lang, new DefaultCallback<SubscriptionResponse>() {

                        @Override
                        public void onSuccess(SubscriptionResponse athleteSubscriptionsResponseDataResponse) {
                            // remove(Object) is chosen because id is a String; nothing happens if
                            // the id is already absent.
                            followingAthletesIds.remove(id);
                        }

                        @Override
                        public void onFailure(String msg, int code) {
                            if (activity.get() != null) {
                                activity.get().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Restores the followed look, since the id was never
                                        // removed from the list.
                                        enableFollow();
                                    }
                                });
                            }
                        }
                    });
        }
    }

    /**
     * Receives the athlete whose row was tapped, outside the follow toggle.
     */
    public interface OnAdapterListener {
        public void onItemClicked(DataAthlete athlete);
    }
}
