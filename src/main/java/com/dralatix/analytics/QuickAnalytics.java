/*
 * Writes usage events to the Android log at info level under the class name, through one lazily
 * created shared instance. getInstance is synchronized, so concurrent first calls still create
 * only one instance. A null or empty value logs the event alone; otherwise ": value" is appended,
 * so ("Open", "Map") logs "Open: Map".
 */
package com.dralatix.analytics;

import android.util.Log;

/**
 * Records usage events. Events are written to the log.
 */
public class QuickAnalytics {

	private static final String TAG = QuickAnalytics.class.getSimpleName();
	private static QuickAnalytics sInstance;

	public static synchronized QuickAnalytics getInstance() {
		if (sInstance == null) {
			sInstance = new QuickAnalytics();
		}
		return sInstance;
	}

	public void reportEvent(String event, String value) {
		Log.i(TAG, event + (value == null || value.length() == 0 ? "" : ": " + value));
	}
}
