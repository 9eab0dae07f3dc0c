/*
 * EditText field for the text, e-mail, number, phone, date and hidden types, with the keyboard
 * chosen by inputType. The field starts with the model's value and reports every text change
 * through notifyValueChanged. A hidden field is set GONE right away, but AbstractField still sends
 * its value to the server and never lets a dependency change its visibility.
 */
package com.allefen.view_commons.view.widget.inscription;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.EditText;

import com.allefen.core_sportmaniacs.model.inscription.Field;

// Free text, e-mail, number, phone and date fields; a hidden field keeps its server value out of sight
public class TextField extends AbstractField {

    private final EditText editText;

    public TextField(Context context, Field field, OnFieldChangeListener listener) {
        super(context, field, listener);
        editText = new EditText(context);
        editText.setInputType(inputType(field.getType()));
        if (field.getValue() != null) {
            // The text is set before the watcher is added, so the initial value is not reported as
            // a change; later setValue calls are.
            editText.setText(field.getValue());
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                notifyValueChanged();
            }
        });
        addView(editText);
        if (TYPE_HIDDEN.equals(field.getType())) {
            // Set after the input is added, so the field keeps its value while staying out of
            // sight.
            setVisibility(GONE);
        }
        notifyInit();
    }

    private static int inputType(String type) {
        // A switch on a String needs a non-null type. fieldFactoryByType checks this before
        // building.
        switch (type) {
            case TYPE_EMAIL: return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
            case TYPE_NUMBER: return InputType.TYPE_CLASS_NUMBER;
            case TYPE_PHONE: return InputType.TYPE_CLASS_PHONE;
            case TYPE_DATE: return InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE;
            // Text, hidden and any other type fall back to a plain text keyboard.
            default: return InputType.TYPE_CLASS_TEXT;
        }
    }

    @Override
    protected String getValue() {
        return editText.getText().toString();
    }

    @Override
    public void setValue(String value) {
        editText.setText(value);
    }

    @Override
    public void showError(String error) {
        editText.setError(error);
    }
}
