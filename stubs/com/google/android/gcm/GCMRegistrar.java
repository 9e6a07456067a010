// Stand-in for the GCM client library's GCMRegistrar (Google Cloud Messaging): not the real
// library. There is no messaging server: register() makes a registration id on this machine,
// keeps it in SharedPreferences and hands the app's GCM service a REGISTRATION intent, the way
// the server's answer would arrive; unregister() clears it and hands over "unregistered".
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import java.util.List;
import java.util.UUID;

public final class GCMRegistrar {

	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	static final String EXTRA_UNREGISTERED = "unregistered";
	static final String EXTRA_ERROR = "error";

	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";
	private static final String PROPERTY_ON_SERVER = "onServer";

	private GCMRegistrar() {
	}

	/**
	 * Throws UnsupportedOperationException when the platform is older than GCM (API 8).
	 */
	public static void checkDevice(Context context) {
		// The library also throws when the Google Services Framework package is not installed;
		// this stub checks only the API level.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO)
			throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of " + Build.VERSION.SDK_INT + ")");
	}

	/**
	 * Throws IllegalStateException unless the manifest defines the package's C2D_MESSAGE
	 * permission and a receiver of the package handles both REGISTRATION and RECEIVE.
	 */
	public static void checkManifest(Context context) {
		PackageManager pm = context.getPackageManager();
		String packageName = context.getPackageName();
		String permission = packageName + ".permission.C2D_MESSAGE";
		try {
			pm.getPermissionInfo(permission, 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Application does not define permission " + permission);
		}
		// The library also requires a receiver guarded by the
		// com.google.android.c2dm.permission.SEND permission; this stub does not check the
		// receivers' permission.
		if (findReceiver(context, ACTION_REGISTRATION) == null)
			throw new IllegalStateException("No receiver for action " + ACTION_REGISTRATION);
		if (findReceiver(context, ACTION_RECEIVE) == null)
			throw new IllegalStateException("No receiver for action " + ACTION_RECEIVE);
	}

	public static void register(Context context, String... senderIds) {
		String regId = UUID.randomUUID().toString();
		getPreferences(context).edit().putString(PROPERTY_REG_ID, regId).commit();
		Intent intent = new Intent(ACTION_REGISTRATION);
		intent.putExtra(EXTRA_REGISTRATION_ID, regId);
		deliver(context, intent);
	}

	public static void unregister(Context context) {
		String regId = getRegistrationId(context);
		getPreferences(context).edit().remove(PROPERTY_REG_ID).commit();
		Intent intent = new Intent(ACTION_REGISTRATION);
		intent.putExtra(EXTRA_UNREGISTERED, regId);
		deliver(context, intent);
	}

	/**
	 * Returns "" when not registered.
	 */
	public static String getRegistrationId(Context context) {
		// The library also gives "" and clears the stored id once the app's version code differs
		// from the one at registration; this stub keeps the id across versions.
		return getPreferences(context).getString(PROPERTY_REG_ID, "");
	}

	public static boolean isRegistered(Context context) {
		return getRegistrationId(context).length() > 0;
	}

	/**
	 * Called when the activity goes away. The stand-in holds nothing that needs releasing.
	 */
	public static void onDestroy(Context context) {
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		getPreferences(context).edit().putBoolean(PROPERTY_ON_SERVER, flag).commit();
	}

	public static boolean isRegisteredOnServer(Context context) {
		// The library also gives false once the flag's lifespan has passed; this stub keeps the
		// flag until it is set again.
		return getPreferences(context).getBoolean(PROPERTY_ON_SERVER, false);
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	private static ResolveInfo findReceiver(Context context, String action) {
		Intent intent = new Intent(action);
		intent.addCategory(context.getPackageName());
		intent.setPackage(context.getPackageName());
		List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
		return receivers == null || receivers.isEmpty() ? null : receivers.get(0);
	}

	/**
	 * Hands the intent to the package's GCM receiver, which starts the app's GCM service with it.
	 * Without a declared receiver the base receiver's default service name is used.
	 */
	private static void deliver(Context context, Intent intent) {
		intent.addCategory(context.getPackageName());
		GCMBroadcastReceiver receiver = new GCMBroadcastReceiver();
		ResolveInfo info = findReceiver(context, intent.getAction());
		if (info != null) {
			try {
				receiver = (GCMBroadcastReceiver) Class.forName(info.activityInfo.name).getDeclaredConstructor().newInstance();
			} catch (Exception e) {
				throw new IllegalStateException("Cannot create receiver " + info.activityInfo.name, e);
			}
		}
		receiver.onReceive(context, intent);
	}
}
