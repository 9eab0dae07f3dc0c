/*
 * Screen where an athlete is identified by bib number, birthdate, ID number and event before
 * moving to a tracking screen. init fetches the current race and uses its search config to decide
 * which inputs are visible, then fills the event spinner. continueButtonClicked validates only the
 * visible inputs and resolves an athlete id through AthleteService. It then makes a second call
 * for the name and hands the athlete to navigateNext. The progress dialog field is shared across
 * these callbacks: it is opened before the lookup and dismissed on every path that ends it.
 */
package com.allefen.view_live.view;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.textfield.TextInputLayout;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.model.Athlete;
import com.allefen.core_copernico.model.AthleteIdResponse;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Event;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.model.Search;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_proxy.model.race.CVBrand;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.utils.LinkUtils;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_live.R;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.util.GlobalVariables;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;

public class ActivityDorsal extends LiveParentActivity {

    /**
     * Passed unchanged to whichever next screen navigateNext opens.
     */
    String userId;

    @Inject
    AppUserService appUserService;
    @Inject
    AthleteService athleteService;
    @Inject
    protected RaceService raceService;


    /**
     * Chooses the destination in navigateNext: true opens the share-GPS flow, and false, the
     * default, opens the user map.
     */
    protected boolean shouldGoToShareGps;

    /**
     * May be null; init skips all banner setup in that case.
     */
    protected BannerView bannerView;

    Button continueButton;

    ImageView buttonBack;

    protected CheckBox checkBoxTermsAndConditions;

    protected EditText edittext_dni;
    EditText edittextDorsal;
    EditText edittextBirthday;

    protected TextView spinnerEventTitle;
    protected Spinner spinnerEvent;
    /**
     * Built in initSpinner with a placeholder at position 0. getEventNameSelected reads event
     * names back from it by position.
     */
    private ArrayAdapter<String> adapter;

    /**
     * Shown when the lookup starts and dismissed by navigateNext or by the lookup's failure
     * branch.
     */
    private ProgressDialog dialog;

    TextInputLayout inputDorsal;
    TextInputLayout inputBirthday;
    TextInputLayout inputDni;

    /**
     * Left empty, so this screen shows no connectivity notice.
     */
    @Override
    protected void hideNoConnectionNotification() {

    }

    @Override
    protected void showNoConnectionNotification() {

    }

    /**
     * Injection must come first, because raceService and the banner dependencies are null until it
     * runs. The views must already be bound, since the race callback and isDarkMode touch them.
     */
    void init(){
        ViewLiveApp.getInstance().getAppComponent().inject(this);
        // Resizes the window when the keyboard opens so the form fields stay reachable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        raceService.get(GlobalVariables.race, new DefaultCallback<Race>() {
            @Override
            public void onSuccess(Race race) {
                // A null race or one failing hasValidData gets the same generic error toast as a
                // failed request.
                if (race != null && race.hasValidData()) {
                    showInputs(race);

                    ActivityDorsal.this.initSpinner(race);
                } else {
                    ActivityDorsal.this.showError();
                }
            }

            @Override
            public void onFailure(String errorMessage, int errorId) {
                ActivityDorsal.this.showError();
            }
        });
        // The analytics event is sent only when the banner reports a successful init.
        if(bannerView != null){
            bannerView.setOnBannerEventListener(new BannerView.OnBannerEventListener() {
                @Override
                public void onInitFinished(boolean success, CVBrand cvBrand) {
                    if(success){
                        analyticsService.eventBrand("login", cvBrand.getType_data());
                    }
                }

                @Override
                public boolean onBannerClick() {
                    return false;
                }
            });
            bannerView.setBackgroundEnabled(false);
            bannerView.setEnabledDefaultBrand(true);
            bannerView.setAutoDarkMode(true);
            // Dark mode is inferred from the text color of the dorsal field, so the banner matches
            // the current theme.
            bannerView.setDark(isDarkMode());
            bannerView.init(ActivityDorsal.this, assetsService, GlobalVariables.race, "login");
        }

    }

    // A light text color means the screen is using a dark background
    private boolean isDarkMode(){
        // Uses luminance on a 0 to 1 scale. White text, at about 1.0, reports dark mode; black
        // text, at 0, reports light mode.
        return ColorUtils.calculateLuminance(edittextDorsal.getCurrentTextColor()) > 0.5;
    }

    protected void showInputs(Race race){
        // Runs only when the race config lists at least one search field. Otherwise every input
        // keeps the visibility set by the layout.
        if( race.getDataRace().getConfig() != null && race.getDataRace().getConfig().getSearch() != null && race.getDataRace().getConfig().getSearch().size() > 0) {

            // Everything is hidden first so that only the listed fields reappear. An unrecognised
            // field value shows nothing, and the terms checkbox is never touched here.
            inputDni.setVisibility(View.GONE);
            edittext_dni.setVisibility(View.GONE);
            inputBirthday.setVisibility(View.GONE);
            edittextBirthday.setVisibility(View.GONE);
            inputDorsal.setVisibility(View.GONE);
            edittextDorsal.setVisibility(View.GONE);
            spinnerEvent.setVisibility(View.GONE);
            spinnerEventTitle.setVisibility(View.GONE);

            for(Search type: race.getDataRace().getConfig().getSearch()){
                if("birthdate".equals(type.getField())){
                    edittextBirthday.setVisibility(View.VISIBLE);
                    inputBirthday.setVisibility(View.VISIBLE);
                    continue;
                }
                if("dorsal".equals(type.getField())){
                    edittextDorsal.setVisibility(View.VISIBLE);
                    inputDorsal.setVisibility(View.VISIBLE);
                    continue;
                }
                if("event".equals(type.getField())){
                    spinnerEvent.setVisibility(View.VISIBLE);
                    spinnerEventTitle.setVisibility(View.VISIBLE);
                    continue;
                }
                // The numberId search field maps to the DNI input.
                if("numberId".equals(type.getField())){
                    edittext_dni.setVisibility(View.VISIBLE);
                    inputDni.setVisibility(View.VISIBLE);
                }

            }
        }
    }


    protected void textViewTermsAndConditionsClicked() {
        LinkUtils.openUrl(this, "https://app.example/legal/policies");
    }

    protected void button_backClicked() {
        onBackPressed();
    }

    private void showError() {
        showError(R.string.error_occurred);
    }

    protected void showError(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds the list with the placeholder first. For events [A, B] the spinner shows [pick, A,
     * B], so event index i sits at position i+1.
     */
    protected void initSpinner(Race race) {

        List<String> eventList = new ArrayList<>();
        eventList.add(getString(R.string.pick_event));


        // With a null race, data or event list, the spinner holds only the placeholder, and
        // verification will fail while it is visible.
        if (race != null && race.getDataRace() != null && race.getDataRace().getEvents() != null) {
            for(Event event : race.getDataRace().getEvents()){
                eventList.add(event.getName());
            }
        }

        adapter = new ArrayAdapter<>(this, R.layout.vl_item_dorsal_event, eventList);
        adapter.setDropDownViewResource(R.layout.vl_item_dorsal_event_selected);
        spinnerEvent.setAdapter(adapter);
        spinnerEvent.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                // Clears the error that verifyField(Spinner) puts on the selected view once the
                // user picks again.
                if(spinnerEvent!=null && spinnerEvent.getSelectedView() != null) {
                    ((TextView) spinnerEvent.getSelectedView()).setError(null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg) { }
        });
    }

     protected void initTextViews() {
        // The listener fires on both gaining and losing focus, and each time it clears any
        // validation error.
        edittextDorsal.setOnFocusChangeListener((v, hasFocus) -> edittextDorsal.setError(null));

        edittext_dni.setOnFocusChangeListener((v, hasFocus) -> edittext_dni.setError(null));
    }


    void continueButtonClicked() {

            // Nothing happens if validation fails; the failing field already shows its own error.
            if (verifyFields()) {
                dialog = ProgressDialog.show(ActivityDorsal.this, "", getString(R.string.loader_loading));
                final DataAthlete athlete = new DataAthlete();


                // Hidden fields are still read, so their current text, usually empty, is sent in
                // the request.
                athlete.setDorsal(edittextDorsal.getText().toString());
                athlete.setBirthdate(edittextBirthday.getText().toString());
                athlete.setNumberID(edittext_dni.getText().toString());
                // Sends an empty string when the placeholder is selected.
                athlete.setEvent(getEventNameSelected());


                athleteService.getInscriptionAthleteId(GlobalVariables.race, athlete, new DefaultCallback<AthleteIdResponse>() {
                    @Override
                    public void onSuccess(AthleteIdResponse data) {
                        // A null response, null data or the id "0" all count as no match. They are
                        // routed to onFailure, which dismisses the dialog and shows the matching
                        // error.
                        if (data == null || data.getData() == null || "0".equals(data.getData())) {
                            onFailure(null, 0);
                        } else {
                            athlete.setId(data.getData());

                            // The second request only adds the name and surname. Its result never
                            // blocks navigation.
                            athleteService.get(athlete.getId(), new DefaultCallback<Athlete>() {
                                @Override
                                public void onSuccess(Athlete data) {
                                    if (data != null && data.getData() != null) {
                                        athlete.setName(data.getData().getName());
                                        athlete.setSurname(data.getData().getSurname());
                                    }
                                    ActivityDorsal.this.navigateNext(athlete);
                                }

                                @Override
                                public void onFailure(String errorMessage, int errorId) {
                                    // On failure the athlete still goes forward, carrying only the
                                    // id and the typed fields.
                                    ActivityDorsal.this.navigateNext(athlete);
                                }
                            });

                        }
                    }

                    @Override
                    public void onFailure(String errorMessage, int errorId) {
                        dialog.dismiss();
                        showError(R.string.error_matching_data);
                    }
                });

            }


    }

    /**
     * A hidden field always passes. An empty visible one gets an error and takes focus.
     */
    private boolean verifyField(EditText editText) {
        if (editText.getVisibility() == View.VISIBLE && editText.getText().length() == 0) {
            editText.setError(getString(R.string.incomplete_field));
            editText.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * An unchecked visible checkbox blocks continuing and shows a toast instead of an inline
     * error.
     */
    private boolean verifyField(CheckBox checkBox) {
        if (checkBox.getVisibility() == View.VISIBLE && !checkBox.isChecked()) {
            Toast.makeText(this, R.string.must_accept_terms_and_conditions, Toast.LENGTH_SHORT).show();
            checkBox.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Position 0 is the placeholder from initSpinner. The cast assumes the item layout's root view
     * is a TextView.
     */
    private boolean verifyField(Spinner spinner) {
        if (spinner.getVisibility() == View.VISIBLE && spinner.getSelectedItemPosition() == 0) {
            TextView errorText = (TextView) spinner.getSelectedView();
            errorText.setError(getString(R.string.incomplete_field));
            return false;
        }
        return true;
    }

    /**
     * The && chain stops at the first failure, so only that field is marked. The order is dorsal,
     * birthday, DNI, event, then terms.
     */
    private boolean verifyFields() {

        return (verifyField(edittextDorsal) &&
                verifyField(edittextBirthday) &&
                verifyField(edittext_dni) &&
                verifyField(spinnerEvent) && verifyField(checkBoxTermsAndConditions));
    }

    /**
     * Returns an empty string for the placeholder or before initSpinner has created the adapter.
     * Otherwise it returns the name at the selected position, for example B at position 2.
     */
    private String getEventNameSelected() {
        String eventName = "";
        if (adapter != null && spinnerEvent != null && spinnerEvent.getSelectedItemPosition() != 0) {
            eventName = adapter.getItem(spinnerEvent.getSelectedItemPosition());
        }
        return eventName;
    }

    /**
     * Wraps the single athlete in a list for the next screen. It calls finish so that going back
     * does not return to this form.
     */
    protected void navigateNext(DataAthlete athlete) {
        dialog.dismiss();
        ArrayList<DataAthlete> athletes = new ArrayList<>();
        athletes.add(athlete);
        if(shouldGoToShareGps) {
            goToShareGpsCheckInscription(athletes, userId);
        } else {
            goToUserMapCheckInscription(athletes, userId);
        }
        finish();
    }

    /**
     * The picker opens on today's date. DatePicker months are zero-based like Calendar's, so the
     * month is passed to set without adjustment.
     */
    void edittextBirthdayClicked() {
        edittextBirthday.setError(null);

        Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(year, month, dayOfMonth);
                // The output pattern comes from the date_format string resource, so it can change
                // by locale.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(getString(R.string.date_format));
                edittextBirthday.setText(simpleDateFormat.format(calendar.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    void edittextDorsalClicked() {
        // Each tap empties the field before new input.
        edittextDorsal.setText("");
    }

    void buttonBackClicked() {
        onBackPressed();
    }

    /**
     * Only delegates to the parent. Both back-button handlers reach it.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
