// Stands in for the missing base of the committed ActivityRaceSelector_: the race list of the app group.
package com.allefen.view_selector.view;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.pm.PackageInfoCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_proxy.model.race.CVActionBinding;
import com.allefen.core_proxy.model.race.CVActionDescriptor;
import com.allefen.core_proxy.model.race.CVRace;
import com.allefen.core_proxy.model.race.CVRaceStatus;
import com.allefen.core_proxy.model.race.CVRacesResponse;
import com.allefen.core_proxy.service.race.CVRaceService;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableAppService;
import com.allefen.view_commons.ioc.components.InjectableAssetsService;
import com.allefen.view_commons.model.AppAssets;
import com.allefen.view_commons.model.AppProfile;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.view.ActivityActionBinding_;
import com.allefen.view_selector.R;
import com.allefen.view_selector.ViewSelectorApp;
import com.allefen.view_selector.adapter.RacesListAdapter;
import com.allefen.view_selector.ioc.components.InjectableAnalyticsService;
import com.allefen.view_selector.ioc.components.InjectableCVRaceService;
import com.allefen.view_selector.service.analytics.AnalyticsService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Lists the races of the app group, filters them by the search box and opens a chosen race.
 * Without skipCheck, init shows the splash, loads its image and checks the app version; that check
 * then loads the list with checkRace, which opens a race matching lastRaceLoaded or default_race
 * at once. Opening asks appService for an action binding; a binding screen may come first (its
 * result goes to onRequestActionBinding). Then the profile and assets are loaded and
 * ActivityRaceHome_ starts, and its OK result is handed back to this activity's caller.
 */
public class ActivityRaceSelector extends AppCompatActivity implements InjectableCVRaceService, InjectableAnalyticsService, InjectableAppService, InjectableAssetsService {

    /**
     * Request code given to the race home; onRequestCodeHome handles that screen's result.
     */
    private static final int REQUEST_HOME = 90;
    /**
     * Request code given to the action binding screen, whose result onRequestActionBinding
     * handles.
     */
    private static final int REQUEST_ACTION_BINDING = 92;
    /**
     * Splash path used when no race is known, always placed last in the lookup list.
     */
    private static final String NO_RACE = "_";

    /**
     * Id or slug of the app's own race; findRace matches it against either field.
     */
    protected String default_race;
    /**
     * Checked before default_race and cleared after the first check, so the race it names opens
     * only once.
     */
    protected String lastRaceLoaded;
    /**
     * Set once the automatic race check has run; when true, init goes straight to the list without
     * splash or version check.
     */
    protected boolean skipCheck;

    protected FrameLayout frameLayout;
    protected ImageView splash;
    protected RecyclerView racesList;
    protected EditText search_text;
    protected TextView list_empty;
    protected ImageView close;
    protected FrameLayout progressBar;
    protected AppBarLayout app_layout;
    protected View title;
    protected CoordinatorLayout coordinatorLayout;
    protected SwipeRefreshLayout swipeRefreshLayout;

    private CVRaceService cvRaceService;
    private AnalyticsService analyticsService;
    private AppService appService;
    private AssetsService assetsService;

    /**
     * Full list from the last load, unfiltered; filterRaces rebuilds the shown items from it.
     */
    private final List<CVRace> races = new ArrayList<>();
    /**
     * The adapter holds this same list, so each change must be followed by notifyDataSetChanged.
     */
    private final ArrayList<RacesListAdapter.Item> items = new ArrayList<>();
    private RacesListAdapter adapter;

    // The race being opened, and what travels with it to its home
    private CVRace pendingRace;
    /**
     * Shared-element source for the transition into the race home; may be null when the race
     * opened on its own.
     */
    private ImageView pendingSplash;
    /**
     * Both are stored by the callbacks in loadAssetsAndMove whatever the outcome, so they may be
     * null when handed to the race home.
     */
    private AppProfile appProfile;
    private AppAssets appAssets;

    protected void init() {
        // The two injectors fill the four services through the setters at the end; every service
        // call below depends on this running first.
        ViewSelectorApp.getInstance().getAppComponent().inject(this);
        ViewCommonsApp.getInstance().getAppComponent().inject(this);

        adapter = new RacesListAdapter(this, items);
        adapter.setOnItemClicked(this::onRaceClicked);
        racesList.setLayoutManager(new LinearLayoutManager(this));
        racesList.setAdapter(adapter);
        // Pull-to-refresh clears the service caches so the list is fetched again; checkRace is
        // false, so no race opens by itself.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            cvRaceService.invalidateCaches();
            loadRaceList(false);
        });

        if (skipCheck) {
            loadRaceList(false);
        } else {
            showSplash();
            loadSplash();
            checkVersion();
        }
    }

    protected void initSearchText() {
        // Each edit re-runs filterRaces over the whole list, and an empty box shows every race
        // again.
        search_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filterRaces();
            }
        });
    }

    private String getLanguage() {
        // The display language comes from a string resource, so every service call asks for
        // content in the language the UI is shown in.
        return getString(R.string.display_language);
    }

    /**********************************************************
     *
     * Start: splash and app version
     *
     **********************************************************/

    private void loadSplash() {
        // The race's own path is listed before NO_RACE: with default_race "abc" the paths are
        // {"abc", "_"}; with none, only {"_"}.
        String[] paths = StringUtils.isEmpty(default_race) ? new String[]{NO_RACE} : new String[]{default_race, NO_RACE};
        assetsService.loadSplash(paths, getLanguage(), new DefaultCallback<Bitmap>() {
            @Override
            public void onSuccess(Bitmap image) {
                // A null image keeps the splash from the layout.
                if (image != null) {
                    updateSplashImage(image);
                }
            }

            @Override
            public void onFailure(String errorMessage, int errorCode) {
                // The layout's splash stays
            }
        });
    }

    private void checkVersion() {
        // Stays empty when the package info cannot be read, and is passed on as is.
        String versionCode = "";
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            // The long version code combines the major and minor codes; a plain version code 42
            // gives "42".
            versionCode = String.valueOf(PackageInfoCompat.getLongVersionCode(info));
        } catch (Exception ignored) {
        }
        appService.checkDeprecatedVersion(versionCode, new DefaultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean deprecated) {
                // A null answer counts as not deprecated, so the race list still loads.
                postCheckRaceId(!Boolean.TRUE.equals(deprecated));
            }

            @Override
            public void onFailure(String errorMessage, int errorCode) {
                // Without a profile the version cannot be deprecated
                postCheckRaceId(true);
            }
        });
    }

    protected void postCheckRaceId(boolean appUpdated) {
        // A deprecated app gets the update dialog, and the race list is never loaded.
        if (!appUpdated) {
            showError(R.string.vs_app_deprecated, true);
            return;
        }
        // checkRace is true, so a race named by lastRaceLoaded or default_race opens as soon as
        // the list arrives.
        loadRaceList(true);
    }

    /**********************************************************
     *
     * Race list
     *
     **********************************************************/

    protected void loadRaceList(final boolean checkRace) {
        // The list is hidden only while there are no races yet, so a refresh keeps the old list
        // visible under the spinner.
        showLoading(races.isEmpty());
        cvRaceService.getRacesListByGroup(getLanguage(), new DefaultCallback<CVRacesResponse>() {
            @Override
            public void onSuccess(CVRacesResponse response) {
                // A null or not-ok response takes the same path as a failed call and shows the
                // error toast.
                if (response == null || !response.isOk(false)) {
                    onFailure(null, 0);
                    return;
                }
                // Null data counts as an empty list, so the empty label shows instead of an error.
                final List<CVRace> result = response.getData() == null ? new ArrayList<>() : response.getData();
                // showRaces changes views, so it is posted to the UI thread.
                runOnUiThread(() -> showRaces(result, checkRace));
            }

            @Override
            public void onFailure(String errorMessage, int errorCode) {
                showError(R.string.vs_error_occurred, false);
            }
        });
    }

    private void showRaces(List<CVRace> result, boolean checkRace) {
        races.clear();
        races.addAll(result);
        filterRaces();
        if (checkRace) {
            // Marks the automatic check as done, so a later run of init loads the list straight
            // away.
            skipCheck = true;
            // A race asked for by the caller (a notified race, or the app's own race) opens at once
            CVRace race = findRace(lastRaceLoaded);
            if (race == null) {
                race = findRace(default_race);
            }
            lastRaceLoaded = null;
            if (race != null) {
                // Loading stays visible while the race opens, so the return below skips
                // hideLoading.
                openRace(race, splash);
                return;
            }
        }
        hideLoading();
    }

    private CVRace findRace(String idOrSlug) {
        if (!StringUtils.isEmpty(idOrSlug)) {
            for (CVRace race : races) {
                // The first race whose id or slug equals the value wins; null or empty input
                // returns null.
                if (idOrSlug.equals(race.getId()) || idOrSlug.equals(race.getSlug())) {
                    return race;
                }
            }
        }
        return null;
    }

    // Races matching the search text: the coming ones first, then a separator and the finished ones
    private void filterRaces() {
        // Both query and names are lowercased, trimmed and passed through
        // StringUtils.stripAccents, so "  Trail " matches "Night Trail".
        String query = normalize(search_text.getText().toString());
        List<RacesListAdapter.Item> coming = new ArrayList<>();
        List<RacesListAdapter.Item> finished = new ArrayList<>();
        for (CVRace race : races) {
            if (query.isEmpty() || normalize(race.getName()).contains(query)) {
                (isFinished(race) ? finished : coming).add(new RacesListAdapter.Item(race));
            }
        }
        items.clear();
        items.addAll(coming);
        if (!finished.isEmpty()) {
            if (!coming.isEmpty()) {
                // The separator item appears only when both groups have races: 2 coming and 3
                // finished make 6 items, and 0 coming and 3 finished make 3.
                items.add(new RacesListAdapter.Item(true));
            }
            items.addAll(finished);
        }
        adapter.notifyDataSetChanged();
        // The empty label stays hidden while the spinner is visible, so it does not flash during a
        // load.
        list_empty.setVisibility(items.isEmpty() && progressBar.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
    }

    private String normalize(String text) {
        return text == null ? "" : StringUtils.stripAccents(text).trim().toLowerCase(Locale.getDefault());
    }

    private boolean isFinished(CVRace race) {
        // The status is read right after getRaceStatus returns, so only a callback delivered
        // during that call counts; a null status puts the race among the coming ones.
        final AtomicReference<CVRaceStatus> status = new AtomicReference<>();
        cvRaceService.getRaceStatus(race, new UnifiedDefaultCallback<CVRaceStatus>() {
            @Override
            public void onResult(boolean success, CVRaceStatus data, String error, int code) {
                status.set(data);
            }
        });
        return status.get() == CVRaceStatus.FINISHED;
    }

    /**********************************************************
     *
     * Opening a race
     *
     **********************************************************/

    private void onRaceClicked(CVRace race, ImageView raceSplash) {
        // Analytics records only races the user taps, not those opened automatically.
        analyticsService.raceList(race.getName());
        openRace(race, raceSplash);
    }

    // The app may ask for something (login, leads, carrier) before a race of the list opens
    private void openRace(final CVRace race, final ImageView raceSplash) {
        // The list stays visible behind the spinner while permission is checked.
        showLoading(false);
        appService.havePermission(race.getId(), getLanguage(), CVActionDescriptor.TARGET_RACE_LIST, new UnifiedDefaultCallback<CVActionBinding>() {
            @Override
            public void onResult(boolean success, CVActionBinding actionBinding, String error, int code) {
                // The race is kept on any outcome; a failed check yields a null binding, and the
                // race then opens directly.
                pendingRace = race;
                pendingSplash = raceSplash;
                if (actionBinding == null) {
                    loadAssetsAndMove();
                } else {
                    // Starting the binding screen and changing views happen on the UI thread.
                    runOnUiThread(() -> {
                        hideLoading();
                        ActivityActionBinding_.intent(ActivityRaceSelector.this)
                                .actionBinding(actionBinding)
                                .raceSlug(race.getSlug())
                                .token(analyticsService.getToken())
                                .actionTarget(CVActionDescriptor.TARGET_RACE_LIST)
                                .startForResult(REQUEST_ACTION_BINDING);
                    });
                }
            }
        });
    }

    protected void onRequestActionBinding(int resultCode, Intent data) {
        // On any other result the race stays pending and nothing opens; the spinner was already
        // hidden when the binding screen started.
        if (resultCode == RESULT_OK && pendingRace != null) {
            showLoading(false);
            loadAssetsAndMove();
        }
    }

    // The app profile and the race's assets (colours, splash) go with the race to its home
    private void loadAssetsAndMove() {
        // The race is captured now, but pendingSplash is read only when the second callback runs.
        final CVRace race = pendingRace;
        appService.getAppProfile(new UnifiedDefaultCallback<AppProfile>() {
            @Override
            public void onResult(boolean success, AppProfile profile, String error, int code) {
                appProfile = profile;
                // Assets are looked up by both the race's id and its slug.
                appService.getRaceAppAssets(new String[]{race.getId(), race.getSlug()}, getLanguage(), new UnifiedDefaultCallback<AppAssets>() {
                    @Override
                    public void onResult(boolean success, AppAssets assets, String error, int code) {
                        appAssets = assets;
                        moveToNextActivity(race, pendingSplash);
                    }
                });
            }
        });
    }

    protected void moveToNextActivity(CVRace race, ImageView splashImage) {
        hideLoading();
        ActivityRaceHome_.IntentBuilder_ builder = ActivityRaceHome_.intent(this)
                .raceSlug(race.getSlug())
                .raceId(race.getId())
                .appAssets(appAssets)
                .appProfile(appProfile);
        // The transition runs only when the splash view is on screen; "splash" is the
        // shared-element name the race home has to use too.
        if (splashImage != null && splashImage.isShown()) {
            builder.withOptions(ActivityOptionsCompat.makeSceneTransitionAnimation(this, splashImage, "splash").toBundle());
        }
        builder.startForResult(REQUEST_HOME);
    }

    // The race home's choice (live, rankings, virtual...) goes back to our caller as it came
    protected void onRequestCodeHome(int resultCode, Intent data) {
        // An OK result with data is passed unchanged to this activity's caller, which ends the
        // selector; anything else brings the list back.
        if (resultCode == RESULT_OK && data != null) {
            setResult(RESULT_OK, data);
            finish();
        } else {
            hideLoading();
        }
    }

    /**********************************************************
     *
     * Views
     *
     **********************************************************/

    protected void showError(int errorMsgRes, boolean goToMarket) {
        // No dialog or toast is shown once the activity is going away.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        hideLoading();
        if (goToMarket) {
            // The dialog cannot be cancelled; its only button opens the store page and then closes
            // the activity.
            new AlertDialog.Builder(this)
                    .setMessage(errorMsgRes)
                    .setCancelable(false)
                    .setPositiveButton(R.string.vs_update, (dialog, which) -> {
                        try {
                            // If no app handles the market link, the error is swallowed and the
                            // activity still finishes.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                        } catch (Exception ignored) {
                        }
                        finish();
                    })
                    .show();
        } else {
            Toast.makeText(this, errorMsgRes, Toast.LENGTH_SHORT).show();
        }
    }

    protected void updateSplashImage(Bitmap image) {
        splash.setImageBitmap(image);
    }

    protected void showSplash() {
        splash.setVisibility(View.VISIBLE);
    }

    protected void showLoading(boolean hideList) {
        progressBar.setVisibility(View.VISIBLE);
        if (hideList) {
            racesList.setVisibility(View.GONE);
            list_empty.setVisibility(View.GONE);
        }
    }

    protected void hideLoading() {
        progressBar.setVisibility(View.GONE);
        // The splash is hidden here too, so it stays until the first list or error arrives.
        splash.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
        racesList.setVisibility(View.VISIBLE);
        // The empty label depends on the filtered items, not on the full race list.
        list_empty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    protected void closeClicked() {
        // The close view acts as the back button.
        onBackPressed();
    }

    @Override
    public void setCVRaceService(CVRaceService raceService) {
        this.cvRaceService = raceService;
    }

    @Override
    public void setAnalyticsService(AnalyticsService analyticsService) {
        this.analyticsService = analyticsService;
    }

    @Override
    public void setAppService(AppService appService) {
        this.appService = appService;
    }

    @Override
    public void setAssetsService(AssetsService assetsService) {
        this.assetsService = assetsService;
    }
}
