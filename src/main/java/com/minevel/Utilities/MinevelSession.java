/*
 * Records one usage session: its start time and the pages visited, in order and with duplicates
 * kept. doOnResume resets the start time to now and clears the list. doxActionOnExit sends
 * everything as an "analytics" xAction, together with the device model, OS release, page count,
 * and start and end timestamps.
 */
package com.minevel.Utilities;

import android.os.Build;

import com.minevel.Main.GlobalSettings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;

public class MinevelSession {
  
  Date sessionStart = new Date();
  ArrayList<String> pages = new ArrayList<String>();
    
  public MinevelSession() {
    
  }
  
  public String getSessionStart()
  {
    return new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(sessionStart);
  }
  
  public String getSessionEnd() 
  {
    // The end time is taken when this is called, so it marks the moment of the exit report.
    return new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date());
  }
  
  public String getJSONPages() {  
    JSONArray mJSONArray = new JSONArray(pages);  
      
    UtilitiesClass.DebugLog("mJSONArray: " + mJSONArray.toString());
    
    return (mJSONArray.toString());
  }
  
  public int getNumberPages() {
    
    return pages.size();
  }

  // this method resets the session
  @SuppressWarnings("deprecation")
  public void doOnResume() {
    // set session start
    sessionStart = null;
    sessionStart = new Date();
    
    // wipe pages
    pages.clear();
  }
  
  public void doxActionOnExit() {
    
	HashMap<String, Object> xAction = new HashMap<String, Object>();
	xAction.put("act", "analytics");
	xAction.put("device", Build.MANUFACTURER + " " + Build.MODEL);
	xAction.put("os", Build.VERSION.RELEASE);
	xAction.put("pages", getJSONPages());
	// The count is sent as a string, matching the other string-valued fields.
	xAction.put("page_count", String.valueOf(getNumberPages()));
	xAction.put("session_start", getSessionStart());
	xAction.put("session_end", getSessionEnd());
    
    // post the session analytics xAction
    GlobalSettings.xActionManager.postXActionWithData(xAction, GlobalSettings.currentView, false);
  }
  
  public void addPages(String page) {
    
    pages.add(page);
  }
}
