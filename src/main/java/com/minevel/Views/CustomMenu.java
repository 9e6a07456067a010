/*
 * Builds a bottom toolbar: a RelativeLayout held to its parent's bottom, wrapping an inflated
 * custom_menu LinearLayout that gets one inflated row per CustomMenuItem. Each row shows the
 * item's icon when it has an image link and its caption otherwise, is greyed while disabled and
 * reports the item to the listener on ACTION_UP. Icons and the toolbar background are loaded by
 * waiting on an ImageUtilities task, so building blocks the calling thread. mMenuItems and
 * mMenuItemsViews pair up by index; the refresh methods rely on that to recolour rows after
 * disable states change.
 */
package com.minevel.Views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minevel.Dolphin.R;
import com.minevel.GenericViews.GenericViewController;
import com.minevel.Main.GlobalSettings;
import com.minevel.Utilities.ImageManager;
import com.minevel.Utilities.ImageUtilities;
import com.minevel.Utilities.UtilitiesClass;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

public class CustomMenu {
	/**
	 * Called on ACTION_UP of any enabled item without a null check, so it must be set before such
	 * an item can be tapped.
	 */
	private OnMenuItemSelectedListener mListener = null;
	private Context mContext = null;
	private LayoutInflater mLayoutInflater = null;
	/**
	 * Index i here and in mMenuItemsViews describe the same entry; setMenuItems keeps the two
	 * aligned.
	 */
	private ArrayList<CustomMenuItem> mMenuItems;
	private ArrayList<View> mMenuItemsViews;
	private RelativeLayout toolbarLayout;
	private LinearLayout menuLayout;
	/**
	 * 44 scaled by getIntegerRatio; used both as the toolbar's fixed height and as each row's
	 * minimum height.
	 */
	public int height;
	private View mView;
	private int backgroundColor;
	
	/**
	 * background names an image to load and may be null; backgroundColor is applied first, so it
	 * stays visible when background is null or its load throws one of the caught exceptions.
	 */
	public CustomMenu(Context c, OnMenuItemSelectedListener listener, LayoutInflater layoutInflater, String background,int backgroundColor) {	
		toolbarLayout = new RelativeLayout(c);
		mListener = listener;
		mMenuItems = new ArrayList<CustomMenuItem>();
		mMenuItemsViews = new ArrayList<View>();
		mContext = c;
		mLayoutInflater = layoutInflater;
		
		this.backgroundColor = backgroundColor;
		
		mView = mLayoutInflater.inflate(R.layout.custom_menu, null);		
		menuLayout = (LinearLayout)mView.findViewById(R.id.custom_menu_layout);

		height = GenericViewController.getIntegerRatio(44);
			
		toolbarLayout.setId(R.id.toolbar_layout);
		// Full width with a fixed height of height pixels; ALIGN_PARENT_BOTTOM takes effect only
		// when the parent is a RelativeLayout.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,height);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		toolbarLayout.setLayoutParams(lp);
		toolbarLayout.addView(mView);
		
		toolbarLayout.setBackgroundColor(backgroundColor);
		if (background!=null)
			try {
				// The first get() waits for the task to finish, so the constructor does not return
				// until the image has loaded.
				toolbarLayout.setBackgroundDrawable(new BitmapDrawable(new ImageUtilities().new imageNamed().execute(c, new ImageManager.ImageRequest(background)).get().get()));
			} catch (InterruptedException e) {
			e.printStackTrace();
			} catch (ExecutionException e) {
			e.printStackTrace();
			}														
	}
	
	// App Menu Handler interface
	public interface OnMenuItemSelectedListener
	{
		/**
		 * Receives the tapped item itself, so callers can tell items apart by getId or getCaption.
		 */
		void MenuItemSelectedEvent(CustomMenuItem selection);
	}
		
	/**
	 * Stores the given list itself, not a copy, so later changes to that list show up in
	 * refreshToolbar.
	 */
	public synchronized void setMenuItems(ArrayList<CustomMenuItem> items)
	{
		mMenuItems = items;
		// The views of an earlier list go, so the new items alone are shown and indexed.
		menuLayout.removeAllViews();
		mMenuItemsViews.clear();
		addElements();
	}
	
	/**
	 * Appends one row per item without clearing first; setMenuItems clears both the layout and
	 * mMenuItemsViews before calling it, which keeps indices matched.
	 */
	public synchronized void addElements()
	{		
		int itemCount = mMenuItems.size();
		if (itemCount >= 1) {			
			for (int i = 0; i < itemCount; i++) {
				
				final CustomMenuItem cmi = mMenuItems.get(i);
				
				View itemLayout = mLayoutInflater.inflate(R.layout.custom_menu_item, null);

				mMenuItemsViews.add(itemLayout);
				
				itemLayout.setMinimumHeight(height);
				
				final TextView tv = (TextView) itemLayout.findViewById(R.id.custom_menu_item_caption);
				final ImageView iv = (ImageView) itemLayout.findViewById(R.id.custom_menu_item_icon);

				// Exactly one of caption and icon is shown: with an image link the caption is
				// hidden, without one the icon is hidden.
				if (cmi.getImageLink()==null) {
					tv.setText(cmi.getCaption());
					iv.setVisibility(View.GONE);
				} else {
				
					try {
						// Waits on the image task, so each icon row holds up the loop until its
						// image is loaded.
						iv.setImageBitmap(new ImageUtilities().new imageNamed().execute(mContext, new ImageManager.ImageRequest(cmi.getImageLink())).get().get());
						} catch (InterruptedException e) {
						e.printStackTrace();
						} catch (ExecutionException e) {
						e.printStackTrace();
						}
					tv.setVisibility(View.GONE);
				}
					
				// Clearing the filter first means a row built for a disabled item gets only the
				// light-grey multiply; enabled rows get white text and no filter.
				if (cmi.getDisableState() == true) {
					tv.setTextColor(Color.GRAY);	
					iv.setColorFilter(null);
					iv.setColorFilter(Color.LTGRAY, android.graphics.PorterDuff.Mode.MULTIPLY);
				} else {
					tv.setTextColor(Color.WHITE);
					iv.setColorFilter(null);
				}
				
				// Bordered rows get a vertical two-colour gradient behind the visible icon or
				// caption instead of the pressed tint.
				if (cmi.getBordered())
				{
					int tempButtonColor = UtilitiesClass.getColorFromString(cmi.getBackgroundColor());
					int tempAlternateButtonColor = UtilitiesClass.ContrastBrightnessColor(tempButtonColor);
					
					final int buttonColor;
					final int alternateColor;
					
					// CompareBrightnessColor picks which of the item colour and its
					// ContrastBrightnessColor goes on top; the other goes at the bottom, and a
					// press swaps them.
					if (UtilitiesClass.CompareBrightnessColor(tempButtonColor, tempAlternateButtonColor)) {
						buttonColor = tempButtonColor;
						alternateColor = tempAlternateButtonColor;
					} else {
						buttonColor = tempAlternateButtonColor;
						alternateColor = tempButtonColor;
					}
					
					GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {buttonColor, alternateColor});
					// Eight values give an x and y radius of 5 for each of the four corners; the
					// stroke is a 2-pixel black outline.
					background.setCornerRadii(new float[] {5,5,5,5,5,5,5,5});
	 				background.setStroke(2, Color.BLACK);
	 				if (cmi.getImageLink()!=null) {
	 					iv.setPadding(10, 10, 10, 10);
	 					iv.setBackgroundDrawable(background);
	 				}
	 				else {
	 					tv.setPadding(10, 10, 10, 10);
	 					tv.setBackgroundDrawable(background);
	 				}
					
	
					// Bordered items reverse the gradient on down, restore it on up or cancel and
					// report the selection on up.
					itemLayout.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							
							// Only enabled items react on down: the reversed gradient marks the
							// press.
							if (event.getAction() == MotionEvent.ACTION_DOWN) {
								
								if (cmi.getDisableState() == false) {
									GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {alternateColor, buttonColor});
									background.setCornerRadii(new float[] {5,5,5,5,5,5,5,5});
					 				background.setStroke(2, Color.BLACK);
					 				if (cmi.getImageLink()!=null)
					 					iv.setBackgroundDrawable(background);
					 				else 
					 					tv.setBackgroundDrawable(background);
								}
							} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {		
					 			
					 			
							    if (cmi.getDisableState() == false) {
					 			GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {buttonColor, alternateColor});
					 			background.setCornerRadii(new float[] {5,5,5,5,5,5,5,5});
					 			background.setStroke(2, Color.BLACK);
					 			if (cmi.getImageLink()!=null)
					 				iv.setBackgroundDrawable(background);
				 				else 
				 					tv.setBackgroundDrawable(background);
					 			// Fires on any ACTION_UP, with no check of where the finger was
					 			// lifted; a cancelled touch only restores the gradient.
					 			if (event.getAction() == MotionEvent.ACTION_UP)
					 				mListener.MenuItemSelectedEvent(cmi);
							    }
							}						
							// Returning false leaves the event to the view's own onTouchEvent as
							// well.
							return false;
						}
					});
				} else {
					// Plain rows show a press by tinting the icon light grey; the caption has no
					// pressed look.
					itemLayout.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							
							if (event.getAction() == MotionEvent.ACTION_DOWN) {
								if (cmi.getDisableState() == false) {
									iv.setColorFilter(null);
									iv.setColorFilter(Color.LTGRAY, android.graphics.PorterDuff.Mode.MULTIPLY);
								}
							} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {							    	
							    // The filter is cleared on up or cancel, but only ACTION_UP
							    // reports the selection.
							    if (cmi.getDisableState() == false) {
							    	iv.setColorFilter(null);
							    	if (event.getAction() == MotionEvent.ACTION_UP)
							    		mListener.MenuItemSelectedEvent(cmi);
							    }
							}						
							return false;
						}
					});
				}
				// Rows are added in list order, so child i of menuLayout is item i.
				menuLayout.addView(itemLayout);
			}
		}
	}
	
	/**
	 * Re-applies disabled or enabled colours to the existing rows, without rebuilding them, after
	 * items' disable states change; it needs at least as many views as items, or get(i) throws.
	 */
	public void refreshToolbar() {
		int itemCount = mMenuItems.size();
		for (int i = 0; i < itemCount; i++) {
			
			View itemLayout = mMenuItemsViews.get(i);
			
			final TextView tv = (TextView) itemLayout.findViewById(R.id.custom_menu_item_caption);
			final ImageView iv = (ImageView) itemLayout.findViewById(R.id.custom_menu_item_icon);
			
			if (mMenuItems.get(i).getDisableState() == true) {
				tv.setTextColor(Color.GRAY);	
				iv.setColorFilter(null);
				iv.setColorFilter(Color.LTGRAY, android.graphics.PorterDuff.Mode.MULTIPLY);
			} else {
				tv.setTextColor(Color.WHITE);
				iv.setColorFilter(null);
			}
		}			
	}
	
	/**
	 * i must be a valid index in both lists; only that one row is recoloured.
	 */
	public void refreshToolbarButton(int i) {
		View itemLayout = mMenuItemsViews.get(i);
			
		final TextView tv = (TextView) itemLayout.findViewById(R.id.custom_menu_item_caption);
		final ImageView iv = (ImageView) itemLayout.findViewById(R.id.custom_menu_item_icon);
			
		if (mMenuItems.get(i).getDisableState() == true) {
			tv.setTextColor(Color.GRAY);	
			iv.setColorFilter(null);
			iv.setColorFilter(Color.LTGRAY, android.graphics.PorterDuff.Mode.MULTIPLY);
		} else {
			tv.setTextColor(Color.WHITE);
			iv.setColorFilter(null);
		}	
	}
	
	public RelativeLayout getToolbar() {
		return toolbarLayout;
	}
	
	public RelativeLayout.LayoutParams getToolbarLayoutParams() {
		// Cast holds while the params are the RelativeLayout.LayoutParams set in the constructor
		// or through setToolbarLayoutParams.
		return (RelativeLayout.LayoutParams) toolbarLayout.getLayoutParams();
	}
	
	public void setToolbarLayoutParams(RelativeLayout.LayoutParams lp) {
		toolbarLayout.setLayoutParams(lp); 
	}
	
	/**
	 * Anything but VISIBLE, including INVISIBLE, becomes VISIBLE; hiding uses GONE, so the toolbar
	 * then takes no space.
	 */
	public synchronized void toggle() {		
		if (toolbarLayout.getVisibility() == View.VISIBLE) {
			toolbarLayout.setVisibility(View.GONE);
		} else {
			toolbarLayout.setVisibility(View.VISIBLE);
		}
	}
	
	public synchronized void setVisible(boolean visible)
	{
		if (visible) {
			toolbarLayout.setVisibility(View.VISIBLE);
		} else {
			toolbarLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Gives every row the same width, footerW divided by the row count capped at 5 on phones and 8
	 * on tablets; e.g. footerW 320 with 3 rows gives 106 each, while 7 rows on a phone give 64
	 * each, 448 in all.
	 */
	public void fitItems(int footerW)
	{				
		int tabWidth;
		
		int noTabs;
		
		// Returning on no rows also keeps the division below from dividing by zero.
		if (menuLayout==null || menuLayout.getChildCount() == 0)
			return;
		
		if (!GlobalSettings.deviceIsTablet)
		{
			if (menuLayout.getChildCount() > 5)
				noTabs = 5;
			else
				noTabs = menuLayout.getChildCount();
			tabWidth = footerW / noTabs;
		}
		else
		{
			if (menuLayout.getChildCount() > 8)
				noTabs = 8;
			else
				noTabs = menuLayout.getChildCount();
			tabWidth = footerW / noTabs;
		}
		
		for (int i=0; i<menuLayout.getChildCount();i++)
		{									
			// Only the params are changed; the new widths show at the next layout pass.
			menuLayout.getChildAt(i).getLayoutParams().width = tabWidth;
		}
		
	}	
}
