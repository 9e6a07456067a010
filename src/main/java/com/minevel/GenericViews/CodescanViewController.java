/*
 * Launches the external scanner activity the first time configureChild runs, and again from a
 * centred Scan button. Before each launch it registers itself as GlobalSettings.codeScanActivity.
 * The result comes back through processResult, which builds the screen's action from its configs,
 * appends the scanned text to the action's parameters and then runs it.
 */
package com.minevel.GenericViews;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.zxing.client.android.CaptureActivity;
import com.minevel.Main.GlobalSettings;
import com.minevel.Main.MainActivity;
import com.minevel.Utilities.ActionManager;

/**
 * Opens the code scanner when configured, and again from its Scan button. The scanned text is
 * handed to the screen's action (cfg "a"/"pr") as one more parameter after "pr".
 */
public class CodescanViewController extends GenericViewController {

	/**
	 * The flag is set before the first scan, so later configureChild calls never open the scanner
	 * again; after that, only the button does.
	 */
	boolean scanStarted = false;
	
	public CodescanViewController(MainActivity activity, Intent intent) {
		super(activity, intent);
	}

	@Override
	public View initializeChild() {
		RelativeLayout scanLayout = new RelativeLayout(parentActivity);
		
		Button scanButton = new Button(parentActivity);
		scanButton.setText(localizedString("Scan"));
		scanButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startScan();
			}
		});
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		scanLayout.addView(scanButton, params);
		
		return scanLayout;
	}

	@Override
	public void configureChild() {
		if (!scanStarted) {
			scanStarted = true;
			startScan();
		}
	}
	
	void startScan() {
		// MainActivity hands the result for request code appId + "0" to this screen.
		GlobalSettings.codeScanActivity = this;
		
		Intent intent = new Intent(parentActivity, CaptureActivity.class);
		intent.setAction("com.google.zxing.client.android.SCAN");
		// The request code is appId with a "0" appended, read as a decimal int: an appId of 12
		// gives 120. parseInt throws NumberFormatException when the joined text is not an int.
		parentActivity.startActivityForResult(intent, Integer.parseInt(GlobalSettings.appId + "0"));
	}
	
	/**
	 * Runs the screen's action with the scanned text added as its last parameter, so "p:" with
	 * a resource posts the text as its data and "alert:" without "pr" shows it. A cancelled scan
	 * does nothing.
	 */
	public void processResult(int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK || data == null)
			return;
		
		String text = data.getStringExtra("SCAN_RESULT");
		
		ActionManager newAction = new ActionManager();
		// When the configs yield no action, the scanned text is dropped.
		ActionManager.Action action = newAction.actionFromDictionary(configs);
		if (action != null) {
			// Parameters are joined with "::": params "id=5" and text "ABC" give "id=5::ABC", and
			// empty params give just "ABC".
			action.params = (action.params.length() == 0) ? text : action.params + "::" + text;
			newAction.performAction(action, this);
		}
	}
}
