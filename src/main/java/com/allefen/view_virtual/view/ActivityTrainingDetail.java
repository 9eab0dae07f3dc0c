/*
 * Shows up to two rows, the current register and the best one, after reading both from the
 * ActivityExtraUtil transaction named by the transactionName extra. When both share a non-null id,
 * only one row is added, marked as best; otherwise the current row comes first and the best row
 * follows. Analytics records the screen on open, an event when a current register exists, and a
 * close event.
 */
package com.allefen.view_virtual.view;

import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.allefen.core_copernico.model.virtual.Register;
import com.allefen.core_copernico.service.virtualraces.VirtualRacesService;
import com.allefen.core_proxy.service.race.CVRaceService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.utils.ActivityExtraUtil;
import com.allefen.view_virtual.R;
import com.allefen.view_virtual.ViewVirtualApp;
import com.allefen.view_virtual.service.VVAnalyticsService;
import com.allefen.view_virtual.view.widget.VVTrainingItem;
import com.allefen.view_virtual.view.widget.VVTrainingItem_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import javax.inject.Inject;

/**
 * One training or route register next to the best one, read from the ActivityExtraUtil transaction.
 */
@EActivity(R.layout.vv_activity_training_detail)
public class ActivityTrainingDetail extends AppCompatActivity {

    @Inject
    protected VirtualRacesService virtualRacesService;
    @Inject
    protected CVRaceService raceService;
    @Inject
    protected AssetsService assetsService;
    @Inject
    protected VVAnalyticsService analyticsService;

    @Extra("appId")
    protected String appId;
    @Extra("raceId")
    protected String raceId;
    @Extra("raceSlug")
    protected String raceSlug;
    @Extra("isTraining")
    protected boolean isTraining;
    @Extra("transactionName")
    protected String transactionName;

    @ViewById
    protected TextView title;
    @ViewById
    protected TableLayout tableLayout;

    @AfterViews
    protected void init() {
        ViewVirtualApp.getInstance().getAppComponent().inject(this);
        analyticsService.screenTrainingDetail();

        Register best = null;
        Register current = null;
        // A failure on either read keeps what was read before it, e.g. if only currentRegister
        // fails, best still gets its row.
        try {
            ActivityExtraUtil.Reader reader = new ActivityExtraUtil(this, transactionName).read();
            best = (Register) reader.readExtra("bestRegister");
            current = (Register) reader.readExtra("currentRegister");
        } catch (Exception e) {
            // Nothing to compare
        }
        // The title depends only on the isTraining extra.
        title.setText(isTraining ? R.string.vv_training : R.string.vv_races);
        if (current != null) {
            analyticsService.eventTrainingDetail();
            // Example: current id "a" with best id "a" gives one row marked best; best id "b"
            // gives an unmarked current row followed by the best row.
            addRow(current, best != null && best.getId() != null && best.getId().equals(current.getId()));
        }
        // A best register with a null id is always added as its own row, and it is the only row
        // when current is null.
        if (best != null && (current == null || best.getId() == null || !best.getId().equals(current.getId()))) {
            addRow(best, true);
        }
    }

    private void addRow(Register register, boolean isBest) {
        VVTrainingItem row = VVTrainingItem_.build(this);
        row.setRegister(register, isBest);
        tableLayout.addView(row);
    }

    @Click
    protected void closeClicked() {
        analyticsService.eventClose(getClass().getSimpleName());
        finish();
    }
}
