/*
 * Reads the serialized LocalNotification list from the preferences and turns each one not yet due
 * into a display element with its text, formatted date and id. The result, empty on any read
 * failure, always goes to the delegate.
 */
package com.minevel.LocalContentSources;

import com.minevel.Main.GlobalSettings;
import com.minevel.Utilities.ObjectSerializer;
import com.minevel.Utilities.UtilitiesClass;

import java.io.IOException;
import java.io.Serializable;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * The local notifications still to come ("notifs"): those kept under the preference key
 * "appc_notifs" whose fire date is not yet past. Each element has the text as "n", the fire date
 * as "d", and "uid", the id that cancels it (rpn).
 */
public class LCSNotifications extends LocalContentSource {

	/**
	 * A scheduled notification as it is kept in the preferences.
	 */
	public static class LocalNotification implements Serializable {
		/**
		 * Fixed so that lists stored earlier keep deserializing after the class changes.
		 */
		private static final long serialVersionUID = 1L;

		public String alertBody;
		/**
		 * When it fires, in ms since 1970.
		 */
		public long fireDate;
		/**
		 * The date it was asked for, before the timezone and advance corrections.
		 */
		public Date finalDate;
		public String uid;

		public LocalNotification() {
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void retrieve() {
		ArrayList<LocalNotification> notifs = null;
		try {
			notifs = (ArrayList<LocalNotification>) ObjectSerializer.deserialize(GlobalSettings.sharedPreferences.getString("appc_notifs", null));
		} catch (IOException e) {
			UtilitiesClass.DebugLog("Notifications Parsed Elements Error: " + e.getMessage());
		}

		ArrayList<HashMap<String, Object>> result = new ArrayList<HashMap<String, Object>>();
		if (notifs != null) {
			// Taken once so every notification is compared with the same moment.
			long now = System.currentTimeMillis();
			// Medium date with short time, in the device's default locale. The element keeps only
			// this display text, not the raw time.
			DateFormat format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
			for (LocalNotification notif : notifs) {
				// Only strictly earlier times are dropped, so a notification due at exactly now is
				// still listed.
				if (notif.fireDate < now) {
					continue;
				}
				HashMap<String, Object> element = newElement();
				// Null text and a null id become empty strings, so the element always has both
				// keys.
				element.put("n", notif.alertBody != null ? notif.alertBody : "");
				element.put("d", format.format(new Date(notif.fireDate)));
				element.put("uid", notif.uid != null ? notif.uid : "");
				result.add(element);
			}
		}
		delegate.setElementsAndContinue(result, null);
	}
}
