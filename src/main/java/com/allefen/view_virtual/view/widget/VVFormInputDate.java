/*
 * A form input whose value is picked from a date dialog instead of typed. Its init replaces the
 * base one to inflate the date layout and open the dialog on click, and the chosen date is kept
 * between clicks so the dialog reopens on it.
 */
package com.allefen.view_virtual.view.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.allefen.view_virtual.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class VVFormInputDate extends VVFormInput {

    private Calendar birthdaySelected;

    public VVFormInputDate(Context context) {
        super(context);
    }

    public VVFormInputDate(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VVFormInputDate(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.vv_widget_form_date, this, true);
        textInputLayout = view.findViewById(R.id.textInputLayout);
        editText = view.findViewById(R.id.editText);
        editText.setOnClickListener(view1 -> VVFormInputDate.this.onClicked());
        addTextWatcher();
    }

    private void onClicked() {
        // Each pick replaces the stored calendar and writes the date as yyyy-MM-dd; setting the
        // text also triggers the base watcher's verifyField.
        DatePickerDialog.OnDateSetListener birthdayDateListener = (view, year, month, dayOfMonth) -> {

            // Store the selected date
            birthdaySelected = Calendar.getInstance();
            birthdaySelected.set(Calendar.YEAR, year);
            // Dialog months are zero-based like Calendar's, so month 0 is stored as is and formats
            // as 01.
            birthdaySelected.set(Calendar.MONTH, month);
            birthdaySelected.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            editText.setText(simpleDateFormat.format(birthdaySelected.getTime()));
            showError(null);
        };

        // Before any pick, the dialog opens on today.
        if (birthdaySelected == null) {
            birthdaySelected = Calendar.getInstance();
        }

        DatePickerDialog dialog = new DatePickerDialog(getContext(), android.R.style.Theme_Holo_Dialog,
                birthdayDateListener,
                birthdaySelected.get(Calendar.YEAR), birthdaySelected.get(Calendar.MONTH), birthdaySelected.get(Calendar.DAY_OF_MONTH));

        dialog.show();
    }
}
