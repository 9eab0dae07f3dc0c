/*
 * Shows the trophy rankings of the current race event in a horizontal list, with a filter label
 * for picking a trophy. init fetches the race, stores the event's trophy definitions and selects
 * the first one. Each selection refetches ranking data for the race and event, matches it by name
 * to the chosen definition, and then either fills the adapter or shows the empty placeholder. The
 * subscription loaded at init supplies followed athlete ids to the detail screen, which an action
 * binding may gate first. The views, and the call to init(), come from the FragmentTrophies_
 * subclass.
 */
package com.allefen.view_live.view.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.datastore.dao.api.model.SubscriptionResponse;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Event;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.model.RaceTrophy;
import com.allefen.core_copernico.model.Trophy;
import com.allefen.core_copernico.model.TrophyRanking;
import com.allefen.core_copernico.model.TrophyResponse;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.core_proxy.model.race.CVActionBinding;
import com.allefen.core_proxy.model.race.CVBrand;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.adapter.BottomList;
import com.allefen.view_commons.ioc.components.InjectableAppService;
import com.allefen.view_commons.ioc.components.InjectableAppUserService;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.view.ActivityActionBinding_;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_live.R;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.adapter.TrophyAdapter;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.util.DisplayUtils;
import com.allefen.view_live.util.GlobalVariables;
import com.allefen.view_live.view.ActivityAthleteDetail_;
import com.allefen.view_live.view.ActivityMap;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class FragmentTrophies extends Fragment implements InjectableAppService, InjectableAppUserService {

	/**
	 * Request code for the action-binding screen. FragmentTrophies_.onActivityResult matches the
	 * same 596 to send the result to onRequestActionBinding.
	 */
	private static final int REQUEST_CODE_ACTION_BINDING_ATHLETE_DETAIL = 596;

	/**
	 * These view fields stay null until FragmentTrophies_ binds them, and they are nulled again
	 * when the view is destroyed, so most UI methods check them first.
	 */
	protected TextView trophy_filter, placeholder_trophies_text, trophies_counter;

	protected View placeholder_trophies, placeholder_loading;

	protected RecyclerView trophies_list;

	protected BannerView bannerView;


	@Inject protected AnalyticsService analyticsService;
	@Inject protected CopernicoPrefs_ myPrefs;
	@Inject protected RaceService raceService;
	@Inject protected SubscriptionService subscriptionService;
	@Inject protected AssetsService assetsService;

	private TrophyAdapter trophyAdapter;
	private Handler handler;
	/**
	 * Trophy definitions of the selected event, in the order shown in the filter sheet; the
	 * positions passed to selectTrophy index this list.
	 */
	private List<RaceTrophy> trophyList;
	/**
	 * Index in trophyList of the trophy picked in the filter sheet. It starts at 0 to match the
	 * selectTrophy(0) issued once the race loads.
	 */
	private int trophySelected = 0;
	/**
	 * Athlete id held while the action-binding screen is open, so that onRequestActionBinding can
	 * open that athlete's detail afterwards.
	 */
	private String canGoToDetail;
	/**
	 * Followed athletes from the subscription. It stays null until loadSubscription succeeds, and
	 * in that case the detail screen gets an empty id list.
	 */
	private ArrayList<DataAthlete> followingAthletes;

	/**
	 * Injection must come first because every call below uses the injected services. The handler
	 * and the adapter must exist before any ranking result reaches processTrophy.
	 */
	protected void init() {
		ViewLiveApp.getInstance().getAppComponent().inject(this);
		ViewCommonsApp.getInstance().getAppComponent().inject(this);

		handler = new Handler();

		initList();

		raceService.get(GlobalVariables.race, new DefaultCallback<Race>() {
			@Override
			public void onSuccess(Race race) {
				// Proceeds only when GlobalVariables.posEvent indexes into the race's events. For
				// example, with 2 events a posEvent of 2 goes to onFailure and the empty
				// placeholder.
				if(race != null && race.getDataRace() != null && race.getDataRace().getEvents() != null && race.getDataRace().getEvents().size() > GlobalVariables.posEvent) {
					List<Event> event_list = race.getDataRace().getEvents();
					getTrophies(event_list.get(GlobalVariables.posEvent).getTrophies());
				}else{
					onFailure(null, 0);
				}
			}

			@Override
			public void onFailure(String error, int error_code) {
				showEmpty(0);
			}
		});

		loadSubscription();
		initBannerView();

		analyticsService.screenLiveTrophies(getActivity());
	}

	/**
	 * Skips setup when the fragment is detached or the layout has no banner. A successful banner
	 * init logs the brand type under the trophies screen name.
	 */
	private void initBannerView() {
		if(getActivity() != null && bannerView != null) {

			bannerView.setOnBannerEventListener(new BannerView.OnBannerEventListener() {
				@Override
				public void onInitFinished(boolean success, CVBrand cvBrand) {
					if(success) {
						analyticsService.eventBrand("trophies", cvBrand.getType_data());
					}
				}

				@Override
				public boolean onBannerClick() {
					return false;
				}
			});

			bannerView.init(getActivity(), assetsService, GlobalVariables.race, "trophies");
		}
	}

	/**
	 * Lays the trophy cards out horizontally. Clicking a ranking row opens that athlete's detail,
	 * and the share click does nothing.
	 */
	private void initList() {
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
		trophies_list.setLayoutManager(mLayoutManager);

		trophyAdapter = new TrophyAdapter(getContext());
		trophyAdapter.setOnAthleteClickedListener(new TrophyAdapter.OnAthleteClickedListener() {
			@Override
			public void onAthleteClicked(TrophyRanking athlete) {
				goToAthleteDetail(athlete.getId());
			}

			@Override
			public void onAthleteShareClicked(TrophyRanking athlete) {
			}
		});
		trophies_list.setAdapter(trophyAdapter);

		// Center the items once the list has been measured
		trophies_list.getViewTreeObserver()
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// The width is 0 before the first measure pass, so the listener stays
						// attached until a real width arrives, then removes itself so the padding
						// is applied once.
						if (trophies_list != null && trophies_list.getWidth() > 0) {
							trophies_list.getViewTreeObserver().removeOnGlobalLayoutListener(this);

							float itemSize = DisplayUtils.dpToPx(trophies_list.getContext(), 266);
							// Side padding that centres one 266dp item. If dpToPx gives 798 px and
							// the list is 1080 px wide, each side gets (1080 - 798) / 2 = 141.
							int padding = (int) ((trophies_list.getWidth() - itemSize) / 2);
							trophies_list.setPadding(padding, 0, padding, 0);
						}
					}
				});
	}

	/**
	 * Replaces the definitions and always restarts from the first one, whatever trophySelected
	 * holds.
	 */
	private void getTrophies(ArrayList<RaceTrophy> trophies) {
		trophyList = trophies;
		selectTrophy(0);
	}

	/**
	 * Takes the first ranking entry whose name equals the name of trophyList[filter]. A missing
	 * list, an out-of-range filter or no match shows the empty placeholder.
	 */
	protected void processTrophies(List<Trophy> trophyModel, int filter) {
		Trophy trophy = null;
		if(trophyList != null && trophyList.size() > filter && trophyModel != null) {
			for (int i = 0; i < trophyModel.size(); i++) {
				if (StringUtils.isEqual(trophyModel.get(i).getName(), trophyList.get(filter).getName())) {
					trophy = trophyModel.get(i);
					break;
				}
			}
		}

		if(trophy == null){
			showEmpty(0);
		}else {
			processTrophy(trophyList.get(filter), trophy);
		}
	}

	/**
	 * Hides the placeholder and the loader, shows the list with the new ranking, scrolls back to
	 * the start and updates the counter. FragmentTrophies_ runs this on the main thread.
	 */
	protected void processTrophy(RaceTrophy estTrophyTime, Trophy trophy) {
		if(placeholder_trophies != null)placeholder_trophies.setVisibility(View.GONE);
		if(trophies_list != null) {
			trophies_list.setVisibility(View.VISIBLE);

			try {
				if(trophy != null && trophy.getRanking() != null) {
					// The adapter receives the expected entry count from estTrophyTime, together
					// with the ranking and its type.
					trophyAdapter.updateData(estTrophyTime.getNumber(), trophy.getRanking(), trophy.getType());
				}

				// The scroll goes through the handler, so it runs on a later pass of the main
				// loop, after updateData has returned.
				handler.post(() -> {
					if(trophies_list != null && trophies_list.getLayoutManager() != null){
						trophies_list.getLayoutManager().scrollToPosition(0);
					}
				});
			}catch (Exception e){}
		}
		if(placeholder_loading != null)placeholder_loading.setVisibility(View.GONE);

		if(trophies_counter != null) {
			try {
				// The counter appears when the ranked count differs from the expected number: 10
				// expected with 7 ranked shows "3/10". With a null ranking the subtraction below
				// throws, and the catch hides the counter.
				if (trophy != null && (trophy.getRanking() == null || estTrophyTime.getNumber() != trophy.getRanking().size())) {
					trophies_counter.setVisibility(View.VISIBLE);
					String val = (estTrophyTime.getNumber() - trophy.getRanking().size()) + "/" + estTrophyTime.getNumber();
					trophies_counter.setText(getString(R.string.unfinished_trophies_val, val));
				} else {
					trophies_counter.setVisibility(View.GONE);
				}
			}catch (Exception e){
				trophies_counter.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Asks appService for an action binding on athlete_detail. With no binding the detail opens at
	 * once. Otherwise the id is held in canGoToDetail and the binding screen is started for a
	 * result.
	 */
	private void goToAthleteDetail(final String athlete_id) {
		appService.havePermission(GlobalVariables.race, getString(R.string.display_language), "athlete_detail", new UnifiedDefaultCallback<CVActionBinding>() {
			@Override
			public void onResult(boolean status, CVActionBinding cvActionBinding, String error, int error_code) {
				if(cvActionBinding == null) {
					goToAthleteDetailAux(athlete_id);
				}else{
					canGoToDetail = athlete_id;
					ActivityActionBinding_.intent(FragmentTrophies.this)
							.actionBinding(cvActionBinding)
							.raceSlug(GlobalVariables.race)
							.token(analyticsService.getToken())
							.actionTarget("athlete_detail")
							.startForResult(REQUEST_CODE_ACTION_BINDING_ATHLETE_DETAIL);
				}
			}
		});
	}

	/**
	 * Only RESULT_OK from the binding screen goes on to the detail of the held athlete.
	 */
	protected void onRequestActionBinding(int resultCode, Intent data) {
		if(resultCode == Activity.RESULT_OK){
			goToAthleteDetailAux(canGoToDetail);
		}
	}

	private void goToAthleteDetailAux(String athlete_id) {
		// Opens nothing unless the fragment is hosted in ActivityMap and that activity reports a
		// network.
		if(getActivity() != null && getActivity() instanceof ActivityMap && ((ActivityMap) getActivity()).checkNetworkAvailable()) {
			ArrayList<Integer> following = new ArrayList<>();
			if (followingAthletes != null) {
				for (DataAthlete da : followingAthletes) {
					try {
						// Ids are sent as integers. A non-numeric or null id is skipped, and the
						// rest of the list is still built.
						following.add(Integer.parseInt(da.getId()));
					}catch (Exception ignored){}
				}
			}
			ActivityAthleteDetail_.intent(this).userId(athlete_id).followingAthletesIds(following).start();
		}
	}

	/**
	 * Loads the subscription for the race, the event and the stored subscription id. A response
	 * without data stores an empty list, and a failure keeps the previous value.
	 */
	private void loadSubscription() {
		subscriptionService.getSubscription(GlobalVariables.race, GlobalVariables.event, myPrefs.subscriptionId().get(), new DefaultCallback<SubscriptionResponse>() {
			@Override
			public void onSuccess(SubscriptionResponse response) {
				if (response != null && response.getData() != null) {
					followingAthletes = response.getData();
				} else {
					followingAthletes = new ArrayList<>();
				}
			}

			@Override
			public void onFailure(String error, int error_code) {}
		});
	}

	/**
	 * Shows the placeholder and hides the list, the loader and the counter. The text repeats
	 * unfinished twice, so 4 gives "4/4"; zero or less hides it.
	 */
	protected void showEmpty(int unfinished) {
		if(placeholder_trophies != null)placeholder_trophies.setVisibility(View.VISIBLE);
		if(trophies_list != null)trophies_list.setVisibility(View.GONE);
		if(placeholder_loading != null)placeholder_loading.setVisibility(View.GONE);
		if(trophies_counter != null)trophies_counter.setVisibility(View.GONE);

		if(placeholder_trophies_text != null) {
			if (unfinished <= 0) {
				placeholder_trophies_text.setVisibility(View.GONE);
			} else {
				placeholder_trophies_text.setVisibility(View.VISIBLE);
				placeholder_trophies_text.setText(unfinished + "/" + unfinished);
			}
		}
	}

	/**
	 * Sets the filter label, then refetches rankings for the race and event and processes them for
	 * pos. An empty trophyList shows "-". A pos past the end relabels through selectTrophy(0),
	 * while the fetch below still runs with that pos, and processTrophies shows it as empty.
	 */
	protected void selectTrophy(int pos) {
		if(trophy_filter != null && trophyList != null) {
			if(trophyList.size() <= pos){
				if(trophyList.size() == 0){
					trophy_filter.setText("-");
				}else {
					selectTrophy(0);
				}
			}else {
				trophy_filter.setText(trophyList.get(pos).getName());
			}
		}

		raceService.getTrophies(GlobalVariables.race, GlobalVariables.event, new DefaultCallback<TrophyResponse>() {
			@Override
			public void onSuccess(TrophyResponse trophyResponse) {
				if(trophyResponse == null || trophyResponse.getData() == null){
					onFailure(null, 0);
					return;
				}

				processTrophies(trophyResponse.getData(), pos);
			}

			@Override
			public void onFailure(String error, int error_code) {
				showEmpty(0);
			}
		});
	}

	/**
	 * Does nothing while the loading placeholder is visible. Otherwise it lists the trophy names
	 * in a bottom sheet with the current one marked; an empty list opens nothing.
	 */
	protected void trophyFilterClicked() {
		if(placeholder_loading != null && placeholder_loading.getVisibility() == View.VISIBLE)
			return;

		BottomList bl = new BottomList();
		final BottomSheetDialog bsd = new BottomSheetDialog(getContext(), R.style.BottomSheetDialog);
		ArrayList<String> trophies = getTrophiesLists();
		if(trophies != null && trophies.size() > 0) {
			bl.showBottomListview(bsd, getContext(), trophies, (opt, position) -> {
				// Picking the current trophy again only closes the sheet, so no refetch happens.
				if(position != trophySelected){
					trophySelected = position;
					selectTrophy(position);
				}
				bsd.cancel();
			}, trophySelected);
		}
	}

	private ArrayList<String> getTrophiesLists() {
		ArrayList<String> trophies = new ArrayList<>();
		if(trophyList != null) {
			for (RaceTrophy rt : trophyList){
				trophies.add(rt.getName());
			}
		}

		return trophies;
	}

	/**
	 * Set through InjectableAppService. goToAthleteDetail calls it, so it must be set before any
	 * athlete is clicked.
	 */
	protected AppService appService;
	@Override
	public void setAppService(AppService appService) {
		this.appService = appService;
	}

	private AppUserService appUserService;
	@Override
	public void setAppUserService(AppUserService appUserService) {
		this.appUserService = appUserService;
	}
}
