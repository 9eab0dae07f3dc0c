/*
 * Declares the user operations shared by the network, preference-backed and stub stores. Each
 * operation reports its result through a DefaultCallback instead of a return value, so an
 * implementation may answer synchronously or later from another thread. A store that does not
 * support an operation still implements it; the shown ones answer onFailure(null, 0).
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

public interface IUserDataStore {

    void login(Credentials credentials, DefaultCallback<ResponseLogin> callback);

    /**
     * Takes the credentials together with a response already obtained, and has no callback; among
     * the shown stores only the preference-backed one acts on it, saving the user when the status
     * is "ok".
     */
    void loginBounced(Credentials credentials, ResponseLogin response);

    void register(RegisterCredentials registerCredentials, String lang, DefaultCallback<ResponseLogin> callback);

    /**
     * The fourth argument is the language: the network store sends it as the lang query parameter,
     * while the preference-backed store ignores it.
     */
    void updateUser(UpdateCredentials credentials, DefaultCallback<ResponseUpdate> callback, String auth, String language);

    void saveProfileImage(PhotoUserCredentials photoUserCredentials, DefaultCallback<ResponseSavePhoto> callback, String auth);

    /**
     * Follows the same pattern as loginBounced, for the response to a profile photo upload.
     */
    void saveProfileImageBounce(PhotoUserCredentials photoUserCredentials, String token, ResponseSavePhoto response);

    void saveRaceImage(RacePhotoCredentials photoRaceCredentials, DefaultCallback<ResponseSavePhoto> callback, String auth);

    void recoveryPassword(RecoveryPasswordCredentials recoveryPasswordCredentials, String lang, DefaultCallback<ResponseSavePhoto> callback);

    void validateToken(TokenCredentials token, DefaultCallback<ResponseLogin> callback);

    void changePassword(ChangePasswordCredentials changePasswordCredentials, DefaultCallback<ChangePasswordResponse> callback, String auth);

    /**
     * In the preference-backed store this answers with the stored asked flag for the race; it is
     * not a decision computed from other data.
     */
    void shouldAskForAthlete(String race, DefaultCallback<Boolean> callback);

    void askedForAthlete(String race, boolean athlete, DefaultCallback<Boolean> callback);

    void askedAsAthlete(String race, DefaultCallback<Boolean> callback);

    void getLoggedUser(DefaultCallback<User> callback);

    void clearLoggedUserAndPreferences();

    void actionBindingSelected(DefaultCallback<String> callback);

    void actionBindingPicked(String action, DefaultCallback<Boolean> callback);

    void dontAskForLeads(String token, DefaultCallback<Boolean> callback);

    void askedForLeads(String token, DefaultCallback<Boolean> callback);
}
