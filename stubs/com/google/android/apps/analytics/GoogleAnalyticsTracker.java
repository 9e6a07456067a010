// Stand-in for the Google Analytics for Android (v1) GoogleAnalyticsTracker: not the real
// library. It records the pages it is told about and sends nothing.
package com.google.android.apps.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleAnalyticsTracker {

	private static GoogleAnalyticsTracker sInstance;

	/** Pages given to trackPageView, oldest first. */
	public final List<String> pageViews = Collections.synchronizedList(new ArrayList<String>());
	public boolean sessionStopped = false;

	private GoogleAnalyticsTracker() {
	}

	public static synchronized GoogleAnalyticsTracker getInstance() {
		if (sInstance == null)
			sInstance = new GoogleAnalyticsTracker();
		return sInstance;
	}

	public void trackPageView(String page) {
		pageViews.add(page);
	}

	public void stopSession() {
		sessionStopped = true;
	}
}
