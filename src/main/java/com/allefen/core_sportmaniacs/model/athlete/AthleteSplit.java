/*
 * Serializable bean holding one athlete's results at a single split. Times, averages, speeds,
 * positions and lap counts are all kept as raw strings. Most position fields come in pairs, a
 * plain field and a twin ending in Net, and the time has matching Net and Leg fields. The only
 * derived value is the split time in milliseconds, which is computed on each call through the
 * shared DateUtil helper rather than stored.
 */
package com.allefen.core_sportmaniacs.model.athlete;

import com.allefen.core_commons.base.utils.DateUtil;

import java.io.Serializable;

public class AthleteSplit implements Serializable {

    /**
     * Raw time text; getSplitTimeInMs parses this field, so its format must be one that
     * DateUtil.strTimeToMs accepts.
     */
    private String splitTime;
    private String splitTimeNet;
    private String average;
    private String averageNet;
    /**
     * Positions are strings, so sorting them as text puts "10" before "9"; convert them first when
     * a numeric order is needed.
     */
    private String overallPosition;
    private String categoryPosition;
    private String secCategoryPosition;
    private String genderPosition;
    private String overallPositionNet;
    private String categoryPositionNet;
    private String genderPositionNet;
    private String averageSpeed;
    /**
     * Lap count kept as text, with no numeric check.
     */
    private String laps;
    /**
     * The underscore form is kept in both the field and its accessors, so the bean property name
     * is split_id; renaming either one changes the name that property-based mapping sees.
     */
    private String split_id;
    /**
     * Same underscore naming as split_id, which gives the bean property split_name.
     */
    private String split_name;
    private String splitTimeLeg;

    public String getSplitTime() {
        return splitTime;
    }

    public void setSplitTime(String splitTime) {
        this.splitTime = splitTime;
    }

    public String getSplitTimeNet() {
        return splitTimeNet;
    }

    public void setSplitTimeNet(String splitTimeNet) {
        this.splitTimeNet = splitTimeNet;
    }

    public String getOverallPosition() {
        return overallPosition;
    }

    public void setOverallPosition(String overallPosition) {
        this.overallPosition = overallPosition;
    }

    public String getCategoryPosition() {
        return categoryPosition;
    }

    public void setCategoryPosition(String categoryPosition) {
        this.categoryPosition = categoryPosition;
    }

    public String getSecCategoryPosition() {
        return secCategoryPosition;
    }

    public void setSecCategoryPosition(String secCategoryPosition) {
        this.secCategoryPosition = secCategoryPosition;
    }

    public String getGenderPosition() {
        return genderPosition;
    }

    public void setGenderPosition(String genderPosition) {
        this.genderPosition = genderPosition;
    }

    public String getOverallPositionNet() {
        return overallPositionNet;
    }

    public void setOverallPositionNet(String overallPositionNet) {
        this.overallPositionNet = overallPositionNet;
    }

    public String getCategoryPositionNet() {
        return categoryPositionNet;
    }

    public void setCategoryPositionNet(String categoryPositionNet) {
        this.categoryPositionNet = categoryPositionNet;
    }

    public String getGenderPositionNet() {
        return genderPositionNet;
    }

    public void setGenderPositionNet(String genderPositionNet) {
        this.genderPositionNet = genderPositionNet;
    }

    public String getAverageSpeed() {
        return averageSpeed;
    }

    public void setAverageSpeed(String averageSpeed) {
        this.averageSpeed = averageSpeed;
    }

    public String getLaps() {
        return laps;
    }

    public void setLaps(String laps) {
        this.laps = laps;
    }

    public String getAverage() {
        return average;
    }

    public void setAverage(String average) {
        this.average = average;
    }

    public String getAverageNet() {
        return averageNet;
    }

    public void setAverageNet(String averageNet) {
        this.averageNet = averageNet;
    }

    public String getSplit_id() {
        return split_id;
    }

    public void setSplit_id(String split_id) {
        this.split_id = split_id;
    }

    public String getSplitTimeLeg() {
        return splitTimeLeg;
    }

    public void setSplitTimeLeg(String splitTimeLeg) {
        this.splitTimeLeg = splitTimeLeg;
    }

    public String getSplit_name() {
        return split_name;
    }

    public void setSplit_name(String split_name) {
        this.split_name = split_name;
    }

    /**
     * Unlike the Boolean videoRepeat in Split, this one is a String; converting between the two
     * models needs an explicit parse.
     */
    public String getVideoRepeat() {
        return videoRepeat;
    }

    public void setVideoRepeat(String videoRepeat) {
        this.videoRepeat = videoRepeat;
    }

    /**
     * Declared after its accessors, which Java allows because field order inside a class does not
     * affect access.
     */
    private String videoRepeat;

    /**
     * Nothing is cached, so each call parses splitTime again, and the result follows whatever
     * DateUtil.strTimeToMs returns for the current text, including for a null or empty time.
     */
    public Long getSplitTimeInMs() {
        return DateUtil.strTimeToMs(splitTime);
    }

}
