/*
 * Rebuilds its whole stack on each configureChild. It first stops and detaches the screens from
 * the last build, then walks the elements in order, creating a child controller or an ImageView
 * for each one and adding it to a single RelativeLayout. Child screens are collected in layerViews
 * and initialized only after the loop. The same list is used to forward pause and resume and to
 * stop the screens when the layers are removed.
 */
package com.minevel.GenericViews;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.minevel.Main.GlobalSettings;
import com.minevel.Main.MainActivity;
import com.minevel.Utilities.ActionManager;
import com.minevel.Utilities.ImageManager;
import com.minevel.Utilities.UtilitiesClass;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Stacks its elements as full-size layers, the first at the bottom. An element with "vt" and
 * "px" is a screen (it builds no navigation bar, toolbar or tab bar, and shows lower layers only
 * where its own background is clear); one with "i" is an image (content mode "icm", tap action
 * "a"). "alpha" sets a layer's opacity.
 */
public class LayerViewController extends GenericViewController {

	RelativeLayout layers;
	
	// the screens among the layers
	ArrayList<GenericViewController> layerViews = new ArrayList<GenericViewController>();
	
	public LayerViewController(MainActivity activity, Intent intent) {
		super(activity, intent);
	}

	@Override
	public View initializeChild() {
		layers = new RelativeLayout(parentActivity);
		
		return layers;
	}

	@Override
	public void configureChild() {
		// Clearing first keeps a second configure from stacking another copy of every layer or
		// leaving old screens running.
		removeLayers();
		
		if (elements == null)
			return;
		
		for (final HashMap<String, Object> element : elements) {
			View layer = null;
			
			// "vt" is checked before "i", so an element with both becomes a screen; an element
			// with neither adds nothing.
			if (element.get("vt") != null && element.get("px") != null) {
				Intent intent = new Intent();
				intent.putExtra("paramXml", getString(element, "px"));
				if (element.get("data") != null)
					intent.putExtra("attachedRequestData", getString(element, "data"));
				
				GenericViewController vc = UtilitiesClass.getViewControllerOfType(parentActivity, getString(element, "vt"), intent);
				// These flags are set before initialize runs at the end of configureChild.
				vc.ignoreNavigationConfigs = true;
				vc.hudlessLoad = true;
				// Without "avi", the child keeps the id it got when it was created.
				if (element.get("avi") != null)
					vc.avi = getString(element, "avi");
				
				layerViews.add(vc);
				layer = vc;
			}
			else if (element.get("i") != null) {
				ImageView imageView = new ImageView(parentActivity);
				
				ImageManager.ImageRequest imgreq = new ImageManager.ImageRequest(getString(element, "i"));
				imgreq.imageView = imageView;
				imgreq.contentMode = getVarValueString(element, element, "icm", "stf");
				// The container is the full display, since each layer fills the screen.
				imgreq.containerWidth = GlobalSettings.display.getWidth();
				imgreq.containerHeight = GlobalSettings.display.getHeight();
				GlobalSettings.imageManager.getImage(parentActivity, imgreq, imageAsync);
				
				if (element.get("a") != null) {
					imageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The element's "listPosition" becomes selectedItem before the action
							// built from the same element runs.
							selectedItem = getInteger(element, "listPosition");
							
							ActionManager newAction = new ActionManager();
							newAction.performAction(newAction.actionFromDictionary(element), LayerViewController.this);
						}
					});
				}
				
				layer = imageView;
			}
			
			if (layer != null) {
				// "alpha" defaults to 1, which is fully opaque.
				layer.setAlpha(getVarValueFloat(element, element, "alpha", 1f));
				// Later children draw over earlier ones, so the element order sets the stacking.
				layers.addView(layer, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			}
		}
		
		// The screens load once all layers are in place.
		for (GenericViewController vc : layerViews)
			vc.initialize();
	}
	
	void removeLayers() {
		for (GenericViewController vc : layerViews) {
			vc.onStop();
			// Each old screen is stopped and dropped from GlobalSettings.activeViews under its avi
			// before the list is emptied.
			GlobalSettings.activeViews.remove(vc.avi);
		}
		layerViews.clear();
		
		if (layers != null)
			layers.removeAllViews();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		for (GenericViewController vc : layerViews)
			vc.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		for (GenericViewController vc : layerViews)
			vc.onResume();
	}
	
	@Override
	public void onStop() {
		// The layers are removed first, so the child screens stop before this screen's own onStop.
		removeLayers();
		
		super.onStop();
	}
}
