/*
 * Subclass of ActivitySwitchEvent that binds its views and click handlers and injects the raceId
 * extra through the AndroidAnnotations API. onCreate reads raceId before the parent's onCreate,
 * then sets the switch-event layout. The view-changed callback fills switchTitle, eventsList and
 * changeRace, wires the close and change-race clicks, and only then calls init, which uses
 * eventsList and raceId. IntentBuilder_ sets raceId under the same key that injectExtras_ reads,
 * and launches for result from an Activity or a support Fragment.
 */
package com.allefen.view_live.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.view_live.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class ActivitySwitchEvent_
    extends ActivitySwitchEvent
    implements BeanHolder, HasViews, OnViewChangedListener
{

    // Key shared by the builder's raceId setter and injectExtras_.
    public static final String RACE_ID_EXTRA = "raceId";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The registration in init_ goes to this instance's notifier, which is current only for
        // this window.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // raceId is read here, ahead of init, which later passes it to RaceService.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout change triggers onViewChanged and therefore init; init runs from no other
        // path in this code.
        setContentView(R.layout.vl_activity_switch_event);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Another setContentView would bind again and call init a second time, which loads the
        // race again.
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

    public static ActivitySwitchEvent_.IntentBuilder_ intent(Context context) {
        return new ActivitySwitchEvent_.IntentBuilder_(context);
    }

    public static ActivitySwitchEvent_.IntentBuilder_ intent(Fragment supportFragment) {
        return new ActivitySwitchEvent_.IntentBuilder_(supportFragment);
    }

    @Override
    public<T >T getBean(Class<T> clazz) {
        // Returns null when nothing was put for that class.
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These fields must be set before init, which calls setText on switchTitle and
        // setLayoutManager on eventsList.
        this.switchTitle = ((TextView) hasViews.internalFindViewById(R.id.switch_title));
        this.eventsList = ((RecyclerView) hasViews.internalFindViewById(R.id.events_list));
        // changeRace is kept as a field and is also wired for clicks below.
        this.changeRace = ((Button) hasViews.internalFindViewById(R.id.change_race));
        {
            View view = hasViews.internalFindViewById(R.id.close);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ActivitySwitchEvent_.this.closeClicked();
                    }

                }
                );
            }
        }
        {
            // Click wiring is skipped when the view is absent.
            View view = hasViews.internalFindViewById(R.id.change_race);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ActivitySwitchEvent_.this.changeRaceClicked();
                    }

                }
                );
            }
        }
        // Last step, so init sees every bound widget.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // An absent key leaves raceId as it was.
            if (extras_.containsKey(RACE_ID_EXTRA)) {
                this.raceId = extras_.getString(RACE_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Updates raceId only; the race is not fetched again.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ActivitySwitchEvent_.IntentBuilder_>
    {

        /**
         * Set only by the Fragment constructor.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivitySwitchEvent_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ActivitySwitchEvent_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Without a fragment, an Activity context launches for result with stored options; any
            // other context starts plainly and returns no result.
            if (fragmentSupport_ == null) {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            } else {
                // The result is delivered to the fragment, without lastOptions.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            }
            return new PostActivityStarter(context);
        }

        /**
         * Chainable setter that writes raceId under RACE_ID_EXTRA.
         */
        public ActivitySwitchEvent_.IntentBuilder_ raceId(String raceId) {
            return super.extra(RACE_ID_EXTRA, raceId);
        }
    }
}
