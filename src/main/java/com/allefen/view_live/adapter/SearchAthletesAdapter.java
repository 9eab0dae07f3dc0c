/*
 * A RecyclerView adapter that lists athletes found by a search, showing each one's full name,
 * dorsal, event and avatar with a follow toggle. Each row's follow style comes from the shared
 * followingAthletesId list. A tap on the toggle switches the style at once, then calls
 * SubscriptionService to add or remove the athlete. On success it updates the list and notifies
 * the OnAdapterListener; on failure it restores the old style through the Handler. Following first
 * goes through the listener's onPreFollow gate. ImageLoader is a separate background task that
 * downloads a bitmap with the adapter's OkHttpClient.
 */
package com.allefen.view_live.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.EmptyDefaultCallback;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.datastore.dao.api.model.SubscriptionResponse;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowed;
import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.view_commons.dialog.RequestNotificationPermisionDialog;
import com.allefen.view_live.R;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.util.GlobalVariables;
import com.allefen.view_live.view.widgets.AthleteAvatar;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Rows are bound from the athletes list. The click handlers read and change followingAthletesId,
 * so bound rows and the list stay in step only while every follow change goes through this
 * adapter.
 */
public class SearchAthletesAdapter extends RecyclerView.Adapter<SearchAthletesAdapter.ViewHolder> {
    private ArrayList<DataAthlete> athletes;
    private Context context;
    private LayoutInflater inflater;
    private OnAdapterListener mOnAdapterListener;
    private OkHttpClient okHttpClient;


    private Handler handler;
    private CopernicoPrefs_ myPrefs;

    private SubscriptionService subscriptionService;
    /**
     * Holds the caller's list object itself, so ids added or removed here are visible to the
     * caller too. bindEvent checks membership to pick the follow or unfollow style.
     */
    private ArrayList<String> followingAthletesId;
    private Picasso picasso;
    private AthleteService smAthleteService;
    private AnalyticsService analyticsService;
    private Activity activity;
    /**
     * Fully qualified to tell it apart from the imported AthleteService, whose instance is held in
     * smAthleteService.
     */
    private com.allefen.core_copernico.service.athlete.AthleteService athleteService;

    public SearchAthletesAdapter(ArrayList<DataAthlete> athletes, Context context, com.allefen.core_copernico.service.athlete.AthleteService athleteService, SubscriptionService subscriptionService, CopernicoPrefs_ myPrefs, ArrayList<String> followingAthletesId, Picasso picasso, AthleteService smAthleteService, AnalyticsService analyticsService, Activity activity) {

        this.context = context;
        this.athletes = athletes;
        this.smAthleteService = smAthleteService;
        this.athleteService = athleteService;
        this.picasso = picasso;
        this.subscriptionService = subscriptionService;
        this.myPrefs = myPrefs;
        this.followingAthletesId = followingAthletesId;
        this.analyticsService = analyticsService;
        this.okHttpClient = new OkHttpClient();
        // A Handler built with no looper argument binds to the looper of the constructing thread.
        // The adapter must therefore be created on a thread with a looper; failure callbacks post
        // their UI reverts there.
        this.handler = new Handler();
        inflater = LayoutInflater.from(context);
        this.activity = activity;
    }

    /**
     * Swaps the backing list and redraws every row. followingAthletesId is left as it is, so
     * follow states carry over to the new results.
     */
    public void setAthletes(ArrayList<DataAthlete> athletes) {
        this.athletes = athletes;
        notifyDataSetChanged();
    }

    /**
     * No bounds check: a position outside the list throws IndexOutOfBoundsException.
     */
    private DataAthlete getItem(int i) {
        return this.athletes.get(i);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // attachToRoot is false because RecyclerView adds the row view itself.
        View v = inflater.inflate(R.layout.vl_item_follow_athlete, viewGroup, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        DataAthlete item = getItem(position);
        viewHolder.bindEvent(item, position);
    }

    @Override
    public int getItemCount() {
        return athletes.size();
    }


    @Override
    public long getItemId(int i) {
        return i;
    }

    public void setOnAdapterListener(OnAdapterListener listener) {
        this.mOnAdapterListener = listener;
    }


    /**
     * Draws the "following" style. If an accent colour is configured, it tints the yellow circle,
     * e.g. "#FF8800". A string Color.parseColor rejects throws; the catch swallows it and the
     * drawable keeps its own colour.
     */
    public void enableFollow(LinearLayout layout, TextView text, ImageView star) {
        layout.setBackground(ContextCompat.getDrawable(context, R.drawable.vl_yellow_background_circle));
        if (GlobalVariables.appAssets != null && !StringUtils.isEmpty(GlobalVariables.appAssets.getAccentColor())) {
            try {
                layout.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(GlobalVariables.appAssets.getAccentColor())));
            } catch (Exception ignored) {
            }
        }
        text.setTextColor(ContextCompat.getColor(context, android.R.color.black));
        text.setText(context.getString(R.string.following));
        star.setImageResource(R.drawable.vl_ic_star_rate_black_18dp);
    }

    /**
     * Draws the "follow" style: white border, white text and white star.
     */
    public void disableFollow(LinearLayout layout, TextView text, ImageView star) {
        layout.setBackground(ContextCompat.getDrawable(context, R.drawable.vl_white_border));
        text.setTextColor(ContextCompat.getColor(context, android.R.color.white));
        text.setText(context.getString(R.string.follow));
        star.setImageResource(R.drawable.vl_ic_star_rate_white_18dp);
    }

    /**
     * Linear scan by id that returns the first match, or null when nothing matches or no list is
     * set. A null id throws a NullPointerException on the first element.
     */
    public DataAthlete getAthleteById(String id) {
        if (this.athletes != null) {
            for (final DataAthlete athlete : this.athletes) {
                if (id.equals(athlete.getId())) {
                    return athlete;
                }
            }
        }
        return null;
    }

    /**
     * Callbacks from row interactions. onFollow and onUnfollow fire only after the server call
     * succeeds.
     */
    public interface OnAdapterListener {
        void onItemClicked(String athleteId, int athletePosition, LinearLayout layout, TextView text, ImageView star);

        void onFollow(String id);

        void onUnfollow(String id);

        /**
         * Receives a Runnable that performs the real follow. The follow happens only if the
         * listener runs it; with no listener set, follow runs it directly.
         */
        void onPreFollow(String id, Runnable onFollow);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView followText;
        private ImageView followStar;

        private LinearLayout followLayout;

        private LinearLayout follow;
        private TextView athleteName;
        private TextView athleteClub;
        private AthleteAvatar athleteImage;
        private TextView athleteNumber;

        /**
         * Assigned on each follow-toggle tap.
         */
        private SharedPreferences notiPrefs;

        public ViewHolder(final View itemView) {
            super(itemView);

            follow = itemView.findViewById(R.id.follow);
            followLayout = itemView.findViewById(R.id.follow_layout);
            followText = itemView.findViewById(R.id.follow_text);
            athleteName = itemView.findViewById(R.id.athlete_name);
            athleteImage = itemView.findViewById(R.id.athlete_image);
            athleteClub = itemView.findViewById(R.id.athlete_club);
            athleteNumber = itemView.findViewById(R.id.athlete_number);
            followStar = itemView.findViewById(R.id.follow_star);

            // The avatar's image-request listener answers false for every athlete.
            athleteImage.setOnRequestImageAthleteListener((athlete, imageView) -> false);

        }

        /**
         * Sets the style and both click handlers again on every bind, so recycled views never keep
         * a previous athlete's callbacks.
         */
        public void bindEvent(final DataAthlete athlete, final int position) {

            if (followingAthletesId.contains(athlete.getId())) {
                enableFollow(follow, followText, followStar);
            } else {
                disableFollow(follow, followText, followStar);
            }

            followLayout.setOnClickListener(view -> {
                notiPrefs = followLayout.getContext().getSharedPreferences("notificationPermission", Context.MODE_PRIVATE);

                // On Android 13 and later, the permission dialog opens only while the stored flag
                // is false and POST_NOTIFICATIONS is not yet granted. The follow or unfollow below
                // still runs whatever the dialog outcome.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !notiPrefs.getBoolean("requiredPermissionFollowAthlete", false) && followLayout.getContext().checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                    new RequestNotificationPermisionDialog(followLayout.getContext(), activity, notiPrefs, "requiredPermissionFollowAthlete");
                }

                // Membership is read at tap time, not at bind time, so a change that finished
                // since binding decides the action.
                if (followingAthletesId.contains(athlete.getId())) {
                    unfollow(athlete.getId());
                } else {
                    follow(athlete.getId());
                }


            });

            itemView.setOnClickListener(view -> {
                if (mOnAdapterListener != null) {
                    try {
                        // Passes the row's follow views so the listener can restyle them. Any
                        // exception the listener throws is swallowed.
                        mOnAdapterListener.onItemClicked(athlete.getId(), position, follow, followText, followStar);
                    } catch (Exception e) {
                    }
                }
            });


            athleteName.setText(athlete.composeFullName());
            athleteNumber.setText(athlete.getDorsal());
            athleteImage.setAthlete(athlete);
            athleteClub.setText(athlete.getEvent());
        }

        private void follow(String id) {
            if (mOnAdapterListener != null) {
                mOnAdapterListener.onPreFollow(id, () -> followAux(id));
            } else {
                followAux(id);
            }
        }

        /**
         * The UI is switched to "following" before the request is sent; onFailure switches it
         * back.
         */
        private void followAux(String id) {

            enableFollow(follow, followText, followStar);

            String token = analyticsService.getToken();

            String language = context.getString(R.string.display_language);

            // The call uses the current race from GlobalVariables and the subscription id stored
            // in preferences.
            subscriptionService.putAthleteToSubscription(GlobalVariables.race, myPrefs.subscriptionId().get(), String.valueOf(id), token, context.getPackageName(), language, new DefaultCallback<SubscriptionResponse>() {
                @Override
                public void onSuccess(SubscriptionResponse response) {
                    // For each athlete in the response data, its dorsal is also registered as
                    // followed with smAthleteService, ignoring that call's result.
                    if (response != null && response.getData() != null) {
                        for (DataAthlete athlete : response.getData()) {
                            smAthleteService.setAthleteFollowed(GlobalVariables.race, new AthleteFollowed(athlete.getDorsal()), new EmptyDefaultCallback<>());
                        }

                    }
                    try {
                        // The id is appended without a duplicate check.
                        followingAthletesId.add(id);
                        if (mOnAdapterListener != null) {
                            mOnAdapterListener.onFollow(String.valueOf(id));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String message, int errorType) {
                    if (handler != null) {
                        // Restores the unfollowed style through the Handler, on the Handler's
                        // thread.
                        handler.post(() -> disableFollow(follow, followText, followStar));
                    }
                }
            });
        }

        /**
         * Mirrors followAux: the style switches at once, and onFailure switches it back.
         */
        private void unfollow(String id) {
            disableFollow(follow, followText, followStar);

            String token = analyticsService.getToken();

            String language = context.getString(R.string.display_language);

            subscriptionService.deleteAthleteFromSubscription(GlobalVariables.race, myPrefs.subscriptionId().get(), String.valueOf(id), token, context.getPackageName(), language, new DefaultCallback<SubscriptionResponse>() {
                @Override
                public void onSuccess(SubscriptionResponse response) {
                    try {
                        // If the id is not in the list, indexOf gives -1 and remove(-1) throws.
                        // The catch swallows it, so onUnfollow is not called.
                        followingAthletesId.remove(followingAthletesId.indexOf(id));
                        if (mOnAdapterListener != null) {
                            mOnAdapterListener.onUnfollow(String.valueOf(id));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String message, int errorType) {
                    if (handler != null) {
                        // Restores the following style through the Handler after a failed delete.
                        handler.post(() -> enableFollow(follow, followText, followStar));
                    }
                }
            });
        }
    }

    /**
     * AsyncTask that downloads one image URL, passed as params[0], with the adapter's
     * OkHttpClient. doInBackground blocks on execute() off the main thread. onPostExecute runs on
     * the main thread to set the result.
     */
    public class ImageLoader extends AsyncTask<String, String, Bitmap> {


        private Bitmap bitmap = null;
        private ImageView imageViewAthlete = null;

        public ImageLoader(ImageView imageView) {
            this.imageViewAthlete = imageView;
        }

        // Background
        protected Bitmap doInBackground(String... params) {

            // Image url
            String url = params[0];

            // Request to url
            Request request = new Request.Builder().url(url).build();

            // Get response
            try (Response response = okHttpClient.newCall(request).execute()) {

                // Get Bitmap response
                InputStream inputStream = response.body().byteStream();

                // Buffered input stream (optimization)
                BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);

                // Decode from buffered stream to bitmap
                return BitmapFactory.decodeStream(bufferedInputStream);
            } catch (IOException e) {
                // On an IO error, the task falls through and returns null.
                e.printStackTrace();
            }

            // The task also yields null when decodeStream cannot decode the body.
            // try-with-resources closes the response after decoding.
            return null;
        }

        // After the tasks execution
        protected void onPostExecute(Bitmap result) {
            // Set bitmap to image view (set photo)
            if (result != null) {
                // A null result leaves the ImageView unchanged.
                this.imageViewAthlete.setImageBitmap(result);
            }
        }
    }

}
