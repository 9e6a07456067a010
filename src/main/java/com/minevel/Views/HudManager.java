package com.minevel.Views;

import android.app.Activity;
import android.app.ProgressDialog;

import com.minevel.GenericViews.GenericViewController;

/**
 * Counted progress dialog: the first showHud shows it, and it hides when the hideHud calls match.
 */
public class HudManager {
	static ProgressDialog progress = null;
	
	static int showCount = 0;
	
	public static boolean isDisplayed()
	{
		return progress!=null;
	}
	
	public static void showHud(final Activity currentView) {
		showCount++;
		if (showCount == 1)
		{
			try
			{
			currentView.runOnUiThread(new Runnable() {
				@Override
		        public void run() {
			// Created later on the UI thread, so isDisplayed can still be false right after
			// showHud; it is not created if the matching hideHud came first.
			if (showCount > 0 && progress == null)
				progress = ProgressDialog.show(currentView, "", GenericViewController.localizedString("Loading")+"...", true, false);
		        }
			});
			}
			catch (Exception e)
			{
				progress = null;
							
			}
			
		}
	}
	
	public static void hideHud() {
		showCount--;
		if (showCount==0)
		{
			try
			{
				if (progress!=null)
				{
					progress.cancel();
					progress = null;
				}
			}
			catch (Exception e)
			{
				progress = null;
			}
		}
		else
		{
			// Extra hideHud calls clamp the count at zero, so the next showHud still displays.
			if (showCount<0)
				showCount = 0;
		}
	}
}
