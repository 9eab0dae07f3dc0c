/*
 * Pages a form across fragments: each addPage call builds a PageFormFragment from fields and
 * subgroups and appends it. Every page shares one listener, created in the constructor, which
 * passes each field change to all pages and reports field initialisation through an optional
 * Runnable. Only the visible page is resumed.
 */
package com.allefen.view_commons.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.inscription.Field;
import com.allefen.core_sportmaniacs.model.inscription.SubGroup;
import com.allefen.view_commons.view.fragment.PageFormFragment;
import com.allefen.view_commons.view.fragment.PageFormFragment_;
import com.allefen.view_commons.view.widget.inscription.AbstractField;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

public class FormPageAdapter extends FragmentPagerAdapter {
    private LinkedList<PageFormFragment> pageFormFragments = new LinkedList<>();
    private AbstractField.OnFieldChangeListener onValueChangeListener = null;
    private Runnable onInitFields = null;

    public FormPageAdapter(@NonNull FragmentManager fm) {
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        initListeners();
    }

    public void setOnInitFields(Runnable onInitFields) {
        this.onInitFields = onInitFields;
    }

    private void initListeners(){
        onValueChangeListener = new AbstractField.OnFieldChangeListener() {
            @Override
            public void onFieldValueChanged(AbstractField field) {
                // The page that owns the changed field is notified as well.
                for (PageFormFragment pageFormFragment : pageFormFragments) {
                    pageFormFragment.notifyFieldChanged(field);
                }
            }

            @Override
            public void onFieldInit(AbstractField field) {
                // Read at call time, so setOnInitFields may come before or after pages are added;
                // when it is null, the call is skipped.
                if(onInitFields!=null){
                    onInitFields.run();
                }
            }

            @Override
            public void onWSRequestData(String fieldName, DefaultCallback<String> callback) {

            }
        };
    }

    @Override
    public PageFormFragment getItem(int position) {
        // Returns the instance already stored at that position instead of creating a new one;
        // positions follow the order of addPage calls.
        return pageFormFragments.get(position);
    }

    @Override
    public int getCount() {
        return pageFormFragments.size();
    }

    public void addPage(List<Field> fields, LinkedHashMap<String, SubGroup> subgroups) {
        PageFormFragment pageFormFragment = PageFormFragment_.builder()
                .fields(new LinkedList<>(fields))
                .subgroups(subgroups).build();
        this.pageFormFragments.add(pageFormFragment);
        pageFormFragment.setOnValueChangeListener(onValueChangeListener);
        // Tells the pager the count has grown, so the new page appears.
        notifyDataSetChanged();
    }
}
