/*
 * Shows the athletes a user follows in one ranking event side by side, ordered by their time at a
 * chosen split and filtered by a chosen category. init loads the full ranking and starts on the
 * last split. It then loads the followed dorsals for raceSlug and fetches each athlete in
 * parallel. Once every request has answered, it builds the split tabs and calls populateCategory,
 * which checks categoryPos and hands off to sortDataAndShow to filter, sort and fill the
 * ComparatorAdapter. rankingData, athleteList, splitSelected and categoryPos are shared by all
 * these steps. recyclerview and event must already be set when init runs.
 */
package com.allefen.view_rankings.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_proxy.model.race.CVActionBinding;
import com.allefen.core_sportmaniacs.model.Category;
import com.allefen.core_sportmaniacs.model.athlete.Athlete;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowed;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowedResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteSplit;
import com.allefen.core_sportmaniacs.model.ranking.RankingData;
import com.allefen.core_sportmaniacs.model.ranking.RankingResponse;
import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.core_sportmaniacs.service.ranking.RankingService;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.adapter.BottomList;
import com.allefen.view_commons.ioc.components.InjectableAppService;
import com.allefen.view_commons.ioc.components.InjectableAppUserService;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.view.ActivityActionBinding_;
import com.allefen.view_rankings.R;
import com.allefen.view_rankings.ViewRankingsApp;
import com.allefen.view_rankings.adapter.ComparatorAdapter;
import com.allefen.view_rankings.service.AnalyticsService;
import com.allefen.view_rankings.util.DisplayUtils;
import com.allefen.view_rankings.view.AthleteDetailActivity_;
import com.allefen.view_rankings.view.SearchAndFollowActivity_;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;

public class ComparatorFragment extends Fragment implements InjectableAppUserService, InjectableAppService {

  /**
   * Callbacks to the host; onAttach only stores one when the attaching Context implements this
   * interface.
   */
  public interface OnComparatorFragmentEventListener {
    void onChangeEventClicked();
    void onChangeCategoryPos(int pos);
  }

  /**
   * Request codes passed to startForResult; every result, whatever its code, ends in
   * onActivityResult, which reloads the followed athletes.
   */
  protected static final int REQUEST_CODE_ACTION_BINDING_DETAIL = 2464;
  protected static final int RESULT_ATHLETE_DETAIL = 2371;
  protected static final int REQUEST_CODE_SEARCH = 2570;

  protected TextView textViewEvent;
  protected TextView textViewSelection;
  protected TabLayout splitTabs;
  protected RecyclerView recyclerview;
  protected View list_empty;
  protected ProgressBar progressBar;

  @Inject
  protected RankingService rankingService;
  @Inject
  protected AthleteService athleteService;
  @Inject
  protected AnalyticsService analyticsService;
  private AppService appService;
  private AppUserService appUserService;

  /**
   * Filled from several getAthlete callbacks that may answer on different threads, hence the
   * synchronized wrapper; it holds every loaded followed athlete, unfiltered by category.
   */
  private final List<Athlete> athleteList = Collections.synchronizedList(new LinkedList<Athlete>());
  private List<AthleteFollowed> athleteFolloweds = new LinkedList<>();

  /**
   * Set only by the getFull success callback; until then most steps below fall into their null
   * guards or catch blocks.
   */
  private RankingData rankingData;
  protected String event;
  protected String raceSlug;
  /**
   * Index into the full rankingData category list, not into the filtered list shown in the bottom
   * sheet.
   */
  protected int categoryPos;

  /**
   * Index into rankingData's splits and into each athlete's points list; tab positions run in the
   * opposite order, see populateSplits.
   */
  private int splitSelected = 0;

  /**
   * Remember the athlete that was requested while an action-binding screen is open, so
   * onRequestActionBindingDetail can resume with it.
   */
  private String wannaSeeId;
  private String wannaSeeIdEvent;

  private ComparatorAdapter comparatorAdapter;

  private GestureDetector gestureDetector;
  private OnComparatorFragmentEventListener onComparatorFragmentEventListener;

  protected void init() {
    ViewRankingsApp.getInstance().getAppComponent().inject(this);
    ViewCommonsApp.getInstance().getAppComponent().inject(this);

    recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
    // Loads asynchronously; the rest of init (gestures, analytics, categoryPos reset) runs without
    // waiting for this answer.
    rankingService.getFull(event, getString(R.string.vr_lang), new DefaultCallback<RankingResponse>() {
      @Override
      public void onSuccess(RankingResponse response) {
        if (response == null || !response.isOk()) {
          // Routes a missing or non-ok response to the failure branch below.
          onFailure(null, 0);
        } else {
          rankingData = response.getData();
          if (rankingData != null && rankingData.getSplits() != null && rankingData.getEvent() != null) {
            // Starts on the last split, matching tab 0, which populateSplits fills with the last
            // split.
            splitSelected = rankingData.getSplits().size() - 1;
            setEventName(rankingData.getEvent().getName());
            // Followed athletes are only loaded when splits and event are present; otherwise the
            // list stays unpopulated.
            loadFollowed();
          }
        }
      }

      @Override
      public void onFailure(String message, int code) {
      }
    });

    // Horizontal swipes over the list switch to the previous or next split tab
    gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
      // Minimum horizontal travel, 50 dp converted to pixels, for a fling to count as a tab
      // switch.
      private float delta = DisplayUtils.dpToPx(getContext(), 50);

      @Override
      public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 != null && e2 != null && Math.abs(e1.getX() - e2.getX()) >= delta) {
          // Finger moving right (start x smaller than end x) goes to the previous tab; moving left
          // goes to the next. The fling is consumed even when already at the first or last tab.
          if (e1.getX() < e2.getX()) {
            int pos = splitTabs.getSelectedTabPosition() - 1;
            if (pos >= 0) {
              Objects.requireNonNull(splitTabs.getTabAt(pos)).select();
            }
            return true;
          } else if (e1.getX() > e2.getX()) {
            int pos = splitTabs.getSelectedTabPosition() + 1;
            if (pos < splitTabs.getTabCount()) {
              Objects.requireNonNull(splitTabs.getTabAt(pos)).select();
            }

            return true;
          }
        }
        return super.onFling(e1, e2, velocityX, velocityY);
      }
    });

    recyclerview.setOnTouchListener((v, e) -> {
      if (gestureDetector != null) {
        gestureDetector.onTouchEvent(e);
      }
      // Returning the RecyclerView's own handling keeps normal scrolling working while flings are
      // also detected.
      return recyclerview.onTouchEvent(e);
    });
    analyticsService.screenRankingComparator(getActivity());
    categoryPos = 0;
  }

  protected void setEventName(String eventName) {
    if (textViewEvent != null) {
      textViewEvent.setText(eventName);
    }
  }

  private void loadFollowed() {
    // Both branches end in loadAthletesFollowed, so a failure is treated as following nobody and
    // the screen still gets populated.
    athleteService.getAthletesFollowed(raceSlug, new DefaultCallback<AthleteFollowedResponse>() {
      @Override
      public void onSuccess(AthleteFollowedResponse response) {
        if (response != null && response.isOk()) {
          athleteFolloweds = response.getData();
        } else {
          athleteFolloweds = new LinkedList<>();
        }
        loadAthletesFollowed();
      }

      @Override
      public void onFailure(String message, int code) {
        onSuccess(null);
      }
    });
  }

  private void loadAthletesFollowed() {
    // Stops if the fragment is no longer attached, since getString below needs a Context.
    if (!isAdded()) return;
    if (athleteFolloweds.size() == 0) {
      populateSplits();
      populateCategory();
    } else {
      athleteList.clear();
      // Counts pending requests; the list is populated once all of them have answered
      AtomicInteger index = new AtomicInteger(athleteFolloweds.size());
      for (AthleteFollowed athleteFollowed : athleteFolloweds) {
        athleteService.getAthlete(athleteFollowed.getDorsal(), event, getString(R.string.vr_lang),
            new DefaultCallback<AthleteResponse>() {
              @Override
              public void onSuccess(AthleteResponse response) {
                if (response != null && response.isOk()) {
                  synchronized (athleteList) {
                    // Failed or non-ok athletes are skipped, so athleteList may end up shorter
                    // than athleteFolloweds.
                    athleteList.add(response.getData());
                  }
                }
                done();
              }

              @Override
              public void onFailure(String message, int code) {
                done();
              }

              private void done() {
                if (index.decrementAndGet() <= 0) {
                  populateSplits();
                  populateCategory();
                }
              }
            });
      }
    }
  }

  protected void populateSplits() {
    if (!isDetached() && !isRemoving() && splitTabs != null) {
      splitTabs.removeAllTabs();

      if (rankingData != null && rankingData.getSplits() != null) {
        // Tabs are added from the last split down to the first. With 3 splits, tab 0 is split 2
        // and tab 2 is split 0.
        for (int index = rankingData.getSplits().size() - 1; index >= 0; index--) {
          TabLayout.Tab tab = splitTabs.newTab();
          tab.setText(rankingData.getSplits().get(index).getName());
          splitTabs.addTab(tab);
        }
      }

      // Added after the tabs, so the automatic selection of the first tab does not fire it;
      // splitSelected keeps the value set by init.
      splitTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
          // Converts tab position back to split index. With 3 splits, selecting tab 0 gives 3 - 1
          // - 0 = 2.
          splitSelected = rankingData.getSplits().size() - 1 - tab.getPosition();
          populateCategory();
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
      });
    }
  }

  protected void showError() {
    if (!isRemoving() && !isDetached() && getContext() != null) {
      Toast.makeText(getContext(), R.string.vr_error_loading, Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    if (context instanceof OnComparatorFragmentEventListener) {
      onComparatorFragmentEventListener = (OnComparatorFragmentEventListener) context;
    }
  }

  protected void addAthleteClicked() {
    SearchAndFollowActivity_.intent(this).raceSlug(raceSlug).startForResult(REQUEST_CODE_SEARCH);
    getActivity().overridePendingTransition(R.anim.vr_appear_from_bottom, R.anim.vr_disappear_to_top);
  }

  protected void textViewEventClicked() {
    if (onComparatorFragmentEventListener != null) {
      onComparatorFragmentEventListener.onChangeEventClicked();
    }
  }

  /**
   * Offers only categories that isCategoryAvailable accepts and preselects the current one by its
   * position within that shorter list.
   */
  protected void textViewSelectionClicked() {
    BottomList bottomList = new BottomList();
    BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(getContext(), R.style.BottomSheetDialog);

    ArrayList<String> categoryList = getCategoryLists();
    int i = getRelativeCategoryPos(categoryList);

    if (categoryList != null && categoryList.size() > 0) {
      bottomList.showBottomListview(mBottomSheetDialog, getContext(), categoryList, (categoryUpdated, pos) -> {
        // Bottom-sheet positions refer to the filtered list, so the chosen name is mapped back to
        // its index in the full category list.
        int realPosition = getRealPosition(categoryList, pos);
        if (realPosition != categoryPos) {
          categoryPos = realPosition;
          setProgressBarVisibility(true);
          populateCategory();
          if (onComparatorFragmentEventListener != null) {
            onComparatorFragmentEventListener.onChangeCategoryPos(realPosition);
          }
        }
        // The sheet closes even when the same category is picked again; a repeated pick triggers
        // no reload.
        mBottomSheetDialog.cancel();
      }, i);
    }
  }

  /**
   * Returns the first full-list index whose value equals the picked name. If nothing matches or
   * rankingData is missing, it falls back to the current categoryPos. For example, with categories
   * [All, Men, Women, Senior] where only Senior is hidden, bottom-sheet position 2 (Women) maps to
   * index 2.
   */
  private int getRealPosition(ArrayList<String> categoryList, int pos) {
    String categoryName = categoryList.get(pos);
    try {
      for (int i = 0; i < rankingData.getCategories().size(); i++) {
        if (categoryName.equals(rankingData.getCategories().get(i).getValue())) {
          return i;
        }
      }
    } catch (Exception e) {
    }
    return categoryPos;
  }

  /**
   * Falls back to category 0 when the current one has no followed athlete, then shows its name and
   * reloads the list.
   */
  protected void populateCategory() {
    if (isDetached() || isRemoving()) {
      return;
    }

    String categoryValue = "";
    try {
      Category category = rankingData.getCategories().get(categoryPos);
      if (!isCategoryAvailable(category)) {
        // Reset goes to index 0 without re-checking it.
        categoryPos = 0;
        if (onComparatorFragmentEventListener != null) {
          onComparatorFragmentEventListener.onChangeCategoryPos(0);
        }
      }

      Category categoryAux = rankingData.getCategories().get(categoryPos);
      categoryValue = categoryAux.getValue();
    } catch (Exception e) {
    }

    if (textViewSelection != null) {
      textViewSelection.setText(categoryValue);
    }

    setProgressBarVisibility(true);
    sortDataAndShow();
  }

  /**
   * Split times of "-" sort after all others, and two dashes count as equal. Other times are
   * compared as strings, so "01:02:03" comes before "01:10:00" only because both use the same
   * fixed-width format.
   */
  private int compareSplits(AthleteSplit split1, AthleteSplit split2) {
    boolean isDash1 = split1.getSplitTime() != null && split1.getSplitTime().equals("-");
    boolean isDash2 = split2.getSplitTime() != null && split2.getSplitTime().equals("-");
    if (isDash1 && isDash2) {
      return 0;
    } else if (isDash1) {
      return 1;
    } else if (isDash2) {
      return -1;
    } else {
      return split1.getSplitTime().compareTo(split2.getSplitTime());
    }
  }

  protected void sortDataAndShow() {
    // Also covers categoryPos past the end of the categories, which would otherwise throw in
    // get().
    if (rankingData == null || rankingData.getCategories() == null || rankingData.getCategories().size() <= categoryPos) {
      showError();
      return;
    }

    athleteService.filterAthletesByCategory(
        rankingData.getCategories().get(categoryPos),
        athleteList,
        rankingData.getRankings(),
        new DefaultCallback<List<Athlete>>() {
          @Override
          public void onSuccess(List<Athlete> athleteList) {
            // Orders by each athlete's point at the selected split. A missing point, a short
            // points list or a null time throws inside the comparator and is treated as equal.
            Collections.sort(athleteList, (athlete1, athlete2) -> {
              try {
                return compareSplits(
                    athlete1.getPoints().get(splitSelected),
                    athlete2.getPoints().get(splitSelected));
              } catch (Exception ex) {
                return 0;
              }
            });

            showDataSorted(athleteList);
          }

          @Override
          public void onFailure(String message, int code) {
            showError();
          }
        });
  }

  protected void showDataSorted(List<Athlete> athleteList) {
    if (isDetached() || isRemoving()) {
      return;
    }

    if (list_empty != null) {
      list_empty.setVisibility((athleteList == null || athleteList.size() == 0) ? View.VISIBLE : View.GONE);
    }

    if (recyclerview != null) {
      // The adapter is created once and reused; later calls only swap its data and split index.
      if (comparatorAdapter == null) {
        comparatorAdapter = new ComparatorAdapter(getContext(), athleteList, splitSelected);
        comparatorAdapter.setOnComparatorItemActionListener(new ComparatorAdapter.OnComparatorItemActionListener() {
          @Override
          public void onComparatorItemClick(Athlete athlete) {
            goToAthleteDetail(athlete.getDorsal(), event);
          }

          @Override
          public void onRemoveItemClick(Athlete athlete, int position) {
            removeAthlete(athlete, position);
          }

          // Forwards item touches to the same detector, so flings that start on a row also switch
          // tabs.
          @Override
          public boolean onTouch(View view, MotionEvent event) {
            return gestureDetector.onTouchEvent(event);
          }
        });
        recyclerview.setAdapter(comparatorAdapter);
      } else {
        comparatorAdapter.setAthletes(athleteList, splitSelected);
      }
    }

    setProgressBarVisibility(false);
  }

  private void removeAthlete(Athlete athlete, int position) {
    setProgressBarVisibility(true);
    // The local list is only changed after the unfollow call succeeds; on failure the row stays
    // and the progress bar is hidden.
    athleteService.setAthleteUnfollowed(raceSlug, new AthleteFollowed(athlete.getDorsal()), new DefaultCallback<Boolean>() {
      @Override
      public void onSuccess(Boolean ok) {
        removeAthleteAux(position);
      }

      @Override
      public void onFailure(String message, int code) {
        showError();
        setProgressBarVisibility(false);
      }
    });
  }

  protected void removeAthleteAux(int position) {
    // Removes the row from the adapter's list, then drops the same Athlete object from athleteList
    // so later category checks no longer count it. The adapter exists here because this path
    // starts from one of its rows.
    athleteList.remove(comparatorAdapter.getAthletes().remove(position));
    comparatorAdapter.notifyItemRemoved(position);
    setProgressBarVisibility(false);
    if (comparatorAdapter.getItemCount() == 0 && list_empty != null) {
      list_empty.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Checks whether opening athlete details is gated by an action binding for this race. No binding
   * opens details directly. A binding shows its screen first, and the target is kept for
   * onRequestActionBindingDetail.
   */
  private void goToAthleteDetail(String id, String id_event) {
    appService.havePermission(raceSlug, getString(R.string.display_language),
        "athlete_detail", new UnifiedDefaultCallback<CVActionBinding>() {

          @Override
          public void onResult(boolean success, CVActionBinding cvActionBinding, String message, int code) {
            if (cvActionBinding == null) {
              goToAthleteDetailAux(id, id_event);
            } else {
              wannaSeeId = id;
              wannaSeeIdEvent = id_event;

              ActivityActionBinding_.intent(ComparatorFragment.this)
                  .actionBinding(cvActionBinding)
                  .raceSlug(raceSlug)
                  .token(analyticsService.getToken())
                  .actionTarget("athlete_detail")
                  .startForResult(REQUEST_CODE_ACTION_BINDING_DETAIL);
            }
          }

        });
  }

  /**
   * Only RESULT_OK resumes the stored navigation; any other result leaves the user on this screen.
   */
  protected void onRequestActionBindingDetail(int resultCode, Intent data) {
    if (resultCode == Activity.RESULT_OK) {
      goToAthleteDetailAux(wannaSeeId, wannaSeeIdEvent);
    }
  }

  private void goToAthleteDetailAux(String id, String id_event) {
    AthleteDetailActivity_
        .intent(this)
        .dorsal(id)
        .event(id_event)
        .race(raceSlug)
        .startForResult(RESULT_ATHLETE_DETAIL);
  }

  private ArrayList<String> getCategoryLists() {
    ArrayList<String> categoryList = new ArrayList<>();
    if (rankingData != null && rankingData.getCategories() != null) {
      for (Category category : rankingData.getCategories()) {
        if (isCategoryAvailable(category)) {
          categoryList.add(category.getValue());
        }
      }
    }
    return categoryList;
  }

  private int getRelativeCategoryPos(List<String> categoryList) {
    try {
      String myCategory = rankingData.getCategories().get(categoryPos).getValue();
      for (int i = 0; i < categoryList.size(); i++) {
        if (myCategory.equals(categoryList.get(i))) {
          return i;
        }
      }
    } catch (Exception e) {
    }
    return 0;
  }

  /**
   * Categories with an empty key or a key starting with "gender_" are always offered. Any other
   * category is offered only if at least one loaded followed athlete has a category id equal to
   * its key.
   */
  private boolean isCategoryAvailable(Category category) {
    if ("".equals(category.getKey())) {
      return true;
    } else if (category.getKey().startsWith("gender_")) {
      return true;
    } else if (athleteList != null) {
      for (Athlete athlete : athleteList) {
        if (category.getKey().equals(athlete.getCategory().getId())) {
          return true;
        }
      }
    }
    return false;
  }

  protected void setProgressBarVisibility(boolean visible) {
    // Skips the update while the fragment is detached or being removed.
    if (isDetached() || isRemoving()) {
      return;
    }

    if (progressBar != null) {
      progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Reloads the followed athletes and rebuilds tabs and list after any returning screen, e.g.
    // once new athletes were followed from the search screen.
    loadFollowed();
  }

  @Override
  public void setAppService(AppService appService) {
    this.appService = appService;
  }

  @Override
  public void setAppUserService(AppUserService appUserService) {
    this.appUserService = appUserService;
  }
}
