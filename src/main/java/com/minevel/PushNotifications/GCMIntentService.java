/*
 * Handles GCM events. On registration it sends the device id to the server as a "pushid" action.
 * On each message it turns the "payload" text and an optional "action" JSON array into a
 * notification. createNotification takes one of two paths. With a current view set, the
 * notification reopens the current activity, and inside a GenericViewController an alert also
 * appears whose Ok runs the smart action. With no current view, the payload and serialized action
 * are saved to the "GlobalSettings" preferences, and the notification opens the app's launcher
 * activity; GCMClearNotification removes those keys when the notification is dismissed.
 */
package com.minevel.PushNotifications;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.minevel.Dolphin.R;
import com.minevel.GenericViews.GenericViewController;
import com.minevel.Main.GlobalSettings;
import com.minevel.Main.Main;
import com.minevel.Utilities.ActionManager;
import com.minevel.Utilities.ObjectSerializer;
import com.minevel.Utilities.UtilitiesClass;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class GCMIntentService extends GCMBaseIntentService {
	
	/**
	 * Passes the sender id to the GCM base class for registration.
	 */
	public GCMIntentService() {  
	    super(GlobalSettings.senderID);  
	}  
	
	@Override
	protected void onRegistered(Context context, String registrationId) {
		UtilitiesClass.DebugLog("GCM: Registration Receiver called");
	    // With no current view, the id is neither sent to the server nor marked as registered.
	    if(GlobalSettings.currentView != null){
	        UtilitiesClass.DebugLog("GCM: Received registration ID = " + registrationId);
	        GCMRegistrar.setRegisteredOnServer(context, true);
	        HashMap<String, Object> xAction = new HashMap<String, Object>();
	        xAction.put("act", "pushid");
	        xAction.put("pushid", registrationId);
	        GlobalSettings.xActionManager.postXActionWithData(xAction, GlobalSettings.currentView, false);
	    }
	}


	@Override
	protected void onUnregistered(Context context, String registrationId) {
		UtilitiesClass.DebugLog("GCM: Device unregistered");
		if (GCMRegistrar.isRegisteredOnServer(context)) {
			GCMRegistrar.setRegisteredOnServer(context, false);
	    }
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		String action = intent.getAction();
        UtilitiesClass.DebugLog("GCM: Message Receiver called");

        // Only RECEIVE intents carry a message; intents with any other action are ignored.
        if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
            String cloudMessage = intent.getStringExtra("payload");
    		UtilitiesClass.DebugLog("C2DM: Received message = " + cloudMessage);
    		UtilitiesClass.DebugLog("C2DM: Received action = " + intent.getStringExtra("action"));
    		JSONArray mJSONArray;
    		if(intent.getStringExtra("action") != null){
	    		try {
					mJSONArray = new JSONArray(intent.getStringExtra("action"));
					// An empty array, like a missing or malformed "action", gives a notification
					// without a smart action.
					if(mJSONArray.length() > 0){
    	                // The array holds up to four strings, stored in order under "a", "pr", "l"
    	                // and "lp"; elements after the fourth are ignored. Example: ["open","5"]
    	                // gives {"a":"open","pr":"5"}.
    	                HashMap<String ,Object> dict = new HashMap<String ,Object>();
    	                dict.put("a", mJSONArray.getString(0));
    	                if(mJSONArray.length()>1)
    	                	dict.put("pr", mJSONArray.getString(1));
    	                if(mJSONArray.length()>2)
    	                	dict.put("l", mJSONArray.getString(2));
    	                if(mJSONArray.length()>3)
    	                	dict.put("lp", mJSONArray.getString(3));
        				// ActionManager builds the action from the dictionary; it runs when Ok is
        				// tapped in the in-app alert, or it is stored in preferences when no view
        				// is current.
        				ActionManager.Action smartAction = new ActionManager().actionFromDictionary(dict);
        				createNotification(context, cloudMessage, smartAction);
	    			}
	    			else createNotification(context, cloudMessage, null);
				} catch (JSONException e) {
					createNotification(context, cloudMessage, null);
				}
    		}else{
    			createNotification(context, cloudMessage, null);
    		}
        }
	}

	@Override
	protected void onError(Context context, String errorId) {
		UtilitiesClass.DebugLog("C2DM: Received errorId = " + errorId);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		UtilitiesClass.DebugLog("C2DM: Received recoverable errorId = " + errorId);
		// Leaves the retry decision to the base class.
		return super.onRecoverableError(context, errorId);
	}
	
	/**
	 * The appName preference becomes the notification title, or an empty title when it is unset.
	 */
	public void createNotification(final Context context, final String payload, final ActionManager.Action smartAction) {
		final String appName = context.getSharedPreferences("GlobalSettings", Context.MODE_PRIVATE).getString("appName", "");
		if(GlobalSettings.currentView != null){
			final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Built with the old constructor and converted later by recoverBuilder, so the icon,
			// ticker text and time carry over into the builder.
			final Notification notification = new Notification(R.drawable.icon, payload, System.currentTimeMillis());
			PendingIntent contentIntent;
			// Auto-cancel removes the notification when it is tapped; DEFAULT_ALL turns on the
			// default sound, vibration and lights.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.defaults = Notification.DEFAULT_ALL;
			
			Intent dismissedIntent = new Intent(context, GCMClearNotification.class);
			// Dismissal broadcasts go to GCMClearNotification. The custom_notification layout id
			// serves as both request code and notification id, so each push replaces the one
			// before it.
			notification.deleteIntent = PendingIntent.getBroadcast(context, R.layout.custom_notification, dismissedIntent, 0);
			
			Intent notificationIntent;
			// Inside a GenericViewController, a tap reopens the class of its parent activity;
			// otherwise it opens Main.
			if(GlobalSettings.currentView instanceof GenericViewController){
				notificationIntent = new Intent(context, GenericViewController.parentActivity.getClass());
	
			}
			else
				notificationIntent = new Intent(context, Main.class);
			// SINGLE_TOP reuses the activity when it is already on top instead of stacking another
			// copy.
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// FLAG_UPDATE_CURRENT keeps one pending intent per request code and refreshes its
			// extras.
			contentIntent = PendingIntent.getActivity(context, R.layout.custom_notification,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			
			// Android 8 and later need a channel before notify; re-creating the existing "push"
			// channel only refreshes its name.
			notificationManager.createNotificationChannel(new NotificationChannel("push", GenericViewController.localizedString("Notification"), NotificationManager.IMPORTANCE_DEFAULT));
			notificationManager.notify(R.layout.custom_notification, Notification.Builder.recoverBuilder(context, notification).setChannelId("push").setContentTitle(appName).setContentText(payload).setContentIntent(contentIntent).build());
			if(GlobalSettings.currentView instanceof GenericViewController){
				// The dialog must be built on the UI thread, while GCM callbacks run on the
				// service's worker thread.
				GenericViewController.parentActivity.runOnUiThread(new Runnable() {
					public void run() {
						AlertDialog alert = new AlertDialog.Builder(GenericViewController.parentActivity).create();
				    		alert.setMessage(payload);
				    		alert.setTitle(GenericViewController.localizedString("Notification"));
				    		alert.setButton(AlertDialog.BUTTON_POSITIVE, GenericViewController.localizedString("Ok"), new DialogInterface.OnClickListener() {
				    			public void onClick(DialogInterface dialog, int which) {
				    				// Answering the alert also removes the matching system
				    				// notification and clears the shared alert reference.
				    				notificationManager.cancel(R.layout.custom_notification);
				    				GlobalSettings.pushNotificationAlert = null;
				    				if(smartAction != null){
				    					// The action runs against the view that is current when Ok
				    					// is tapped, not the one current when the push arrived.
				    					new ActionManager().performAction(smartAction, GlobalSettings.currentView);
				    			    }
				        	}
				    		});
				    		alert.setButton(AlertDialog.BUTTON_NEGATIVE, GenericViewController.localizedString("Dismiss"), new DialogInterface.OnClickListener() {
				    			public void onClick(DialogInterface dialog, int which) {
				    				notificationManager.cancel(R.layout.custom_notification);
				    				GlobalSettings.pushNotificationAlert = null;
				        	}
				    	    	});
				    		alert.show();
				    		// Stored so that dismissing the system notification in
				    		// GCMClearNotification can close this alert too.
				    		GlobalSettings.pushNotificationAlert = alert;
					}
				});
			}
		}else{
			final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			final Notification notification = new Notification(R.drawable.icon, payload, System.currentTimeMillis());
			PendingIntent contentIntent;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.defaults = Notification.DEFAULT_ALL;
			
			Intent dismissedIntent = new Intent(context, GCMClearNotification.class);
			notification.deleteIntent = PendingIntent.getBroadcast(context, R.layout.custom_notification, dismissedIntent, 0);
			
			// The payload and action are written to preferences so they persist after this service
			// call; GCMClearNotification deletes both keys on dismissal.
			SharedPreferences sharedPreferences = context.getSharedPreferences("GlobalSettings", Context.MODE_PRIVATE);
			sharedPreferences.edit().putString("PushNotificationPayload", payload).commit();
			if(smartAction != null){
				try {
					sharedPreferences.edit().putString("PushNotificationSmartAction", ObjectSerializer.serialize(smartAction)).commit();
				} catch (IOException e) {
				}
			}
			// A push without an action replaces the earlier one, so its stored action goes too.
			else sharedPreferences.edit().remove("PushNotificationSmartAction").commit();
			
			// With no current view, the tap opens the package's launcher activity.
			Intent notificationIntent = context.getPackageManager().getLaunchIntentForPackage(context.getApplicationContext().getPackageName());
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		    // A timestamp action makes each intent differ under Intent.filterEquals, so a fresh
		    // pending intent is made instead of reusing one from an earlier push.
		    notificationIntent.setAction(Long.toString(System.currentTimeMillis()));
			contentIntent = PendingIntent.getActivity(context, R.layout.custom_notification,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			
			notificationManager.createNotificationChannel(new NotificationChannel("push", GenericViewController.localizedString("Notification"), NotificationManager.IMPORTANCE_DEFAULT));
			notificationManager.notify(R.layout.custom_notification, Notification.Builder.recoverBuilder(context, notification).setChannelId("push").setContentTitle(appName).setContentText(payload).setContentIntent(contentIntent).build());
		}
	}
}
