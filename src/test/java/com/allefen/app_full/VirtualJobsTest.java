package com.allefen.app_full;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.allefen.app_full.view.ActivityLauncher;
import com.allefen.view_selector.view.ActivityRaceHome_;
import com.allefen.view_selector.view.ActivityRaceSelector_;
import com.allefen.view_virtual.R;
import com.allefen.view_virtual.view.ActivityAthleteIdentify_;
import com.allefen.view_virtual.view.ActivityEventSelector_;
import com.allefen.view_virtual.view.ActivityInformation_;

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

// J53-J63 and J6: the virtual race, from the app's start through the race home of "Charity Virtual Run"
@RunWith(RobolectricTestRunner.class)
public class VirtualJobsTest {

    private static final String RACE = "Charity Virtual Run";

    private ActivityLauncher launcher;

    @BeforeClass
    public static void startServer() throws IOException {
        AppStart.server();
    }

    // The start → the race list → the race home → its virtual option (join in, or training) → the module's first screen
    private ActivityInformation_ virtualRace(boolean training) {
        launcher = AppStart.launch();
        ActivityRaceSelector_ list = next(launcher, ActivityRaceSelector_.class);
        waitUntil("the race list", () -> text(list.getWindow().getDecorView(), RACE) != null);
        tap(list, RACE);
        ActivityRaceHome_ home = next(list, ActivityRaceHome_.class);
        tap(home, home.getString(training ? R.string.vv_train_for_the_race : R.string.vs_join_in));
        waitUntil("the race home to return", home::isFinishing);
        AppStart.returnResult(home, list);
        AppStart.returnResult(list, launcher);
        ActivityInformation_ information = next(launcher, ActivityInformation_.class);
        waitUntil("the information cards", () -> information.findViewById(R.id.content).isShown());
        return information;
    }

    // Fills the identify form (birthdate, document) and joins in
    private static void identify(ActivityAthleteIdentify_ identify, String birthdate, String document) {
        waitUntil("the form", () -> ((ViewGroup) identify.findViewById(R.id.fieldsLayout)).getChildCount() == 2);
        ViewGroup fields = identify.findViewById(R.id.fieldsLayout);
        editText(fields.getChildAt(0)).setText(birthdate);
        editText(fields.getChildAt(1)).setText(document);
        tap(identify, identify.getString(R.string.vv_join_in));
    }

    private static EditText editText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    // J53: join in, identify with entry data (a wrong document first), reach the event screen of the entry found
    @Test
    public void joinByIdentifying() {
        ActivityInformation_ information = virtualRace(false);
        // swipe to the second card, whose "Join in" opens the identify screen
        View cards = information.findViewById(R.id.infoScrollView);
        cards.scrollTo(cards.getWidth(), 0);
        tap(information, information.getString(R.string.vv_join_in));
        ActivityAthleteIdentify_ identify = next(information, ActivityAthleteIdentify_.class);

        identify(identify, "1990-04-12", "00000000Z");
        waitUntil("the no-match warning", () -> identify.findViewById(R.id.incorrectDataWarning).isShown());
        identify(identify, "1990-04-12", "12345678a");
        waitUntil("the identify screen to close", identify::isFinishing);
        AppStart.returnResult(identify, information);

        ActivityEventSelector_ events = next(information, ActivityEventSelector_.class);
        waitUntil("the entry's header", () -> "101".contentEquals(((TextView) events.findViewById(R.id.textView_dorsal)).getText()));
        assertEquals("Lucia Martinez Soler", ((TextView) events.findViewById(R.id.textView_athlete_name)).getText().toString());
        waitUntil("the entry's event", () -> text(events.findViewById(R.id.layout_fixed_element), "5K along the Turia") != null);
    }
}
