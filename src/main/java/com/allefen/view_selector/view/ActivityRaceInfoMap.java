/*
 * Shows a list of coordinates in a RaceInfoMapFull widget under a title. Title and points come
 * from intent extras or, when those are null, from a stored extras source named by fileExtras.
 * init fills in missing values first. It then adds the widget to the main layout, sizes it to fill
 * the parent, gives it the support fragment manager and finally hands over the points.
 */
package com.allefen.view_selector.view;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.model.LatLng;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.view_commons.utils.ActivityExtraUtil;
import com.allefen.view_selector.R;
import com.allefen.view_selector.view.widget.RaceInfoMapFull;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;

@EActivity(R.layout.vs_activity_race_info_map)
public class ActivityRaceInfoMap extends AppCompatActivity {

	@ViewById(R.id.mainLayout)
	protected LinearLayout mainLayout;

	@ViewById(R.id.title)
	protected TextView textViewTitle;
	@Extra("title")
	protected String title;
	@Extra("content")
	protected ArrayList<LatLng> content;
	/**
	 * Identifies the source that ActivityExtraUtil reads when the title or content extra is
	 * missing.
	 */
	@Extra("fileExtras")
	protected String fileExtras;

	private RaceInfoMapFull raceInfoMapFull;

	@AfterViews
	protected void init() {
		ensureExtras();
		textViewTitle.setText(title);

		raceInfoMapFull = new RaceInfoMapFull(this);
		// The widget is built in code and added to mainLayout. MATCH_PARENT on both sides makes it
		// take up the rest of the layout below the title.
		mainLayout.addView(raceInfoMapFull);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		raceInfoMapFull.setLayoutParams(layoutParams);
		raceInfoMapFull.setFragmentManager(getSupportFragmentManager());
		raceInfoMapFull.setPoints(content);
	}

	/**
	 * Intent extras win here. The file is read only when fileExtras is non-empty, and each value
	 * is taken from it only if its extra was null. Any read or cast failure is printed and
	 * swallowed, so title or content can stay null.
	 */
	private void ensureExtras() {
		if (!StringUtils.isEmpty(fileExtras)) {
			try {
				ActivityExtraUtil.Reader reader = new ActivityExtraUtil(this, fileExtras).read();
				if (title == null) {
					title = (String) reader.readExtra("title");
				}
				if (content == null) {
					content = (ArrayList<LatLng>) reader.readExtra("content");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Click(R.id.close)
	protected void closeClicked() {
		finish();
	}
}
