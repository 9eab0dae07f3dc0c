/*
 * Implementers receive the same OkHttpClient that AppComponent was constructed with.
 */
package com.allefen.view_commons.ioc.components;

import okhttp3.OkHttpClient;

public interface InjectableOkHttpClient {

    void setOkHttpclient(OkHttpClient okHttpclient);

}
