package com.allefen.app_full;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.allefen.app_full.view.ActivityLauncher;
import com.allefen.view_rankings.R;
import com.allefen.view_rankings.view.MainActivity_;
import com.allefen.view_selector.view.ActivityRaceHome_;
import com.allefen.view_selector.view.ActivityRaceSelector_;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import static com.allefen.app_full.AppStart.next;
import static com.allefen.app_full.AppStart.tap;
import static com.allefen.app_full.AppStart.text;
import static com.allefen.app_full.AppStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

// J42-J52: from the app's start, a finished race's home and its rankings button into rankings (race valencia-10k)
@RunWith(RobolectricTestRunner.class)
public class RankingsJobsTest {

    @BeforeClass
    public static void startServer() throws IOException {
        AppStart.server();
    }

    /** The start → race list → Valencia 10K's home → Rankings → the event picked → the rankings screen with its list. */
    private static MainActivity_ rankings(String event) {
        ActivityLauncher launcher = AppStart.launch();
        ActivityRaceSelector_ list = next(launcher, ActivityRaceSelector_.class);
        tap(list, "Valencia 10K");
        ActivityRaceHome_ home = next(list, ActivityRaceHome_.class);
        tap(home, home.getString(com.allefen.view_selector.R.string.vs_rankings));
        AppStart.tapDialog(event);
        waitUntil("the race home to close", home::isFinishing);
        AppStart.returnResult(home, list);
        AppStart.returnResult(list, launcher);
        MainActivity_ main = next(launcher, MainActivity_.class);
        waitUntil("the ranking list", () -> list(main) != null && list(main).getAdapter().getItemCount() > 0
                && main.findViewById(R.id.mainFragment).findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return main;
    }

    private static RecyclerView list(MainActivity_ main) {
        return main.findViewById(R.id.athletes_list);
    }

    // J42: the 10K's podium (fastest three finishers) and its ranking list, finishers only
    @Test
    public void podiumAndList() {
        MainActivity_ main = rankings("10K");
        View fragment = main.findViewById(R.id.mainFragment);
        assertNotNull(text(main.findViewById(R.id.podiumStep1), "Javier Martín Ruiz"));
        assertNotNull(text(main.findViewById(R.id.podiumStep2), "Andrés Ortega León"));
        assertNotNull(text(main.findViewById(R.id.podiumStep3), "Diego Pascual Sanz"));
        assertNotNull(text(fragment, "Overall"));
        assertEquals("the 10 finishers of 12", 10, list(main).getAdapter().getItemCount());
    }
}
