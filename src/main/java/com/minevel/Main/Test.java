/*
 * Minimal GenericViewController that shows its launch intent's viewType string as centred text and
 * has nothing to configure.
 */
package com.minevel.Main;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.minevel.GenericViews.GenericViewController;

public class Test extends GenericViewController {
	String viewType;
	
	public Test(MainActivity activity, Intent launchIntent) {
		super(activity,launchIntent);
		// Read once here; initializeChild puts this string into a new TextView each time it runs.
		viewType = launchIntent.getStringExtra("viewType");
	}

	@Override
	public View initializeChild() {
		TextView tv = new TextView(parentActivity);
		tv.setText(viewType);
		tv.setGravity(Gravity.CENTER);
		return tv;
	}
	
	@Override
	public void configureChild() {}

}
