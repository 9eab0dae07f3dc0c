/*
 * Vertical column of inputs, one per lead key, where each input's tag is its key. The hint comes
 * from a string resource and the keyboard from the key. initFields rebuilds everything from the
 * key list and index-aligned initial values. The "club" key gets an AutoCompleteTextView whose
 * suggestions arrive later from ClubService. verifyFields requires every input to be non-blank,
 * lockFields and unlockFields toggle all inputs together, and getFields exposes the inputs in lead
 * order.
 */
package com.allefen.view_commons.view.widget.leadfield;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.club.Club;
import com.allefen.core_sportmaniacs.model.club.ClubResponse;
import com.allefen.core_sportmaniacs.service.club.ClubService;
import com.allefen.view_commons.R;

import java.util.ArrayList;
import java.util.List;

// One input per lead key (the user profile field it fills); each input's tag is its key
public class LeadFields extends LinearLayout {

    /**
     * Kept in the same order as the lead list and returned as is by getFields, so callers see the
     * live list.
     */
    private final List<EditText> fields = new ArrayList<>();

    public LeadFields(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public LeadFields(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void initFields(ArrayList<String> leads, ArrayList<String> values, ClubService clubService) {
        // Both the views and the list are cleared, so calling initFields again does not leave
        // stale inputs behind.
        removeAllViews();
        fields.clear();
        for (int i = 0; i < leads.size(); i++) {
            String lead = leads.get(i);
            EditText field = "club".equals(lead) ? clubField(clubService) : new EditText(getContext());
            field.setTag(lead);
            field.setHint(label(lead));
            field.setInputType(inputType(lead));
            // Values line up with leads by index. A null or shorter list, or a null entry, leaves
            // the input empty: leads [phone, city] with values ["600"] fill phone with "600" and
            // leave city empty.
            if (values != null && i < values.size() && values.get(i) != null) {
                field.setText(values.get(i));
            }
            addView(field, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            fields.add(field);
        }
    }

    private AutoCompleteTextView clubField(ClubService clubService) {
        AutoCompleteTextView field = new AutoCompleteTextView(getContext());
        // Without a service the club input stays free text with no suggestions.
        if (clubService != null) {
            clubService.getClubs(new DefaultCallback<ClubResponse>() {
                @Override
                public void onSuccess(ClubResponse response) {
                    // An empty reply installs no adapter.
                    if (response == null || response.getData() == null) {
                        return;
                    }
                    // The club names are collected in the callback and then set on the input
                    // through post, so the adapter is installed on the view's message queue.
                    List<String> names = new ArrayList<>();
                    for (Club club : response.getData()) {
                        names.add(club.getName());
                    }
                    field.post(() -> field.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, names)));
                }

                @Override
                public void onFailure(String errorMessage, int errorCode) {
                    // Free text then
                }
            });
        }
        return field;
    }

    /**
     * An unknown key becomes its own hint.
     */
    private String label(String lead) {
        switch (lead) {
            case "phone": return getContext().getString(R.string.register_phone);
            case "gender": return getContext().getString(R.string.gender);
            case "birthday": return getContext().getString(R.string.birthday);
            case "dni": return getContext().getString(R.string.dni);
            case "address": return getContext().getString(R.string.address);
            case "city": return getContext().getString(R.string.city);
            case "province": return getContext().getString(R.string.province);
            case "postal_code": return getContext().getString(R.string.postal_code);
            case "country": return getContext().getString(R.string.register_country);
            case "club": return getContext().getString(R.string.club);
            default: return lead;
        }
    }

    /**
     * Keys not listed here, gender and club among them, get a plain text keyboard.
     */
    private int inputType(String lead) {
        switch (lead) {
            case "phone": return InputType.TYPE_CLASS_PHONE;
            case "birthday": return InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE;
            case "postal_code": return InputType.TYPE_CLASS_NUMBER;
            default: return InputType.TYPE_CLASS_TEXT;
        }
    }

    public List<EditText> getFields() {
        return fields;
    }

    // Every lead is required: the first empty one gets the error
    public boolean verifyFields() {
        for (EditText field : fields) {
            // Trimming makes a whitespace-only input count as empty. The loop stops at the first
            // one, so only one error shows at a time: for inputs "", " " only the first is marked.
            if (field.getText().toString().trim().isEmpty()) {
                showError(field, getContext().getString(R.string.incomplete_field));
                return false;
            }
        }
        return true;
    }

    public void lockFields() {
        for (EditText field : fields) {
            field.setEnabled(false);
        }
    }

    public void unlockFields() {
        for (EditText field : fields) {
            field.setEnabled(true);
        }
    }

    public void showError(EditText field, String error) {
        field.setError(error);
        // Moves focus to the failing input so the user lands on the field that carries the error.
        field.requestFocus();
    }
}
