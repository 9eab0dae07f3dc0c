/*
 * Assigns a notification service into a SharedComponents object, either from the stored provider
 * through injectMembers or through the static method that the app component calls directly.
 */
package com.allefen.view_rankings.ioc.components;

import com.allefen.view_rankings.service.NotificationService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SharedComponents_MembersInjector implements MembersInjector<SharedComponents> {
  private final Provider<NotificationService> notificationServiceProvider;

  public SharedComponents_MembersInjector(
      Provider<NotificationService> notificationServiceProvider) {
    this.notificationServiceProvider = notificationServiceProvider;
  }

  public static MembersInjector<SharedComponents> create(
      Provider<NotificationService> notificationServiceProvider) {
    return new SharedComponents_MembersInjector(notificationServiceProvider);
  }

  @Override
  public void injectMembers(SharedComponents instance) {
    injectNotificationService(instance, notificationServiceProvider.get());
  }

  public static void injectNotificationService(SharedComponents instance,
      NotificationService notificationService) {
    // Writes the field directly, which works because the field is protected and this class shares
    // its package; any value, null included, is stored as given.
    instance.notificationService = notificationService;
  }
}
