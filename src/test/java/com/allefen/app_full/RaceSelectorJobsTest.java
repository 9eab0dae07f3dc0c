/*
 * Drives the app in Robolectric from its launch to the race list, a race home and an event home.
 * It checks what each screen shows and which intents its buttons start. The helpers raceList and
 * eventHome chain the navigation: each takes the next screen from the one before and waits until a
 * marker text appears before handing it on. The server call runs once per class, and
 * AppStart.finishScreens runs after every test.
 */
package com.allefen.app_full;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.allefen.view_selector.R;
import com.allefen.view_selector.view.ActivityEventHome_;
import com.allefen.view_selector.view.ActivityRaceHome_;
import com.allefen.view_selector.view.ActivityRaceInfoDetail_;
import com.allefen.view_selector.view.ActivityRaceSelector_;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;

import static com.allefen.app_full.AppStart.next;
import static com.allefen.app_full.AppStart.tap;
import static com.allefen.app_full.AppStart.text;
import static com.allefen.app_full.AppStart.touch;
import static com.allefen.app_full.AppStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

// From the app's start through the race list, a race home and an event home
@RunWith(RobolectricTestRunner.class)
public class RaceSelectorJobsTest {

    @BeforeClass
    public static void startServer() throws IOException {
        AppStart.server();
    }

    @After
    public void finishScreens() {
        AppStart.finishScreens();
    }

    /**
     * Callers tap race rows right after this, so it first waits until the list holds the "Madrid
     * Marathon" row.
     */
    private static ActivityRaceSelector_ raceList() {
        ActivityRaceSelector_ list = next(AppStart.launch(), ActivityRaceSelector_.class);
        waitUntil("the race list", () -> text(list.findViewById(R.id.races_list), "Madrid Marathon") != null);
        return list;
    }

    /**
     * Path: launch, then the race list, then the race's row to its home, then the info title,
     * which shows a dialog of the race's events. The dialog entry named by event then opens the
     * event home. It returns once the "Contact" card shows in its information fragment.
     */
    private static ActivityEventHome_ eventHome(String race, String event) {
        ActivityRaceSelector_ list = raceList();
        tap(list, race);
        ActivityRaceHome_ home = AppStart.raceHome(list);
        tap(home, home.getString(R.string.vs_home_info_title));
        AppStart.tapDialog(event);
        ActivityEventHome_ eventHome = next(home, ActivityEventHome_.class);
        waitUntil("the event's cards", () -> text(eventHome.findViewById(R.id.fragment_raceinformation), "Contact") != null);
        return eventHome;
    }

    // The start reaches the race list with the server's races of the app's group
    @Test
    public void startShowsTheGroupsRaces() {
        View races = raceList().findViewById(R.id.races_list);
        // "Madrid Marathon" was already waited for in raceList, so only the other three races are
        // checked here.
        for (String race : new String[]{"Valencia 10K", "Seville Half Marathon", "Charity Virtual Run"}) {
            assertNotNull(race, text(races, race));
        }
    }

    // Search the list, a search that matches nothing, open a race home and go back to the list
    @Test
    public void searchOpenARaceAndComeBack() {
        ActivityRaceSelector_ list = raceList();
        View races = list.findViewById(R.id.races_list);
        EditText search = list.findViewById(R.id.search_text);

        search.setText("nothing like this");
        waitUntil("the empty list", () -> list.findViewById(R.id.list_empty).getVisibility() == View.VISIBLE);
        // "sevil" is lower-case and partial, so this also checks that the search matches "Seville"
        // regardless of case.
        search.setText("sevil");
        // Madrid Marathon disappearing shows the filter has been applied; only then is Seville's
        // presence meaningful.
        waitUntil("the search result", () -> text(races, "Madrid Marathon") == null);
        assertNotNull(text(races, "Seville Half Marathon"));

        tap(list, "Seville Half Marathon");
        ActivityRaceHome_ home = AppStart.raceHome(list);
        waitUntil("the race home", () -> "Seville Half Marathon".contentEquals(((TextView) home.findViewById(R.id.raceName)).getText()));
        assertNotNull(text(home.getWindow().getDecorView(), home.getString(R.string.vs_home_info_title)));

        // Back must finish the race home, and once its result reaches the list, the list stays
        // open and still shows the filtered "Seville" row.
        home.onBackPressed();
        waitUntil("the race home to close", home::isFinishing);
        AppStart.returnResult(home, list);
        assertFalse(list.isFinishing());
        assertNotNull(text(races, "Seville Half Marathon"));
    }

    // An event's information cards and price, and its sign-up link
    @Test
    public void eventInformationAndSignUp() {
        ActivityEventHome_ event = eventHome("Seville Half Marathon", "Half marathon");
        assertNotNull(text(event.findViewById(R.id.fragment_raceinformation), "Waves"));
        // The price arrives after the cards, so it gets its own wait; checking only for "25" keeps
        // the test independent of currency formatting.
        waitUntil("the price", () -> ((TextView) event.findViewById(R.id.race_event_lower_price)).getText().toString().contains("25"));

        touch(event.findViewById(R.id.signMeUp_button));
        Intent link = AppStart.started(event);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // Compared with the race-level link checked in raceHomeSignUp, the event's link adds one
        // more path segment for the event.
        assertEquals("https://registrations.example/services/inscription/sevilla-half/103-21k", link.getDataString());
    }

    // Save to the calendar the opening of an event's inscriptions (still to come: the button shows)
    @Test
    public void saveToCalendar() {
        // The 10K event is used because its inscriptions are still to open, the only case where
        // the calendar button shows.
        ActivityEventHome_ event = eventHome("Seville Half Marathon", "10K");
        assertTrue(event.findViewById(R.id.save_to_calendar_button).isShown());
        touch(event.findViewById(R.id.save_to_calendar_button));
        Intent calendar = AppStart.started(event);
        assertEquals(Intent.ACTION_EDIT, calendar.getAction());
        assertEquals("vnd.android.cursor.item/event", calendar.getType());
        assertEquals("10K", calendar.getStringExtra("title"));
        // If today in UTC is day D, beginTime must be the start of D+5 in the JVM's default zone,
        // in epoch milliseconds. A missing extra reads as 0 and fails.
        LocalDate opening = LocalDate.now(ZoneOffset.UTC).plusDays(5);
        assertEquals(opening.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(), calendar.getLongExtra("beginTime", 0));
    }

    // The race home's "Sign up here" opens the race's registration website
    @Test
    public void raceHomeSignUp() {
        ActivityRaceSelector_ list = raceList();
        tap(list, "Seville Half Marathon");
        ActivityRaceHome_ home = AppStart.raceHome(list);
        tap(home, home.getString(R.string.vs_sign_up_here));
        Intent link = AppStart.started(home);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // The race home's link stops at the race, with no event segment.
        assertEquals("https://registrations.example/services/inscription/sevilla-half", link.getDataString());
    }

    // A race-info card full screen
    @Test
    public void cardFullScreen() {
        ActivityEventHome_ event = eventHome("Valencia 10K", "10K");
        // "Rules" is one of the Valencia 10K event's information cards; tapping it opens that card
        // full screen.
        tap(event, "Rules");
        Activity detail = next(event, ActivityRaceInfoDetail_.class);
        assertNotNull(text(detail.getWindow().getDecorView(), "Rules"));
        touch(detail.findViewById(R.id.close));
        // Touching close must finish the full-screen card.
        assertEquals(true, detail.isFinishing());
    }
}
