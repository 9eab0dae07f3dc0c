/*
 * Groups login details into one object: email and password plus platform, token, deviceId and app.
 * All six fields are set only by the constructor, and with no getters or setters an instance
 * cannot change after it is built.
 */
package com.allefen.core_sportmaniacs.datastore.dao.api.model;

public class Credentials {

    private String email;
    private String password;
    private String platform;
    private String token;
    private String deviceId;
    private String app;

    public Credentials(String email, String password, String platform, String token, String deviceId, String app) {
        this.email = email;
        this.password = password;
        this.platform = platform;
        this.token = token;
        this.deviceId = deviceId;
        this.app = app;
    }
}
