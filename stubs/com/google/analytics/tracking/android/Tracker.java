package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Tracker of the Google Analytics v2 SDK. Nothing leaves the process: each hit
 * is kept in hits as text ("event category/action/label/value" or "view name"), and the custom
 * dimensions set so far in customDimensions; a run reads them from there.
 */
public class Tracker {

    public final String trackingId;

    /** The custom dimensions set so far, by index. */
    public final Map<Integer, String> customDimensions = new HashMap<Integer, String>();

    /** Every hit sent, in order. */
    public final List<String> hits = new ArrayList<String>();

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public synchronized void setCustomDimension(int index, String value) {
        customDimensions.put(index, value);
    }

    public synchronized void sendEvent(String category, String action, String label, Long value) {
        hits.add("event " + category + "/" + action + "/" + label + "/" + value);
    }

    public synchronized void sendView(String screen) {
        hits.add("view " + screen);
    }
}
