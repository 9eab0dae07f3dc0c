/*
 * Holds a notification service that injection sets into the protected field; the getter returns
 * null until then.
 */
package com.allefen.view_rankings.ioc.components;

import com.allefen.view_rankings.service.NotificationService;

import javax.inject.Inject;

public class SharedComponents {
  @Inject protected NotificationService notificationService;

  public NotificationService getNotificationService() {
    return notificationService;
  }
}
