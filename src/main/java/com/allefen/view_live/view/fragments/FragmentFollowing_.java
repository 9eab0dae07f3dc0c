/*
 * Extends FragmentFollowing with generated wiring. onCreate registers the fragment on its own view
 * notifier, and onCreateView inflates the following layout when the parent returns no view.
 * onViewCreated triggers onViewChanged, which binds the list and empty views and calls init.
 * Activity results with request code 51 go to onRequestActionBindingDetail, showNotFollowing is
 * moved to the UI thread, and the builder creates instances with arguments.
 */
package com.allefen.view_live.view.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.allefen.view_live.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class FragmentFollowing_
    extends FragmentFollowing
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes init_ register this fragment with its own notifier; the previous notifier
        // returns after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Returns null whenever no content view is held, so lookups never throw.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Only a null view from the parent falls back to the generated layout.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.vl_fragment_following, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // All three view references are cleared, so nothing holds the destroyed view tree.
        contentView_ = null;
        resultsList = null;
        listEmpty = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentFollowing_.FragmentBuilder_ builder() {
        return new FragmentFollowing_.FragmentBuilder_();
    }

    @Override
    public<T >T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.resultsList = ((RecyclerView) hasViews.internalFindViewById(R.id.resultsList));
        this.listEmpty = ((LinearLayout) hasViews.internalFindViewById(R.id.listEmpty));
        // init runs only after both views are bound, and again each time the view is recreated.
        init();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first. Request code 51 then forwards the result code and data to
        // onRequestActionBindingDetail, so a reply with RESULT_OK arrives there unchanged. Any
        // other code is ignored here.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 51:
                FragmentFollowing_.this.onRequestActionBindingDetail(resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    protected void showNotFollowing() {
        // The parent's showNotFollowing is posted to the UI thread with no delay, so it may be
        // called from a background callback.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                FragmentFollowing_.super.showNotFollowing();
            }

        }
        , 0L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentFollowing_.FragmentBuilder_, FragmentFollowing>
    {

        @Override
        public FragmentFollowing build() {
            FragmentFollowing_ fragment_ = new FragmentFollowing_();
            // The arguments are set before the fragment is returned, so they are present before it
            // is attached.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
