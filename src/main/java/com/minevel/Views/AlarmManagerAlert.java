/*
 * Shows an alert dialog whose text is the launching intent's "alarm_message" extra, with two
 * buttons that both cancel notification id 112. Ok then starts Main with ACTION_MAIN and
 * CATEGORY_LAUNCHER, the same action and category a home-screen launch uses. Dismiss ends the
 * whole process through System.exit(0). After showing the dialog the activity stores itself in
 * GlobalSettings.alarmManagerAlert, and onDestroy clears that field only while it still points at
 * this instance.
 */
package com.minevel.Views;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.minevel.GenericViews.GenericViewController;
import com.minevel.Main.GlobalSettings;
import com.minevel.Main.Main;

public class AlarmManagerAlert extends Activity {
	public AlertDialog alertDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Built from the activity itself, so the dialog is bound to this activity's window and
		// goes when the activity does.
		alertDialog = new AlertDialog.Builder(AlarmManagerAlert.this).create();
		alertDialog.setMessage(getIntent().getStringExtra("alarm_message"));
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, GenericViewController.localizedString("Ok"),new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
						notificationManager.cancel(112);

						Intent i = new Intent(AlarmManagerAlert.this, Main.class);
						i.setAction(Intent.ACTION_MAIN);
						i.addCategory(Intent.CATEGORY_LAUNCHER);
						startActivity(i);
					}
				});
		
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, GenericViewController.localizedString("Dismiss"),new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
						notificationManager.cancel(112);
						System.exit(0);
					}
				});
		
		alertDialog.show();
		
		// Set only after show(), so code reading the global sees an activity whose dialog is
		// already up.
		GlobalSettings.alarmManagerAlert = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unpublished when it ends, so the global does not keep the ended activity.
		if (GlobalSettings.alarmManagerAlert == this)
			GlobalSettings.alarmManagerAlert = null;
	}
}
