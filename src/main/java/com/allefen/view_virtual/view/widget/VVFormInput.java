/*
 * Wraps a labelled text field built from a form item and checks that it is not empty. Every
 * constructor calls init, which inflates the layout, binds the TextInputLayout and edit text, and
 * attaches a watcher that reruns verifyField after each edit. initItem then sets the translated
 * hint, a per-position id and the input name, and callers read getFormInputName and
 * getFormInputValue to collect the answer.
 */
package com.allefen.view_virtual.view.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.material.textfield.TextInputLayout;
import com.allefen.core_commons.base.model.Translatable;
import com.allefen.core_proxy.model.race.CVFormItem;
import com.allefen.view_commons.translator.Translator;
import com.allefen.view_virtual.R;

public class VVFormInput extends FrameLayout {

    protected TextInputLayout textInputLayout;
    protected AppCompatEditText editText;
    protected String inputName;

    public VVFormInput(Context context) {
        super(context);
        init();
    }

    public VVFormInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VVFormInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs from the base constructor, so an override runs before the subclass's own field
     * initializers and must not rely on them.
     */
    protected void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.vv_widget_form_input, this, true);
        textInputLayout = view.findViewById(R.id.textInputLayout);
        editText = view.findViewById(R.id.editText);
        addTextWatcher();
    }

    protected void addTextWatcher() {
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                verifyField();
            }
        };
        editText.addTextChangedListener(textWatcher);
    }

    /**
     * Only a visible edit text is checked: empty text shows the incomplete-field error, takes
     * focus and returns false, while any text clears the error. A hidden or gone field always
     * passes.
     */
    public boolean verifyField() {
        if (editText.getVisibility() == View.VISIBLE) {
            if (editText.getText().length() == 0) {
                showError(getContext().getString(R.string.incomplete_field));
                editText.requestFocus();
                return false;
            } else {
                showError(null);
            }
        }
        return true;
    }


    /**
     * Uses a new Translator on each call and puts the translated literal as hint on both the
     * layout and the edit text; position 3, for instance, sets the edit text's id to R.id.editText
     * + 3.
     */
    public void initItem(CVFormItem item, int position) {
        Translator translator = new Translator();
        Translatable labelTranslated = translator.translate(getContext(), item.getLabel());
        textInputLayout.setHint(labelTranslated.getLiteral());
        // Offset ids by position so several inputs can live in the same form
        textInputLayout.setId(R.id.textInputLayout + position);
        editText.setHint(labelTranslated.getLiteral());
        editText.setId(R.id.editText + position);
        this.inputName = item.getName();
    }

    public void showError(String error) {
        // When the edit text sits two levels below a TextInputLayout, the error goes to that
        // layout, otherwise to the edit text; a null error clears it.
        if ((editText.getParent() != null) && (editText.getParent().getParent() instanceof TextInputLayout)) {
            TextInputLayout textInputLayout = (TextInputLayout) editText.getParent().getParent();
            textInputLayout.setError(error);
        } else {
            editText.setError(error);
        }
    }

    public String getFormInputName() {
        return inputName;
    }

    public String getFormInputValue() {
        return editText.getText().toString();
    }
}
