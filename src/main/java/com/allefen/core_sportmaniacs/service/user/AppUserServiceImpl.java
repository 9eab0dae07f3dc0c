/*
 * Implements AppUserService by forwarding every call to one AppUserRepository, keeping argument
 * values and order. It adds no caching, validation or threading, so results arrive on whatever
 * thread the repository uses for its callbacks. Renamed parameters and the
 * loggedUser-to-getLoggedUser mapping are the only differences from the repository's interface.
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
import com.allefen.core_sportmaniacs.repository.user.AppUserRepository;

public class AppUserServiceImpl implements AppUserService {

    /**
     * The only state; set once by the constructor and never null-checked.
     */
    private AppUserRepository appUserRepository;

    public AppUserServiceImpl(AppUserRepository appUserRepository) {
        this.appUserRepository = appUserRepository;
    }

    @Override
    public void login(Credentials credentials, DefaultCallback<ResponseLogin> callback) {
        // Success and failure both come straight from the repository's callback.
        appUserRepository.login(credentials, callback);
    }

    @Override
    public void register(RegisterCredentials credentials, String sportsmaniacsToken,
            DefaultCallback<ResponseLogin> callback) {
        // The token is passed separately from the credentials, exactly as received.
        appUserRepository.register(credentials, sportsmaniacsToken, callback);
    }

    @Override
    public void saveProfileImage(PhotoUserCredentials photoUserCredentials,
            DefaultCallback<ResponseSavePhoto> callback, String token) {
        appUserRepository.saveProfileImage(photoUserCredentials, callback, token);
    }

    @Override
    public void saveRaceImage(RacePhotoCredentials racePhotoCredentials,
            DefaultCallback<ResponseSavePhoto> callback, String token) {
        appUserRepository.saveRaceImage(racePhotoCredentials, callback, token);
    }

    @Override
    public void recoveryPassword(RecoveryPasswordCredentials recoveryPasswordCredentials,
            String sportsmaniacsToken, DefaultCallback<ResponseSavePhoto> callback) {
        appUserRepository.recoveryPassword(recoveryPasswordCredentials, sportsmaniacsToken, callback);
    }

    @Override
    public void validateToken(TokenCredentials credentials, DefaultCallback<ResponseLogin> callback) {
        appUserRepository.validateToken(credentials, callback);
    }

    @Override
    public void changePassword(ChangePasswordCredentials credentials,
            DefaultCallback<ChangePasswordResponse> callback, String token) {
        appUserRepository.changePassword(credentials, callback, token);
    }

    /**
     * The interface calls this parameter athleteusername; the value is forwarded as is.
     */
    @Override
    public void shouldAskForAthlete(String eventId, DefaultCallback<Boolean> callback) {
        appUserRepository.shouldAskForAthlete(eventId, callback);
    }

    @Override
    public void askedForAthlete(String eventId, boolean registered,
            DefaultCallback<Boolean> callback) {
        // Corresponds to the interface's isAthlete flag.
        appUserRepository.askedForAthlete(eventId, registered, callback);
    }

    @Override
    public void askedAsAthlete(String eventId, DefaultCallback<Boolean> callback) {
        appUserRepository.askedAsAthlete(eventId, callback);
    }

    @Override
    public void loggedUser(DefaultCallback<User> callback) {
        // The only method whose repository counterpart has a different name.
        appUserRepository.getLoggedUser(callback);
    }

    @Override
    public void actionBindingSelected(DefaultCallback<String> callback) {
        appUserRepository.actionBindingSelected(callback);
    }

    @Override
    public void actionBindingPicked(String bindingId, DefaultCallback<Boolean> callback) {
        appUserRepository.actionBindingPicked(bindingId, callback);
    }

    @Override
    public void clearLoggedUserAndPreferences() {
        // Synchronous; it returns once the repository call returns.
        appUserRepository.clearLoggedUserAndPreferences();
    }

    @Override
    public void updateUser(UpdateCredentials updateCredentials, DefaultCallback<ResponseUpdate> callback,
            String userToken, String token) {
        // userToken carries what the interface calls userId, and token is the auth token.
        appUserRepository.updateUser(updateCredentials, callback, userToken, token);
    }

    @Override
    public void dontAskForLeads(String eventId, DefaultCallback<Boolean> callback) {
        // Stores, through the repository, that leads should not be requested for this event.
        this.appUserRepository.dontAskForLeads(eventId, callback);
    }

    @Override
    public void askedForLeads(String eventId, DefaultCallback<Boolean> callback) {
        this.appUserRepository.askedForLeads(eventId, callback);
    }
}
