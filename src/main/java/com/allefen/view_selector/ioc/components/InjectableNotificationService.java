/*
 * Lets a component receive a NotificationService through a setter.
 */
package com.allefen.view_selector.ioc.components;

import com.allefen.view_selector.service.NotificationService;

public interface InjectableNotificationService {

	void setNotificationService(NotificationService notificationService);
}
