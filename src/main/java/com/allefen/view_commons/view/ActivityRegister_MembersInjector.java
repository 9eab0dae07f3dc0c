/*
 * Sets `ActivityRegister.myPrefs` from a `Provider`. `create` or the constructor stores the
 * provider. `injectMembers` then fetches a value on each call and assigns it through the static
 * `injectMyPrefs`, which also works on its own with a given value.
 */
package com.allefen.view_commons.view;

import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityRegister_MembersInjector implements MembersInjector<ActivityRegister> {
  private final Provider<CopernicoPrefs_> myPrefsProvider;

  public ActivityRegister_MembersInjector(Provider<CopernicoPrefs_> myPrefsProvider) {
    this.myPrefsProvider = myPrefsProvider;
  }

  public static MembersInjector<ActivityRegister> create(
      Provider<CopernicoPrefs_> myPrefsProvider) {
    return new ActivityRegister_MembersInjector(myPrefsProvider);
  }

  @Override
  public void injectMembers(ActivityRegister instance) {
    injectMyPrefs(instance, myPrefsProvider.get());
  }

  public static void injectMyPrefs(ActivityRegister instance, CopernicoPrefs_ myPrefs) {
    instance.myPrefs = myPrefs;
  }
}
