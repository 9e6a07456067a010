/*
 * Static helpers used across the app: a blocking location lookup, network checks, colour and font
 * parsing, view-controller and content-source factories, push registration, reminder alarms,
 * per-form storage and screen-size scaling. They read and write the shared static state in
 * GlobalSettings: the connectivity manager, shared preferences, the display, the orientation and
 * tablet flags, the locale and the analytics choice. Form data and reminders are stored as
 * serialized strings in shared preferences through ObjectSerializer. They are reread and rewritten
 * in full on each change, so each helper works from whatever state the last write left.
 */
package com.minevel.Utilities;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.minevel.Dolphin.R;
import com.minevel.GenericViews.CodescanViewController;
import com.minevel.GenericViews.CoverFlowController;
import com.minevel.GenericViews.FavouritesViewController;
import com.minevel.GenericViews.FormViewController;
import com.minevel.GenericViews.GenericViewController;
import com.minevel.GenericViews.LayerViewController;
import com.minevel.GenericViews.ListViewController;
import com.minevel.GenericViews.MapViewController;
import com.minevel.GenericViews.MenuBarController;
import com.minevel.GenericViews.PhotoGalleryViewController;
import com.minevel.GenericViews.SplitViewController;
import com.minevel.GenericViews.WebViewController;
import com.minevel.GenericViews.WidgetViewController;
import com.minevel.LocalContentSources.LCSFavorites;
import com.minevel.LocalContentSources.LCSNotifications;
import com.minevel.LocalContentSources.LocalContentSource;
import com.minevel.LocalPushNotifications.AlarmReceiver;
import com.minevel.Main.GlobalSettings;
import com.minevel.Main.MainActivity;
import com.minevel.Main.Test;
import com.flurry.android.FlurryAgent;
import com.google.android.gcm.GCMRegistrar;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class UtilitiesClass {
	
	/**
	 * Plain latitude and longitude pair returned by getGPS; (0.0, 0.0) is used to mean "no
	 * location found".
	 */
	public static class Coordinates {
		
		double latitude, longitude;
		
		/**
		 * The boxed arguments are unboxed on assignment, so passing null throws a
		 * NullPointerException.
		 */
		public Coordinates(Double latitude, Double longitude) {
			this.latitude = latitude;
			this.longitude = longitude;
		}
		
		public double getLatitude() {
			return this.latitude;
		}
		
		public double getLongitude() {
			return this.longitude;
		}
		
		/**
		 * True only when both values are exactly zero, which is what getGPS returns when neither a
		 * fresh nor a last-known fix exists.
		 */
		public boolean emptyCoordinates() {
			return (this.latitude == 0.0 && this.longitude == 0.0);
		}
	}
	
	/**
	 * Written by the listener on its own looper thread and polled by getGPS on the calling thread;
	 * volatile makes each write visible to the poll loop. It is shared by every call.
	 */
	static volatile Location foundLocation = null;
	
	static boolean timeExpired = false;
	
	/**
	 * Blocks the calling thread for up to about 5 seconds while it waits for a fresh fix. With no
	 * fix it falls back to the last known location of any provider, then to (0.0, 0.0). accuracy
	 * is a Criteria accuracy constant such as getAccuracy returns.
	 */
	public static Coordinates getGPS(Activity activity, int accuracy) {
	 
	    LocationManager mLocationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);   
	    Criteria mCriteria = new Criteria();
	    
       mCriteria.setAccuracy(accuracy);
	    
	    LocationListener onLocationChange = new LocationListener() {
	       
	    	public void onLocationChanged(Location location) {
	    		foundLocation = location;
	       }  
	       
	       public void onStatusChanged(String provider, int status, Bundle extras) {}
	       
	       @Override
	       public void onProviderEnabled(String provider) {}
	 
	       @Override
	       public void onProviderDisabled(String provider) {}
	    };
	    
	    // With enabledOnly true, this is null when no matching provider is enabled, and the wait
	    // is skipped entirely.
	    String mBestProvider = mLocationManager.getBestProvider (mCriteria, true);
	
	    // Cleared before requesting updates so a fix left over from an earlier call cannot end the
	    // wait at once.
	    foundLocation = null;
	    
	    if(mBestProvider != null) {
	        // The fix is delivered on a thread of its own, since the wait below holds the calling
	        // thread, whose looper could not run the listener.
	        HandlerThread listenerThread = new HandlerThread("getGPS");
	        listenerThread.start();
	        mLocationManager.requestLocationUpdates (mBestProvider, 0, 0, onLocationChange, listenerThread.getLooper());
	        
	        // The loop checks every 50 ms, so a fix that arrives at 1.23 s is seen by about 1.25
	        // s; with no fix the loop exits after 5000 ms.
	        Long sTime = Calendar.getInstance().getTimeInMillis();
	        
	        // Wait up to 5 seconds for a location fix
	        while(Calendar.getInstance().getTimeInMillis() - sTime < 5000) {
	        	if(foundLocation != null) {
	        		break;
	        	}
	        	SystemClock.sleep(50);
	        }
	        
	        // Unregisters the listener before its thread quits, so no further callbacks land on a
	        // dead looper.
	        mLocationManager.removeUpdates(onLocationChange);
	        listenerThread.quit();
	    }
	    
	    if(foundLocation == null) {
	        // getProviders(false) also lists disabled providers, whose cached fixes may still be
	        // usable.
	        List<String> providers = mLocationManager.getProviders(false);
	        Location bestLocation = null;
	        
	        // Walks the providers from last to first and keeps the first non-null cached fix,
	        // regardless of its age or accuracy.
	        for (int i = providers.size() - 1; i >= 0; i--) {
	            bestLocation = mLocationManager.getLastKnownLocation(providers.get(i));
	            
	            if (bestLocation != null) {
	                break;
	            }
	        }
	        
	        if(bestLocation != null) {
	        	return new Coordinates(bestLocation.getLatitude(), bestLocation.getLongitude()); // Fall back to the last known location if no valid location was grabbed
	        } else {
	        	return new Coordinates(0.0, 0.0);
	        }
	    } else {
	    	return new Coordinates(foundLocation.getLatitude(), foundLocation.getLongitude());
	    }
	}
	
	public static int getAccuracy(String accuracy) {
		// "0", "1" and "2" map to ACCURACY_FINE; every other string, including unknown ones, maps
		// to ACCURACY_COARSE.
		return (accuracy.equals("0") || accuracy.equals("1") || accuracy.equals("2")) ? Criteria.ACCURACY_FINE : Criteria.ACCURACY_COARSE;
	}
	
	public static int getVertHorizAccuracy(String accuracy) {
		// The Criteria constants ACCURACY_LOW, ACCURACY_MEDIUM and ACCURACY_HIGH exist from API 9
		// on; older systems get NO_REQUIREMENT. "5" maps to low, "3"/"4" to medium, and anything
		// else to high.
		return (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) ? ((accuracy.equals("5")) ? Criteria.ACCURACY_LOW : (accuracy.equals("3") || accuracy.equals("4")) ? Criteria.ACCURACY_MEDIUM : Criteria.ACCURACY_HIGH) : Criteria.NO_REQUIREMENT;
	}
	
	/**
	 * Only links starting with "http" are probed; any other link, such as a local path, is
	 * reported reachable without a check. An http link needs both an active network and a response
	 * carrying a status message within the 30-second timeouts; any exception counts as
	 * unreachable.
	 */
	public static boolean isHostReachable(String linkToCheck) {
		
		boolean checkHost = true;
												
		if(linkToCheck.startsWith("http")) {
			checkHost = internetConnected();
			
			if(checkHost) {
				try {
					// Drops the query string, so "page?id=3" is probed as "page".
					linkToCheck = (linkToCheck.contains("?") ? (linkToCheck.substring(0, linkToCheck.indexOf("?"))) : linkToCheck);
					
					HttpURLConnection conn = (HttpURLConnection) new URL(linkToCheck).openConnection();
					conn.setReadTimeout(30000);
					conn.setConnectTimeout(30000);
					conn.setRequestMethod("GET");
					conn.setDoInput(true);
					conn.connect();
					
					// getResponseMessage connects if needed and returns null when no reason phrase
					// can be read from the status line; any status code, even 404, counts as
					// reachable.
					checkHost = (conn.getResponseMessage() != null);
				} catch (Exception e) {
					e.printStackTrace();
					checkHost = false;
				}
			}
		} 
		
		return checkHost;
	}
	
	/**
	 * Relies on GlobalSettings.connectivityManager having been set beforehand; unlike
	 * isConnectedToWIFI, there is no fallback to the context.
	 */
	public static boolean internetConnected() {
		NetworkInfo connectionInfo = GlobalSettings.connectivityManager.getActiveNetworkInfo();
		return (connectionInfo != null && connectionInfo.isConnected());
	}
	
	/**
	 * Uses the shared connectivity manager when one is set and otherwise asks the context for one.
	 * A missing manager or missing Wi-Fi info yields false.
	 */
	public static boolean isConnectedToWIFI(Context context) {
    	NetworkInfo wifiInformation = null;
    	
    	if(GlobalSettings.connectivityManager == null) {
    		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        	
    		if(connectivityManager != null) {
    			wifiInformation = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        	}
    	} else {
    		wifiInformation = GlobalSettings.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    	}
    	
    	return (wifiInformation == null) ? false : wifiInformation.isConnected();
	}
	
	/**
	 * Unchecked cast of a parsed wrapper entry; an absent key returns null, and a value of another
	 * type fails with ClassCastException.
	 */
	public static ArrayList<HashMap<String, Object>> getWrapper(HashMap<String, Object> contents, String wrapper) {
	   return (ArrayList<HashMap<String, Object>>) contents.get(wrapper);
	}
	
	/**
	 * A missing key gives "" rather than null, so callers can use the result without a null check.
	 */
	public static String grabValue(HashMap<String, Object> parsedInfo, String parameter) {
		   
		String value = (String) parsedInfo.get(parameter);
		
		if(value == null) {
			value = "";
		}
		
		return value;   
	}
	
	/**
	 * Decodes the image file and re-encodes it as JPEG at quality 90, whatever its format was. If
	 * the file cannot be decoded, decodeFile returns null and compress throws.
	 */
	public static byte[] getLocalImage(String url) {
		Bitmap bitmap = BitmapFactory.decodeFile(url);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		
		return out.toByteArray();
	}
	
	/**
	 * state true shows the status bar and false hides it; the opposite flag is cleared first so
	 * that FULLSCREEN and FORCE_NOT_FULLSCREEN are never set together.
	 */
	public static void statusBar(Activity activity, boolean state) {
		if(state) {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		} else {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
	
	public static void statusBar(Dialog dialog, boolean state) {
		if(state) {
			dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		} else {
			dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
	
	/**
	 * state true hides the layout with GONE, so it also gives up its space; false shows it again.
	 */
	public static void hideTitleBar(LinearLayout titleBarLayout, boolean state) {
		if(state) {
			titleBarLayout.setVisibility(View.GONE);
		} else {
			titleBarLayout.setVisibility(View.VISIBLE);
		}
	}	
	
	/**
	 * Ends the session only for "flurry" or "google"; any other value, or null, does nothing.
	 */
	public static void stopAnalytics(Activity activity) {
		if(GlobalSettings.analytics != null) {
			if(GlobalSettings.analytics.equals("flurry")) {
				FlurryAgent.onEndSession(activity);
			} else if(GlobalSettings.analytics.equals("google")) {
				GlobalSettings.googleTracker.stopSession();
			}
		}
	}
	
	/**
	 * "transparent" gives a clear colour, and a string shorter than 6 characters gives black. Six
	 * characters are read as RRGGBB. Longer strings treat the last two characters as alpha and
	 * move them to the front, so "FF000080" becomes "#80FF0000". Any other string that parseColor
	 * rejects throws IllegalArgumentException.
	 */
	public static int getColorFromString(String color) {		
		return !color.equals("transparent") ? (color.length() < 6 ? Color.BLACK : (color.length() > 6 ? Color.parseColor("#" + color.substring(6, 8) + color.substring(0, 6)) : Color.parseColor("#" + color))) : Color.TRANSPARENT; 
	}
	
	// Utilities Functions for color
	
	public static int ContrastColor(int backgroundColor) { // Return white or black based of background color
		  // a is one minus the weighted luminance, scaled to 0..1. Pure white gives a = 0, so the
		  // result is black with alpha 192; pure black gives a = 1, so it is white with alpha 192.
		  double a = 1 - ( 0.299 * Color.red(backgroundColor) + 0.587 * Color.green(backgroundColor) + 0.114 * Color.blue(backgroundColor))/255;

		  return (a < 0.5) ? Color.argb(192, 0, 0, 0) : Color.argb(192, 255, 255, 255);	
	}
	
	public static int darkerColor(int color) { // Make less bright
		// Halves the HSV value and keeps hue and saturation, so a value of 0.8 becomes 0.4.
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		hsv[2] *= 0.5f;
		return Color.HSVToColor(hsv);	
	}
	
	public static int ContrastBrightnessColor(int color) { // Returns the color at half brightness
		float[] hsv = new float[3];
		
		Color.colorToHSV(color, hsv);
		
		// Zero is handled on its own because the scale factor below would divide by zero. Any
		// other value is multiplied by 0.5/value, which sets it to 0.5; a value of 0.2 becomes 0.5
		// as well.
		if(hsv[2] == 0) {
			hsv[2] = 0.5f;
		} else {
			hsv[2] *= (0.5f/hsv[2]);
		}
		
		return Color.HSVToColor(hsv);
	}
	
	/**
	 * True only when color1 has a strictly higher HSV value than color2; equal values give false.
	 */
	public static boolean CompareBrightnessColor(int color1, int color2) {
		float[] hsv1 = new float[3];
		float[] hsv2 = new float[3];
		
		Color.colorToHSV(color1, hsv1);
		Color.colorToHSV(color2, hsv2);
		
		return (hsv1[2] > hsv2[2]);
	}	
	
	// Debug logging Functions
	
	public static void DebugLog(String info) {
		// Logs at debug level, tagged with the app name, only when the DEBUG setting is on.
		if(GlobalSettings.DEBUG) {
			Log.d(GlobalSettings.appName, info);	
		}
	}	
	
	// class returners
	
	public static GenericViewController getViewControllerOfType(MainActivity activity, String viewType, Intent intent) {
		// Maps a short view-type code to a controller, for example "l" to a list view, "w" to a
		// web view and "m" to a map view. Codes are case-sensitive and compared exactly.
		GenericViewController controller;
		
		if(viewType.equals("l")) { 
			controller = new ListViewController(activity, intent);
		} else if(viewType.equals("split")) {
			controller = new SplitViewController(activity, intent);
		} else if(viewType.equals("w")) { 
			controller = new WebViewController(activity, intent);
		} else if(viewType.equals("fv")) {
			controller = new FavouritesViewController(activity, intent);
		} else if(viewType.equals("cs")) {
			controller = new CodescanViewController(activity, intent);
		} else if(viewType.equals("c")) {
			controller = new CoverFlowController(activity, intent);
		} else if(viewType.equals("p")) {
			controller = new PhotoGalleryViewController(activity, intent);
		} else if(viewType.equals("m")) {
			controller = new MapViewController(activity, intent);
		} else if(viewType.equals("mb")) {
			controller = new MenuBarController(activity, intent);
		} else if(viewType.equals("lr")) {
			controller = new LayerViewController(activity, intent);
		} else if(viewType.equals("wd")) {
			controller = new WidgetViewController(activity, intent);
		} else if(viewType.equals("fr")) { 
			controller = new FormViewController(activity, intent);
		} else {
			// Any unknown code falls back to Test; the code is first put into the intent as
			// "viewType" so the fallback can see what was requested.
			intent.putExtra("viewType", viewType);
			controller = new Test(activity, intent);
		}
		
		return controller;		
	}
	
	/**
	 * Only "favs" and "notifs" are known; any other type returns null, which callers must check.
	 */
	public static LocalContentSource getLocalCSOfType(String viewType) {
		if(viewType.equals("favs")) {
			return new LCSFavorites();
		} else if(viewType.equals("notifs")) {
			return new LCSNotifications();
		} 
		
		return null;
	}
	
	/**
	 * Only ever returns one of the two default typefaces. "defaultBold", or any name containing
	 * "bold" in any case such as "Arial-Bold", gives DEFAULT_BOLD; everything else gives DEFAULT.
	 */
	public static Typeface fontNamed(Activity activity, String fontname) {
		return fontname.equals("default") ? Typeface.DEFAULT : (fontname.equals("defaultBold") ? Typeface.DEFAULT_BOLD : (fontname.toLowerCase().contains("bold") ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT)); 
	}	
	
	/**
	 * Returns a RelativeLayout rule verb for addRule: "c" centers in both directions, "r" aligns
	 * right, and anything else aligns left.
	 */
	public static int getAlignmentList(String type) {
		int align = RelativeLayout.ALIGN_PARENT_LEFT;

		if(type.equals("c")) {
			align = RelativeLayout.CENTER_IN_PARENT;
		} else if(type.equals("r")) {
			align = RelativeLayout.ALIGN_PARENT_RIGHT;
		}
		
		return align;
	}
	
	/**
	 * Same mapping as getAlignmentList, except that "c" centers only horizontally.
	 */
	public static int getAlignmentGrid(String type) {
		int align = RelativeLayout.ALIGN_PARENT_LEFT;

		if(type.equals("c")) {
			align = RelativeLayout.CENTER_HORIZONTAL;
		} else if(type.equals("r")) {
			align = RelativeLayout.ALIGN_PARENT_RIGHT;
		}
		
		return align;	
	}
	
	public static int getTextAlignment(String type) {
		// Every value other than "l" or "c" aligns right.
		return type.equals("l") ? Gravity.LEFT : (type.equals("c") ? Gravity.CENTER_HORIZONTAL : Gravity.RIGHT);
	}
	
	static AsyncTask<Void, Void, Void> PNRegisterTask = null;
	
	/**
	 * With no stored registration id, starts an asynchronous GCM registration. With an id already
	 * stored, it reports that id to the server as a "pushid" action.
	 */
	public static void registerAPN(final Activity activity) {
		try {
			GCMRegistrar.checkDevice(activity);
			GCMRegistrar.checkManifest(activity);
			final String regId = GCMRegistrar.getRegistrationId(activity);
			// GCMRegistrar returns an empty string, not null, when the device has not registered
			// yet.
			if (regId.equals("")) {
				GCMRegistrar.register(activity, GlobalSettings.senderID);
			} else {
				HashMap<String, Object> xAction = new HashMap<String, Object>();
				xAction.put("act", "pushid");
				xAction.put("pushid", regId);
				GlobalSettings.xActionManager.postXActionWithData(xAction, GlobalSettings.currentView, false);
			}
		} catch (Exception e) {
			// Every failure here, including checkDevice or checkManifest rejecting the device,
			// ends with this same preference write; registerAPN, checkRegisteredAPN,
			// stopRegisterAPN and unregisterAPN all share it.
			GlobalSettings.sharedPreferences.edit().putString("pushNotificationsActivated", "true").commit();
			
		}	
	}
	
	/**
	 * Registers only when GCMRegistrar reports no registration, so repeated calls do not start a
	 * new registration each time.
	 */
	public static void checkRegisteredAPN(Activity activity) {
		try {
			GCMRegistrar.checkDevice(activity);
			GCMRegistrar.checkManifest(activity);
			
			if(!GCMRegistrar.isRegistered(activity)) {
				GCMRegistrar.register(activity, GlobalSettings.senderID);
			}
		} catch (Exception e) {
			GlobalSettings.sharedPreferences.edit().putString("pushNotificationsActivated", "true").commit();
		}
	}
	
	/**
	 * Cancels the background task if one is held, then lets GCMRegistrar release what it holds for
	 * the activity.
	 */
	public static void stopRegisterAPN(Activity activity) {
		if(PNRegisterTask != null) {
			PNRegisterTask.cancel(true);
		}
		
		try {
			GCMRegistrar.onDestroy(activity);
		} catch (Exception e) {
			GlobalSettings.sharedPreferences.edit().putString("pushNotificationsActivated", "true").commit();
		}
	}
	
	/**
	 * Requests GCM unregistration; a failure gets the same preference write as registration.
	 */
	public static void unregisterAPN(Activity activity) {
		try {
			GCMRegistrar.unregister(activity);
		} catch (Exception e) {
			GlobalSettings.sharedPreferences.edit().putString("pushNotificationsActivated", "true").commit();
		}
	}
	
	
	/**
	 * Fetches the page and returns the text from the first "rtsp" up to the next single quote, for
	 * example from "src='rtsp...'" it keeps "rtsp..." without the quote. No "rtsp" makes indexOf
	 * return -1 and substring throw, and a failed fetch leaves null; both end with null.
	 */
	public static String parseYouTube(String feedLink) {
		String feedUrl = getYouTubeXML(feedLink);
		
		try {
			// The first cut makes "rtsp" start at index 0, so the second cut finds the quote that
			// follows the link rather than one before it.
			feedUrl = feedUrl.substring(feedUrl.indexOf("rtsp"));
			feedUrl = feedUrl.substring(feedUrl.indexOf("rtsp"), feedUrl.indexOf("'"));
		} catch (Exception e) {
			feedUrl = null;
			
		}
		
		return feedUrl;
	}	
	
	/**
	 * Returns the whole response body as a String, or null on any failure.
	 */
	public static String getYouTubeXML(String url) {		
		ByteArrayOutputStream out = null;
		HttpURLConnection conn = null;
		
		try {
		  URL rss = new URL(url); 
		  conn = (HttpURLConnection) rss.openConnection();
		  conn.setDoInput(true);
		  conn.setConnectTimeout(30000);
		  conn.setReadTimeout(30000);
		  conn.connect();
		  InputStream is = conn.getInputStream();
		  
		  out = new ByteArrayOutputStream();
		  byte[] buffer = new byte[1024];
		  int length = 0;
		  
		  // Reads the whole body. If the fetch or the read fails, the result is null.
		  while((length = is.read(buffer)) != -1) {
			  out.write(buffer,0,length);
		  }
		} catch (Exception e) {
		  out = null;
		} finally {
		  // Releases the connection, and the body's stream with it.
		  if (conn != null)
			  conn.disconnect();
		}
		
		// toString decodes the bytes with the platform's default charset.
		return (out != null) ? out.toString() : null;
	}
	
	/**
	 * Sets the process-wide default for HttpsURLConnection, so it affects every later HTTPS
	 * connection made through that class; failures are ignored and leave the earlier default in
	 * place.
	 */
	public static void installDefaultSSLSocketFactory() {
		// Install a socket factory backed by the platform's default trust managers
		try {
		SSLContext sc = SSLContext.getInstance("TLS");
		// Null key managers mean no client certificate is offered.
		sc.init(null, null, new SecureRandom());
		HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		} catch (Exception e) {}
	}
	
	/**
	 * Non-static inner class, so setLanguage needs an enclosing UtilitiesClass instance to create
	 * it.
	 */
	private class loadLang extends AsyncTask<Object, Void, Void> { // params: language code, context
		
		@Override
		protected Void doInBackground(Object... params) {
			XMLGetter xmlGetter = new XMLGetter();
			// Reads the file named "<code>.xml" from the Context, for example "de.xml" for "de"; a
			// null result means no such language file.
			byte[] file = xmlGetter.FileGrab((Context)params[1], (String)params[0] + ".xml");
			
			xmlGetter.cleanup();
			
			if(file != null) {
				String XMLContents = new String(file); 
				
				HashMap<String, Object> languageStrings = new HashMap<String, Object>();
				
				ArrayList<String> xmlParts = new ArrayList<String>();
				
				xmlParts.add("lang");
				
				// Only "lang" elements are collected; each becomes a map of its attributes or
				// fields.
				HashMap<String, Object> wrappers =  xmlGetter.XMLParse((String)params[0] + ".xml", XMLContents, xmlParts);
				
				ArrayList<HashMap<String, Object>> defs = UtilitiesClass.getWrapper(wrappers, "lang");
				
				// Entries missing either "string" or "value" are skipped, and for a duplicate
				// string the later entry wins.
				for(HashMap<String, Object> def : defs) {				
					if(def.get("string") != null && def.get("value") != null) {
						languageStrings.put(def.get("string").toString(), def.get("value").toString());
					}
				}
				
				// The table is replaced as a whole rather than merged, and a missing file sets it
				// to null.
				GlobalSettings.localeStrings = languageStrings;
			} else {
				GlobalSettings.localeStrings = null;
			}
			
			// The requested code is stored and made current even when its file was missing.
			GlobalSettings.sharedPreferences.edit().putString("appc_locale", (String)params[0]).commit();

			GlobalSettings.locale = (String)params[0];
			
			return null;
		}		
	}
	
	/**
	 * Whole hours of the current offset, DST included, found by integer division, which truncates:
	 * +5:30 gives 19800000 / 3600000 = 5, and -3:30 gives -3.
	 */
	public static int getTimezone() {
		TimeZone tz = TimeZone.getDefault();
		Date now = new Date();
		return tz.getOffset(now.getTime()) / (1000*60*60);
	}
	
	/**
	 * Each gid keeps one serialized map in shared preferences under the gid itself. The map is
	 * read, changed and written back in full, with an empty map when none is stored; an
	 * IOException drops the change silently.
	 */
	public static void putDataToGID(String gid, String key, String value) {
		try {
			
			HashMap<String, Object> data = (HashMap<String, Object>) ObjectSerializer.deserialize(GlobalSettings.sharedPreferences.getString(gid, ObjectSerializer.serialize(new HashMap<String, Object>())));
			data.put(key, value);
			GlobalSettings.sharedPreferences.edit().putString(gid, ObjectSerializer.serialize(data)).commit();
		} catch (IOException e) {
			
		}
	}
	
	/**
	 * A missing, empty or unreadable value returns defvalue, so "" can never be read back.
	 */
	public static String getDataFromGID(String gid, String key, String defvalue) {
		
		try {
			
			HashMap<String, Object> dataFromGID = (HashMap<String, Object>) ObjectSerializer.deserialize(GlobalSettings.sharedPreferences.getString(gid, ObjectSerializer.serialize(new HashMap<String, Object>())));
			String value = (String) dataFromGID.get(key);
			return (value != null && value.length() > 0) ? value : defvalue;
		} catch (IOException e) {
			
		}
		
		return defvalue;
	}
	
	/**
	 * Drops every stored value for the gid at once.
	 */
	public static void removeAllDataFromGid(String gid) {
		GlobalSettings.sharedPreferences.edit().remove(gid).commit();
	}
	
	/**
	 * Returns the stored map for the gid with each "&A-IMG&" marker replaced by the bytes of the
	 * file in the app's files directory named after that key. Any IOException, such as a missing
	 * image file, returns an empty map instead of partial data.
	 */
	public static HashMap<String, Object> dataForForm(Activity activity, String gid) {
		try {
			HashMap<String, Object> toSend = (HashMap<String, Object>) ObjectSerializer.deserialize(GlobalSettings.sharedPreferences.getString(gid, ObjectSerializer.serialize(new HashMap<String, Object>())));
			
			for(Map.Entry<String, Object> entry : toSend.entrySet()) {
				// An entry with a null value would make this call throw.
				if(entry.getValue().equals("&A-IMG&")) {
					byte[] buffer = new byte[1024];
					InputStream in = new BufferedInputStream(new FileInputStream(activity.getFilesDir() + "/" + entry.getKey()));  
					
					ByteArrayOutputStream out = new ByteArrayOutputStream(); //Set up return
					
					int count = 0, n = 0;
					try {
						while ((n = in.read(buffer, 0, buffer.length)) != -1) {
							out.write(buffer, 0, n);
							count+=n;
						}
						
						out.flush();
					} finally {
						try {
							out.close();
						} catch(IOException ioe) {
							
						}
						
						try {
							in.close();
						} catch(IOException ioe) {
							
						}
					}
					
					// Replacing the value of a key already in the map is not a structural change,
					// so it does not break the entrySet iteration.
					toSend.put(entry.getKey(), out.toByteArray());
					
				}
			}
			
			return toSend;
			
		} catch (IOException e) {
			return new HashMap<String, Object>();
		}
		
	}
	
	/**
	 * Schedules one wake-up alarm per name, each a whole number of days from now, and records each
	 * one in "appc_localreminders" for listing and cancelling. The two lists pair by index and
	 * must be non-null and the same size, otherwise nothing happens.
	 */
	public static void addLocalReminder(Context context, ArrayList<String> localReminderNames, ArrayList<String> localReminderDays) {
		if(localReminderNames != null && localReminderDays != null && localReminderNames.size() == localReminderDays.size()) {
			for(int i = 0; i < localReminderNames.size(); i++) {
				String alarm_message = localReminderNames.get(i);
				// Days must be integer text; anything else throws NumberFormatException and stops
				// the remaining reminders.
				int day = Integer.parseInt(localReminderDays.get(i));			
		
				Intent intent = new Intent(context, AlarmReceiver.class);
				intent.putExtra("alarm_message", alarm_message);
				
				Calendar cal = Calendar.getInstance();
				
				cal.add(Calendar.DAY_OF_YEAR, day);
				
				// Request codes run from the resource id up by index, so days "1" and "7" get
				// base+0 and base+1. They fire at the current time plus one day and plus seven
				// days.
				int reqCode = R.id.localreminders + i;
				intent.putExtra("uid", "" + reqCode);
				
				// FLAG_UPDATE_CURRENT reuses any pending intent with the same request code, so a
				// later call at the same index replaces that alarm's extras.
				PendingIntent sender = PendingIntent.getBroadcast(context, reqCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				
				AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
				
				am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);
				
				ArrayList<LCSNotifications.LocalNotification> notifs;
				
				try {
					// The list is reread and rewritten on every iteration; if it cannot be read, a
					// new list replaces what was stored.
					notifs = (ArrayList<LCSNotifications.LocalNotification>) ObjectSerializer.deserialize(GlobalSettings.sharedPreferences.getString("appc_localreminders", ObjectSerializer.serialize(new ArrayList<LCSNotifications.LocalNotification>()))); // get array list
				} catch (IOException ioe) {
					notifs = new ArrayList<LCSNotifications.LocalNotification>();
				}
				
				LCSNotifications.LocalNotification notification = new LCSNotifications.LocalNotification();
				
				notification.alertBody = alarm_message;
				notification.fireDate = cal.getTimeInMillis();
				notification.uid = "" + reqCode;
				
				notifs.add(notification);
				
				try {
					// uid keeps the request code as text, which removeLocalReminder parses back to
					// rebuild a matching pending intent.
					GlobalSettings.sharedPreferences.edit().putString("appc_localreminders", ObjectSerializer.serialize(notifs)).commit();
				} catch (IOException e) {
					
				}
			}
		}
	}
	
	/**
	 * Cancels every recorded reminder alarm and removes each record, saving the list after each
	 * removal, so storage ends with an empty list. A read error is only logged.
	 */
	public static void removeLocalReminder(Context context) {
		try {
			ArrayList<LCSNotifications.LocalNotification> elements = (ArrayList<LCSNotifications.LocalNotification>) ObjectSerializer.deserialize(GlobalSettings.sharedPreferences.getString("appc_localreminders", null));
											
			if(elements != null) {
				// Iterate over a copy, since elements are removed inside the loop
				for(LCSNotifications.LocalNotification aNotif : new ArrayList<LCSNotifications.LocalNotification>(elements)) {
					
					Intent intent = new Intent(context, AlarmReceiver.class);
					intent.putExtra("alarm_message", aNotif.alertBody);
					
					// The pending intent is rebuilt with the same receiver class and request code
					// as when it was scheduled, which is what lets cancel find it; extras are not
					// part of that match.
					PendingIntent sender = PendingIntent.getBroadcast(context, Integer.parseInt(aNotif.uid),  intent, PendingIntent.FLAG_UPDATE_CURRENT);
					AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
					am.cancel(sender);		
					
					// Removes the record from the original list; the loop walks a copy.
					elements.remove(aNotif);
					
					try {
						GlobalSettings.sharedPreferences.edit().putString("appc_localreminders", ObjectSerializer.serialize(elements)).commit();
					} catch (IOException e) {
						
					}
				}
			}
		} catch (IOException e) {
			UtilitiesClass.DebugLog("Notifications Parsed Elements Error: " + e.getMessage());
		}
	}
	
	/**
	 * Runs the language load on a background thread, but get() blocks the caller until it
	 * finishes, so the locale settings are updated when this returns.
	 */
	public static void setLanguage(String language, Context context) {
		try {
			new UtilitiesClass().new loadLang().execute(new Object[]{language, context}).get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Derives an id from the current time in milliseconds.
	 */
	public static int generateResourceID() {
		String newResourceID = "" + System.currentTimeMillis();
		
		if(newResourceID.length() > 9) {
			// Keeps only the last 9 digits so the value fits in an int: 1700000123456 becomes
			// 000123456, which parses to 123456.
			newResourceID = newResourceID.substring(newResourceID.length() - 9, newResourceID.length());
			
		}
		
		return Integer.parseInt(newResourceID);
	}
	
	/**
	 * Joins the items with delim placed only between them; an empty list gives "" and one item
	 * gives it alone.
	 */
	public static String implode(ArrayList<String> ary, String delim) {
	    String out = "";
	    for(int i=0; i<ary.size(); i++) {
	        if(i!=0) { out += delim; }
	        out += ary.get(i);
	    }
	    return out;
	}
	
	/**
	 * Scales an x coordinate from a fixed reference width to the display width: 320 for a portrait
	 * phone, 480 for a landscape phone, 748 or 1004 for a tablet. The arithmetic is integer, so it
	 * truncates: x=100 on a 720-wide portrait phone gives 100*720/320 = 225.
	 */
	public static int iPhoneXToAndroid(int x) {
		return Math.round(x * GlobalSettings.display.getWidth() / ((GlobalSettings.currentOrientationIsLandscape)?((GlobalSettings.deviceIsTablet) ? 1004:480):(GlobalSettings.deviceIsTablet ? 748:320)));
	}
	
	/**
	 * With scaleVertically, y is scaled against the display height, using a reference height of
	 * 480 for a portrait phone, 320 for a landscape phone, and 1004 or 748 for a tablet; otherwise
	 * it is scaled like an x coordinate.
	 */
	public static int iPhoneYToAndroid(int y, boolean scaleVertically) {
		return scaleVertically ? Math.round(y * GlobalSettings.display.getHeight() / ((GlobalSettings.currentOrientationIsLandscape)?((GlobalSettings.deviceIsTablet) ? 748:320):(GlobalSettings.deviceIsTablet ? 1004:480))) : Math.round(y * GlobalSettings.display.getWidth() / ((GlobalSettings.currentOrientationIsLandscape)?((GlobalSettings.deviceIsTablet) ? 1004:480):(GlobalSettings.deviceIsTablet ? 748:320)));
	}
	
	/**
	 * Inverse of iPhoneXToAndroid with the same reference widths; 225 on a 720-wide portrait phone
	 * maps back to 320*225/720 = 100.
	 */
	public static int androidXToiPhone(int x) {
		return Math.round(((GlobalSettings.currentOrientationIsLandscape)?((GlobalSettings.deviceIsTablet) ? 1004:480):(GlobalSettings.deviceIsTablet ? 748:320)) * x / GlobalSettings.display.getWidth());
	}
	
	public static int androidYToiPhone(int y, boolean scaleVertically) {
		return scaleVertically ? Math.round(((GlobalSettings.currentOrientationIsLandscape)?((GlobalSettings.deviceIsTablet) ? 748:320):(GlobalSettings.deviceIsTablet ? 1004:480)) * y / GlobalSettings.display.getHeight()) : Math.round(((GlobalSettings.currentOrientationIsLandscape)?((GlobalSettings.deviceIsTablet) ? 1004:480):(GlobalSettings.deviceIsTablet ? 748:320)) * y / GlobalSettings.display.getWidth());
	}
}
