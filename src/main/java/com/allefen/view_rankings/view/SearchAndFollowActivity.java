/*
 * Loads a race's athletes and then, one event at a time, its clubs, and lets the user filter both
 * lists as they type, showing athletes or clubs in one RecyclerView according to the selected
 * switch tab. init injects the services, wires a debounced text watcher and starts the chain
 * loadAthletes → loadClubs → loadClub, which fills allAthletes and allClubs and ends with an empty
 * search. makeSearch cancels the previous AsyncAthleteSearch and starts a new one over those
 * shared lists, and its results come back through setAdapterAthletes, which reuses the two
 * adapters. Following an athlete or opening one first asks appService for permission, and may
 * detour through an action-binding screen whose OK result resumes the stored action.
 */
package com.allefen.view_rankings.view;

import android.app.Activity;
import android.app.Dialog;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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
import com.allefen.core_proxy.model.race.CVActionBinding;
import com.allefen.core_sportmaniacs.model.athlete.AthleteShort;
import com.allefen.core_sportmaniacs.model.athlete.AthleteShortResponse;
import com.allefen.core_sportmaniacs.model.athlete.Club;
import com.allefen.core_sportmaniacs.model.race.Event;
import com.allefen.core_sportmaniacs.model.race.RaceResponse;
import com.allefen.core_sportmaniacs.model.ranking.RankingResponse;
import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.core_sportmaniacs.service.race.RaceService;
import com.allefen.core_sportmaniacs.service.ranking.RankingService;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.dialog.ProgressDialogSimple;
import com.allefen.view_commons.ioc.components.InjectableAppService;
import com.allefen.view_commons.ioc.components.InjectableAppUserService;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.view.ActivityActionBinding_;
import com.allefen.view_commons.view.widget.SwitchMultiButton;
import com.allefen.view_rankings.R;
import com.allefen.view_rankings.ViewRankingsApp;
import com.allefen.view_rankings.adapter.SearchAthletesAdapter;
import com.allefen.view_rankings.adapter.SearchClubsAdapter;
import com.allefen.view_rankings.model.ClubExt;
import com.allefen.view_rankings.service.AnalyticsService;
import com.squareup.picasso.Picasso;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

@EActivity(resName = "vr_activity_search_and_follow")
public class SearchAndFollowActivity extends AppCompatActivity implements InjectableAppUserService, InjectableAppService {
    /**
     * Request codes for the two action-binding detours: this one routes back to
     * onRequestActionBinding (follow), the next to onRequestActionBindingDetail (athlete detail).
     */
    private static final int REQUEST_CODE_ACTION_BINDING = 15;
    private static final int REQUEST_CODE_ACTION_BINDING_DETAIL = 175;
    /**
     * Used when opening the athlete detail screen; its result is handled only by the generic
     * onActivityResult, which refreshes the athlete rows.
     */
    private static final int RESULT_ATHLETE_DETAIL = 851;

    /**
     * Filled by the inject calls at the top of init, so they are null until then.
     */
    @Inject protected AthleteService athleteService;
    @Inject protected AnalyticsService analyticsService;
    @Inject protected RankingService rankingService;
    @Inject protected RaceService raceService;

    @ViewById(resName = "listview_follow") protected RecyclerView listviewFollow;
    @ViewById(resName = "list_empty") protected LinearLayout list_empty;
    @ViewById(resName = "clear") protected ImageView clear;
    @ViewById(resName = "close") protected ImageView close;
    @ViewById(resName = "search_text") protected EditText searchText;
    @ViewById(resName = "progress_bar") protected ProgressBar progressBar;
    @ViewById(resName = "searching_for_athletes") protected TextView suggestionText;
    @ViewById(resName = "switch_follow_btn") protected SwitchMultiButton switchButton;

    /**
     * Race identifier passed to every service call and to every screen launched from here.
     */
    @Extra protected String raceSlug;

    /**
     * Athlete the user asked to open while a permission detour runs; saved in goToAthleteDetail
     * and read back in onRequestActionBindingDetail when it returns RESULT_OK.
     */
    private String wannaSeeId, wannaSeeIdEvent, wannaSeeName;

    /**
     * Assigned only through the setters at the end of the class.
     */
    private AppService appService;
    private AppUserService appUserService;

    private Picasso picasso;
    /**
     * Follow continuation held while the action-binding screen is open; run from
     * onRequestActionBinding on RESULT_OK.
     */
    private Runnable onPreFollowComplete;
    /**
     * Latest search task; makeSearch cancels it before replacing it, so an older filter pass is
     * cancelled before the next one starts.
     */
    private AsyncAthleteSearch asyncAthleteSearch;

    /**
     * Both adapters are created together on the first setAdapterAthletes call and reused
     * afterwards, so a non-null athletes adapter also means the clubs adapter exists.
     */
    private SearchAthletesAdapter searchAthletesAdapter;
    private SearchClubsAdapter searchClubsAdapter;

    /**
     * Progress dialog shown by loadFollowed; dismissed by hideLoading or by setAdapterAthletes.
     */
    private Dialog dialog;

    /**
     * Debounce window: each edit posts input_finish_checker this many milliseconds later, after
     * removing the one still pending.
     */
    private long delay = 500; // 0.5 seconds after user stops typing
    /**
     * Time of the last edit in milliseconds; setting it to 0 makes the checker's time test pass at
     * once.
     */
    private long last_text_edit = 0;
    private Handler handler = new Handler();

    /**
     * Full unfiltered lists shared by every search; null until their loads finish, and allClubs
     * gathers the clubs of all events.
     */
    private ArrayList<AthleteShort> allAthletes = null;
    private ArrayList<ClubExt> allClubs = null;

    /**
     * True while the search field is empty; the checker only toggles the clear button and progress
     * bar when this state changes.
     */
    private boolean isTopTextVisible = true;


    //*************************************
    //		ANDROID LIFE CYCLE + INITING
    //*************************************

    @AfterViews
    protected void init() {
        // Both inject calls must run before anything below uses the services, including
        // analyticsService at the end of init.
        ViewRankingsApp.getInstance().getAppComponent().inject(this);
        ViewCommonsApp.getInstance().getAppComponent().inject(this);


        searchText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Together with the re-post in afterTextChanged this keeps only the last edit's
                // check alive: typing "a" then "b" 100 ms later removes the first post, so the
                // search runs 500 ms after "b".
                handler.removeCallbacks(input_finish_checker);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                last_text_edit = System.currentTimeMillis();
                handler.postDelayed(input_finish_checker, delay);
            }
        });


        // Dedicated Picasso instance with an OkHttp downloader; handed to the athlete adapter and
        // shut down in onDestroy.
        picasso = new Picasso.Builder(this).downloader(new OkHttp3Downloader(this)).build();

        LinearLayoutManager llm = new LinearLayoutManager(this);
        listviewFollow.setLayoutManager(llm);
        listviewFollow.setItemAnimator(new DefaultItemAnimator());

        // The divider is added only when its drawable resolves; any failure is logged and the list
        // still works without dividers.
        try {
            DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
            Drawable mDivider = ContextCompat.getDrawable(this, R.drawable.vr_following_divider);
            if (mDivider != null) {
                mDividerItemDecoration.setDrawable(mDivider);
                listviewFollow.addItemDecoration(mDividerItemDecoration);
            }
        } catch (Exception e) {
            Log.e(SearchAndFollowActivity.class.toString(), "Something went wrong.");
        }

        setupSwitchButton();

        // Starts the load chain; the first search runs only after all clubs have loaded.
        loadFollowed();

        analyticsService.screenRankingSearch(this);
    }

    /**
     * Switching tabs updates the result label and cancels any pending debounced search. Before the
     * adapters exist it runs the checker immediately; afterwards it only re-shows the adapters'
     * current contents, so no new filtering happens.
     */
    private void setupSwitchButton() {
        switchButton.setOnSwitchListener((position, tabText) -> {
            if (position == 0) {
                suggestionText.setText(R.string.vr_athletes_found);
            } else {
                suggestionText.setText(R.string.vr_clubs_found);
            }

            handler.removeCallbacks(input_finish_checker);
            // With last_text_edit at 0 the checker's condition now > 0 + 500 - 250 always holds,
            // so the direct run below is never skipped.
            last_text_edit = 0;

            if (searchAthletesAdapter == null) {
                input_finish_checker.run();
            } else {
                // Passing true refreshes the counts in the tab labels from the lists already held.
                setAdapterAthletes(searchAthletesAdapter.getAthletes(), searchClubsAdapter.getClubs(), true);
            }
        });

        // -1 leaves both labels without a count until the first results arrive.
        setSwitchButtonText(-1, -1);
    }

    /**
     * Appends a count to each tab label unless it is -1; for example (12, 3) yields the athletes
     * label with " (12)" and the clubs label with " (3)".
     */
    private void setSwitchButtonText(int athletesCount, int clubsCount) {
        String[] switchButtons = new String[] {getString(R.string.vr_athletes), getString(R.string.vr_clubs)};
        if (athletesCount != -1) {
            switchButtons[0] = switchButtons[0] + " (" + athletesCount + ")";
        }

        if (clubsCount != -1) {
            switchButtons[1] = switchButtons[1] + " (" + clubsCount + ")";
        }

        switchButton.setText(switchButtons);
    }

    /**
     * Runs the search once typing has paused: it acts only if at least 250 ms have passed since
     * the last edit, so a post arriving 500 ms after an edit at t=1000 runs at 1500 > 1250. An
     * empty field scrolls to the top and searches "", which passes the contains checks that hold
     * for any string, so the full lists come back.
     */
    private Runnable input_finish_checker = new Runnable() {
        public void run() {
            if (System.currentTimeMillis() > (last_text_edit + delay - 250)) {
                if (searchText.getText().length() != 0) {
                    // The clear button and progress bar are changed only when switching from the
                    // empty state to the typing state.
                    if (isTopTextVisible) {
                        clear.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        doSmallerSearchTextAnimation();
                    }

                    makeSearch(searchText.getText().toString());
                } else {
                    if (!isTopTextVisible) {
                        clear.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        doBiggerSearchTextAnimation();
                    }
                    //Always scroll to top!
                    listviewFollow.scrollTo(0, 0);

                    makeSearch("");
                }
            }
        }
    };

    /**
     * These two methods only flip isTopTextVisible; they start no animation.
     */
    private void doSmallerSearchTextAnimation() {
        isTopTextVisible = false;
    }

    private void doBiggerSearchTextAnimation() {
        isTopTextVisible = true;
    }

    /**
     * Shows a transparent progress dialog that stays up until the load chain finishes or fails.
     */
    private void loadFollowed() {
        dialog = CustomDialog.showDialogTransparent(new ProgressDialogSimple(this), this);

        loadAthletes();
    }

    /**
     * First step of loading: fetches the race's athletes, then chains to loadClubs. A null or
     * not-ok response is routed into onFailure, which closes the activity with an error toast.
     */
    private void loadAthletes() {
        athleteService.getAthletes(raceSlug, new DefaultCallback<AthleteShortResponse>() {
            @Override
            public void onSuccess(AthleteShortResponse response) {
                if (response == null || !response.isOk()) {
                    this.onFailure(null, 0);
                    return;
                }

                // The cast requires getData to return an ArrayList.
                allAthletes = (ArrayList<AthleteShort>) response.getData();

                //LOAD CLUBS
                loadClubs();
            }

            @Override
            public void onFailure(String response, int status_code) {
                hideLoading();

                showErrorAndFinish(R.string.vr_error_loading);
            }
        });
    }

    /**
     * Fetches one event's ranking summary and recurses to the next index from inside the success
     * callback, so the requests run strictly one after another. With three events it requests idx
     * 0, 1 and 2, and only after idx 2 runs the first search and hides the dialog. Any failure
     * stops the chain and closes the activity.
     */
    private void loadClub(final List<Event> events, final int idx) {
        rankingService.getSummary(events.get(idx).getId(), getString(R.string.vr_lang), new DefaultCallback<RankingResponse>() {
            @Override
            public void onSuccess(RankingResponse response) {
                if (response == null || !response.isOk()) {
                    this.onFailure(null, 0);
                    return;
                }

                // An event without averages adds no clubs but the chain still moves on; each club
                // is tagged with its event id for the club detail screen.
                if (response.getData().getAverages() != null) {
                    for (Club club : response.getData().getAverages().getClubs()) {
                        allClubs.add(new ClubExt(club, events.get(idx).getId()));
                    }
                }

                if (idx + 1 < events.size()) {
                    loadClub(events, idx + 1);
                } else {
                    // makeSearch touches views and starts an AsyncTask, so both calls are placed
                    // on the UI thread whatever thread the callback arrives on.
                    runOnUiThread(() -> {
                        makeSearch("");
                        hideLoading();
                    });
                }
            }

            @Override
            public void onFailure(String response, int status_code) {
                hideLoading();
                showErrorAndFinish(R.string.vr_error_loading);
            }
        });
    }

    /**
     * Resets allClubs before the loads so repeated calls don't add clubs twice. A race with no
     * events is treated as a failure, since loadClub needs index 0 to exist.
     */
    private void loadClubs() {
        if (allClubs == null) {
            allClubs = new ArrayList<>();
        } else {
            allClubs.clear();
        }

        raceService.getRace(raceSlug, getString(R.string.vr_lang), new DefaultCallback<RaceResponse>() {
            @Override
            public void onSuccess(RaceResponse response) {
                if (response == null || !response.isOk() || response.getData().getEvents().size() <= 0) {
                    this.onFailure(null, 0);
                    return;
                }

                loadClub(response.getData().getEvents(), 0);
            }

            @Override
            public void onFailure(String response, int status_code) {
                hideLoading();

                showErrorAndFinish(R.string.vr_error_loading);
            }
        });
    }

    /**
     * The guard keeps repeated failures from toasting and finishing an activity that is already
     * closing.
     */
    protected void showErrorAndFinish(int resource) {
        if (isFinishing() || isDestroyed()) {
            return;
        }

        Toast.makeText(this, resource, Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Nulls the field after dismissing, so a second call does nothing.
     */
    protected void hideLoading() {
        if (dialog != null && !isDestroyed() && !isFinishing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Asks whether following needs an extra step: a null binding runs onComplete immediately;
     * otherwise onComplete is stored and the action-binding screen is opened for a result.
     */
    private void onPreFollow(String actionTarget, Runnable onComplete) {
        appService.havePermission(raceSlug, getString(R.string.display_language), "athlete_follow", new UnifiedDefaultCallback<CVActionBinding>() {
            @Override
            public void onResult(boolean success, CVActionBinding actionBinding, String error, int reason) {
                if (actionBinding == null) {
                    onComplete.run();
                } else {
                    onPreFollowComplete = onComplete;
                    ActivityActionBinding_.intent(SearchAndFollowActivity.this)
                            .actionBinding(actionBinding).raceSlug(raceSlug)
                            .token(analyticsService.getToken()).actionTarget("athlete_follow")
                            .startForResult(REQUEST_CODE_ACTION_BINDING);
                }
            }
        });
    }

    /**
     * Resumes the stored follow only on RESULT_OK; any other result leaves the follow undone.
     */
    @OnActivityResult(value = REQUEST_CODE_ACTION_BINDING)
    protected void onRequestActionBinding(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            onPreFollowComplete.run();
        }
    }


    //*************************************
    //		DATA HANDLING
    //*************************************

    private void populateAthleteAdapter(ArrayList<AthleteShort> athletes) {
        // The first call builds the adapter and attaches its listener; later calls only swap its
        // list and keep that listener.
        if (searchAthletesAdapter == null) {
            searchAthletesAdapter = new SearchAthletesAdapter(athletes, this, athleteService, picasso, raceSlug, this);
            searchAthletesAdapter.setOnAdapterListener(new SearchAthletesAdapter.OnAdapterListener() {
                @Override
                public void onItemClicked(AthleteShort athleteShort, int position, View itemView, ImageView portrait) {
                    analyticsService.eventSearchAndFollowAtheleteAdapter();
                    goToAthleteDetail(athleteShort.getDorsal(), athleteShort.getEvent_id(), athleteShort.getName());
                }

                @Override
                public void onPreFollow(String line, Runnable onComplete) {
                    SearchAndFollowActivity.this.onPreFollow(line, onComplete);
                }

                @Override
                public void onFollow(String line) {
                    // After a follow the keyboard is hidden; the system service can be null, hence
                    // the check.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
                    }
                }

                @Override
                public void onUnfollow(String line) {
                }
            });
        } else {
            searchAthletesAdapter.setAthletes(athletes);
        }
    }

    private void populateClubAdapter(ArrayList<ClubExt> clubs) {
        // Same lazy create-then-reuse scheme as the athlete adapter; a club tap opens its detail
        // screen.
        if (searchClubsAdapter == null) {
            searchClubsAdapter = new SearchClubsAdapter(clubs, SearchAndFollowActivity.this);
            searchClubsAdapter.setOnAdapterListener((clubExt, position) -> goToClubDetail(clubExt));
        } else {
            searchClubsAdapter.setClubs(clubs);
        }
    }

    private void goToClubDetail(ClubExt club) {
        // Passes the event id recorded in the ClubExt when the club was loaded.
        ClubsActivity_.intent(this).event(club.getEvent()).raceSlug(raceSlug).club(club).start();
    }

    /**
     * Single display path for search start (empty lists, counts untouched) and search results
     * (counts updated). It fills both adapters, attaches only the one for the selected tab, and
     * updates the empty placeholder.
     */
    public void setAdapterAthletes(ArrayList<AthleteShort> newAthletes, ArrayList<ClubExt> newClubs, boolean updateSelectTabText) {
        listviewFollow.scrollTo(0, 0);

        populateAthleteAdapter(newAthletes);
        populateClubAdapter(newClubs);

        if (updateSelectTabText) {
            setSwitchButtonText(newAthletes.size(), newClubs.size());
        }

        if (switchButton.getSelectedTab() == 0) {
            // The type check attaches the adapter only when a different one, or none, is shown.
            if ((listviewFollow.getAdapter() == null) || !(listviewFollow.getAdapter() instanceof SearchAthletesAdapter)) {
                listviewFollow.setAdapter(searchAthletesAdapter);
            }
        } else {
            if ((listviewFollow.getAdapter() == null) || !(listviewFollow.getAdapter() instanceof SearchClubsAdapter)) {
                listviewFollow.setAdapter(searchClubsAdapter);
            }
        }

        listviewFollow.scheduleLayoutAnimation();

        if (listviewFollow.getAdapter() != null) {
            // While the progress bar is visible (a search is running) the empty placeholder is not
            // touched.
            if (progressBar.getVisibility() == View.GONE) {
                list_empty.setVisibility(listviewFollow.getAdapter().getItemCount() > 0 ? View.GONE : View.VISIBLE);
            }
        }

        // Errors while dismissing are ignored.
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same permission detour as following, for "athlete_detail": a null binding opens the detail
     * at once; otherwise the target is stored and the action-binding screen is opened.
     */
    private void goToAthleteDetail(String dorsal, String event_id, String name) {
        appService.havePermission(raceSlug, getString(R.string.display_language), "athlete_detail", new UnifiedDefaultCallback<CVActionBinding>() {
            @Override
            public void onResult(boolean success, CVActionBinding actionBinding, String error, int reason) {
                if (actionBinding == null) {
                    goToAthleteDetailAux(dorsal, event_id, name);
                } else {
                    wannaSeeId = dorsal;
                    wannaSeeIdEvent = event_id;
                    wannaSeeName = name;

                    ActivityActionBinding_.intent(SearchAndFollowActivity.this)
                            .actionBinding(actionBinding).raceSlug(raceSlug)
                            .token(analyticsService.getToken()).actionTarget("athlete_detail")
                            .startForResult(REQUEST_CODE_ACTION_BINDING_DETAIL);
                }
            }
        });
    }

    @OnActivityResult(value = REQUEST_CODE_ACTION_BINDING_DETAIL)
    protected void onRequestActionBindingDetail(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Reuses the stored target; nothing opens unless the detour returned RESULT_OK.
            goToAthleteDetailAux(wannaSeeId, wannaSeeIdEvent, wannaSeeName);
        }
    }

    private void goToAthleteDetailAux(String dorsal, String event_id, String name) {
        // Records the tap, then opens the detail screen for a result so that onActivityResult
        // refreshes the athlete rows on return.
        analyticsService.tapSearchAthlete(name);
        AthleteDetailActivity_.intent(this).dorsal(dorsal).event(event_id).race(raceSlug).startForResult(RESULT_ATHLETE_DETAIL);
    }



    //*************************************
    //		ANDROID CALLBACKS
    //*************************************

    @Click(resName = "close")
    void closeClicked() {
        // Goes through onBackPressed so the close analytics event and exit transition also apply.
        this.onBackPressed();
    }

    @Click(resName = "clear")
    void clearClicked() {
        // Clearing the text fires the text watcher, which schedules an empty search that restores
        // the full lists; the event is logged even when the field is already empty.
        analyticsService.eventSearchAndFollowClear();

        if (!searchText.getText().toString().isEmpty()) {
            searchText.setText("");
            list_empty.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        analyticsService.eventClose(this.getClass().getSimpleName());

        super.onBackPressed();

        // Called after super.onBackPressed so the custom exit transition applies to the closing
        // activity.
        overridePendingTransition(R.anim.vr_appear_from_top, R.anim.vr_disappear_to_bottom);


    }

    @Override
    protected void onPause() {
        // Stop pending searches when the activity is paused
        if (handler != null) {
            // Drops every pending post, including a debounced search not yet run; a search task
            // already running is not cancelled here.
            handler.removeCallbacksAndMessages(null);
        }

        super.onPause();
    }


    //*************************************
    //		ANDROID ASYNC
    //*************************************

    private static class AsyncAthleteSearch extends AsyncTask<String, Void, SearchResult> {
        /**
         * Weak reference so a running task doesn't keep the activity alive; every UI callback
         * checks it first.
         */
        private WeakReference<SearchAndFollowActivity> mActivity;
        /**
         * These are the activity's own list references, stored as passed rather than copied.
         */
        private ArrayList<AthleteShort> mAthletes;
        private ArrayList<ClubExt> clubs;

        public AsyncAthleteSearch(ArrayList<AthleteShort> athletes, ArrayList<ClubExt> newClubs, SearchAndFollowActivity activity) {
            mAthletes = athletes;
            clubs = newClubs;
            mActivity = new WeakReference<>(activity);
        }

        @Override
        protected SearchResult doInBackground(String... params) {
            // The query is lowercased and accent-stripped; athlete names get the same treatment
            // before matching.
            String search = StringUtils.stripAccents(params[0].toLowerCase());

            // Two tiers: whole-word regex hits go in the first list, plain substring hits in the
            // second, which is appended after it so word matches come first.
            ArrayList<AthleteShort> filteredAthletes = new ArrayList<>();
            ArrayList<AthleteShort> filteredAthletes2 = new ArrayList<>();
            ArrayList<ClubExt> filteredClubs = new ArrayList<>();

            try {
                // Each typed word is matched literally; words may be separated by anything
                StringBuilder words = new StringBuilder();
                // Splitting on single spaces with -1 keeps empty pieces. Each word is quoted and
                // joined with ".*", and the wrapper requires a non-word character or the string
                // edge on both ends. For example "ana gil" matches "ana maria gil" in the first
                // tier.
                for (String word : search.trim().split(" ", -1)) {
                    if (words.length() > 0) {
                        words.append(".*");
                    }
                    words.append(Pattern.quote(word));
                }
                String pattern_s = "(\\W+|\\A)(" + words + ")(\\W+|\\z)";
                Pattern pattern = Pattern.compile(pattern_s);

                if (mAthletes != null) {
                    for (AthleteShort al : mAthletes) {
                        boolean matched = false;

                        // Name, then dorsal, then club are tried in order, and matched stops the
                        // later checks, so each athlete is added at most once; dorsal and club are
                        // only lowercased, not accent-stripped.
                        String name = StringUtils.stripAccents(al.getName()).toLowerCase();
                        Matcher m = pattern.matcher(name);
                        if (m.find()) {
                            matched = true;
                            filteredAthletes.add(al);
                        }

                        if (!matched && al.getDorsal() != null) {
                            m = pattern.matcher(al.getDorsal().toLowerCase());
                            if (m.find()) {
                                matched = true;
                                filteredAthletes.add(al);
                            }
                        }

                        if (!matched && al.getClub() != null) {
                            m = pattern.matcher(al.getClub().toLowerCase());
                            if (m.find()) {
                                matched = true;
                                filteredAthletes.add(al);
                            }
                        }

                        // Substring fallbacks run only if no regex test hit; the dorsal check
                        // compares the text as it is.
                        if (!matched) {
                            if (name.toLowerCase().contains(search)) {
                                matched = true;
                                filteredAthletes2.add(al);
                            }
                        }

                        if (!matched && al.getDorsal() != null) {
                            if (al.getDorsal().contains(search)) {
                                matched = true;
                                filteredAthletes2.add(al);
                            }
                        }

                        if (!matched && al.getClub() != null) {
                            if (al.getClub().toLowerCase().contains(search)) {
                                filteredAthletes2.add(al);
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }

            // An exception inside the athlete loop ends it early, keeping the athletes collected
            // so far.
            filteredAthletes.addAll(filteredAthletes2);

            try {
                // Clubs are matched only by substring of their lowercased name; an exception here,
                // including a null list, leaves the clubs found so far.
                for (ClubExt ce : clubs) {
                    if (ce.getName().toLowerCase().contains(search)) {
                        filteredClubs.add(ce);
                    }
                }
            } catch (Exception e) {
            }

            // Sorts by count in descending order: counts 3, 10, 7 become 10, 7, 3.
            Collections.sort(filteredClubs, (lhs, rhs) -> Integer.compare(lhs.getCount(), rhs.getCount()) * -1);

            SearchResult result = new SearchResult();
            result.athleteShorts = filteredAthletes;
            result.clubs = filteredClubs;

            return result;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before filtering: shows the progress bar, hides the other
            // indicators and empties both lists without changing the tab counts.
            if (mActivity.get() != null) {
                mActivity.get().list_empty.setVisibility(View.GONE);
                mActivity.get().suggestionText.setVisibility(View.GONE);
                mActivity.get().progressBar.setVisibility(View.VISIBLE);
                mActivity.get().clear.setVisibility(View.GONE);
                mActivity.get().setAdapterAthletes(new ArrayList<>(), new ArrayList<>(), false);
            }
        }

        @Override
        protected void onPostExecute(SearchResult result) {
            // Results are discarded when the activity is gone or closing.
            if (mActivity.get() == null || mActivity.get().isDestroyed() || mActivity.get().isFinishing()) {
                return;
            }

            mActivity.get().setAdapterAthletes(result.athleteShorts, result.clubs, true);
            // The search counts as successful if either list has items, even if the visible tab is
            // empty.
            this.onEnd(result.athleteShorts.size() > 0 || result.clubs.size() > 0);
        }

        @Override
        protected void onCancelled() {
            // A cancelled task never reaches onPostExecute, so this resets the progress bar and
            // placeholders as if nothing was found.
            this.onEnd(false);
            super.onCancelled();
        }

        /**
         * Shows the result label or the empty placeholder; the clear button stays visible only
         * while the field has text.
         */
        private void onEnd(boolean foundElements) {
            if (mActivity.get() != null) {
                mActivity.get().suggestionText.setVisibility(foundElements ? View.VISIBLE : View.GONE);
                mActivity.get().progressBar.setVisibility(View.GONE);
                mActivity.get().list_empty.setVisibility(foundElements ? View.GONE : View.VISIBLE);
                mActivity.get().clear.setVisibility(mActivity.get().searchText.getText().length() <= 0 ? View.GONE : View.VISIBLE);
            }
        }
    }

    private static class SearchResult {
        /**
         * Carries the two filtered lists from doInBackground to onPostExecute.
         */
        public ArrayList<AthleteShort> athleteShorts;
        public ArrayList<ClubExt> clubs;
    }


    //***********************
    //     SEARCH RELATED    *
    //***********************

    protected void makeSearch(String search) {
        // cancel(true) may interrupt the old task; the new one filters whatever allAthletes and
        // allClubs hold at this moment.
        if (asyncAthleteSearch != null) {
            asyncAthleteSearch.cancel(true);
        }

        asyncAthleteSearch = new AsyncAthleteSearch(allAthletes, allClubs, this);
        asyncAthleteSearch.execute(search);
    }



    //*************************************
    //		ANDROID ACTIVITY RESULT
    //*************************************

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Redraws the athlete rows after any launched screen returns, whatever its request code,
        // before normal dispatch continues.
        if (searchAthletesAdapter != null) {
            searchAthletesAdapter.notifyDataSetChanged();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        try {
            // Shutdown errors, including picasso still being null, are ignored so super.onDestroy
            // always runs.
            picasso.shutdown();
        } catch (Exception e) {
        }


        super.onDestroy();
    }

    @Override
    public void setAppService(AppService appService) {
        // Stored for the permission checks in onPreFollow and goToAthleteDetail.
        this.appService = appService;
    }

    @Override
    public void setAppUserService(AppUserService appUserService) {
        this.appUserService = appUserService;
    }
}
