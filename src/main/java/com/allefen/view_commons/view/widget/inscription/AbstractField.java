/*
 * Base view for one inscription form field: a vertical LinearLayout that starts with a label and
 * wraps a Field model plus an OnFieldChangeListener. fieldFactoryByType maps the type string to a
 * TextField, CheckField or SelectField, or to null. Subclasses report setup and edits through
 * notifyInit and notifyValueChanged. notifyOtherFieldChanged lets a field show or hide itself from
 * another field's name and server value, and getServerValue sends an empty string for any field
 * hidden that way.
 */
package com.allefen.view_commons.view.widget.inscription;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.inscription.Field;
import com.allefen.core_sportmaniacs.model.inscription.FieldDependency;

// One field of a server inscription form; shown or hidden by its dependencies on the other fields' values
public abstract class AbstractField extends LinearLayout {

    /**
     * onWSRequestData is how SelectField fetches its options. It passes a URL, and the callback
     * receives the reply as a JSON string.
     */
    public interface OnFieldChangeListener {
        void onFieldValueChanged(AbstractField field);

        void onFieldInit(AbstractField field);

        void onWSRequestData(String url, DefaultCallback<String> callback);
    }

    public static final String TYPE_TEXT = "text";
    public static final String TYPE_EMAIL = "email";
    public static final String TYPE_NUMBER = "number";
    public static final String TYPE_PHONE = "phone";
    public static final String TYPE_DATE = "date";
    public static final String TYPE_HIDDEN = "hidden";
    public static final String TYPE_CHECKBOX = "checkbox";
    public static final String TYPE_SELECT = "select";

    protected final Field field;
    protected final OnFieldChangeListener listener;
    protected final TextView labelView;

    /**
     * The label is added first, so any input a subclass adds appears below it.
     */
    protected AbstractField(Context context, Field field, OnFieldChangeListener listener) {
        super(context);
        this.field = field;
        this.listener = listener;
        setOrientation(VERTICAL);
        labelView = new TextView(context);
        labelView.setText(field.getLabel());
        addView(labelView);
    }

    // null for a type this app can't show
    public static AbstractField fieldFactoryByType(Context context, Field field, OnFieldChangeListener listener) {
        // A null field or type is treated like an unknown type, and the caller gets null.
        if (field == null || field.getType() == null) {
            return null;
        }
        switch (field.getType()) {
            case TYPE_TEXT:
            case TYPE_EMAIL:
            case TYPE_NUMBER:
            case TYPE_PHONE:
            case TYPE_DATE:
            case TYPE_HIDDEN:
                // The six text-like types share TextField, which picks the keyboard input type per
                // type.
                return new TextField(context, field, listener);
            case TYPE_CHECKBOX:
                return new CheckField(context, field, listener);
            case TYPE_SELECT:
                return new SelectField(context, field, listener);
            default:
                return null;
        }
    }

    public String getName() {
        return field.getName();
    }

    public String getGroupName() {
        return field.getGroup() == null ? null : field.getGroup().getKey();
    }

    // The value sent to the server: nothing while the field is hidden by a dependency
    public String getServerValue() {
        // Only this view's own visibility is checked. A field turned GONE by a dependency sends ""
        // even if the user typed into it. A hidden-type field is GONE yet still sends its value.
        return isShown(this) ? getValue() : "";
    }

    private static boolean isShown(AbstractField f) {
        return f.getVisibility() == VISIBLE || TYPE_HIDDEN.equals(f.field.getType());
    }

    protected abstract String getValue();

    public abstract void setValue(String value);

    public abstract void showError(String error);

    public void notifyOtherFieldChanged(AbstractField other) {
        // Hidden-type fields never react to other fields, so they stay GONE. A field without
        // dependencies ignores all changes.
        if (field.getDependencies() == null || TYPE_HIDDEN.equals(field.getType())) {
            return;
        }
        for (FieldDependency dependency : field.getDependencies()) {
            // A negative result leaves visibility unchanged, 1 shows the field and any other
            // non-negative result hides it. When several dependencies match, the last one wins.
            // The other field's server value is used, so a field hidden by a dependency counts as
            // "" for the fields that depend on it.
            int meets = dependency.meetConditionIfAny(other.getName(), other.getServerValue());
            if (meets >= 0) {
                setVisibility(meets == 1 ? VISIBLE : GONE);
            }
        }
    }

    protected void notifyValueChanged() {
        if (listener != null) {
            listener.onFieldValueChanged(this);
        }
    }

    protected void notifyInit() {
        if (listener != null) {
            listener.onFieldInit(this);
        }
    }
}
