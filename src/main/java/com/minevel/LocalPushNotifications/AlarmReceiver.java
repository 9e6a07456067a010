/*
 * Handles a reminder broadcast by posting a status-bar notification and also opening the alert
 * screen at once, both carrying the broadcast's message.
 */
package com.minevel.LocalPushNotifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.minevel.Dolphin.R;
import com.minevel.GenericViews.GenericViewController;
import com.minevel.Views.AlarmManagerAlert;

/**
 * Fires for local reminders: posts notification 112 with the "alarm_message" extra and opens
 * AlarmManagerAlert with the same message (also the notification's tap target).
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String message = intent.getStringExtra("alarm_message");
		String appName = context.getSharedPreferences("GlobalSettings", Context.MODE_PRIVATE).getString("appName", "");

		Intent alertIntent = new Intent(context, AlarmManagerAlert.class);
		alertIntent.putExtra("alarm_message", message);
		alertIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 112 with FLAG_UPDATE_CURRENT reuses one pending intent, so its extras
		// become the newest message.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 112, alertIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Creating a channel whose id already exists leaves it in place, so calling this on every
		// alarm is harmless.
		notificationManager.createNotificationChannel(new NotificationChannel("alarms", GenericViewController.localizedString("Reminders"), NotificationManager.IMPORTANCE_DEFAULT));
		Notification notification = new Notification.Builder(context, "alarms")
				.setSmallIcon(R.drawable.icon)
				.setContentTitle(appName)
				.setContentText(message)
				.setContentIntent(contentIntent)
				.setAutoCancel(true)
				.setDefaults(Notification.DEFAULT_ALL)
				.build();
		// The fixed id 112 makes a new reminder replace the previous notification instead of
		// stacking.
		notificationManager.notify(112, notification);

		// Needs FLAG_ACTIVITY_NEW_TASK, set above, because a receiver's context is not an
		// activity.
		context.startActivity(alertIntent);
	}
}
