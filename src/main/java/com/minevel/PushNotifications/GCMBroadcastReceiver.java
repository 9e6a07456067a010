/*
 * GCM receiver that hands incoming broadcasts to GCMIntentService in this package, named by its
 * fully qualified class name.
 */
package com.minevel.PushNotifications;

import android.content.Context;

public class GCMBroadcastReceiver extends com.google.android.gcm.GCMBroadcastReceiver{
	  @Override
	    protected String getGCMIntentServiceClassName(Context context) {
	        return "com.minevel.PushNotifications.GCMIntentService";
	    }
}
