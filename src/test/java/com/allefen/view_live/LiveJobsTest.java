package com.allefen.view_live;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.allefen.app_full.AppStart;
import com.allefen.app_full.view.ActivityLauncher;
import com.allefen.stubs.server.StubServer;
import com.allefen.view_commons.view.ActivityActionBinding_;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_sportmaniacs.model.user.User;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.view.ActivityLogin_;
import com.allefen.view_commons.view.ActivityUploadPhoto_;
import com.allefen.view_live.util.Constants;
import com.allefen.view_live.util.GlobalVariables;
import com.allefen.view_live.view.ActivityAthleteDetail_;
import com.allefen.view_live.view.ActivityInfoRace_;
import com.allefen.view_live.view.ActivityMap_;
import com.allefen.view_live.view.ActivitySearchAndFollowAthletes_;
import com.allefen.view_live.view.ActivitySplitDetail_;
import com.allefen.view_live.view.ActivitySwitchEvent_;
import com.allefen.view_live.view.ActivityViewImage_;
import com.allefen.view_live.view.FragmentGraphElevation_;
import com.allefen.view_live.view.FragmentSmallLivePlayer_;
import com.allefen.view_selector.view.ActivityRaceHome_;
import com.allefen.view_selector.view.ActivityRaceSelector_;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import static com.allefen.app_full.AppStart.next;
import static com.allefen.app_full.AppStart.tap;
import static com.allefen.app_full.AppStart.text;
import static com.allefen.app_full.AppStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// J21-J41: the live race, entered from the app's start through the race home's "Live" option
@RunWith(RobolectricTestRunner.class)
public class LiveJobsTest {

    @BeforeClass
    public static void startServer() throws IOException {
        AppStart.server();
    }

    private static ActivityLauncher launcher;

    /** The app's start → race list → Madrid Marathon → "Live": the live map the launcher opens. */
    private static ActivityMap_ liveMap() {
        launcher = AppStart.launch();
        ActivityRaceSelector_ list = next(launcher, ActivityRaceSelector_.class);
        tap(list, "Madrid Marathon");
        ActivityRaceHome_ home = next(list, ActivityRaceHome_.class);
        tap(home, "Follow it live");
        AppStart.waitUntil("the race home to close", home::isFinishing);
        AppStart.returnResult(home, list);
        AppStart.returnResult(list, launcher);
        return next(launcher, ActivityMap_.class);
    }

    /** The live map's GoogleMap, once the map fragment is in place. */
    private static GoogleMap googleMap(ActivityMap_ map) {
        GoogleMap[] googleMap = new GoogleMap[1];
        waitUntil("the map", () -> map.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof SupportMapFragment);
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.fragment)).getMapAsync(m -> googleMap[0] = m);
        waitUntil("the map ready", () -> googleMap[0] != null);
        return googleMap[0];
    }

    // J21: the race opens live: the countdown first, then the route with its splits, the elevation strip and the player
    @Test
    public void openRaceLive() {
        ActivityMap_ map = liveMap();
        assertEquals("madrid-marathon", GlobalVariables.race);
        assertEquals(View.VISIBLE, map.findViewById(R.id.countDown).getVisibility());

        GoogleMap googleMap = googleMap(map);
        waitUntil("the route", () -> !googleMap.getPolylines().isEmpty());
        waitUntil("the splits", () -> googleMap.getMarkers().size() >= 5);
        assertTrue(map.getSupportFragmentManager().findFragmentById(R.id.graph_fragment) instanceof FragmentGraphElevation_);
        assertTrue(map.getSupportFragmentManager().findFragmentById(R.id.fragment_player) instanceof FragmentSmallLivePlayer_);
    }

    /** The countdown's search, with a query typed and the debounce over. */
    private static ActivitySearchAndFollowAthletes_ search(ActivityMap_ map, String query) {
        tap(map, map.getString(R.string.vl_search));
        ActivitySearchAndFollowAthletes_ search = next(map, ActivitySearchAndFollowAthletes_.class);
        ((EditText) search.findViewById(R.id.searchText)).setText(query);
        later();
        return search;
    }

    /**
     * The screen {@code from} opens next; the app may first ask, at random, for an action binding (J15, tested with
     * view_commons): that screen's OK is handed back as the user would give it.
     */
    private static <A extends Activity> A afterBinding(Activity from, Class<A> screen) {
        Intent intent = AppStart.started(from);
        if (intent.getComponent().getClassName().equals(ActivityActionBinding_.class.getName())) {
            shadowOf(from).receiveResult(intent, Activity.RESULT_OK, new Intent());
            intent = AppStart.started(from);
        }
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Lets the screens' delayed steps run (the looper's clock stands still otherwise). */
    private static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    // J23, J26 and J27: search the race's athletes from the countdown, open one, share their live-tracking link
    @Test
    public void searchAnAthleteAndShare() {
        ActivitySearchAndFollowAthletes_ search = search(liveMap(), "garcia");
        View list = search.findViewById(R.id.listviewFollow);
        waitUntil("the match", () -> text(list, "Ana García") != null);
        assertNull(text(list, "Marta López"));

        tap(search, "Ana García");
        ActivityAthleteDetail_ detail = afterBinding(search, ActivityAthleteDetail_.class);
        waitUntil("the athlete's header", () -> "Ana García".contentEquals(((TextView) detail.findViewById(R.id.athleteName)).getText()));

        detail.findViewById(R.id.share).performClick();
        Intent share = AppStart.started(detail);
        if (Intent.ACTION_CHOOSER.equals(share.getAction())) share = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://racing.example/es/live/madrid-marathon/1001"));
    }

    // J24 and J25: follow an athlete from the search; they show in the favourites tab
    @Test
    public void followAnAthlete() {
        ActivityMap_ map = liveMap();
        ActivitySearchAndFollowAthletes_ search = search(map, "garcia");
        View list = search.findViewById(R.id.listviewFollow);
        waitUntil("the match", () -> text(list, "Ana García") != null);
        tap(search, search.getString(R.string.follow));
        waitUntil("the star on", () -> text(list, search.getString(R.string.following)) != null);

        later();
        tap(map, map.getString(R.string.vl_tab_favorites));
        waitUntil("Ana in the favourites", () -> text(map.findViewById(R.id.fragment), "Ana García") != null);
    }

    // J29: the results tab: the leaders, then the full list a page at a time
    @Test
    public void liveResults() {
        ActivityMap_ map = liveMap();
        later();
        tap(map, map.getString(R.string.vl_tab_results));
        View results = map.findViewById(R.id.fragment);
        waitUntil("the leader", () -> text(results, "Kenji Sato") != null);

        RecyclerView list = map.findViewById(R.id.recyclerview);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        tap(map, map.getString(R.string.classification_all));
        waitUntil("the pages", () -> map.findViewById(R.id.pageToolbar).isShown());
        assertEquals("1", ((TextView) map.findViewById(R.id.pagePosition)).getText().toString());
        list.scrollToPosition(0);
        waitUntil("the first page", () -> text(results, "Kenji Sato") != null);
    }

    // J31: the countdown's event button lists the race's events; picking one switches the live race to it
    @Test
    public void switchEvent() {
        ActivityMap_ map = liveMap();
        map.findViewById(R.id.linearLayoutButtonPrueba).performClick();
        ActivitySwitchEvent_ events = next(map, ActivitySwitchEvent_.class);
        tap(events, "Half marathon");
        AppStart.returnResult(events, map);
        assertEquals("Half marathon", GlobalVariables.event);
        assertEquals(1, GlobalVariables.posEvent);
    }

    // J31 (and J2): "change race" leaves the live map for the plain race list
    @Test
    public void changeRace() {
        ActivityMap_ map = liveMap();
        map.findViewById(R.id.linearLayoutButtonPrueba).performClick();
        ActivitySwitchEvent_ events = next(map, ActivitySwitchEvent_.class);
        tap(events, events.getString(R.string.vl_change_race));
        AppStart.returnResult(events, map);
        assertTrue(map.isFinishing());
        AppStart.returnResult(map, launcher);
        AppStart.backOnTheRaceList(launcher);
    }

    // J30: the trophies tab: the places still open and the winners so far; a winner opens their detail
    @Test
    public void raceTrophies() {
        ActivityMap_ map = liveMap();
        later();
        tap(map, map.getString(R.string.vl_tab_trophies));
        waitUntil("the overall trophy", () -> map.getString(R.string.unfinished_trophies_val, "2/3")
                .contentEquals(((TextView) map.findViewById(R.id.trophies_counter)).getText()));

        tap(map, "1003");
        ActivityAthleteDetail_ detail = afterBinding(map, ActivityAthleteDetail_.class);
        waitUntil("the winner's header", () -> "Kenji Sato".contentEquals(((TextView) detail.findViewById(R.id.athleteName)).getText()));
    }

    /** Whether the list shows this text on some row, scrolling through it as a user would. */
    private static boolean listed(RecyclerView list, String text) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            if (text(list, text) != null) return true;
        }
        return false;
    }

    private static Marker marker(GoogleMap googleMap, String title) {
        for (Marker marker : googleMap.getMarkers()) {
            if (title.equalsIgnoreCase(marker.getTitle())) return marker;
        }
        return null;
    }

    // J28: a split's marker opens the split: the athletes who passed it
    @Test
    public void splitDetail() {
        ActivityMap_ map = liveMap();
        GoogleMap googleMap = googleMap(map);
        waitUntil("the 10K marker", () -> marker(googleMap, "10K") != null);
        googleMap.clickMarker(marker(googleMap, "10K"));
        ActivitySplitDetail_ split = next(map, ActivitySplitDetail_.class);
        waitUntil("the split's athletes", () -> split.findViewById(R.id.recyclerview) != null
                && listed(split.findViewById(R.id.recyclerview), "Kenji Sato"));
    }

    // J33: the elevation strip opens the race summary
    @Test
    public void raceSummary() {
        ActivityMap_ map = liveMap();
        waitUntil("the elevation strip", () -> map.findViewById(R.id.graph_fragment).hasOnClickListeners());
        map.findViewById(R.id.graph_fragment).performClick();
        ActivityInfoRace_ info = next(map, ActivityInfoRace_.class);
        waitUntil("the participants", () -> ((TextView) info.findViewById(R.id.totalParticipateAthletes)).getText().length() > 0);
    }

    // J34: the right menu's photos: the race's photo grid; a photo opens full screen and can be shared
    @Test
    public void racePhotos() {
        ActivityMap_ map = liveMap();
        map.findViewById(R.id.photos).performClick();
        RecyclerView grid = map.findViewById(R.id.recycler_photos);
        waitUntil("the race's photos", () -> grid.getChildCount() > 0);
        assertEquals(3, grid.getAdapter().getItemCount());

        grid.getChildAt(0).performClick();
        ActivityViewImage_ photo = next(map, ActivityViewImage_.class);
        Intent[] share = new Intent[1];
        waitUntil("the photo to share", () -> {
            photo.findViewById(R.id.share_local).performClick();
            return (share[0] = shadowOf(photo).getNextStartedActivity()) != null;
        });
        Intent send = share[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("files/mm-10k-1.png"));
    }

    // J20: with an account configured by the host, the live map logs it in silently
    @Test
    public void autoLogin() {
        new ViewLiveApp.Builder(RuntimeEnvironment.getApplication()).enableAutologin("ana@example.com", "runfast1");
        try {
            liveMap();
            User[] logged = new User[1];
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

    // J17 from the live map: log in, pick a photo from the gallery; the upload screen shows the race's watermark
    @Test
    public void uploadAPhotoFromTheLiveMap() {
        ActivityMap_ map = liveMap();
        map.findViewById(R.id.upload_photo).performClick();
        ActivityLogin_ login = afterBinding(map, ActivityLogin_.class);
        ((EditText) login.findViewById(R.id.edittextEmail)).setText("ana@example.com");
        ((EditText) login.findViewById(R.id.inputPassword)).setText("runfast1");
        login.findViewById(R.id.loginButton).performClick();
        waitUntil("the login", login::isFinishing);
        AppStart.returnResult(login, map);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppStart.tapDialog(map.getString(R.string.gallery));

        Intent pick = AppStart.started(map);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(map).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(StubServer.DATA, "proxy/files/madrid-marathon.png"))));
        ActivityUploadPhoto_ upload = next(map, ActivityUploadPhoto_.class);
        ImageView watermark = upload.findViewById(R.id.raceImage);
        waitUntil("the watermark", () -> watermark.getDrawable() instanceof BitmapDrawable);
        assertEquals(48, ((BitmapDrawable) watermark.getDrawable()).getBitmap().getHeight());
    }
}
