/*
 * Shows a race's information as a stack of card widgets. Once the race service is injected,
 * initRace asks it for the race info in the display language. On success processData builds one
 * widget per item through RaceInfoFactory and inserts it into cardContainer; on failure a toast is
 * shown. itemsLoaded and the optional onDoneListener let the host learn when loading has ended and
 * how much came back. Taps on expandable widgets reach one shared listener, which opens a detail,
 * photo or map activity depending on the widget and content type.
 */
package com.allefen.view_selector.view.fragment;

import android.app.ActivityOptions;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.model.RaceInfo;
import com.allefen.core_commons.base.model.RaceInfoItem;
import com.allefen.core_sportmaniacs.service.race.RaceService;
import com.allefen.view_commons.utils.ActivityExtraUtil;
import com.allefen.view_commons.view.widget.raceinformation.RaceInfoExpandable;
import com.allefen.view_commons.view.widget.raceinformation.RaceInfoFactory;
import com.allefen.view_commons.view.widget.raceinformation.RaceInfoGallery;
import com.allefen.view_commons.view.widget.raceinformation.RaceInfoMap;
import com.allefen.view_commons.view.widget.raceinformation.RaceInfoView;
import com.allefen.view_selector.R;
import com.allefen.view_selector.ViewSelectorApp;
import com.allefen.view_selector.ioc.components.InjectableSportmaniacsRaceService;
import com.allefen.view_selector.view.ActivityRaceInfoDetail_;
import com.allefen.view_selector.view.ActivityRaceInfoMap_;
import com.allefen.view_selector.view.ActivityRaceInfoPhoto_;

import java.util.ArrayList;

public class FragmentRaceInformation extends Fragment implements InjectableSportmaniacsRaceService {

    /**
     * Set through setSportmaniacsRaceService during init(); loadInfo dereferences it, so initRace
     * must not run before injection.
     */
    protected RaceService smRaceService;

    protected LinearLayout cardContainer;

    protected TextView no_info;

    protected View raceinformation_spacer;

    private Runnable onDoneListener = null;
    /**
     * Counts the items in the last response, not the widgets added: an item for which the factory
     * returns null still counts, and an empty or missing response resets it to 0.
     */
    private int itemsLoaded = 0;


    /**
     * Injection fills smRaceService through setSportmaniacsRaceService.
     */
    protected void init() {
        //Init DI
        ViewSelectorApp.getInstance().getAppComponent().inject(this);
    }

    public void initRace(final String appId, final String raceId) {
        loadInfo(raceId);
    }

    private void loadInfo(final String raceId) {
        // Skips the request when the fragment has no context, since getString below needs one.
        if(!isDetached() && getContext()!=null) {
            //noinspection ConstantConditions
            String language = getString(R.string.display_language);
            smRaceService.getEventInfo(raceId, language, new DefaultCallback<RaceInfo>() {
                @Override
                public void onSuccess(RaceInfo response) {
                    processData(response);
                }

                @Override
                public void onFailure(String error, int errorCode) {
                    showError();
                }
            });
        }
    }

    protected void showError() {
        try {
            // Wrapped because getActivity() may be null once the fragment is gone, and a toast
            // failure must not escape the service callback.
            Toast.makeText(getActivity(), R.string.error_occurred, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void processData(RaceInfo response) {
        //Skip when the fragment is no longer attached to an activity
        if (getActivity() == null || isDetached()) {
            return;
        }

        //Process response and create the elements
        if (response != null && response.getData() != null && response.getData().size() > 0) {
            if (no_info != null) {
                no_info.setVisibility(View.GONE);
            }
            itemsLoaded = response.getData().size();
            // Any exception while building widgets quietly stops the loop and leaves the earlier
            // cards in place; onDoneListener still runs afterwards.
            try {
                RaceInfoView raceInfoView;
                FragmentManager fragmentManager = getChildFragmentManager();
                for (RaceInfoItem raceInfoItem : response.getData()) {
                    raceInfoView = RaceInfoFactory.getWidget(getContext(), raceInfoItem, onRaceInfoExpandableListener, fragmentManager);
                    if (raceInfoView != null) {
                        addViewOnCardContainer(raceInfoView);
                    }
                }
            } catch (Exception ignored) {
            }
        }
        else {
            if (cardContainer != null) {
                cardContainer.setVisibility(View.GONE);
            }
            itemsLoaded = 0;
        }
        // Runs on both the filled and the empty path, but not when the early return above fires.
        if(onDoneListener != null) {
            onDoneListener.run();
        }
    }

    private void addViewOnCardContainer(ViewGroup viewToCard) {
        // Inserts just before the current last child so that child stays at the bottom: with 3
        // children the card goes to index 2. With no children the index is -1, which ViewGroup
        // treats as append.
        cardContainer.addView(viewToCard, cardContainer.getChildCount() - 1);
    }

    @Override
    public void setSportmaniacsRaceService(RaceService smRaceService) {
        this.smRaceService = smRaceService;
    }

    public void setOnDoneListener(Runnable onDoneListener) {
        this.onDoneListener = onDoneListener;
    }

    public int getItemsLoaded() {
        return itemsLoaded;
    }

    public void setSpacerHeight(int height) {
        if(raceinformation_spacer != null) {
            // Assumes the spacer sits in a LinearLayout; the cast fails otherwise.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) raceinformation_spacer.getLayoutParams();
            params.height = height;
            raceinformation_spacer.setLayoutParams(params);
        }
    }

    public void setHeight(int height) {
        if (getView() != null) {
            // getView() is null before onCreateView and after the view is destroyed, so the call
            // is skipped then.
            getView().setMinimumHeight(height);
        }
    }

    @Override
    public void onDestroyView() {
        try {
            // Lets each RaceInfoView release its own resources before the view hierarchy goes. A
            // missing cardContainer throws here and is only logged, so super.onDestroyView still
            // runs.
            for (int i = 0; i < cardContainer.getChildCount(); i++) {
                if(cardContainer.getChildAt(i) instanceof RaceInfoView) {
                    ((RaceInfoView) cardContainer.getChildAt(i)).destroyView();
                }
            }
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    /*
    CALLBACKS
     */

    private RaceInfoExpandable.OnRaceInfoExpandableListener onRaceInfoExpandableListener = (view, title, content) -> {
        // String content opens a text activity: the photo one for a gallery widget and the detail
        // one for any other widget.
        if (content instanceof String) {
            if (view instanceof RaceInfoGallery) {
                ActivityRaceInfoPhoto_.intent(getActivity()).title(title).content((String) content).start();
            } else {
                ActivityRaceInfoDetail_.intent(getActivity()).title(title).content((String) content).start();
            }
        }
        // The map points travel through ActivityExtraUtil.Writer under the activity's class name,
        // and the map activity receives only that id. The map view is the shared element for the
        // "map" scene transition.
        if (view instanceof RaceInfoMap && content instanceof ArrayList) {
            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(getActivity(), ((RaceInfoMap) view).getMapView(), "map");
            String intentId = ActivityRaceInfoMap_.class.toString();
            ActivityExtraUtil.Writer writer = new ActivityExtraUtil.Writer(getContext(), intentId)
                    .putExtra("title", title)
                    .putExtra("content", (ArrayList) content);
            writer.write();
            ActivityRaceInfoMap_.intent(getActivity()).fileExtras(intentId).withOptions(options.toBundle()).start();
        }
    };
}
