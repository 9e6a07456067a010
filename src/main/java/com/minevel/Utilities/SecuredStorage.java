/*
 * Each bundle is a HashMap serialized by ObjectSerializer into one string value, stored under the
 * bundle name in a single preferences file. Every edit is a read-modify-write: the whole map is
 * read, changed and written back with commit, so the change is on disk when the call returns. Each
 * read deserializes a fresh map, so changing a returned map leaves the store untouched until a put
 * or remove writes it.
 */
package com.minevel.Utilities;

import android.content.Context;
import android.content.SharedPreferences;

import com.minevel.GenericViews.GenericViewController;
import com.minevel.Main.GlobalSettings;

import java.io.IOException;
import java.util.HashMap;

/**
 * The app's private store of named bundles (string maps), used for purchased products and their
 * quotas ("uses", "until"), the "datastore" key/values and the "dropads" flag. It keeps only what
 * the app's code puts in it, in a private SharedPreferences file of the application.
 *
 * The static methods find the application through the current activity
 * (GenericViewController.parentActivity, else GlobalSettings.mainActivity). Without one, reads
 * find nothing and writes are dropped.
 */
public class SecuredStorage {

	/**
	 * removeSecuredStorage opens the same file, so it clears exactly these bundles.
	 */
	private static final String STORE_FILE = "SecuredStorage";

	/**
	 * The bundle's map, or null when there is no such bundle.
	 */
	@SuppressWarnings("unchecked")
	public static HashMap<String, Object> getSecuredBundle(String bundle) {
		SharedPreferences store = store();
		if (store == null)
			return null;
		try {
			// A missing bundle makes getString return null, which deserialize turns into null.
			return (HashMap<String, Object>) ObjectSerializer.deserialize(store.getString(bundle, null));
		} catch (IOException e) {
			// An unreadable value counts as missing, so a later putSecuredBundle replaces it with
			// a map holding only the new key.
			UtilitiesClass.DebugLog("Unreadable secured bundle " + bundle);
			return null;
		}
	}

	/**
	 * Sets one key of the bundle, creating the bundle when it does not exist.
	 */
	public static void putSecuredBundle(String bundle, String key, String value) {
		SharedPreferences store = store();
		if (store == null)
			return;
		// The whole map is read and written back even for one key.
		HashMap<String, Object> contents = getSecuredBundle(bundle);
		if (contents == null)
			contents = new HashMap<String, Object>();
		contents.put(key, value);
		try {
			// commit writes synchronously, so the next read sees the change.
			store.edit().putString(bundle, ObjectSerializer.serialize(contents)).commit();
		} catch (IOException e) {
			UtilitiesClass.DebugLog("Could not store secured bundle " + bundle);
		}
	}

	public static boolean bundleExists(String bundle) {
		SharedPreferences store = store();
		return store != null && store.contains(bundle);
	}

	public static void removeSecuredBundle(String bundle) {
		SharedPreferences store = store();
		if (store != null)
			store.edit().remove(bundle).commit();
	}

	/**
	 * Removes one key; the bundle itself stays, even when it becomes empty.
	 */
	public static void removeSecuredBundleKey(String bundle, String key) {
		SharedPreferences store = store();
		if (store == null)
			return;
		HashMap<String, Object> contents = getSecuredBundle(bundle);
		if (contents == null)
			return;
		contents.remove(key);
		try {
			store.edit().putString(bundle, ObjectSerializer.serialize(contents)).commit();
		} catch (IOException e) {
			UtilitiesClass.DebugLog("Could not store secured bundle " + bundle);
		}
	}

	/**
	 * Removes every bundle.
	 */
	public static void removeSecuredStorage(Context context) {
		// This takes an explicit Context, so it works without a current activity.
		context.getApplicationContext().getSharedPreferences(STORE_FILE, Context.MODE_PRIVATE).edit().clear().commit();
	}

	private static SharedPreferences store() {
		Context context;
		if (GenericViewController.parentActivity != null)
			context = GenericViewController.parentActivity;
		else if (GlobalSettings.mainActivity != null)
			context = GlobalSettings.mainActivity;
		else
			return null;
		// Either activity leads to the same file, because the application context is used.
		return context.getApplicationContext().getSharedPreferences(STORE_FILE, Context.MODE_PRIVATE);
	}
}
