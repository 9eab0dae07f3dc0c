/*
 * AndroidAnnotations subclass that wires FragmentBatteryOneAction to its layout and views. During
 * onCreate it installs its own notifier and registers itself as a listener. onCreateView inflates
 * the battery one-action layout when the parent returns no view, and onViewCreated then fires the
 * notifier. That runs onViewChanged, which binds the checkbox, hooks up the continue button and
 * calls init. Activity results with request code 17 go to onRequestCodeBattery, and the nested
 * builder creates instances that carry arguments.
 */
package com.allefen.view_virtual.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.allefen.view_virtual.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentBatteryOneAction_
    extends FragmentBatteryOneAction
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this fragment's notifier around init_ makes registerOnViewChangedListener
        // attach to it. The previous notifier is restored afterwards, so other components keep
        // their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // This returns null before onCreateView and after onDestroyView, so onViewChanged must
        // cope with views that are missing.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.vv_fragment_battery_one_action, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these references after the view is destroyed keeps internalFindViewById and the
        // checkbox field from pointing at an old view hierarchy.
        contentView_ = null;
        checkboxDontRemember = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBatteryOneAction_.FragmentBuilder_ builder() {
        return new FragmentBatteryOneAction_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        checkboxDontRemember = ((CheckBox) hasViews.internalFindViewById(R.id.checkboxDontRemember));
        View view_buttonContinue = hasViews.internalFindViewById(R.id.buttonContinue);
        // The button may be absent from the layout, and then no click handler is set.
        if (view_buttonContinue!= null) {
            view_buttonContinue.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentBatteryOneAction_.this.buttonContinueClicked();
                }

            }
            );
        }
        // init runs only after the views are bound, once for each onViewCreated call.
        init();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only request code 17 is routed here; any other code reaches just the superclass.
            case 17:
                FragmentBatteryOneAction_.this.onRequestCodeBattery(resultCode, data);
                break;
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBatteryOneAction_.FragmentBuilder_, FragmentBatteryOneAction>
    {


        @Override
        public FragmentBatteryOneAction build() {
            // build returns the generated subclass, so fragments created through the builder get
            // the view binding above.
            FragmentBatteryOneAction_ fragment_ = new FragmentBatteryOneAction_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
