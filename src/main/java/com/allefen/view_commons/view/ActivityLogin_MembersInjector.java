/*
 * Fills the myPrefs field of an ActivityLogin: injectMembers pulls a value from the provider on
 * each call and assigns it through injectMyPrefs, which writes the protected field directly from
 * the same package.
 */
package com.allefen.view_commons.view;

import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ActivityLogin_MembersInjector implements MembersInjector<ActivityLogin> {
  private final Provider<CopernicoPrefs_> myPrefsProvider;

  public ActivityLogin_MembersInjector(Provider<CopernicoPrefs_> myPrefsProvider) {
    this.myPrefsProvider = myPrefsProvider;
  }

  public static MembersInjector<ActivityLogin> create(Provider<CopernicoPrefs_> myPrefsProvider) {
    return new ActivityLogin_MembersInjector(myPrefsProvider);
  }

  @Override
  public void injectMembers(ActivityLogin instance) {
    // Provider.get runs at every injection, not when the injector is built.
    injectMyPrefs(instance, myPrefsProvider.get());
  }

  public static void injectMyPrefs(ActivityLogin instance, CopernicoPrefs_ myPrefs) {
    instance.myPrefs = myPrefs;
  }
}
