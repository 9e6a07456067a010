/*
 * Builds a cover-flow carousel from the controller's configs and elements, and runs an item's
 * configured action when the centred item is tapped. initializeChild must run first: it creates
 * the CoverFlow, reads image size and display options and sets spacing. configureChild then
 * creates the adapter once and refreshes it on later calls. Spacing depends on the landscape flag
 * in GlobalSettings, which initializeChild sets from the display size and setupSpacing reads again
 * after configuration changes.
 */
package com.minevel.GenericViews;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.widget.AdapterView;

import com.minevel.CoverFlow.CoverFlow;
import com.minevel.CoverFlow.CoverFlowAdapter;
import com.minevel.Dolphin.R;
import com.minevel.Main.GlobalSettings;
import com.minevel.Main.MainActivity;
import com.minevel.Utilities.ActionManager;
import com.minevel.Utilities.UtilitiesClass;

import java.util.HashMap;

public class CoverFlowController extends GenericViewController {

	public CoverFlowController(MainActivity activity, Intent intent) {
		super(activity, intent);
	}

	public int iWidth;
	public int iHeight;
	public boolean reflection;
	public boolean showLabels;

	CoverFlow coverFlow;
	CoverFlowAdapter coverFlowAdapter;

	@Override
	public View initializeChild() {
		reflection = getVarValueString(configs, configs,"ref", "yes").equals("yes");

		// Tablets use the configured size as is; other devices go through the ratio variant of the
		// lookup, so the default of 224 may be scaled there.
		if (GlobalSettings.deviceIsTablet) {
			iWidth = getVarValueInteger(configs, configs,"isw", 224);
			iHeight = getVarValueInteger(configs, configs,"ish", 224);
		}
		else {
			iWidth = getVarValueIntegerRatio(configs, configs,"isw", 224);
			iHeight = getVarValueIntegerRatio(configs, configs,"ish", 224);
		}

		coverFlow = new CoverFlow(parentActivity);
		coverFlow.setMaxRotationAngle(getVarValueInteger(configs, configs,"ca", 45));
		showLabels = getVarValueString(configs, configs,"sl", "no").equals("yes");
		coverFlow.setAnimationDuration(1000);

		// Orientation comes from the display dimensions: only a height strictly less than the
		// width counts as landscape, so a square display is treated as portrait.
		if(GlobalSettings.display.getHeight() < GlobalSettings.display.getWidth())
			GlobalSettings.currentOrientationIsLandscape = true;
		else 
			GlobalSettings.currentOrientationIsLandscape = false;
		
		setupSpacing();

		coverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> adapter, View selectedView, int position, long id) {
				/* only act on a tap on the item that is already centered */
				if (coverFlow.getSelectedItemPosition() == position) {
					// The view's tag under R.id.listItem holds the element's map; its
					// listPosition, not the adapter position, becomes selectedItem before the
					// action built from the same map runs.
					selectedItem = getInteger((HashMap<String, Object>)selectedView.getTag(R.id.listItem), "listPosition");

					ActionManager action = new ActionManager();
					action.performAction(action.actionFromDictionary((HashMap<String, Object>)selectedView.getTag(R.id.listItem)), CoverFlowController.this, genericAction);
				}
			}
		});

		return coverFlow;
	}

	@Override
	public void configureChild() {
		// The adapter is created once; later calls reuse it, passing the new elements and configs
		// and notifying so the carousel redraws.
		if (coverFlowAdapter == null) {
			coverFlowAdapter = new CoverFlowAdapter(this, elements, configs);
			coverFlow.setAdapter(coverFlowAdapter);
		}
		else {
			coverFlowAdapter.updateAdapter(elements,configs);
			coverFlowAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onConfigurationChanged (Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// setupSpacing reads the global landscape flag, not newConfig.
		setupSpacing();
	}
	
	public void setupSpacing() {
		UtilitiesClass.DebugLog("GlobalSettings.currentOrientationIsLandscape: "+GlobalSettings.currentOrientationIsLandscape);
		
		// With iWidth 224, portrait gives spacing -6 and childWidth 218, while landscape gives
		// spacing -12 and childWidth 212, so items overlap more in landscape.
		if(!GlobalSettings.currentOrientationIsLandscape) {
			coverFlow.setSpacing(-(iWidth / 4) + 50);
			coverFlow.childWidth = iWidth - (iWidth / 4) + 50;
		}
		else {
			coverFlow.setSpacing(-(iWidth / 2) + 100);
			coverFlow.childWidth = iWidth - (iWidth / 2) + 100;
		}
	}
	
}
