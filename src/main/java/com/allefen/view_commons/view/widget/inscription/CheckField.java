/*
 * Field shown as a single checkbox that carries the label itself, so the inherited label view is
 * hidden. "1" or "true" starts it ticked. It reports every toggle and sends "1" or "0".
 */
package com.allefen.view_commons.view.widget.inscription;

import android.content.Context;
import android.widget.CheckBox;

import com.allefen.core_sportmaniacs.model.inscription.Field;

// A yes/no field: "1" when ticked, "0" when not
public class CheckField extends AbstractField {

    private final CheckBox checkBox;

    public CheckField(Context context, Field field, OnFieldChangeListener listener) {
        super(context, field, listener);
        checkBox = new CheckBox(context);
        checkBox.setText(field.getLabel());
        labelView.setVisibility(GONE);
        // Any other value, null included, leaves it unticked.
        checkBox.setChecked("1".equals(field.getValue()) || "true".equals(field.getValue()));
        // The listener is attached after the initial setChecked, so building the field does not
        // report a change; a later setValue does.
        checkBox.setOnCheckedChangeListener((button, checked) -> notifyValueChanged());
        addView(checkBox);
        notifyInit();
    }

    @Override
    protected String getValue() {
        return checkBox.isChecked() ? "1" : "0";
    }

    @Override
    public void setValue(String value) {
        checkBox.setChecked("1".equals(value) || "true".equals(value));
    }

    @Override
    public void showError(String error) {
        checkBox.setError(error);
    }
}
