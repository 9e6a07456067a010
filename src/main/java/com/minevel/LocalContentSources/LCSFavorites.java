/*
 * Turns the serialized favourites list from the preferences into screen elements. Each element
 * starts from the template defaults, and the saved keys are laid over them. The list, possibly
 * empty, always goes to the delegate at the end.
 */
package com.minevel.LocalContentSources;

import com.minevel.Main.GlobalSettings;
import com.minevel.Utilities.ObjectSerializer;
import com.minevel.Utilities.UtilitiesClass;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The saved favourites ("favs"): the list the favourite actions keep under the preference key
 * "appc_favs" followed by the category, here the screen's "lcs" value (none: the plain list). The
 * elements keep the stored order, so an element's listPosition is its index in the stored list.
 */
public class LCSFavorites extends LocalContentSource {

	@SuppressWarnings("unchecked")
	@Override
	public void retrieve() {
		ArrayList<HashMap<String, Object>> favs = null;
		try {
			// A null source reads the plain key. A read failure leaves favs null, so the screen
			// gets no elements.
			favs = (ArrayList<HashMap<String, Object>>) ObjectSerializer.deserialize(GlobalSettings.sharedPreferences.getString("appc_favs" + (source != null ? source : ""), null));
		} catch (IOException e) {
			UtilitiesClass.DebugLog("Favourites Parsed Elements Error: " + e.getMessage());
		}

		ArrayList<HashMap<String, Object>> result = new ArrayList<HashMap<String, Object>>();
		if (favs != null) {
			for (HashMap<String, Object> fav : favs) {
				HashMap<String, Object> element = newElement();
				// Saved keys win over template keys of the same name.
				element.putAll(fav);
				// "sid" names a section of the list the favourite was saved from, not of this one.
				element.remove("sid");
				result.add(element);
			}
		}
		delegate.setElementsAndContinue(result, null);
	}
}
