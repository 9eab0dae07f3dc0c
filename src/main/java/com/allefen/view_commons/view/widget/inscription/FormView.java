package com.allefen.view_commons.view.widget.inscription;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_sportmaniacs.model.inscription.FieldGroup;
import com.allefen.core_sportmaniacs.model.inscription.FieldMessage;
import com.allefen.core_sportmaniacs.model.inscription.Form;
import com.allefen.view_commons.adapter.FormPageAdapter;

import java.util.HashMap;
import java.util.List;

// The inscription form, one page per field group; pages change only through the screen's buttons
public class FormView extends ViewPager {

    public interface OnInitForm {
        void onInit(boolean isOk);
    }

    private FormPageAdapter adapter;
    private OnInitForm onInitForm;
    private boolean initDone = false;
    private String lastPageGroupName;

    public FormView(Context context) {
        super(context);
    }

    public FormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setForm(Form form, FragmentManager fragmentManager) {
        adapter = new FormPageAdapter(fragmentManager);
        adapter.setOnInitFields(() -> {
            initDone = true;
            if (onInitForm != null) {
                onInitForm.onInit(true);
            }
        });
        for (FieldGroup group : form.getOrderedFieldGroup()) {
            adapter.addPage(form.getFieldsInGroups(group), form.getSubgroups());
        }
        // Every page is kept alive: the form's data and the fields' conditions span all of them
        setOffscreenPageLimit(Math.max(1, adapter.getCount()));
        setAdapter(adapter);
    }

    // The pages may have been built (and their fields set up) already, when the pager was laid out before the form came
    public void setOnInitForm(OnInitForm onInitForm) {
        this.onInitForm = onInitForm;
        if (initDone && onInitForm != null) {
            onInitForm.onInit(true);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    public int getCurrentPage() {
        return getCurrentItem();
    }

    public int getPagesCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    // The last page is the one whose group the server named last, else the final one
    public boolean isLastPage(int position) {
        if (lastPageGroupName != null && position < getPagesCount()
                && StringUtils.isEqual(lastPageGroupName, adapter.getItem(position).getGroupName())) {
            return true;
        }
        return position >= getPagesCount() - 1;
    }

    public void moveToNext() {
        setCurrentItem(getCurrentItem() + 1);
    }

    public void moveToBack() {
        setCurrentItem(getCurrentItem() - 1);
    }

    public HashMap<String, String> getAllData() {
        HashMap<String, String> data = new HashMap<>();
        for (int i = 0; i < getPagesCount(); i++) {
            data.putAll(adapter.getItem(i).getData());
        }
        return data;
    }

    public String getCurrentPageGroupName() {
        return adapter == null ? null : adapter.getItem(getCurrentItem()).getGroupName();
    }

    public void setLastPageGroupName(String lastPageGroupName) {
        this.lastPageGroupName = lastPageGroupName;
    }

    public void overrideField(FieldMessage fieldMessage) {
        for (int i = 0; i < getPagesCount(); i++) {
            adapter.getItem(i).overrideField(fieldMessage);
        }
    }

    // Shows each message on its field and goes to the first page that has one
    public void notifyErrors(List<FieldMessage> messages) {
        int firstPage = -1;
        for (int i = 0; i < getPagesCount(); i++) {
            if (adapter.getItem(i).notifyErrors(messages) && firstPage < 0) {
                firstPage = i;
            }
        }
        if (firstPage >= 0) {
            setCurrentItem(firstPage);
        }
    }
}
