/*
 * Base for sources that build a screen's element list on the device. Subclasses implement retrieve
 * and start each element from newElement, so the template defaults come first.
 */
package com.minevel.LocalContentSources;

import com.minevel.GenericViews.GenericViewController;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Supplies a screen's elements from data kept on the device instead of a downloaded document.
 * The screen fills the fields and calls retrieve(); the source hands the elements to
 * delegate.setElementsAndContinue.
 */
public abstract class LocalContentSource {

	/**
	 * Receives the finished list. It must be set before retrieve runs, because the subclasses call
	 * it unconditionally.
	 */
	public GenericViewController delegate;
	/**
	 * The screen's "lcs" value.
	 */
	public String source;
	/**
	 * The screen's "lcspr" value.
	 */
	public String params;
	/**
	 * The screen's element template ("et"); its first map gives every produced element its
	 * default keys.
	 */
	public ArrayList<HashMap<String, Object>> templ;
	public HashMap<String, Object> configs;
	public ArrayList<HashMap<String, Object>> elements;

	public abstract void retrieve();

	/**
	 * A new element holding the template's keys, to be filled with the item's own.
	 */
	protected HashMap<String, Object> newElement() {
		HashMap<String, Object> element = new HashMap<String, Object>();
		// An empty or absent template gives a plain empty map. The copy is shallow, so nested
		// values are shared with the template.
		if (templ != null && templ.size() > 0) {
			element.putAll(templ.get(0));
		}
		return element;
	}
}
