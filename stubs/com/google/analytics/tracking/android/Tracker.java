package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the Google Analytics v2 tracker (see GoogleAnalytics). It sends nothing; it keeps
 * what it is given (custom dimensions, events, and the call the app names a(String)) so a run
 * can read it.
 */
public class Tracker {
	public final String trackingId;
	public final HashMap<Integer, String> customDimensions = new HashMap<Integer, String>();
	/** Each event as "category/action/label/value". */
	public final List<String> events = new ArrayList<String>();
	public final List<String> calls = new ArrayList<String>();

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public synchronized void setCustomDimension(int index, String value) {
		customDimensions.put(index, value);
	}

	public synchronized void sendEvent(String category, String action, String label, Long value) {
		events.add(category + "/" + action + "/" + label + "/" + value);
	}

	public synchronized void a(String value) {
		calls.add(value);
	}
}
