/*
 * Fetches one request's text for a delegate from the local cache, a file in the app's assets or an
 * HTTP load, optionally attaching the device location first. The constructor resolves an Activity
 * for the progress HUD and starts GetData, which may wait for a GPS fix on a worker thread before
 * processRequest picks the source. Network and asset loads run in the processUrl AsyncTask, whose
 * result goes to connectionDidFinishLoading or, failing that, to a cached copy or
 * didFailWithError. The static connectionStarted flag is shared by all instances, so an
 * xActionManager request made while one is loading is handed back for queueing.
 */
package com.minevel.GenericViews;

import android.app.Activity;
import android.location.Criteria;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.minevel.Main.GlobalSettings;
import com.minevel.Utilities.DataSourceDelegate;
import com.minevel.Utilities.UtilitiesClass;
import com.minevel.Utilities.XMLGetter;
import com.minevel.Utilities.xActionManager;
import com.minevel.Views.HudManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads one DataRequest from the cache, an asset file or the network and passes the text to the
 * delegate. connectionStarted is set while an xActionManager load runs and cleared on its finish or
 * failure.
 */
@SuppressWarnings("unchecked")
public class DataSource {

	DataRequest currentRequest = null;
	private DataSourceDelegate delegate;
	/**
	 * Resolved in the constructor to the Activity used for the HUD, the asset check and file
	 * loads; set to null once passed to a processUrl task.
	 */
	Object currentView;
	private Handler locationHandler;
	boolean needsUnzip = false;

	boolean testMode = GlobalSettings.testMode;

	public DataSource() {}
	
	/**
	 * The delegate must implement DataSourceDelegate. While an xActionManager load is marked as
	 * started, an xActionManager delegate is asked to queue the request instead.
	 */
	public DataSource(Object delegate, DataRequest currentRequest) {
		// When the flag is already set, this instance does nothing more: its fields stay unset and
		// no load begins.
		if(connectionStarted && delegate instanceof xActionManager) {
			((xActionManager)delegate).requestMustBeQueued(currentRequest);
		}
		else {
			if(delegate instanceof xActionManager)
				connectionStarted = true;
			this.currentRequest = currentRequest;
			this.delegate = (DataSourceDelegate)delegate;

			UtilitiesClass.DebugLog("GlobalSettings.currentView: "+GlobalSettings.currentView);
			UtilitiesClass.DebugLog("delegate: "+delegate);
			
			
			
			// Starts from the global current view, or the delegate when there is none, then steps
			// up to a controller's parent and a navigator's activity, so the HUD, asset check and
			// file loads get an Activity.
			if(GlobalSettings.currentView == null) 
				currentView = delegate;
			else 
				currentView = GlobalSettings.currentView;
			
			if(currentView instanceof GenericViewController)
				currentView = ((GenericViewController)currentView).grabParent();
			
			if(currentView instanceof NavigatorController)
				currentView = ((NavigatorController)currentView).parentActivity;
			
			
			// An HUD already on screen is hidden first so only one shows; if neither the resolved
			// view nor the request's delegate is an Activity, no HUD appears.
			if(currentRequest.showHud) {
				if(HudManager.isDisplayed()) {
					HudManager.hideHud();
				}
				if(currentView instanceof Activity)
					HudManager.showHud((Activity)currentView);
				else if (currentRequest.delegate instanceof Activity)
					HudManager.showHud((Activity)currentRequest.delegate);
			}


			GetData();
		}
	}

	public void GetData() {
		if (currentRequest.sendLocation) {
			// new Handler() binds to the calling thread's Looper, so GetData must be called from a
			// thread that has one; handleMessage then runs processRequest back on that thread.
			locationHandler = new Handler() {
				@Override
				public void handleMessage(android.os.Message msg) 
				{
					HudManager.hideHud();
					ArrayList<UtilitiesClass.Coordinates> got = (ArrayList<UtilitiesClass.Coordinates>) msg.obj;
					UtilitiesClass.Coordinates c = got.get(0);
					foundLocation = c;
					UtilitiesClass.DebugLog("Location found: "+ c.getLatitude() + " "+ c.getLongitude());
					// Empty coordinates raise an alert but still fall through to processRequest,
					// so the request goes ahead with them attached.
					if(c.emptyCoordinates()) {
						GlobalSettings.currentView.alert_(new ArrayList<String>(Arrays.asList(GenericViewController.localizedString("Please enable at least one of your GPS services!"))));
					}

					processRequest();
					locationHandler = null;
				}
			};
			HudManager.showHud((Activity)currentView);
			// The fix is fetched off the calling thread and posted back in a one-element list,
			// which handleMessage unwraps with get(0).
			new Thread() {
				public void run() {
					Looper.prepare();
					UtilitiesClass.Coordinates coords = UtilitiesClass.getGPS((Activity)currentView, currentRequest.accuracy); 
					Message msg = Message.obtain();
					ArrayList<Object> got = new ArrayList<Object>();
					got.add(coords);
					msg.obj = got;
					locationHandler.sendMessage(msg);
				}
			}.start();	    
		}
		else
			processRequest();
	}


	/**
	 * Set by the location handler and consumed, then cleared, by the next processRequest.
	 */
	UtilitiesClass.Coordinates foundLocation = null;
	
	public void processRequest() {

		/* If we should send location data to the server */
		
		if (foundLocation != null) {
			// Copying into a new map leaves the caller's map unchanged; the coordinates are stored
			// as Strings because postBuilder sends only String and byte[] values.
			HashMap<String, Object> newData = new HashMap<String, Object>();
			if(currentRequest.data != null)
				newData.putAll(currentRequest.data);
			
			newData.put("lat", foundLocation.getLatitude()+"");
			newData.put("long", foundLocation.getLongitude()+"");
			currentRequest.data = newData;

			foundLocation = null;
		}

		/* Is the file gzipped? */
		needsUnzip = false;
		if(currentRequest.resource.endsWith(".gz"))
			needsUnzip = true;

		String xmlData=null;
		try {
			// Any exception from the cache lookup is swallowed and treated as a miss.
			xmlData = GlobalSettings.myDbHelper.hasCacheFor(currentRequest.resource, currentRequest.data);
		}
		catch(Exception ex) {}
		
		// The cache is bypassed in test mode, on forced refresh, when location was sent, or on a
		// miss; only a plain cache hit is reused, with noUpdate true so the cache is not
		// rewritten.
		if(testMode || currentRequest.forceRefresh || currentRequest.sendLocation || xmlData == null) {

			/* Should I process full URL? */
			if(currentRequest.resource.startsWith("http")) {
				UtilitiesClass.DebugLog("Full URL request, processing from web: "+currentRequest.resource);

				ArrayList<Object> urlParameters = postBuilder(currentRequest);

				// processUrl chooses by argument types: a URL plus a parts list means a multipart
				// POST, an Activity plus a path means FileGrab.
				if(urlParameters != null) {
					new processUrl().execute(currentRequest.resource,urlParameters);
				}
				else {
					new processUrl().execute(currentView,currentRequest.resource);
					currentView = null;
				}
			}
			else if (fileExistsinAssets(currentRequest.resource)){
				String path = currentRequest.resource;
				
				UtilitiesClass.DebugLog("Loading local file from "+path);
				new processUrl().execute(currentView,path);
				currentView = null;
			}
			else {
				/* Process from web */
				UtilitiesClass.DebugLog("Processing from web, using dispatch URL");
				StringBuilder urlRequest = new StringBuilder();

				// For example, resource "dyn:menu.xml" in a non-IML app becomes xUrl with
				// act=getfile, path=menu.xml and the app id; without the prefix and outside test
				// mode, the resource is appended to dispatchUrl.
				if((testMode || currentRequest.resource.contains("dyn:")) && !GlobalSettings.isIML) {
					urlRequest.append(GlobalSettings.xUrl+"?type=xaction&act=getfile&path="+currentRequest.resource.replace("dyn:", "") + "&appid="+GlobalSettings.appId);
				} else {
					urlRequest.append(GlobalSettings.dispatchUrl+currentRequest.resource);
				}

				ArrayList<Object> urlParameters = postBuilder(currentRequest);
				UtilitiesClass.DebugLog("Dispatch URL: "+urlRequest.toString());

				if(urlParameters != null) {
					new processUrl().execute(urlRequest.toString(),urlParameters);
				}
				else {
					new processUrl().execute(currentView,urlRequest.toString());
					currentView = null;
				}
			}
		}
		else {
			UtilitiesClass.DebugLog("Cache hit, loading data locally");
			connectionDidFinishLoading(xmlData, true);
		}
	}




	
	/**
	 * noUpdate is true for text that already came from the cache, so only fresh loads are written
	 * back, keyed by resource and request data.
	 */
	public void connectionDidFinishLoading(String xmlData, boolean noUpdate) {
		UtilitiesClass.DebugLog("Finished loading, data received: "+ xmlData);

		if(delegate instanceof xActionManager)
			connectionStarted = false;

		if (!noUpdate) {
			UtilitiesClass.DebugLog("Added data to cache");
			GlobalSettings.myDbHelper.updateCache(currentRequest.resource, currentRequest.data, xmlData);
		}

		// The delegate receives the text before the HUD is hidden.
		delegate.dataLoaded(xmlData);

		if(currentRequest.showHud)
			HudManager.hideHud();
	}

	/**
	 * One flag for all instances: set by the constructor for xActionManager delegates and cleared
	 * on finish or failure.
	 */
	static boolean connectionStarted = false;

	public void didFailWithError() {
		if(delegate instanceof xActionManager)
			connectionStarted = false;

		// If a cached copy exists the delegate gets dataLoaded with it and then failed as well;
		// currentRequest is nulled at the end.
		String xmlData = GlobalSettings.myDbHelper.hasCacheFor(currentRequest.resource, currentRequest.data);
		if (currentRequest != null && currentRequest.resource != null) {
			if (xmlData != null) {
				UtilitiesClass.DebugLog("Connection error. Loading from cache.");
				delegate.dataLoaded(xmlData);
			}
		}
		UtilitiesClass.DebugLog("Connection error.");
		delegate.failed();
		if(currentRequest.showHud)
			HudManager.hideHud();
		currentRequest = null;
	}

	/**
	 * Defaults: HUD shown, cache allowed, no location, coarse accuracy. data is posted as form
	 * fields and, together with resource, keys the cache.
	 */
	public static class DataRequest {
		public HashMap<String, Object> data = null;
		public String resource;
		public boolean showHud = true;
		public boolean forceRefresh = false;
		public boolean sendLocation = false;
		public int accuracy = Criteria.ACCURACY_COARSE;
		public Object delegate;
	}

	/* Background task that fetches the request data */
	private class processUrl extends AsyncTask<Object, Void, byte[]> {
		XMLGetter xmlGetter = new XMLGetter();

		@Override
		protected byte[] doInBackground(Object... objects) {
			if(objects[0] instanceof String && objects[1] instanceof ArrayList)
				return xmlGetter.executePost((String)objects[0],(ArrayList<Object>)objects[1]);
			else if((objects[0] instanceof Activity && objects[1] instanceof String))
				return xmlGetter.FileGrab((Activity)objects[0], (String) objects[1]);
			else
				return null;
		}

		@Override
		protected void onPostExecute(byte[] result) {
			// The getter is cleaned up before the result is handled, whatever it is.
			xmlGetter.cleanup();
			xmlGetter = null;
			if(result != null) 
				connectionDidFinishLoading(new String(result), false);
			else {
				// A failed load falls back to getFromCache and is finished as a cache hit;
				// didFailWithError runs only when that yields nothing.
				if (currentRequest != null && currentRequest.resource != null) {
					String xmlData = GlobalSettings.myDbHelper.getFromCache(currentRequest.resource, currentRequest.data);
					if (xmlData != null) {
						connectionDidFinishLoading(xmlData, true);
						return;
					}
				}
				didFailWithError();
			}
		}
	}

	/**
	 * Builds a multipart/form-data body as an ordered list of byte arrays: an opening boundary,
	 * then for each field a disposition header, the value and a boundary. A body is built only
	 * when the request has data or the app is IML, and gets the app id, user data, version and
	 * device metrics added. Returns null when no body is built or any encoding step throws, which
	 * makes processRequest take the FileGrab path.
	 */
	public static ArrayList<Object> postBuilder(DataRequest currentRequest) {
	  HashMap<String, Object> attachedData = null;

	  if(currentRequest.data != null) {
	    // The request's map is copied so the added metadata never lands in it.
	    attachedData = new HashMap<String, Object>();
	    attachedData.putAll(currentRequest.data);
	  }

	  ArrayList<Object> urlParameters = new ArrayList<Object>();

	  if(attachedData != null || GlobalSettings.isIML) {
	    try {
	      if(attachedData == null)
	        attachedData = new HashMap<String, Object>();
	      urlParameters.add(("--"+GlobalSettings.boundary+"\r\n").getBytes("UTF-8"));
	      attachedData.put("appId", GlobalSettings.appId);
	      
	      if(GlobalSettings.userManager != null && GlobalSettings.userManager.userData != null) {
                try {
                // User data goes in as one JSON string under "udata"; a JSONException drops that
                // field and building continues.
                JSONObject cfs = new JSONObject();
                
                        Iterator iterator = GlobalSettings.userManager.userData.entrySet().iterator();
                        while (iterator.hasNext()) { 
                                Map.Entry<String, Object> entry = (Map.Entry<String, Object>) iterator.next();
                                cfs.put(entry.getKey(), entry.getValue());
                        }
                
                
                        
                        attachedData.put("udata", cfs.toString());
                } catch(JSONException ex) {
                }
	      }
	      
	      if(GlobalSettings.testMode)
                attachedData.put("testmode", "1");
	      
	      attachedData.put("ver", GlobalSettings.appVersion);
	           
	      // metrics params
          attachedData.put("udid", GlobalSettings.audid);
          // The timestamp is in whole seconds since the epoch; platform is "4" on tablets and "3"
          // otherwise.
          attachedData.put("timestamp", (System.currentTimeMillis() / 1000) + "");
          attachedData.put("timezone", getTimezone());
          attachedData.put("platform", GlobalSettings.deviceIsTablet ? "4" : "3");
          
          attachedData.put("locale", GlobalSettings.locale);
          attachedData.put("device", Build.MANUFACTURER + " " + Build.MODEL);
          attachedData.put("os", Build.VERSION.RELEASE);
	      
	      // HashMap order is unspecified, so part order varies; a null value fails both instanceof
	      // checks and is not sent.
	      Iterator<String> iterator = attachedData.keySet().iterator();  

	      while (iterator.hasNext()) {
	        String key = iterator.next();
	        // Only String and byte[] values are sent; other types are skipped. A byte[] is sent as
	        // a JPEG part named key.jpg, followed by a boundary as a String part is.
	        if(attachedData.get(key) instanceof String) {
	          String value = (String) attachedData.get(key);

	          urlParameters.add(("Content-Disposition: form-data; name=\""+ key +"\"\r\n\r\n").getBytes("UTF-8"));
	          urlParameters.add(value.getBytes("UTF-8"));
	          urlParameters.add(("\r\n--"+GlobalSettings.boundary+"\r\n").getBytes("UTF-8"));

	          UtilitiesClass.DebugLog("Appended POST data: key = "+ key);
	        }
	        else if(attachedData.get(key) instanceof byte[]) {
	          try {
	            urlParameters.add(("\r\n--"+GlobalSettings.boundary+"\r\n").getBytes("UTF-8"));
	            urlParameters.add(("Content-Disposition: form-data; name=\""+ key +"\"; filename=\""+key+".jpg\"\r\n").getBytes("UTF-8"));
	            urlParameters.add(("Content-Transfer-Encoding: image/jpg\r\n\r\n").getBytes("UTF-8"));
	            urlParameters.add((byte[]) attachedData.get(key));
	            urlParameters.add(("\r\n--"+GlobalSettings.boundary+"\r\n").getBytes("UTF-8"));

	            UtilitiesClass.DebugLog("Appended POST image of size "+((byte[]) attachedData.get(key)).length);
	          } catch (Exception ex) {
	            ex.printStackTrace();
	            return(null);
	          }
	        }
	      } 		   
	    } catch (Exception ex) {
	      ex.printStackTrace();
	      return(null);
	    }
	  }

	  // The list is empty only when no body was built, since the opening boundary is always added
	  // first.
	  if(urlParameters.size() == 0)
	    urlParameters = null;

	  return urlParameters;
	}

    /**
     * Returns whole hours of the current UTC offset, truncated: +5:30 is 19800000 ms, giving 5 and
     * "+5"; -3:30 gives "-3"; UTC gives "0".
     */
    public static String getTimezone() {
    TimeZone tz = TimeZone.getDefault();
    Date now = new Date();
    int offsetFromUtc = tz.getOffset(now.getTime()) / 1000 / 60 / 60;
    return offsetFromUtc > 0 ? "+" + offsetFromUtc : offsetFromUtc+"";
  }
	
	/**
	 * Opening the asset is the existence test, and an IOException means false; currentView must be
	 * an Activity here or the cast fails.
	 */
	public boolean fileExistsinAssets(String path) {
		boolean exists = true;
		try {
			InputStream istr = ((Activity)currentView).getAssets().open(path);
			istr.close();
		} 
		catch (IOException e) {
			exists = false;
		}
		return exists;
	}

}
