package com.allefen.view_live;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.allefen.app_full.AppStart;
import com.allefen.app_full.service.PushService;
import com.allefen.app_full.view.ActivityLauncher;
import com.allefen.stubs.server.StubServer;
import com.allefen.view_commons.view.ActivityActionBinding_;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_sportmaniacs.model.user.User;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.view.ActivityLogin_;
import com.allefen.view_commons.view.ActivityUploadPhoto_;
import com.allefen.view_live.util.Constants;
import com.allefen.core_commons.base.dao.api.EmptyDefaultCallback;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.view_commons.view.ActivityVideoPlayer_;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.util.GlobalVariables;
import com.allefen.view_live.view.ActivityAthleteDetail_;
import com.allefen.view_live.view.ActivityDorsal_;
import com.allefen.view_live.view.ActivityEmergenciesComplete_;
import com.allefen.view_live.view.ActivityEmergencies_;
import com.allefen.view_live.view.ActivityGeoPermissions_;
import com.allefen.view_live.view.ActivityInfoRace_;
import com.allefen.view_live.view.ActivityMap_;
import com.allefen.view_live.view.ActivityResultsFilter_;
import com.allefen.view_live.view.ActivityShareGpsPhone_;
import com.allefen.view_live.view.ActivitySearchAndFollowAthletes_;
import com.allefen.view_live.view.ActivitySplitDetail_;
import com.allefen.view_live.view.ActivitySwitchEvent_;
import com.allefen.view_live.view.ActivityUserRacing_;
import com.allefen.view_live.view.ActivityViewImage_;
import com.allefen.view_live.view.ActivityYoutubePlayer_;
import com.allefen.view_live.view.FragmentGraphElevation_;
import com.allefen.view_live.view.FragmentSmallLivePlayer_;
import com.allefen.view_selector.view.ActivityRaceHome_;
import com.allefen.view_selector.view.ActivityRaceSelector_;
import com.pierfrancescosoffritti.youtubeplayer.player.DefaultYouTubePlayer;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Date;

import static com.allefen.app_full.AppStart.next;
import static com.allefen.app_full.AppStart.tap;
import static com.allefen.app_full.AppStart.text;
import static com.allefen.app_full.AppStart.touch;
import static com.allefen.app_full.AppStart.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The live race, entered from the app's start through the race home's "Live" option
@RunWith(RobolectricTestRunner.class)
public class LiveJobsTest {

    /**
     * Started once for the class. Later calls return the same server for its URLs.
     */
    @BeforeClass
    public static void startServer() throws IOException {
        AppStart.server();
    }

    /**
     * Static so changeRace can hand the map's result back to the launcher. Each openLiveMap
     * replaces it.
     */
    private static ActivityLauncher launcher;

    @After
    public void finishScreens() {
        // Every screen is closed after each test, so the next test starts from the app's start.
        AppStart.finishScreens();
    }

    /**
     * The app's start → race list → Madrid Marathon → "Live": the live map the launcher opens, once its countdown is
     * over and its question "are you running?" is answered no, as a spectator does.
     */
    private static ActivityMap_ liveMap() {
        ActivityMap_ map = openLiveMap();
        // liveMap answers no. Tests on the runner's path call openLiveMap and answer themselves.
        answerRunner(R.id.asking_for_runner_button_no);
        return map;
    }

    /** The app's start → race list → Madrid Marathon → "Live": the live map the launcher opens, its countdown just begun. */
    private static ActivityMap_ openLiveMap() {
        launcher = AppStart.launch();
        ActivityRaceSelector_ list = next(launcher, ActivityRaceSelector_.class);
        tap(list, "Madrid Marathon");
        ActivityRaceHome_ home = AppStart.raceHome(list);
        tap(home, "Follow it live");
        AppStart.waitUntil("the race home to close", home::isFinishing);
        // Results go back in this order, race home to list, then list to launcher, before the
        // launcher opens the live map.
        AppStart.returnResult(home, list);
        AppStart.returnResult(list, launcher);
        return next(launcher, ActivityMap_.class);
    }

    /** The live map's GoogleMap, once the map fragment is in place. */
    private static GoogleMap googleMap(ActivityMap_ map) {
        // One-slot array so the async callback can pass the map out of the lambda. It waits first
        // for the fragment, then for the callback.
        GoogleMap[] googleMap = new GoogleMap[1];
        waitUntil("the map", () -> map.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof SupportMapFragment);
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.fragment)).getMapAsync(m -> googleMap[0] = m);
        waitUntil("the map ready", () -> googleMap[0] != null);
        return googleMap[0];
    }

    // The race opens live: the countdown first, then the route with its splits, the elevation strip and the player
    @Test
    public void openRaceLive() {
        ActivityMap_ map = liveMap();
        // The race picked on the list becomes the global race slug.
        assertEquals("madrid-marathon", GlobalVariables.race);
        assertEquals(View.VISIBLE, map.findViewById(R.id.countDown).getVisibility());

        GoogleMap googleMap = googleMap(map);
        waitUntil("the route", () -> !googleMap.getPolylines().isEmpty());
        // At least 5 markers, one per split, are expected on the route.
        waitUntil("the splits", () -> googleMap.getMarkers().size() >= 5);
        assertTrue(map.getSupportFragmentManager().findFragmentById(R.id.graph_fragment) instanceof FragmentGraphElevation_);
        assertTrue(map.getSupportFragmentManager().findFragmentById(R.id.fragment_player) instanceof FragmentSmallLivePlayer_);
    }

    /** The countdown's search, with a query typed and its answer in. */
    private static ActivitySearchAndFollowAthletes_ search(ActivityMap_ map, String query) {
        tap(map, map.getString(R.string.vl_search));
        ActivitySearchAndFollowAthletes_ search = next(map, ActivitySearchAndFollowAthletes_.class);
        // Typing starts only once the featured athletes are listed.
        waitUntil("the featured athletes", () -> ((ViewGroup) search.findViewById(R.id.listviewFollow)).getChildCount() > 0);
        type(search, query);
        return search;
    }

    /** Types the query in the search and waits for its answer (the search waits for the wall clock to pass 250 ms). */
    private static void type(ActivitySearchAndFollowAthletes_ search, String query) {
        ((EditText) search.findViewById(R.id.searchText)).setText(query);
        // The search's delay runs on the wall clock, not the looper's. The test waits 300 ms of
        // real time (50 ms past the 250 ms), then advances the looper so the delayed search runs.
        long typed = System.currentTimeMillis();
        waitUntil("the typing over", () -> System.currentTimeMillis() > typed + 300);
        later();
        // the search runs; its answer takes the suggestions' place
        waitUntil("the search's answer", () -> search.findViewById(R.id.suggestionText).getVisibility() == View.GONE
                && search.findViewById(R.id.progressBar).getVisibility() == View.GONE);
    }

    /**
     * The screen {@code from} opens next; the app may first ask, at random, for an action binding (tested with
     * view_commons): that screen's OK is handed back as the user would give it.
     */
    private static <A extends Activity> A afterBinding(Activity from, Class<A> screen) {
        // The binding screen may or may not come first. If it does, an OK is fed back and the next
        // started intent is taken. Either way, the screen opened must be the expected one.
        Intent intent = AppStart.started(from);
        if (intent.getComponent().getClassName().equals(ActivityActionBinding_.class.getName())) {
            shadowOf(from).receiveResult(intent, Activity.RESULT_OK, new Intent());
            intent = AppStart.started(from);
        }
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return AppStart.open(screen, intent);
    }

    /** Lets the screens' delayed steps run (the looper's clock stands still otherwise). */
    private static void later() {
        // The paused main looper runs delayed messages only when its clock moves. One second
        // covers the screens' short delays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    // Search the race's athletes from the countdown (a name no one has says so), open one, share their
    // live-tracking link
    @Test
    public void searchAnAthleteAndShare() {
        // "zzz" matches no athlete, so the empty-list text shows.
        ActivitySearchAndFollowAthletes_ search = search(liveMap(), "zzz");
        assertTrue(text(search.findViewById(R.id.list_empty), search.getString(R.string.vl_search_empty)) != null);
        type(search, "garcia");
        View list = search.findViewById(R.id.listviewFollow);
        waitUntil("the match", () -> text(list, "Ana García") != null);
        // Only matches stay listed; the other athlete does not match "garcia".
        assertNull(text(list, "Marta López"));

        tap(search, "Ana García");
        ActivityAthleteDetail_ detail = afterBinding(search, ActivityAthleteDetail_.class);
        waitUntil("the athlete's header", () -> "Ana García".contentEquals(((TextView) detail.findViewById(R.id.athleteName)).getText()));

        touch(detail.findViewById(R.id.share));
        Intent share = AppStart.started(detail);
        // The share may come wrapped in a chooser. The text is on the wrapped intent.
        if (Intent.ACTION_CHOOSER.equals(share.getAction())) share = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared link holds the race slug and the athlete's bib, 1001.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://racing.example/es/live/madrid-marathon/1001"));

        touch(detail.findViewById(R.id.close));
        assertTrue(detail.isFinishing());
    }

    // The search, where the live subscription could not be made at the start (its code is empty), still lists the athletes
    @Test
    public void searchWithoutASubscription() {
        ActivityMap_ map = liveMap();
        // The subscription id is emptied after the map has started, so the search's request goes
        // out without one.
        ViewLiveApp.getInstance().copernicoPrefs.subscriptionId().put("");
        ActivitySearchAndFollowAthletes_ search = search(map, "garcia");
        waitUntil("the match", () -> text(search.findViewById(R.id.listviewFollow), "Ana García") != null);
    }

    // Follow an athlete from the search (a runner seen only at the start); she shows in the favourites tab.
    // The follow carries the push token
    @Test
    public void followAnAthlete() {
        // The push token is set before the map opens, so the follow's registration carries it.
        Robolectric.setupService(PushService.class).onNewToken("token-j24");
        ActivityMap_ map = liveMap();
        follow(map, "castro", "Irene Castro", false);
        // Polls the server's registrations for the race until their JSON holds the token.
        waitUntil("the follow's registration", () -> AppStart.registered("madrid-marathon").contains("\"token\":\"token-j24\""));
        tap(map, map.getString(R.string.vl_tab_favorites));
        waitUntil("Irene in the favourites", () -> text(map.findViewById(R.id.fragment), "Irene Castro") != null);
    }

    // The results tab: the leaders, then the full list a page at a time (the half marathon's 21 runners take two)
    @Test
    public void liveResults() {
        ActivityMap_ map = liveMap();
        // Lets the map's delayed setup run before the tab is tapped.
        later();
        tap(map, map.getString(R.string.vl_tab_results));
        View results = map.findViewById(R.id.fragment);
        waitUntil("the leader", () -> text(results, "Kenji Sato") != null);

        RecyclerView list = map.findViewById(R.id.recyclerview);
        // Scrolls to the last row, where classification_all is then tapped to open the paged list.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        tap(map, map.getString(R.string.classification_all));
        waitUntil("the pages", () -> map.findViewById(R.id.pageToolbar).isShown());
        assertEquals("1", ((TextView) map.findViewById(R.id.pagePosition)).getText().toString());
        list.scrollToPosition(0);
        waitUntil("the first page", () -> text(results, "Kenji Sato") != null);

        touch(map.findViewById(R.id.linearLayoutButtonPrueba));
        ActivitySwitchEvent_ events = next(map, ActivitySwitchEvent_.class);
        tap(events, "Half marathon");
        // Handing back the event screen's result switches the map to the half marathon. later()
        // lets it reload.
        AppStart.returnResult(events, map);
        later();
        tap(map, map.getString(R.string.vl_tab_results));
        waitUntil("the half's leader", () -> text(results, "David Moreno") != null);
        RecyclerView half = map.findViewById(R.id.recyclerview);
        half.scrollToPosition(half.getAdapter().getItemCount() - 1);
        tap(map, map.getString(R.string.classification_all));
        waitUntil("the half's pages", () -> map.findViewById(R.id.pageToolbar).isShown());
        touch(map.findViewById(R.id.pageNext));
        // The half's 21 runners fill two pages. The 21st shows on page 2, and page 1's leader is
        // no longer listed.
        waitUntil("the second page: the 21st runner", () -> text(results, "Sofía Cano") != null);
        assertEquals("2", ((TextView) map.findViewById(R.id.pagePosition)).getText().toString());
        assertNull(text(results, "David Moreno"));
    }

    // A row's star, then the countdown's back before the list reloads: the reload comes back to no tab, the Live tab shows
    @Test
    public void starThenBack() {
        ActivityMap_ map = liveMap();
        later();
        tap(map, map.getString(R.string.vl_tab_results));
        waitUntil("the leader", () -> text(map.findViewById(R.id.fragment), "Kenji Sato") != null);
        later();
        // Star, then back, with no wait between. The map must still come back to its live view
        // once the list reloads.
        touch(map.findViewById(R.id.star_layout));
        touch(map.findViewById(R.id.backButton));
        googleMap(map);
        later();
    }

    // The countdown's event button lists the race's events; its X closes it; picking one switches the live race to it
    @Test
    public void switchEvent() {
        ActivityMap_ map = liveMap();
        touch(map.findViewById(R.id.linearLayoutButtonPrueba));
        ActivitySwitchEvent_ closed = next(map, ActivitySwitchEvent_.class);
        // The X closes the event list without finishing the map.
        touch(closed.findViewById(R.id.close));
        AppStart.returnResult(closed, map);
        assertFalse(map.isFinishing());
        touch(map.findViewById(R.id.linearLayoutButtonPrueba));
        ActivitySwitchEvent_ events = next(map, ActivitySwitchEvent_.class);
        tap(events, "Half marathon");
        AppStart.returnResult(events, map);
        // The half marathon is the race's second event, index 1.
        assertEquals("Half marathon", GlobalVariables.event);
        assertEquals(1, GlobalVariables.posEvent);
    }

    // "change race" leaves the live map for the plain race list
    @Test
    public void changeRace() {
        ActivityMap_ map = liveMap();
        touch(map.findViewById(R.id.linearLayoutButtonPrueba));
        ActivitySwitchEvent_ events = next(map, ActivitySwitchEvent_.class);
        tap(events, events.getString(R.string.vl_change_race));
        AppStart.returnResult(events, map);
        assertTrue(map.isFinishing());
        // The map's finish goes back to the launcher, which must then show the plain race list.
        AppStart.returnResult(map, launcher);
        AppStart.backOnTheRaceList(launcher);
    }

    // The trophies tab: the places still open and the winners so far; a winner opens their detail
    @Test
    public void raceTrophies() {
        ActivityMap_ map = liveMap();
        later();
        tap(map, map.getString(R.string.vl_tab_trophies));
        // "2/3" is the overall trophy's counter: two of three places still open.
        waitUntil("the overall trophy", () -> map.getString(R.string.unfinished_trophies_val, "2/3")
                .contentEquals(((TextView) map.findViewById(R.id.trophies_counter)).getText()));

        // The winner is tapped by bib 1003.
        tap(map, "1003");
        ActivityAthleteDetail_ detail = afterBinding(map, ActivityAthleteDetail_.class);
        waitUntil("the winner's header", () -> "Kenji Sato".contentEquals(((TextView) detail.findViewById(R.id.athleteName)).getText()));
    }

    /** Whether the list shows this text on some row, scrolling through it as a user would. */
    private static boolean listed(RecyclerView list, String text) {
        // Scrolls row by row and runs the looper so each row is bound before the check. No adapter
        // counts as not listed.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            if (text(list, text) != null) return true;
        }
        return false;
    }

    /**
     * Case-insensitive title match (split name or bib). Returns null when no marker has the title.
     */
    private static Marker marker(GoogleMap googleMap, String title) {
        for (Marker marker : googleMap.getMarkers()) {
            if (title.equalsIgnoreCase(marker.getTitle())) return marker;
        }
        return null;
    }

    // A split's marker opens the split: the athletes who passed it
    @Test
    public void splitDetail() {
        ActivityMap_ map = liveMap();
        GoogleMap googleMap = googleMap(map);
        waitUntil("the 10K marker", () -> marker(googleMap, "10K") != null);
        googleMap.clickMarker(marker(googleMap, "10K"));
        ActivitySplitDetail_ split = next(map, ActivitySplitDetail_.class);
        // The recycler view may not exist yet, hence the null check.
        waitUntil("the split's athletes", () -> split.findViewById(R.id.recyclerview) != null
                && listed(split.findViewById(R.id.recyclerview), "Kenji Sato"));
    }

    // The elevation strip opens the race summary
    @Test
    public void raceSummary() {
        ActivityMap_ map = liveMap();
        // The strip is touched only once it has a click listener. Before that, the touch would
        // open nothing.
        waitUntil("the elevation strip", () -> map.findViewById(R.id.graph_fragment).hasOnClickListeners());
        touch(map.findViewById(R.id.graph_fragment));
        ActivityInfoRace_ info = next(map, ActivityInfoRace_.class);
        TextView finishers = info.findViewById(R.id.metaAthletes);
        // of the marathon's 9 runners, 8 have passed a split: those through its last one are the finishers
        waitUntil("the finishers", () -> "8".contentEquals(((TextView) info.findViewById(R.id.totalParticipateAthletes)).getText())
                && finishers.getText().toString().matches("[1-9]"));
        // Finishers over the 8 who passed a split, one decimal: 5 finishers give 62.5%.
        assertEquals(String.format("%.1f%%", Integer.parseInt(finishers.getText().toString()) * 100f / 8),
                ((TextView) info.findViewById(R.id.percentageMetaAthletes)).getText().toString());
        // its photo upload, below the graphs, asks who uploads
        touch(info.findViewById(R.id.info_upload_photo));
        // With no user logged in, the photo upload opens the login, after any binding.
        afterBinding(info, ActivityLogin_.class);
    }

    // The right menu's photos: the race's photo grid; a photo opens full screen and can be shared with the race's hashtag
    @Test
    public void racePhotos() {
        ActivityMap_ map = liveMap();
        touch(map.findViewById(R.id.photos));
        RecyclerView grid = map.findViewById(R.id.recycler_photos);
        waitUntil("the race's photos", () -> grid.getChildCount() > 0);
        // The race has exactly 3 photos.
        assertEquals(3, grid.getAdapter().getItemCount());

        touch(grid.getChildAt(0));
        ActivityViewImage_ photo = next(map, ActivityViewImage_.class);
        Intent[] share = new Intent[1];
        // The share is retried until its text starts with '#', since the hashtag may reach the
        // screen after it opens. The last started intent is kept.
        waitUntil("the photo to share with the race's hashtag", () -> {
            touch(photo.findViewById(R.id.share_local));
            return (share[0] = shadowOf(photo).getNextStartedActivity()) != null
                    && share[0].<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT).startsWith("#");
        });
        Intent send = share[0].getParcelableExtra(Intent.EXTRA_INTENT);
        // The text is the hashtag, a space, then the photo's URL ending in /files/mm-10k-1.png.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).matches("#MadridMarathon http\\S*/files/mm-10k-1\\.png"));
        assertEquals("Laura Gil", ((TextView) photo.findViewById(R.id.name)).getText().toString());
        // Uploaded today at 08:52 UTC, shown in the device's default time zone as dd/MM/yyyy
        // HH:mm.
        long uploaded = LocalDate.now(ZoneOffset.UTC).atTime(8, 52).toInstant(ZoneOffset.UTC).toEpochMilli();
        assertEquals(new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date(uploaded)),
                ((TextView) photo.findViewById(R.id.uploaded_at)).getText().toString());
        touch(photo.findViewById(R.id.facebook));
        touch(photo.findViewById(R.id.close));
        assertTrue(photo.isFinishing());
        touch(map.findViewById(R.id.close_right_menu_photo));
        waitUntil("the photos closed", () -> !grid.isShown());
    }

    // The results filter: the women only, still the furthest on first; the firsts at an interval, then the leaders again
    @Test
    public void filterResults() {
        ActivityMap_ map = liveMap();
        later();
        tap(map, map.getString(R.string.vl_tab_results));
        View results = map.findViewById(R.id.fragment);
        waitUntil("the leader", () -> text(results, "Kenji Sato") != null);

        touch(map.findViewById(R.id.filter));
        ActivityResultsFilter_ filter = next(map, ActivityResultsFilter_.class);
        waitUntil("the race's filters", () -> filter.getString(R.string.vl_filter_type_all).contentEquals(((TextView) filter.findViewById(R.id.filter_picker)).getText()));
        touch(filter.findViewById(R.id.filter_picker));
        AppStart.tapDialog(filter.getString(R.string.vl_filter_type_gender));
        touch(filter.findViewById(R.id.type_picker));
        AppStart.tapDialog(filter.getString(R.string.classification_female));
        touch(filter.findViewById(R.id.apply));
        AppStart.returnResult(filter, map);
        // The overall leader gone and a woman shown means the filter is in effect.
        waitUntil("the women", () -> text(results, "Kenji Sato") == null && text(results, "Elena Ruiz") != null);
        RecyclerView list = map.findViewById(R.id.recyclerview);
        // listed() scrolls through the list, so rows off screen count too.
        assertTrue(listed(list, "Ana García") && listed(list, "Marta López"));
        assertFalse(listed(list, "Luis Martín"));

        // the firsts at the 30K (Marta is not there yet), then the leaders again: Marta is back
        touch(map.findViewById(R.id.filter));
        ActivityResultsFilter_ interval = next(map, ActivityResultsFilter_.class);
        // The filter reopens with the female type still picked.
        waitUntil("the race's filters", () -> interval.getString(R.string.classification_female).contentEquals(((TextView) interval.findViewById(R.id.type_picker)).getText()));
        tap(interval, interval.getString(R.string.vl_filter_interval_firsts));
        tap(interval, interval.getString(R.string.vl_filter_pick_interval));
        AppStart.tapDialog("30K");
        tap(interval, interval.getString(R.string.vl_filter_apply));
        AppStart.returnResult(interval, map);
        // One woman has not yet passed the 30K, so she drops out of the firsts there. With the
        // leaders she is back.
        waitUntil("the women at the 30K", () -> !listed(list, "Marta López") && listed(list, "Ana García"));
        touch(map.findViewById(R.id.filter));
        ActivityResultsFilter_ leaders = next(map, ActivityResultsFilter_.class);
        // The 30K pick is kept when the filter reopens.
        waitUntil("the race's filters", () -> text(leaders.getWindow().getDecorView(), "30K") != null);
        tap(leaders, leaders.getString(R.string.vl_filter_leaders));
        tap(leaders, leaders.getString(R.string.vl_filter_apply));
        AppStart.returnResult(leaders, map);
        waitUntil("the women leaders", () -> listed(list, "Marta López"));
        touch(map.findViewById(R.id.filter));
        ActivityResultsFilter_ closed = next(map, ActivityResultsFilter_.class);
        // The X finishes the filter with no result to hand back.
        touch(closed.findViewById(R.id.close));
        assertTrue(closed.isFinishing());
        tap(map, map.getString(R.string.vl_tab_live));
        googleMap(map);
    }

    // The small player's full screen plays the race's stream from its start mark, with its live viewer count
    @Test
    public void liveStream() {
        ActivityMap_ map = liveMap();
        waitUntil("the player", () -> map.findViewById(R.id.fullscreen) != null);
        touch(map.findViewById(R.id.fullscreen));
        ActivityYoutubePlayer_ player = next(map, ActivityYoutubePlayer_.class);
        // The viewer count comes from the stream's data: 1523.
        waitUntil("the viewers", () -> "1523".contentEquals(((TextView) player.findViewById(R.id.current_views)).getText()));
        DefaultYouTubePlayer[] stream = new DefaultYouTubePlayer[1];
        ((YouTubePlayerView) player.findViewById(R.id.youtube_player_view)).initialize(p -> stream[0] = (DefaultYouTubePlayer) p, true);
        // The player is reached through its init callback; the video id and start must match the
        // race's stream.
        waitUntil("the stream", () -> stream[0] != null && "Mm7FinishLn".equals(stream[0].getVideoId()));
        // Starts at 90 s, the stream's start mark.
        assertEquals(90f, stream[0].getStartSeconds(), 0f);
    }

    // A "twitter" push on the live map opens the race's tweets: those with its hashtag, newest first
    @Test
    public void raceTweets() {
        ActivityMap_ map = liveMap();
        // The push is sent only once the race's hashtag has loaded, since the tweets are those
        // carrying it.
        waitUntil("the race's hashtag", () -> "#MadridMarathon".equals(GlobalVariables.hashtag));
        push(map, "twitter");
        ListView tweets = map.findViewById(R.id.list_tweets);
        // Three tweets, newest at index 0. Each row is the author, a newline, then the text.
        waitUntil("the tweets", () -> tweets.getAdapter() != null && tweets.getAdapter().getCount() == 3);
        assertEquals("Madrid Marathon\nFirst finisher of the #MadridMarathon: Kenji Sato",
                ((TextView) tweets.getAdapter().getView(0, null, tweets)).getText().toString());
        assertEquals("Luis Martín\nReady for the #MadridMarathon tomorrow!",
                ((TextView) tweets.getAdapter().getView(2, null, tweets)).getText().toString());
    }

    /** Follows the athlete the search finds for this query; with {@code back}, the user is then back on the map (it resumes). */
    private static void follow(ActivityMap_ map, String query, String name, boolean back) {
        ActivitySearchAndFollowAthletes_ search = search(map, query);
        View list = search.findViewById(R.id.listviewFollow);
        waitUntil("the match", () -> text(list, name) != null);
        tap(search, search.getString(R.string.follow));
        waitUntil("the star on", () -> text(list, search.getString(R.string.following)) != null);
        // The map asks for the followed athletes on resume. A resume before the follow reaches the
        // server finds none, so pause and resume are repeated.
        if (back) {
            // back on the map, which asks the server for the followed athletes (again while the follow is on its way)
            Instrumentation instrumentation = ReflectionHelpers.getField(map, "mInstrumentation");
            // Starts at 0 so the first poll pauses and resumes at once. After that, at most once a
            // second.
            long[] asked = {0};
            waitUntil("the map following " + name, () -> {
                if (System.currentTimeMillis() - asked[0] > 1000) {
                    asked[0] = System.currentTimeMillis();
                    instrumentation.callActivityOnPause(map);
                    instrumentation.callActivityOnResume(map);
                }
                return map.findViewById(R.id.favorites_count).getVisibility() == View.VISIBLE;
            });
        }
        later();
    }

    // A followed finisher's replay at the finish, from the map's replays panel, downloaded to the phone
    @Test
    public void videoReplay() throws IOException {
        ActivityMap_ map = liveMap();
        follow(map, "kenji", "Kenji Sato", true);
        waitUntil("the replays button", () -> map.findViewById(R.id.video_repeat).getVisibility() == View.VISIBLE);
        touch(map.findViewById(R.id.video_repeat));
        // one row per replay, at the half and at the finish
        assertEquals(2, ((RecyclerView) map.findViewById(R.id.recycler_video_rep)).getAdapter().getItemCount());
        tap(map, "Finish");
        ActivityVideoPlayer_ player = afterBinding(map, ActivityVideoPlayer_.class);
        touch(player.findViewById(R.id.download));
        File movies = player.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        // Done when one non-empty file is in the app's movies folder. Its bytes must equal the
        // server's meta.mp4.
        waitUntil("the saved video", () -> movies.listFiles().length == 1 && movies.listFiles()[0].length() > 0);
        assertArrayEquals(Files.readAllBytes(new File(StubServer.DATA, "copernico/files/meta.mp4").toPath()),
                Files.readAllBytes(movies.listFiles()[0].toPath()));
    }

    // A followed runner (just started) has their phone post its position: their marker on the map moves there
    @Test
    public void followedAthleteMoves() throws Exception {
        ActivityMap_ map = liveMap();
        follow(map, "castro", "Irene Castro", true);
        GoogleMap googleMap = googleMap(map);
        waitUntil("her marker", () -> marker(googleMap, "1009") != null);
        // Distance in metres from the marker to the posted point. Over 100 counts as elsewhere.
        float[] metres = new float[1];
        LatLng before = marker(googleMap, "1009").getPosition();
        android.location.Location.distanceBetween(before.latitude, before.longitude, 40.4165, -3.692, metres);
        assertTrue("elsewhere before", metres[0] > 100);
        // Posts the position straight to the server, as the runner's phone would.
        HttpURLConnection post = (HttpURLConnection) new URL(AppStart.server().url("copernico") + "api/races/madrid-marathon/athlete/1009/location").openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write("{\"latitude\": 40.4165, \"longitude\": -3.692}".getBytes(StandardCharsets.UTF_8));
        assertEquals(200, post.getResponseCode());
        // the map asks for a runner's position at most every 30 s (wall clock)
        long end = System.currentTimeMillis() + 45000;
        do {
            assertTrue("timed out waiting for her marker at her position", System.currentTimeMillis() < end);
            Thread.sleep(200);
            later();
            LatLng at = marker(googleMap, "1009").getPosition();
            android.location.Location.distanceBetween(at.latitude, at.longitude, 40.4165, -3.692, metres);
        } while (metres[0] > 100);
    }

    // The organiser's "more info" tab (the race has a live_tab brand, so no profile tab): its page opens the brand's link
    @Test
    public void moreInfoTab() {
        ActivityMap_ map = liveMap();
        later();
        tap(map, "Runners' village");
        // The brand's tab takes the profile tab's place, so the profile tab is GONE.
        assertEquals(View.GONE, map.findViewById(R.id.tab_profile).getVisibility());
        waitUntil("the brand's page", () -> map.findViewById(R.id.bannerView) != null && map.findViewById(R.id.bannerView).isShown());
        touch(map.findViewById(R.id.bannerView));
        // The banner opens the brand's link as the data of the started intent.
        assertEquals("https://sponsor.example/village", AppStart.started(map).getDataString());
    }

    /** A push of this type for the race, handed to the app's push service while the live map shows: the user taps its banner. */
    private static void push(ActivityMap_ map, String type) {
        AppStart.tapBanner(map, AppStart.push("type", type, "race", "madrid-marathon"));
        // Three seconds of looper time let the push's screen open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** The login screen the map opened: Ana logs in, and the map gets the answer. */
    private static void logIn(ActivityLogin_ login, ActivityMap_ map) {
        ((EditText) login.findViewById(R.id.edittextEmail)).setText("ana@example.com");
        ((EditText) login.findViewById(R.id.inputPassword)).setText("runfast1");
        touch(login.findViewById(R.id.loginButton));
        waitUntil("the login to close", login::isFinishing);
        AppStart.returnResult(login, map);
    }

    // The live profile (a "profile" push: the race's brand tab takes the profile tab's place): log in first, then
    // the user's name and the race photos they are in
    @Test
    public void liveProfile() {
        ActivityMap_ map = liveMap();
        // The first "profile" push opens the login, as no user is logged in. After the login a new
        // map opens, so the push is sent again to it.
        push(map, "profile");
        logIn(next(map, ActivityLogin_.class), map);
        ActivityMap_ again = next(map, ActivityMap_.class);
        push(again, "profile");
        waitUntil("the profile", () -> again.findViewById(R.id.profile_name) != null
                && "Ana García".contentEquals(((TextView) again.findViewById(R.id.profile_name)).getText()));
        RecyclerView photos = again.findViewById(R.id.recycler_photos);
        // She appears in exactly one race photo.
        waitUntil("her photo", () -> photos.getAdapter() != null && photos.getAdapter().getItemCount() == 1);
    }

    /** Once the countdown's animation is over, the live map asks "are you running?": this answer. */
    private static void answerRunner(int answer) {
        // The dialog comes after the countdown's animation, so the looper is advanced on each
        // poll.
        waitUntil("are you running?", () -> {
            later();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(answer) != null;
        });
        touch(ShadowDialog.getLatestDialog().findViewById(answer));
    }

    /** "Are you running? Yes" on the live map, the action binding in front (if any) let through: the runner's screen. */
    private static ActivityDorsal_ imRunning(ActivityMap_ map) {
        answerRunner(R.id.asking_for_runner_button_yes);
        return afterBinding(map, ActivityDorsal_.class);
    }

    /** Types the bib and picks the birth date on the runner's screen, then continues. */
    private static void sayWhoIAm(ActivityDorsal_ dorsal, String bib, int year, int month, int day) {
        // The DNI field goes GONE once the race's fields load. Bib and birth date identify the
        // runner instead.
        waitUntil("the race's fields", () -> dorsal.findViewById(R.id.edittext_dni).getVisibility() == View.GONE);
        ((EditText) dorsal.findViewById(R.id.edittext_dorsal)).setText(bib);
        touch(dorsal.findViewById(R.id.edittext_birthday));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, hence month - 1.
        picker.updateDate(year, month - 1, day);
        touch(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        CheckBox terms = dorsal.findViewById(R.id.checkBoxTermsAndConditions);
        // Touched only when unchecked: sayWhoIAm runs twice on one screen, and a second touch
        // would uncheck it.
        if (!terms.isChecked()) touch(terms);
        touch(dorsal.findViewById(R.id.continue_button));
    }

    // The runner says who they are: a bib with another birth date matches no one; with theirs, their GPS screen
    @Test
    public void sayWhichRunner() {
        ActivityDorsal_ dorsal = imRunning(openLiveMap());
        // Bib 1001 with a 1991 birth date matches no one. The toast shows error_matching_data and
        // the screen stays.
        sayWhoIAm(dorsal, "1001", 1991, 4, 12);
        waitUntil("no match", () -> dorsal.getString(R.string.error_matching_data).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dorsal.isFinishing());

        // With the right birth date, the GPS screen opens with the athlete as its extra.
        sayWhoIAm(dorsal, "1001", 1990, 4, 12);
        ActivityShareGpsPhone_ gps = afterBinding(dorsal, ActivityShareGpsPhone_.class);
        DataAthlete athlete = (DataAthlete) gps.getIntent().getSerializableExtra(ActivityShareGpsPhone_.ATHLETE_EXTRA);
        assertEquals("1001", athlete.getDorsal());
        assertEquals("Ana García", athlete.composeFullName());
    }

    /**
     * From the runner's screen to the racing screen: bib and birth date, then the GPS screens with the permissions given;
     * {@code gpsOffFirst}: the phone's GPS is off at the first try, the screen says so and its back returns.
     */
    private static ActivityUserRacing_ racing(ActivityDorsal_ dorsal, boolean gpsOffFirst) {
        sayWhoIAm(dorsal, "1001", 1990, 4, 12);
        ActivityShareGpsPhone_ gps = afterBinding(dorsal, ActivityShareGpsPhone_.class);
        // All three location permissions are granted up front.
        shadowOf(gps.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        LocationManager location = (LocationManager) gps.getSystemService(Context.LOCATION_SERVICE);
        if (gpsOffFirst) {
            // With GPS off, start opens the permissions screen showing vl_gps_disabled. Its back
            // returns, and nothing else is started.
            shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
            touch(gps.findViewById(R.id.share_gps_start));
            ActivityGeoPermissions_ off = next(gps, ActivityGeoPermissions_.class);
            assertTrue(text(off.findViewById(R.id.layoutGPSDisabled), off.getString(R.string.vl_gps_disabled)) != null);
            touch(off.findViewById(R.id.back));
            AppStart.returnResult(off, gps);
            assertNull(shadowOf(gps).getNextStartedActivity());
        }
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        touch(gps.findViewById(R.id.share_gps_start));
        ActivityGeoPermissions_ permissions = next(gps, ActivityGeoPermissions_.class);
        AppStart.returnResult(permissions, gps);
        return next(gps, ActivityUserRacing_.class);
    }

    // "are you running? yes" with the carrier's binding in front: its OK goes on to share GPS (the phone's GPS off, then on), to the racing screen
    @Test
    public void shareMyGps() {
        // The carrier binding is picked first, so it stands in front of "yes".
        ViewCommonsApp.getInstance().getAppComponent().getAppUserService().actionBindingPicked("carrier", new EmptyDefaultCallback<>());
        ActivityMap_ map = openLiveMap();
        answerRunner(R.id.asking_for_runner_button_yes);
        Intent binding = AppStart.started(map);
        assertEquals(ActivityActionBinding_.class.getName(), binding.getComponent().getClassName());
        // The binding's OK is handed back here by hand to check that the binding screen is what
        // opens first.
        shadowOf(map).receiveResult(binding, Activity.RESULT_OK, new Intent());
        ActivityDorsal_ dorsal = next(map, ActivityDorsal_.class);
        // The runner's screen is told to go on to GPS sharing.
        assertTrue(dorsal.getIntent().getBooleanExtra("shouldGoToShareGps", false));

        ActivityUserRacing_ racing = racing(dorsal, true);
        waitUntil("the race time", () -> racing.getString(R.string.time_elapsed_since_start).contentEquals(((TextView) racing.findViewById(R.id.textViewRaceStatus)).getText()));
        touch(racing.findViewById(R.id.buttonShare));
        Intent share = AppStart.started(racing);
        if (Intent.ACTION_CHOOSER.equals(share.getAction())) share = share.getParcelableExtra(Intent.EXTRA_INTENT);
        // The racing share link holds the race slug and bib 1001.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://racing-live.example/es/live/madrid-marathon/1001"));
    }

    // The emergency button while racing: the alert reaches the race and the race's own emergency number is offered
    @Test
    public void emergencyAlert() {
        ActivityUserRacing_ racing = racing(imRunning(openLiveMap()), false);
        android.location.Location here = new android.location.Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(40.4461);
        here.setLongitude(-3.691);
        // A GPS fix is simulated before the emergency, so the alert has a position to send.
        shadowOf((LocationManager) racing.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        touch(racing.findViewById(R.id.buttonEmergencies));
        ActivityEmergencies_ emergencies = next(racing, ActivityEmergencies_.class);
        touch(emergencies.findViewById(R.id.buttonEmergencies));
        ActivityEmergenciesComplete_ complete = next(emergencies, ActivityEmergenciesComplete_.class);
        // SUCCESS_EXTRA true means the alert reached the race.
        assertTrue(complete.getIntent().getBooleanExtra(ActivityEmergenciesComplete_.SUCCESS_EXTRA, false));
        waitUntil("the race's number", () -> "+34 915 000 112".contentEquals(((TextView) complete.findViewById(R.id.buttonEmergenciesCall)).getText()));
    }

    // With an account configured by the host, the live map logs it in silently
    @Test
    public void autoLogin() {
        // The finally turns autoLogin off again, so later tests start logged out.
        new ViewLiveApp.Builder(RuntimeEnvironment.getApplication()).enableAutologin("ana@example.com", "runfast1");
        try {
            liveMap();
            User[] logged = new User[1];
            // Polls the user service until it reports a logged-in user.
            waitUntil("the silent login", () -> {
                ViewCommonsApp.getInstance().getAppComponent().getAppUserService().loggedUser(new UnifiedDefaultCallback<User>() {
                    @Override
                    public void onResult(boolean success, User user, String error, int code) {
                        logged[0] = user;
                    }
                });
                return logged[0] != null;
            });
            assertEquals("ana@example.com", logged[0].getEmail());
        } finally {
            Constants.USER.autoLogin = false;
        }
    }

    // From the live map: log in, pick a photo from the gallery; the upload screen shows the race's watermark
    @Test
    public void uploadAPhotoFromTheLiveMap() {
        ActivityMap_ map = liveMap();
        touch(map.findViewById(R.id.photos));
        touch(map.findViewById(R.id.upload_photo));
        logIn(afterBinding(map, ActivityLogin_.class), map);
        // Storage permissions are granted before the gallery is picked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppStart.tapDialog(map.getString(R.string.gallery));

        Intent pick = AppStart.started(map);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery's answer is a file URI from the server's data.
        shadowOf(map).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(StubServer.DATA, "proxy/files/madrid-marathon.png"))));
        ActivityUploadPhoto_ upload = next(map, ActivityUploadPhoto_.class);
        ImageView watermark = upload.findViewById(R.id.raceImage);
        waitUntil("the watermark", () -> watermark.getDrawable() instanceof BitmapDrawable);
        // The watermark's bitmap must be 48 px high.
        assertEquals(48, ((BitmapDrawable) watermark.getDrawable()).getBitmap().getHeight());
    }
}
