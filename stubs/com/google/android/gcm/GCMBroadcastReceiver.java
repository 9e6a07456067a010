// Stand-in for the GCM client library's GCMBroadcastReceiver (Google Cloud Messaging): not the
// real library. It passes each GCM intent on to the app's GCM service.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		Intent service = new Intent(intent);
		service.setClassName(context, getGCMIntentServiceClassName(context));
		// Unlike the library, this stub holds no wake lock while the service starts.
		context.startService(service);
	}

	/**
	 * Full class name of the service that handles the intents.
	 */
	protected String getGCMIntentServiceClassName(Context context) {
		return context.getPackageName() + ".GCMIntentService";
	}
}
