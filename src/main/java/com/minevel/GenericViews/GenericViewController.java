package com.minevel.GenericViews;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.minevel.AdManager.AdManager;
import com.minevel.Dolphin.R;
import com.minevel.LocalContentSources.LocalContentSource;
import com.minevel.Main.GlobalSettings;
import com.minevel.Main.MainActivity;
import com.minevel.Utilities.ActionManager;
import com.minevel.Utilities.DataSourceDelegate;
import com.minevel.Utilities.UtilitiesClass;
import com.minevel.Utilities.XMLGetter;
import com.minevel.Views.CustomMenu;
import com.minevel.Views.CustomMenuItem;
import com.minevel.Views.ResizeAnimation;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public abstract class GenericViewController extends RelativeLayout implements DataSourceDelegate, CustomMenu.OnMenuItemSelectedListener{
	
	public static MainActivity parentActivity;
    public GenericViewController parent;
	
	// background layout holding the view's content
	public RelativeLayout backgroundLayout;
	
	// list of elements
	public ArrayList<HashMap<String, Object>> elements;
	
	// view configs
	public HashMap<String, Object> configs = null;
	HashMap<String, Object> configModifiers = null;
	HashMap<String, Object> attachedRequestData = null;
	
	HashMap<String, Object> parentElement = null;
	HashMap<String, Object> passedData = null;

    public String navz = "";
	
	boolean locationRequestData = false;
	int locationRequestAccuracy = 2;
	
	// if the view is a child of a widget
	public WidgetViewController widgetParent = null;
	
	// position in list of element for the parent element
	public int selectedItem = -1;
	
	// child view
	View childView;
	
	// alpha (visibility), old alpha (used for animations)
	float alpha = 1f;
	float oldalpha = 1f;
	
	// top and left offsets, also during runtime for resizing
	public int x, y, width, height;
	Uri uri;
	
	// view identifier
	public String avi;
	
	// xml to display view
	public String paramXml;
	
	private Handler dirll;
	
	private WebView functionsContainer;
	
	public boolean imageAsync;
	public boolean imageShowActivity;
	public String imageContentMode;
	public boolean imageFadeIn;
	
	// useful array to keep elements in the parsed received xml file
	ArrayList<HashMap<String, Object>> buttons;
	ArrayList<HashMap<String, Object>> sections;
	ArrayList<HashMap<String, Object>> elementTemplate;
	HashMap<String, Object> elementFavorite;
	ArrayList<HashMap<String, Object>> menuElements;
	ArrayList<HashMap<String, Object>> functions;
	ArrayList<HashMap<String, Object>> actions;
	ArrayList<HashMap<String, Object>> actionGroups;
	
	// if the view is created for the first time
	public boolean firstRun = true;
	
	// content source if elements must be loaded locally
	LocalContentSource cs;
	
	// should load elements
	boolean shouldLoadElements = false;
	
	// generic action for touchable views
	public ActionManager.Action genericAction;
	
	// networkError
	boolean networkError;
	
	// splash screen image view
	ImageView splashScreen;
	
	// view nr in list of page
	int page = 0;
	
	String parentAvi = null;
	
	// used for ignoring navigation configs
	boolean ignoreNavigationConfigs = false;
	
	// main navigation bar layout that supports the right and left menus and sections
	RelativeLayout mainNavigationBarLayout;
	
	// navigation bar layout
	RelativeLayout navigationBarLayout;
	
	// buttons list
	LinearLayout leftNavigation, centerInCenterNavigation, rightNavigation;
	
	// navigation bar image
	ImageView navigationBarImage, navigationBarLogo;
	
	// navigation bar title
	TextView navigationBarTitle;
	
	// center navigation sections view
	RelativeLayout centerNavigation;
	
	// title bar separator
	View titleBarSeparator;
	
	// buttons used in tool bar, if already retrieved / applied
	ArrayList<HashMap<String, Object>> toolBarButtons = null;
	
	// current alpha
	float currentAlpha = 1f;
	
	// video view managed for showing video files
	VideoView vv;
	
	// nav bar buttons
	ArrayList<HashMap<String, Object>> navBarButtons = null;
	
	// if the view has been opened as modal
	public boolean isModal = false;
	
	public boolean activeView = true;
	
	public CustomMenu mMenu = null;
	
	ArrayList<CustomMenuItem> toolBarMenuItems = null;
	
	// timestamp of the latest background entry
	long latestBackgroundEntry = -1L;
	
	// found location if any during location request
	Location foundLocation = null;
	
	// if view is menu bar child
	boolean menuBarChild = false;
	
	int adsHeight = 0;
	
	// the ads banner
	public AdManager adManager = null;
	
	public boolean portraitAllowed = GlobalSettings.portraitAllowed;
	public boolean landscapeAllowed = GlobalSettings.landscapeAllowed;
	public boolean ah = false;
    public boolean scaleVertically = true;
    public boolean drag = false;
    public boolean isSplitMaster = false;
    public int namePositionOfViewInBackstack = -1;
	
	// show hud when load or not
	public boolean hudlessLoad = false;
	
	// hudless load progress bar, to be removed
	ProgressBar hudlessLoadProgressBar = null;
	
	// recreate elements
	public void refreshElements() {
		
	}
	
	// rearrange views
	public void relayoutView(int duration) {
		
		// Layout changes must run on the UI thread, so the work is posted even when called from a
		// loader callback.
		parentActivity.runOnUiThread(new Runnable() {
		    public void run() {
		    	// This can run before initialize has created the background layout; nothing
		    	// happens in that case.
		    	if (backgroundLayout != null) {
			    	RelativeLayout.LayoutParams contentViewLayoutParams = (RelativeLayout.LayoutParams)backgroundLayout.getLayoutParams();
			    	
			    	// Layout values are kept in iPhone units and converted on every check, so the
			    	// view is touched only when its converted size, margins or alpha differ from
			    	// what is applied.
			    	if(contentViewLayoutParams.width != UtilitiesClass.iPhoneXToAndroid(width) || contentViewLayoutParams.height != UtilitiesClass.iPhoneYToAndroid(height, scaleVertically) || contentViewLayoutParams.topMargin != UtilitiesClass.iPhoneYToAndroid(y, scaleVertically) || contentViewLayoutParams.leftMargin != UtilitiesClass.iPhoneXToAndroid(x) || oldalpha != alpha) {
				    	if (duration == 0) {
					    	contentViewLayoutParams.width = UtilitiesClass.iPhoneXToAndroid(width);
				            contentViewLayoutParams.height = UtilitiesClass.iPhoneYToAndroid(height, scaleVertically);
				            
				            contentViewLayoutParams.leftMargin = UtilitiesClass.iPhoneXToAndroid(x);
				            contentViewLayoutParams.topMargin = UtilitiesClass.iPhoneYToAndroid(y, scaleVertically);
				            
				            backgroundLayout.setLayoutParams(contentViewLayoutParams);
				            
				            // A zero-length alpha animation with fill-after keeps the target alpha
				            // applied after the jump, matching the animated branch.
				            AlphaAnimation aa = new AlphaAnimation(oldalpha, alpha);
				        	aa.setDuration(0);
				        	aa.setFillAfter(true);
				        	backgroundLayout.startAnimation(aa);
				    	}
				    	else {
					    	int newLeftMargin = UtilitiesClass.iPhoneXToAndroid(x);
					    	int newTopMargin = UtilitiesClass.iPhoneYToAndroid(y, scaleVertically);
					    	
					    	int dleft;
	
					    	if(newTopMargin == 0)
					            dleft = -contentViewLayoutParams.topMargin;
					        else if(newTopMargin < contentViewLayoutParams.topMargin && contentViewLayoutParams.topMargin != 0)
					            dleft = -newTopMargin;
					        
					        if(newLeftMargin == 0)
					            dleft = -contentViewLayoutParams.leftMargin;
					        else if(newLeftMargin < contentViewLayoutParams.leftMargin && contentViewLayoutParams.leftMargin != 0)
					            dleft = -newLeftMargin;
					        
					        AnimationSet anims = new AnimationSet(true);
					        anims.setInterpolator(new LinearInterpolator());
					        // Animates from the current params to the converted targets, so both
					        // must use the same unit conversion with scaleVertically.
					        ResizeAnimation ra = new ResizeAnimation(backgroundLayout, contentViewLayoutParams.width, contentViewLayoutParams.height, UtilitiesClass.iPhoneXToAndroid(width), UtilitiesClass.iPhoneYToAndroid(height, scaleVertically), 
					        	contentViewLayoutParams.leftMargin, contentViewLayoutParams.topMargin, UtilitiesClass.iPhoneXToAndroid(x), UtilitiesClass.iPhoneYToAndroid(y, scaleVertically));
					        AlphaAnimation aa = new AlphaAnimation(oldalpha, alpha);
					        
					        aa.setFillAfter(true);
					        anims.addAnimation(aa);
					        anims.addAnimation(ra);
					        anims.setDuration(duration);
					        backgroundLayout.startAnimation(anims);
					        anims.reset();
				    	}
				    	
				    	// visibility
				    	if (alpha == 0) {
				    		backgroundLayout.setVisibility(View.GONE);
				    		
				    		GenericViewController.this.setVisibility(View.GONE);
				    	}
				    	else {
				    		backgroundLayout.setVisibility(View.VISIBLE);
				    		
				    		GenericViewController.this.setVisibility(View.VISIBLE);
				    	}
			    	}
		    	}
		    }
		});
	}
	
	// initialization
	public void initialize() {
		// check if apn should be registered
		if (GlobalSettings.apn || GlobalSettings.testMode) {
			if (!GlobalSettings.pushRequested) {
				// Set before the dialog is shown so that later views created in this process skip
				// the prompt.
				GlobalSettings.pushRequested = true;
				
				// A missing preference reads as "false", so the prompt also shows on first launch.
				if (GlobalSettings.sharedPreferences.getString("pushNotificationsActivated", "false").equals("false")) {
					AlertDialog alertDialog;
			        alertDialog = new AlertDialog.Builder(parentActivity).create();
			        alertDialog.setMessage(localizedString("Receive Push Notifications from") + " " + (GlobalSettings.testMode ? " Catalyst" : GlobalSettings.appName) + " ?");
			    	
			        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, localizedString("Yes"), new DialogInterface.OnClickListener() {
					      public void onClick(DialogInterface dialog, int which) {
					      		UtilitiesClass.registerAPN(parentActivity);
					      }
					});
			        
			        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, localizedString("No"), new DialogInterface.OnClickListener() {
					      public void onClick(DialogInterface dialog, int which) {
					      		UtilitiesClass.unregisterAPN(parentActivity);
					      		
					      		pidsaved(null);
					      }
					});
			        
			        alertDialog.show();
				}
				else
					UtilitiesClass.checkRegisteredAPN(parentActivity);
			}
		}
		
		// check if installs saved
		if (GlobalSettings.sharedPreferences != null && !GlobalSettings.sharedPreferences.getBoolean("installsaved", false)) {
			if (!GlobalSettings.testMode) {
				HashMap<String, Object> xAction = new HashMap<String, Object>();
				xAction.put("act", "installdone");
				
				GlobalSettings.xActionManager.postXActionWithData(xAction, this, false);
			}
		}
		
		// create background layout
		backgroundLayout = new RelativeLayout(parentActivity);
		backgroundLayout.setId(R.id.layout_main);
		backgroundLayout.setBackgroundColor(Color.WHITE);
		
		RelativeLayout.LayoutParams firstViewContentLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		// Top-level views sit above the tab bar; widget children are placed by relayoutView from
		// x, y, width and height instead.
		if (widgetParent == null)
			firstViewContentLayoutParams.addRule(RelativeLayout.ABOVE, R.id.tabbar_layout);
		
		backgroundLayout.setLayoutParams(firstViewContentLayoutParams);
		
		// relayoutView reads the layout params just set above, so they must be assigned before
		// this call.
		if (widgetParent != null)
			relayoutView(0);
		
		addView(backgroundLayout);
		
		if (firstRun) {
			// With no XML to load, the view is only registered under its avi and no request is
			// made.
			if(paramXml.equals("")) {
				GlobalSettings.activeViews.put(avi, this);
			}
			else {
				// Configs already present skip the network load and configure straight away.
				if(configs == null) {
					if(hudlessLoad) {
						hudlessLoadProgressBar = new ProgressBar(parentActivity);
						
						Drawable d = getResources().getDrawable(R.drawable.my_progress_indeterminate);
						hudlessLoadProgressBar.setIndeterminateDrawable(d);
						
						// The spinner is removed again in dataLoaded, before the content is
						// parsed.
						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(getIntegerRatio(20), getIntegerRatio(20));
						lp.addRule(RelativeLayout.CENTER_IN_PARENT);
						
						hudlessLoadProgressBar.setLayoutParams(lp);
						
						backgroundLayout.addView(hudlessLoadProgressBar);
					}
					
					DataSource.DataRequest dataRequest = new DataSource.DataRequest();
					dataRequest.resource = paramXml;
					if (GlobalSettings.startApp || hudlessLoad)
						dataRequest.showHud = false;
					dataRequest.forceRefresh = false;
					
					// Attached request data takes precedence; the client entry is added only when
					// no data was attached.
					if(attachedRequestData != null)
						dataRequest.data = attachedRequestData;
					else if (GlobalSettings.isIML) {
						dataRequest.data = new HashMap<String, Object>();
						dataRequest.data.put("client", "minevel");
					}
					
					dataRequest.sendLocation = locationRequestData;
					dataRequest.accuracy = locationRequestAccuracy;
					
					
					new DataSource(this, dataRequest);
				}
				else {
					configureView();
				}
			}
		}
	}
	
	public void configureStarted() {
		
	}
	
	/**
	 * The parent is the view on top of the stack at construction time; viewStack must be non-null
	 * here.
	 */
	public GenericViewController(MainActivity parent) {
		super(parent);
		
		parentActivity = parent;
		
		GlobalSettings.currentView = this;
		
		if(parentActivity.viewStack.size() - 1 >= 0)
			this.parent = parentActivity.viewStack.get(parentActivity.viewStack.size() - 1);
		else
			this.parent = null;
	}

	/**
	 * parentActivity is not set here, so a MainActivity-based constructor must have run first.
	 */
	public GenericViewController(Context context) {
		super(context);
	}
	
	/**
	 * Reads the load parameters from the intent; the attached data is wrapped under the key
	 * "data".
	 */
	public GenericViewController(MainActivity parent, Intent thisIntent) {
		super(parent);
		
		parentActivity = parent;
		
		paramXml = thisIntent.getStringExtra("paramXml");
		
		if(thisIntent.getSerializableExtra("attachedRequestData") != null) {
			attachedRequestData = new HashMap<String, Object>();
			attachedRequestData.put("data", thisIntent.getSerializableExtra("attachedRequestData"));
		}
		
		locationRequestData = thisIntent.getBooleanExtra("locationRequestData", false);
		if (thisIntent.getStringExtra("locationRequestAccuracy") != null) {
			locationRequestAccuracy = UtilitiesClass.getAccuracy(thisIntent.getStringExtra("locationRequestAccuracy"));
		}
		
		menuBarChild = thisIntent.getBooleanExtra("menuBarChild", false);
		
		hudlessLoad = thisIntent.getBooleanExtra("hudlessLoad", false);
		
		GlobalSettings.currentView = this;
		
		if(parentActivity.viewStack != null && parentActivity.viewStack.size() - 1 >= 0)
			this.parent = parentActivity.viewStack.get(parentActivity.viewStack.size() - 1);
		else
			this.parent = null;
	}
	
	/**
	 * Only widget children react: the Android pixel height is converted back to iPhone units
	 * before the widget is told to resize.
	 */
	public void listSizeChanged(int listHeight) {
		if(widgetParent != null) {
			height = UtilitiesClass.androidYToiPhone(listHeight, scaleVertically);
			
			widgetParent.widgetSizeChanged(this);
		}
	}
	
	public int contentHeight() {
		return Integer.MAX_VALUE;
	}
	
	@Override
	public void dataLoaded(String XMLContents) {
		// The spinner is removed whatever the outcome, including empty or unparsable data.
		if (hudlessLoad) {
			if (backgroundLayout != null) {
				backgroundLayout.removeView(hudlessLoadProgressBar);
				
				hudlessLoadProgressBar = null;
			}
		}
		
		// Null or empty content leaves the view unchanged, with no error shown and networkError
		// not set.
		if (XMLContents != null && XMLContents.length() != 0) {
			XMLGetter receivedData = new XMLGetter();
			
			// These are the wrapper tags collected into lists from the received XML.
			HashMap<String, Object> parsedPars = receivedData.XMLParse(paramXml, XMLContents, new ArrayList<String>(Arrays.asList(new String[] {"e", "b", "cfg", "la", "ga", "s", "et", "ef", "me", "age", "func"})));
			
			if (parsedPars != null) {
				UtilitiesClass.DebugLog("Interpreted received data: " + parsedPars.toString());
				
				// A response without a non-empty cfg wrapper counts as an error; the elements are
				// then not read.
				if(UtilitiesClass.getWrapper(parsedPars, "cfg") != null && UtilitiesClass.getWrapper(parsedPars, "cfg").size() != 0) {
					networkError = false;
					
					elements = UtilitiesClass.getWrapper(parsedPars, "e");
		
					if(elements != null)
						if(elements.size() > 0) {
							for(int i = 0; i < elements.size(); i++) {
								// Each element records its index, e.g. the third element gets
								// listPosition 2.
								elements.get(i).put("listPosition", i);
							}
						}
					
					// Any of these lists may be null when the response does not contain that tag.
					buttons = UtilitiesClass.getWrapper(parsedPars, "b");
					configs = UtilitiesClass.getWrapper(parsedPars, "cfg").get(0);
					
					actions = UtilitiesClass.getWrapper(parsedPars, "la");
					
					if (UtilitiesClass.getWrapper(parsedPars, "ga") != null && UtilitiesClass.getWrapper(parsedPars, "ga").size() > 0) {
						ActionManager am = new ActionManager();				
				        // Only the first generic action entry is used; without one genericAction
				        // is cleared.
				        genericAction = am.actionFromDictionary(UtilitiesClass.getWrapper(parsedPars, "ga").get(0));
					}
					else
						genericAction = null;
					
					sections = UtilitiesClass.getWrapper(parsedPars, "s");
					menuElements = UtilitiesClass.getWrapper(parsedPars, "me");
					functions = UtilitiesClass.getWrapper(parsedPars, "func");
					actionGroups = UtilitiesClass.getWrapper(parsedPars, "age");
					
					elementTemplate = UtilitiesClass.getWrapper(parsedPars, "et");
		
					if (UtilitiesClass.getWrapper(parsedPars, "ef") != null && UtilitiesClass.getWrapper(parsedPars, "ef").size() > 0) {
						elementFavorite = UtilitiesClass.getWrapper(parsedPars, "ef").get(0);
					}
					else
						elementFavorite = null;
					
					// shouldLoadElements is only ever set to true here and is not reset by a later
					// load.
					if (!getVarValueString(configs, configs, "lcst", "").equals("")) {
						shouldLoadElements = true;
					}
					
					// Modifiers override the parsed configs, but only after the lcst check, so a
					// modified lcst does not change shouldLoadElements.
					if(configModifiers != null) {
						for(Map.Entry<String, Object> mod : configModifiers.entrySet()) {
							configs.put(mod.getKey(), mod.getValue());
						}
					}
					
					configureView();
				}
				else {
					Toast.makeText(parentActivity, "Error parsing file for " + paramXml, Toast.LENGTH_LONG).show();

					networkError = true;
				}
			}
		}
	}
}
