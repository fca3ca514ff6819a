/*
 * Stand-in for Google Analytics v3's EasyTracker: one shared Tracker that sends a screen-view hit
 * for each activity started and counts the activities still running.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker extends Tracker {
	private static EasyTracker instance;
	private int activeActivities;

	/**
	 * The context is ignored here, unlike v3's EasyTracker, which loads its analytics.xml settings
	 * through it.
	 */
	public static synchronized EasyTracker getInstance(Context context) {
		if (instance == null) {
			instance = new EasyTracker();
		}
		return instance;
	}

	public void activityStart(Activity activity) {
		activeActivities++;
		set("&cd", activity.getClass().getCanonicalName());
		send(MapBuilder.createAppView().build());
	}

	public void activityStop(Activity activity) {
		activeActivities--;
	}

	public int getActiveActivities() {
		return activeActivities;
	}
}
