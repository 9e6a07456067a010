/*
 * Loads an XML description for a requested resource and turns it into a new GenericViewController.
 * It then shows that view by push, replace, replace-all or modal presentation. navigate, modal,
 * replace or replaceAll each set the navigation type, mark the controller started and create a
 * DataSource with this object as its DataSourceDelegate. The callback dataLoaded parses the XML
 * and fills the new view from the tag lists, or runs launch actions when there is no "cfg".
 * cleanup then resets the per-request state so the controller can take another request. delegate
 * is cast to GenericViewController throughout, so it must be one.
 */
package com.minevel.GenericViews;

import android.content.Intent;
import android.widget.Toast;

import com.minevel.Main.GlobalSettings;
import com.minevel.Main.MainActivity;
import com.minevel.Utilities.ActionManager;
import com.minevel.Utilities.DataSourceDelegate;
import com.minevel.Utilities.UtilitiesClass;
import com.minevel.Utilities.XMLGetter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NavigatorController implements DataSourceDelegate {
	/**
	 * Supplies the resource path, attached data, location flag and accuracy read in dataLoaded;
	 * cleanup sets it to null, so it must be assigned again before each new request.
	 */
	public DataSource.DataRequest request = null;
	/**
	 * The view that asked for navigation: its avi becomes the new view's parentAvi, its "pa"
	 * config feeds animationType and its parentActivity presents the view when no widget parent
	 * handles it.
	 */
	public Object delegate;
	
	/**
	 * Copied onto the new view for push and replace types; modal navigation sets the new view's
	 * flag to true regardless.
	 */
	public boolean isModal = false;
	
	boolean started = false;
	/**
	 * When set, a tablet still uses "vt" instead of "padvt"; cleanup clears it.
	 */
	boolean forceMaster = false;
	MainActivity parentActivity;
	/**
	 * Entries overwrite same-named keys of the parsed "cfg" and are also handed to the new view.
	 */
	HashMap<String, Object> configModifiers = null;
	/**
	 * Parsed with Integer.parseInt for push and replace types, so it must hold a decimal integer
	 * string or dataLoaded throws NumberFormatException.
	 */
	String animation = null;
	
	/**
	 * Chooses the presentation branch in dataLoaded; cleanup puts it back to push.
	 */
	int navigationType = kAPSNavigationTypePush;
	
	public final static int kAPSNavigationTypePush = 1;
	public final static int kAPSNavigationTypeModal = 2;
	public final static int kAPSNavigationTypeReplace = 3;
	public final static int kAPSNavigationTypeReplaceAll = 4;
	
	public final static int AnimNone = -99;
	public final static int AnimDefaultPush = 0;
	public final static int AnimDefaultReplace = -1;
	public final static int AnimDefaultModal = -2;
	
	public NavigatorController(MainActivity parent){
		super();
		
		parentActivity = parent;
	}
	
	/**
	 * Does nothing while started is set, from the start of a load until cleanup. request must be
	 * set first, since its resource is read before loading.
	 */
	public void navigate(){
		if (started)
			return;
		
		UtilitiesClass.DebugLog("Request to navigate to path " + request.resource);
		
		// The flag is set before the DataSource is created, so another call made before cleanup
		// returns early instead of starting a second load.
		started = true;
		new DataSource(this, request);
	}
	
	public void modal(){
		if (started)
			return;
		
		UtilitiesClass.DebugLog("Request for modal view with path " + request.resource);
		
		navigationType = kAPSNavigationTypeModal;
		started = true;
		new DataSource(this, request);
	}
	
	public void replace(){
		if (started)
			return;
		
		UtilitiesClass.DebugLog("Request to replace current view with view at path " + request.resource);
		
		navigationType = kAPSNavigationTypeReplace;
		started = true;
		new DataSource(this, request);
	}
	
	public void replaceAll(){
		if (started)
			return;
		
		UtilitiesClass.DebugLog("Request to replace all current view with view at path " + request.resource);
		
		navigationType = kAPSNavigationTypeReplaceAll;
		started = true;
		new DataSource(this, request);
	}
	
	public void cleanup(){
		if (request != null)
			request = null;
		if (animation != null)
			animation = null;
		if (configModifiers != null)
			configModifiers = null;
		started = false;
		navigationType = kAPSNavigationTypePush;
		forceMaster = false;
	}

	@Override
	public void dataLoaded(String XMLContents) {
		// Null or empty content leaves the request untouched and does nothing.
		if (XMLContents != null && XMLContents.length() != 0){
			HashMap<String, Object> result = new XMLGetter().XMLParse(request.resource, XMLContents, new ArrayList<String>(Arrays.asList("e", "b", "cfg", "la", "ga", "s", "et", "ef", "me", "age", "func")));
			if (result != null){
				UtilitiesClass.DebugLog("Interpreted received data: " + result.toString());
				
				// With a non-empty "cfg" list a view is built; otherwise only the "la" launch
				// actions are run against delegate.
				if (UtilitiesClass.getWrapper(result, "cfg") != null && UtilitiesClass.getWrapper(result, "cfg").size() != 0){
					// Only the first "cfg" entry is used, and modifiers win: parsed vt "list" with
					// modifier vt "grid" yields "grid".
					HashMap<String, Object> parsedConfigs = UtilitiesClass.getWrapper(result, "cfg").get(0);
					if (configModifiers != null)
						for (Map.Entry<String, Object> entry : configModifiers.entrySet())
							parsedConfigs.put(entry.getKey(), entry.getValue());
					
					// make a new view
					
					String vt;
					// A tablet uses "padvt" when the config has it and forceMaster is clear; every
					// other case uses "vt".
					if (GlobalSettings.deviceIsTablet && parsedConfigs.get("padvt") != null && !forceMaster)
						vt = GenericViewController.getString(parsedConfigs, "padvt");
					else
						vt = GenericViewController.getString(parsedConfigs, "vt");
					
					// make a temporary intent
					Intent intent = new Intent();
					intent.putExtra("paramXml", request.resource);
					
					GenericViewController newGVC = UtilitiesClass.getViewControllerOfType(parentActivity, vt, intent);
					
					// generate and update ids
					if (parsedConfigs.get("avi") == null)
						parsedConfigs.put("avi", System.currentTimeMillis() + "");
					newGVC.avi = parsedConfigs.get("avi").toString();
					newGVC.configs = parsedConfigs;
					newGVC.parentAvi = ((GenericViewController)delegate).avi;
					newGVC.paramXml = request.resource;
					if (configModifiers != null)
						newGVC.configModifiers = configModifiers;
					
					if (parsedConfigs.get("lcst") != null)
						newGVC.shouldLoadElements = true;
					
					newGVC.elements = UtilitiesClass.getWrapper(result, "e");
					
					if (newGVC.elements != null){
						// Each element records its index, so the third element gets listPosition
						// 2.
						for (int i = 0; i < newGVC.elements.size(); i++){
							newGVC.elements.get(i).put("listPosition", i);
						}
					}
					
					newGVC.buttons = UtilitiesClass.getWrapper(result, "b");
					newGVC.actions = UtilitiesClass.getWrapper(result, "la");
					newGVC.sections = UtilitiesClass.getWrapper(result, "s");
					newGVC.elementTemplate = UtilitiesClass.getWrapper(result, "et");
					// Only the first "ef" entry becomes elementFavorite, and only the first "ga"
					// entry becomes genericAction.
					if (UtilitiesClass.getWrapper(result, "ef") != null && UtilitiesClass.getWrapper(result, "ef").size() > 0)
						newGVC.elementFavorite = UtilitiesClass.getWrapper(result, "ef").get(0);
					newGVC.actionGroups = UtilitiesClass.getWrapper(result, "age");
					newGVC.menuElements = UtilitiesClass.getWrapper(result, "me");
					newGVC.functions = UtilitiesClass.getWrapper(result, "func");
					
					ArrayList<HashMap<String, Object>> generic = UtilitiesClass.getWrapper(result, "ga");
					if (generic != null && generic.size() > 0){
						ActionManager newAction = new ActionManager();
						newGVC.genericAction = newAction.actionFromDictionary(generic.get(0));
					}
					
					newGVC.attachedRequestData = request.data;
					newGVC.locationRequestData = request.sendLocation;
					newGVC.locationRequestAccuracy = request.accuracy;
					
					// set parent page/element
					GenericViewController lastActionRequester =	(GenericViewController)GlobalSettings.activeViews.get(ActionManager.lastActionRequester);
					if (lastActionRequester != null){
						newGVC.page = lastActionRequester.selectedItem;
						if (lastActionRequester.selectedItem != -1 && lastActionRequester.selectedItem < lastActionRequester.elements.size())
							newGVC.parentElement = lastActionRequester.elements.get(lastActionRequester.selectedItem);
							
						newGVC.passedData = lastActionRequester.passedData;
					}
					
					if (navigationType == kAPSNavigationTypeModal){
						newGVC.isModal = true;
					} else {
						newGVC.isModal = isModal;
					}
					
					GenericViewController currentView = (GenericViewController)delegate;
					
					// Navigating from a split master suffixes the new avi and always takes the
					// replace branch, even for modal requests. The target becomes the active view
					// whose navz equals the master's avi plus "_splitdetails"; the last match
					// wins, and with none the master itself stays the target.
					if (currentView.isSplitMaster){
						newGVC.avi = newGVC.avi + "_splitdetails";

						// switch to replacement
						navigationType = kAPSNavigationTypeReplace;
						
						for (Object controller : GlobalSettings.activeViews.values()){
							GenericViewController possibleDetail = (GenericViewController)controller;
							if (possibleDetail.navz.equals(currentView.avi + "_splitdetails")){
								currentView = possibleDetail;
							}
						}

					}
					
					if (navigationType == kAPSNavigationTypePush){
						// Stays -1 when neither animation nor the delegate's "pa" config is set.
						int animationType = -1;
						if (animation != null){
							animationType = Integer.parseInt(animation);
						} else if (((GenericViewController)delegate).configs.get("pa") != null){
							animationType = GenericViewController.getInteger(((GenericViewController)delegate).configs, "pa");
						}
						
						boolean done = false;
						// Climbs the widgetParent chain past views with ignoreNavigationConfigs
						// set; the first widget parent of a view that honours navigation configs
						// handles the push, and reaching a view with no widgetParent falls back to
						// the activity.
						while (!done){
							if (currentView.widgetParent != null && !currentView.ignoreNavigationConfigs){
								currentView.widgetParent.push(newGVC, parsedConfigs.get("avi").toString(), currentView);
								done = true;
								break;
							} else if (currentView.widgetParent != null){ // move up to the parent widget
								currentView = currentView.widgetParent;
								continue;
							} else {
								// Here the view is initialized before the activity push, while the
								// replace branches initialize after the activity call.
								newGVC.initialize();
								((GenericViewController)delegate).parentActivity.push(newGVC);
								done = true;
								break;
							}
						}
					} else if (navigationType == kAPSNavigationTypeReplace){
						int animationType = -1;
						if (animation != null){
							animationType = Integer.parseInt(animation);
						} else if (((GenericViewController)delegate).configs.get("pa") != null){
							animationType = GenericViewController.getInteger(((GenericViewController)delegate).configs, "pa");
						}
						
						boolean done = false;
						while (!done){
							if (currentView.widgetParent != null && !currentView.ignoreNavigationConfigs){
								currentView.widgetParent.replace(newGVC, parsedConfigs.get("avi").toString(), currentView);
								done = true;
								break;
							} else if (currentView.widgetParent != null){ // move up to the parent widget
								currentView = currentView.widgetParent;
								continue;
							} else {
								((GenericViewController)delegate).parentActivity.replace(newGVC, ((GenericViewController)delegate).avi);
								newGVC.initialize();
								done = true;
								break;
							}
						}
					} else if (navigationType == kAPSNavigationTypeReplaceAll){
						int animationType = -1;
						if (animation != null){
							animationType = Integer.parseInt(animation);
						} else if (((GenericViewController)delegate).configs.get("pa") != null){
							animationType = GenericViewController.getInteger(((GenericViewController)delegate).configs, "pa");
						}
						
						boolean done = false;
						while (!done){
							if (currentView.widgetParent != null && !currentView.ignoreNavigationConfigs){
								currentView.widgetParent.replaceAll(newGVC, parsedConfigs.get("avi").toString(), currentView);
								done = true;
								break;
							} else if (currentView.widgetParent != null){ // move up to the parent widget
								currentView = currentView.widgetParent;
								continue;
							} else {
								((GenericViewController)delegate).parentActivity.poptr();
								((GenericViewController)delegate).parentActivity.replace(newGVC, ((GenericViewController)delegate).avi);
								newGVC.initialize();
								done = true;
								break;
							}
						}
					} else if (navigationType == kAPSNavigationTypeModal){
						// Modal views go straight to the activity, keyed by the parsed "avi";
						// widget parents are not consulted.
						newGVC.initialize();
						((GenericViewController)delegate).parentActivity.modal(newGVC, parsedConfigs.get("avi").toString());
					}
				} else {
					UtilitiesClass.DebugLog("No view configuration found, attempting to execute launch actions...");
					ArrayList<HashMap<String, Object>> actions = UtilitiesClass.getWrapper(result, "la");
					if (actions != null){
						Iterator<HashMap<String, Object>> i = actions.iterator();
						while (i.hasNext()){
							HashMap<String, Object> item = i.next();
							// parse this action out and execute it
							ActionManager newAction = new ActionManager();
							newAction.performAction(newAction.actionFromDictionary(item), delegate);
						}
					}
				}
				
				// Runs after either branch, but only when parsing returned a result.
				cleanup();
			}
		}
	}

	@Override
	public void failed() {
		cleanup();
		
		// The activity of the delegate serves as the toast context; cleanup runs first so a new
		// request can start.
		Toast.makeText(((GenericViewController)delegate).parentActivity, "Network error!", Toast.LENGTH_SHORT).show();
	}
}
