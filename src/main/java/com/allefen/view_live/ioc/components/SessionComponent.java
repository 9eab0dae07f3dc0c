/*
 * Declares a Dagger subcomponent in SessionScope, built from a UserModule instance through its
 * nested builder.
 */
package com.allefen.view_live.ioc.components;

import com.allefen.view_live.ioc.modules.UserModule;
import com.allefen.view_live.ioc.scopes.SessionScope;

import dagger.Subcomponent;

/**
 * Session component
 *
 */
@SessionScope
@Subcomponent(modules = {UserModule.class})
public interface SessionComponent {

    @Subcomponent.Builder
    interface Builder {
        SessionComponent build();

        /**
         * Returns the builder so calls can chain before build().
         */
        Builder sessionModule(UserModule sessionModule);
    }
}
