/*
 * Implements every method of VVAnalyticsService and of the AnalyticsService it extends as a no-op,
 * so code that needs a VVAnalyticsService can hold one that records nothing. Each void method has
 * an empty body and ignores its arguments. The only method that returns something is getToken,
 * which hands back a fixed empty string.
 */
package com.allefen.view_virtual.service;

import com.allefen.view_commons.model.FeedbackReport;

/**
 * Holds no fields, so one instance can be shared across screens and calls may arrive in any order.
 */
public class VVAnalyticsServiceEmpty implements VVAnalyticsService {
    /**
     * The methods from here to eventBrand are the AnalyticsService lead and brand hooks; their
     * source, mode and token strings are discarded.
     */
    @Override
    public void leadModeChosen(String src, String mode) {

    }

    @Override
    public void leadLoginEnded(String src, String token) {

    }

    @Override
    public void leadLoginStarted(String src, String mode) {

    }

    @Override
    public void eventBrand(String category, String action) {

    }

    /**
     * Photo upload and capture outcomes are accepted and dropped, so success and failure look the
     * same to the caller.
     */
    @Override
    public void eventPhotoUploadKO() {

    }

    @Override
    public void eventPhotoUploadOK() {

    }

    @Override
    public void eventPhotoCancel() {

    }

    @Override
    public void eventPhotoUse() {

    }

    @Override
    public void eventPhotoTake() {

    }

    /**
     * The report is neither read nor kept, so a null FeedbackReport is accepted without error.
     */
    @Override
    public void feedbackReport(FeedbackReport feedback) {

    }

    /**
     * From here on the methods implement VVAnalyticsService itself; each screen hook returns at
     * once.
     */
    @Override
    public void screenInformation() {

    }

    @Override
    public void screenEventSelector() {

    }

    @Override
    public void screenEventDetail() {

    }

    @Override
    public void screenWarmingUpGPS() {

    }

    @Override
    public void screenTrackingT2() {

    }

    @Override
    public void screenTrackingT3() {

    }

    @Override
    public void screenTrackingError() {

    }

    @Override
    public void screenTrackingDone() {

    }

    @Override
    public void screenAtheleteDetail() {

    }

    @Override
    public void screenGeoPermissions() {

    }

    @Override
    public void screenTrainingDetail() {

    }

    @Override
    public void screenUploading() {

    }

    @Override
    public void screenAtheleteIdentify() {

    }

    @Override
    public void screenBatteryOptimizations() {

    }

    @Override
    public void eventContinueBatOne() {

    }

    @Override
    public void screenBatteryOneAction() {

    }

    @Override
    public void screenBatteryMultiActions() {

    }

    @Override
    public void eventBatteryMultiActionsExtra() {

    }

    @Override
    public void eventBatteryMultiActionsAutoStart() {

    }

    @Override
    public void eventBatteryMultiActionsIgnore() {

    }

    @Override
    public void eventBatteryMultiActionsContinue() {

    }

    @Override
    public void eventInformationJoinIn() {

    }

    @Override
    public void eventEventDetailToDeparture() {

    }

    @Override
    public void eventWarmingGPSgo() {

    }

    @Override
    public void eventTrackingT2sound() {

    }

    @Override
    public void eventTrackingT2camera() {

    }

    @Override
    public void eventTrackingT2directions() {

    }

    @Override
    public void eventTrackingT2stop() {

    }

    @Override
    public void eventTrackingT3stop() {

    }

    @Override
    public void eventTrackingT3discardContinueRunYes() {

    }

    @Override
    public void eventTrackingT3discardContinueRunNo() {

    }

    @Override
    public void eventTrackingT3finishedNo() {

    }

    @Override
    public void eventTrackingT3finishedYes() {

    }

    @Override
    public void eventTracingDoneShare() {

    }

    @Override
    public void eventTrackingDoneCamera() {

    }

    @Override
    public void eventTrackingT2go() {

    }

    @Override
    public void eventWarmingGPScamera() {

    }

    @Override
    public void eventAhtleteIdentifyJoin() {

    }

    @Override
    public void eventAthleteDetailSwitchRaces() {

    }

    /**
     * Any type value, null included, is ignored.
     */
    @Override
    public void eventAthleteDetailRegister(String type) {

    }

    @Override
    public void eventSelfieAbstractCamera() {

    }

    @Override
    public void eventEventDetailNext() {

    }

    @Override
    public void eventEventDetailBack() {

    }

    @Override
    public void eventEventDetailHideBack() {

    }

    @Override
    public void eventEventSelectorLayoutProfile() {

    }

    @Override
    public void eventAthleteDetailLogout() {

    }

    @Override
    public void eventAthleteDetailSwitchTrainings() {

    }

    @Override
    public void eventAthleteDetailEventPicker(String version) {

    }

    @Override
    public void eventGeoPermissionsRequest() {

    }

    @Override
    public void eventTrainingDetail() {

    }

    /**
     * The screen title is not read, so closing any screen produces nothing.
     */
    @Override
    public void eventClose(String screenTitle) {

    }

    @Override
    public void eventGeneric(String category, String action, String label) {

    }

    /**
     * The ids are not stored, so nothing here remembers the current race or event between calls.
     */
    @Override
    public void currentRaceAndEvent(String idRace, String idEvent) {

    }

    /**
     * The only non-void method; it yields a non-null string, so a caller that calls methods on the
     * token does not hit a NullPointerException, and no real token is ever produced.
     */
    @Override
    public String getToken() {
        return "";
    }
}
