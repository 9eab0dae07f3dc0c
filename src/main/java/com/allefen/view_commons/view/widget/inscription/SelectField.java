/*
 * Spinner-based choice field that keeps option values and labels in two parallel lists. The
 * options come from the Field's map or, when it has none, from a JSON object fetched through
 * listener.onWSRequestData using the field's value as the URL. showOptions then installs the
 * labels, applies any value set too early, hooks selection changes to notifyValueChanged and
 * reports init. Because of this, init for a URL-backed field arrives only after the reply.
 */
package com.allefen.view_commons.view.widget.inscription;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.inscription.Field;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// A choice among the field's options {value: label}; a field without them names a URL (its value) that lists them
public class SelectField extends AbstractField {

    private final Spinner spinner;
    private final TextView errorView;
    /**
     * Index-aligned with labels. The spinner shows labels.get(i) and sends values.get(i), in the
     * iteration order of the option map or JSON object.
     */
    private final List<String> values = new ArrayList<>();
    private final List<String> labels = new ArrayList<>();
    /**
     * A value given to setValue before it exists in values. It is applied the next time
     * showOptions runs.
     */
    private String pendingValue;

    public SelectField(Context context, Field field, OnFieldChangeListener listener) {
        super(context, field, listener);
        spinner = new Spinner(context);
        errorView = new TextView(context);
        errorView.setVisibility(GONE);
        addView(spinner);
        addView(errorView);
        if (field.getOptions() != null) {
            for (Map.Entry<String, String> option : field.getOptions().entrySet()) {
                values.add(option.getKey());
                labels.add(option.getValue());
            }
            showOptions();
        } else {
            // This path calls the listener without a null check, so a field without options needs
            // a listener.
            requestOptions(field.getValue());
        }
    }

    private void requestOptions(String url) {
        listener.onWSRequestData(url, new DefaultCallback<String>() {
            @Override
            public void onSuccess(String json) {
                // post runs the list changes and adapter setup on the view's message queue,
                // whatever thread delivers the reply.
                post(() -> {
                    try {
                        // Expects a flat object of string values. Anything else throws, the lists
                        // keep any entries added before the failure, and the spinner still gets
                        // set up.
                        JsonObject options = JsonParser.parseString(json).getAsJsonObject();
                        for (Map.Entry<String, JsonElement> option : options.entrySet()) {
                            values.add(option.getKey());
                            labels.add(option.getValue().getAsString());
                        }
                    } catch (Exception ignored) {
                        // No options then
                    }
                    showOptions();
                });
            }

            @Override
            public void onFailure(String errorMessage, int errorCode) {
                // On failure the spinner is shown empty, and notifyInit still fires so the form's
                // setup can finish.
                post(() -> showOptions());
            }
        });
    }

    private void showOptions() {
        spinner.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, labels));
        if (pendingValue != null) {
            setValue(pendingValue);
        }
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                notifyValueChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Reported only once options are in place, so listeners see this field with its options
        // ready.
        notifyInit();
    }

    @Override
    protected String getValue() {
        int position = spinner.getSelectedItemPosition();
        // An empty spinner returns a negative position (INVALID_POSITION), which yields "".
        return position >= 0 && position < values.size() ? values.get(position) : "";
    }

    @Override
    public void setValue(String value) {
        // A value not among the loaded options is only stored as pending; the current selection is
        // left as it is.
        int position = values.indexOf(value);
        if (position >= 0) {
            spinner.setSelection(position);
        } else {
            pendingValue = value;
        }
    }

    @Override
    public void showError(String error) {
        errorView.setText(error);
        // A null error hides the line; any other text shows it under the spinner.
        errorView.setVisibility(error == null ? GONE : VISIBLE);
    }
}
