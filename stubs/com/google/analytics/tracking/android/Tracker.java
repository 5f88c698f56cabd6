package com.google.analytics.tracking.android;

/**
 * Stand-in for Google Analytics' tracker (an analytics service, not reachable here): a plain no-op
 * with the members the app calls.
 */
public class Tracker {

    /**
     * Drops the event the real Tracker sends.
     */
    public void sendEvent(String category, String action, String label, Long value) {
    }

    public void sendException(String description, boolean fatal) {
    }

    public void sendException(String threadName, Throwable exception, boolean fatal) {
    }
}
