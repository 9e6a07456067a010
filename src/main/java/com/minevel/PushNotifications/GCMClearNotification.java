/*
 * Runs when the user dismisses the push notification. It drops the stored payload and smart
 * action, and closes any in-app alert still open for that push.
 */
package com.minevel.PushNotifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.minevel.Main.GlobalSettings;

public class GCMClearNotification extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Dissmissed notification
		SharedPreferences sharedPreferences = context.getSharedPreferences("GlobalSettings", Context.MODE_PRIVATE);
		sharedPreferences.edit().remove("PushNotificationPayload").remove("PushNotificationSmartAction").commit();
		if(GlobalSettings.pushNotificationAlert != null){
			GlobalSettings.pushNotificationAlert.cancel();
			// Cleared so that nothing later cancels this dialog a second time.
			GlobalSettings.pushNotificationAlert = null;
		}
	}
}
