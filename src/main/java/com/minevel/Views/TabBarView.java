/*
 * A horizontal scroll view holding one row of tab layouts, where child n of tabBarlinearLayout
 * always belongs to tabBarElements entry n. Each tab shows an image, a title and a badge.
 * currentTab holds the selection, and the "selected" key in the tab maps is kept in step with it.
 * A tap goes through setCurrentView(int), which rebuilds the activity's view stack and docks this
 * same bar instance on the new first screen through setCurrentView(GenericViewController).
 */
package com.minevel.Views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minevel.Dolphin.R;
import com.minevel.GenericViews.GenericViewController;
import com.minevel.Main.GlobalSettings;
import com.minevel.Main.MainActivity;
import com.minevel.Utilities.ImageManager;
import com.minevel.Utilities.UtilitiesClass;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The tab bar built from a tab document: one tab per "tab" entry (title "t", image "i", image
 * "si" while selected, badge text kept under "badgeText"). It is docked at the bottom of the
 * screen on show, under the id tabbar_layout that screens lay their content above. Tapping a tab
 * replaces the whole view stack with that tab's screen ("vt", or "padvt" on tablets, "px" and
 * "data"); tapping the selected tab goes back to its first screen.
 */
public class TabBarView extends HorizontalScrollView {

	// tab size in px
	public int imgTabWidth;
	/**
	 * Also the height the bar gets when it is docked.
	 */
	public int imgTabHeight;
	
	// one tab view per entry of tabBarElements, in the same order
	public LinearLayout tabBarlinearLayout;
	public ArrayList<HashMap<String, Object>> tabBarElements;
	
	HashMap<String, Object> configs;
	Activity activity;
	/**
	 * Without any entry marked "selected", the first tab is the current one.
	 */
	int currentTab = 0;

	public TabBarView(Activity activity, HashMap<String, Object> configs, ArrayList<HashMap<String, Object>> tabs) {
		super(activity);
		
		this.activity = activity;
		this.configs = configs;
		tabBarElements = tabs;
		
		// Screens position their content against this id, so it must be set before the bar is
		// docked.
		setId(R.id.tabbar_layout);
		setHorizontalScrollBarEnabled(false);
		// Tabs that do not fit the width scroll, with faded edges.
		setHorizontalFadingEdgeEnabled(true);
		setFillViewport(true);
		// The tint falls back from "tbt" to "nbt", as the toolbar's does from "tlt".
		setBackgroundColor(UtilitiesClass.getColorFromString(GenericViewController.getVarValueString(configs, configs, "tbt", GenericViewController.getVarValueString(configs, configs, "nbt", "000000"))));
		
		// 49 scaled units, used as the bar's docked height.
		imgTabHeight = GenericViewController.getIntegerRatio(49);
		
		tabBarlinearLayout = new LinearLayout(activity);
		tabBarlinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabBarlinearLayout, new HorizontalScrollView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		
		for (int i = 0; i < tabBarElements.size(); i++) {
			// If several entries say "true", the last one wins.
			if (GenericViewController.getVarValueString(tabBarElements.get(i), tabBarElements.get(i), "selected", "false").equals("true"))
				currentTab = i;
			
			tabBarlinearLayout.addView(createTab(i));
		}
		
		// Widths, colours and badges can only be applied after every tab exists.
		fitTabs(GlobalSettings.display);
		showSelection();
		updateBadgeText();
	}
	
	RelativeLayout createTab(final int position) {
		HashMap<String, Object> tab = tabBarElements.get(position);
		
		RelativeLayout tabLayout = new RelativeLayout(activity);
		// Every tab reuses the same child ids; findViewById on one tab's layout searches only that
		// tab, which keeps the lookups in showSelection and updateBadgeText apart.
		tabLayout.setId(R.id.tabsLayout);
		
		ImageView tabImage = new ImageView(activity);
		tabImage.setId(R.id.tabsImage);
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(GenericViewController.getIntegerRatio(30), GenericViewController.getIntegerRatio(30));
		imageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		imageParams.topMargin = GenericViewController.getIntegerRatio(3);
		tabLayout.addView(tabImage, imageParams);
		
		TextView tabText = new TextView(activity);
		tabText.setId(R.id.tabsText);
		tabText.setText(GenericViewController.getVarValueLocalizedString(tab, tab, "t", ""));
		tabText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		tabText.setSingleLine(true);
		tabText.setEllipsize(TextUtils.TruncateAt.END);
		tabText.setGravity(Gravity.CENTER_HORIZONTAL);
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		textParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		textParams.bottomMargin = GenericViewController.getIntegerRatio(1);
		tabLayout.addView(tabText, textParams);
		
		TextView badgeText = new TextView(activity);
		badgeText.setId(R.id.badgeText);
		badgeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		badgeText.setTypeface(Typeface.DEFAULT_BOLD);
		badgeText.setTextColor(Color.WHITE);
		badgeText.setGravity(Gravity.CENTER);
		badgeText.setPadding(GenericViewController.getIntegerRatio(5), 0, GenericViewController.getIntegerRatio(5), 0);
		GradientDrawable badge = new GradientDrawable();
		badge.setColor(Color.RED);
		badge.setCornerRadius(GenericViewController.getIntegerRatio(9));
		badge.setStroke(GenericViewController.getIntegerRatio(1), Color.WHITE);
		badgeText.setBackgroundDrawable(badge);
		badgeText.setMinWidth(GenericViewController.getIntegerRatio(18));
		// A height of 18 units with a corner radius of 9 rounds the ends fully, and the minimum
		// width of 18 makes a single character a circle.
		RelativeLayout.LayoutParams badgeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, GenericViewController.getIntegerRatio(18));
		badgeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		badgeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		badgeParams.rightMargin = GenericViewController.getIntegerRatio(4);
		tabLayout.addView(badgeText, badgeParams);
		
		tabLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is captured per tab, so each listener always selects its own entry.
				setCurrentView(position);
			}
		});
		
		return tabLayout;
	}
	
	/**
	 * Shows the selected tab in white on a lighter ground with its "si" image, the others in grey
	 * with their "i" image.
	 */
	void showSelection() {
		for (int i = 0; i < tabBarlinearLayout.getChildCount(); i++) {
			View tabLayout = tabBarlinearLayout.getChildAt(i);
			HashMap<String, Object> tab = tabBarElements.get(i);
			boolean selected = (i == currentTab);
			
			tabLayout.setBackgroundColor(selected ? 0x33ffffff : Color.TRANSPARENT);
			((TextView)tabLayout.findViewById(R.id.tabsText)).setTextColor(selected ? Color.WHITE : 0xff999999);
			
			String image = GenericViewController.getVarValueString(tab, tab, "i", null);
			// "si" is used only for the selected tab and only when present; otherwise "i" is used,
			// and with neither the image is cleared.
			if (selected && tab.get("si") != null)
				image = GenericViewController.getString(tab, "si");
			
			ImageView tabImage = (ImageView)tabLayout.findViewById(R.id.tabsImage);
			if (image != null) {
				// The image is requested again for every tab on each call, at the same 30-unit
				// size as the tab's image view.
				ImageManager.ImageRequest imgreq = new ImageManager.ImageRequest(image);
				imgreq.imageView = tabImage;
				imgreq.width = GenericViewController.getIntegerRatio(30);
				imgreq.height = GenericViewController.getIntegerRatio(30);
				imgreq.contentMode = "aft";
				GlobalSettings.imageManager.getImage(activity, imgreq, false);
			}
			else
				tabImage.setImageBitmap(null);
		}
	}
	
	/**
	 * Shares the display width between the tabs; below 64 units a tab keeps that width and the bar
	 * scrolls.
	 */
	public void fitTabs(Display display) {
		int count = tabBarlinearLayout.getChildCount();
		if (count == 0)
			return;
		
		// For example, 1080 px over 4 tabs is 270 px each. Over 20 tabs, 54 px is below the
		// 64-unit minimum, so each tab takes that minimum and the bar scrolls.
		imgTabWidth = Math.max(display.getWidth() / count, GenericViewController.getIntegerRatio(64));
		
		for (int i = 0; i < count; i++)
			tabBarlinearLayout.getChildAt(i).setLayoutParams(new LinearLayout.LayoutParams(imgTabWidth, LayoutParams.MATCH_PARENT));
	}
	
	/**
	 * Shows each tab's "badgeText" in its badge, and hides the badges without one.
	 */
	public void updateBadgeText() {
		for (int i = 0; i < tabBarlinearLayout.getChildCount(); i++) {
			TextView badgeText = (TextView)tabBarlinearLayout.getChildAt(i).findViewById(R.id.badgeText);
			Object text = tabBarElements.get(i).get("badgeText");
			
			// A badge text that is null or empty hides the badge; any other object is shown
			// through toString, so numbers work too.
			if (text == null || text.toString().length() == 0) {
				badgeText.setText(null);
				badgeText.setVisibility(View.GONE);
			}
			else {
				badgeText.setText(text.toString());
				badgeText.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Docks the bar at the bottom of the given screen, moving it from the screen it was on.
	 */
	public void setCurrentView(GenericViewController view) {
		// A view can have only one parent, so the bar is removed from its old screen before being
		// added to the new one; on the same screen nothing changes.
		if (getParent() == view)
			return;
		
		if (getParent() != null)
			((ViewGroup)getParent()).removeView(this);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, imgTabHeight);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		view.addView(this, params);
	}
	
	/**
	 * Shows the tab at this position: its screen replaces every screen of the activity, as
	 * TabBarViewController starts the first one. The selected tab goes back to its first screen.
	 */
	public void setCurrentView(int position) {
		MainActivity mainActivity = GenericViewController.parentActivity;
		
		// Tapping the selected tab calls poptr and changes nothing else here.
		if (position == currentTab) {
			mainActivity.poptr();
			return;
		}
		
		// The "selected" flags are moved so the maps agree with currentTab for anything that reads
		// them later.
		tabBarElements.get(currentTab).remove("selected");
		tabBarElements.get(position).put("selected", "true");
		currentTab = position;
		showSelection();
		
		HashMap<String, Object> tab = tabBarElements.get(position);
		
		String viewType;
		// "padvt" wins only on tablets and only when the tab has one.
		if (GlobalSettings.deviceIsTablet && tab.get("padvt") != null)
			viewType = UtilitiesClass.grabValue(tab, "padvt");
		else
			viewType = UtilitiesClass.grabValue(tab, "vt");
		
		Intent intent = new Intent();
		// "px" is always passed; "data" is added only when the tab has it.
		intent.putExtra("paramXml", UtilitiesClass.grabValue(tab, "px"));
		if (tab.get("data") != null)
			intent.putExtra("attachedRequestData", UtilitiesClass.grabValue(tab, "data"));
		
		// The old screens are stopped before the new one is made, so the new one has no parent
		// and is the current view.
		for (int i = mainActivity.viewStack.size() - 1; i >= 0; i--)
			mainActivity.viewStack.get(i).onStop();
		// The stack is emptied and namePositionOfView dropped, so nothing of the previous tab
		// stays behind.
		mainActivity.clearStack();
		mainActivity.namePositionOfView = null;
		
		// The new screen joins the empty stack, gets the bar docked, takes the old screen's place,
		// and is initialized only after all of that.
		GenericViewController firstView = UtilitiesClass.getViewControllerOfType(mainActivity, viewType, intent);
		mainActivity.viewStack.add(firstView);
		setCurrentView(firstView);
		mainActivity.replaceOldViewWithView(firstView);
		firstView.initialize();
	}
}
