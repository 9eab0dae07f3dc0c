/*
 * Shows a zoomable image under the title extra, with Glide loading the content extra as a bitmap
 * into a PhotoView. With no content the activity closes at once.
 */
package com.allefen.view_selector.view;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.allefen.view_selector.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.vs_activity_race_info_photo)
public class ActivityRaceInfoPhoto extends AppCompatActivity {

	@ViewById(R.id.imageView)
	protected PhotoView imageView;

	@ViewById(R.id.title)
	protected TextView textViewTitle;
	@Extra("title")
	protected String title;
	@Extra("content")
	protected String content;

	@AfterViews
	protected void init() {
		textViewTitle.setText(title);
		// A null or empty content extra leaves nothing to load, so the activity finishes through
		// the close handler instead of opening an empty viewer.
		if (content == null || content.length() == 0) {
			closeClicked();
		} else {
			Glide.with(this).asBitmap()
					.load(content)
					.into(imageView);
		}
	}

	@Click(R.id.close)
	protected void closeClicked() {
		finish();
	}
}
