/*
 * Keeps the signed-in user, the per-race athlete answers and the leads flag in the
 * SportmaniacsPrefs_ store, and answers each callback synchronously before the method returns. The
 * user and the per-race list are stored as JSON strings, so every read parses a fresh object that
 * must be written back for changes to persist. loginBounced and saveProfileImageBounce take a
 * response already obtained elsewhere and store its user or photo data when its status is "ok".
 * Operations that need the server report failure with a null message and code 0.
 */
package com.allefen.core_sportmaniacs.datastore.user;

import com.google.gson.Gson;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.EmptyDefaultCallback;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.ChangePasswordCredentials;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.ChangePasswordResponse;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.Credentials;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.PhotoUserCredentials;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.RacePhotoCredentials;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.RecoveryPasswordCredentials;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.RegisterCredentials;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.ResponseSavePhoto;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.TokenCredentials;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.UpdateCredentials;
import com.allefen.core_sportmaniacs.datastore.preferences.SportmaniacsPrefs_;
import com.allefen.core_sportmaniacs.model.user.ResponseLogin;
import com.allefen.core_sportmaniacs.model.user.ResponseUpdate;
import com.allefen.core_sportmaniacs.model.user.User;
import com.allefen.core_sportmaniacs.model.user.UserPreference;
import com.allefen.core_sportmaniacs.model.user.UserPreferences;

import java.lang.reflect.Method;

public class DiskUserDataStore implements IUserDataStore {

    /**
     * Accessor for the four entries used here: user, askedForRunner, actionBindingSelected and
     * askedForLeads.
     */
    private SportmaniacsPrefs_ myPrefs;
    private Gson gson;

    public DiskUserDataStore(SportmaniacsPrefs_ prefs, Gson gson) {
        myPrefs = prefs;
        this.gson = gson;
    }

    /**
     * Server-bound operations such as this one fail at once with code 0; nothing is read or
     * written.
     */
    @Override
    public void login(Credentials credentials, DefaultCallback<ResponseLogin> callback) {
        callback.onFailure(null, 0);
    }

    @Override
    public void loginBounced(Credentials credentials, ResponseLogin response) {
        // Only a response whose status is exactly "ok" is stored; its user replaces any user
        // stored before, and other statuses leave storage untouched.
        if (response != null && response.getStatus() != null && response.getStatus().equals("ok")) {
            myPrefs.edit().user().put(new Gson().toJson(response.getData().getUser())).apply();
        }
    }

    @Override
    public void register(RegisterCredentials registerCredentials, String lang, DefaultCallback<ResponseLogin> callback) {
        callback.onFailure(null, 0);
    }

    @Override
    public void updateUser(UpdateCredentials credentials, final DefaultCallback<ResponseUpdate> callback, String token, String api) {
        if (myPrefs.user().exists()) {
            User user = gson.fromJson(myPrefs.user().get(), User.class);
            // Each credential key maps to the matching String setter on User
            for (String key : credentials.keySet()) {
                try {
                    // The setter name comes from upper-casing the key's first letter, e.g.
                    // "firstName" becomes setFirstName(String). A key with no such public
                    // one-String setter, or a value that is not a String, throws inside the try
                    // and is skipped silently, so unknown fields never reach storage.
                    Method method = User.class.getMethod("set" + key.substring(0, 1).toUpperCase() + key.substring(1), new Class[]{String.class});
                    method.invoke(user, credentials.get(key));
                } catch (Exception e) {
                }
            }
            // The edited user is written back in full. The token and language arguments play no
            // part, and success carries null rather than a ResponseUpdate.
            myPrefs.edit().user().put(new Gson().toJson(user)).apply();
            callback.onSuccess(null);
        } else
            callback.onFailure(null, 0);
    }

    @Override
    public void saveProfileImage(PhotoUserCredentials photoUserCredentials, DefaultCallback<ResponseSavePhoto> callback, String token) {
        callback.onFailure(null, 0);
    }

    @Override
    public void saveProfileImageBounce(PhotoUserCredentials photoUserCredentials, String token, final ResponseSavePhoto response) {

        // Acts only on an "ok" response and relies on getLoggedUser answering synchronously, so
        // the photo is updated before this method returns. With no stored user, this callback's
        // onSuccess never runs and nothing is written.
        if (response != null && "ok".equals(response.getStatus())) {
            getLoggedUser(new EmptyDefaultCallback<User>() {
                @Override
                public void onSuccess(User user) {
                    // The md and sm sizes both get the same value from the response data.
                    user.getUserPhoto().setMd(response.getData());
                    user.getUserPhoto().setSm(response.getData());
                    myPrefs.user().put(gson.toJson(user));
                }
            });
        }

    }

    @Override
    public void saveRaceImage(RacePhotoCredentials photoRaceCredentials, DefaultCallback<ResponseSavePhoto> callback, String token) {
        callback.onFailure(null, 0);
    }

    @Override
    public void recoveryPassword(RecoveryPasswordCredentials recoveryPasswordCredentials, String lang, DefaultCallback<ResponseSavePhoto> callback) {
        callback.onFailure(null, 0);
    }

    @Override
    public void validateToken(TokenCredentials token, DefaultCallback<ResponseLogin> callback) {
        callback.onFailure(null, 0);
    }

    @Override
    public void changePassword(ChangePasswordCredentials changePasswordCredentials, DefaultCallback<ChangePasswordResponse> callback, String token) {
        callback.onFailure(null, 0);
    }

    @Override
    public void shouldAskForAthlete(String race, DefaultCallback<Boolean> callback) {

        // Returns the stored askedForAthlete flag of the first entry whose race name equals race.
        // A missing entry reads as "[]" and a parse error is swallowed, so both give false.
        UserPreferences defaultValue = null;
        boolean asked = false;

        try {
            defaultValue = gson.fromJson(myPrefs.askedForRunner().getOr("[]"), UserPreferences.class);
        } catch (Exception e) {
        }

        if (defaultValue != null) {
            for (UserPreference item : defaultValue) {
                if (item.getRaceName().equals(race)) {
                    asked = item.isAskedForAthlete();
                    break;
                }
            }

        }

        callback.onSuccess(asked);
    }

    @Override
    public void askedForAthlete(String race, boolean athlete, DefaultCallback<Boolean> callback) {

        UserPreferences defaultValue = null;
        boolean found = false;
        try {
            // Updates the entry for race in place or appends a new one, then writes the whole list
            // back. E.g. with nothing stored, ("Marathon", true) stores one entry with asked and
            // athlete both true; a later ("Marathon", false) changes that entry's athlete flag
            // instead of adding a second.
            defaultValue = gson.fromJson(myPrefs.askedForRunner().getOr("[]"), UserPreferences.class);
        } catch (Exception e) {
        }

        if (defaultValue != null) {
            for (UserPreference item : defaultValue) {
                if (item.getRaceName().equals(race)) {
                    found = true;
                    item.setAskedForAthlete(true);
                    item.setAthlete(athlete);
                    break;
                }
            }
        }

        if (!found) {
            UserPreference item = new UserPreference();
            item.setRaceName(race);
            item.setAthlete(athlete);
            item.setAskedForAthlete(true);

            // This is still null only when parsing failed or the stored text was JSON null, so
            // such a value is replaced by a list holding just the new entry.
            if (defaultValue == null)
                defaultValue = new UserPreferences();

            defaultValue.add(item);
        }

        myPrefs.askedForRunner().put(gson.toJson(defaultValue));
        callback.onSuccess(true);
    }

    @Override
    public void askedAsAthlete(String race, DefaultCallback<Boolean> callback) {

        UserPreferences defaultValue = null;
        UserPreference resultItem = null;
        try {
            defaultValue = gson.fromJson(myPrefs.askedForRunner().getOr("[]"), UserPreferences.class);
            // getForRace runs inside the try, so a parse failure or a null list leaves resultItem
            // null. The answer is true only when the entry exists and was both asked and marked
            // athlete.
            resultItem = defaultValue.getForRace(race);
        } catch (Exception e) {
        }

        callback.onSuccess(resultItem != null && resultItem.isAskedForAthlete() && resultItem.isAthlete());
    }

    @Override
    public void getLoggedUser(DefaultCallback<User> callback) {
        if (myPrefs.user().exists()) {
            // Parses the stored JSON on every call, so each caller gets its own User instance, and
            // edits to it persist only once they are written back.
            callback.onSuccess(gson.fromJson(myPrefs.user().get(), User.class));
        } else {
            callback.onFailure(null, 0);
        }
    }

    @Override
    public void clearLoggedUserAndPreferences() {
        // Clears the user and the action binding but resets the leads flag to false instead of
        // removing it; the per-race askedForRunner list is kept.
        myPrefs.user().remove();
        myPrefs.actionBindingSelected().remove();
        myPrefs.askedForLeads().put(false);
    }

    @Override
    public void actionBindingSelected(DefaultCallback<String> callback) {

        if (!myPrefs.actionBindingSelected().exists()) {
            // An unset binding is reported as success with an empty string, not as failure.
            callback.onSuccess("");
        } else
            callback.onSuccess(myPrefs.actionBindingSelected().get());
    }

    @Override
    public void actionBindingPicked(String action, DefaultCallback<Boolean> callback) {
        myPrefs.actionBindingSelected().put(action);
        callback.onSuccess(true);
    }

    @Override
    public void dontAskForLeads(String token, DefaultCallback<Boolean> callback) {
        // The token is not used; the flag set here is what askedForLeads reads back and what
        // clearLoggedUserAndPreferences resets to false.
        myPrefs.askedForLeads().put(true);
        callback.onSuccess(true);
    }

    @Override
    public void askedForLeads(String token, DefaultCallback<Boolean> callback) {
        callback.onSuccess(myPrefs.askedForLeads().get());
    }

}
