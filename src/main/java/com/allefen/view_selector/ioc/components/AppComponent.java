/*
 * Works as a hand-built service container: factories and shared objects passed to the constructor
 * are kept in fields, and services are either returned from those fields or obtained from a
 * factory on each call. inject() pushes these services into any object that implements one or more
 * of the Injectable setter interfaces. The update methods forward new URLs, user credentials or
 * race group to optional collaborators and do nothing when those were given as null.
 */
package com.allefen.view_selector.ioc.components;

import com.allefen.core_copernico.ioc.CCServiceFactory;
import com.allefen.core_copernico.service.photo.PhotoService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_proxy.ioc.CPServiceFactory;
import com.allefen.core_sportmaniacs.ioc.CSServiceFactory;
import com.allefen.core_virtual.ioc.CVServiceFactory;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableAssetsService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_selector.ViewSelectorApp;
import com.allefen.view_selector.ioc.scope.BaseUrlUpgradeable;
import com.allefen.view_selector.service.NotificationService;
import com.allefen.view_selector.service.analytics.AnalyticsService;

/**
 * The type App component.
 */
public class AppComponent {

	private final CCServiceFactory coreCopernicoFactory;
	private final CSServiceFactory coreSportmaniacsFactory;
	private final CPServiceFactory coreProxyFactory;
	private final ViewSelectorApp.OnUpdateListener onUpdateListener;
	private final NotificationService notificationService;
	private final BaseUrlUpgradeable baseUrlUpgradeable;
	private final CVServiceFactory virtualServiceModule;
	/**
	 * The only non-final field, so it can be replaced after construction; inject hands out
	 * whatever instance is current at the moment it runs.
	 */
	private AnalyticsService analyticsService;

	/**
	 * Instantiates a new App component.
	 *  @param coreCopernicoFactory the core copernico factory
	 * @param coreSportmaniacsFactory the core sportmaniacs factory
	 * @param coreProxyFactory the core proxy factory
	 * @param analyticsService the analytics service
	 * @param onUpdateListener the onUpdateListener
	 * @param baseUrlUpgradeable the base url upgradeable
	 * @param notificationService the notification service
	 * @param virtualServiceModule the virtual service module
	 */
	public AppComponent(CCServiceFactory coreCopernicoFactory,
						CSServiceFactory coreSportmaniacsFactory,
						CPServiceFactory coreProxyFactory,
						AnalyticsService analyticsService,
						ViewSelectorApp.OnUpdateListener onUpdateListener,
						BaseUrlUpgradeable baseUrlUpgradeable,
						NotificationService notificationService,
						CVServiceFactory virtualServiceModule) {
		// No null checks are made here; a null upgrader or listener only turns the update methods
		// into no-ops, while a null factory fails later when a getter or inject reaches it.
		this.coreCopernicoFactory = coreCopernicoFactory;
		this.coreSportmaniacsFactory = coreSportmaniacsFactory;
		this.virtualServiceModule = virtualServiceModule;
		this.analyticsService = analyticsService;
		this.coreProxyFactory = coreProxyFactory;
		this.baseUrlUpgradeable = baseUrlUpgradeable;
		this.notificationService = notificationService;
		this.onUpdateListener = onUpdateListener;
	}

	/**
	 * Gets core copernico race service.
	 *
	 * @return the core copernico race service
	 */
	public RaceService getCopernicoRaceService() {
		// Delegates to the factory every time instead of keeping a reference here, so what callers
		// receive depends on that factory.
		return coreCopernicoFactory.provideRaceService();
	}

	/**
	 * Gets core sportmaniacs race service.
	 *
	 * @return the core sportmaniacs race service
	 */
	public com.allefen.core_sportmaniacs.service.race.RaceService getSportManiacsRaceService() {
		return coreSportmaniacsFactory.provideRaceService();
	}

	/**
	 * Gets analytics service.
	 *
	 * @return the analytics service
	 */
	public AnalyticsService getAnalyticsService() {
		return analyticsService;
	}

	/**
	 * Objects injected before this call keep the earlier instance; only later inject calls pass on
	 * the new one.
	 */
	public void setAnalyticsService(AnalyticsService analyticsService) {
		this.analyticsService = analyticsService;
	}


	/**
	 * Gets photo service.
	 *
	 * @return the photo service
	 */
	public PhotoService getPhotoService() {
		return coreCopernicoFactory.providePhotoService();
	}

	/**
	 * Gets assets service.
	 *
	 * @return the assets service
	 */
	private AssetsService getAssetsService() {
		// The assets service is read from the shared ViewCommonsApp instance's component rather
		// than from a field; when that instance is null, null is returned and injected as is.
		ViewCommonsApp viewCommonsApp = ViewCommonsApp.getInstance();
		return viewCommonsApp == null ? null : viewCommonsApp.getAppComponent().getAssetsService();
	}

	public BaseUrlUpgradeable getBaseUrlUpgradeable() {
		return baseUrlUpgradeable;
	}

	public NotificationService getNotificationService() {
		return notificationService;
	}

	/**
	 * Inject.
	 *
	 * @param instance The instance for inyection
	 */
	public void inject(Object instance) {
		// Each check is a separate if rather than else-if, so an object implementing several
		// interfaces receives every matching service in this order, and one implementing none is
		// left unchanged.
		if (instance instanceof InjectableCopernicoRaceService) {
			((InjectableCopernicoRaceService) instance).setCopernicoRaceService(getCopernicoRaceService());
		}
		if (instance instanceof InjectableSportmaniacsRaceService) {
			((InjectableSportmaniacsRaceService) instance).setSportmaniacsRaceService(getSportManiacsRaceService());
		}
		if (instance instanceof InjectableAnalyticsService) {
			((InjectableAnalyticsService) instance).setAnalyticsService(getAnalyticsService());
		}
		if (instance instanceof InjectablePhotoService) {
			((InjectablePhotoService) instance).setPhotoService(getPhotoService());
		}
		if (instance instanceof InjectableAssetsService) {
			((InjectableAssetsService) instance).setAssetsService(getAssetsService());
		}
		if (instance instanceof InjectableNotificationService) {
			((InjectableNotificationService) instance).setNotificationService(getNotificationService());
		}
		// This service comes straight from the proxy factory and has no getter of its own.
		if (instance instanceof InjectableCVRaceService) {
			((InjectableCVRaceService) instance).setCVRaceService(coreProxyFactory.provideRaceService());
		}
	}

	/**
	 * All five values are passed through unchanged, and the call is skipped when no upgrader was
	 * supplied.
	 */
	public void updateBaseUrl(String userTrackerUrl, String photoServiceUrl, String mixtravelServiceUrl, String emailValidatorUrl, boolean debuggable) {
		if (baseUrlUpgradeable != null)
			baseUrlUpgradeable.updateBaseUrl(userTrackerUrl, photoServiceUrl, mixtravelServiceUrl, emailValidatorUrl, debuggable);
	}

	/**
	 * Forwarded to the listener only if one was supplied, otherwise the new user id and token are
	 * dropped.
	 */
	public void updateAppUser(String appUserId, String appUserAccessToken){
		if (onUpdateListener != null)
			onUpdateListener.onUpdateAppUser(appUserId, appUserAccessToken);
	}

	/**
	 * Same null guard as updateAppUser, reaching the listener's race group callback.
	 */
	public void updateRaceGroup(String raceGroup){
		if (onUpdateListener != null)
			onUpdateListener.onRaceGroupUpdate(raceGroup);
	}
}
