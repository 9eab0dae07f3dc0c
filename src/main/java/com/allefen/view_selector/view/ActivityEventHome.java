/*
 * Shows one event of a race together with a bottom action bar whose content depends on the event's
 * status. init injects the services, derives the button and bar colours from AppAssets, tints the
 * header icons for dark or light mode, and then requests the race. The reply selects the event
 * whose id equals eventId, configures the bar from its status and passes the slug and event id to
 * the information fragment. Once the bar is laid out, its height becomes the fragment's spacer. A
 * one-second Handler loop refreshes the countdown until onDestroy clears it.
 */
package com.allefen.view_selector.view;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.ColorUtils;
import androidx.core.widget.NestedScrollView;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_proxy.model.race.CVAppRaceResponse;
import com.allefen.core_proxy.model.race.CVEvent;
import com.allefen.core_proxy.model.race.CVRace;
import com.allefen.core_proxy.service.race.CVRaceService;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.controller.CountDownController;
import com.allefen.view_commons.ioc.components.InjectableAssetsService;
import com.allefen.view_commons.model.AppAssets;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.utils.LinkUtils;
import com.allefen.view_selector.R;
import com.allefen.view_selector.ViewSelectorApp;
import com.allefen.view_selector.ioc.components.InjectableCVRaceService;
import com.allefen.view_selector.view.fragment.FragmentRaceInformation;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.ViewById;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@EActivity(R.layout.vs_activity_event_home)
public class ActivityEventHome extends AppCompatActivity implements InjectableCVRaceService, InjectableAssetsService {

    /**
     * These keys label the result Intent sent back when rankings are requested; the caller reads
     * the slug, the rankings flag and the event id under them.
     */
    public static final String EXTRA_SLUG = "activityeventhome:slug";
    public static final String EXTRA_EVENT_ID = "activityeventhome:eventid";
    public static final String EXTRA_SHOWRANKINGS = "activityeventhome:showrankings";

    @ViewById
    protected View mainView;

    @ViewById
    protected ImageView close;

    @ViewById
    protected ImageView share;

    @ViewById
    protected NestedScrollView scrollViewRaceInfo;

    @ViewById
    protected LinearLayout bottomBar;

    @ViewById
    protected FrameLayout signMeUp_button;

    @ViewById
    protected FrameLayout save_to_calendar_button;

    @ViewById
    protected FrameLayout see_rankings_button;

    @ViewById
    protected TextView race_countdown;

    @ViewById
    protected TextView race_event_lower_price;

    @ViewById
    protected TextView save_to_calendar_date;

    @ViewById
    protected ImageView banner;

    @ViewById
    protected View save_to_calendar_layout;

    @ViewById
    protected View registration_closed_layout;

    @ViewById
    protected LinearLayout registration_open_layout;

    /**
     * Information fragment that receives the race slug and event id, and the spacer height that
     * keeps its content clear of the bottom bar.
     */
    @FragmentById
    protected FragmentRaceInformation fragment_raceinformation;


    /**
     * Read from the launching Intent. raceId drives the network request, while raceSlug and
     * eventId select the event and build links and results.
     */
    @Extra
    protected String raceSlug;
    @Extra
    protected String eventId;
    @Extra
    protected String raceId;

    @Extra
    protected AppAssets appAssets;





    /**
     * Created only when a matching event is found. While it is null, the countdown loop keeps
     * rescheduling but leaves the text unchanged.
     */
    private CountDownController countDownController;

    private boolean sizesFixedFlag = false;

    /**
     * Created in init and used both for the countdown loop and for clearing that loop in
     * onDestroy.
     */
    private Handler handler;


    /**
     * colorAccentA is the white base, colorAccentB_Button the button accent (black by default),
     * and colorAccentB_Back the bar background. colorAccentB_Back stays 0, fully transparent, when
     * no AppAssets were passed.
     */
    private int colorAccentA, colorAccentB_Button, colorAccentB_Back;

    /**
     * Must run after view binding, because fixDarkMode tints the close, share and banner views.
     * The injection calls come first, because getSMRace needs cvRaceService.
     */
    protected void init(){

        ViewSelectorApp.getInstance().getAppComponent().inject(this);
        ViewCommonsApp.getInstance().getAppComponent().inject(this);

        handler = new Handler();


        // Defaults apply when appAssets is missing or carries no accent colour.
        colorAccentA = Color.WHITE;
        colorAccentB_Button = Color.BLACK;

        if(appAssets != null){

            if(appAssets.getAccentColor() != null){
                // OR-ing with 0xff000000 forces full opacity, so a colour parsed as 0x80FF0000
                // becomes 0xFFFF0000. A string that Color.parseColor cannot read throws, and
                // nothing here catches it.
                colorAccentB_Button = Color.parseColor(appAssets.getAccentColor()) | 0xff000000;
            }

            // A null or empty main colour falls back to the button accent, so the bar and the
            // buttons share one colour.
            if(StringUtils.isEmpty(appAssets.getMainColor())){
                colorAccentB_Back = colorAccentB_Button;
            }else {
                colorAccentB_Back = 0xff000000 | Color.parseColor(appAssets.getMainColor());
            }
        }












        // Icons are tinted before the race request, so the header is styled even if the request
        // fails.
        fixDarkMode();

        getSMRace();

    }

    private void updateBottomBar(float ratio){

        int down = ColorUtils.blendARGB(colorAccentA, colorAccentB_Button, ratio);

        signMeUp_button.setBackgroundColor(down);
        save_to_calendar_button.setBackgroundColor(down);
        see_rankings_button.setBackgroundColor(down);

        int up = ColorUtils.blendARGB(colorAccentB_Back, colorAccentA, ratio);

        bottomBar.setBackgroundColor(up);

    }

    /**
     * Applies the same single-colour tint to the close icon, the share icon and the banner.
     */
    private void fixDarkMode(int color){

        close.setImageTintList(ColorStateList.valueOf(color));
        share.setImageTintList(ColorStateList.valueOf(color));
        banner.setImageTintList(ColorStateList.valueOf(color));

    }
    private void fixDarkMode(){

        // Boolean.TRUE.equals treats a null dark-mode flag as false, which gives black icons. Only
        // an explicit true gives white icons.
        if(appAssets != null && Boolean.TRUE.equals(appAssets.isDark_mode())){
            fixDarkMode(Color.WHITE);
        }else {
            fixDarkMode(Color.BLACK);
        }


    }

    /**
     * Gives the fragment a bottom spacer equal to the bar's height, so the last content is not
     * hidden behind the bar.
     */
    private void fixBottomBar(){

        // A visible bar reports height 0 until it has been laid out, so its height is read in a
        // global-layout callback instead of directly.
        if(bottomBar.getVisibility() == View.VISIBLE) {

            bottomBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                boolean fixed = false;

                @Override
                public void onGlobalLayout() {

                    // The fixed flag guards against layout callbacks that are already queued after
                    // the listener has been removed.
                    if(!fixed) {

                        final int height = bottomBar.getHeight();

                        // Layout passes where the height is still 0 are skipped, and the listener
                        // stays attached until a real height appears.
                        if(height != 0) {
                            fragment_raceinformation.setSpacerHeight(height);
                            fixed = true;
                            sizesFixedFlag = true;
                            // The listener removes itself after the first non-zero height, so
                            // later layouts do not reset the spacer.
                            bottomBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                }

            });
        }else {
            // A hidden bar takes no space, so the spacer is collapsed at once.
            fragment_raceinformation.setSpacerHeight(0);
            sizesFixedFlag = true;
        }

    }

    /**
     * Returns RESULT_OK with the slug, a true rankings flag and the event id, then closes this
     * screen, so the calling screen can open the rankings.
     */
    @Click
    protected void see_rankings_buttonClicked(){

        Intent i = new Intent();
        i.putExtra(EXTRA_SLUG, raceSlug);
        i.putExtra(EXTRA_SHOWRANKINGS, true);
        i.putExtra(EXTRA_EVENT_ID, eventId);
        setResult(RESULT_OK, i);

        onBackPressed();

    }

    /**
     * Opens the device calendar's insert form prefilled with the event name, using the inscription
     * start date as an all-day entry.
     */
    @Click
    protected void save_to_calendar_buttonClicked(){

        Calendar cal = Calendar.getInstance(Locale.getDefault());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // The date is parsed with the pattern yyyy-MM-dd. If parsing fails, the error is swallowed
        // and cal keeps the current time, so the entry defaults to now.
        try {
            cal.setTime(format.parse(event.getStartInscriptionsDate()));
        } catch (Exception e) {
        }

        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setType("vnd.android.cursor.item/event");
        intent.putExtra("title", event.getName());
        // Begin and end are the same instant. With allDay set, the entry covers that single day.
        intent.putExtra("beginTime", cal.getTimeInMillis());
        intent.putExtra("endTime", cal.getTimeInMillis());
        intent.putExtra("allDay", true);

        // Without an app that handles the calendar edit intent, startActivity throws; the
        // exception is caught and only logged.
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Click
    protected void signMeUp_buttonClicked(){




        // The registration path is the slug followed by the event id. A null in either one is
        // concatenated as the text "null".
        LinkUtils.openUrl(this, "https://registrations.example/services/inscription/"+raceSlug+"/"+eventId);


    }

    /**
     * Toolbar up navigation behaves exactly like the close button and the back key.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Click
    protected void closeClicked(){
        onBackPressed();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Passing 0, 0 removes the exit transition animation.
        overridePendingTransition(0, 0);
    }


    /**
     * Filled by the component's inject(this) call in init, before getSMRace uses it.
     */
    private CVRaceService cvRaceService;
    @Override
    public void setCVRaceService(CVRaceService cvRaceService) {
        this.cvRaceService = cvRaceService;
    }

    /**
     * Requests the race in the language named by the display_language resource. A null reply or an
     * isOk(true) failure is routed through onFailure, so every outcome ends in initRace, with null
     * standing for failure.
     */
    private void getSMRace(){

        cvRaceService.getRace(raceId, getString(R.string.display_language), new DefaultCallback<CVAppRaceResponse>() {
            @Override
            public void onSuccess(CVAppRaceResponse result) {

                if(result == null || !result.isOk(true)){
                    onFailure(null, 0);
                    return;
                }

                initRace(result.getData().getRace());
            }
            @Override
            public void onFailure(String message, int code) {
                initRace(null);
            }
        });


    }

     /**
      * The event currently shown; null when the request failed or no event id matched. The click
      * handlers and the bar setup read it.
      */
     private CVEvent event;
    /**
     * Linear search for the first event whose id equals eventId, compared with
     * StringUtils.isEqual. Returns null when the race, its event list or a match is missing.
     */
    private CVEvent getEvent(CVRace race){

        if(race != null && race.getEvents() != null){
            for(CVEvent event : race.getEvents()){
                if(StringUtils.isEqual(event.getId(), eventId)){
                    return event;
                }
            }
        }

        return null;
    }

    /**
     * Bar changes are posted through runOnUiThread, so the views are touched on the UI thread
     * whatever thread the callback used. The fragment is initialised directly on the callback's
     * thread, even when no event was found.
     */
    private void initRace(CVRace race){
        event = getEvent(race);
        runOnUiThread(() -> fixBottomBar(event));
        fragment_raceinformation.initRace(raceSlug, eventId);

    }



    /**
     * Writes the current countdown text, then reposts itself after 1000 ms. The loop runs until
     * onDestroy removes the handler's callbacks.
     */
    private void updateClockAndSchedule(final TextView tv){

        if(tv != null && countDownController != null){
            tv.setText(countDownController.getTimerString());
        }

        if(handler!=null){
            handler.postDelayed(() -> updateClockAndSchedule(tv), 1000);
        }
    }

    /**
     * Maps the event status to what the bar shows. For example, status 5 shows only the rankings
     * button, status 2 shows the calendar block with its date, and 3 or 4 start the countdown. Any
     * other status, or a null event, hides the bar.
     */
    private void fixBottomBar(CVEvent evt){

        boolean visible = false;

        if(evt != null) {

            // The controller is fed the event's UTC time, date and hour, and supplies the
            // countdown text.
            countDownController = new CountDownController();
            countDownController.setEvent(evt.getUtc_time(), evt.getDate(), evt.getHour());

            see_rankings_button.setVisibility(5 == evt.getStatus() ? View.VISIBLE: View.GONE);
            save_to_calendar_layout.setVisibility(2 == evt.getStatus() ? View.VISIBLE: View.GONE);
            // Both registration layouts start hidden for every event, and no status shown here
            // reveals them again.
            registration_closed_layout.setVisibility(View.GONE);
            registration_open_layout.setVisibility(View.GONE);


            switch (evt.getStatus()){
                case 1:
                case 8:
                case 11:
                case 12:
                case 13:

                    // The minimum price followed by the currency with no space: a price of 25 with
                    // currency "EUR" gives "25EUR", and an empty currency gives "25".
                    String lowerPriceString = evt.getMin_price() + (StringUtils.isEmpty(evt.getCurrency()) ? "" : evt.getCurrency());
                    race_event_lower_price.setText(lowerPriceString);

                    visible = true;

                    break;

                // The inscription start date is formatted into the vl_event_status_calendar_future
                // string resource.
                case 2:

                    save_to_calendar_date.setText(getString(R.string.vl_event_status_calendar_future, evt.getStartInscriptionsDate()));

                    visible = true;
                    break;

                case 3:
                case 4:

                    visible = true;

                    // Starts the one-second refresh loop on race_countdown. It starts only for
                    // these two statuses.
                    updateClockAndSchedule(race_countdown);

                    break;

                case 5:
                    visible = true;
                    break;

                default:
                    break;
            }
        }

        if(!visible){
            bottomBar.setVisibility(View.GONE);
        }else {
            bottomBar.setVisibility(View.VISIBLE);
        }

        // Runs after the visibility change, so the spacer logic sees the final state of the bar.
        fixBottomBar();
    }

    protected AssetsService assetsService;
    @Override
    public void setAssetsService(AssetsService assetsService) {
        this.assetsService = assetsService;
    }

    @Override
    protected void onDestroy() {
        // Removes every pending callback, including the countdown loop, so no update runs after
        // the activity is destroyed.
        handler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }
}
