// Stand-in for the ad service's AdManager, which is not rebuilt here: it shows no ad, adds no view
// and takes no space (height stays 0). Only the members the app calls are present.
package com.minevel.AdManager;

import android.app.Activity;
import android.widget.RelativeLayout;

public class AdManager {

	/** Height in pixels that the ad banner takes; no banner is shown, so it is 0. */
	public int height = 0;

	public AdManager(Activity activity, RelativeLayout parentLayout, String provider, String key, String adspace,
			String position, int size, int refreshSeconds, boolean toolbarVisible, boolean tabBarVisible) {
	}

	public void pauseAds() {
	}

	public void resumeAds() {
	}

	public void stop() {
	}
}
