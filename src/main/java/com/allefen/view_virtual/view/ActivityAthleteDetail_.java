/*
 * Subclass of ActivityAthleteDetail that fills in its state and views. In onCreate it registers
 * itself for view-change callbacks, copies four values from the launching intent and then from any
 * saved state, lets the superclass run, and only then sets the layout. Each setContentView call
 * makes the notifier invoke onViewChanged, which looks up the superclass's view fields, attaches
 * click handlers and finally calls init(). IntentBuilder_ writes the same four keys that
 * onSaveInstanceState and restoreSavedInstanceState_ use. initBanner, failAndExit and
 * populatePicker pass their superclass bodies to UiThreadExecutor so they run on the main thread.
 */
package com.allefen.view_virtual.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.AppBarLayout;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_virtual.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityAthleteDetail_
		extends ActivityAthleteDetail
		implements BeanHolder, HasViews, OnViewChangedListener {

	public static final String APP_ID_EXTRA = "appId";
	public static final String INSCRIPTION_MAP_EXTRA = "inscriptionMap";
	public static final String RACE_ID_EXTRA = "raceId";
	public static final String RACE_SLUG_EXTRA = "raceSlug";
	/**
	 * Per-instance notifier; while onCreate runs it is made the current notifier, so the
	 * registration in init_ attaches this activity to it and not to another screen's notifier.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
	/**
	 * Beans are keyed by class; getBean returns null for a class that was never put.
	 */
	private final Map<Class<?>, Object> beans_ = new HashMap<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// replaceNotifier hands back whatever notifier was current, and it is put back after
		// super.onCreate so that later registrations do not land on this activity's notifier.
		// init_ runs before super.onCreate, so the superclass already sees the intent and saved
		// values.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// The layout is set after all fields are restored, so onViewChanged, and with it init(),
		// runs with appId, raceId, raceSlug and inscriptionMap in place.
		setContentView(R.layout.vv_activity_athlete_detail);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		return findViewById(id);
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		injectExtras_();
		// Saved state is applied after the extras and wins: on recreation all four fields are
		// overwritten from the bundle, even with null when a key is absent.
		restoreSavedInstanceState_(savedInstanceState);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Every setContentView overload triggers onViewChanged again, so calling more than one of
		// them rebinds the views and repeats init().
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static IntentBuilder_ intent(Context context) {
		return new IntentBuilder_(context);
	}

	public static IntentBuilder_ intent(Fragment fragment) {
		return new IntentBuilder_(fragment);
	}

	@Override
	public <T> T getBean(Class<T> clazz) {
		return (T) beans_.get(clazz);
	}

	@Override
	public <T> void putBean(Class<T> clazz, T bean) {
		beans_.put(clazz, bean);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// An id missing from the layout gives null; a view of another type in the layout throws
		// ClassCastException at the cast.
		progressBar = (ProgressBar) hasViews.internalFindViewById(R.id.progressBar);
		listEmptyRaces = (TextView) hasViews.internalFindViewById(R.id.listEmptyRaces);
		listEmptyTrainings = (TextView) hasViews.internalFindViewById(R.id.listEmptyTrainings);
		tableLayout = (TableLayout) hasViews.internalFindViewById(R.id.tableLayout);
		event_picker = (TextView) hasViews.internalFindViewById(R.id.event_picker);
		bannerView = (BannerView) hasViews.internalFindViewById(R.id.bannerView);
		textViewAthleteName = (TextView) hasViews.internalFindViewById(R.id.textViewAthleteName);
		textViewDorsal = (TextView) hasViews.internalFindViewById(R.id.textViewDorsal);
		textViewCategory = (TextView) hasViews.internalFindViewById(R.id.textViewCategory);
		textViewBirthDate = (TextView) hasViews.internalFindViewById(R.id.textViewBirthDate);
		textViewGender = (TextView) hasViews.internalFindViewById(R.id.textViewGender);
		textViewCountry = (TextView) hasViews.internalFindViewById(R.id.textViewCountry);
		app_layout = (AppBarLayout) hasViews.internalFindViewById(R.id.app_layout);
		layoutProfile = hasViews.internalFindViewById(R.id.layoutProfile);
		layoutSeparator = hasViews.internalFindViewById(R.id.layoutSeparator);
		buttonLogout = (TextView) hasViews.internalFindViewById(R.id.buttonLogout);
		switchTrainings = (TextView) hasViews.internalFindViewById(R.id.switchTrainings);
		switchRaces = (TextView) hasViews.internalFindViewById(R.id.switchRaces);
		layoutSeparator2 = hasViews.internalFindViewById(R.id.layoutSeparator2);
		// The close view is only needed for its listener, so it is kept in a local and not a
		// field.
		View view_close = hasViews.internalFindViewById(R.id.close);
		if (view_close != null) {
			view_close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ActivityAthleteDetail_.this.closeClicked();
				}
			});
		}
		if (event_picker != null) {
			event_picker.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ActivityAthleteDetail_.this.event_pickerClicked();
				}
			});
		}
		if (buttonLogout != null) {
			buttonLogout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ActivityAthleteDetail_.this.buttonLogoutClicked();
				}
			});
		}
		if (switchTrainings != null) {
			switchTrainings.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ActivityAthleteDetail_.this.switchTrainingsClicked();
				}
			});
		}
		if (switchRaces != null) {
			switchRaces.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ActivityAthleteDetail_.this.switchRacesClicked();
				}
			});
		}
		// Called last, so init() can rely on every view field and click handler being set.
		init();
	}

	private void injectExtras_() {
		// A key is read only if present, so absent extras leave the field at its current value
		// instead of setting it to null.
		Bundle extras_ = getIntent().getExtras();
		if (extras_!= null) {
			if (extras_.containsKey(APP_ID_EXTRA)) {
				appId = extras_.getString(APP_ID_EXTRA);
			}
			if (extras_.containsKey(INSCRIPTION_MAP_EXTRA)) {
				inscriptionMap = (HashMap) extras_.getSerializable(INSCRIPTION_MAP_EXTRA);
			}
			if (extras_.containsKey(RACE_ID_EXTRA)) {
				raceId = extras_.getString(RACE_ID_EXTRA);
			}
			if (extras_.containsKey(RACE_SLUG_EXTRA)) {
				raceSlug = extras_.getString(RACE_SLUG_EXTRA);
			}
		}
	}

	@Override
	public void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
		// Replacing the intent reads its extras again, overwriting any field whose key it carries;
		// views are not refreshed here.
		injectExtras_();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Saved state reuses the extra key names, which is what lets restoreSavedInstanceState_
		// read the same keys back.
		savedInstanceState.putString(APP_ID_EXTRA, appId);
		savedInstanceState.putSerializable(INSCRIPTION_MAP_EXTRA, inscriptionMap);
		savedInstanceState.putString(RACE_ID_EXTRA, raceId);
		savedInstanceState.putString(RACE_SLUG_EXTRA, raceSlug);
	}

	private void restoreSavedInstanceState_(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			return;
		}
		appId = savedInstanceState.getString(APP_ID_EXTRA);
		inscriptionMap = (HashMap) savedInstanceState.getSerializable(INSCRIPTION_MAP_EXTRA);
		raceId = savedInstanceState.getString(RACE_ID_EXTRA);
		raceSlug = savedInstanceState.getString(RACE_SLUG_EXTRA);
	}

	@Override
	protected void initBanner() {
		// The superclass body is handed to UiThreadExecutor with an empty id and zero delay, so it
		// runs on the main thread and the caller does not wait for it.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				ActivityAthleteDetail_.super.initBanner();
			}
		}, 0L);
	}

	@Override
	protected void failAndExit() {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				ActivityAthleteDetail_.super.failAndExit();
			}
		}, 0L);
	}

	@Override
	protected void populatePicker() {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				ActivityAthleteDetail_.super.populatePicker();
			}
		}, 0L);
	}

	public static class IntentBuilder_
			extends ActivityIntentBuilder<IntentBuilder_> {

		/**
		 * Set only by the fragment constructor and null otherwise; it decides in startForResult
		 * who receives the result.
		 */
		private Fragment fragmentSupport_;

		public IntentBuilder_(Context context) {
			super(context, ActivityAthleteDetail_.class);
		}

		public IntentBuilder_(Fragment fragment) {
			super(fragment.getActivity(), ActivityAthleteDetail_.class);
			fragmentSupport_ = fragment;
		}

		@Override
		public PostActivityStarter startForResult(int requestCode) {
			// With a fragment, the result goes to that fragment. With an Activity context,
			// ActivityCompat starts it with any options set on the builder. Any other context
			// starts the activity plainly, so requestCode is dropped and no result comes back.
			if (fragmentSupport_!= null) {
				fragmentSupport_.startActivityForResult(intent, requestCode);
			} else {
				if (context instanceof Activity) {
					ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
				} else {
					context.startActivity(intent);
				}
			}
			// The returned starter is built from the context in every branch, including the
			// fragment branch.
			return new PostActivityStarter(context);
		}

		public IntentBuilder_ appId(String appId) {
			return super.extra(APP_ID_EXTRA, appId);
		}

		/**
		 * The map is stored as a Serializable extra and read back in injectExtras_ with
		 * getSerializable and a HashMap cast.
		 */
		public IntentBuilder_ inscriptionMap(HashMap<String, String> inscriptionMap) {
			return super.extra(INSCRIPTION_MAP_EXTRA, inscriptionMap);
		}

		public IntentBuilder_ raceId(String raceId) {
			return super.extra(RACE_ID_EXTRA, raceId);
		}

		public IntentBuilder_ raceSlug(String raceSlug) {
			return super.extra(RACE_SLUG_EXTRA, raceSlug);
		}
	}
}
