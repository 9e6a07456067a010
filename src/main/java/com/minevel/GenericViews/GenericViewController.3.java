package com.minevel.GenericViews;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Criteria;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;
import com.minevel.Dolphin.R;
import com.minevel.Main.GlobalSettings;
import com.minevel.Main.MainActivity;
import com.minevel.Utilities.ActionManager;
import com.minevel.Utilities.DataSourceDelegate;
import com.minevel.Utilities.ImageManager;
import com.minevel.Utilities.ImageUtilities;
import com.minevel.Utilities.MusicService;
import com.minevel.Utilities.ObjectSerializer;
import com.minevel.Views.CustomMenu;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public abstract class GenericViewController extends RelativeLayout implements DataSourceDelegate, CustomMenu.OnMenuItemSelectedListener{

	public static MainActivity parentActivity = null;
	public HashMap<String, Object> configs = null;
	public ArrayList<HashMap<String, Object>> elements;
	ArrayList<HashMap<String, Object>> buttons;
	RelativeLayout navigationBarLayout;
	View childView;
	public RelativeLayout backgroundLayout;
	ImageView splashScreen;
	public String paramXml;
	public boolean firstRun = true;
	boolean networkError;
	HashMap<String, Object> attachedRequestData = null;
	boolean locationRequestData = false;
	int locationRequestAccuracy = Criteria.ACCURACY_COARSE;
	public WidgetViewController widgetParent = null;
	boolean ignoreNavigationConfigs = false;
	Uri uri;
	VideoView vv;
	public CustomMenu mMenu = null;
	public boolean portraitAllowed = GlobalSettings.portraitAllowed;
	public boolean landscapeAllowed = GlobalSettings.landscapeAllowed;
	
	public void refresh(boolean showHUD){
		DataSource.DataRequest request = new DataSource.DataRequest();
		request.resource = paramXml;
		if (!showHUD) 
			request.showHud = false;
		request.forceRefresh = true;
		if (attachedRequestData != null)
			request.data = attachedRequestData;
		request.sendLocation = locationRequestData;
		request.accuracy = locationRequestAccuracy;
		new DataSource(this, request);
	}
	
	public void onPause(){
		activeView = false;
		enterBackground();
		if (childView != null){
			InputMethodManager mgr = (InputMethodManager) childView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(childView.getWindowToken(), 0);
		}
		if (vv != null)
			vv.stopPlayback();
		if (GlobalSettings.currentView instanceof MapViewController)
			((MapViewController)GlobalSettings.currentView).stopRequestLocation();
	}

	public void onResume(){
		activeView = true;
		if (vv != null){
			vv.setVideoURI(uri);
			vv.start();
		}
		
		GlobalSettings.currentView = this;
		
		if (GlobalSettings.display.getHeight() < GlobalSettings.display.getWidth())
			GlobalSettings.currentOrientationIsLandscape = true;
		else
			GlobalSettings.currentOrientationIsLandscape = false;
		
		if (navigationBarLayout != null){
			if (GlobalSettings.mediaController.mState == MusicService.State.Loading || GlobalSettings.mediaController.mState == MusicService.State.Playing || GlobalSettings.mediaController.mState == MusicService.State.Paused)
				toggleEQWButton();
		}
		if (GlobalSettings.tabBarView != null && configs != null && !ignoreNavigationConfigs && widgetParent == null){
			GlobalSettings.tabBarView.setCurrentView(this);
			if (getVarValueString(configs, configs, "tbv", "yes").equals("yes"))
				GlobalSettings.tabBarView.setVisibility(VISIBLE);
			else
				GlobalSettings.tabBarView.setVisibility(GONE);
		}
		
		if (GlobalSettings.currentView instanceof MapViewController)
			((MapViewController)GlobalSettings.currentView).startRequestLocation();
		
		String pushNotificationPayload = GlobalSettings.sharedPreferences.getString("PushNotificationPayload", null);
		final String pushNotificationSmartAction = GlobalSettings.sharedPreferences.getString("PushNotificationSmartAction", null);

		if (pushNotificationPayload != null || pushNotificationSmartAction != null){
			NotificationManager notificationManager = (NotificationManager) parentActivity.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(R.layout.custom_notification);
			
			if (pushNotificationPayload != null){
				final AlertDialog alertDialog = new AlertDialog.Builder(parentActivity).create();
				alertDialog.setMessage(pushNotificationPayload);
				alertDialog.setTitle(localizedString("Notification"));
				alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, localizedString("Ok"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (pushNotificationSmartAction != null){
							try {
								(new ActionManager()).performAction((ActionManager.Action)ObjectSerializer.deserialize(pushNotificationSmartAction), GenericViewController.this);
							}
							catch (IOException e){
							}
							GlobalSettings.sharedPreferences.edit().remove("PushNotificationSmartAction").commit();
						}
					}
				});
				alertDialog.show();
				GlobalSettings.sharedPreferences.edit().remove("PushNotificationPayload").commit();
			}
			else{
				if (pushNotificationSmartAction != null){
					try {
						(new ActionManager()).performAction((ActionManager.Action)ObjectSerializer.deserialize(pushNotificationSmartAction), this);
					}
					catch (IOException e){
					}
					GlobalSettings.sharedPreferences.edit().remove("PushNotificationSmartAction").commit();
				}
			}
		}
		
		if (configs != null)
			exitBackground();
		
		if (widgetParent == null){
			if (configs != null){
				if (getVarValueString(configs, configs, "paa", (GlobalSettings.portraitAllowed) ? "yes" : "no").equals("yes"))
					portraitAllowed = true;
				else
					portraitAllowed = false;
				
				if (getVarValueString(configs, configs, "laa", (GlobalSettings.landscapeAllowed) ? "yes" : "no").equals("yes"))
					landscapeAllowed = true;
				else
					landscapeAllowed = false;
				
				if (!landscapeAllowed && !portraitAllowed)
					portraitAllowed = true;
				
				if (portraitAllowed && landscapeAllowed){
					parentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
					if (GlobalSettings.display.getHeight() < GlobalSettings.display.getWidth())
						GlobalSettings.currentOrientationIsLandscape = true;
					else
						GlobalSettings.currentOrientationIsLandscape = false;
				}
				else if (!portraitAllowed){
					GlobalSettings.currentOrientationIsLandscape = true;
					parentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
				else if (!landscapeAllowed){
					GlobalSettings.currentOrientationIsLandscape = false;
					parentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			}
		}
		
		if (navigationBarLayout != null){
			viewRotated();
		}
	}
	
	public boolean activeView = true;
	
	/**
	 * Copies the value of every key containing "pad" onto that key without its first three characters,
	 * in configs (except "padvt"), elements and buttons.
	 */
	public void replacePadSettings(){
		if (configs != null){
			HashMap<String, Object> cfgTemp = new HashMap<String, Object>(configs);
			for (String key : cfgTemp.keySet()){
				if (key.contains("pad") && !key.equals("padvt"))
					configs.put(key.substring(3, key.length()), cfgTemp.get(key));
			}
		}
		if (elements != null){
			for (HashMap<String, Object> element : elements){
				HashMap<String, Object> elementTemp = new HashMap<String, Object>(element);
				for (String key : elementTemp.keySet()){
					if (key.contains("pad"))
						element.put(key.substring(3, key.length()), elementTemp.get(key));
				}
			}
		}
		if (buttons != null){
			for (HashMap<String, Object> button : buttons){
				HashMap<String, Object> buttonTemp = new HashMap<String, Object>(button);
				for (String key : buttonTemp.keySet()){
					if (key.contains("pad"))
						button.put(key.substring(3, key.length()), buttonTemp.get(key));
				}
			}
		}
		
	}

	@Override
	public void failed() {
		networkError = true;
		networkUnavailable();
	}

	public void networkUnavailable(){
		if (firstRun){
			if (GlobalSettings.startApp)
				parentActivity.hideSplashScreen();
			
			ScrollView sv = new ScrollView(parentActivity);
			sv.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			sv.setFillViewport(true);

			LinearLayout ll = new LinearLayout(parentActivity);
			ll.setBackgroundColor(Color.WHITE);
			ll.setOrientation(LinearLayout.VERTICAL);
			
			ImageView iv = new ImageView(parentActivity);
			new ImageUtilities();
			iv.setImageBitmap((Bitmap) ImageUtilities.getLocal(parentActivity, new ImageManager.ImageRequest("clock.png")).get());
			
			TextView tv1 = new TextView(parentActivity);
			tv1.setText("Network unavailable");
			tv1.setGravity(Gravity.CENTER_HORIZONTAL);
			tv1.setTypeface(Typeface.DEFAULT_BOLD);
			tv1.setTextColor(Color.BLACK);
			
			TextView tv2 = new TextView(parentActivity);
			tv2.setText("Please connect to the internet");
			tv2.setGravity(Gravity.CENTER_HORIZONTAL);
			tv2.setTextColor(Color.BLACK);
			
			ll.addView(iv);
			ll.addView(tv1);
			ll.addView(tv2);
			sv.addView(ll);
			if (GlobalSettings.tabBarView != null && !ignoreNavigationConfigs){
				GlobalSettings.tabBarView.setCurrentView(this);
				GlobalSettings.tabBarView.fitTabs(GlobalSettings.display);
				GlobalSettings.tabBarView.setVisibility(VISIBLE);
			}
			if (mMenu != null && backgroundLayout != null)
				mMenu.fitItems(backgroundLayout.getWidth());
			
			backgroundLayout.addView(sv);
			if (splashScreen != null)
				splashScreen.bringToFront();
		}
	}

	/**
	 * Bubble sort an ArrayList of integers.
	 * @param listToSort An ArrayList of integers to sort.
	 * @return The sorted ArrayList of integers.
	 */
	public static ArrayList<Integer> sortArrayList(ArrayList<Integer> listToSort){
		if (listToSort == null)
			return null;
		boolean swapped = true;
		int j = 0;
		int tmp;

		while (swapped){
			swapped = false;
			j++;
			for (int i = 0; i < listToSort.size() - j; i++) {
				if (listToSort.get(i) > listToSort.get(i+1)) {
					tmp = listToSort.remove(i);
					listToSort.add(i, listToSort.remove(i));
					listToSort.add(i+1, tmp);
					swapped = true;
				}
			}
		}
		return listToSort;
	}

	/**
	 * Method to get the value of a String variable from the configs for this view.
	 * @param hash The hash to check first.
	 * @param configs This view's configs array. This is used to check if the above hash and configs are the same.
	 * @param text The Key to look up.
	 * @param default_value The default value to return if the Key doesn't exist in the hash or configs, e.g. "" or "no".
	 * @return A String value.
	 */
	public static String getVarValueString(HashMap<String, Object> hash, HashMap<String, Object> configs, String text, String default_value){
		String result;
		if (hash != configs){
			if (hash.get(text) != null)
				result = getString(hash, text);
			else if (configs.get(text) != null)
				result = getString(configs, text);
			else
				result = default_value;
		}
		else{
			if (configs.get(text) != null)
				result = getString(configs, text);
			else
				result = default_value;
		}
		return result;
	}

	public static String localizedString(String string){
		return (GlobalSettings.localeStrings != null && GlobalSettings.localeStrings.get(string) != null) ? GlobalSettings.localeStrings.get(string).toString() : string;
	}

	/**
	 * Method to get the value of a String variable from the configs for this view and then look it up in GlobalSettings.localeStrings.
	 * @param hash The hash to check first.
	 * @param configs This view's configs array. This is used to check if the above hash and configs are the same.
	 * @param text The Key to look up.
	 * @param default_value The default value to return if the Key doesn't exist in the hash or configs, e.g. "" or "no".
	 * @return A localized String value.
	 */
	public static String getVarValueLocalizedString(HashMap<String, Object> hash, HashMap<String, Object> configs, String text, String default_value){
		String result;
		if (hash != configs){
			if (hash.get(text) != null){
				result = getString(hash, text);
			}
			else if (configs.get(text) != null){
				result = getString(configs, text);
			}
			else{
				result = default_value;
			}
		}
		else{
			if (configs.get(text) != null)
				result = getString(configs, text);
			else
				result = default_value;
		}
		
		result = localizedString(result);
		return result;
	}

	/**
	 * Method to get the value of an Array String variable from the configs for this view.
	 * @param hash The hash to check first.
	 * @param configs This view's configs array. This is used to check if the above hash and configs are the same.
	 * @param text The Key to look up.
	 * @param default_value The default value to return if the Key doesn't exist in the hash or configs, e.g. "" or "no".
	 * @return ArrayList of String values.
	 */
	public static ArrayList<String> getVarArrayString(HashMap<String, Object> hash, HashMap<String, Object> configs, String text, String default_value){
		String result;
		if (hash != configs){
			if (hash.get(text) != null){
				result = getString(hash, text);
			}
			else if (configs.get(text) != null){
				result = getString(configs, text);
			}
			else{
				result = default_value;
			}
		}
		else{
			if (configs.get(text) != null)
				result = getString(configs, text);
			else
				result = default_value;
		}
		if (result != null){
			return new ArrayList<String>(Arrays.asList(result.split("::")));
		}
		return null;
	}

	/**
	 * Method to get the value of an Array String variable from the configs for this view and then look up each item in GlobalSettings.localeStrings.
	 * @param hash The hash to check first.
	 * @param configs This view's configs array. This is used to check if the above hash and configs are the same.
	 * @param text The Key to look up.
	 * @param default_value The default value to return if the Key doesn't exist in the hash or configs, e.g. "" or "no".
	 * @return ArrayList of String values.
	 */
	public static ArrayList<String> getVarArrayLocalizedString(HashMap<String, Object> hash, HashMap<String, Object> configs, String text, String default_value){
		String result;
		if (hash != configs){
			if (hash.get(text) != null){
				result = getString(hash, text);
			}
			else if (configs.get(text) != null){
				result = getString(configs, text);
			}
			else{
				result = default_value;
			}
		}
		else{
			if (configs.get(text) != null)
				result = getString(configs, text);
			else
				result = default_value;
		}
		if (result != null){
			String[] resultsArray = result.split("::");

			for (int i = 0; i < resultsArray.length; i++)
				resultsArray[i] = localizedString(resultsArray[i]);

			return new ArrayList<String>(Arrays.asList(resultsArray));
		}
		return null;
	}

	/**
	 * Method to get the value of an Array Integer variable from the configs for this view.
	 * @param hash The hash to check first.
	 * @param configs This view's configs array. This is used to check if the above hash and configs are the same.
	 * @param text The Key to look up.
	 * @param default_value The default value to return if the Key doesn't exist in the hash or configs, e.g. "" or "no".
	 * @return ArrayList of Integers.
	 */
	public static ArrayList<Integer> getVarArrayInteger(HashMap<String, Object> hash, HashMap<String, Object> configs, String text, String default_value){
		String result;
		if (hash != configs){
			if (hash.get(text) != null){
				result = getString(hash,text);
			}
			else if (configs.get(text) != null){
				result = getString(configs, text);
			}
			else{
				result = default_value;
			}
		}
		else{
			if (configs.get(text) != null)
				result = getString(configs, text);
			else
				result = default_value;
		}
		if (result != null){
			ArrayList<Integer> list = new ArrayList<Integer>();
			String[] temp = result.split("::", -1);
			for (int i = 0; i < temp.length; i++){
				if (temp[i].length() > 0){
					list.add(Integer.parseInt(temp[i]));
				}
			}
			return list;
		}
		return null;
	}

	/**
	 * Method to get the value of a Integer variable from the configs for this view.
	 * @param hash The hash to check first.
	 * @param configs This view's configs array. This is used to check if the above hash and configs are the same.
	 * @param text The Key to look up.
	 * @param default_value The default value to return if the Key doesn't exist in the hash or configs.
	 * @return An Integer value.
	 */
	public static int getVarValueInteger(HashMap<String, Object> hash, HashMap<String, Object> configs, String text, int default_value){
		int result;
		if (hash != configs){
			if (hash.get(text) != null)
				result = getInteger(hash, text, default_value);
			else if (configs.get(text) != null)
				result = getInteger(configs, text, default_value);
			else
				result = default_value;
		}
		else{
			if (configs.get(text) != null)
				result = getInteger(configs, text, default_value);
			else
				result = default_value;
		}
		return result;
	}

	/**
	 * Method to get the value of a Float variable from the configs for this view.
	 * @param hash The hash to check first.
	 * @param configs This view's configs array. This is used to check if the above hash and configs are the same.
	 * @param text The Key to look up.
	 * @param default_value The default value to return if the Key doesn't exist in the hash or configs.
	 * @return A Float value.
	 */
	public static float getVarValueFloat(HashMap<String, Object> hash, HashMap<String, Object> configs, String text, float default_value){
		float result;
		if (hash != configs){
			if (hash.get(text) != null)
				result = getFloat(hash, text, default_value);
			else if (configs.get(text) != null)
				result = getFloat(configs, text, default_value);
			else
				result = default_value;
		}
		else{
			if (configs.get(text) != null)
				result = getFloat(configs, text, default_value);
			else
				result = default_value;
		}
		return result;
	}

	/**
	 * Method to get the value of a Integer variable from the configs for this view and then apply the GlobalSettings.ratioForImages to it.
	 * @param hash The hash to check first.
	 * @param configs This view's configs array. This is used to check if the above hash and configs are the same.
	 * @param text The Key to look up.
	 * @param default_value The default value to use if the Key doesn't exist in the hash or configs.
	 * @return An Integer value.
	 */
	public static int getVarValueIntegerRatio(HashMap<String, Object> hash, HashMap<String, Object> configs, String text, int default_value){
		int result;
		if (hash != configs){
			if (hash.get(text) != null)
				result = getInteger(hash, text, default_value);
			else if (configs.get(text) != null)
				result = getInteger(configs, text, default_value);
			else
				result = default_value;
		}
		else{
			if (configs.get(text) != null)
				result = getInteger(configs, text, default_value);
			else
				result = default_value;
		}
		return Math.round(result * GlobalSettings.ratioForImages);
	}
	
	public static int getVarValueIntegerRatio(HashMap<String, Object> hash, HashMap<String, Object> configs, String text, int default_value, boolean checkLandscape){
		int result;
		if (hash != configs){
			if (hash.get(text) != null)
				result = getInteger(hash, text, default_value);
			else if (configs.get(text) != null)
				result = getInteger(configs, text, default_value);
			else
				result = default_value;
		}
		else{
			if (configs.get(text) != null)
				result = getInteger(configs, text, default_value);
			else
				result = default_value;
		}
		if (GlobalSettings.currentOrientationIsLandscape)
			return Math.round(result * GlobalSettings.ratioForImagesLandscape);
		else	
			return Math.round(result * GlobalSettings.ratioForImages);
	}

	/**
	 * Method to apply the global ratio to a numeric String value.
	 * @param value The String value to use.
	 * @return An int with the ratio applied.
	 */
	public static int getIntegerRatio(String value){
		return Math.round(Float.parseFloat(value) * GlobalSettings.ratioForImages);
	}

	/**
	 * Method to apply the global ratio to an Integer value.
	 * @param value The int value to use.
	 * @return An int with the ratio applied.
	 */
	public static int getIntegerRatio(int value){
		return Math.round(value * GlobalSettings.ratioForImages);
	}
	
	public static int getIntegerRatio(int value, boolean checkLandscape){
		if (GlobalSettings.currentOrientationIsLandscape)
			return Math.round(value * GlobalSettings.ratioForImagesLandscape);
		else	
			return Math.round(value * GlobalSettings.ratioForImages);
	}

	/**
	 * Method to return a String value.
	 * @param hash The HashMap to use.
	 * @param text The Key to look up in the HashMap.
	 * @return The String form of the value.
	 */
	public static String getString(HashMap<String, Object> hash, String text){
		return hash.get(text).toString();
	}

	/**
	 * Method to return an Integer value.
	 * @param hash The HashMap to use.
	 * @param text The Key to look up in the HashMap.
	 * @return An int value or 0 if the value is empty.
	 */
	public static int getInteger(HashMap<String, Object> hash, String text){
		return getInteger(hash, text, 0);
	}

	/**
	 * Method to return an Integer value.
	 * @param hash The HashMap to use.
	 * @param text The Key to look up in the HashMap.
	 * @param default_value The default value to return if the value is empty.
	 * @return An int value or default_value if the value is empty.
	 */
	public static int getInteger(HashMap<String, Object> hash, String text, int default_value){
		int result = default_value;
		String temp = hash.get(text).toString().trim();
		if (temp.length() > 0)
			result = Math.round(Float.parseFloat(temp));

		return result;
	}

	/**
	 * Method to return a Float value.
	 * @param hash The HashMap to use.
	 * @param text The Key to look up in the HashMap.
	 * @return A Float value or 0.0 if the value is empty.
	 */
	public static float getFloat(HashMap<String, Object> hash, String text){
		return getFloat(hash, text, 0.0f);
	}

	/**
	 * Method to return a Float value.
	 * @param hash The HashMap to use.
	 * @param text The Key to look up in the HashMap.
	 * @param default_value The default value to return if the value is empty.
	 * @return A Float value or default_value if the value is empty.
	 */
	public static float getFloat(HashMap<String, Object> hash, String text, float default_value){
		float result = default_value;
		String temp = hash.get(text).toString().trim();
		if (temp.length() > 0)
			result = Float.parseFloat(temp);

		return result;
	}
	
	public Object grabParent(){
		if (parentActivity != null) return parentActivity;
		else return null;
	}
}
