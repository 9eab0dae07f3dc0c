/*
 * Implements every user operation with no behaviour. Each method that takes a callback calls
 * onFailure(null, 0) on the caller's thread before returning, and the three without one do
 * nothing. It touches no network or storage and keeps no state, so its results never change
 * between calls.
 */
package com.allefen.core_sportmaniacs.datastore.user;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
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
import com.allefen.core_sportmaniacs.model.user.ResponseLogin;
import com.allefen.core_sportmaniacs.model.user.ResponseUpdate;
import com.allefen.core_sportmaniacs.model.user.User;

public class MockUserDataStore implements IUserDataStore {

    /**
     * Code 0 matches the not-supported failures of the network and preference stores, whereas real
     * network failures there carry 504, -1 or an HTTP status.
     */
    @Override
    public void login(Credentials credentials, DefaultCallback<ResponseLogin> callback) {
        callback.onFailure(null, 0);
    }

    /**
     * Unlike the preference-backed store, this one does not save a successful login response
     * passed here.
     */
    @Override
    public void loginBounced(Credentials credentials, ResponseLogin response) {

    }

    @Override
    public void register(RegisterCredentials registerCredentials, String lang, DefaultCallback<ResponseLogin> callback) {
        callback.onFailure(null, 0);
    }

    /**
     * Fails even though the preference-backed store can update a stored user locally.
     */
    @Override
    public void updateUser(UpdateCredentials credentials, DefaultCallback<ResponseUpdate> callback, String auth, String language) {
        callback.onFailure(null, 0);
    }

    @Override
    public void saveProfileImage(PhotoUserCredentials photoUserCredentials, DefaultCallback<ResponseSavePhoto> callback, String auth) {
        callback.onFailure(null, 0);
    }

    @Override
    public void saveProfileImageBounce(PhotoUserCredentials photoUserCredentials, String token, ResponseSavePhoto response) {

    }

    @Override
    public void saveRaceImage(RacePhotoCredentials photoRaceCredentials, DefaultCallback<ResponseSavePhoto> callback, String auth) {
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
    public void changePassword(ChangePasswordCredentials changePasswordCredentials, DefaultCallback<ChangePasswordResponse> callback, String auth) {
        callback.onFailure(null, 0);
    }

    /**
     * The preference-backed store answers false when nothing is stored; this one fails instead, so
     * onSuccess is never reached.
     */
    @Override
    public void shouldAskForAthlete(String race, DefaultCallback<Boolean> callback) {
        callback.onFailure(null, 0);
    }

    @Override
    public void askedForAthlete(String race, boolean athlete, DefaultCallback<Boolean> callback) {
        callback.onFailure(null, 0);
    }

    @Override
    public void askedAsAthlete(String race, DefaultCallback<Boolean> callback) {
        callback.onFailure(null, 0);
    }

    /**
     * A caller cannot tell this failure from the preference-backed store's "no stored user"
     * answer, which uses the same null message and code 0.
     */
    @Override
    public void getLoggedUser(DefaultCallback<User> callback) {
        callback.onFailure(null, 0);
    }

    /**
     * There is nothing to clear, since this store never holds a user or a preference.
     */
    @Override
    public void clearLoggedUserAndPreferences() {

    }

    /**
     * Fails where the preference-backed store would report an unset binding as an empty string.
     */
    @Override
    public void actionBindingSelected(DefaultCallback<String> callback) {
        callback.onFailure(null, 0);
    }

    @Override
    public void actionBindingPicked(String action, DefaultCallback<Boolean> callback) {
        callback.onFailure(null, 0);
    }

    /**
     * Both leads methods fail, so the flag they manage in the other store is never set or read
     * here.
     */
    @Override
    public void dontAskForLeads(String token, DefaultCallback<Boolean> callback) {
        callback.onFailure(null, 0);
    }

    @Override
    public void askedForLeads(String token, DefaultCallback<Boolean> callback) {
        callback.onFailure(null, 0);
    }

}
