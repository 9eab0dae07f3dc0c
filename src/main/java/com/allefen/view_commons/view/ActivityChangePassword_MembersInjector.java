/*
 * Dagger members injector that fills the activity's myPrefs field with a CopernicoPrefs_ taken
 * from its provider. The static injectMyPrefs lets the assignment be done with a given instance
 * directly.
 */
package com.allefen.view_commons.view;

import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityChangePassword_MembersInjector implements MembersInjector<ActivityChangePassword> {
    private final Provider<CopernicoPrefs_> myPrefsProvider;

    public ActivityChangePassword_MembersInjector(Provider<CopernicoPrefs_> myPrefsProvider) {
        this.myPrefsProvider = myPrefsProvider;
    }

    public static MembersInjector<ActivityChangePassword> create(Provider<CopernicoPrefs_> myPrefsProvider) {
        return new ActivityChangePassword_MembersInjector(myPrefsProvider);
    }

    @Override
    public void injectMembers(ActivityChangePassword instance) {
        // Asks the provider for an instance on every injection, so scope is whatever the provider
        // enforces.
        injectMyPrefs(instance, myPrefsProvider.get());
    }

    public static void injectMyPrefs(ActivityChangePassword instance, CopernicoPrefs_ myPrefs) {
        instance.myPrefs = myPrefs;
    }
}
