/*
 * Mutable holder for a live stream's start times, viewer count and chat id, all kept as raw
 * strings with no parsing or validation.
 */
package com.allefen.core_commons.base.model;

public class LiveStreamingDetails {
    private String actualStartTime;
    private String scheduledStartTime;
    /**
     * The viewer count is stored as text, so callers must parse it before doing any arithmetic.
     */
    private String concurrentViewers;
    private String activeLiveChatId;

    public LiveStreamingDetails() {
    }

    public String getActualStartTime() {
        return actualStartTime;
    }

    public void setActualStartTime(String actualStartTime) {
        this.actualStartTime = actualStartTime;
    }

    public String getScheduledStartTime() {
        return scheduledStartTime;
    }

    public void setScheduledStartTime(String scheduledStartTime) {
        this.scheduledStartTime = scheduledStartTime;
    }

    /**
     * Bean-style access sees a property named concurrentViewer, while field-based mapping sees the
     * plural field name concurrentViewers.
     */
    public String getConcurrentViewer() {
        return concurrentViewers;
    }

    public void setConcurrentViewer(String concurrentViewers) {
        this.concurrentViewers = concurrentViewers;
    }

    public String getActiveLiveChatId() {
        return activeLiveChatId;
    }

    public void setActiveLiveChatId(String activeLiveChatId) {
        this.activeLiveChatId = activeLiveChatId;
    }
}
