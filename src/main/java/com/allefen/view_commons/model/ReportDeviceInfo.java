/*
 * Device and app details attached to a FeedbackReport, all as strings, including RAM and free disk
 * space; values are set only through setters.
 */
package com.allefen.view_commons.model;

public class ReportDeviceInfo {

    private String system_version;
    private String device_name;
    private String ram;
    private String free_disk_space;
    private String app_version;

    public void setSystem_version(String system_version) {
        this.system_version = system_version;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public void setRam(String ram) {
        this.ram = ram;
    }

    public void setFree_disk_space(String free_disk_space) {
        this.free_disk_space = free_disk_space;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }
}
