/*
 * Builds a fixed-height scrolling bar at the top and a content area below it, then refills the bar
 * with one entry view per element on each configureChild. Opening an entry either runs its action
 * or, for an entry with a screen, stops and removes the open child controller and then creates,
 * adds and initializes a new one. currentChild and currentEntry track what is open and drive the
 * highlight in showSelection. Pause and resume are forwarded to the open child, and onStop removes
 * it.
 */
package com.minevel.GenericViews;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minevel.Dolphin.R;
import com.minevel.Main.GlobalSettings;
import com.minevel.Main.MainActivity;
import com.minevel.Utilities.ActionManager;
import com.minevel.Utilities.ImageManager;
import com.minevel.Utilities.UtilitiesClass;

import java.util.HashMap;

/**
 * A bar of entries, one per element (name "n", image "i"), above a content area. Tapping an
 * entry with "vt" (or "padvt" on tablets) and "px" opens that screen in the content area as a
 * menu bar child, which builds no navigation bar or toolbar of its own; an entry without them runs
 * its action as a list row does. The first entry with a screen opens when the screen is
 * configured.
 */
public class MenuBarController extends GenericViewController {

	RelativeLayout menuLayout;
	LinearLayout menuBar;
	RelativeLayout contentLayout;
	
	// the screen open below the bar
	GenericViewController currentChild = null;
	/**
	 * A value of -1 means no screen is open, so no entry is highlighted.
	 */
	int currentEntry = -1;
	
	public MenuBarController(MainActivity activity, Intent intent) {
		super(activity, intent);
	}

	@Override
	public View initializeChild() {
		menuLayout = new RelativeLayout(parentActivity);
		
		HorizontalScrollView menuBarScroll = new HorizontalScrollView(parentActivity);
		menuBarScroll.setId(R.id.menuBarID);
		menuBarScroll.setHorizontalScrollBarEnabled(false);
		// Fill viewport stretches the bar's content to the full width when the entries are
		// narrower than the screen, which lets their weights share out the space.
		menuBarScroll.setFillViewport(true);
		// The bar colour comes from configs "nbt", with "6e85a2" as the default.
		menuBarScroll.setBackgroundColor(UtilitiesClass.getColorFromString(getVarValueString(configs, configs, "nbt", "6e85a2")));
		
		menuBar = new LinearLayout(parentActivity);
		menuBar.setOrientation(LinearLayout.HORIZONTAL);
		menuBarScroll.addView(menuBar, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		
		// The bar is 44 scaled px high, and the content area takes the rest of the height below
		// it.
		RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, getIntegerRatio(44));
		barParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		menuLayout.addView(menuBarScroll, barParams);
		
		contentLayout = new RelativeLayout(parentActivity);
		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		contentParams.addRule(RelativeLayout.BELOW, R.id.menuBarID);
		menuLayout.addView(contentLayout, contentParams);
		
		return menuLayout;
	}

	@Override
	public void configureChild() {
		// The entries are rebuilt, but the open child and currentEntry are kept, so reconfiguring
		// does not reopen the screen.
		menuBar.removeAllViews();
		
		if (elements == null)
			return;
		
		for (int i = 0; i < elements.size(); i++)
			menuBar.addView(createEntry(i));
		
		// The first entry that has a screen opens when none is open yet.
		for (int i = 0; i < elements.size() && currentChild == null; i++) {
			if (elements.get(i).get("vt") != null && elements.get(i).get("px") != null)
				openEntry(i);
		}
		
		// This call is needed when no entry opens, since the rebuilt entries otherwise carry no
		// highlight.
		showSelection();
	}
	
	LinearLayout createEntry(final int position) {
		HashMap<String, Object> element = elements.get(position);
		
		LinearLayout entry = new LinearLayout(parentActivity);
		entry.setOrientation(LinearLayout.VERTICAL);
		entry.setGravity(Gravity.CENTER);
		// Only the sides are padded, 8 scaled px each, so the image and text stay centred in the
		// bar's height.
		entry.setPadding(getIntegerRatio(8), 0, getIntegerRatio(8), 0);
		
		if (element.get("i") != null) {
			ImageView entryImage = new ImageView(parentActivity);
			entry.addView(entryImage, new LinearLayout.LayoutParams(getIntegerRatio(24), getIntegerRatio(24)));
			
			ImageManager.ImageRequest imgreq = new ImageManager.ImageRequest(getString(element, "i"));
			imgreq.imageView = entryImage;
			imgreq.width = getIntegerRatio(24);
			imgreq.height = getIntegerRatio(24);
			// The image uses content mode "aft" in a 24 by 24 scaled box.
			imgreq.contentMode = "aft";
			GlobalSettings.imageManager.getImage(parentActivity, imgreq, imageAsync);
		}
		
		TextView entryText = new TextView(parentActivity);
		entryText.setText(getVarValueLocalizedString(element, element, "n", ""));
		entryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		entryText.setSingleLine(true);
		entryText.setEllipsize(TextUtils.TruncateAt.END);
		entryText.setGravity(Gravity.CENTER);
		entryText.setTextColor(UtilitiesClass.getColorFromString(getVarValueString(configs, configs, "nbtc", "ffffff")));
		entry.addView(entryText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		
		// The weight shares out the width the entries leave free.
		entry.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1f));
		entry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openEntry(position);
			}
		});
		
		return entry;
	}
	
	void openEntry(int position) {
		HashMap<String, Object> element = elements.get(position);
		// selectedItem changes for both kinds of entry, before the action runs or the screen
		// opens.
		selectedItem = position;
		
		// An action entry leaves currentEntry and the open screen as they are, so the highlight
		// stays on the screen entry.
		if (element.get("vt") == null || element.get("px") == null) {
			ActionManager newAction = new ActionManager();
			newAction.performAction(newAction.actionFromDictionary(element), this, genericAction);
			return;
		}
		
		// Tapping the open entry again keeps its screen instead of rebuilding it.
		if (position == currentEntry)
			return;
		
		// The old child is stopped and detached before the new one is made.
		removeChild();
		
		String viewType;
		// "padvt" is used only on a tablet and only when present; otherwise "vt" is used.
		if (GlobalSettings.deviceIsTablet && element.get("padvt") != null)
			viewType = getString(element, "padvt");
		else
			viewType = getString(element, "vt");
		
		Intent intent = new Intent();
		intent.putExtra("paramXml", getString(element, "px"));
		intent.putExtra("menuBarChild", true);
		if (element.get("data") != null)
			intent.putExtra("attachedRequestData", getString(element, "data"));
		
		currentChild = UtilitiesClass.getViewControllerOfType(parentActivity, viewType, intent);
		contentLayout.addView(currentChild, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// initialize runs after the child has been added to the content area.
		currentChild.initialize();
		
		// currentEntry is recorded once the new child is in place, so the highlight in
		// showSelection moves to this entry.
		currentEntry = position;
		showSelection();
	}
	
	void removeChild() {
		if (currentChild != null) {
			currentChild.onStop();
			// The stopped child is also dropped from GlobalSettings.activeViews under its avi,
			// then detached.
			GlobalSettings.activeViews.remove(currentChild.avi);
			contentLayout.removeView(currentChild);
			currentChild = null;
		}
	}
	
	void showSelection() {
		for (int i = 0; i < menuBar.getChildCount(); i++) {
			// The open entry gets the tint and every other entry goes transparent, so no stale
			// highlight remains.
			menuBar.getChildAt(i).setBackgroundColor(i == currentEntry ? 0x33000000 : Color.TRANSPARENT);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		if (currentChild != null)
			currentChild.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		if (currentChild != null)
			currentChild.onResume();
	}
	
	@Override
	public void onStop() {
		// The child stops before this screen's own onStop.
		removeChild();
		
		super.onStop();
	}
}
