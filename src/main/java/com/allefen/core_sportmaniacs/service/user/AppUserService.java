/*
 * Declares the account operations: login, registration, token validation, password recovery and
 * change, profile and race image upload, and profile update. It also declares flags that record
 * whether the app has already asked about being an athlete, about leads, and about a chosen action
 * binding. Every method delivers its outcome through a DefaultCallback, except
 * clearLoggedUserAndPreferences, which returns nothing.
 */
package com.allefen.core_sportmaniacs.service.user;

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

public interface AppUserService {

    void login(Credentials credentials, DefaultCallback<ResponseLogin> callback);

    /**
     * Takes a separate sportsmaniacsToken in addition to the registration credentials.
     */
    void register(RegisterCredentials credentials, String sportsmaniacsToken, DefaultCallback<ResponseLogin> callback);

    /**
     * The auth token comes after the callback here and in saveRaceImage, changePassword and
     * updateUser.
     */
    void saveProfileImage(PhotoUserCredentials credentials,
            DefaultCallback<ResponseSavePhoto> callback, String token);

    void saveRaceImage(RacePhotoCredentials credentials,
            DefaultCallback<ResponseSavePhoto> callback, String token);

    /**
     * Reports its outcome with the same ResponseSavePhoto type that the image uploads use.
     */
    void recoveryPassword(RecoveryPasswordCredentials credentials, String sportsmaniacsToken,
            DefaultCallback<ResponseSavePhoto> callback);

    void validateToken(TokenCredentials credentials, DefaultCallback<ResponseLogin> callback);

    void changePassword(ChangePasswordCredentials credentials,
            DefaultCallback<ChangePasswordResponse> callback, String token);

    /**
     * The implementation names this argument eventId and passes it through unchanged.
     */
    void shouldAskForAthlete(String athleteusername, DefaultCallback<Boolean> callback);

    void askedForAthlete(String athleteusername, boolean isAthlete, DefaultCallback<Boolean> callback);

    void askedAsAthlete(String athleteusername, DefaultCallback<Boolean> callback);

    void loggedUser(DefaultCallback<User> callback);

    /**
     * The only synchronous operation; there is no callback to say when it finishes.
     */
    void clearLoggedUserAndPreferences();

    void actionBindingSelected(DefaultCallback<String> callback);

    void actionBindingPicked(String bindingId, DefaultCallback<Boolean> callback);

    /**
     * Needs both the user id and an auth token, in that order, after the callback.
     */
    void updateUser(UpdateCredentials credentials, DefaultCallback<ResponseUpdate> callback, String userId, String token);

    void dontAskForLeads(String eventId, DefaultCallback<Boolean> callback);

    void askedForLeads(String eventId, DefaultCallback<Boolean> callback);
}
