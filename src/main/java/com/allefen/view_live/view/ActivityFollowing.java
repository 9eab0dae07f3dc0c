/*
 * Shows the athletes the user follows and refreshes that list each time the screen resumes. init()
 * injects the services and prepares the list and image loader. onResume() then calls
 * getSubscriptions() when a subscription id is stored. That call fetches the subscription for the
 * current race and event, builds the list of followed ids, and hands both to a new
 * FollowingListAdapter through setAdapter(). Tapping a row opens the athlete detail screen, the
 * add button opens the search-and-follow screen, and close simply finishes.
 */
package com.allefen.view_live.view;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.picasso.OkHttp3Downloader;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.utils.CustomDialog;
import com.allefen.core_copernico.datastore.dao.api.model.SubscriptionResponse;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.adapter.FollowingListAdapter;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.util.GlobalVariables;
import com.allefen.view_live.util.ProgressDialogSimple;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import javax.inject.Inject;

import okhttp3.OkHttpClient;

//==================================================================
public class ActivityFollowing extends AppCompatActivity {
    //==================================================================
    RecyclerView recyclerFollowing;
    //-------------------------------
    LinearLayout add;
    //-------------------------------
    ImageView close;
    //------------------------------------------------------------------
    @Inject
    protected com.allefen.core_sportmaniacs.service.athlete.AthleteService smAthleteService;
    //------------------------------------------------------------------
    @Inject
    SubscriptionService subscriptionService;
    //------------------------------------------------------------------
    @Inject
    AnalyticsService analyticsService;
    //------------------------------------------------------------------
    @Inject
    CopernicoPrefs_ myPrefs;
    //------------------------------------------------------------------
    @Inject
    AthleteService athleteService;
    //------------------------------------------------------------------
    private Dialog dialogLoader;
    /**
     * One Picasso instance per activity, shared with every adapter this screen creates so list
     * images load through the same client.
     */
    private Picasso picasso;
    /**
     * Ids of the followed athletes, derived from the latest subscription response; null until the
     * first successful fetch.
     */
    private ArrayList<String> followingAthletesIds;

    //==================================================================
    void init() {
        // Fills every @Inject field; this must happen before onResume, which reads myPrefs and
        // analyticsService.
        ViewLiveApp.getInstance().getAppComponent().inject(this);

        // recyclerFollowing must already be bound when init runs, or this call fails.
        recyclerFollowing.setLayoutManager(new LinearLayoutManager(this));

        // Images are downloaded through a new OkHttpClient wrapped in OkHttp3Downloader rather
        // than Picasso's default singleton.
        picasso = new Picasso.Builder(this).downloader(new OkHttp3Downloader(new OkHttpClient())).build();
    }

    //==================================================================
    private void getSubscriptions() {
        // Show progress bar
        dialogLoader = CustomDialog.showDialogTransparent(new ProgressDialogSimple(this), this);

        // The request is keyed by the global race and event plus the stored subscription id; both
        // callbacks move their work onto the UI thread before touching views or the loader dialog.
        subscriptionService.getSubscription(GlobalVariables.race, GlobalVariables.event, myPrefs.subscriptionId().get(),
                new DefaultCallback<SubscriptionResponse>() {
                    @Override
                    public void onSuccess(final SubscriptionResponse subscriptionResponse) {
                        // A response that arrives after the activity is destroyed is ignored, so
                        // no adapter is built for a dead screen.
                        if (!isDestroyed()) {
                            runOnUiThread(new Runnable() {
                                // The followed ids are computed before setAdapter because the
                                // adapter constructor receives followingAthletesIds; reversing the
                                // two lines would pass the previous or a null list.
                                @Override
                                public void run() {
                                    // Subscription success
                                    followingAthletesIds = subscriptionService.createArrayOfFollowingIds(subscriptionResponse.getData());

                                    // Set adapter
                                    setAdapter(subscriptionResponse.getData());

                                    // Dismiss progress bar
                                    dialogLoader.dismiss();
                                }
                            });
                        }
                    }

                    // On failure only the loader is dismissed; the list keeps whatever adapter it
                    // already had.
                    @Override
                    public void onFailure(String errorMessage, int errorCode) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Dismiss progress bar
                                if (!isDestroyed()) {
                                    dialogLoader.dismiss();
                                }
                            }
                        });
                    }
                });
    }

    //==================================================================
    private void setAdapter(ArrayList<DataAthlete> dataAthletes) {
        // Set adapter
        FollowingListAdapter adapter = new FollowingListAdapter(dataAthletes, this, followingAthletesIds, myPrefs, subscriptionService, athleteService, picasso, smAthleteService, analyticsService);
        // Each refresh replaces the adapter with a new one.
        recyclerFollowing.setAdapter(adapter);
        // The click listener is attached to the new adapter each time, since the old adapter and
        // its listener are discarded.
        adapter.setOnAdapterListener(new FollowingListAdapter.OnAdapterListener() {
            @Override
            public void onItemClicked(DataAthlete item) {
                analyticsService.eventSeguidosInfoAthlete();

                Intent intentAthleteDetail = new Intent(ActivityFollowing.this, ActivityAthleteDetail_.class);
                // The detail screen receives the athlete id as a String, e.g. id 42 becomes "42".
                intentAthleteDetail.putExtra("userId", String.valueOf(item.getId()));
                startActivity(intentAthleteDetail);
            }
        });
    }

    //==================================================================
    void addClicked() {
        // Open follow screen to start selecting
        Intent intentAthletes = new Intent(ActivityFollowing.this, ActivitySearchAndFollowAthletes_.class);
        // Boolean extra passed to the search screen under the key "finishActivity".
        intentAthletes.putExtra("finishActivity", true);
        startActivity(intentAthletes);
    }

    //==================================================================
    void closeClicked() {
        finish();
    }

    //==================================================================
    @Override
    protected void onResume() {
        // Because the fetch runs on every resume, coming back from the search or detail screen
        // reloads the list and shows the loader again.
        super.onResume();

        // Get followed athletes from server
        if (!myPrefs.subscriptionId().get().isEmpty()) {
            // With an empty subscription id, no request is made and no loader is shown.
            getSubscriptions();
        }

        // The screen view is logged on every resume, whether or not a fetch happened.
        analyticsService.screenLiveFollows(this);
    }

}
