/*
 * Gives typed read and write access to the preferences declared in CopernicoPrefs, over the
 * SharedPreferences that PreferenceUtils returns for the name "CopernicoPrefs". Each getter on the
 * outer class returns a field bound to a key and its default. edit() hands back a separate editor
 * whose methods chain on the same keys. Keys are the method names written as plain strings, and
 * the defaults repeat the interface's annotations. Adding or renaming a preference therefore means
 * changing the interface and both classes here with identical strings, or reads and writes will
 * reach different entries.
 */
package com.allefen.core_copernico.datastore.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.allefen.core_commons.base.utils.PreferenceUtils;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public class CopernicoPrefs_ extends SharedPreferencesHelper {

    public CopernicoPrefs_(Context context) {
        super(PreferenceUtils.getSharedPreferences(context, "CopernicoPrefs"));
    }

    /**
     * Each call wraps the same SharedPreferences in a new editor; writes made through its fields
     * are saved only once the chain ends with the helper's apply().
     */
    public CopernicoPrefsEditor_ edit() {
        return new CopernicoPrefsEditor_(getSharedPreferences());
    }

    public BooleanPrefField firstTime() {
        // Reads false when the key has never been written.
        return booleanField("firstTime", false);
    }

    public StringPrefField twitterToken() {
        return stringField("twitterToken", "");
    }

    public StringPrefField twitterUsername() {
        return stringField("twitterUsername", "");
    }

    public StringPrefField twitterSession() {
        return stringField("twitterSession", "");
    }

    public StringPrefField subscriptionId() {
        return stringField("subscriptionId", "");
    }

    public StringPrefField userInscription() {
        return stringField("userInscription", "");
    }

    public StringPrefField race() {
        return stringField("race", "");
    }

    public StringPrefField launchInscription() {
        return stringField("launchInscription", "");
    }

    public StringPrefField filterResults() {
        // Unlike the other strings, an unset value reads as "[]" rather than an empty string.
        return stringField("filterResults", "[]");
    }

    public static final class CopernicoPrefsEditor_ extends EditorHelper<CopernicoPrefsEditor_> {

        /**
         * Package-private, so callers obtain an editor only through edit().
         */
        CopernicoPrefsEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public BooleanPrefEditorField<CopernicoPrefsEditor_> firstTime() {
            return booleanField("firstTime");
        }

        public StringPrefEditorField<CopernicoPrefsEditor_> twitterToken() {
            return stringField("twitterToken");
        }

        public StringPrefEditorField<CopernicoPrefsEditor_> twitterUsername() {
            return stringField("twitterUsername");
        }

        public StringPrefEditorField<CopernicoPrefsEditor_> twitterSession() {
            return stringField("twitterSession");
        }

        public StringPrefEditorField<CopernicoPrefsEditor_> subscriptionId() {
            return stringField("subscriptionId");
        }

        public StringPrefEditorField<CopernicoPrefsEditor_> userInscription() {
            return stringField("userInscription");
        }

        public StringPrefEditorField<CopernicoPrefsEditor_> race() {
            return stringField("race");
        }

        public StringPrefEditorField<CopernicoPrefsEditor_> launchInscription() {
            return stringField("launchInscription");
        }

        public StringPrefEditorField<CopernicoPrefsEditor_> filterResults() {
            return stringField("filterResults");
        }
    }
}
