/*
 * Declares the user account operations: login, registration, profile and race photo uploads,
 * password recovery and change, token validation and profile updates, plus stored flags for
 * athlete and leads prompts, a chosen action binding and the logged user. Every method returns
 * void. All but clearLoggedUserAndPreferences deliver their result through a DefaultCallback's
 * onSuccess or onFailure.
 */
package com.allefen.core_sportmaniacs.repository.user;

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

public interface AppUserRepository {

    /**
     * The callback gets the ResponseLogin on success, or a message and an int code on failure.
     */
    void login(Credentials credentials, DefaultCallback<ResponseLogin> tokenDefaultCallback);
    void register(RegisterCredentials credentials, String lang, DefaultCallback<ResponseLogin> callback);
    /**
     * Unlike register and recoveryPassword, which take lang before the callback, this method takes
     * the authorization string after it, as do saveRaceImage, changePassword and updateUser.
     */
    void saveProfileImage(PhotoUserCredentials credentials, DefaultCallback<ResponseSavePhoto> callback, String authorization);
    void saveRaceImage(RacePhotoCredentials credentials, DefaultCallback<ResponseSavePhoto> callback, String authorization);
    void recoveryPassword(RecoveryPasswordCredentials credentials, String lang, DefaultCallback<ResponseSavePhoto> callback);
    void validateToken(TokenCredentials credentials, DefaultCallback<ResponseLogin> callback);
    void changePassword(ChangePasswordCredentials credentials, DefaultCallback<ChangePasswordResponse> callback, String authorization);
    /**
     * The user string keys these stored prompt flags, and each answer comes back as a Boolean
     * through the callback.
     */
    void shouldAskForAthlete(String user, DefaultCallback<Boolean> ask);
    void askedForAthlete(String user, boolean athlete, DefaultCallback<Boolean> callback);
    void updateUser(UpdateCredentials updateCredentials, DefaultCallback<ResponseUpdate> responseLoginDefaultCallback, String authorization, String lang);
    void dontAskForLeads(String user, DefaultCallback<Boolean> callback);
    void askedForLeads(String user, DefaultCallback<Boolean> callback);
    void askedAsAthlete(String user, DefaultCallback<Boolean> callback);
    void getLoggedUser(DefaultCallback<User> callback);
    /**
     * Reports the stored action as a String; actionBindingPicked is the matching write.
     */
    void actionBindingSelected(DefaultCallback<String> callback);
    void actionBindingPicked(String action, DefaultCallback<Boolean> callback);
    /**
     * The only operation with no callback, so callers get no completion or error signal from it.
     */
    void clearLoggedUserAndPreferences();
}
