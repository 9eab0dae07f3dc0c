/*
 * Enumerates three upload outcomes, each with a lowercase label. toString returns the label, so
 * QUARANTINE prints as "quarantine".
 */
package com.allefen.core_copernico.model;

public enum UploadRaceStatus {
    OK("ok"), QUARANTINE("quarantine"), RETIRED("retired");

    private final String label;

    private UploadRaceStatus(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return this.label;
    }
}
