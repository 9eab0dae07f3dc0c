/*
 * Runs an athlete search screen for the current race, showing suggested athletes when the search
 * box is empty and filtered results while the user types. Startup chains network calls: the
 * followed-athlete ids come from the stored subscription, then the race's athlete list, then a
 * suggestion list built from it, which creates the RecyclerView adapter. Typing is debounced
 * through a Handler, and each search runs on a background AsyncTask that replaces any earlier one.
 * Following or opening an athlete first asks AppService for permission, and may route through an
 * action-binding screen whose result resumes the pending step.
 */
package com.allefen.view_live.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.picasso.OkHttp3Downloader;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.CustomDialog;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.datastore.dao.api.model.AthletesResponse;
import com.allefen.core_copernico.datastore.dao.api.model.SubscriptionResponse;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.core_proxy.model.race.CVActionBinding;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableAppService;
import com.allefen.view_commons.ioc.components.InjectableAppUserService;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.view.ActivityActionBinding_;
import com.allefen.view_live.R;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.adapter.SearchAthletesAdapter;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.util.GlobalVariables;
import com.allefen.view_live.util.ProgressDialogSimple;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

/**
 * Receives AppService and AppUserService through its two setter methods and other services through
 * field injection, all of which must be set before init triggers any network work.
 */
public class ActivitySearchAndFollowAthletes extends AppCompatActivity implements InjectableAppService, InjectableAppUserService {

    /**
     * Caps the fallback suggestion list and the result list for an empty query.
     */
    private static final int DEFAULT_LIST_SIZE = 100;
    /**
     * Request codes for the action-binding screen: one resumes a pending follow, the other resumes
     * opening an athlete's detail.
     */
    protected final int REQUEST_CODE_ACTION_BINDING = 135;
    protected final int REQUEST_CODE_ACTION_BINDING_DETAIL = 164;
    LinearLayout layoutContent;
    FrameLayout layoutSearchbar;
    EditText searchText;
    protected ImageView clear;
    TextView suggestionText;
    ProgressBar progressBar;
    RecyclerView listviewFollow;
    protected LinearLayout list_empty;
    protected ImageView close;
    @Inject
    protected com.allefen.core_sportmaniacs.service.athlete.AthleteService smAthleteService;
    /**
     * When true, closing just finishes this screen; when false, closing opens the map as a new
     * task.
     */
    boolean finishActivity;
    boolean fromFollowing;

    @Inject
    AnalyticsService analyticsService;
    @Inject
    CopernicoPrefs_ myPrefs;
    @Inject
    SubscriptionService subscriptionService;
    @Inject
    AthleteService athleteService;
    @Inject
    RaceService raceService;
    private AppService appService;

    private Dialog dialog;
    /**
     * The full athlete list for the race, set on a network thread and read by each search task.
     */
    private ArrayList<DataAthlete> mAthletes;
    /**
     * The suggestions shown while the query is empty: featured athletes, or the first
     * DEFAULT_LIST_SIZE athletes if none are featured.
     */
    private ArrayList<DataAthlete> featuredAthletes;
    /**
     * The ids of followed athletes; it is cleared and refilled in place, so it stays the same list
     * instance that is handed to the adapter.
     */
    private ArrayList<String> followingAthletesIds;
    private Picasso picasso;
    /**
     * The most recent search task, kept so a newer query can cancel it.
     */
    private AsyncSearch asyncSearch;
    private SearchAthletesAdapter searchAthletesAdapter;
    /**
     * The row views and id of the last tapped athlete, kept so onActivityResult can update that
     * row's follow state after the detail screen returns.
     */
    private LinearLayout followLayoutOfClickedAthlete;
    private TextView followTextOfClickedAthlete;
    private ImageView followStarOfClickedAthlete;
    private String clickedAthleteId;

    /**
     * The athlete whose detail is waiting on the action-binding screen.
     */
    private String wannaSeeAthleteId;
    /**
     * The follow action waiting on the action-binding screen.
     */
    private Runnable onPreFollowPending;

    /**
     * When called with RESULT_OK, runs the follow that onPreFollow stored before it launched the
     * binding screen.
     */
    protected void onRequestCodeActionBinding(int resultCode) {
        if(resultCode == Activity.RESULT_OK) {
            onPreFollowPending.run();
        }
    }
    /**
     * When called with RESULT_OK, opens the detail of the athlete saved in wannaSeeAthleteId.
     */
    protected void onRequestActionBindingDetail(int resultCode, Intent data) {
        if(resultCode == Activity.RESULT_OK) {
            goToAthleteDetailAux(wannaSeeAthleteId);
        }
    }
    /**
     * Debounce timing in milliseconds: each edit posts the checker delay ms later and stores its
     * own time in last_text_edit.
     */
    long delay = 500;
    long last_text_edit = 0;
    Handler handler = new Handler();
    private AppUserService appUserService;
    /**
     * True while the search bar is in its idle state with no query; the checker uses it so the
     * state switch happens only once per transition.
     */
    private boolean isTopTextVisible = true;
    /**
     * Tells the item callbacks whether the list shows suggestions or search results, which picks
     * the analytics event to send.
     */
    private boolean showingSuggested = false;


    // Runs the search once the user has stopped typing for a while
    private Runnable input_finish_checker = new Runnable() {
        // Runs on the main thread through the Handler. onTextChanged removes the pending run on
        // every edit, so normally only the run posted by the last edit survives.
        public void run() {
            // Passes once 250 ms have elapsed since the last edit. For example, an edit at t=1000
            // posts a run for about t=1500, and 1500 > 1000+500-250 holds.
            if (System.currentTimeMillis() > (last_text_edit + delay - 250)) {
                // A non-empty query switches the bar to its searching state and starts a search.
                if(searchText.getText().length() != 0) {
                    if(isTopTextVisible) {
                        clear.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        doSmallerSearchTextAnimation();
                    }
                    makeSearch(searchText.getText().toString());
                    dissapearTopText();
                } else {
                    // An empty query returns to the idle state and shows the suggestions again,
                    // but only once the athletes have loaded.
                    if(!isTopTextVisible) {
                        clear.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        doBiggerSearchTextAnimation();
                    }
                    // Set suggestions
                    if (featuredAthletes != null) {
                        setAdapterSuggestions();
                    }
                    listviewFollow.scrollTo(0, 0);
                    appearTopText();
                }
            }
        }
    };

    /**
     * Marks the list as showing suggestions and shows either the suggestion header or the empty
     * view, depending on whether the list has entries; featuredAthletes must be non-null.
     */
    void setAdapterSuggestions() {
        showingSuggested = true;
        setAdapterAthletes(featuredAthletes);
        suggestionText.setVisibility(featuredAthletes.size() > 0 ? View.VISIBLE : View.GONE);
        list_empty.setVisibility(featuredAthletes.size() > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Sets up injection, the image loader and the search box listeners, then starts the load chain
     * that ends in the first adapter being built.
     */
    void init(){
        // Injecting
        ViewCommonsApp.getInstance().getAppComponent().inject(this);
        // A Picasso instance owned by this activity, passed to the adapter and shut down in
        // onDestroy.
        picasso = new Picasso.Builder(this).downloader(new OkHttp3Downloader(this)).build();
        followingAthletesIds =  new ArrayList<>();
        // Passing true shows the progress dialog and loads the athletes after the subscription
        // call.
        getFollowingAthletes(true);

        searchText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Records the edit time and posts the checker; onTextChanged has already removed
                // the previous post for this edit.
                last_text_edit = System.currentTimeMillis();
                handler.postDelayed(input_finish_checker, delay);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                handler.removeCallbacks(input_finish_checker);
            }

        });

        searchText.setOnFocusChangeListener((view, hasFocus) -> {
            Log.e("EEE", "FOCUS? " + hasFocus);
        });
    }



    /**
     * Refreshes followingAthletesIds from the stored subscription. With getAthletes true it also
     * shows a progress dialog and goes on to load the athlete list; the follow and result paths
     * pass false and only refresh the ids.
     */
    private void getFollowingAthletes(boolean getAthletes){
        if(getAthletes) {
            dialog = CustomDialog.showDialogTransparent(new ProgressDialogSimple(this),this);
        }
        // Injects through the ViewLiveApp component, which fills the fields that this method and
        // the ones after it use.
        ViewLiveApp.getInstance().getAppComponent().inject(this);
        // Without a stored subscription id no followed ids are fetched, so the list stays as it is
        // and the athlete load starts at once.
        if (!myPrefs.subscriptionId().get().isEmpty()) {
            subscriptionService.getSubscription(GlobalVariables.race, GlobalVariables.event, myPrefs.subscriptionId().get(), new DefaultCallback<SubscriptionResponse>() {
                @Override
                public void onSuccess(SubscriptionResponse response) {
                    if (!isDestroyed()) {
                        // The callback may arrive on another thread, so the shared list is changed
                        // on the UI thread, and only while the activity is alive.
                        runOnUiThread(() -> {
                            followingAthletesIds.clear();
                            followingAthletesIds.addAll(subscriptionService.createArrayOfFollowingIds(response.getData()));
                            if (getAthletes)
                                getAthletes();
                        });
                    }

                }
                @Override
                public void onFailure(String msg, int statusCode) {
                    showError(msg);
                }
            });
        } else if (getAthletes) {
            getAthletes();
        }
    }

    /**
     * Closes the progress dialog on the UI thread; msg is not shown.
     */
    private void showError(String msg) {
        if (!isDestroyed()) {
            runOnUiThread(() -> {
                dialog.dismiss();
            });
        }
    }

    /**
     * Fetches the race's athletes, stores them, then builds the suggestions on the UI thread. On
     * failure the dialog is closed.
     */
    private void getAthletes() {
        athleteService.getAthletes(GlobalVariables.race, new DefaultCallback<AthletesResponse>() {
            @Override
            public void onSuccess(AthletesResponse athletesResponse) {
                mAthletes = athletesResponse.getData();
                runOnUiThread(ActivitySearchAndFollowAthletes.this::getFeaturedAthletes);
            }

            @Override
            public void onFailure(String msg, int statusCode) {
                runOnUiThread(() -> showError(msg));
            }
        });
    }

    /**
     * Builds the suggestion list from the athletes flagged as featured. Example: 250 athletes and
     * none featured gives the first 100; 3 featured gives just those 3.
     */
    private void getFeaturedAthletes() {
        featuredAthletes = new ArrayList<>();
        for (int i = 0; i < mAthletes.size(); i++) {
            if(mAthletes.get(i).isFeatured()) {
                featuredAthletes.add(mAthletes.get(i));
            }
        }
        // Si featured esta vacio pongo todos (mirando la lista maxima)
        if(featuredAthletes.size() == 0) {
            for (int i = 0; i < DEFAULT_LIST_SIZE && i < mAthletes.size(); i++) {
                featuredAthletes.add(mAthletes.get(i));
            }
        }
        // Set suggestions
        setAdapterSuggestions();
        // A query typed during loading gets no results until now, so the checker is run directly
        // to search it.
        if(searchText.getText().length() > 0)
            input_finish_checker.run();

    }

    /**
     * Only records the state change; no animation runs here.
     */
    private void doSmallerSearchTextAnimation() {
        isTopTextVisible = false;
    }

    private void doBiggerSearchTextAnimation() {
        isTopTextVisible = true;
    }

    private void dissapearTopText() {

    }

    private void appearTopText() {

    }

    /**
     * Clearing the text fires the TextWatcher, so the suggestions come back through the debounced
     * checker.
     */
    void clearClicked(){
        if(!searchText.getText().toString().isEmpty()){
            searchText.setText("");
            list_empty.setVisibility(View.GONE);
        }
    }

    /**
     * Filters athletes off the main thread. It is static and holds the activity through a
     * WeakReference, so a running task does not keep a closed screen in memory and skips UI
     * updates once the activity is gone.
     */
    private static class AsyncSearch extends AsyncTask<String, Void, ArrayList<DataAthlete>> {

        private ArrayList<DataAthlete> mAthletes;
        private WeakReference<ActivitySearchAndFollowAthletes> mActivity;

        public AsyncSearch(ArrayList<DataAthlete> athletes, ActivitySearchAndFollowAthletes activity) {
            this.mAthletes = athletes;
            mActivity = new WeakReference<ActivitySearchAndFollowAthletes>(activity);
        }

        @Override
        protected ArrayList<DataAthlete> doInBackground(String... params) {
            // The query is lowercased and accent-stripped so it matches names prepared the same
            // way.
            String filterString = params[0];
            filterString = StringUtils.stripAccents(filterString.toLowerCase());

            ArrayList<DataAthlete> filteredAthletes = new ArrayList<>();
            // A non-empty query is matched in two tiers. Whole-word regex matches come first, and
            // plain substring matches come after them.
            if (filterString.length() > 0) {
                ArrayList<DataAthlete> duplicateSameDorsal = new ArrayList<>();
                try {
                    // Each space in the quoted query ends one quoted literal and allows any text
                    // before the next, and the groups on either side require a non-word character
                    // or an end of the string. Example: "ana lopez" matches "maria ana garcia
                    // lopez" but not "mariana lopez".
                    Pattern pattern = Pattern.compile("(\\W+|\\A)(" + Pattern.quote(filterString.trim()).replace(" ", "\\E.*\\Q") + ")(\\W+|\\z)");
                    if (mAthletes != null) {

                        for (DataAthlete athlete : mAthletes) {
                            // The name is matched first. The dorsal and the club are checked only
                            // when the name fails, so each athlete is added at most once.
                            String fullName = StringUtils.stripAccents(athlete.composeFullName()).toLowerCase();
                            Matcher matcherAthlete = pattern.matcher(fullName);

                            // Find perfect match with name
                            if (matcherAthlete.find()) {
                                filteredAthletes.add(athlete);
                            }
                            else {
                                // Dorsal exato
                                if (athlete.getDorsal() != null) {
                                    // The dorsal and the club are lowercased but not
                                    // accent-stripped before matching.
                                    Matcher matcherDorsal = pattern.matcher(athlete.getDorsal().toLowerCase());
                                    if (matcherDorsal.find()) {
                                        filteredAthletes.add(athlete);
                                        continue;
                                    }
                                }

                                // On equipo exato
                                if(athlete.getClub() != null) {
                                    Matcher matcherClub = pattern.matcher(athlete.getClub().toLowerCase());
                                    if (matcherClub.find()) {
                                        filteredAthletes.add(athlete);
                                        continue;
                                    }
                                }

                                // At this point insert in search list if match by name, dorsal or team
                                if (fullName.toLowerCase().contains(filterString)) {
                                    // These matches are only substrings, for example "ana" within
                                    // "mariana", so they go into the second tier.
                                    duplicateSameDorsal.add(athlete);
                                }
                                else {
                                    if (athlete.getDorsal() != null) {
                                        // The dorsal is compared as stored, with no lowercasing.
                                        if (athlete.getDorsal().contains(filterString)) {
                                            duplicateSameDorsal.add(athlete);
                                            continue;
                                        }
                                    }
                                    if(athlete.getClub() != null) {
                                        if (athlete.getClub().toLowerCase().contains(filterString)) {
                                            duplicateSameDorsal.add(athlete);
                                            continue;
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
                // An exception stops the scan early; the matches gathered so far are still
                // returned, with the first tier ahead of the second.
                filteredAthletes.addAll(duplicateSameDorsal);
            }
            else {
                // An empty query returns the first DEFAULT_LIST_SIZE athletes, or none when the
                // list has not loaded.
                if (mAthletes != null) {
                    for (int i = 0; i < DEFAULT_LIST_SIZE && i < mAthletes.size(); i++) {
                        filteredAthletes.add(mAthletes.get(i));
                    }
                }
            }
            return filteredAthletes;
        }


        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the background work and switches the screen to its
            // loading state.
            if (mActivity.get() != null) {
                // show loading
                mActivity.get().list_empty.setVisibility(View.GONE);
                mActivity.get().suggestionText.setVisibility(View.GONE);
                mActivity.get().progressBar.setVisibility(View.VISIBLE);
                mActivity.get().clear.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onPostExecute(ArrayList<DataAthlete> athletes) {
            // Shows the results, marks the list as showing search results rather than suggestions,
            // and sets the empty view from the result count.
            if (mActivity.get() != null) {
                mActivity.get().setAdapterAthletes(athletes);
                mActivity.get().showingSuggested = false;
                if (athletes != null) {
                    onEnd(athletes.size() > 0);
                }
            }
        }

        @Override
        protected void onCancelled() {
            // A cancelled task ends with the empty view shown and the progress bar hidden.
            onEnd(false);
            super.onCancelled();
        }

        private void onEnd(boolean hasItems) {
            if (mActivity.get() != null) {
                mActivity.get().suggestionText.setVisibility(View.GONE);
                mActivity.get().progressBar.setVisibility(View.GONE);
                mActivity.get().list_empty.setVisibility(hasItems ? View.GONE : View.VISIBLE);
                // The clear button shows whenever the box has text.
                mActivity.get().clear.setVisibility(mActivity.get().searchText.getText().length() > 0 ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Cancels any running search so its results are never posted, then starts a new task on the
     * current athlete list.
     */
    private void makeSearch(String textSearch) {
        if (asyncSearch != null) {
            asyncSearch.cancel(true);
        }

        asyncSearch = new AsyncSearch(mAthletes, this);
        asyncSearch.execute(textSearch);
    }

    /**
     * The first call sets up the RecyclerView, with its layout manager, animator, divider and the
     * adapter and its listener; later calls only swap the adapter's data. Every call closes the
     * progress dialog if one exists.
     */
    private void setAdapterAthletes(ArrayList<DataAthlete> athletesToShow) {
        listviewFollow.scrollTo(0,0);
        if(searchAthletesAdapter == null) {
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
            listviewFollow.setLayoutManager(mLayoutManager);
            listviewFollow.setItemAnimator(new DefaultItemAnimator());
            // using custom divider
            try {
                DividerItemDecoration itemDecorator = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
                // The divider is added only if the drawable loads.
                Drawable divider = ContextCompat.getDrawable(this,R.drawable.vl_following_divider);
                if (divider != null) {
                    itemDecorator.setDrawable(divider);
                    listviewFollow.addItemDecoration(itemDecorator);
                }
            } catch (Exception e) {
                Log.e(ActivitySearchAndFollowAthletes.class.toString(),"Something went wrong.");
            }
            // followingAthletesIds is passed as a live list that later refreshes modify in place.
            searchAthletesAdapter = new SearchAthletesAdapter(athletesToShow, this, athleteService, subscriptionService, myPrefs, followingAthletesIds, picasso, smAthleteService, analyticsService, this);
            searchAthletesAdapter.setOnAdapterListener(new SearchAthletesAdapter.OnAdapterListener() {
                @Override
                public void onItemClicked(String athleteId, int position, LinearLayout layout, TextView status, ImageView star) {
                    // Kept so the follow state of this row can be updated when the detail screen
                    // returns.
                    followLayoutOfClickedAthlete = layout;
                    followTextOfClickedAthlete = status;
                    followStarOfClickedAthlete = star;
                    goToAthleteDetail(athleteId, position, layout, status);
                    // Analiticas
                    if(!showingSuggested) {
                        // A search tap logs the athlete's name, found by id in the adapter; a
                        // suggestion tap logs a generic event.
                        try {
                            // Recuperar el atleta
                            DataAthlete athleteClicked = searchAthletesAdapter.getAthleteById(athleteId);
                            if (athleteClicked != null) {
                                analyticsService.eventBuscarAthlete(athleteClicked.composeFullName());
                            }
                        } catch (Exception ignored) {}
                    }
                    else {
                        analyticsService.eventBuscarInfoAthlete();
                    }
                }

                @Override
                public void onPreFollow(String athleteId, Runnable actionToExecuteOnContinue) {
                    // Checks whether following is allowed. A null binding means the follow goes
                    // ahead at once; otherwise the follow is stored and the binding screen is
                    // opened for result.
                    appService.havePermission(GlobalVariables.race, getString(R.string.display_language), "athlete_follow", new UnifiedDefaultCallback<CVActionBinding>() {
                        @Override
                        public void onResult(boolean success, CVActionBinding actionBinding, String message, int statusCode) {
                            if(actionBinding == null) {
                                // Continuar con el follow
                                actionToExecuteOnContinue.run();
                            } else {
                                // Mostrar modal de debe existir
                                onPreFollowPending = actionToExecuteOnContinue;

                                ActivityActionBinding_.intent(ActivitySearchAndFollowAthletes.this)
                                        .actionBinding(actionBinding)
                                        .raceSlug(GlobalVariables.race)
                                        .token(analyticsService.getToken())
                                        .actionTarget("athlete_follow").startForResult(REQUEST_CODE_ACTION_BINDING);
                            }
                        }
                    });

                }

                @Override
                public void onFollow(String athleteId) {
                    if(showingSuggested) {
                        analyticsService.eventBuscarSuggestedFollow();
                    }
                    else {
                        analyticsService.eventBuscarFollow();
                    }

                    DataAthlete athlete = searchAthletesAdapter.getAthleteById(athleteId);
                    if(athlete != null) {
                        analyticsService.eventFollowAthlete(athlete.composeFullName());
                    }

                    // Reloads only the followed ids, not the athletes, and hides the keyboard
                    // after a follow.
                    getFollowingAthletes(false);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
                    }
                }

                @Override
                public void onUnfollow(String athleteId) {
                    if(showingSuggested) {
                        analyticsService.eventBuscarSuggestedUnfollow();
                    }
                    else {
                        analyticsService.eventBuscarSearchUnfollow();
                    }

                    // Refreshes the followed ids after an unfollow, without reloading the list.
                    getFollowingAthletes(false);
                }
            });
            listviewFollow.setAdapter(searchAthletesAdapter);
        }else{
            // Makes sure the list is visible again before new data is set.
            listviewFollow.setVisibility(View.VISIBLE);
            searchAthletesAdapter.setAthletes(athletesToShow);
        }
        listviewFollow.scheduleLayoutAnimation();

        try {
            if(dialog != null){
                dialog.dismiss();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Works like onPreFollow for opening an athlete: a null binding opens the detail at once, and
     * otherwise the id is saved and the binding screen is launched.
     */
    private void goToAthleteDetail(String athleteId, int position, LinearLayout layout, TextView status) {
        appService.havePermission(GlobalVariables.race, getString(R.string.display_language), "athlete_detail", new UnifiedDefaultCallback<CVActionBinding>() {
            @Override
            public void onResult(boolean success, CVActionBinding actionBinding, String message, int statusCode) {
                if(actionBinding == null) {
                    goToAthleteDetailAux(athleteId);
                } else {
                    wannaSeeAthleteId = athleteId;
                    // Mostrar modal de debe existir
                    ActivityActionBinding_.intent(ActivitySearchAndFollowAthletes.this)
                            .actionBinding(actionBinding)
                            .raceSlug(GlobalVariables.race)
                            .token(analyticsService.getToken())
                            .actionTarget("athlete_detail").startForResult(REQUEST_CODE_ACTION_BINDING_DETAIL);
                }
            }
        });
    }

    /**
     * Opens the detail screen with request code 1, whose result onActivityResult maps to a follow
     * state change for clickedAthleteId.
     */
    private void goToAthleteDetailAux(String athleteId) {
        Intent intent  = new Intent(this, ActivityAthleteDetail_.class);
        intent.putExtra("userId", athleteId);
        startActivityForResult(intent,1);
        clickedAthleteId = athleteId;
    }

    void closeClicked(){
        // CLEAR_TASK together with NEW_TASK opens the map as the only activity in a fresh task,
        // which removes this screen from the back stack.
        if(!finishActivity) {
            Intent intent = new Intent(this, ActivityMap_.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }else{
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        analyticsService.screenLiveSearch(this);
    }

    @Override
    protected void onPause() {
        // Removes every pending callback, including a debounced search, so nothing runs while the
        // screen is paused.
        if(handler != null)
            handler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The detail screen returns 1 after a follow and 2 after an unfollow. The stored row is
        // updated and the local id list is adjusted at once, before the server refresh below.
        if(requestCode == 1 && resultCode == 1){
            if(searchAthletesAdapter != null){
                searchAthletesAdapter.enableFollow(followLayoutOfClickedAthlete, followTextOfClickedAthlete, followStarOfClickedAthlete);
            }
            if(!followingAthletesIds.contains(clickedAthleteId)) {
                followingAthletesIds.add(clickedAthleteId);
            }
        }else if(requestCode == 1 && resultCode == 2){
            if(searchAthletesAdapter != null){
                searchAthletesAdapter.disableFollow(followLayoutOfClickedAthlete, followTextOfClickedAthlete, followStarOfClickedAthlete);
            }
            if(followingAthletesIds.contains(clickedAthleteId)) {
                // Removes by index, which drops the first occurrence of the id.
                followingAthletesIds.remove(followingAthletesIds.indexOf(clickedAthleteId));
            }
        }
        // Any other result still redraws the list and refreshes the followed ids from the server.
        if(searchAthletesAdapter != null){
            searchAthletesAdapter.notifyDataSetChanged();
        }
        getFollowingAthletes(false);
    }

    @Override
    protected void onDestroy() {
        // Stops the Picasso instance built in init, which this activity owns.
        if (picasso != null) {
            picasso.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public void setAppService(AppService appService) {
        this.appService = appService;
    }

    @Override
    public void setAppUserService(AppUserService appUserService) {
        this.appUserService = appUserService;
    }
}
