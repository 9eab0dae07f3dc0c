/*
 * Shows race results in an expandable list with two modes picked by a switch: overall leaders per
 * group (position 0) and per-category leaders at a chosen split interval (position 1).
 * getIntervals loads the race, fills the interval spinner from the current event and then fetches
 * leaders, which also fills the category names that split queries reuse. Every fetch first reloads
 * the user's followed athletes, then the rankings, and merges each followed athlete who is missing
 * from a ranking after a null separator before building an adapter. Socket updates only reveal a
 * refresh button, and the fetch runs when it is tapped; subscriptions open in onResume and close
 * in onPause. currentPosition, currentInterval, the followed lists and leadersData are shared
 * across these async callbacks.
 */
package com.allefen.view_live.view.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.podcopic.animationlib.library.AnimationType;
import com.podcopic.animationlib.library.SmartAnimation;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.utils.CustomDialog;
import com.allefen.core_copernico.datastore.dao.api.model.LeadersGroupResponse;
import com.allefen.core_copernico.datastore.dao.api.model.LeadersSplitResponse;
import com.allefen.core_copernico.datastore.dao.api.model.SubscriptionResponse;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Interval;
import com.allefen.core_copernico.model.Leader;
import com.allefen.core_copernico.model.LeaderGroup;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.socket.SocketService;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.view_commons.view.widget.SwitchMultiButton;
import com.allefen.view_live.R;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.adapter.ClassificationAdapter;
import com.allefen.view_live.adapter.IntervalLeadersAdapter;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.util.GlobalVariables;
import com.allefen.view_live.util.ProgressDialogSimple;
import com.allefen.view_live.view.ActivityAthleteDetail_;
import com.allefen.view_live.view.ActivityMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;

import javax.inject.Inject;

public class FragmentResults extends Fragment {

	SwitchMultiButton switchButton;
	Spinner categoriesResultsSpinner;

	/**
	 * Made visible when a fetch fails or when the shown data has no entries, and hidden when a new
	 * fetch starts.
	 */
	protected LinearLayout list_empty;
	/**
	 * Revealed by socket updates and hidden whenever a fetch starts; refreshShowed tracks its
	 * state so the fade animations do not replay.
	 */
	protected TextView refresh;
	ExpandableListView resultsList;
	RelativeLayout spinnerLayout;

	/**
	 * Star view of the athlete whose detail screen was last opened, kept so onActivityResult can
	 * toggle that star when the screen returns.
	 */
	private RelativeLayout starLayoutOfAthleteClicked;

	@Inject
	CopernicoPrefs_ myPrefs;
	@Inject
	protected SocketService socketService;
	@Inject
	RaceService raceService;
	@Inject
	SubscriptionService subscriptionService;
	@Inject
	AnalyticsService analyticsService;
	@Inject
	protected AthleteService smAthleteService;

	/**
	 * Group names from the last leaders response, reused as the categories of the split queries;
	 * it stays null until the first leaders load, and getResultsFromIntervals stops early while it
	 * is null.
	 */
	private ArrayList<String> arrayCategories;
	private ArrayList<Interval> arrayInterval;
	private ArrayList<String> arrayIntervalString;
	/**
	 * Category to leaders at currentInterval; entries are put in the order the responses arrive,
	 * not in the order of arrayCategories.
	 */
	private LinkedHashMap<String, ArrayList<Leader>> leadersOfIntervals;
	private ArrayList<DataAthlete> followingAthletes;
	private ArrayList<String> followingAthletesIds;
	/**
	 * Rows shown per group before the null separator; with 12 leaders the separator goes in at
	 * index 10, ahead of the 11th leader.
	 */
	private static final int LEADERS_COUNT = 10;

	private Dialog dialogProgress;
	private ClassificationAdapter adapterLeaders;
	private IntervalLeadersAdapter adapterIntervalsLeaders;
	/**
	 * Chooses what a spinner selection refetches: leaders when true, split results when false.
	 */
	private boolean raceLeadersEnabled;
	/**
	 * Set when switching to split mode so the next spinner selection callback is ignored once,
	 * since getResultsFromIntervals is already called directly.
	 */
	private boolean isSpinnerJustSetted;
	private boolean refreshShowed;
	/**
	 * Replaced and refilled on the UI thread while holding leadersDataSemaphore.
	 */
	private volatile ArrayList<LeaderGroup> leadersData;
	private final Object leadersDataSemaphore = new Object();
	/**
	 * 0 for the leaders mode, 1 for the split mode; socket listeners and fetch callbacks check it
	 * so results for the other mode do not change the list.
	 */
	private int currentPosition;
	private String athleteId;
	private String currentInterval = "";
	/**
	 * Socket route of the current ranking subscription; while it is empty, onResume and onPause
	 * skip the ranking subscription.
	 */
	private String lastRankingRoute = "";
	/**
	 * Number of split responses applied for the current request; the adapter is built once it
	 * equals arrayCategories.size().
	 */
	private int countCategories;
	/**
	 * Makes the next leaders response build a new adapter instead of updating the current one in
	 * place.
	 */
	private boolean isRefreshClicked;

	/**
	 * Injects the services and creates the followed lists; onResume only fetches once
	 * followingAthletes exists, so this has to run first.
	 */
	void init() {
		ViewLiveApp.getInstance().getAppComponent().inject(this);

		followingAthletesIds = new ArrayList<>();
		raceLeadersEnabled = true;

		refresh.setVisibility(View.GONE);

		followingAthletesIds = new ArrayList<>();
		followingAthletes = new ArrayList<>();
	}

	private void subscribeLeaders(){
		socketService.subscribeLeader(GlobalVariables.race, GlobalVariables.event, onLeadersSubscription);
	}

	/**
	 * Invalidates the leaders cache so the refetch started by setAdapters gets new rankings; the
	 * flag set afterwards is read when the leaders response arrives.
	 */
	void refreshClicked(){
		raceService.invalidateLeadersCache();
		analyticsService.eventResultRankingUpdate();

		hideRefreshButton();

		setAdapters();

		isRefreshClicked = true;
	}

	private void subscribeRankings(String route){
		socketService.subscribeRanking(GlobalVariables.race, route,  onRankingSubscription);
	}
	private void unsubscribeLeaders() {
		socketService.unsubscribeLeader(GlobalVariables.race, GlobalVariables.event, onLeadersSubscription);
	}
	private void unsubscribeRankings(String route) {
		socketService.unsubscribeRanking(GlobalVariables.race, route, onRankingSubscription);
	}

	/**
	 * Runs two requests in a chain: the subscription first, so followingAthletesIds is filled
	 * before createLeadersArray merges followed athletes into the leaders.
	 */
	private void getLeaders(){
		if(getActivity() != null){
			getActivity().runOnUiThread(() -> {
				if(getContext() == null){
					return;
				}

				hideRefreshButton();
				// Dismisses any progress dialog still open so that only one is shown.
				if(dialogProgress != null){
					dialogProgress.dismiss();
				}
				dialogProgress = CustomDialog.showDialogTransparent(new ProgressDialogSimple(getContext()), getActivity());
				dialogProgress.setCancelable(true);
				list_empty.setVisibility(View.GONE);

				subscriptionService.getSubscription(GlobalVariables.race, GlobalVariables.event, myPrefs.subscriptionId().get(), new DefaultCallback<SubscriptionResponse>() {
					@Override
					public void onSuccess(final SubscriptionResponse subscriptionResponse) {
						followingAthletesReceived(subscriptionResponse);

						raceService.getLeaders(GlobalVariables.race, GlobalVariables.event, new DefaultCallback<LeadersGroupResponse>() {
							@Override
							public void onSuccess(final LeadersGroupResponse leadersGroupResponse) {
								if(getActivity() != null) {
									getActivity().runOnUiThread(() -> {
										// The list is cleared and refilled in place, so
										// leadersData keeps the same object across responses.
										synchronized (leadersDataSemaphore) {
											if (leadersData == null) {
												leadersData = new ArrayList<>();
											}
											leadersData.clear();
											leadersData.addAll(leadersGroupResponse.getData());
										}

										// Built from every group before the merge, so it still
										// holds groups that createLeadersArray later removes as
										// empty.
										arrayCategories = new ArrayList<>();

										for (LeaderGroup leaderGroup : leadersGroupResponse.getData()) {
											arrayCategories.add(leaderGroup.getName());
										}

										if (dialogProgress != null) {
											dialogProgress.dismiss();
										}

										// In split mode the data and categories are still stored,
										// but the list is left alone.
										if (currentPosition == 0) {
											if (adapterLeaders == null || isRefreshClicked) {
												isRefreshClicked = false;

												setAdapterLeaders(leadersData);
											} else {
												synchronized (leadersDataSemaphore) {
													leadersData = createLeadersArray(leadersData);

													if (list_empty != null) {
														list_empty.setVisibility(leadersData == null || leadersData.size() == 0 ? View.VISIBLE : View.GONE);
													}

													if (adapterLeaders != null) {
														adapterLeaders.notifyDataSetChanged();
													}
												}
											}
										}
									});
								}
							}

							@Override
							public void onFailure(String errorMessage, int statusCode) {
								showError();
							}
						});
					}

					@Override
					public void onFailure(String message, int code) {
						showError();
					}
				});
			});
		}
	}

	/**
	 * The message body is ignored; a leaders update only offers a refresh, and only while the
	 * leaders mode is shown.
	 */
	private SocketService.OnSubscriptionListener onLeadersSubscription = new SocketService.OnSubscriptionListener() {
		@Override
		public void onSubscriptionResponse(String message) {
			if(getActivity() != null){
				getActivity().runOnUiThread(() -> {
					if(currentPosition == 0){
						showRefreshButton();
					}
				});
			}
		}
	};

	/**
	 * Same as the leaders listener, but it reacts only in the split mode.
	 */
	private SocketService.OnSubscriptionListener onRankingSubscription = new SocketService.OnSubscriptionListener() {
		@Override
		public void onSubscriptionResponse(String message) {
			try{
				getActivity().runOnUiThread(() -> {
					if(currentPosition == 1){
						showRefreshButton();
					}
				});
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	};

	/**
	 * Sets visibility to GONE after the 400 ms fade has finished; the null check covers the view
	 * being gone by then.
	 */
	private void hideRefreshButton() {
		if (refreshShowed) {
			refreshShowed = false;
			SmartAnimation.with(AnimationType.FadeOut).duration(400).playOn(refresh);
			new Handler().postDelayed(() -> {
					if (refresh != null) {
						refresh.setVisibility(View.GONE);
					}
				}, 400);
		}
	}

	private void showRefreshButton() {
		if (refresh != null && !refreshShowed) {
			refreshShowed = true;
			refresh.setVisibility(View.VISIBLE);
			SmartAnimation.with(AnimationType.FadeIn).duration(400).playOn(refresh);
		}
	}

	/**
	 * Names are collected on the calling thread, and the spinner is set on the UI thread.
	 */
	private void createArrayIntervalsString() {
		arrayIntervalString = new ArrayList<>();
		for (Interval interval : arrayInterval) {
			arrayIntervalString.add(interval.getName());
		}

		if(getActivity() != null){
			getActivity().runOnUiThread(() -> setSpinner(arrayIntervalString));
		}
	}

	/**
	 * With an empty list the spinner keeps its old adapter, but the listener is still installed.
	 */
	private void setSpinner(final ArrayList<String> arrayIntervalString) {
		if(getContext() == null){
			return;
		}
		if (!arrayIntervalString.isEmpty()) {
			ArrayAdapter dataAdapter = new ArrayAdapter(getContext(), R.layout.vl_item_categories_spinner, arrayIntervalString);
			dataAdapter.setDropDownViewResource(R.layout.vl_item_categories_spinner);
			categoriesResultsSpinner.setAdapter(dataAdapter);

			// A previously chosen interval is kept across reloads; only an empty one defaults to
			// the first name.
			if (currentInterval.isEmpty()) {
				currentInterval = arrayIntervalString.get(0);
			}
		}
		categoriesResultsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if (!isSpinnerJustSetted) {
					// When offline the spinner goes back to currentInterval, so the shown choice
					// matches the data on screen.
					if (((ActivityMap) getActivity()).checkNetworkAvailable()) {
						currentInterval = arrayIntervalString.get(arg2);
						if (raceLeadersEnabled) {
							getLeaders();
						} else {
							analyticsService.eventResultRankingsInterval();
							getResultsFromIntervals();
						}
					} else {
						categoriesResultsSpinner.setSelection(arrayIntervalString.indexOf(currentInterval));
					}
				} else {
					isSpinnerJustSetted = false;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}

		});
	}

	/**
	 * Synchronized on the fragment so two subscription responses do not interleave the clear and
	 * the refill. Null athletes stay in followingAthletes but get no id; if a getId call throws,
	 * the ids collected so far are kept.
	 */
	synchronized private void followingAthletesReceived(SubscriptionResponse subscriptionResponse){
		followingAthletes.clear();
		followingAthletes.addAll(subscriptionResponse.getData());

		followingAthletesIds.clear();
		try{
			for (DataAthlete athlete : followingAthletes) {
				if(athlete != null){
					followingAthletesIds.add(athlete.getId());
				}
			}
		} catch (Exception e) {
			Log.e(FragmentResults.class.toString(), "Error adding athletes");
		}

	}

	/**
	 * Merges followed athletes into the groups, builds the leaders adapter and shows the empty
	 * view when no group remains. A click stores the star view and id for onActivityResult before
	 * opening the detail screen.
	 */
	private void setAdapterLeaders(final ArrayList<LeaderGroup> leaderGroupArrayList){
		if(getActivity() != null){
			getActivity().runOnUiThread(() -> {
				if(resultsList != null && getContext() != null){
					synchronized (leadersDataSemaphore) {
						leadersData = createLeadersArray(leaderGroupArrayList);
						adapterLeaders = new ClassificationAdapter(leadersData, getContext(), myPrefs, followingAthletes, subscriptionService, analyticsService, smAthleteService, getActivity());
						adapterLeaders.setLeadersCount(LEADERS_COUNT);
						adapterLeaders.setOnItemClicked((id, starLayout) -> {
							if (((ActivityMap) getActivity()).checkNetworkAvailable()) {
								starLayoutOfAthleteClicked = starLayout;
								athleteId = id;
								goToAthleteDetail(id);
								analyticsService.eventResultRankingLeadersAthlete();
							}
						});
					}
					resultsList.setAdapter(adapterLeaders);

					list_empty.setVisibility(leadersData == null || leadersData.size() == 0 ? View.VISIBLE : View.GONE);
				}
				dialogProgress.dismiss();
			});
		}
	}

	/**
	 * Request code 1 is the one onActivityResult checks; the followed ids go along so the detail
	 * screen receives them.
	 */
	private void goToAthleteDetail(String athleteId){
		if (((ActivityMap) getActivity()).checkNetworkAvailable()) {
			ActivityAthleteDetail_ activityAthleteDetail = new ActivityAthleteDetail_();
			Intent intentAthlete = new Intent(getActivity(), activityAthleteDetail.getClass());
			intentAthlete.putExtra("userId", athleteId);
			intentAthlete.putExtra("followingAthletesIds", followingAthletesIds);
			startActivityForResult(intentAthlete, 1);
		}
	}

	/**
	 * Walks the groups from last to first, so removing an empty group does not shift the groups
	 * not yet visited. For each group it appends the followed athletes that are not already
	 * ranked, that have rankings, and whose category or gender equals the group name, or for any
	 * group named "all" (any case), in ascending leader position. Example: with 12 leaders and 2
	 * such athletes, null goes in at index 10 and the two are appended, so the size is 15. Any
	 * exception ends the loop, and the list is returned as processed so far.
	 */
	private ArrayList<LeaderGroup> createLeadersArray(ArrayList<LeaderGroup> listClasiffications) {
		try{
			// Walking backwards keeps the indexes of groups not yet visited valid after a remove.
			for (int i = listClasiffications.size() - 1; i >= 0; i--) {
				ArrayList<String> isOnLeaders = new ArrayList<>();
				LeaderGroup leaderGroup = listClasiffications.get(i);
				for (int k = leaderGroup.getRanking().size() - 1; k >= 0; k--) {
					Leader leader = leaderGroup.getRanking().get(k);
					if(!followingAthletesIds.isEmpty() && leader != null && leader.getId() != null && followingAthletesIds.contains(leader.getId())){
						isOnLeaders.add(leader.getId());
					}
				}

				boolean dashAdded = false;
				ArrayList<DataAthlete> orderedAthletes = createOrderedFollowingAthletes(followingAthletes);
				for (DataAthlete athlete : orderedAthletes) {
					if(!isOnLeaders.contains(athlete.getId()) && athlete.getRankings() != null && !athlete.getRankings().isEmpty() && (athlete.getCategory().equals(leaderGroup.getName()) || "all".equalsIgnoreCase(leaderGroup.getName()) || athlete.getGender().equals(leaderGroup.getName()))){
						Leader leader = subscriptionService.convertFollowingAthleteToLeader(athlete);
						// a null entry separates the leaders from the followed athletes appended after them
						if((!dashAdded && listClasiffications.get(i).getRanking().size() >= LEADERS_COUNT)){
							listClasiffications.get(i).getRanking().add(LEADERS_COUNT,null);
							dashAdded = true;
						}

						leaderGroup.getRanking().add(leader);
					}
				}

				// A group left with no rows is dropped, so it shows no header.
				if(leaderGroup.getRanking().isEmpty()){
					listClasiffications.remove(leaderGroup);
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		return listClasiffications;
	}

	/**
	 * Switching while offline does nothing, and currentPosition keeps the old mode. Leaders mode
	 * hides the spinner after its 300 ms zoom-out and refetches; split mode shows it and fetches
	 * the split results. Each branch clears the other mode's adapter.
	 */
	void setSwitchButton() {
		switchButton.setOnSwitchListener((position, name) -> {
			if (((ActivityMap) getActivity()).checkNetworkAvailable()) {
				currentPosition = position;

				if (position == 0) {
					raceLeadersEnabled = true;
					adapterIntervalsLeaders = null;
					YoYo.with(Techniques.ZoomOut).duration(300).playOn(spinnerLayout);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (spinnerLayout != null) {
								spinnerLayout.setVisibility(View.GONE);
							}
						}
					}, 300);
					getLeaders();

					analyticsService.eventResultRankingsLeaders();
				} else {
					raceLeadersEnabled = false;
					adapterLeaders = null;
					isSpinnerJustSetted = true;
					spinnerLayout.setVisibility(View.VISIBLE);
					YoYo.with(Techniques.ZoomIn).duration(300).playOn(spinnerLayout);

					getResultsFromIntervals();

					analyticsService.eventResultRankingsSplitLeaders();
				}
			}
		});
	}

	/**
	 * The dialog cannot be cancelled while the race loads. Intervals come from the event at
	 * GlobalVariables.posEvent, and getLeaders then fills arrayCategories, which the split mode
	 * needs.
	 */
	void getIntervals() {
		if(getActivity() != null){
			getActivity().runOnUiThread(() -> {
				if(getContext() != null){
					dialogProgress = CustomDialog.showDialogTransparent(new ProgressDialogSimple(getContext()), getActivity());
					dialogProgress.setCancelable(false);

					raceService.get(GlobalVariables.race, new DefaultCallback<Race>() {
						@Override
						public void onSuccess(Race race) {
							if(getActivity() != null){
								if(race.getDataRace() != null){
									arrayInterval = race.getDataRace().getEvents().get(GlobalVariables.posEvent).getIntervals();
									createArrayIntervalsString();
									getLeaders();

								}
							}
						}

						@Override
						public void onFailure(String message, int code) {
							showError();
						}
					});
				}
			});
		}
	}

	/**
	 * Only the dialog setup is posted to the UI thread; the route and the requests run on the
	 * calling thread.
	 */
	private void getResultsFromIntervals() {
		if(getContext() != null){
			getActivity().runOnUiThread(() -> {
				hideRefreshButton();
				if (dialogProgress != null) {
					dialogProgress.dismiss();
				}

				dialogProgress = CustomDialog.showDialogTransparent(new ProgressDialogSimple(getContext()), getActivity());
				dialogProgress.setCancelable(false);
				list_empty.setVisibility(View.GONE);
			});
		}

		if(arrayCategories == null){
			dialogProgress.dismiss();

			return;
		}

		// Example route: event "10k" and interval "km5" give "10k/km5/official"; the subscription
		// is only swapped when the route changes.
		String route = GlobalVariables.event + "/" + currentInterval + "/" + "official";
		if (!route.equals(lastRankingRoute)) {
			if (lastRankingRoute != null && lastRankingRoute.length() > 0) {
				unsubscribeRankings(lastRankingRoute);
				lastRankingRoute = null;
			}
			lastRankingRoute = route;
			subscribeRankings(route);
		}

		subscriptionService.getSubscription(GlobalVariables.race, GlobalVariables.event, myPrefs.subscriptionId().get(), new DefaultCallback<SubscriptionResponse>() {
			@Override
			public void onSuccess(SubscriptionResponse subscriptionResponse) {
				followingAthletesReceived(subscriptionResponse);

				// Each request gets a new map, and requestedLeaders captures it, so responses from
				// an older request fail the identity check and are dropped.
				leadersOfIntervals = new LinkedHashMap<>();
				final LinkedHashMap<String, ArrayList<Leader>> requestedLeaders = leadersOfIntervals;
				adapterIntervalsLeaders = null;

				if (arrayCategories.isEmpty() && dialogProgress != null) {
					dialogProgress.dismiss();
				}

				// One split request per category runs in parallel; with 3 categories the adapter
				// is built when the third response arrives. If any request fails, showError runs,
				// the count stays short, and no adapter is built for that request.
				countCategories = 0;

				for(final String category : arrayCategories){
					raceService.getLeadersOfSplit(GlobalVariables.race, GlobalVariables.event, currentInterval, category, new DefaultCallback<LeadersSplitResponse>() {
						@Override
						public void onSuccess(final LeadersSplitResponse leadersSplitResponse) {
							if(getActivity() != null){
								getActivity().runOnUiThread(() -> {
									if (leadersOfIntervals != requestedLeaders) {
										return;
									}
									leadersOfIntervals.put(category, leadersSplitResponse.getData() != null ? leadersSplitResponse.getData() : new ArrayList<>());
									countCategories += 1;

									if(countCategories == arrayCategories.size()){
										if (currentPosition == 1) {
											isRefreshClicked = false;

											setAdapterIntervalsLeaders();
										} else {
											dialogProgress.dismiss();
										}
									}
								});
							}
						}

						@Override
						public void onFailure(String errorMessage, int statusCode) {
							showError();
						}
					});
				}
			}

			@Override
			public void onFailure(String message, int code) {
				showError();
			}
		});
	}

	/**
	 * Merges followed athletes into every category, installs the split adapter and wires clicks
	 * like the leaders mode.
	 */
	private void setAdapterIntervalsLeaders(){
		leadersOfIntervals = createLeadersOfIntervals();

		adapterIntervalsLeaders = new IntervalLeadersAdapter(leadersOfIntervals, getContext(), followingAthletesIds, subscriptionService, myPrefs, arrayCategories, followingAthletes, currentInterval, smAthleteService, analyticsService, getActivity());
		adapterIntervalsLeaders.setLeadersCount(LEADERS_COUNT);
		if(resultsList != null){
			resultsList.setAdapter(adapterIntervalsLeaders);
		}
		adapterIntervalsLeaders.setOnItemClicked((id, starLayout) -> {
			if (((ActivityMap) getActivity()).checkNetworkAvailable()) {
				starLayoutOfAthleteClicked = starLayout;
				athleteId = id;
				goToAthleteDetail(id);
				analyticsService.eventResultRankingSplitAthlete();
			}
		});

		if(dialogProgress != null){
			dialogProgress.dismiss();
		}

		// someEmpty stays true only when every category's list is empty, so the empty view shows
		// only when nothing at all can be listed.
		boolean someEmpty = true;
		for(String category : leadersOfIntervals.keySet()) {
			if (leadersOfIntervals.get(category).size() > 0) {
				someEmpty = false;
				break;
			}
		}

		if(list_empty != null){
			list_empty.setVisibility(someEmpty ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Works like createLeadersArray but on the category map: athletes also need a ranking at
	 * currentInterval, gender is matched ignoring case, and empty categories are kept. It is
	 * called only after every category in arrayCategories has a list in the map.
	 */
	private LinkedHashMap<String, ArrayList<Leader>> createLeadersOfIntervals(){
		for (int i = 0; i < arrayCategories.size(); i++) {
			ArrayList<String> isOnLeaders = new ArrayList<>();
			String category = arrayCategories.get(i);
			if(leadersOfIntervals.get(arrayCategories.get(i)) != null &&  ! leadersOfIntervals.get(arrayCategories.get(i)).isEmpty()){
				for (int k = leadersOfIntervals.get(arrayCategories.get(i)).size() - 1; k >= 0; k--) {
					Leader leader = leadersOfIntervals.get(category).get(k);
					if(!followingAthletesIds.isEmpty() && leader != null && leader.getId() != null && followingAthletesIds.contains(leader.getId())){
						isOnLeaders.add(leader.getId());
					}
				}
			}

			boolean dashAdded = false;
			ArrayList<DataAthlete> orderedAthletes = createOrderedFollowingAthletes(followingAthletes);
			for (DataAthlete athlete : orderedAthletes) {
				if(!isOnLeaders.contains(athlete.getId()) && athlete.getRankings() != null && !athlete.getRankings().isEmpty()) {
					if(athlete.getRankings().get(currentInterval) != null && ((athlete.getCategory() != null && athlete.getCategory().equals(category)) || (athlete.getGender() != null && athlete.getGender().toLowerCase().equals(category.toLowerCase())) || category.toLowerCase().equals("all"))){
						Leader leader = subscriptionService.convertFollowingAthleteToSplitLeader(athlete, category, currentInterval);
						// As in the leaders mode, null goes in at index LEADERS_COUNT only when
						// the category already holds that many rows.
						if((!dashAdded && leadersOfIntervals.get(category).size() >= LEADERS_COUNT)){
							leadersOfIntervals.get(category).add(LEADERS_COUNT, null);
							dashAdded = true;
						}

						leadersOfIntervals.get(category).add(leader);
					}
				}
			}
		}

		return leadersOfIntervals;
	}

	/**
	 * Sorts a copy, leaving the given list untouched, by ascending leader position; positions 5,
	 * 2, 9 become 2, 5, 9.
	 */
	private ArrayList<DataAthlete> createOrderedFollowingAthletes(ArrayList<DataAthlete> leaders){
		ArrayList<DataAthlete> orderedAthletes = new ArrayList<>(leaders);

		Collections.sort(orderedAthletes, new Comparator<DataAthlete>() {
			@Override
			public int compare(DataAthlete dataAthlete, DataAthlete t1) {
				return Integer.valueOf(dataAthlete.getLeader().getPos()).compareTo(Integer.valueOf(t1.getLeader().getPos()));
			}
		});

		return orderedAthletes;
	}

	/**
	 * A result of 1 from the detail screen means the athlete is now followed, and 2 means
	 * unfollowed. The clicked star is toggled in the current mode's adapter, and the id list stays
	 * free of duplicates. Any exception is printed and the rest is skipped.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			if (requestCode == 1 && resultCode == 1) {
				if(currentPosition == 0){
					adapterLeaders.enableStar(starLayoutOfAthleteClicked);
				} else {
					adapterIntervalsLeaders.enableStar(starLayoutOfAthleteClicked);
				}

				if(!followingAthletesIds.contains(athleteId)){
					followingAthletesIds.add(athleteId);
				}
			} else if (requestCode == 1 && resultCode == 2) {
				if(currentPosition == 0){
					adapterLeaders.disableStar(starLayoutOfAthleteClicked);
				} else {
					adapterIntervalsLeaders.disableStar(starLayoutOfAthleteClicked);
				}

				if(followingAthletesIds.contains(athleteId)){
					followingAthletesIds.remove(followingAthletesIds.indexOf(athleteId));
				}
			}

			refreshAdapters();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Refetches whichever mode is showing.
	 */
	private void setAdapters() {
		if(currentPosition == 1){
			getResultsFromIntervals();
		}else{
			getLeaders();
		}
	}

	/**
	 * Redraws the current mode's adapter so the changed star state shows.
	 */
	private void refreshAdapters(){
		if(currentPosition == 0){
			if(adapterLeaders != null){
				adapterLeaders.notifyDataSetChanged();
			}
		}else{
			if(adapterIntervalsLeaders != null){
				adapterIntervalsLeaders.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Runs on the UI thread, since it is called from network callbacks.
	 */
	private void showError() {
		if(getActivity() != null){
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (dialogProgress != null) {
						dialogProgress.dismiss();
					}

					if (list_empty != null) {
						list_empty.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Leader updates are always subscribed; rankings only once a split route has been used. The
	 * refetch runs only after init has created the followed lists.
	 */
	@Override
	public void onResume() {
		super.onResume();

		subscribeLeaders();
		if(lastRankingRoute != null && lastRankingRoute.length() > 0){
			subscribeRankings(lastRankingRoute);
		}

		if(followingAthletes != null){
			if(currentPosition == 1){
				getResultsFromIntervals();
			} else {
				getLeaders();
			}
		}
	}

	/**
	 * Drops both socket subscriptions, idles the socket service and closes any progress dialog
	 * before the pause.
	 */
	@Override
	public void onPause() {
		unsubscribeLeaders();
		if(lastRankingRoute != null && lastRankingRoute.length() > 0){
			unsubscribeRankings(lastRankingRoute);
		}
		socketService.idleService();

		if (dialogProgress != null && dialogProgress.isShowing()) {
			dialogProgress.dismiss();
		}

		super.onPause();
	}
}
