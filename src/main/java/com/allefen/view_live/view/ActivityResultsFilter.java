/*
 * Lets the user build a results filter for the current race event and returns it to the calling
 * screen. init injects the services, tints the apply button, builds the gender labels and fetches
 * the race. When the race arrives, its event's intervals, categories, attributes and team types
 * are cached, and populate draws every toggle and picker from the shared ResultsFilter. Each click
 * handler changes that ResultsFilter and calls populate again. applyClicked validates it with
 * checkInputs, stamps the race and event position, and returns it in the result intent under the
 * key resultsFilter.
 */
package com.allefen.view_live.view;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.model.Attribute;
import com.allefen.core_copernico.model.Category;
import com.allefen.core_copernico.model.Interval;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.model.TeamType;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.view_live.R;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.adapter.BottomList;
import com.allefen.view_live.models.ResultFilterMany;
import com.allefen.view_live.models.ResultFilter_Type;
import com.allefen.view_live.models.ResultsFilter;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.util.GlobalVariables;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * The view fields are not assigned in this class, so they must be bound before init runs, because
 * fixUI and fixTeams touch apply and team at once.
 */
public class ActivityResultsFilter extends AppCompatActivity {
    /**
     * Called by showPicker with the index the user chose within the options list it was given.
     */
    private interface OnPickedElementListener {
        void onPickedElement(int pos);
    }

    protected TextView type_picker;

    protected View podium;
    protected View interval;

    protected View team;
    protected TextView teamtype_picker;
    protected TextView interval_picker;
    protected TextView filter_picker;

    protected View many_10_favorites;
    protected View many_favorites;
    protected View many_all;

    protected Button apply;

    /**
     * Single mutable filter state that every handler edits, that populate renders, and that is
     * handed back on apply.
     */
    protected ResultsFilter resultsFilter = new ResultsFilter();

    @Inject
    protected RaceService raceService;

    @Inject
    protected AnalyticsService analyticsService;

    /**
     * Per-event data copied from the race in loadRace; each stays null until that load succeeds.
     */
    private ArrayList<Interval> intervals;
    private ArrayList<Category> categories;
    private ArrayList<Attribute> attributes;
    private ArrayList<String> genders;
    /**
     * Labels for filter_picker; resultsFilter.filter stores an index into this list, where 0 is
     * all, 1 gender, 2 category and 3 attribute when the event has attributes.
     */
    private ArrayList<String> filter;
    private ArrayList<TeamType> teamtypes;

    /**
     * Injection must come first, because loadRace and the analytics call use the injected
     * services; genders are built before the request so they already exist when populate runs.
     */
    protected void init() {
        ViewLiveApp.getInstance().getAppComponent().inject(this);

        fixUI();

        loadGenders();
        loadRace();

        analyticsService.screenLiveFilters(this);
    }

    private void fixUI() {
        // Applies the accent colour only when one is configured; a string that Color.parseColor
        // rejects is ignored, and the default tint stays.
        if (GlobalVariables.appAssets != null && !StringUtils.isEmpty(GlobalVariables.appAssets.getAccentColor())) {
            try {
                apply.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(GlobalVariables.appAssets.getAccentColor())));
            } catch (Exception error) {
            }
        }
    }

    private void loadFilter() {
        // Rebuilt on each race load; the attribute entry is added only when the event has
        // attributes, so index 3 exists only then.
        filter = new ArrayList<>();
        filter.add(getString(R.string.vl_filter_type_all));
        filter.add(getString(R.string.vl_filter_type_gender));
        filter.add(getString(R.string.vl_filter_type_category));
        if (attributes != null && attributes.size() > 0) {
            filter.add(getString(R.string.vl_filter_type_attribute));
        }
    }

    private void loadGenders() {
        genders = new ArrayList<>();
        genders.add(getString(R.string.classification_male));
        genders.add(getString(R.string.classification_female));
    }

    private void loadRace() {
        // Reads the event at GlobalVariables.posEvent from the race; a missing race, missing data
        // or an out-of-range event index leaves the screen through showError.
        raceService.get(GlobalVariables.race, new DefaultCallback<Race>() {
            @Override
            public void onSuccess(Race result) {
                // The size check guards the index; for example, posEvent 2 needs at least three
                // events.
                if (result != null && result.getDataRace() != null && result.getDataRace().getEvents() != null &&
                        result.getDataRace().getEvents().size() > GlobalVariables.posEvent) {
                    intervals = result.getDataRace().getEvents().get(GlobalVariables.posEvent).getIntervals();
                    categories = result.getDataRace().getEvents().get(GlobalVariables.posEvent).getCategories();
                    attributes = result.getDataRace().getEvents().get(GlobalVariables.posEvent).getAttributes();
                    teamtypes = result.getDataRace().getEvents().get(GlobalVariables.posEvent).getTeamtypes();

                    fixTeams(result);

                    // Must run after attributes is set above, since it decides whether the
                    // attribute option exists.
                    loadFilter();
                    populate();
                } else {
                    showError();
                }
            }

            @Override
            public void onFailure(String error, int errorCode) {
                showError();

            }
        });
    }

    protected void fixTeams(Race race) {
        // Boolean.TRUE.equals treats a null getHasTeams as false, so the team option is hidden
        // unless the event explicitly reports teams.
        team.setVisibility(race != null && race.hasValidData() && race.getDataRace().getEvents() != null &&
                race.getDataRace().getEvents().size() > GlobalVariables.posEvent &&
                Boolean.TRUE.equals(race.getDataRace().getEvents().get(GlobalVariables.posEvent).getHasTeams()) ? View.VISIBLE : View.GONE);
    }


    protected void showError() {
        // The callback can arrive after the activity has started going away, so closing is skipped
        // in that case.
        if (!isDestroyed() && !isFinishing()) {
            onBackPressed();
        }
    }

    /**
     * Highlights the active list size and type, then sets picker visibility by type:
     * interval_firsts shows the interval picker, leaders the filter picker, and team the team-type
     * picker.
     */
    private void populate() {
        changeButtonStatus(many_10_favorites, resultsFilter.many.equals(ResultFilterMany.ten_plus_favorites));
        changeButtonStatus(many_favorites, resultsFilter.many.equals(ResultFilterMany.favorites));
        changeButtonStatus(many_all, resultsFilter.many.equals(ResultFilterMany.all));

        changeButtonStatus(podium, resultsFilter.type.equals(ResultFilter_Type.leaders));
        changeButtonStatus(interval, resultsFilter.type.equals(ResultFilter_Type.interval_firsts));
        changeButtonStatus(team, resultsFilter.type.equals(ResultFilter_Type.team));

        if (resultsFilter.type.equals(ResultFilter_Type.interval_firsts)) {
            interval_picker.setVisibility(View.VISIBLE);
            teamtype_picker.setVisibility(View.GONE);
            populateIntervalPicker();
        } else if (resultsFilter.type.equals(ResultFilter_Type.leaders)) {
            interval_picker.setVisibility(View.GONE);
            filter_picker.setVisibility(View.VISIBLE);
            teamtype_picker.setVisibility(View.GONE);
        } else {
            // Team mode has no filter step, so the filter and type pickers are hidden; the
            // interval picker appears only once a team type is chosen.
            teamtype_picker.setVisibility(View.VISIBLE);
            filter_picker.setVisibility(View.GONE);
            type_picker.setVisibility(View.GONE);
            populateTeamtypePicker();
            populateIntervalPicker();
        }

        // Runs for every type so the labels stay current; the visibility set above decides whether
        // populateTypePicker treats filter_picker as shown.
        populateTypePicker();
        populateAuxPicker();
    }

    private void populateTeamtypePicker() {
        // Without a team type, the interval step in team mode stays hidden.
        if (resultsFilter.teamType == null) {
            teamtype_picker.setText(getString(R.string.vl_filter_pick_team));
            interval_picker.setVisibility(View.GONE);
        } else {
            teamtype_picker.setText(resultsFilter.teamType);
            interval_picker.setVisibility(View.VISIBLE);
        }
    }

    private void populateIntervalPicker() {
        // Without an interval, the filter picker stays hidden; once an interval is chosen, it is
        // shown in every mode except team.
        if (resultsFilter.interval == null) {
            interval_picker.setText(R.string.vl_filter_pick_interval);
            filter_picker.setVisibility(View.GONE);
        } else {
            interval_picker.setText(resultsFilter.interval);
            if (!resultsFilter.type.equals(ResultFilter_Type.team)) {
                filter_picker.setVisibility(View.VISIBLE);
            }
        }
    }

    private void populateTypePicker() {
        if (filter_picker == null || type_picker == null) {
            return;
        }

        // -1 means no filter is chosen yet, so the label asks for one and the type picker stays
        // hidden.
        if (resultsFilter.filter == -1) {
            filter_picker.setText(R.string.vl_filter_pick_filter);
            type_picker.setVisibility(View.GONE);
        } else if (filter != null) {
            // Index 0 (all) needs no sub-choice, so the type picker shows only for higher indices
            // and only while filter_picker itself is visible.
            filter_picker.setText(filter.get(resultsFilter.filter));
            if (filter_picker.getVisibility() == View.VISIBLE) {
                type_picker.setVisibility(resultsFilter.filter > 0 ? View.VISIBLE : View.GONE);
            } else {
                type_picker.setVisibility(View.GONE);
            }
        }
    }

    private void populateAuxPicker() {
        // With no sub-choice yet, the label prompts for the kind that the current filter needs;
        // otherwise it shows the name of the chosen entry.
        if (resultsFilter.filter_aux == -1) {
            switch (resultsFilter.filter) {
                case 4:
                    type_picker.setText(R.string.vl_filter_pick_team);
                    break;


                case 3:
                    type_picker.setText(R.string.vl_filter_pick_attribute);
                    break;


                case 2:
                    type_picker.setText(R.string.vl_filter_pick_category);
                    break;

                case 1:
                    type_picker.setText(R.string.vl_filter_pick_gender);
                    break;

            }
        } else {
            // In singlesearch mode the map holds just the chosen gender, category or attribute
            // option, and its first key becomes the label.
            Map<String, Integer> dataset = getTypeStrings(true, resultsFilter.filter_aux, resultsFilter.filter_aux2);
            for (String key : dataset.keySet()) {
                type_picker.setText(key);
                break;
            }
        }
    }

    private void changeButtonStatus(View view, boolean mode) {
        // The selected option gets the rounded white border; the others have their background
        // cleared.
        view.setBackground(mode ? ContextCompat.getDrawable(this, R.drawable.vl_white_border_round) : null);
    }

    /**
     * Nothing is shown for a null or empty option list; tapping the row that is already selected
     * only closes the sheet, so the listener fires only on a real change.
     */
    private void showPicker(ArrayList<String> options, int selected, OnPickedElementListener listener) {
        BottomList bottomlist = new BottomList();
        BottomSheetDialog bottomdial = new BottomSheetDialog(this, R.style.BottomSheetDialog);
        if (options != null && options.size() > 0) {
            bottomlist.showBottomListview(bottomdial, this, options, (elementname, pos) -> {
                if (selected != pos) {
                    listener.onPickedElement(pos);
                }
                bottomdial.cancel();
            }, selected);

        }
    }

    /**
     * Full-list mode, used to fill the type picker.
     */
    private Map<String, Integer> getTypeStrings() {
        return getTypeStrings(false, 0, 0);
    }

    /**
     * Appends the option value only when the attribute has at least two options and option is
     * within range; for example, option 1 of a three-option attribute gives the name plus that
     * option's value.
     */
    private String getAttributeString(Attribute attribute, int option) {
        if (attribute.getOptions() != null && attribute.getOptions().size() > 1 && attribute.getOptions().size() > option) {
            return attribute.getName() + " " + attribute.getOptions().get(option).getValue();
        } else {
            return attribute.getName();
        }
    }

    /**
     * Maps display labels to ids for the current filter kind, in insertion order. Full lists
     * encode the entry index times 1000 plus the option index, so attribute 2, option 1 becomes
     * 2001, and type_pickerClicked decodes it with /1000 and %1000. This needs fewer than 1000
     * options per attribute, and a duplicate label keeps only the later id. In singlesearch mode
     * only the entry for condition (and singlecondition for attributes) is built, to label the
     * picker.
     */
    private Map<String, Integer> getTypeStrings(boolean singlesearch, int condition, int singlecondition) {

        switch (resultsFilter.filter) {
            case 0:
                //All, no aux type
                return null;

            case 1:
                //GENDER
                Map<String, Integer> dataset = new LinkedHashMap<>();
                if (singlesearch) {
                    dataset.put(genders.get(condition), 0);
                } else {
                    if (genders != null) {
                        for (int i = 0; i < genders.size(); i++) {
                            dataset.put(genders.get(i), i * 1000);
                        }
                    }
                }
                return dataset;

            case 2:
                //CATEGORY
                dataset = new LinkedHashMap<>();
                if (singlesearch) {
                    if (categories != null && categories.size() > condition) {
                        dataset.put(categories.get(condition).getName(), condition);
                    }
                } else {
                    if (categories != null) {
                        for (int i = 0; i < categories.size(); i++) {
                            dataset.put(categories.get(i).getName(), i * 1000);
                        }
                    }
                }
                return dataset;

            case 3:
                //ATTRIBUTE
                dataset = new LinkedHashMap<>();
                if (singlesearch) {
                    // -1 means no option has been chosen, so the first option is used for the
                    // label.
                    if (singlecondition == -1) {
                        singlecondition = 0;
                    }
                    dataset.put(getAttributeString(attributes.get(condition), singlecondition), condition * 1000 + singlecondition);
                } else {
                    if (attributes != null) {
                        for (int i = 0; i < attributes.size(); i++) {
                            Attribute att = attributes.get(i);
                            if (att.getOptions() == null || att.getOptions().size() < 2) {
                                dataset.put(getAttributeString(att, -1), (condition + i) * 1000);
                            } else {
                                for (int j = 0; j < att.getOptions().size(); j++) {
                                    dataset.put(getAttributeString(att, j), (condition + i) * 1000 + j);
                                }
                            }
                        }
                    }
                }
                return dataset;

            default:
                return null;
        }
    }

    private void markAsError(View view) {
        // Fades the tint from transparent (0) to red over 250 ms, then sets a red-bordered
        // background; unMarkAsError resets the tint to white.
        Integer colorFrom = 0;
        Integer colorTo = getResources().getColor(R.color.red);

        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        colorAnimation.setDuration(250);
        colorAnimation.addUpdateListener(animator -> ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf((Integer) animator.getAnimatedValue())));
        colorAnimation.start();

        view.setBackground(ContextCompat.getDrawable(this, R.drawable.vl_red_border_round));
    }

    private void unMarkAsError(View view) {
        ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(Color.WHITE));
    }

    /**
     * Checks in order and flags only the first missing piece: the interval for interval_firsts;
     * the team type and then the interval for team; and for other types a filter plus, unless the
     * filter is 0 (all), a sub-choice.
     */
    private boolean checkInputs() {
        if (resultsFilter.type.equals(ResultFilter_Type.interval_firsts) && resultsFilter.interval == null) {
            markAsError(interval_picker);
            return false;
        } else if (resultsFilter.type.equals(ResultFilter_Type.team) && resultsFilter.teamType == null) {
            markAsError(teamtype_picker);
            return false;
        } else if (resultsFilter.type.equals(ResultFilter_Type.team) && resultsFilter.interval == null) {
            markAsError(interval_picker);
            return false;
        } else if (!resultsFilter.type.equals(ResultFilter_Type.team) && resultsFilter.filter == -1) {
            markAsError(filter_picker);
            return false;
        } else if (!resultsFilter.type.equals(ResultFilter_Type.team) && resultsFilter.filter != 0 && resultsFilter.filter_aux == -1) {
            markAsError(type_picker);
            return false;
        } else {
            return true;
        }
    }

    protected void closeClicked() {
        onBackPressed();
    }

    protected void many_10_favoritesClicked() {
        analyticsService.eventResultsFilterTop10Fav();

        resultsFilter.many = ResultFilterMany.ten_plus_favorites;

        // teamClicked pairs team mode with the full list, so choosing a favourites list moves team
        // mode back to leaders.
        if (resultsFilter.type == ResultFilter_Type.team) {
            resultsFilter.type = ResultFilter_Type.leaders;
        }

        populate();
    }

    protected void many_favoritesClicked() {
        analyticsService.eventResultsFilterFav();

        resultsFilter.many = ResultFilterMany.favorites;

        if (resultsFilter.type == ResultFilter_Type.team) {
            resultsFilter.type = ResultFilter_Type.leaders;
        }

        populate();
    }

    protected void many_allClicked() {
        analyticsService.eventResultsFilterFullList();

        resultsFilter.many = ResultFilterMany.all;

        populate();
    }

    protected void podiumClicked() {
        analyticsService.eventResultsFilterLeaders();

        resultsFilter.type = ResultFilter_Type.leaders;

        populate();
    }

    protected void intervalClicked() {
        analyticsService.eventResultsFilterSplitLeaders();

        resultsFilter.type = ResultFilter_Type.interval_firsts;

        populate();
    }

    protected void teamClicked() {
        resultsFilter.type = ResultFilter_Type.team;
        // Team mode forces the full list, since the favourites handlers leave team mode.
        resultsFilter.many = ResultFilterMany.all;

        populate();


    }

    protected void teamtype_pickerClicked() {
        ArrayList<String> options = new ArrayList<>();
        // Stays -1 when no team type matches the current choice, so no row is preselected and any
        // pick counts as a change.
        int pos = -1;

        if (teamtypes != null) {
            for (int i = 0; i < teamtypes.size(); i++) {
                options.add(teamtypes.get(i).getName());
                if (teamtypes.get(i).getName().equals(resultsFilter.teamType)) {
                    pos = i;
                }
            }
        }

        showPicker(options, pos, option -> {
            resultsFilter.teamType = options.get(option);
            unMarkAsError(teamtype_picker);
            populate();
        });
    }

    protected void interval_pickerClicked() {
        ArrayList<String> options = new ArrayList<>();
        int pos = -1;

        // The loop runs only when the interval toggle view exists, and it stops on a null list.
        if (interval != null) {
            for (int i = 0; intervals != null && i < intervals.size(); i++) {
                options.add(intervals.get(i).getName());
                if (intervals.get(i).getName().equals(resultsFilter.interval)) {
                    pos = i;
                }
            }
        }

        showPicker(options, pos, option -> {
            resultsFilter.interval = options.get(option);
            unMarkAsError(interval_picker);
            populate();
        });
    }

    protected void filter_pickerClicked() {
        showPicker(filter, resultsFilter.filter, filter_option -> {
            resultsFilter.filter = filter_option;
            // Changing the filter kind clears the sub-choice, because its index referred to the
            // old list.
            resultsFilter.filter_aux = -1;
            unMarkAsError(filter_picker);
            populate();
        });
    }

    protected void type_pickerClicked() {
        Map<String, Integer> dataset = getTypeStrings();

        ArrayList<String> options = new ArrayList<>(dataset.keySet());
        int pos = -1;
        // Encodes the current choice the same way getTypeStrings does, so the matching row can be
        // preselected: filter_aux 2 with filter_aux2 1 gives 2001, a filter_aux2 of -1 counts as
        // 0, and a filter_aux of -1 gives -1000, which matches no row.
        int search = (resultsFilter.filter_aux * 1000) + (resultsFilter.filter_aux2 == -1 ? 0 : resultsFilter.filter_aux2);

        if (dataset != null) {
            for (int i = 0; i < options.size(); i++) {
                if (dataset.get(options.get(i)).intValue() == search) {
                    pos = i;
                    break;
                }
            }
        }

        showPicker(options, pos, option -> {
            // Decodes the stored id; for example, 2001 gives filter_aux 2 and filter_aux2 1, and a
            // gender entry such as 1000 gives filter_aux 1 and filter_aux2 0.
            int id = dataset.get(options.get(option)).intValue();
            resultsFilter.filter_aux = (int) Math.floor(id / 1000.0);
            resultsFilter.filter_aux2 = id % 1000;

            unMarkAsError(type_picker);
            populate();
        });
    }

    protected void applyClicked() {
        if (checkInputs()) {
            // Records the race and event this filter was built for before returning it.
            resultsFilter.race = GlobalVariables.race;
            resultsFilter.eventPos = GlobalVariables.posEvent;

            Intent returnIntent = new Intent();
            returnIntent.putExtra("resultsFilter", resultsFilter);
            setResult(Activity.RESULT_OK, returnIntent);

            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.vl_fade_in, R.anim.vl_exit_bottom);
    }
}
