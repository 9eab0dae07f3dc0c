/*
 * Declares the preference keys and their defaults for one app-wide store, using
 * AndroidAnnotations' @SharedPref with UNIQUE scope: a first-run flag that starts false, seven
 * strings that start empty, and filterResults, which starts as the text "[]".
 */
package com.allefen.core_copernico.datastore.preferences;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.DefaultString;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(value = SharedPref.Scope.UNIQUE)
public interface CopernicoPrefs {

    @DefaultBoolean(false)
    boolean firstTime();

    @DefaultString("")
    String twitterToken();

    @DefaultString("")
    String twitterUsername();

    @DefaultString("")
    String twitterSession();

    @DefaultString("")
    String subscriptionId();

    @DefaultString("")
    String userInscription();

    @DefaultString("")
    String race();

    @DefaultString("")
    String launchInscription();

    @DefaultString("[]")
    String filterResults();
}
