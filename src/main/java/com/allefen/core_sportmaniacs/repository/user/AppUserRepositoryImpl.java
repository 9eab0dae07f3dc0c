/*
 * Implements the user repository by routing each call to one of two IUserDataStore instances,
 * cloud or disk. Credential, image, password, token and profile calls go to cloud. Prompt flags,
 * the logged user, the action binding and clearing go to disk alone. For login, saveProfileImage
 * and updateUser, a wrapping callback writes the cloud result to disk before it notifies the
 * caller. Failures from cloud pass through unchanged and leave disk untouched.
 */
package com.allefen.core_sportmaniacs.repository.user;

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
import com.allefen.core_sportmaniacs.datastore.user.IUserDataStore;
import com.allefen.core_sportmaniacs.model.user.ResponseLogin;
import com.allefen.core_sportmaniacs.model.user.ResponseUpdate;
import com.allefen.core_sportmaniacs.model.user.User;

public class AppUserRepositoryImpl implements AppUserRepository {

    /**
     * Gets every call that produces a server-style response; the results it returns are what
     * callers receive.
     */
    private IUserDataStore cloud;
    /**
     * Read directly for local state, and written after some cloud successes.
     */
    private IUserDataStore disk;

    /**
     * Neither store is null-checked here, so a null one fails only when a method first uses it.
     */
    public AppUserRepositoryImpl (IUserDataStore cloud, IUserDataStore disk) {
        this.cloud = cloud;
        this.disk = disk;
    }

    @Override
    public void login(final Credentials credentials, final DefaultCallback<ResponseLogin> tokenDefaultCallback) {
        cloud.login(credentials, new DefaultCallback<ResponseLogin>() {
            @Override
            public void onSuccess(ResponseLogin responseLogin) {
                // Runs before the caller's onSuccess, so if loginBounced throws, the caller is
                // never notified of the successful login.
                disk.loginBounced(credentials, responseLogin);
                tokenDefaultCallback.onSuccess(responseLogin);
            }

            @Override
            public void onFailure(String s, int i) {
                // A failed login leaves disk unchanged and forwards the message and code as
                // received.
                tokenDefaultCallback.onFailure(s, i);
            }
        });
    }

    @Override
    public void register(RegisterCredentials credentials, String lang, DefaultCallback<ResponseLogin> callback) {
        // Unlike login, a successful registration is not copied to disk; the caller's callback
        // goes straight to cloud.
        cloud.register(credentials, lang, callback);
    }

    @Override
    public void saveProfileImage(final PhotoUserCredentials photoUserCredentials, final DefaultCallback<ResponseSavePhoto> jsonObjectDefaultCallback, final String authorization) {
        cloud.saveProfileImage(photoUserCredentials, new DefaultCallback<ResponseSavePhoto>() {
            @Override
            public void onSuccess(ResponseSavePhoto savePhoto) {
                // Disk receives the original credentials, the authorization and the server's
                // response, again before the caller hears of success.
                disk.saveProfileImageBounce(photoUserCredentials,authorization, savePhoto);
                jsonObjectDefaultCallback.onSuccess(savePhoto);
            }

            @Override
            public void onFailure(String s, int i) {
                jsonObjectDefaultCallback.onFailure(s, i);
            }
        }, authorization);
    }

    @Override
    public void saveRaceImage(RacePhotoCredentials credentials, DefaultCallback<ResponseSavePhoto> callback, String authorization) {
        // Race photos are saved through cloud only, with no disk copy.
        cloud.saveRaceImage(credentials, callback, authorization);
    }

    @Override
    public void recoveryPassword(RecoveryPasswordCredentials credentials, String lang, DefaultCallback<ResponseSavePhoto> callback) {
        cloud.recoveryPassword(credentials, lang, callback);
    }

    @Override
    public void validateToken(TokenCredentials credentials, DefaultCallback<ResponseLogin> callback) {
        cloud.validateToken(credentials, callback);
    }

    @Override
    public void changePassword(ChangePasswordCredentials credentials, DefaultCallback<ChangePasswordResponse> callback, String authorization) {
        cloud.changePassword(credentials, callback, authorization);
    }

    @Override
    public void shouldAskForAthlete(String user, DefaultCallback<Boolean> callback) {
        // This and the following prompt, user and binding methods never touch cloud.
        disk.shouldAskForAthlete(user, callback);
    }

    @Override
    public void askedForAthlete(String user, boolean athlete, DefaultCallback<Boolean> callback) {
        disk.askedForAthlete(user, athlete, callback);
    }

    @Override
    public void askedAsAthlete(String user, DefaultCallback<Boolean> callback) {
        disk.askedAsAthlete(user, callback);
    }

    @Override
    public void getLoggedUser(DefaultCallback<User> callback) {
        disk.getLoggedUser(callback);
    }

    @Override
    public void actionBindingSelected(DefaultCallback<String> callback) {
        disk.actionBindingSelected(callback);
    }

    @Override
    public void actionBindingPicked(String action, DefaultCallback<Boolean> callback) {
        disk.actionBindingPicked(action, callback);
    }

    @Override
    public void clearLoggedUserAndPreferences() {
        // Runs synchronously with no callback, so any failure inside disk surfaces only as an
        // exception.
        disk.clearLoggedUserAndPreferences();
    }

    @Override
    public void updateUser(final UpdateCredentials updateCredentials, final DefaultCallback<ResponseUpdate> responseLoginDefaultCallback, final String authorization, final String lang) {
        // Cloud result decides whether disk is updated; lang and authorization are passed to both
        // stores.
        cloud.updateUser(updateCredentials, new DefaultCallback<ResponseUpdate>() {
            @Override
            public void onSuccess(ResponseUpdate responseLogin) {
                String stateToCompare = "ok";
                // Calling equals on the literal means a null status skips the disk write without
                // throwing. The match is exact and case-sensitive, so a status of "OK" also skips
                // it.
                if (stateToCompare.equals(responseLogin.getStatus())) {
                    // The EmptyDefaultCallback discards the disk outcome, so the caller is never
                    // told whether the local copy was updated.
                    disk.updateUser(updateCredentials, new EmptyDefaultCallback<>(),authorization,lang);
                }
                // The caller gets onSuccess whatever the status is, so callers must check
                // getStatus themselves.
                responseLoginDefaultCallback.onSuccess(responseLogin);
            }

            @Override
            public void onFailure(String s, int i) {
                responseLoginDefaultCallback.onFailure(s, i);
            }
        },authorization,lang);
    }

    @Override
    public void dontAskForLeads(String user, DefaultCallback<Boolean> callback) {

        // Stored on disk only.
        disk.dontAskForLeads(user, callback);

    }

    @Override
    public void askedForLeads(String user, DefaultCallback<Boolean> callback) {
        disk.askedForLeads(user, callback);
    }
}
