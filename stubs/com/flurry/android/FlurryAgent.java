// Stand-in for the Flurry analytics SDK's FlurryAgent: not the real library. It records what it
// is told in public static fields and sends nothing.
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FlurryAgent {

	/** Names given to logEvent, oldest first. */
	public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());
	public static int pageViews = 0;
	public static int endedSessions = 0;

	private FlurryAgent() {
	}

	public static synchronized void onPageView() {
		pageViews++;
	}

	public static void logEvent(String eventId) {
		events.add(eventId);
	}

	public static synchronized void onEndSession(Context context) {
		endedSessions++;
	}
}
