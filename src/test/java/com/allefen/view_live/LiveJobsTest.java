package com.allefen.view_live;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.allefen.app_full.AppStart;
import com.allefen.app_full.view.ActivityLauncher;
import com.allefen.view_live.util.GlobalVariables;
import com.allefen.view_live.view.ActivityMap_;
import com.allefen.view_live.view.FragmentGraphElevation_;
import com.allefen.view_live.view.FragmentSmallLivePlayer_;
import com.allefen.view_selector.view.ActivityRaceHome_;
import com.allefen.view_selector.view.ActivityRaceSelector_;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import static com.allefen.app_full.AppStart.next;
import static com.allefen.app_full.AppStart.tap;
import static com.allefen.app_full.AppStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

// J21-J41: the live race, entered from the app's start through the race home's "Live" option
@RunWith(RobolectricTestRunner.class)
public class LiveJobsTest {

    @BeforeClass
    public static void startServer() throws IOException {
        AppStart.server();
    }

    /** The app's start → race list → Madrid Marathon → "Live": the live map the launcher opens. */
    private static ActivityMap_ liveMap() {
        ActivityLauncher launcher = AppStart.launch();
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
}
