/*
 * Gives typed access to four stored preferences (user, askedForRunner, actionBindingSelected and
 * askedForLeads) on top of the androidannotations SharedPreferencesHelper. Reads go through the
 * field methods of the outer class, each of which carries its default. Writes go through the
 * nested editor returned by edit(), whose field methods return the editor itself, so calls can be
 * chained before applying.
 */
package com.allefen.core_sportmaniacs.datastore.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.allefen.core_commons.base.utils.PreferenceUtils;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public class SportmaniacsPrefs_ extends SharedPreferencesHelper {

    public SportmaniacsPrefs_(Context context) {
        // The preferences are obtained through PreferenceUtils with the name given here rather
        // than from the Context directly.
        super(PreferenceUtils.getSharedPreferences(context, "SportmaniacsPrefs"));
    }

    public SportmaniacsPrefsEditor_ edit() {
        // The editor wraps the same SharedPreferences as this helper, so values it writes are the
        // ones the field methods here read.
        return new SportmaniacsPrefsEditor_(getSharedPreferences());
    }

    public StringPrefField user() {
        return stringField("user", "");
    }

    public StringPrefField askedForRunner() {
        // Defaults to the text [], an empty JSON array, rather than the empty string used by the
        // other string fields.
        return stringField("askedForRunner", "[]");
    }

    public StringPrefField actionBindingSelected() {
        return stringField("actionBindingSelected", "");
    }

    public BooleanPrefField askedForLeads() {
        // Reads as false until something stores a value through the editor.
        return booleanField("askedForLeads", false);
    }

    public static final class SportmaniacsPrefsEditor_ extends EditorHelper<SportmaniacsPrefsEditor_> {

        SportmaniacsPrefsEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public StringPrefEditorField<SportmaniacsPrefsEditor_> user() {
            // Editor keys must match the reader keys exactly; otherwise written values land under
            // a different key and are never read.
            return stringField("user");
        }

        public StringPrefEditorField<SportmaniacsPrefsEditor_> askedForRunner() {
            return stringField("askedForRunner");
        }

        public StringPrefEditorField<SportmaniacsPrefsEditor_> actionBindingSelected() {
            return stringField("actionBindingSelected");
        }

        public BooleanPrefEditorField<SportmaniacsPrefsEditor_> askedForLeads() {
            return booleanField("askedForLeads");
        }
    }
}
