/*
 * Subclass of FragmentTrophies that inflates vl_fragment_trophies, binds its views and the filter
 * click, and then calls init(). onCreate registers the fragment on its own OnViewChangedNotifier,
 * and onViewCreated fires it, so onViewChanged binds every view field before init() uses them.
 * processTrophy, showEmpty and selectTrophy are routed through UiThreadExecutor, so their bodies
 * run on the main thread whatever thread the service callbacks use. onDestroyView nulls the views
 * that those methods check.
 */
package com.allefen.view_live.view.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_copernico.model.RaceTrophy;
import com.allefen.core_copernico.model.Trophy;
import com.allefen.view_commons.view.widget.banners.BannerView;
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
public final class FragmentTrophies_
    extends FragmentTrophies
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?> ,Object> beans_ = new HashMap<Class<?> ,Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_, so the registration goes to this
        // fragment's notifier; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so any lookup outside that
        // window binds nothing.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass is used as is; otherwise the fixed layout is inflated
        // without being attached to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.vl_fragment_trophies, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the views lets late service callbacks see null and skip their UI work, instead
        // of touching a destroyed view hierarchy.
        contentView_ = null;
        trophy_filter = null;
        placeholder_trophies_text = null;
        trophies_counter = null;
        placeholder_trophies = null;
        placeholder_loading = null;
        trophies_list = null;
        bannerView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentTrophies_.FragmentBuilder_ builder() {
        return new FragmentTrophies_.FragmentBuilder_();
    }

    // Beans are kept per class in beans_, and getBean returns null for a class that was never put.
    public<T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    // The casts assume the layout ids have these types, and a missing id leaves its field null.
    // init() runs last because it needs trophies_list and the other views already bound.
    public void onViewChanged(HasViews hasViews) {
        trophy_filter = ((TextView) hasViews.internalFindViewById(R.id.trophy_filter));
        placeholder_trophies_text = ((TextView) hasViews.internalFindViewById(R.id.placeholder_trophies_text));
        trophies_counter = ((TextView) hasViews.internalFindViewById(R.id.trophies_counter));
        placeholder_trophies = hasViews.internalFindViewById(R.id.placeholder_trophies);
        placeholder_loading = hasViews.internalFindViewById(R.id.placeholder_loading);
        trophies_list = ((RecyclerView) hasViews.internalFindViewById(R.id.trophies_list));
        bannerView = ((BannerView) hasViews.internalFindViewById(R.id.bannerView));
        {
            View view = hasViews.internalFindViewById(R.id.trophy_filter);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FragmentTrophies_.this.trophyFilterClicked();
                    }

                }
                );
            }
        }
        init();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 596 is REQUEST_CODE_ACTION_BINDING_ATHLETE_DETAIL from the base class.
            case 596:
                onRequestActionBinding(resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    protected void processTrophy(final RaceTrophy estTrophyTime, final Trophy trophy) {
        // Queued with an empty id and zero delay, so the base body runs on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FragmentTrophies_.super.processTrophy(estTrophyTime, trophy);
            }

        }, 0L);
    }

    @Override
    protected void showEmpty(final int unfinished) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FragmentTrophies_.super.showEmpty(unfinished);
            }

        }, 0L);
    }

    @Override
    protected void selectTrophy(final int pos) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FragmentTrophies_.super.selectTrophy(pos);
            }

        }, 0L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentTrophies_.FragmentBuilder_, FragmentTrophies>
    {


        @Override
        public FragmentTrophies build() {
            FragmentTrophies_ fragment_ = new FragmentTrophies_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
