/*
 * Subclass of PageFormFragment that fills in its arguments, inflates its layout and binds its view
 * before the page logic runs. In onCreate it registers itself as a view-change listener and copies
 * "fields" and "subgroups" from the arguments Bundle. onCreateView keeps the content view so
 * internalFindViewById can search it. onViewCreated then fires onViewChanged, which binds
 * linearLayout and calls init(). The nested builder puts the same two values into the Bundle
 * before creating the fragment.
 */
package com.allefen.view_commons.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.allefen.core_sportmaniacs.model.inscription.Field;
import com.allefen.core_sportmaniacs.model.inscription.SubGroup;
import com.allefen.view_commons.R;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PageFormFragment_
    extends PageFormFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    public final static String FIELDS_ARG = "fields";
    public final static String SUBGROUPS_ARG = "subgroups";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this instance's notifier before init_ makes the registration in init_ land on
        // onViewChangedNotifier_, and the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Yields null before onCreateView has run and after onDestroyView, so lookups outside the
        // view's lifetime return null instead of searching a stale hierarchy.
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return ((T) view.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The vc_fragment_page_form layout is inflated only when the superclass supplies no view,
        // and it is not attached to container here.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.vc_fragment_page_form, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping both references releases the old view hierarchy, and onViewChanged binds
        // linearLayout again when a new view is created.
        contentView_ = null;
        linearLayout = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reaches onViewChanged on each registered listener, so init() always runs after
        // linearLayout has been looked up in the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PageFormFragment_.FragmentBuilder_ builder() {
        return new PageFormFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        linearLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.linearLayout));
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // When the Bundle or a key is missing, fields or subgroups keep whatever value they
        // already had.
        if (args_!= null) {
            if (args_.containsKey(FIELDS_ARG)) {
                fields = ((LinkedList<Field> ) args_.getSerializable(FIELDS_ARG));
            }
            if (args_.containsKey(SUBGROUPS_ARG)) {
                subgroups = ((LinkedHashMap<String, SubGroup> ) args_.getSerializable(SUBGROUPS_ARG));
            }
        }
    }

    @Override
    protected void preNotifyConditions() {
        // Posts the superclass call to the UI thread with no delay, so it runs there whichever
        // thread calls this method.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PageFormFragment_.super.preNotifyConditions();
            }

        }
        , 0L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<PageFormFragment_.FragmentBuilder_, PageFormFragment>
    {


        @Override
        public PageFormFragment build() {
            // Arguments gathered by fields() and subgroups() are attached here, which is where
            // injectFragmentArguments_ later reads them.
            PageFormFragment_ fragment_ = new PageFormFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Each setter returns the builder for chaining, as in
         * builder().fields(list).subgroups(map).build().
         */
        public PageFormFragment_.FragmentBuilder_ fields(LinkedList<Field> fields) {
            args.putSerializable(FIELDS_ARG, fields);
            return this;
        }

        public PageFormFragment_.FragmentBuilder_ subgroups(LinkedHashMap<String, SubGroup> subgroups) {
            args.putSerializable(SUBGROUPS_ARG, subgroups);
            return this;
        }

    }

}
