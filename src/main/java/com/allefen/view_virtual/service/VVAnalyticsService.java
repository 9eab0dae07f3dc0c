/*
 * Declares the analytics calls the virtual-race views make: one method per screen shown and one
 * per user action, most without arguments. It adds these to the shared AnalyticsService contract,
 * so an implementer must supply both sets. The interface fixes no call order and keeps no state;
 * what each call records is left entirely to the implementation.
 */
package com.allefen.view_virtual.service;

import com.allefen.view_commons.service.AnalyticsService;

/**
 * Because of this extends, VVAnalyticsServiceEmpty also overrides the lead, photo, feedback and
 * getToken methods of AnalyticsService.
 */
public interface VVAnalyticsService extends AnalyticsService {

    void screenInformation();
    void screenEventSelector();
    void screenEventDetail();
    void screenWarmingUpGPS();
    void screenTrackingT2();
    void screenTrackingT3();
    void screenTrackingError();
    void screenTrackingDone();
    void screenAtheleteDetail();
    void screenGeoPermissions();
    void screenTrainingDetail();
    void screenUploading();
    void screenAtheleteIdentify();


    void screenBatteryOptimizations();
    void eventContinueBatOne();

    void screenBatteryOneAction();

    void screenBatteryMultiActions();
    void eventBatteryMultiActionsExtra();

    void eventBatteryMultiActionsAutoStart();

    void eventBatteryMultiActionsIgnore();

    void eventBatteryMultiActionsContinue();

    void eventInformationJoinIn();
    void eventEventDetailToDeparture();
    void eventWarmingGPSgo();
    void eventTrackingT2sound();
    void eventTrackingT2camera();
    void eventTrackingT2directions();
    void eventTrackingT2stop();
    void eventTrackingT3stop();
    void eventTrackingT3discardContinueRunYes();
    void eventTrackingT3discardContinueRunNo();
    void eventTrackingT3finishedNo();
    void eventTrackingT3finishedYes();
    void eventTracingDoneShare();
    void eventTrackingDoneCamera();
    void eventTrackingT2go();
    void eventWarmingGPScamera();
    void eventAhtleteIdentifyJoin();
    void eventAthleteDetailSwitchRaces();
    void eventAthleteDetailRegister(String type);
    void eventSelfieAbstractCamera();
    void eventEventDetailNext();
    void eventEventDetailBack();
    void eventEventDetailHideBack();

    void eventEventSelectorLayoutProfile();

    void eventAthleteDetailLogout();

    void eventAthleteDetailSwitchTrainings();

    void eventAthleteDetailEventPicker(String version);
    void eventGeoPermissionsRequest();

    void eventTrainingDetail();

    /**
     * One close method serves every screen; the screens are told apart only by the title string
     * passed in.
     */
    void eventClose(String screenTitle);
    /**
     * For actions without a dedicated method, the caller supplies category, action and label
     * itself.
     */
    void eventGeneric(String category, String action, String label);

    void currentRaceAndEvent(String idRace, String idEvent);
}
