/*
 * Runs the one-time start-up in a fixed order. The preferences handle is set first because every
 * later step reads it. Then the bundled settings are parsed into GlobalSettings, device metrics
 * and shared services are built, and saved social tokens are restored. Only after all that is the
 * first screen started. Everything afterwards reads these globals, so a value added to settings
 * must be copied here before the launch intent is sent.
 */
package com.minevel.Main;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.facebook.android.Facebook;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.minevel.Dolphin.R;
import com.minevel.GenericViews.TabBarViewController;
import com.minevel.UserManager.UserManager;
import com.minevel.Utilities.DataBaseHelper;
import com.minevel.Utilities.DiskLruCache;
import com.minevel.Utilities.ImageManager;
import com.minevel.Utilities.MinevelSession;
import com.minevel.Utilities.MusicService;
import com.minevel.Utilities.UtilitiesClass;
import com.minevel.Utilities.XMLGetter;
import com.minevel.Utilities.xActionManager;

import com.twitter.android.Twitter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.UUID;

/**
 * Launcher: on a cold start it fills GlobalSettings from the app's settings (assets/settings.xml)
 * and the saved preferences, creates the shared objects, then opens the root document and finishes.
 * A root view type of "tb" opens a tab-bar app.
 */
public class Main extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		GlobalSettings.sharedPreferences = getSharedPreferences(GlobalSettings.PREFS_FILE, MODE_PRIVATE);
		SharedPreferences prefs = GlobalSettings.sharedPreferences;

		XMLGetter xmlGetter = new XMLGetter();
		// Only the first "settings" element of the file is used.
		HashMap<String, Object> settings = UtilitiesClass.getWrapper(xmlGetter.XMLParse("settings.xml", new String(xmlGetter.FileGrab(this, "settings.xml")), new ArrayList<String>(Arrays.asList("settings"))), "settings").get(0);
		xmlGetter.cleanup();

		GlobalSettings.appId = UtilitiesClass.grabValue(settings, "appId");
		GlobalSettings.appName = UtilitiesClass.grabValue(settings, "appName");
		GlobalSettings.appDescription = UtilitiesClass.grabValue(settings, "appDescription");
		GlobalSettings.appUrl = UtilitiesClass.grabValue(settings, "appUrl");
		GlobalSettings.appVersion = UtilitiesClass.grabValue(settings, "appVersion");
		GlobalSettings.packageName = getPackageName();
		GlobalSettings.dispatchUrl = UtilitiesClass.grabValue(settings, "dispatchUrl");
		GlobalSettings.xUrl = UtilitiesClass.grabValue(settings, "xUrl");
		GlobalSettings.spli = UtilitiesClass.grabValue(settings, "spli");
		// A value that is not an integer stops start-up with a NumberFormatException.
		GlobalSettings.splashTimeout = Integer.parseInt(UtilitiesClass.grabValue(settings, "splashTimeout"));
		GlobalSettings.cacheTimeout = Integer.parseInt(UtilitiesClass.grabValue(settings, "cacheTimeout"));
		// These flags are true only for the exact text "yes"; any other value, including "Yes", is
		// false.
		GlobalSettings.portraitAllowed = UtilitiesClass.grabValue(settings, "portraitAllowed").equals("yes");
		GlobalSettings.landscapeAllowed = UtilitiesClass.grabValue(settings, "landscapeAllowed").equals("yes");
		GlobalSettings.statusBar = UtilitiesClass.grabValue(settings, "statusBar").equals("yes");
		GlobalSettings.apn = UtilitiesClass.grabValue(settings, "apn").equals("yes");
		GlobalSettings.isIML = UtilitiesClass.grabValue(settings, "isIML").equals("yes");
		GlobalSettings.mpc = UtilitiesClass.getColorFromString(UtilitiesClass.grabValue(settings, "mpc"));
		GlobalSettings.analytics = UtilitiesClass.grabValue(settings, "analytics");
		GlobalSettings.FlurryCode = UtilitiesClass.grabValue(settings, "FlurryCode");
		// The tracker is obtained only for the value "google"; any other analytics value leaves
		// googleTracker as it was.
		if (GlobalSettings.analytics.equals("google"))
			GlobalSettings.googleTracker = GoogleAnalyticsTracker.getInstance();

		// The device's own id and the app code are made once and kept in the preferences.
		if (prefs.getString("audid", null) == null)
			prefs.edit().putString("audid", UUID.randomUUID().toString()).commit();
		if (prefs.getString("uniqueid", null) == null)
			prefs.edit().putString("uniqueid", GlobalSettings.appId).commit();
		// The push and reminder notifications take their title from here.
		prefs.edit().putString("appName", GlobalSettings.appName).commit();
		// Read back after the writes above, so it is the stored id made on the first run.
		GlobalSettings.audid = prefs.getString("audid", null);
		// A stored "debug" flag overrides the default only when one was saved.
		GlobalSettings.DEBUG = prefs.getBoolean("debug", GlobalSettings.DEBUG);
		if (prefs.getString("appc_locale", null) != null)
			UtilitiesClass.setLanguage(prefs.getString("appc_locale", null), this);

		GlobalSettings.display = getWindowManager().getDefaultDisplay();
		GlobalSettings.deviceIsTablet = getResources().getBoolean(R.bool.isTablet);
		// A square display counts as portrait.
		GlobalSettings.currentOrientationIsLandscape = GlobalSettings.display.getWidth() > GlobalSettings.display.getHeight();
		// The same reference sizes as UtilitiesClass.iPhoneXToAndroid: 320/480 for phones, 748/1004 for tablets.
		int shortSide = Math.min(GlobalSettings.display.getWidth(), GlobalSettings.display.getHeight());
		int longSide = Math.max(GlobalSettings.display.getWidth(), GlobalSettings.display.getHeight());
		// Example: a 720x1280 phone gets 720/320 = 2.25 and 1280/480 ≈ 2.67. A 1536x2048 tablet
		// gets 1536/748 ≈ 2.05 and 2048/1004 ≈ 2.04.
		GlobalSettings.ratioForImages = shortSide / (GlobalSettings.deviceIsTablet ? 748f : 320f);
		GlobalSettings.ratioForImagesLandscape = longSide / (GlobalSettings.deviceIsTablet ? 1004f : 480f);

		GlobalSettings.connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		GlobalSettings.activeViews = new HashMap<String, Object>();
		// A new map, so keys added to shareParams later do not change settings; the values
		// themselves are shared.
		GlobalSettings.shareParams = new HashMap<String, Object>(settings);
		GlobalSettings.xActionManager = new xActionManager();
		GlobalSettings.imageManager = new ImageManager();
		// Images on disk are capped at 10 * 1024 * 1024 = 10485760 bytes, in a folder under the
		// app's cache directory.
		GlobalSettings.memoryCache = new DiskLruCache(new File(getCacheDir(), "images"), 10 * 1024 * 1024);
		GlobalSettings.myDbHelper = new DataBaseHelper(this);
		GlobalSettings.currentSession = new MinevelSession();

		GlobalSettings.userManager = new UserManager();
		GlobalSettings.userManager.registerUserAdapter("FacebookUserManagerAdapter");
		GlobalSettings.userManager.registerUserAdapter("TwitterUserManagerAdapter");
		GlobalSettings.userManager.facebook = new Facebook(UtilitiesClass.grabValue(settings, "fid"));
		// The Facebook and Twitter clients must exist before the saved tokens below are applied to
		// them.
		GlobalSettings.userManager.twitter = new Twitter(UtilitiesClass.grabValue(settings, "twitterKey"), UtilitiesClass.grabValue(settings, "twitterSecret"));
		// The tokens the adapters saved at their last login.
		if (prefs.getString("FBAccessTokenKey", null) != null) {
			GlobalSettings.userManager.facebook.setAccessToken(prefs.getString("FBAccessTokenKey", null));
			// The expiry is restored only together with a Facebook token; without a token, neither
			// is applied.
			GlobalSettings.userManager.facebook.setAccessExpiresIn(prefs.getString("FBExpirationDateKey", null));
		}
		if (prefs.getString("TWAccessTokenKey", null) != null)
			GlobalSettings.userManager.twitter.setAccessToken(prefs.getString("TWAccessTokenKey", null), prefs.getString("TWSecretTokenKey", null));

		GlobalSettings.musicServiceIntent = new Intent(this, MusicService.class);
		// Started once at launch; the intent is kept in GlobalSettings.
		startService(GlobalSettings.musicServiceIntent);

		GlobalSettings.startApp = true;

		String rootViewType = UtilitiesClass.grabValue(settings, "rootViewType");
		Intent intent;
		// Any root view type other than "tb" goes to MainActivity, which receives the type as
		// "viewType".
		if (rootViewType.equals("tb")) {
			intent = new Intent(this, TabBarViewController.class);
		} else {
			intent = new Intent(this, MainActivity.class);
			intent.putExtra("viewType", rootViewType);
		}
		// Both screens get the root document under "paramXml".
		intent.putExtra("paramXml", UtilitiesClass.grabValue(settings, "root"));
		startActivity(intent);
		// Finishing removes the launcher from the back stack, so Back from the first screen does
		// not return here.
		finish();
	}
}
