package com.allefen.app_full;

import android.Manifest;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allefen.app_full.service.PushService;
import com.allefen.app_full.view.ActivityLauncher;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.user.User;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.view.ActivityLogin_;
import com.allefen.view_rankings.R;
import com.allefen.view_rankings.ViewRankingsApp;
import com.allefen.view_rankings.view.ActivityStatsAverages_;
import com.allefen.view_rankings.view.ActivityStatsIntervals_;
import com.allefen.view_rankings.view.ActivityStatsParticipants_;
import com.allefen.view_rankings.view.ActivitySwitchEvent_;
import com.allefen.view_rankings.view.AthleteDetailActivity_;
import com.allefen.view_rankings.view.ClubsActivity_;
import com.allefen.view_rankings.view.ImageViewerActivity_;
import com.allefen.view_rankings.view.MainActivity_;
import com.allefen.view_rankings.view.SearchAndFollowActivity_;
import com.allefen.view_selector.view.ActivityRaceHome_;
import com.allefen.view_selector.view.ActivityRaceSelector_;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;

import static com.allefen.app_full.AppStart.next;
import static com.allefen.app_full.AppStart.tap;
import static com.allefen.app_full.AppStart.text;
import static com.allefen.app_full.AppStart.touch;
import static com.allefen.app_full.AppStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// From the app's start, a finished race's home and its rankings button into rankings (race valencia-10k)
@RunWith(RobolectricTestRunner.class)
public class RankingsJobsTest {

    @BeforeClass
    public static void startServer() throws IOException {
        AppStart.server();
    }

    @After
    public void finishScreens() {
        AppStart.finishScreens();
    }

    /**
     * Set by rankings(). backToTheRaceList and changeRace return their results to it, so they must
     * call rankings() first.
     */
    private static ActivityLauncher launcher;

    /** The start → race list → Valencia 10K's home → Rankings → the event picked → the rankings screen with its list. */
    private static MainActivity_ rankings(String event) {
        launcher = AppStart.launch();
        ActivityRaceSelector_ list = next(launcher, ActivityRaceSelector_.class);
        tap(list, "Valencia 10K");
        ActivityRaceHome_ home = AppStart.raceHome(list);
        // Qualified because the imported R is view_rankings', which holds no race-home strings.
        tap(home, home.getString(com.allefen.view_selector.R.string.vs_rankings));
        AppStart.tapDialog(event);
        // The race home closes with the chosen event. Passing its result up to the list and then
        // the launcher makes the launcher open rankings.
        waitUntil("the race home to close", home::isFinishing);
        AppStart.returnResult(home, list);
        AppStart.returnResult(list, launcher);
        MainActivity_ main = next(launcher, MainActivity_.class);
        waitUntil("the ranking list", () -> loaded(main));
        return main;
    }

    // The results tab's ranking list, both its loads over
    private static boolean loaded(MainActivity_ main) {
        // Both loads are over once the list has items and the fragment's progress bar is gone. The
        // list is null until the fragment is inflated.
        return list(main) != null && list(main).getAdapter().getItemCount() > 0
                && main.findViewById(R.id.mainFragment).findViewById(R.id.progressBar).getVisibility() == View.GONE;
    }

    private static RecyclerView list(MainActivity_ main) {
        return main.findViewById(R.id.athletes_list);
    }

    // The 10K's podium (fastest three finishers) and its ranking list, finishers only
    @Test
    public void podiumAndList() {
        MainActivity_ main = rankings("10K");
        View fragment = main.findViewById(R.id.mainFragment);
        assertNotNull(text(main.findViewById(R.id.podiumStep1), "Javier Martín Ruiz"));
        assertNotNull(text(main.findViewById(R.id.podiumStep2), "Andrés Ortega León"));
        assertNotNull(text(main.findViewById(R.id.podiumStep3), "Diego Pascual Sanz"));
        assertNotNull(text(fragment, "Overall"));
        // Twelve took part and ten finished; only finishers are listed.
        assertEquals("the 10 finishers of 12", 10, list(main).getAdapter().getItemCount());
    }

    // Another category reloads the podium for it; another event (the switch-event screen) reloads podium and list
    @Test
    public void changeCategoryAndEvent() {
        MainActivity_ main = rankings("10K");
        // The category label opens a dialog of categories.
        tap(main, "Overall");
        AppStart.tapDialog("Women");
        waitUntil("the women's podium", () -> text(main.findViewById(R.id.podiumStep1), "Lucía Ferrer Vidal") != null);
        // The women's category has five finishers.
        assertEquals(5, list(main).getAdapter().getItemCount());

        // The event's name opens the switch-event screen. Its result carries the picked event back
        // to main.
        tap(main, "10K");
        ActivitySwitchEvent_ switchEvent = next(main, ActivitySwitchEvent_.class);
        tap(switchEvent, "5K");
        AppStart.returnResult(switchEvent, main);
        waitUntil("the 5K's podium", () -> text(main.findViewById(R.id.podiumStep1), "Iván Sanchis Ros") != null);
        // Podium and list load separately, so a new podium does not mean a new list.
        waitUntil("the 5K's list", () -> list(main).getAdapter().getItemCount() == 5);
    }

    private static AthleteDetailActivity_ athleteResult(MainActivity_ main, String name, String officialTime) {
        tap(main, name);
        AthleteDetailActivity_ detail = next(main, AthleteDetailActivity_.class);
        // The exact official time shows this athlete's result has arrived, not an earlier one.
        waitUntil("the athlete's result", () -> officialTime.contentEquals(((TextView) detail.findViewById(R.id.textViewOfficialTime)).getText()));
        return detail;
    }

    // A podium step opens the athlete's final result: positions, category, split table (gun and chip times, net positions) and
    // his photos
    @Test
    public void athleteResult() {
        AthleteDetailActivity_ detail = athleteResult(rankings("10K"), "Andrés Ortega León", "00:33:58");
        assertEquals("2", ((TextView) detail.findViewById(R.id.textViewGeneralPos)).getText().toString());
        assertEquals("2", ((TextView) detail.findViewById(R.id.textViewCategoryPosition)).getText().toString());
        assertEquals("105", ((TextView) detail.findViewById(R.id.athlete_dorsal)).getText().toString());
        assertEquals("Senior men", ((TextView) detail.findViewById(R.id.textViewCategory)).getText().toString());
        View splits = detail.findViewById(R.id.fragmentDataDetail);
        // Gun and chip times at the split: the chip time is three seconds lower (00:16:40 against
        // 00:16:37).
        waitUntil("the split table", () -> text(splits, "00:16:40") != null && text(splits, "00:16:37") != null);
        // its "Net positions" tab: where his net time put him at each split
        tap(detail, "Net positions");
        // The position read is the one in the same row as the "Finish" label.
        View finish = (View) text(splits, "Finish").getParent();
        assertEquals("2", ((TextView) finish.findViewById(R.id.textViewGeneralPos)).getText().toString());
        waitUntil("the one photo of bib 105 in the 10K", () -> ((ViewGroup) detail.findViewById(R.id.linearLayoutGalleryContainer)).getChildCount() == 1);
    }

    // Search the race's athletes by a part of the name (accents aside) from the rankings' search
    @Test
    public void searchAthletes() {
        MainActivity_ main = rankings("10K");
        tap(main, "Search");
        // Lowercase and without accents, this still matches "Andrés Ortega León".
        RecyclerView results = search(main, "ortega leon");
        assertNotNull(text(results, "Andrés Ortega León"));
    }

    /** The search screen opened from main: the race's athletes, then the one match of the typed text. */
    private static RecyclerView search(MainActivity_ main, String typed) {
        // the search is an AsyncTask: run it in place, as AsyncTask's serial queue, kept between test classes, can be left stuck
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        SearchAndFollowActivity_ search = next(main, SearchAndFollowActivity_.class);
        RecyclerView results = search.findViewById(R.id.listview_follow);
        // Waiting for more than one athlete first makes the later count of one a result of the
        // search, not of an unloaded list.
        waitUntil("the race's athletes", () -> results.getAdapter() != null && results.getAdapter().getItemCount() > 1);

        ((EditText) search.findViewById(R.id.search_text)).setText(typed);
        // the search runs once the typing has stopped for half a second (the app reads the wall clock)
        try {
            Thread.sleep(600);
        } catch (InterruptedException e) {
            // An interrupt fails the test instead of letting it go on before the pause is over.
            throw new AssertionError(e);
        }
        // Runs the debounced search the app posted on the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil("the search result", () -> results.getAdapter().getItemCount() == 1);
        return results;
    }

    // With an account configured by the host, opening rankings with nobody logged in logs it in silently
    @Test
    public void autoLogin() {
        // Undone in the finally block, so autologin cannot carry into later tests even when an
        // assertion fails.
        new ViewRankingsApp.Builder(RuntimeEnvironment.getApplication()).enableAutologin("ana@example.com", "runfast1");
        try {
            rankings("10K");
            // Array as a holder the callback can write to. Each poll asks again, and a failure
            // leaves it null so polling goes on.
            User[] logged = new User[1];
            waitUntil("the silent login", () -> {
                ViewCommonsApp.getInstance().getAppComponent().getAppUserService().loggedUser(new DefaultCallback<User>() {
                    @Override
                    public void onSuccess(User user) {
                        logged[0] = user;
                    }

                    @Override
                    public void onFailure(String message, int status) {
                    }
                });
                return logged[0] != null;
            });
            assertEquals("ana@example.com", logged[0].getEmail());
        } finally {
            new ViewRankingsApp.Builder(RuntimeEnvironment.getApplication()).disableAutologin();
        }
    }

    // A finisher's diploma, drawn from the event's template
    @Test
    public void finisherDiploma() throws IOException {
        AthleteDetailActivity_ detail = athleteResult(rankings("10K"), "Andrés Ortega León", "00:33:58");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.linearLayoutDiploma).getVisibility());
        touch(detail.findViewById(R.id.cardViewDiploma));
        ImageView diploma = detail.findViewById(R.id.imageViewDiploma);
        waitUntil("the diploma", () -> diploma.getDrawable() != null);
        // The diploma is drawn at the template's width of 1200.
        assertEquals(1200, diploma.getDrawable().getIntrinsicWidth());

        // its share button hands the composed image to the share sheet through the app's file provider
        touch(detail.findViewById(R.id.downloadDiplomaButton));
        // The share button starts a chooser; the actual send intent is inside it.
        Intent share = AppStart.started(detail).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // closing the provider's descriptor needs java.io opened to Robolectric, as surefire's argLine does
        try (InputStream image = detail.getContentResolver().openInputStream(share.getParcelableExtra(Intent.EXTRA_STREAM))) {
            // The shared file has the same width as the diploma shown.
            assertEquals(1200, BitmapFactory.decodeStream(image).getWidth());
        }
    }

    // Nobody followed leaves the comparator empty; an athlete followed from the result shows up in it; removed with
    // his row's x, he stays out at another split
    @Test
    public void compareFollowedAthletes() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MainActivity_ main = rankings("10K");
        tap(main, "Comparator");
        waitUntil("the comparator's empty state", () -> {
            View empty = main.findViewById(R.id.mainFragment).findViewById(R.id.list_empty);
            return empty != null && empty.getVisibility() == View.VISIBLE;
        });

        tap(main, "Results");
        waitUntil("the results", () -> loaded(main));   // a row tapped while the list reloads is gone
        AthleteDetailActivity_ detail = athleteResult(main, "Andrés Ortega León", "00:33:58");
        touch(detail.findViewById(R.id.follow));
        // Finishing the detail returns to main, whose comparator then reloads.
        detail.finish();
        tap(main, "Comparator");
        View comparator = main.findViewById(R.id.mainFragment);
        waitUntil("the followed athlete compared", () -> text(comparator, "Andrés Ortega León") != null);
        assertEquals(View.GONE, comparator.findViewById(R.id.list_empty).getVisibility());

        RecyclerView rows = comparator.findViewById(R.id.recyclerview);
        // The only followed athlete, so row 0 is his.
        touch(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.unfollow));
        waitUntil("his row removed", () -> rows.getAdapter().getItemCount() == 0);
        // Another split tab still shows nobody, so the unfollow is not limited to the split on
        // screen.
        touch((View) text(comparator, "5K").getParent());
        assertEquals(0, rows.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, comparator.findViewById(R.id.list_empty).getVisibility());
    }

    // A followed athlete who did not finish is in her gender's tab, with her time at the split she reached and none at the finish
    @Test
    public void compareNonFinisher() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MainActivity_ main = rankings("10K");
        tap(main, "Comparator");
        tap(main, main.getString(R.string.vr_add_athlete));
        RecyclerView results = search(main, "molina");
        // The search leaves one match, so row 0 is hers.
        touch(results.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.follow));
        // Leaving for Results and coming back makes the comparator load the new follow.
        tap(main, "Results");
        waitUntil("the results", () -> loaded(main));
        tap(main, "Comparator");
        View comparator = main.findViewById(R.id.mainFragment);
        String noTime = main.getString(R.string.vr_athlete_official_no_time);
        waitUntil("the followed athlete compared", () -> text(comparator, "Inés Molina Peris") != null);
        tap(main, "Overall");
        AppStart.tapDialog("Women");
        waitUntil("her row in the women's tab", () -> text(comparator, "Women") != null && text(comparator, "Inés Molina Peris") != null);
        // split tabs take the tap on the tab around their text
        touch((View) text(comparator, "5K").getParent());
        waitUntil("her time at 5K", () -> text(comparator, "00:23:30") != null);
        touch((View) text(comparator, "Finish").getParent());
        waitUntil("no time at the finish", () -> text(comparator, noTime) != null);
        // Her 5K time must not carry over to the finish tab.
        assertNull(text(comparator, "00:23:30"));
    }

    // Participation statistics, by the first breakdown the event's summaries offer (clubs)
    @Test
    public void participationStatistics() {
        MainActivity_ main = rankings("10K");
        tap(main, "Statistics");
        tap(main, "Participants");
        ActivityStatsParticipants_ stats = next(main, ActivityStatsParticipants_.class);
        waitUntil("the participants per club", () -> ((ViewGroup) stats.findViewById(R.id.linearLayoutData)).getChildCount() > 0);
        assertEquals("Participants per club", ((TextView) stats.findViewById(R.id.textViewSelection)).getText().toString());
        assertNotNull(text(stats.findViewById(R.id.linearLayoutData), "Runners Turia"));
    }

    // The race's photo gallery, and a photo full screen. Its camera's login (or binding in front) carries the push token
    @Test
    public void galleryAndPhoto() {
        // The token must exist before rankings opens; the camera's login then carries it.
        Robolectric.setupService(PushService.class).onNewToken("token-j52");
        MainActivity_ main = rankings("10K");
        tap(main, "Gallery");
        waitUntil("the race's 4 photos", () -> {
            RecyclerView grid = main.findViewById(R.id.mainFragment).findViewById(R.id.recyclerview);
            return grid != null && grid.getAdapter() != null && grid.getAdapter().getItemCount() == 4;
        });
        RecyclerView grid = main.findViewById(R.id.mainFragment).findViewById(R.id.recyclerview);
        // Opens the first of the four photos full screen.
        touch(grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.view));
        ImageViewerActivity_ viewer = next(main, ImageViewerActivity_.class);
        assertNotNull(viewer.getIntent().getSerializableExtra("photo"));

        touch(main.findViewById(R.id.mainFragment).findViewById(R.id.camera_button));
        // The camera button starts the login with the push token as an extra.
        assertEquals("token-j52", AppStart.started(main).getStringExtra(ActivityLogin_.TOKEN_EXTRA));
    }

    private static ActivityStatsAverages_ averages(MainActivity_ main) {
        tap(main, "Statistics");
        tap(main, "Average times");
        ActivityStatsAverages_ averages = next(main, ActivityStatsAverages_.class);
        waitUntil("the average times per club", () -> text(averages.findViewById(R.id.recyclerViewData), "Runners Turia") != null);
        return averages;
    }

    // Average-time statistics, first by club
    @Test
    public void averageTimeStatistics() {
        ActivityStatsAverages_ averages = averages(rankings("10K"));
        assertEquals("Average time per club", ((TextView) averages.findViewById(R.id.textViewSelection)).getText().toString());
        // Three clubs have average times.
        assertEquals(3, ((RecyclerView) averages.findViewById(R.id.recyclerViewData)).getAdapter().getItemCount());
    }

    // Split-interval statistics: finishers per time slot
    @Test
    public void intervalStatistics() {
        MainActivity_ main = rankings("10K");
        tap(main, "Statistics");
        tap(main, "Intervals");
        ActivityStatsIntervals_ intervals = next(main, ActivityStatsIntervals_.class);
        waitUntil("the intervals", () -> ((RecyclerView) intervals.findViewById(R.id.recyclerViewData)).getAdapter() != null
                && ((RecyclerView) intervals.findViewById(R.id.recyclerViewData)).getAdapter().getItemCount() > 0);
        assertNotNull(text(intervals.findViewById(R.id.recyclerViewData), "00:30:00"));
    }

    // A club row of the averages opens the club's ranking: its position among the clubs and its finishers
    @Test
    public void clubRanking() {
        ActivityStatsAverages_ averages = averages(rankings("10K"));
        tap(averages, "Runners Turia");
        ClubsActivity_ club = next(averages, ClubsActivity_.class);
        waitUntil("the club's athletes", () -> text(club.findViewById(R.id.clubs_list), "Javier Martín Ruiz") != null);
        // Runners Turia ranks first among the clubs, with four finishers.
        assertEquals("1", ((TextView) club.findViewById(R.id.club_position)).getText().toString());
        assertEquals("4", ((TextView) club.findViewById(R.id.athletes_count)).getText().toString());
    }

    // A race the rankings cannot load shows the error and closes back to the caller
    @Test
    public void unknownRaceClosesWithError() {
        ActivityLauncher launcher = AppStart.launch();
        // Bypasses the race list to open rankings for a race id the server does not know.
        ViewRankingsApp.getInstance().launchMainView(launcher, "no-such-race", "", false, ActivityLauncher.REQUEST_RANKINGS, null);
        MainActivity_ main = next(launcher, MainActivity_.class);
        waitUntil("the rankings to close", main::isFinishing);
        // The error is a toast, read after main has finished.
        assertEquals(main.getString(R.string.vr_error_loading), ShadowToast.getTextOfLatestToast());
    }

    // From rankings: the race's name (change race) leaves for the plain race list
    @Test
    public void backToTheRaceList() {
        MainActivity_ main = rankings("10K");
        // The race's name closes rankings. The launcher, given main's result, goes back to the
        // race list.
        tap(main, "Valencia 10K");
        waitUntil("the rankings to close", main::isFinishing);
        AppStart.returnResult(main, launcher);
        AppStart.backOnTheRaceList(launcher);
    }

    // From rankings: the switch-event screen's "Change race" (this app is a group's) leaves for the plain race list
    @Test
    public void changeRace() {
        MainActivity_ main = rankings("10K");
        tap(main, "10K");
        ActivitySwitchEvent_ switchEvent = next(main, ActivitySwitchEvent_.class);
        tap(switchEvent, switchEvent.getString(R.string.vr_change_race));
        AppStart.returnResult(switchEvent, main);
        // "Change race" closes main as soon as it gets the switch screen's result.
        assertTrue(main.isFinishing());
        AppStart.returnResult(main, launcher);
        AppStart.backOnTheRaceList(launcher);
    }
}
