/*
 * Stores and reads cached document text keyed by the resource plus a canonical string of the
 * request data, with the store time used to judge freshness. hasCacheFor and getFromCache share
 * one query and differ only in whether the age is checked.
 */
package com.minevel.Utilities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.minevel.Main.GlobalSettings;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The document cache: the last text loaded for each resource and request data, with the time it
 * was stored. An entry is fresh for GlobalSettings.cacheTimeout minutes.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "documentcache.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE = "cache";

	public DataBaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The composite primary key keeps one row per resource and request, which the replace in
		// updateCache relies on.
		db.execSQL("CREATE TABLE " + TABLE + " (resource TEXT NOT NULL, request TEXT NOT NULL, content TEXT, updated INTEGER NOT NULL, PRIMARY KEY (resource, request))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A version change drops every cached entry and starts empty.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
		onCreate(db);
	}

	/**
	 * The cached text when it was stored less than cacheTimeout minutes ago, else null.
	 */
	public String hasCacheFor(String resource, HashMap<String, Object> data) {
		return read(resource, data, true);
	}

	/**
	 * The cached text however old it is, or null when there is none.
	 */
	public String getFromCache(String resource, HashMap<String, Object> data) {
		return read(resource, data, false);
	}

	/**
	 * Stores the text for the resource and request data, replacing any earlier entry.
	 */
	public void updateCache(String resource, HashMap<String, Object> data, String content) {
		ContentValues values = new ContentValues();
		values.put("resource", resource);
		values.put("request", requestKey(data));
		values.put("content", content);
		values.put("updated", System.currentTimeMillis());
		// CONFLICT_REPLACE overwrites the row for the same key and resets its time, so storing
		// again restarts the timeout.
		getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void clearCache() {
		getWritableDatabase().delete(TABLE, null, null);
	}

	private String read(String resource, HashMap<String, Object> data, boolean freshOnly) {
		Cursor cursor = getReadableDatabase().rawQuery("SELECT content, updated FROM " + TABLE + " WHERE resource = ? AND request = ?",
				new String[] { resource, requestKey(data) });
		try {
			if (!cursor.moveToFirst())
				return null;
			// Example: a cacheTimeout of 5 gives 300000 ms, and an entry exactly 300000 ms old is
			// already stale. The L keeps the product a long, so large timeouts do not overflow
			// int.
			if (freshOnly && System.currentTimeMillis() - cursor.getLong(1) >= GlobalSettings.cacheTimeout * 60000L)
				return null;
			return cursor.getString(0);
		} finally {
			cursor.close();
		}
	}

	/**
	 * The request data as text, with the keys sorted so equal maps give equal keys. A byte[]
	 * value stands in by the SHA of its bytes.
	 */
	private static String requestKey(HashMap<String, Object> data) {
		// Null and an empty map both give "", so they share one cache row.
		if (data == null)
			return "";
		StringBuilder key = new StringBuilder();
		// Example: {b=2, a=1} gives "a=1&b=2&". The TreeMap copy sorts the keys, and it cannot
		// hold a null key.
		for (Map.Entry<String, Object> entry : new TreeMap<String, Object>(data).entrySet()) {
			Object value = entry.getValue();
			key.append(entry.getKey()).append('=');
			if (value instanceof byte[])
				key.append("bytes:").append(ImageUtilities.sha1Hex((byte[]) value));
			else
				key.append(String.valueOf(value));
			key.append('&');
		}
		return key.toString();
	}
}
