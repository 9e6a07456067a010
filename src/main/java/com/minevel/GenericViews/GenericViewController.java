/*
 * Builds a configurable screen from a parsed resource and routes named actions to it. Each view
 * takes the top of MainActivity's view stack as its parent. initialize lays down backgroundLayout
 * and, unless paramXml is empty, either asks DataSource for it or, when configs were set
 * beforehand, calls configureView directly; dataLoaded also ends in configureView after parsing.
 * configureView filters entries by purchases and favourites, builds the background, toolbar,
 * navigation bar and ads, then hands over to the subclass's configureChild, or to a
 * LocalContentSource whose callback setElementsAndContinue does so. State is shared through
 * GlobalSettings statics, and favourites are serialized lists in shared preferences under
 * "appc_favs" plus a category.
 */
package com.minevel.GenericViews;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Criteria;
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
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import com.aviary.android.feather.FeatherActivity;
import com.flurry.android.FlurryAgent;
import com.minevel.LocalContentSources.LCSNotifications;
import com.minevel.LocalPushNotifications.AlarmReceiver;
import com.minevel.UserManager.SocialLoginDialog;
import com.minevel.UserManager.UserManagerAdapter;
import com.minevel.Utilities.AudioManager;
import com.minevel.Utilities.ImageManager;
import com.minevel.Utilities.ImageUtilities;
import com.minevel.Utilities.MusicService;
import com.minevel.Utilities.MyMediaConnectorClient;
import com.minevel.Utilities.ObjectSerializer;
import com.minevel.Utilities.SecuredStorage;
import com.minevel.Utilities.VideoPlayer;
import com.minevel.Utilities.VimeoPlayer;
import com.minevel.Views.BGColorTransitionDrawable;
import com.minevel.Views.HudManager;
import com.minevel.Views.MenuDialog;
import com.minevel.Views.SearchDialog;
import com.minevel.Views.StoreWindow;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.concurrent.ExecutionException;
import net.robotmedia.billing.BillingController;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONArray;

/**
 * Base for config-driven screens: each generated screen is a RelativeLayout that builds the
 * background, navigation bar of configurable buttons, toolbar, ads and the subclass's child view
 * from the configs map. Settings come from that map under short keys, and button definitions are
 * maps read through the same getVarValue helpers.
 *
 * Action names from the configuration are dispatched to the public methods below, each taking the
 * raw argument list. It also keeps the navigation bar and toolbar buttons in step with their swap
 * state. onStop releases the views and nulls the references, so posted runnables must tolerate
 * null fields.
 */
public abstract class GenericViewController extends RelativeLayout implements DataSourceDelegate, CustomMenu.OnMenuItemSelectedListener{
	
    // MainActivity
	public static MainActivity parentActivity;
    /**
     * The view that was on top of parentActivity.viewStack when this one was constructed, so the
     * view underneath it; null for the first view, and cleared again by onStop.
     */
    public GenericViewController parent;
	
	// background layout holding the view's content
	public RelativeLayout backgroundLayout;
	
	// list of elements
	public ArrayList<HashMap<String, Object>> elements;
	
    // GenericViewController data properties
	// view configs
    /**
     * Screen-level settings.
     */
	public HashMap<String, Object> configs = null;
	/**
	 * Key/value pairs copied over configs in dataLoaded after every parse, so any key present here
	 * replaces the same key the resource sent; null means no overrides.
	 */
	HashMap<String, Object> configModifiers = null;
	/**
	 * Extra request data sent with every load and refresh of paramXml. The Intent constructor
	 * fills it by wrapping the Intent's serializable extra under the single key "data".
	 */
	HashMap<String, Object> attachedRequestData = null;
	
	/**
	 * Fallback entry for the favourite actions: favc_k_t_a_t_i_ adds it only when elementFavorite
	 * is null.
	 */
	HashMap<String, Object> parentElement = null;
	HashMap<String, Object> passedData = null;

    public String navz = "";
	
	/**
	 * When true, every DataSource request for paramXml asks to send the device location, at
	 * locationRequestAccuracy.
	 */
	boolean locationRequestData = false;
	/**
	 * Criteria accuracy constant for those location requests; the Intent constructor converts a
	 * string extra to it through UtilitiesClass.getAccuracy.
	 */
	int locationRequestAccuracy = Criteria.ACCURACY_COARSE;
	
	// if the view is a child of a widget
	public WidgetViewController widgetParent = null;
	
	// position in list of element for the parent element
	public int selectedItem = -1;
	
	// child view
	View childView;
	
	// alpha (visibility), old alpha (used for animations)
	float alpha = 1f;
	/**
	 * Start value of the fade in relayoutView, which animates from oldalpha to alpha and hides the
	 * view when alpha is exactly 0.
	 */
	float oldalpha = 1f;
	
	// top and left offsets, also during runtime for resizing
	public int x, y, width, height;
	/**
	 * URI of the "bv" background video, kept so onResume can hand it to vv again and restart
	 * playback after onPause stopped it.
	 */
	Uri uri;
	
	// view identifier
	public String avi;
	
	// xml to display view
	public String paramXml;
	
	/**
	 * Handler that receives the location worker's result in dirl_l_; it is set back to null once
	 * the directions intent has been started.
	 */
	private Handler directionsHandler;
	
	/**
	 * Hidden WebView holding the scripts built from the "func" entries by addScripts; func_ calls
	 * into it with javascript: URLs and only logs while it is null.
	 */
	private WebView functionsContainer;
	
	/**
	 * Image loading flags derived near the end of every configureView from "iasync", "ia", "ifi"
	 * and "icm", for subclasses that load element images.
	 */
	public boolean imageAsync;
	public boolean imageShowActivity;
	public String imageContentMode;
	public boolean imageFadeIn;
	
	// useful array to keep elements in the parsed received xml file
	ArrayList<HashMap<String, Object>> buttons;
	/**
	 * Section entries from the "s" tag; setElementsAndContinue replaces them, and without parsed
	 * sections makes a single section holding every element.
	 */
	ArrayList<HashMap<String, Object>> sections;
	/**
	 * Element template from the "et" tag, handed to the LocalContentSource as its templ.
	 */
	ArrayList<HashMap<String, Object>> elementTemplate;
	/**
	 * First entry of the "ef" tag, preferred over parentElement by favc_k_t_a_t_i_; null when the
	 * tag is absent or empty.
	 */
	HashMap<String, Object> elementFavorite;
	/**
	 * Menu entries from the "me" tag; menu_ shows the ones whose "mid" matches its argument.
	 */
	ArrayList<HashMap<String, Object>> menuElements;
	/**
	 * Function definitions from the "func" tag, each with "name", "args" and "content", compiled
	 * into functionsContainer by addScripts.
	 */
	ArrayList<HashMap<String, Object>> functions;
	/**
	 * Entries from the "la" tag, each run once as an action right after initializeChild on the
	 * first configure.
	 */
	ArrayList<HashMap<String, Object>> actions;
	/**
	 * Entries from the "age" tag; pag_ runs every one whose "agid" matches its argument.
	 */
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
	
    // Actionbar layout & data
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
	
	//This variable stores the buttons that need to be at the toolbar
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
	
	/**
	 * Set false by onPause and true again by onResume.
	 */
	public boolean activeView = true;
	
	/**
	 * Toolbar menu, created in configureView only when there is at least one button and neither
	 * ignoreNavigationConfigs nor menuBarChild is set; tlv_ needs it to be non-null.
	 */
	public CustomMenu mMenu = null;
	
	/**
	 * Toolbar items kept parallel to toolBarButtons: item i carries id i + 1, and the swap and
	 * disable methods rely on both lists sharing the same indexes.
	 */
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
	
	/**
	 * Orientation flags, seeded from GlobalSettings and recomputed from "paa" and "laa" by
	 * configureView and onResume; allowo_ sets them directly.
	 */
	public boolean portraitAllowed = GlobalSettings.portraitAllowed;
	public boolean landscapeAllowed = GlobalSettings.landscapeAllowed;
	public boolean ah = false;
    /**
     * Passed to UtilitiesClass's iPhone/Android Y conversions in relayoutView and listSizeChanged.
     */
    public boolean scaleVertically = true;
    public boolean drag = false;
    /**
     * When set, configureView adds a left Back button if widgetParent.canGoBack allows it and
     * selects element 0 at its end; widgetParent must then be non-null.
     */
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
		
		// The change is posted to the UI thread, so relayoutView can be called from any thread;
		// the body does nothing once onStop has set backgroundLayout to null.
		parentActivity.runOnUiThread(new Runnable() {
		    public void run() {
		    	if (backgroundLayout != null) {
			    	RelativeLayout.LayoutParams contentViewLayoutParams = (RelativeLayout.LayoutParams)backgroundLayout.getLayoutParams();
			    	
			    	// width, height, x and y are kept in iPhone units and converted on each
			    	// comparison; nothing happens unless the size, a margin or the alpha differs,
			    	// so repeated calls with the same frame have no effect.
			    	if(contentViewLayoutParams.width != UtilitiesClass.iPhoneXToAndroid(width) || contentViewLayoutParams.height != UtilitiesClass.iPhoneYToAndroid(height, scaleVertically) || contentViewLayoutParams.topMargin != UtilitiesClass.iPhoneYToAndroid(y, scaleVertically) || contentViewLayoutParams.leftMargin != UtilitiesClass.iPhoneXToAndroid(x) || oldalpha != alpha) {
				    	// A zero duration applies the new frame at once, with a zero-length
				    	// AlphaAnimation whose fillAfter keeps the new opacity after it ends.
				    	if (duration == 0) {
					    	contentViewLayoutParams.width = UtilitiesClass.iPhoneXToAndroid(width);
				            contentViewLayoutParams.height = UtilitiesClass.iPhoneYToAndroid(height, scaleVertically);
				            
				            contentViewLayoutParams.leftMargin = UtilitiesClass.iPhoneXToAndroid(x);
				            contentViewLayoutParams.topMargin = UtilitiesClass.iPhoneYToAndroid(y, scaleVertically);
				            
				            backgroundLayout.setLayoutParams(contentViewLayoutParams);
				            
				            AlphaAnimation aa = new AlphaAnimation(oldalpha, alpha);
				        	aa.setDuration(0);
				        	aa.setFillAfter(true);
				        	backgroundLayout.startAnimation(aa);
				    	}
				    	else {
					    	// Otherwise a ResizeAnimation from the current frame to the target one
					    	// and an AlphaAnimation run together in one AnimationSet with a linear
					    	// interpolator, both over duration milliseconds.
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
				    		// An alpha of exactly 0 hides both backgroundLayout and this view with
				    		// GONE, so they take no space; any other value makes both visible.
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
			// The push prompt is shown at most once per process: pushRequested is a global flag
			// set before the check, and the dialog appears only while the stored
			// "pushNotificationsActivated" value is still "false"; otherwise the registration is
			// just checked.
			if (!GlobalSettings.pushRequested) {
				GlobalSettings.pushRequested = true;
				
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
					      		// Declining unregisters and still stores
					      		// "pushNotificationsActivated" as "true" through pidsaved, so
					      		// later launches go to the check branch instead of asking again.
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
			// Outside test mode an "installdone" xAction is posted on every initialize until the
			// "installsaved" flag is stored, which installsaved() does.
			if (!GlobalSettings.testMode) {
				HashMap<String, Object> xAction = new HashMap<String, Object>();
				xAction.put("act", "installdone");
				
				GlobalSettings.xActionManager.postXActionWithData(xAction, this, false);
			}
		}
		
		// create background layout
		backgroundLayout = new RelativeLayout(parentActivity);
		// The fixed id names the content layout; it starts white and configureView recolors it
		// from the configs.
		backgroundLayout.setId(R.id.layout_main);
		backgroundLayout.setBackgroundColor(Color.WHITE);
		
		RelativeLayout.LayoutParams firstViewContentLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		// A top-level view is laid out above the tab bar; a widget child instead takes its frame
		// from x, y, width and height through relayoutView(0).
		if (widgetParent == null)
			firstViewContentLayoutParams.addRule(RelativeLayout.ABOVE, R.id.tabbar_layout);
		
		backgroundLayout.setLayoutParams(firstViewContentLayoutParams);
		
		if (widgetParent != null)
			relayoutView(0);
		
		addView(backgroundLayout);
		
		// Loading happens only on the first run. With an empty paramXml the view just registers
		// itself in activeViews under avi and configures nothing here.
		if (firstRun) {
			if(paramXml.equals("")) {
				GlobalSettings.activeViews.put(avi, this);
			}
			else {
				// With configs already assigned (surl_ does this for the view it pushes) the
				// network is skipped and the view configures at once.
				if(configs == null) {
					// With hudlessLoad a small spinner, 20 units scaled by ratioForImages and
					// centred, stands in for the HUD until dataLoaded removes it.
					if(hudlessLoad) {
						hudlessLoadProgressBar = new ProgressBar(parentActivity);
						
						hudlessLoadProgressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.my_progress_indeterminate));
						
						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(getIntegerRatio(20), getIntegerRatio(20));
						lp.addRule(RelativeLayout.CENTER_IN_PARENT);
						
						hudlessLoadProgressBar.setLayoutParams(lp);
						
						backgroundLayout.addView(hudlessLoadProgressBar);
					}
					
					// The resource request hides the HUD during app start or hudless loads and
					// allows cached content; attachedRequestData takes precedence over the IML
					// "client" marker.
					DataSource.DataRequest dataRequest = new DataSource.DataRequest();
					dataRequest.resource = paramXml;
					if (GlobalSettings.startApp || hudlessLoad)
						dataRequest.showHud = false;
					dataRequest.forceRefresh = false;
					
					if(attachedRequestData != null)
						dataRequest.data = attachedRequestData;
					else if (GlobalSettings.isIML) {
						dataRequest.data = new HashMap<String, Object>();
						dataRequest.data.put("client", "minevel");
					}
					
					dataRequest.sendLocation = locationRequestData;
					dataRequest.accuracy = locationRequestAccuracy;
					
					
					// This view is the request's delegate; dataLoaded and failed are its
					// DataSourceDelegate callbacks.
					new DataSource(this, dataRequest);
				}
				else {
					configureView();
				}
			}
		}
	}
	
	/**
	 * Hook run once during the first configureView, after the purchase and favourite filtering and
	 * before avi is read; the base does nothing.
	 */
	public void configureStarted() {
		
	}
	
	/**
	 * The parent link is read before this view is pushed, so it is the view underneath; the size
	 * test leaves it null on an empty stack.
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
	 * Bare constructor for the Context form; it sets neither parentActivity, parent nor
	 * GlobalSettings.currentView.
	 */
	public GenericViewController(Context context) {
		super(context);
	}
	
	/**
	 * Reads the load parameters from the Intent: resource name, request data, location flag and
	 * accuracy, menuBarChild and hudlessLoad. Unlike the MainActivity constructor, it also
	 * tolerates a null viewStack.
	 */
	public GenericViewController(MainActivity parent, Intent thisIntent) {
		super(parent);
		
		parentActivity = parent;
		
		paramXml = thisIntent.getStringExtra("paramXml");
		
		if(thisIntent.getSerializableExtra("attachedRequestData") != null) {
			attachedRequestData = new HashMap<String, Object>();
			// The serializable extra is nested under "data", so it is sent as that single request
			// field.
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
	 * Receives the list height in Android pixels, converts it to iPhone units and asks the widget
	 * parent to relayout; outside a widget it does nothing.
	 */
	public void listSizeChanged(int listHeight) {
		if(widgetParent != null) {
			height = UtilitiesClass.androidYToiPhone(listHeight, scaleVertically);
			
			widgetParent.widgetSizeChanged(this);
		}
	}
	
	/**
	 * Default content height, Integer.MAX_VALUE meaning no limit; subclasses with a measurable
	 * size override it.
	 */
	public int contentHeight() {
		return Integer.MAX_VALUE;
	}
	
	/**
	 * Null or empty text returns silently. A parse whose "cfg" tag is missing or empty shows a
	 * toast and sets networkError, leaving the lists from any earlier load in place.
	 */
	@Override
	public void dataLoaded(String XMLContents) {
		// The hudless spinner is removed whatever the result, unless the view was already stopped.
		if (hudlessLoad) {
			if (backgroundLayout != null) {
				backgroundLayout.removeView(hudlessLoadProgressBar);
				
				hudlessLoadProgressBar = null;
			}
		}
		
		if (XMLContents != null && XMLContents.length() != 0) {
			XMLGetter receivedData = new XMLGetter();
			
			// Only the listed tags are collected; each comes back as a list of maps reached
			// through UtilitiesClass.getWrapper.
			HashMap<String, Object> parsedPars = receivedData.XMLParse(paramXml, XMLContents, new ArrayList<String>(Arrays.asList(new String[] {"e", "b", "cfg", "la", "ga", "s", "et", "ef", "me", "age", "func"})));
			
			if (parsedPars != null) {
				UtilitiesClass.DebugLog("Interpreted received data: " + parsedPars.toString());
				
				if(UtilitiesClass.getWrapper(parsedPars, "cfg") != null && UtilitiesClass.getWrapper(parsedPars, "cfg").size() != 0) {
					networkError = false;
					
					// Each element records its index as "listPosition", e.g. the third element
					// gets 2, so the original position stays readable after configureView filters
					// the list.
					elements = UtilitiesClass.getWrapper(parsedPars, "e");
		
					if(elements != null)
						if(elements.size() > 0) {
							for(int i = 0; i < elements.size(); i++) {
								elements.get(i).put("listPosition", i);
							}
						}
					
					buttons = UtilitiesClass.getWrapper(parsedPars, "b");
					// Only the first "cfg" map becomes configs; any further ones are ignored.
					configs = UtilitiesClass.getWrapper(parsedPars, "cfg").get(0);
					
					actions = UtilitiesClass.getWrapper(parsedPars, "la");
					
					// The first "ga" entry becomes genericAction, which select_ passes along with
					// element actions; without one it is cleared.
					if (UtilitiesClass.getWrapper(parsedPars, "ga") != null && UtilitiesClass.getWrapper(parsedPars, "ga").size() > 0) {
						ActionManager am = new ActionManager();				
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
					
					// A non-empty "lcst" means the elements come from a local content source of
					// that type, retrieved in configureView.
					if (!getVarValueString(configs, configs, "lcst", "").equals("")) {
						shouldLoadElements = true;
					}
					
					// Modifiers are copied after parsing, so a key in configModifiers replaces the
					// same key from the resource.
					if(configModifiers != null) {
						for(Map.Entry<String, Object> mod : configModifiers.entrySet()) {
							configs.put(mod.getKey(), mod.getValue());
						}
					}
					
					configureView();
				}
				else {
					// A reply without configs is treated as a bad file, not as a network failure,
					// so the offline screen of networkUnavailable is not shown.
					Toast.makeText(parentActivity, "Error parsing file for " + paramXml, Toast.LENGTH_LONG).show();

					networkError = true;
				}
			}
		}
	}
	
	// Parse all params for a given View
	public void configureView() {
		// Entries with purchase or favourite conditions are dropped before anything is built;
		// toRemove collects them so the lists are not changed while they are iterated.
		ArrayList<HashMap<String, Object>> toRemove = new ArrayList<HashMap<String, Object>>();
		if ( buttons != null ) {
			for (HashMap<String, Object> button : buttons) {
				String temp;
				// "nprod" lists products separated by "::"; the button is dropped only when every
				// listed product has a secured bundle. Empty names never count, so "a::" (two
				// parts, at most one counted) never drops it.
				if ( button.get("nprod") != null ) {
					int cont = 0;
					String[] prods;
					temp = getString(button, "nprod");

					if ( temp.contains( "::" ) ) {
						prods = getString(button, "nprod").split("::", -1);
					} else {
						prods = new String[1];
						prods[0] = temp;
					}
					for ( String prod : prods ) {
						if (prod.length() > 0 && SecuredStorage.getSecuredBundle(prod) != null) {
							cont++;
						}
					}
					if ( cont == prods.length )
						toRemove.add(button);
				} else if ( button.get("prod") != null ) {
					// "prod" is the reverse: the button is dropped only when none of the listed
					// products has a secured bundle.
					int cont = 0;
					String[] prods;
					temp = getString(button, "prod");

					if ( temp.contains( "::" ) ) {
						prods = getString(button, "prod").split("::", -1);
					} else {
						prods = new String[1];
						prods[0] = temp;
					}
					for ( String prod : prods ) {
						if (prod.length() > 0 && SecuredStorage.getSecuredBundle(prod) == null) {
							cont++;
						}
					}
					if ( cont == prods.length )
						toRemove.add(button);

				}
				// "nfavcat" drops the button as soon as any listed favourites category has items;
				// the same button may land in toRemove once per such category.
				if ( button.get("nfavcat") != null ) {
					String cat;
					String[] cats;
					temp = getString(button, "nfavcat");

					if ( temp.contains( "::" ) ) {
						cats = getString(button, "nfavcat").split("::", -1);
					} else {
						cats = new String[1];
						cats[0] = temp;
					}

					for ( String val : cats ) {
						cat = val;
						String categoryName = "appc_favs" + cat;
						ArrayList<HashMap<String, Object>> favs = null;
						try {
							// A missing preference key deserializes the serialized empty list; a
							// failed read leaves favs null, which counts as empty.
							favs = (ArrayList<HashMap<String, Object>>) ObjectSerializer.deserialize(GlobalSettings.sharedPreferences.getString(categoryName, ObjectSerializer.serialize( new ArrayList<HashMap<String, Object>>() )));
						} catch (IOException e) {
						}
						if ( favs != null && favs.size() > 0 ) {
							toRemove.add(button);
						}
					}
				} else if ( button.get("favcat") != null ) {
					// "favcat" keeps the button only if at least one listed category has items, so
					// an empty favourites list hides it.
					String temp1 = getString(button, "favcat");
					String cat;
					String[] cats;
					if ( temp1.contains( "::" ) )
						cats = getString(button, "favcat").split("::", -1);
					else {
						cats = new String[1];
						cats[0] = temp1;
					}
					boolean hasItems = false;
					for ( String val : cats ) {
						cat = val;
						String categoryName = "appc_favs" + cat;
						ArrayList<HashMap<String, Object>> favs = null;
						try {
							favs = (ArrayList<HashMap<String, Object>>) ObjectSerializer.deserialize(GlobalSettings.sharedPreferences.getString(categoryName, ObjectSerializer.serialize( new ArrayList<HashMap<String, Object>>() )));
						} catch (IOException e) {
						}
						if ( favs != null && favs.size() > 0 )
							hasItems = true;
					}
					if ( !hasItems )
						toRemove.add(button);
				}
			}
			// removeAll takes out every occurrence, so duplicates in toRemove do no harm.
			buttons.removeAll(toRemove);
			toRemove.clear();
		}
		// Elements go through the same four rules as buttons, with the same "::" splitting and
		// empty-name handling.
		if ( elements != null ) {
			for (HashMap<String, Object> element : elements) {
				String temp;
				if ( element.get("nprod") != null ) {
					int cont = 0;
					String[] prods;
					temp = getString(element, "nprod");

					if ( temp.contains( "::" ) )
						prods = getString(element, "nprod").split("::", -1);
					else {
						prods = new String[1];
						prods[0] = temp;
					}
					for ( String prod : prods ) {
						if (prod.length() > 0 && SecuredStorage.getSecuredBundle(prod) != null) {
							cont++;
						}
					}
					if ( cont == prods.length )
						toRemove.add(element);
				} else if ( element.get("prod") != null ) {
					int cont = 0;
					String[] prods;
					temp = getString(element, "prod");

					if ( temp.contains( "::" ) ) {
						prods = getString(element, "prod").split("::", -1);
					} else {
						prods = new String[1];
						prods[0] = temp;
					}
					for ( String prod : prods ) {
						if (prod.length() > 0 && SecuredStorage.getSecuredBundle(prod) == null) {
							cont++;
						}
					}
					if ( cont == prods.length )
						toRemove.add(element);
				}
				if ( element.get("nfavcat") != null ) {
					String cat;
					String[] cats;
					temp = getString(element, "nfavcat");

					if ( temp.contains( "::" ) ) {
						cats = getString(element, "nfavcat").split("::", -1);
					} else {
						cats = new String[1];
						cats[0] = temp;
					}

					for ( String val : cats ) {
						cat = val;
						String categoryName = "appc_favs" + cat;
						ArrayList<HashMap<String, Object>> favs = null;
						try {
							favs = (ArrayList<HashMap<String, Object>>) ObjectSerializer.deserialize(GlobalSettings.sharedPreferences.getString(categoryName, ObjectSerializer.serialize( new ArrayList<HashMap<String, Object>>() )));
						} catch (IOException e) {
						}
						if ( favs != null && favs.size() > 0 )
						{
							toRemove.add(element);
						}
					}
				} else if ( element.get("favcat") != null ) {
					String temp1 = getString(element, "favcat");
					String cat;
					String[] cats;
					if ( temp1.contains( "::" ) )
						cats = getString(element, "favcat").split("::", -1);
					else {
						cats = new String[1];
						cats[0] = temp1;
					}
					boolean hasItems = false;
					for ( String val : cats ) {
						cat = val;
						String categoryName = "appc_favs" + cat;
						ArrayList<HashMap<String, Object>> favs = null;
						try {
							favs = (ArrayList<HashMap<String, Object>>) ObjectSerializer.deserialize(GlobalSettings.sharedPreferences.getString(categoryName, ObjectSerializer.serialize( new ArrayList<HashMap<String, Object>>() )));
						} catch (IOException e) {
						}
						if ( favs != null && favs.size() > 0 )
							hasItems = true;
					}
					if ( !hasItems )
						toRemove.add(element);
				}
			}
			elements.removeAll(toRemove);
			toRemove.clear();
		}
		// On the first run the view registers in GlobalSettings.activeViews under its "avi";
		// without one, the current time in milliseconds becomes the id and is written back into
		// configs so later lookups find the same value.
		if ( firstRun ) {
			configureStarted();
			if ( configs.get("avi") != null )
				avi = configs.get("avi").toString();
			else {
				avi = new StringBuilder(String.valueOf(System.currentTimeMillis())).toString();
				configs.put("avi", avi);
			}
			GlobalSettings.activeViews.put(avi, this);
		}
		// A modal view gets a left bordered "Cancel" button with the closeModal action unless
		// "hmcb" holds something other than "no"; the buttons list is created if the resource had
		// none.
		if ( isModal && getVarValueString(configs, configs, "hmcb", "no").equals("no") ) {
			HashMap<String, Object> buttonClose = new HashMap<String, Object>();
			buttonClose.put("a", "closeModal");
			buttonClose.put("p", "ln");
			buttonClose.put("t", localizedString("Cancel"));
			buttonClose.put("br", "yes");
			if ( buttons == null )
				buttons = new ArrayList<HashMap<String, Object>>();
			buttons.add(buttonClose);
		}
        // A split-view master gets a left bordered "Back" button with the pop action whenever its
        // widget parent reports it can go back.
        if ( isSplitMaster && widgetParent.canGoBack(this) ) {
            HashMap<String, Object> buttonClose = new HashMap<String, Object>();
            buttonClose.put("a", "pop");
            buttonClose.put("p", "ln");
            buttonClose.put("t", localizedString("Back"));
            buttonClose.put("br", "yes");
            if ( buttons == null )
                buttons = new ArrayList<HashMap<String, Object>>();
            buttons.add(buttonClose);
        }
		// On tablets, "pad" keys override their plain counterparts before any of the settings
		// below are read.
		if ( GlobalSettings.deviceIsTablet )
			replacePadSettings();
		// Only a top-level view controls the activity's orientation; a widget child leaves it to
		// the screen that holds it.
		if ( widgetParent == null ) {
			if ( getVarValueString(configs, configs, "paa", (GlobalSettings.portraitAllowed) ? "yes" : "no").equals("yes") )
				portraitAllowed = true;
			else
				portraitAllowed = false;
			if ( getVarValueString(configs, configs, "laa", (GlobalSettings.landscapeAllowed) ? "yes" : "no").equals("yes") )
				landscapeAllowed = true;
			else
				landscapeAllowed = false;
			// If both orientations are disallowed, portrait is turned back on, so the activity
			// always ends with one allowed orientation.
			if ( !landscapeAllowed && !portraitAllowed )
				portraitAllowed = true;
			// With both allowed the sensor decides and the landscape flag follows the current
			// display, e.g. a 1280×720 display counts as landscape.
			if ( portraitAllowed && landscapeAllowed ) {
				parentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				if ( GlobalSettings.display.getHeight() < GlobalSettings.display.getWidth() )
					GlobalSettings.currentOrientationIsLandscape = true;
				else
					GlobalSettings.currentOrientationIsLandscape = false;
			} else if ( !portraitAllowed ) {
				// Only one orientation allowed: the activity is locked to it and the global flag
				// is set to match before any size is computed.
				GlobalSettings.currentOrientationIsLandscape = true;
				parentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else if ( portraitAllowed && !landscapeAllowed ) {
				GlobalSettings.currentOrientationIsLandscape = false;
				parentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
		// Pick the image suffix for the device
		if ( ImageUtilities.hasRetina() )
			GlobalSettings.urlSuffix = "@2x";
		else if ( GlobalSettings.deviceIsTablet )
			GlobalSettings.urlSuffix = "@ipad";
		else
			GlobalSettings.urlSuffix = "";
		// Set the background color
		if ( configs.get("bc") != null )
			backgroundLayout.setBackgroundColor( UtilitiesClass.getColorFromString( configs.get("bc").toString() ) );
		else if ( getVarValueString(configs, configs, "clear", "no").equals("yes") )
			backgroundLayout.setBackgroundColor( Color.TRANSPARENT );
		else if ( widgetParent == null )
			backgroundLayout.setBackgroundColor( Color.WHITE );
		else
			backgroundLayout.setBackgroundColor( Color.TRANSPARENT );

        // Scripts are loaded before the child is created, so func_ calls from the child or from
        // the "la" actions find functionsContainer.
        addScripts();

		if (firstRun) {
			// initializeChild runs only while firstRun is set, which configureView clears at its
			// end; later configures keep the same childView.
			childView = initializeChild();
			// Tag the child view and run the view's configured actions
			if ( childView != null )
				childView.setId(R.id.childView);
			// The "la" actions run right after the child exists but before the background, bars
			// and child are attached to the layout.
			if ( actions != null ) {
				for (HashMap<String, Object> action : actions) {
					ActionManager newAction = new ActionManager();
					newAction.performAction(newAction.actionFromDictionary(action), this);
				}
			}
			// Set the background
			if ( configs.get("bv") != null ) {
				// The background colour is cleared and a cover of colour "bc" (white without one) is
				// laid over the video until it is prepared, then removed.
				backgroundLayout.setBackgroundColor(Color.TRANSPARENT);
				final FrameLayout cover = new FrameLayout(parentActivity);
				cover.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
				cover.setBackgroundColor( UtilitiesClass.getColorFromString(getVarValueString(configs, configs, "bc", "ffffff")) );
				vv = new VideoView(parentActivity);
				// A value starting with "http" is streamed; anything else names an asset, copied
				// once into the app's files directory and played from there on later runs.
				if ( configs.get("bv").toString().startsWith("http") ) {
					uri = Uri.parse( configs.get("bv").toString() );
					vv.setVideoURI(uri);
				} else {
					final String videofile = "/data/data/" + GlobalSettings.packageName + "/files/" + configs.get("bv");
					File video = new File(videofile);
					if ( !video.exists() ) {
						InputStream myInput = null;
						OutputStream myOutput = null;
						try {
							// mkdirs creates the files directory on first use; the copy then moves
							// 1 KB at a time until read returns no more bytes.
							new File("/data/data/" + GlobalSettings.packageName + "/files/").mkdirs();
							video = new File(videofile);
							myInput = parentActivity.getAssets().open(configs.get("bv").toString());

							myOutput = new FileOutputStream(videofile);

							byte[] buffer = new byte[1024];
							int length;
							while ((length = myInput.read(buffer)) > 0) {
								myOutput.write(buffer, 0, length);
							}

							myOutput.flush();
							myOutput.close();
							myInput.close();
							// chmod 666 makes the copied file readable and writable by any process
							// on the device.
							Runtime.getRuntime().exec("chmod 666 " + videofile);
							uri = Uri.parse( videofile );
							vv.setVideoURI(uri);
						} catch (Exception e) {
							UtilitiesClass.DebugLog("ERROR: Could not copy the video");
							// The streams are closed and a part-written copy is dropped, so the next run
							// copies the asset again.
							try {
								if (myInput != null) myInput.close();
								if (myOutput != null) myOutput.close();
							} catch (IOException closing) {}
							video.delete();
							Toast.makeText(parentActivity, "Video not found", Toast.LENGTH_SHORT).show();
						}
					} else {
						uri = Uri.parse( videofile );
						vv.setVideoURI(uri);
					}
				}
				vv.setHorizontalScrollBarEnabled(false);
				vv.setVerticalScrollBarEnabled(false);
				vv.setClickable(false);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp.addRule(RelativeLayout.CENTER_VERTICAL);
				lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
				vv.setLayoutParams(lp);
				// Playback starts before the listeners are attached; the cover stays until the
				// player reports it is prepared.
				vv.start();
				vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						backgroundLayout.removeView(cover);
					}
				});
				// On completion the clip seeks to 0 and starts again, so the background loops for
				// as long as the view plays it.
				vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
					    mp.seekTo(0);
						mp.start();
					}

				 });
				// The cover is added after the video so it is drawn above it.
				backgroundLayout.addView(vv);
				backgroundLayout.addView(cover);
			} else if ( configs.get("bi") != null ) {
				ImageView imageView = new ImageView(parentActivity);
				imageView.setId(R.id.backgroundImage);
				imageView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
				ImageManager.ImageRequest imgreq = new ImageManager.ImageRequest();
				imgreq.width = GlobalSettings.display.getWidth();
				imgreq.height = GlobalSettings.display.getHeight();
				imgreq.activity = false;
				imgreq.url = configs.get("bi").toString();
				imgreq.backgroundLayout = backgroundLayout;
				imgreq.imageView = imageView;
				imgreq.contentMode = getVarValueString( configs, configs, "bim", "afl" );
				GlobalSettings.imageManager.getImage(parentActivity, imgreq, true);
				backgroundLayout.addView(imageView);
			}
			// Set the tab bar, toolbar and navigation bar
			if ( GlobalSettings.tabBarView != null && !ignoreNavigationConfigs && widgetParent == null ) {
				GlobalSettings.tabBarView.setCurrentView(this);
				GlobalSettings.tabBarView.fitTabs(GlobalSettings.display);
				if ( getVarValueString(configs, configs, "tbv", "yes").equals("no") )
					GlobalSettings.tabBarView.setVisibility(View.GONE);
				else
					GlobalSettings.tabBarView.setVisibility(View.VISIBLE);
			}
			// Buttons are split by "p": "ln", "tn" and "rn" go to the navigation bar, "t" to the
			// toolbar, and any other position is left out of both. Each one starts with "enabled"
			// "true", which the touch listeners test.
			navBarButtons = new ArrayList<HashMap<String, Object>>();
			if ( buttons != null && buttons.size() > 0 ) {
				toolBarButtons = new ArrayList<HashMap<String, Object>>();
				for ( int i = 0; i<buttons.size(); i++ ) {
					HashMap<String, Object> tempButton = buttons.get(i);
					tempButton.put("enabled", "true");
					if ( tempButton.get("p") != null ) {
						if ( tempButton.get("p").equals("ln") || tempButton.get("p").equals("tn") || tempButton.get("p").equals("rn") ) { //Top navigation button
							navBarButtons.add(tempButton);
						} else if ( tempButton.get("p").equals("t") ) {
							toolBarButtons.add(tempButton);
						}
					}
				}
				// The toolbar is built only when there is at least one button; its text color
				// falls back from "tlt" to "nbt" to 6e85a2.
				if (!ignoreNavigationConfigs && !menuBarChild) {
					mMenu = new CustomMenu(parentActivity, this, parentActivity.getLayoutInflater(), getVarValueString(configs, configs, "tli", null), UtilitiesClass.getColorFromString(getVarValueString(configs, configs, "tlt", getVarValueString(configs, configs, "nbt", "6e85a2"))));
					loadMenuItems();
					// fitItems is posted because the layout has no width until it has been
					// measured; the null checks cover a view stopped before the runnable runs.
					post(new Runnable() {
						@Override
						public void run() {
							if (mMenu != null && backgroundLayout != null)
								mMenu.fitItems(backgroundLayout.getWidth());
						}
					});
					backgroundLayout.addView(mMenu.getToolbar());

					// The toolbar exists but stays hidden unless "tlv" is "yes"; tlv_ can show it
					// later.
					if ( getVarValueString(configs, configs, "tlv", "no").equals("no") ) {
						mMenu.setVisible(false);
					}
				}
			}
			// The navigation bar is built when "nbv" is "yes" (the default) and the view is
			// neither a menu bar child nor ignoring navigation configs.
			if ( getVarValueString(configs, configs, "nbv", "yes").equals("yes") && !menuBarChild && !ignoreNavigationConfigs ) {
                navigationBarLayout = new RelativeLayout(parentActivity);
                navigationBarLayout.setId(R.id.myTitleBarLayout);
				mainNavigationBarLayout = new RelativeLayout(parentActivity);
				mainNavigationBarLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
				// "nbl" places a logo image on the bar; without it a text title is added further
				// down.
				if ( configs.get("nbl") != null ) {
					navigationBarLogo = new ImageView(parentActivity);
					ImageManager.ImageRequest imgreq = new ImageManager.ImageRequest();
					imgreq.url = getString(configs, "nbl");
					imgreq.activity = false;
					imgreq.fadein = false;
					imgreq.backgroundColor = UtilitiesClass.getColorFromString( getVarValueString(configs, configs, "bc", "ffffff") );
					imgreq.imageView = navigationBarLogo;
					imgreq.contentMode = getVarValueString(configs, configs, "nblcm", "aft");
					GlobalSettings.imageManager.getImage(parentActivity, imgreq, false);
					// With a fixed "nblw", "nbla" places the logo: "r" against the right edge, "c"
					// centred by left margin, anything else at the left. For a 720-pixel display
					// and a 200-pixel logo, "c" gives (720 − 200) / 2 = 260. Without "nbla",
					// "nblx" is a left offset, else the logo is centred.
					if ( configs.get("nblw") != null ) {
						LayoutParams params = new RelativeLayout.LayoutParams(getVarValueIntegerRatio(configs, configs, "nblw", -1), LayoutParams.FILL_PARENT );
						if ( configs.get("nbla") != null ) {
							String align = getVarValueString(configs, configs, "nbla", "c");
							if ( align.equals("r") )
								params.setMargins( GlobalSettings.display.getWidth() - getVarValueIntegerRatio(configs, configs, "nblw", -1), 0, 0, 0);
							else if ( align.equals("c") )
								params.setMargins( (GlobalSettings.display.getWidth() - getVarValueIntegerRatio(configs, configs, "nblw", -1) ) /2, 0, 0, 0);
							else
								params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

						}
						else if ( configs.get("nblx") != null )
							params.setMargins( getVarValueIntegerRatio(configs, configs, "nblx", -1), 0, 0, 0);
						else
							params.addRule(RelativeLayout.CENTER_IN_PARENT);

						navigationBarLogo.setLayoutParams(params);
					} else {
						LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT );
						params.addRule(RelativeLayout.CENTER_IN_PARENT);
						navigationBarLogo.setLayoutParams(params);
					}
					mainNavigationBarLayout.addView(navigationBarLogo);
				}
				// viewRotated must run before the buttons are added: it sets navigationBarLayout's
				// layout params, whose height addNavigationbarButtons reads to size each button at
				// 0.6 of the bar.
				viewRotated();
				leftNavigation = new LinearLayout(parentActivity);
				leftNavigation.setOrientation(LinearLayout.HORIZONTAL);
				leftNavigation.setId(R.id.leftNavigation);
				LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				param.addRule(RelativeLayout.CENTER_VERTICAL);
				param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				param.setMargins(5, 0, 0, 0);
				leftNavigation.setLayoutParams(param);
				centerNavigation = new RelativeLayout(parentActivity);
				centerNavigation.setId(R.id.centerNavigation);
				LayoutParams param1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				param1.addRule(RelativeLayout.CENTER_IN_PARENT);
				// The center section stretches between the left and right groups, which is why
				// those groups carry fixed ids.
				param1.addRule(RelativeLayout.RIGHT_OF, R.id.leftNavigation);
				param1.addRule(RelativeLayout.LEFT_OF, R.id.rightNavigation );
				centerNavigation.setLayoutParams(param1);
				rightNavigation = new LinearLayout(parentActivity);
				rightNavigation.setOrientation(LinearLayout.HORIZONTAL);
				rightNavigation.setId(R.id.rightNavigation);
				LayoutParams param2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				param2.addRule(RelativeLayout.CENTER_VERTICAL);
				param2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				param2.setMargins(0, 0, 5, 0);
				rightNavigation.setLayoutParams(param2);
				centerInCenterNavigation = new LinearLayout(parentActivity);
				centerInCenterNavigation.setOrientation(LinearLayout.HORIZONTAL);
				LayoutParams param3 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				param3.addRule(RelativeLayout.CENTER_IN_PARENT);
				centerInCenterNavigation.setLayoutParams(param3);
				centerNavigation.addView(centerInCenterNavigation);
				mainNavigationBarLayout.addView(leftNavigation);
				mainNavigationBarLayout.addView(centerNavigation);
				mainNavigationBarLayout.addView(rightNavigation);
				//Add the buttons from the config file
				addNavigationbarButtons();
				// "nbtl" makes the bar translucent: the "nbt" color is cut to six characters and
				// "cc" appended, so "6e85a2" becomes "6e85a2cc".
				if (  getVarValueString(configs, configs, "nbtl", "no").equals("yes") ) {
					String transpColor = getVarValueString(configs, configs, "nbt", "6e85a2");
					if ( transpColor.length() > 6 )
						transpColor = transpColor.substring(0, 6);
					transpColor = transpColor + "cc";
					navigationBarLayout.setBackgroundColor( UtilitiesClass.getColorFromString( transpColor ) );
				} else {
					navigationBarLayout.setBackgroundColor( UtilitiesClass.getColorFromString( getVarValueString(configs, configs, "nbt", "6e85a2") ) );
				}
				// When no "tn" button was placed, the empty center container is removed and, if
				// there is no logo, the localized "title" is shown in its place.
				if ( centerInCenterNavigation.getChildCount() == 0 ) {
					centerNavigation.removeView(centerInCenterNavigation);
					if ( configs.get("nbl") == null ) {
						navigationBarTitle = new TextView(parentActivity);
						navigationBarTitle.setId(R.id.navigationBarTitle);
						navigationBarTitle.setText(getVarValueLocalizedString(configs, configs, "title", ""));
						navigationBarTitle.setMaxLines(1);
						navigationBarTitle.setEllipsize(TextUtils.TruncateAt.END);
						navigationBarTitle.setTypeface(UtilitiesClass.fontNamed(parentActivity, getVarValueString(configs, configs, "nbf", "defaultBold")));
						navigationBarTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, getVarValueInteger(configs, configs, "nbs", 16));
						navigationBarTitle.setTextColor( UtilitiesClass.getColorFromString( getVarValueString(configs, configs, "nbtc", "ffffff") ) );
						LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						// "nba" is turned into a RelativeLayout rule by
						// UtilitiesClass.getAlignmentList, default "c".
						params.addRule(UtilitiesClass.getAlignmentList(getVarValueString(configs, configs, "nba", "c")));
						navigationBarTitle.setLayoutParams(params);
						navigationBarTitle.setPadding(10, 0, 10, 0);
						centerNavigation.addView(navigationBarTitle);
					}
				}
				// A one-pixel black line along the bottom edge of the bar.
				titleBarSeparator = new View(parentActivity);
				LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, 1);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				titleBarSeparator.setLayoutParams(params);
				titleBarSeparator.setBackgroundColor(Color.BLACK);
				navigationBarLayout.addView(mainNavigationBarLayout);
				navigationBarLayout.addView(titleBarSeparator);
				backgroundLayout.addView(navigationBarLayout);
			}
		}
		// These image settings are read on every configure, not only the first, so a refresh can
		// change them for the elements loaded next.
		if ( getVarValueString(configs, configs, "ia", "yes").equals("no") )
			imageShowActivity = false;
		else
			imageShowActivity = true;
		if ( getVarValueString(configs, configs, "ifi", "yes").equals("no") )
			imageFadeIn = false;
		else
			imageFadeIn = true;
		if ( getVarValueString(configs, configs, "iasync", "no").equals("no") )
			imageAsync = false;
		else
			imageAsync = true;
		if ( configs.get("icm") != null )
			imageContentMode = configs.get("icm").toString();
		else
			imageContentMode = "aft";
		// Without a local source the subclass configures its child now; with one, configureChild
		// waits until the source calls setElementsAndContinue.
		if (!shouldLoadElements) {
			configureChild();
		} else {
			// The source is chosen by "lcst" and handed the current configs, template and
			// elements; it reports back to this view as its delegate.
			cs = UtilitiesClass.getLocalCSOfType(getString(configs, "lcst"));
			cs.delegate = this;
			cs.source = getVarValueString(configs, configs, "lcs", "");
			cs.params = getVarValueString(configs, configs, "lcspr", "");
			cs.templ = elementTemplate;
			cs.configs = configs;
			cs.elements = elements;
			cs.retrieve();
		}
		// If we have a child still and it's the first time this view is loaded
		if ( childView != null && firstRun ) {
			// "adn" names the ad provider, defaulting to GlobalSettings.adn.
			String provider = getVarValueString(configs, configs, "adn", GlobalSettings.adn);
			// Check if this view should show ads
			if ( getVarValueString(configs, configs, "ad", "no").equals("yes") && !provider.equals("") && !provider.equals("none") &&
					!GlobalSettings.adk.equals("") && (!SecuredStorage.bundleExists("dropads") || GlobalSettings.testMode) ) {
				// Ads appear only when "ad" is "yes", a provider other than "" or "none" and a
				// global key exist, and no "dropads" bundle is stored (test mode ignores that
				// bundle). "adp", "ads" and "adr" default to bottom, 1 and 30.
				adManager = new AdManager(parentActivity, backgroundLayout, provider,
						getVarValueString(configs, configs, "adk", GlobalSettings.adk), getVarValueString(configs, configs, "adspace", GlobalSettings.adspace),
						getVarValueString(configs, configs, "adp", "bottom"), getVarValueInteger(configs, configs, "ads", 1),
						getVarValueInteger(configs, configs, "adr", 30), getVarValueString(configs, configs, "tlv", "no").equals("yes"),
						getVarValueString(configs, configs, "tbv", "yes").equals("yes") );
			}
			// The child is transparent so the background color, image or video shows through it.
			childView.setBackgroundColor(Color.TRANSPARENT);
			// Under a translucent navigation bar the child fills the whole view,
			// otherwise it sits between the navigation bar, the toolbar and the ads
			if ( firstRun && !shouldLoadElements ) {
				// Under a translucent bar the child fills the whole layout and the bars are
				// brought to front to draw over it.
				if ( getVarValueString(configs, configs, "nbtl", "no").equals("yes") ) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1.0f);
					childView.setLayoutParams(params);
					backgroundLayout.addView(childView);
					if ( navigationBarLayout != null )
						navigationBarLayout.bringToFront();
					if ( mMenu != null )
						mMenu.getToolbar().bringToFront();
				} else {
					// RelativeLayout keeps one rule per verb, so an ad at the top replaces the
					// BELOW-bar rule with BELOW-ad, and one at the bottom replaces ABOVE-toolbar
					// with ABOVE-ad.
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
					if ( navigationBarLayout != null )
						params.addRule(RelativeLayout.BELOW, R.id.myTitleBarLayout);
					params.addRule(RelativeLayout.ABOVE, R.id.toolbar_layout);
					if ( adManager != null ) {
						if ( getVarValueString(configs, configs, "adp", "bottom").equals("top") )
							params.addRule(RelativeLayout.BELOW, R.id.adwhirl_layout);
						else
							params.addRule(RelativeLayout.ABOVE, R.id.adwhirl_layout);
					}
					childView.setLayoutParams(params);
					backgroundLayout.addView(childView);
				}
				// Check if the view has an opacity
				if ( getVarValueString(configs, configs, "oa", null) != null ) {
					currentAlpha = Float.valueOf(getString(configs, "oa"));
					AlphaAnimation aa = new AlphaAnimation(0.0f, currentAlpha);
					aa.setDuration(0);
					aa.setFillAfter(true);
					childView.startAnimation(aa);
				}
			}
		}
		// refreshElements runs on every configure; firstRun is cleared only after it, so
		// subclasses can still tell the first pass.
		refreshElements();
		if ( GlobalSettings.startApp )
				parentActivity.hideSplashScreen();
		firstRun = false;
		// Each configure, including a refresh, is logged as a page view.
		trackAnalytics();
        // A split master opens its first element straight away, as if element 0 had been tapped.
        if ( isSplitMaster )
            select_(new ArrayList<String>(Arrays.asList("0")));
    }
	
	/**
	 * Reloads paramXml bypassing the cache, without the IML "client" marker initialize adds. The
	 * reply reaches dataLoaded, which reparses everything and calls configureView again with
	 * firstRun already false.
	 */
	public void refresh(boolean showHUD){
		DataSource.DataRequest request = new DataSource.DataRequest();
		request.resource = paramXml;
		if (!showHUD) 
			request.showHud = false;
		request.forceRefresh = true;
		if (attachedRequestData != null)
			request.data = attachedRequestData;
		request.sendLocation = locationRequestData;
		request.accuracy = locationRequestAccuracy;
		new DataSource(this, request);
	}
	
	/**
	 * Records the background entry time and pauses ads through enterBackground, hides the soft
	 * keyboard and stops the background video.
	 */
	public void onPause(){
		activeView = false;
		enterBackground();
		if (childView != null){
			InputMethodManager mgr = (InputMethodManager) childView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(childView.getWindowToken(), 0);
		}
		if (vv != null)
			vv.stopPlayback();
		// The check is on GlobalSettings.currentView, not necessarily this view, so a map view on
		// screen stops requesting location.
		if (GlobalSettings.currentView instanceof MapViewController)
			((MapViewController)GlobalSettings.currentView).stopRequestLocation();
	}

	public void onResume(){
		activeView = true;
		// The URI is set again because stopPlayback in onPause released the player.
		if (vv != null){
			vv.setVideoURI(uri);
			vv.start();
		}
		
		GlobalSettings.currentView = this;
		
		// The orientation flag is recomputed from the display, since the device may have turned
		// while the view was hidden.
		if (GlobalSettings.display.getHeight() < GlobalSettings.display.getWidth())
			GlobalSettings.currentOrientationIsLandscape = true;
		else
			GlobalSettings.currentOrientationIsLandscape = false;
		
		// While music is loading, playing or paused the bar buttons are rebuilt, so the animated
		// player button appears for loading and playing and is dropped when paused.
		if (navigationBarLayout != null){
			if (GlobalSettings.mediaController.mState == MusicService.State.Loading || GlobalSettings.mediaController.mState == MusicService.State.Playing || GlobalSettings.mediaController.mState == MusicService.State.Paused)
				toggleEQWButton();
		}
		// A top-level view takes the tab bar back and reapplies its own "tbv" visibility.
		if (GlobalSettings.tabBarView != null && configs != null && !ignoreNavigationConfigs && widgetParent == null){
			GlobalSettings.tabBarView.setCurrentView(this);
			if (getVarValueString(configs, configs, "tbv", "yes").equals("yes"))
				GlobalSettings.tabBarView.setVisibility(VISIBLE);
			else
				GlobalSettings.tabBarView.setVisibility(GONE);
		}
		
		if (GlobalSettings.currentView instanceof MapViewController)
			((MapViewController)GlobalSettings.currentView).startRequestLocation();
		
		// A push payload or action stored while the app was away is handled once: the payload
		// shows in a dialog whose OK runs the action; an action alone runs at once. Each key is
		// removed after use.
		String pushNotificationPayload = GlobalSettings.sharedPreferences.getString("PushNotificationPayload", null);
		final String pushNotificationSmartAction = GlobalSettings.sharedPreferences.getString("PushNotificationSmartAction", null);

		if (pushNotificationPayload != null || pushNotificationSmartAction != null){
			NotificationManager notificationManager = (NotificationManager) parentActivity.getSystemService(Context.NOTIFICATION_SERVICE);
			// Clears the status-bar notification, posted under the custom_notification layout id.
			notificationManager.cancel(R.layout.custom_notification);
			
			if (pushNotificationPayload != null){
				final AlertDialog alertDialog = new AlertDialog.Builder(parentActivity).create();
				alertDialog.setMessage(pushNotificationPayload);
				alertDialog.setTitle(localizedString("Notification"));
				alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, localizedString("Ok"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (pushNotificationSmartAction != null){
							try {
								(new ActionManager()).performAction((ActionManager.Action)ObjectSerializer.deserialize(pushNotificationSmartAction), GenericViewController.this);
							}
							catch (IOException e){
							}
							GlobalSettings.sharedPreferences.edit().remove("PushNotificationSmartAction").commit();
						}
					}
				});
				alertDialog.show();
				GlobalSettings.sharedPreferences.edit().remove("PushNotificationPayload").commit();
			}
			else{
				// Without a payload the stored action runs immediately against this view.
				if (pushNotificationSmartAction != null){
					try {
						(new ActionManager()).performAction((ActionManager.Action)ObjectSerializer.deserialize(pushNotificationSmartAction), this);
					}
					catch (IOException e){
					}
					GlobalSettings.sharedPreferences.edit().remove("PushNotificationSmartAction").commit();
				}
			}
		}
		
		// exitBackground needs configs for its timeout lookup, so it is skipped until the view has
		// loaded.
		if (configs != null)
			exitBackground();
		
		// Orientation is applied again because another view may have changed the activity's
		// requested orientation while this one was hidden.
		if (widgetParent == null){
			if (configs != null){
				if (getVarValueString(configs, configs, "paa", (GlobalSettings.portraitAllowed) ? "yes" : "no").equals("yes"))
					portraitAllowed = true;
				else
					portraitAllowed = false;
				
				if (getVarValueString(configs, configs, "laa", (GlobalSettings.landscapeAllowed) ? "yes" : "no").equals("yes"))
					landscapeAllowed = true;
				else
					landscapeAllowed = false;
				
				if (!landscapeAllowed && !portraitAllowed)
					portraitAllowed = true;
				
				if (portraitAllowed && landscapeAllowed){
					parentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
					if (GlobalSettings.display.getHeight() < GlobalSettings.display.getWidth())
						GlobalSettings.currentOrientationIsLandscape = true;
					else
						GlobalSettings.currentOrientationIsLandscape = false;
				}
				else if (!portraitAllowed){
					GlobalSettings.currentOrientationIsLandscape = true;
					parentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
				else if (!landscapeAllowed){
					GlobalSettings.currentOrientationIsLandscape = false;
					parentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			}
		}
		
		// viewRotated updates the bar height and image for the current orientation.
		if (navigationBarLayout != null){
			viewRotated();
		}
	}
	
	/**
	 * Copies the value of every key containing "pad" onto that key without its first three characters,
	 * in configs (except "padvt"), elements and buttons.
	 */
	public void replacePadSettings(){
		// The loop reads a copy so configs can be written during it. A key containing "pad" is
		// copied onto itself minus its first three characters, so "padnbt" overwrites "nbt";
		// "padvt" is left out for configs only.
		if (configs != null){
			HashMap<String, Object> cfgTemp = new HashMap<String, Object>(configs);
			for (String key : cfgTemp.keySet()){
				if (key.contains("pad") && !key.equals("padvt"))
					configs.put(key.substring(3, key.length()), cfgTemp.get(key));
			}
		}
		// Elements and buttons follow the same rule, with no key left out.
		if (elements != null){
			for (HashMap<String, Object> element : elements){
				HashMap<String, Object> elementTemp = new HashMap<String, Object>(element);
				for (String key : elementTemp.keySet()){
					if (key.contains("pad"))
						element.put(key.substring(3, key.length()), elementTemp.get(key));
				}
			}
		}
		if (buttons != null){
			for (HashMap<String, Object> button : buttons){
				HashMap<String, Object> buttonTemp = new HashMap<String, Object>(button);
				for (String key : buttonTemp.keySet()){
					if (key.contains("pad"))
						button.put(key.substring(3, key.length()), buttonTemp.get(key));
				}
			}
		}
		
	}

	/**
	 * DataSource failure callback: sets networkError and shows the offline screen.
	 */
	@Override
	public void failed() {
		networkError = true;
		networkUnavailable();
	}

	/**
	 * The offline screen is built only when the first load fails; after content has been shown, a
	 * failed refresh leaves it in place. The splash is hidden first and a splashScreen set on this
	 * view is raised above the message.
	 */
	public void networkUnavailable(){
		if (firstRun){
			if (GlobalSettings.startApp)
				parentActivity.hideSplashScreen();
			
			ScrollView sv = new ScrollView(parentActivity);
			sv.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			sv.setFillViewport(true);

			LinearLayout ll = new LinearLayout(parentActivity);
			ll.setBackgroundColor(Color.WHITE);
			ll.setOrientation(LinearLayout.VERTICAL);
			
			ImageView iv = new ImageView(parentActivity);
			iv.setImageBitmap(ImageUtilities.getLocal(parentActivity, new ImageManager.ImageRequest("clock.png")).get());
			
			TextView tv1 = new TextView(parentActivity);
			tv1.setText("Network unavailable");
			tv1.setGravity(Gravity.CENTER_HORIZONTAL);
			tv1.setTypeface(Typeface.DEFAULT_BOLD);
			tv1.setTextColor(Color.BLACK);
			
			TextView tv2 = new TextView(parentActivity);
			tv2.setText("Please connect to the internet");
			tv2.setGravity(Gravity.CENTER_HORIZONTAL);
			tv2.setTextColor(Color.BLACK);
			
			ll.addView(iv);
			ll.addView(tv1);
			ll.addView(tv2);
			sv.addView(ll);
			// The tab bar stays visible so the user can still move to another tab.
			if (GlobalSettings.tabBarView != null && !ignoreNavigationConfigs){
				GlobalSettings.tabBarView.setCurrentView(this);
				GlobalSettings.tabBarView.fitTabs(GlobalSettings.display);
				GlobalSettings.tabBarView.setVisibility(VISIBLE);
			}
			if (mMenu != null && backgroundLayout != null)
				mMenu.fitItems(backgroundLayout.getWidth());
			
			backgroundLayout.addView(sv);
			if (splashScreen != null)
				splashScreen.bringToFront();
		}
	}

	/**
	 * Bubble sort an ArrayList of integers.
	 * @param listToSort An ArrayList of integers to sort.
	 * @return The sorted ArrayList of integers.
	 */
	public static ArrayList<Integer> sortArrayList(ArrayList<Integer> listToSort){
		// In-place bubble sort returning the same list, or null for null. Pass j stops j places
		// earlier, as the largest remaining value has reached the end. A swap removes item i,
		// removes the next item, reinserts it at i and the first after it: [3, 1] becomes [1, 3].
		if (listToSort == null)
			return null;
		boolean swapped = true;
		int j = 0;
		int tmp;

		// Stops after a pass with no swap, so an already sorted list costs one pass.
		while (swapped){
			swapped = false;
			j++;
			for (int i = 0; i < listToSort.size() - j; i++) {
				if (listToSort.get(i) > listToSort.get(i+1)) {
					tmp = listToSort.remove(i);
					listToSort.add(i, listToSort.remove(i));
					listToSort.add(i+1, tmp);
					swapped = true;
				}
			}
		}
		return listToSort;
	}

	/**
	 * Method to get the value of a String variable from the configs for this view.
	 * @param hash The hash to check first.
	 * @param configs This view's configs array. This is used to check if the above hash and configs are the same.
	 * @param text The Key to look up.
	 * @param default_value The default value to return if the Key doesn't exist in the hash or configs, e.g. "" or "no".
	 * @return A String value.
	 */
	public static String getVarValueString(HashMap<String, Object> hash, HashMap<String, Object> configs, String text, String default_value){
		// The hash != configs test is by identity: callers pass one map twice to read only that
		// map, or an element first with configs as fallback, e.g. an element without "tc" takes
		// configs' "tc". Found values are stringified with toString.
		String result;
		if (hash != configs){
			if (hash.get(text) != null)
				result = getString(hash, text);
			else if (configs.get(text) != null)
				result = getString(configs, text);
			else
				result = default_value;
		}
		else{
			if (configs.get(text) != null)
				result = getString(configs, text);
			else
				result = default_value;
		}
		return result;
	}

	/**
	 * Returns the entry from GlobalSettings.localeStrings, or the key itself when there is no
	 * table or no entry, so untranslated text still shows.
	 */
	public static String localizedString(String string){
		return (GlobalSettings.localeStrings != null && GlobalSettings.localeStrings.get(string) != null) ? GlobalSettings.localeStrings.get(string).toString() : string;
	}

	/**
	 * Method to get the value of a String variable from the configs for this view and then look it up in GlobalSettings.localeStrings.
	 * @param hash The hash to check first.
	 * @param configs This view's configs array. This is used to check if the above hash and configs are the same.
	 * @param text The Key to look up.
	 * @param default_value The default value to return if the Key doesn't exist in the hash or configs, e.g. "" or "no".
	 * @return A localized String value.
	 */
	public static String getVarValueLocalizedString(HashMap<String, Object> hash, HashMap<String, Object> configs, String text, String default_value){
		// Same lookup as getVarValueString, then localized; the default value goes through
		// localization too.
		String result;
		if (hash != configs){
			if (hash.get(text) != null){
				result = getString(hash, text);
			}
			else if (configs.get(text) != null){
				result = getString(configs, text);
			}
			else{
				result = default_value;
			}
		}
		else{
			if (configs.get(text) != null)
				result = getString(configs, text);
			else
				result = default_value;
		}
		
		result = localizedString(result);
		return result;
	}

	/**
	 * Method to get the value of an Array String variable from the configs for this view.
	 * @param hash The hash to check first.
	 * @param configs This view's configs array. This is used to check if the above hash and configs are the same.
	 * @param text The Key to look up.
	 * @param default_value The default value to return if the Key doesn't exist in the hash or configs, e.g. "" or "no".
	 * @return ArrayList of String values.
	 */
	public static ArrayList<String> getVarArrayString(HashMap<String, Object> hash, HashMap<String, Object> configs, String text, String default_value){
		// Same lookup, then split on "::". split without a limit drops trailing empty parts, so
		// "a::b::" gives [a, b]; a null default gives null.
		String result;
		if (hash != configs){
			if (hash.get(text) != null){
				result = getString(hash, text);
			}
			else if (configs.get(text) != null){
				result = getString(configs, text);
			}
			else{
				result = default_value;
			}
		}
		else{
			if (configs.get(text) != null)
				result = getString(configs, text);
			else
				result = default_value;
		}
		if (result != null){
			return new ArrayList<String>(Arrays.asList(result.split("::")));
		}
		return null;
	}

	/**
	 * Method to get the value of an Array String variable from the configs for this view and then look up each item in GlobalSettings.localeStrings.
	 * @param hash The hash to check first.
	 * @param configs This view's configs array. This is used to check if the above hash and configs are the same.
	 * @param text The Key to look up.
	 * @param default_value The default value to return if the Key doesn't exist in the hash or configs, e.g. "" or "no".
	 * @return ArrayList of String values.
	 */
	public static ArrayList<String> getVarArrayLocalizedString(HashMap<String, Object> hash, HashMap<String, Object> configs, String text, String default_value){
		// Like getVarArrayString, with each part looked up in the locale table.
		String result;
		if (hash != configs){
			if (hash.get(text) != null){
				result = getString(hash, text);
			}
			else if (configs.get(text) != null){
				result = getString(configs, text);
			}
			else{
				result = default_value;
			}
		}
		else{
			if (configs.get(text) != null)
				result = getString(configs, text);
			else
				result = default_value;
		}
		if (result != null){
			String[] resultsArray = result.split("::");

			for (int i = 0; i < resultsArray.length; i++)
				resultsArray[i] = localizedString(resultsArray[i]);

			return new ArrayList<String>(Arrays.asList(resultsArray));
		}
		return null;
	}

	/**
	 * Method to get the value of an Array Integer variable from the configs for this view.
	 * @param hash The hash to check first.
	 * @param configs This view's configs array. This is used to check if the above hash and configs are the same.
	 * @param text The Key to look up.
	 * @param default_value The default value to return if the Key doesn't exist in the hash or configs, e.g. "" or "no".
	 * @return ArrayList of Integers.
	 */
	public static ArrayList<Integer> getVarArrayInteger(HashMap<String, Object> hash, HashMap<String, Object> configs, String text, String default_value){
		// The -1 limit keeps empty parts, which are then skipped, so "1::::3" gives [1, 3]; each
		// remaining part must be a whole number for parseInt.
		String result;
		if (hash != configs){
			if (hash.get(text) != null){
				result = getString(hash,text);
			}
			else if (configs.get(text) != null){
				result = getString(configs, text);
			}
			else{
				result = default_value;
			}
		}
		else{
			if (configs.get(text) != null)
				result = getString(configs, text);
			else
				result = default_value;
		}
		if (result != null){
			ArrayList<Integer> list = new ArrayList<Integer>();
			String[] temp = result.split("::", -1);
			for (int i = 0; i < temp.length; i++){
				if (temp[i].length() > 0){
					list.add(Integer.parseInt(temp[i]));
				}
			}
			return list;
		}
		return null;
	}

	/**
	 * Method to get the value of a Integer variable from the configs for this view.
	 * @param hash The hash to check first.
	 * @param configs This view's configs array. This is used to check if the above hash and configs are the same.
	 * @param text The Key to look up.
	 * @param default_value The default value to return if the Key doesn't exist in the hash or configs.
	 * @return An Integer value.
	 */
	public static int getVarValueInteger(HashMap<String, Object> hash, HashMap<String, Object> configs, String text, int default_value){
		// Reads through getInteger, which rounds decimals: "2.6" gives 3, and a blank value gives
		// default_value.
		int result;
		if (hash != configs){
			if (hash.get(text) != null)
				result = getInteger(hash, text, default_value);
			else if (configs.get(text) != null)
				result = getInteger(configs, text, default_value);
			else
				result = default_value;
		}
		else{
			if (configs.get(text) != null)
				result = getInteger(configs, text, default_value);
			else
				result = default_value;
		}
		return result;
	}

	/**
	 * Method to get the value of a Float variable from the configs for this view.
	 * @param hash The hash to check first.
	 * @param configs This view's configs array. This is used to check if the above hash and configs are the same.
	 * @param text The Key to look up.
	 * @param default_value The default value to return if the Key doesn't exist in the hash or configs.
	 * @return A Float value.
	 */
	public static float getVarValueFloat(HashMap<String, Object> hash, HashMap<String, Object> configs, String text, float default_value){
		// Reads through getFloat; a blank value gives default_value.
		float result;
		if (hash != configs){
			if (hash.get(text) != null)
				result = getFloat(hash, text, default_value);
			else if (configs.get(text) != null)
				result = getFloat(configs, text, default_value);
			else
				result = default_value;
		}
		else{
			if (configs.get(text) != null)
				result = getFloat(configs, text, default_value);
			else
				result = default_value;
		}
		return result;
	}

	/**
	 * Method to get the value of a Integer variable from the configs for this view and then apply the GlobalSettings.ratioForImages to it.
	 * @param hash The hash to check first.
	 * @param configs This view's configs array. This is used to check if the above hash and configs are the same.
	 * @param text The Key to look up.
	 * @param default_value The default value to use if the Key doesn't exist in the hash or configs.
	 * @return An Integer value.
	 */
	public static int getVarValueIntegerRatio(HashMap<String, Object> hash, HashMap<String, Object> configs, String text, int default_value){
		// The result is scaled by GlobalSettings.ratioForImages and rounded: 44 at ratio 1.5 gives
		// 66. The default is scaled too.
		int result;
		if (hash != configs){
			if (hash.get(text) != null)
				result = getInteger(hash, text, default_value);
			else if (configs.get(text) != null)
				result = getInteger(configs, text, default_value);
			else
				result = default_value;
		}
		else{
			if (configs.get(text) != null)
				result = getInteger(configs, text, default_value);
			else
				result = default_value;
		}
		return Math.round(result * GlobalSettings.ratioForImages);
	}
	
	/**
	 * Same, but uses ratioForImagesLandscape when the current orientation is landscape;
	 * checkLandscape itself is never read and only picks this overload.
	 */
	public static int getVarValueIntegerRatio(HashMap<String, Object> hash, HashMap<String, Object> configs, String text, int default_value, boolean checkLandscape){
		int result;
		if (hash != configs){
			if (hash.get(text) != null)
				result = getInteger(hash, text, default_value);
			else if (configs.get(text) != null)
				result = getInteger(configs, text, default_value);
			else
				result = default_value;
		}
		else{
			if (configs.get(text) != null)
				result = getInteger(configs, text, default_value);
			else
				result = default_value;
		}
		if (GlobalSettings.currentOrientationIsLandscape)
			return Math.round(result * GlobalSettings.ratioForImagesLandscape);
		else	
			return Math.round(result * GlobalSettings.ratioForImages);
	}

	/**
	 * Method to apply the global ratio to a numeric String value.
	 * @param value The String value to use.
	 * @return An int with the ratio applied.
	 */
	public static int getIntegerRatio(String value){
		// The string is parsed as a float before scaling: "10.5" at ratio 2 gives 21.
		return Math.round(Float.parseFloat(value) * GlobalSettings.ratioForImages);
	}

	/**
	 * Method to apply the global ratio to an Integer value.
	 * @param value The int value to use.
	 * @return An int with the ratio applied.
	 */
	public static int getIntegerRatio(int value){
		// 20 at ratio 1.5 gives 30.
		return Math.round(value * GlobalSettings.ratioForImages);
	}
	
	/**
	 * Orientation-aware form; the boolean only selects this overload.
	 */
	public static int getIntegerRatio(int value, boolean checkLandscape){
		if (GlobalSettings.currentOrientationIsLandscape)
			return Math.round(value * GlobalSettings.ratioForImagesLandscape);
		else	
			return Math.round(value * GlobalSettings.ratioForImages);
	}

	/**
	 * Method to return a String value.
	 * @param hash The HashMap to use.
	 * @param text The Key to look up in the HashMap.
	 * @return The String form of the value.
	 */
	public static String getString(HashMap<String, Object> hash, String text){
		// The key must be present, since toString is called on the stored value; the getVarValue
		// helpers test get() for null before calling.
		return hash.get(text).toString();
	}

	/**
	 * Method to return an Integer value.
	 * @param hash The HashMap to use.
	 * @param text The Key to look up in the HashMap.
	 * @return An int value or 0 if the value is empty.
	 */
	public static int getInteger(HashMap<String, Object> hash, String text){
		// Default 0 for a blank value.
		return getInteger(hash, text, 0);
	}

	/**
	 * Method to return an Integer value.
	 * @param hash The HashMap to use.
	 * @param text The Key to look up in the HashMap.
	 * @param default_value The default value to return if the value is empty.
	 * @return An int value or default_value if the value is empty.
	 */
	public static int getInteger(HashMap<String, Object> hash, String text, int default_value){
		// The value is trimmed, parsed as a float and rounded, so " 7.5 " gives 8; an empty string
		// keeps default_value.
		int result = default_value;
		String temp = hash.get(text).toString().trim();
		if (temp.length() > 0)
			result = Math.round(Float.parseFloat(temp));

		return result;
	}

	/**
	 * Method to return a Float value.
	 * @param hash The HashMap to use.
	 * @param text The Key to look up in the HashMap.
	 * @return A Float value or 0.0 if the value is empty.
	 */
	public static float getFloat(HashMap<String, Object> hash, String text){
		// Default 0.0 for a blank value.
		return getFloat(hash, text, 0.0f);
	}

	/**
	 * Method to return a Float value.
	 * @param hash The HashMap to use.
	 * @param text The Key to look up in the HashMap.
	 * @param default_value The default value to return if the value is empty.
	 * @return A Float value or default_value if the value is empty.
	 */
	public static float getFloat(HashMap<String, Object> hash, String text, float default_value){
		// Trimmed and parsed as a float; an empty string keeps default_value.
		float result = default_value;
		String temp = hash.get(text).toString().trim();
		if (temp.length() > 0)
			result = Float.parseFloat(temp);

		return result;
	}
	
	/**
	 * The shared activity as a plain Object, or null before any view has set it.
	 */
	public Object grabParent(){
		if (parentActivity != null) return parentActivity;
		else return null;
	}
	
    /**
     * Builds a view for each navigation button and places it left, center or right by "p". An icon
     * ("i") takes precedence over a text ("t"); a button with neither adds nothing. Each button
     * gets one of three touch behaviours: grouped segment ("groupedType"), bordered ("br" yes) or
     * plain.
     */
    public void addNavigationbarButtons() {
        for (int i = 0; i < navBarButtons.size(); i++) {
            final HashMap<String, Object> tempButton = navBarButtons.get(i);
            if (tempButton.get("p") != null) {
                RelativeLayout buttonLayout = null;
                if (!tempButton.get("p").toString().equals("t")) {
                    if (tempButton.get("i") != null) {
                        buttonLayout = new RelativeLayout(parentActivity);
                        ImageView button = new ImageView(parentActivity);
                        button.setId(android.R.id.icon);
                        RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        // The icon is 60% of the bar height: a 66-pixel bar gives (int) 39.6 = 39.
                        param2.height = (int) (navigationBarLayout.getLayoutParams().height * 0.6);
                        param2.addRule(RelativeLayout.CENTER_IN_PARENT);
                        button.setLayoutParams(param2);
                        button.setMinimumHeight((int) (navigationBarLayout.getLayoutParams().height * 0.6));
                        button.setMinimumWidth((int) (navigationBarLayout.getLayoutParams().height * 0.6));
                        button.setScaleType(ImageView.ScaleType.FIT_XY);
                        GlobalSettings.imageManager.getImage(parentActivity, new ImageManager.ImageRequest(tempButton.get("i").toString(), button, true), false);
                        buttonLayout.addView(button);

                        final int radius = 5;
                        // Grouped segments draw a gradient between the button color ("tc", else
                        // configs' "nbt") and its contrasting color, ordered by
                        // CompareBrightnessColor. A "sel" of "yes" starts with the gradient
                        // reversed, drawn as pressed.
                        if (tempButton.get("groupedType") != null) {
                            final String groupedType = getString(tempButton, "groupedType");
                            final String mom = (String) tempButton.get("mom");

                            int tempButtonColor = 0;
                            if (tempButton.get("tc") != null) {
                                tempButtonColor = UtilitiesClass.getColorFromString(tempButton.get("tc").toString());
                            } else {
                                tempButtonColor = UtilitiesClass.getColorFromString(GenericViewController.getVarValueString(configs, configs, "nbt", "6e85a2"));
                            }
                            int tempAlternateButtonColor = UtilitiesClass.ContrastBrightnessColor(tempButtonColor);
                            final int buttonColor;
                            final int alternateButtonColor;
                            if (UtilitiesClass.CompareBrightnessColor(tempButtonColor, tempAlternateButtonColor)) {
                                buttonColor = tempButtonColor;
                                alternateButtonColor = tempAlternateButtonColor;
                            } else {
                                buttonColor = tempAlternateButtonColor;
                                alternateButtonColor = tempButtonColor;
                            }
                            GradientDrawable background;
                            if (getVarValueString(tempButton, tempButton, "sel", "no").equals("yes")) {
                                background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{alternateButtonColor, buttonColor});
                            } else {
                                background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{buttonColor, alternateButtonColor});
                            }

                            // Radii come in pairs for top-left, top-right, bottom-right and
                            // bottom-left, so "first" rounds the left corners, "last" the right
                            // ones, "single" all four; any other type keeps square corners.
                            if (groupedType.equals("single")) {
                                background.setCornerRadii(new float[]{radius, radius, radius, radius,
                                        radius, radius, radius, radius});
                            }
                            else if (groupedType.equals("first")) {
                                background.setCornerRadii(new float[]{radius, radius, 0, 0,
                                        0, 0, radius, radius});
                            }
                            else if (groupedType.equals("last")) {
                                background.setCornerRadii(new float[]{0, 0, radius, radius,
                                        radius, radius, 0, 0});
                            }
                            background.setStroke(2, Color.BLACK);
                            buttonLayout.setPadding(10, 0, 10, 0);
                            buttonLayout.setBackgroundDrawable(background);
                            final RelativeLayout butLayTemp = buttonLayout;
                            // Pressing reverses the gradient. On release the normal gradient
                            // returns unless "mom" is present and not "yes", and the action runs
                            // unless "mom" is present and "sel" is not "no". A disabled button
                            // ignores both.
                            buttonLayout.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    switch (event.getAction()) {
                                        case MotionEvent.ACTION_DOWN:
                                            if (((String) tempButton.get("enabled")).equals("true")) {
                                                GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{alternateButtonColor, buttonColor});
                                                if (groupedType.equals("single")) {
                                                    background.setCornerRadii(new float[]{radius, radius, radius, radius,
                                                            radius, radius, radius, radius});
                                                }
                                                else if (groupedType.equals("first")) {
                                                    background.setCornerRadii(new float[]{radius, radius, 0, 0,
                                                            0, 0, radius, radius});
                                                }
                                                else if (groupedType.equals("last")) {
                                                    background.setCornerRadii(new float[]{0, 0, radius, radius,
                                                            radius, radius, 0, 0});
                                                }
                                                background.setStroke(2, Color.BLACK);
                                                butLayTemp.setBackgroundDrawable(background);
                                            }
                                            break;
                                        case MotionEvent.ACTION_UP:
                                            if (((String) tempButton.get("enabled")).equals("true")) {
                                                if (mom == null || mom.equals("yes")) {
                                                    GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{buttonColor, alternateButtonColor});
                                                    if (groupedType.equals("single")) {
                                                        background.setCornerRadii(new float[]{radius, radius, radius, radius,
                                                                radius, radius, radius, radius});
                                                    }
                                                    else if (groupedType.equals("first")) {
                                                        background.setCornerRadii(new float[]{radius, radius, 0, 0,
                                                                0, 0, radius, radius});
                                                    }
                                                    else if (groupedType.equals("last")) {
                                                        background.setCornerRadii(new float[]{0, 0, radius, radius,
                                                                radius, radius, 0, 0});
                                                    }
                                                    background.setStroke(2, Color.BLACK);
                                                    butLayTemp.setBackgroundDrawable(background);
                                                }
                                                if (mom == null || getVarValueString(tempButton, tempButton, "sel", "no").equals("no")) {
                                                    ActionManager newAction = new ActionManager();
                                                    // The action map is read from the view's listItem
                                                    // tag, which is set to tempButton when the button is
                                                    // placed further down.
                                                    newAction.performAction(newAction.actionFromDictionary((HashMap<String, Object>) v.getTag(R.id.listItem)), GenericViewController.this);
                                                }
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                    return true;
                                }
                            });
                        }
                        else if (getVarValueString(tempButton, tempButton, "br", "no").equals("yes")) {
                            // Bordered buttons use the same two-color gradient with every corner
                            // rounded, reversed while pressed.
                            int tempButtonColor = 0;
                            if (tempButton.get("tc") != null) {
                                tempButtonColor = UtilitiesClass.getColorFromString(tempButton.get("tc").toString());
                            } else {
                                tempButtonColor = UtilitiesClass.getColorFromString(GenericViewController.getVarValueString(configs, configs, "nbt", "6e85a2"));
                            }
                            int tempAlternateButtonColor = UtilitiesClass.ContrastBrightnessColor(tempButtonColor);
                            final int buttonColor;
                            final int alternateButtonColor;
                            if (UtilitiesClass.CompareBrightnessColor(tempButtonColor, tempAlternateButtonColor)) {
                                buttonColor = tempButtonColor;
                                alternateButtonColor = tempAlternateButtonColor;
                            } else {
                                buttonColor = tempAlternateButtonColor;
                                alternateButtonColor = tempButtonColor;
                            }
                            GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{buttonColor, alternateButtonColor});
                            background.setCornerRadii(new float[]{radius, radius, radius, radius,
                                    radius, radius, radius, radius});
                            background.setStroke(2, Color.BLACK);
                            buttonLayout.setPadding(10, 0, 10, 0);
                            buttonLayout.setBackgroundDrawable(background);
                            final RelativeLayout butLayTemp = buttonLayout;
                            buttonLayout.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    switch (event.getAction()) {
                                        case MotionEvent.ACTION_DOWN:
                                            if (((String) tempButton.get("enabled")).equals("true")) {
                                                GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{alternateButtonColor, buttonColor});
                                                background.setCornerRadii(new float[]{radius, radius, radius, radius,
                                                        radius, radius, radius, radius});
                                                background.setStroke(2, Color.BLACK);
                                                butLayTemp.setBackgroundDrawable(background);
                                            }
                                            break;
                                        // On release the "toggled" state flips from "false" to
                                        // "true" when "a" exists and from "true" to "false" when
                                        // "aa" exists; otherwise it stays. The primary action runs
                                        // when the result is "true", the "a"-prefixed alternative
                                        // otherwise, so a button without "a" in state "false"
                                        // fires its alternative on every tap.
                                        case MotionEvent.ACTION_UP:
                                            if (((String) tempButton.get("enabled")).equals("true")) {
                                                if (getVarValueString(tempButton, tempButton, "toggled", "false").equals("false")) {
                                                    // Entering "true" shows "ai" as the icon when given.
                                                    if (tempButton.get("a") != null) {
                                                        if (butLayTemp.findViewById(android.R.id.icon) != null) {
                                                            if (tempButton.get("ai") != null) {
                                                                GlobalSettings.imageManager.getImage(parentActivity, new ImageManager.ImageRequest(tempButton.get("ai").toString(), (ImageView) butLayTemp.findViewById(android.R.id.icon), true), false);
                                                            }
                                                        }
                                                        if (butLayTemp.findViewById(android.R.id.text1) != null) {
                                                            if (tempButton.get("t") != null) {
                                                                ((TextView) butLayTemp.findViewById(android.R.id.text1)).setText(localizedString(tempButton.get("t").toString()));
                                                            }
                                                        }
                                                        tempButton.put("toggled", "true");
                                                    } else {
                                                        tempButton.put("toggled", "false");
                                                    }
                                                } else {
                                                    // Leaving "true" restores the "i" icon and shows
                                                    // "at" as text when given.
                                                    if (tempButton.get("aa") != null) {
                                                        if (butLayTemp.findViewById(android.R.id.icon) != null) {
                                                            if (tempButton.get("i") != null) {
                                                                GlobalSettings.imageManager.getImage(parentActivity, new ImageManager.ImageRequest(tempButton.get("i").toString(), (ImageView) butLayTemp.findViewById(android.R.id.icon), true), false);
                                                            }
                                                        }
                                                        if (butLayTemp.findViewById(android.R.id.text1) != null) {
                                                            if (tempButton.get("at") != null) {
                                                                ((TextView) butLayTemp.findViewById(android.R.id.text1)).setText(localizedString(tempButton.get("at").toString()));
                                                            }
                                                        }
                                                        tempButton.put("toggled", "false");
                                                    } else {
                                                        tempButton.put("toggled", "true");
                                                    }
                                                }
                                                // The unpressed gradient returns before the action
                                                // runs.
                                                GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{buttonColor, alternateButtonColor});
                                                background.setCornerRadii(new float[]{radius, radius, radius, radius,
                                                        radius, radius, radius, radius});
                                                background.setStroke(2, Color.BLACK);
                                                butLayTemp.setBackgroundDrawable(background);
                                                ActionManager newAction = new ActionManager();
                                                if (getString(tempButton, "toggled").equals("true")) {
                                                    newAction.performAction(newAction.actionFromDictionary((HashMap<String, Object>) v.getTag(R.id.listItem)), GenericViewController.this);
                                                } else {
                                                    newAction.performAction(newAction.alternativeActionFromDictionaryWithPrefix((HashMap<String, Object>) v.getTag(R.id.listItem), "a"), GenericViewController.this);
                                                }
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                    return true;
                                }
                            });
                        }
                        else {
                            // Plain buttons have no pressed look; only the release is handled,
                            // with the same toggle rule as bordered ones.
                            final RelativeLayout butLayTemp = buttonLayout;
                            buttonLayout.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    switch (event.getAction()) {
                                        case MotionEvent.ACTION_UP:
                                            if (((String) tempButton.get("enabled")).equals("true")) {
                                                if (getVarValueString(tempButton, tempButton, "toggled", "false").equals("false")) {
                                                    if (tempButton.get("a") != null) {
                                                        if (butLayTemp.findViewById(android.R.id.icon) != null) {
                                                            if (tempButton.get("ai") != null) {
                                                                GlobalSettings.imageManager.getImage(parentActivity, new ImageManager.ImageRequest(tempButton.get("ai").toString(), (ImageView) butLayTemp.findViewById(android.R.id.icon), true), false);
                                                            }
                                                        }
                                                        if (butLayTemp.findViewById(android.R.id.text1) != null) {
                                                            if (tempButton.get("t") != null) {
                                                                ((TextView) butLayTemp.findViewById(android.R.id.text1)).setText(localizedString(tempButton.get("t").toString()));
                                                            }
                                                        }
                                                        tempButton.put("toggled", "true");
                                                    } else {
                                                        tempButton.put("toggled", "false");
                                                    }
                                                } else {
                                                    if (tempButton.get("aa") != null) {
                                                        if (butLayTemp.findViewById(android.R.id.icon) != null) {
                                                            if (tempButton.get("i") != null) {
                                                                GlobalSettings.imageManager.getImage(parentActivity, new ImageManager.ImageRequest(tempButton.get("i").toString(), (ImageView) butLayTemp.findViewById(android.R.id.icon), true), false);
                                                            }
                                                        }
                                                        if (butLayTemp.findViewById(android.R.id.text1) != null) {
                                                            if (tempButton.get("at") != null) {
                                                                ((TextView) butLayTemp.findViewById(android.R.id.text1)).setText(localizedString(tempButton.get("at").toString()));
                                                            }
                                                        }
                                                        tempButton.put("toggled", "false");
                                                    } else {
                                                        tempButton.put("toggled", "true");
                                                    }
                                                }
                                                ActionManager newAction = new ActionManager();
                                                if (getString(tempButton, "toggled").equals("true")) {
                                                    newAction.performAction(newAction.actionFromDictionary((HashMap<String, Object>) v.getTag(R.id.listItem)), GenericViewController.this);
                                                } else {
                                                    newAction.performAction(newAction.alternativeActionFromDictionaryWithPrefix((HashMap<String, Object>) v.getTag(R.id.listItem), "a"), GenericViewController.this);
                                                }
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                    return true;
                                }
                            });
                        }
                    }
                    else if (tempButton.get("t") != null) {
                        // Text buttons hold a centred white 14sp label inside a container 60% of
                        // the bar high.
                        buttonLayout = new RelativeLayout(parentActivity);
                        RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        param2.height = (int) (navigationBarLayout.getLayoutParams().height * 0.6);
                        param2.addRule(RelativeLayout.CENTER_IN_PARENT);
                        buttonLayout.setLayoutParams(param2);

                        TextView button = new TextView(parentActivity);
                        button.setId(android.R.id.text1);
                        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        param.addRule(RelativeLayout.CENTER_IN_PARENT);
                        button.setLayoutParams(param);
                        button.setText(GenericViewController.getVarValueLocalizedString(tempButton, tempButton, "t", ""));
                        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        button.setTextColor(UtilitiesClass.getColorFromString("ffffff"));
                        button.setGravity(Gravity.CENTER);
                        buttonLayout.addView(button);

                        final int radius = 5;
                        // Grouped text segments behave like grouped icon segments above, with the
                        // same gradient, corners and "mom"/"sel" rules.
                        if (tempButton.get("groupedType") != null) {
                            final String groupedType = getString(tempButton, "groupedType");
                            final String mom = (String) tempButton.get("mom");

                            int tempButtonColor = 0;
                            if (tempButton.get("tc") != null) {
                                tempButtonColor = UtilitiesClass.getColorFromString(tempButton.get("tc").toString());
                            } else {
                                tempButtonColor = UtilitiesClass.getColorFromString(GenericViewController.getVarValueString(configs, configs, "nbt", "6e85a2"));
                            }
                            int tempAlternateButtonColor = UtilitiesClass.ContrastBrightnessColor(tempButtonColor);
                            final int buttonColor;
                            final int alternateButtonColor;
                            if (UtilitiesClass.CompareBrightnessColor(tempButtonColor, tempAlternateButtonColor)) {
                                buttonColor = tempButtonColor;
                                alternateButtonColor = tempAlternateButtonColor;
                            } else {
                                buttonColor = tempAlternateButtonColor;
                                alternateButtonColor = tempButtonColor;
                            }
                            GradientDrawable background;
                            if (getVarValueString(tempButton, tempButton, "sel", "no").equals("yes")) {
                                background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{alternateButtonColor, buttonColor});
                            } else {
                                background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{buttonColor, alternateButtonColor});
                            }

                            if (groupedType.equals("single")) {
                                background.setCornerRadii(new float[]{radius, radius, radius, radius,
                                        radius, radius, radius, radius});
                            }
                            else if (groupedType.equals("first")) {
                                background.setCornerRadii(new float[]{radius, radius, 0, 0,
                                        0, 0, radius, radius});
                            }
                            else if (groupedType.equals("last")) {
                                background.setCornerRadii(new float[]{0, 0, radius, radius,
                                        radius, radius, 0, 0});
                            }
                            background.setStroke(2, Color.BLACK);
                            buttonLayout.setPadding(10, 0, 10, 0);
                            buttonLayout.setBackgroundDrawable(background);
                            final RelativeLayout butLayTemp = buttonLayout;
                            buttonLayout.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    switch (event.getAction()) {
                                        case MotionEvent.ACTION_DOWN:
                                            if (((String) tempButton.get("enabled")).equals("true")) {
                                                GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{alternateButtonColor, buttonColor});
                                                if (groupedType.equals("single")) {
                                                    background.setCornerRadii(new float[]{radius, radius, radius, radius,
                                                            radius, radius, radius, radius});
                                                }
                                                else if (groupedType.equals("first")) {
                                                    background.setCornerRadii(new float[]{radius, radius, 0, 0,
                                                            0, 0, radius, radius});
                                                }
                                                else if (groupedType.equals("last")) {
                                                    background.setCornerRadii(new float[]{0, 0, radius, radius,
                                                            radius, radius, 0, 0});
                                                }
                                                background.setStroke(2, Color.BLACK);
                                                butLayTemp.setBackgroundDrawable(background);
                                            }
                                            break;
                                        case MotionEvent.ACTION_UP:
                                            if (((String) tempButton.get("enabled")).equals("true")) {
                                                if (mom == null || mom.equals("yes")) {
                                                    GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{buttonColor, alternateButtonColor});
                                                    if (groupedType.equals("single")) {
                                                        background.setCornerRadii(new float[]{radius, radius, radius, radius,
                                                                radius, radius, radius, radius});
                                                    }
                                                    else if (groupedType.equals("first")) {
                                                        background.setCornerRadii(new float[]{radius, radius, 0, 0,
                                                                0, 0, radius, radius});
                                                    }
                                                    else if (groupedType.equals("last")) {
                                                        background.setCornerRadii(new float[]{0, 0, radius, radius,
                                                                radius, radius, 0, 0});
                                                    }
                                                    background.setStroke(2, Color.BLACK);
                                                    butLayTemp.setBackgroundDrawable(background);
                                                }
                                                if (mom == null || getVarValueString(tempButton, tempButton, "sel", "no").equals("no")) {
                                                    ActionManager newAction = new ActionManager();
                                                    newAction.performAction(newAction.actionFromDictionary((HashMap<String, Object>) v.getTag(R.id.listItem)), GenericViewController.this);
                                                }
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                    return true;
                                }
                            });
                        }
                        else if (getVarValueString(tempButton, tempButton, "br", "no").equals("yes")) {
                            // Bordered text buttons toggle like bordered icon buttons, but only
                            // the label changes.
                            int tempButtonColor = 0;
                            if (tempButton.get("tc") != null) {
                                tempButtonColor = UtilitiesClass.getColorFromString(tempButton.get("tc").toString());
                            } else {
                                tempButtonColor = UtilitiesClass.getColorFromString(GenericViewController.getVarValueString(configs, configs, "nbt", "6e85a2"));
                            }
                            int tempAlternateButtonColor = UtilitiesClass.ContrastBrightnessColor(tempButtonColor);
                            final int buttonColor;
                            final int alternateButtonColor;
                            if (UtilitiesClass.CompareBrightnessColor(tempButtonColor, tempAlternateButtonColor)) {
                                buttonColor = tempButtonColor;
                                alternateButtonColor = tempAlternateButtonColor;
                            } else {
                                buttonColor = tempAlternateButtonColor;
                                alternateButtonColor = tempButtonColor;
                            }
                            GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{buttonColor, alternateButtonColor});
                            background.setCornerRadii(new float[]{radius, radius, radius, radius,
                                    radius, radius, radius, radius});
                            background.setStroke(2, Color.BLACK);
                            buttonLayout.setPadding(10, 0, 10, 0);
                            buttonLayout.setBackgroundDrawable(background);
                            final RelativeLayout butLayTemp = buttonLayout;
                            buttonLayout.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    switch (event.getAction()) {
                                        case MotionEvent.ACTION_DOWN:
                                            if (((String) tempButton.get("enabled")).equals("true")) {
                                                GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{alternateButtonColor, buttonColor});
                                                background.setCornerRadii(new float[]{radius, radius, radius, radius,
                                                        radius, radius, radius, radius});
                                                background.setStroke(2, Color.BLACK);
                                                butLayTemp.setBackgroundDrawable(background);
                                            }
                                            break;
                                        case MotionEvent.ACTION_UP:
                                            if (((String) tempButton.get("enabled")).equals("true")) {
                                                if (getVarValueString(tempButton, tempButton, "toggled", "false").equals("false")) {
                                                    if (tempButton.get("a") != null) {
                                                        if (butLayTemp.findViewById(android.R.id.text1) != null) {
                                                            if (tempButton.get("t") != null) {
                                                                ((TextView) butLayTemp.findViewById(android.R.id.text1)).setText(localizedString(tempButton.get("t").toString()));
                                                            }
                                                        }
                                                        tempButton.put("toggled", "true");
                                                    } else {
                                                        tempButton.put("toggled", "false");
                                                    }
                                                } else {
                                                    if (tempButton.get("aa") != null) {
                                                        if (butLayTemp.findViewById(android.R.id.text1) != null) {
                                                            if (tempButton.get("at") != null) {
                                                                ((TextView) butLayTemp.findViewById(android.R.id.text1)).setText(localizedString(tempButton.get("at").toString()));
                                                            }
                                                        }
                                                        tempButton.put("toggled", "false");
                                                    } else {
                                                        tempButton.put("toggled", "true");
                                                    }
                                                }
                                                GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{buttonColor, alternateButtonColor});
                                                background.setCornerRadii(new float[]{radius, radius, radius, radius,
                                                        radius, radius, radius, radius});
                                                background.setStroke(2, Color.BLACK);
                                                butLayTemp.setBackgroundDrawable(background);
                                                ActionManager newAction = new ActionManager();
                                                if (getString(tempButton, "toggled").equals("true")) {
                                                    newAction.performAction(newAction.actionFromDictionary((HashMap<String, Object>) v.getTag(R.id.listItem)), GenericViewController.this);
                                                } else {
                                                    newAction.performAction(newAction.alternativeActionFromDictionaryWithPrefix((HashMap<String, Object>) v.getTag(R.id.listItem), "a"), GenericViewController.this);
                                                }
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                    return true;
                                }
                            });
                        }
                        else {
                            // Plain text buttons: release only, same toggle rule.
                            final RelativeLayout butLayTemp = buttonLayout;
                            buttonLayout.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    switch (event.getAction()) {
                                        case MotionEvent.ACTION_UP:
                                            if (((String) tempButton.get("enabled")).equals("true")) {
                                                if (getVarValueString(tempButton, tempButton, "toggled", "false").equals("false")) {
                                                    if (tempButton.get("a") != null) {
                                                        if (butLayTemp.findViewById(android.R.id.text1) != null) {
                                                            if (tempButton.get("t") != null) {
                                                                ((TextView) butLayTemp.findViewById(android.R.id.text1)).setText(localizedString(tempButton.get("t").toString()));
                                                            }
                                                        }
                                                        tempButton.put("toggled", "true");
                                                    } else {
                                                        tempButton.put("toggled", "false");
                                                    }
                                                } else {
                                                    if (tempButton.get("aa") != null) {
                                                        if (butLayTemp.findViewById(android.R.id.text1) != null) {
                                                            if (tempButton.get("at") != null) {
                                                                ((TextView) butLayTemp.findViewById(android.R.id.text1)).setText(localizedString(tempButton.get("at").toString()));
                                                            }
                                                        }
                                                        tempButton.put("toggled", "false");
                                                    } else {
                                                        tempButton.put("toggled", "true");
                                                    }
                                                }
                                                ActionManager newAction = new ActionManager();
                                                if (getString(tempButton, "toggled").equals("true")) {
                                                    newAction.performAction(newAction.actionFromDictionary((HashMap<String, Object>) v.getTag(R.id.listItem)), GenericViewController.this);
                                                } else {
                                                    newAction.performAction(newAction.alternativeActionFromDictionaryWithPrefix((HashMap<String, Object>) v.getTag(R.id.listItem), "a"), GenericViewController.this);
                                                }
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                    return true;
                                }
                            });
                        }
                    }
                    // Each placed button gets a generated id, stored in its map as "buttonID" and
                    // used both as view id and as an Integer tag; the swap and disable methods
                    // find it again with findViewWithTag, which compares tags with equals.
                    if (buttonLayout != null) {
                        if (tempButton.get("p").toString().equals("ln")) {
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            params.height = (int) (navigationBarLayout.getLayoutParams().height * 0.6);

                            tempButton.put("buttonID",UtilitiesClass.generateResourceID());
                            buttonLayout.setTag(R.id.listItem,tempButton);
                            buttonLayout.setTag(GenericViewController.getInteger(tempButton, "buttonID"));
                            buttonLayout.setPadding(10, 0, 10, 0);

                            buttonLayout.setId(GenericViewController.getInteger(tempButton, "buttonID"));

                            // Icon buttons use "pd" as both left and right margin, default 0.
                            if (tempButton.get("i") != null) {
                                params.setMargins(GenericViewController.getVarValueInteger(tempButton, tempButton, "pd", 0), 0, GenericViewController.getVarValueInteger(tempButton, tempButton, "pd", 0), 0);
                            }

                            params.addRule(RelativeLayout.CENTER_VERTICAL);
                            buttonLayout.setLayoutParams(params);

                            leftNavigation.addView(buttonLayout);
                        } else if (tempButton.get("p").toString().equals("tn")) {
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            params.height = (int) (navigationBarLayout.getLayoutParams().height * 0.6);

                            tempButton.put("buttonID",UtilitiesClass.generateResourceID());
                            buttonLayout.setTag(R.id.listItem,tempButton);
                            buttonLayout.setTag(GenericViewController.getInteger(tempButton, "buttonID"));
                            buttonLayout.setPadding(10, 0, 10, 0);

                            buttonLayout.setId(GenericViewController.getInteger(tempButton, "buttonID"));

                            if (tempButton.get("i") != null) {
                                params.setMargins(GenericViewController.getVarValueInteger(tempButton, tempButton, "pd", 0), 0, GenericViewController.getVarValueInteger(tempButton, tempButton, "pd", 0), 0);
                            }
                            params.addRule(RelativeLayout.CENTER_VERTICAL);

                            buttonLayout.setLayoutParams(params);
                            centerInCenterNavigation.addView(buttonLayout);

                        } else if (tempButton.get("p").toString().equals("rn")) {
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            params.height = (int) (navigationBarLayout.getLayoutParams().height * 0.6);

                            tempButton.put("buttonID",UtilitiesClass.generateResourceID());
                            buttonLayout.setTag(R.id.listItem,tempButton);
                            buttonLayout.setTag(GenericViewController.getInteger(tempButton, "buttonID"));
                            buttonLayout.setPadding(10, 0, 10, 0);

                            buttonLayout.setId(GenericViewController.getInteger(tempButton, "buttonID"));

                            if (tempButton.get("i") != null) {
                                params.setMargins(GenericViewController.getVarValueInteger(tempButton, tempButton, "pd", 0), 0, GenericViewController.getVarValueInteger(tempButton, tempButton, "pd", 0), 0);
                            }
                            params.addRule(RelativeLayout.CENTER_VERTICAL);

                            buttonLayout.setLayoutParams(params);
                            rightNavigation.addView(buttonLayout);

                        }
                    }
                }
            }
        }
        // When the player is loading or playing, a synthetic "rn" button with the action "tmp"
        // opens the audio window. It is not in navBarButtons, so the swap and disable methods
        // never reach it.
        if ((GlobalSettings.mediaController.mState == MusicService.State.Loading || GlobalSettings.mediaController.mState == MusicService.State.Playing) && navigationBarLayout != null) {
            final HashMap<String, Object> tempButton = new HashMap<String, Object>();
            tempButton.put("a", "tmp");
            tempButton.put("p", "rn");
            RelativeLayout buttonLayout = new RelativeLayout(parentActivity);
            RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            param2.addRule(RelativeLayout.CENTER_VERTICAL);
            param2.setMargins(10,0,10,0);
            buttonLayout.setLayoutParams(param2);

            ImageView eqw = new ImageView(parentActivity);
            eqw.setBackgroundResource(R.drawable.eqw);
            final AnimationDrawable anim = (AnimationDrawable) eqw.getBackground();
            // The frame animation is started from a posted runnable, after the view has been
            // attached.
            eqw.post(new Runnable(){
                public void run() {
                    anim.start();
                }
            });
            eqw.setId(android.R.id.icon);
            // The animated icon is a square 60% of the bar height.
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams( (int)(navigationBarLayout.getLayoutParams().height * 0.6),(int)(navigationBarLayout.getLayoutParams().height * 0.6));
            param.addRule(RelativeLayout.CENTER_IN_PARENT);
            eqw.setLayoutParams(param);
            eqw.setPadding(5,5,5,5);

            buttonLayout.addView(eqw);

            buttonLayout.setTag(R.id.listItem,tempButton);
            buttonLayout.setTag(tempButton);

            eqw.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    switch (event.getAction())
                    {
                        case MotionEvent.ACTION_UP: {
                            ActionManager newAction = new ActionManager();
                            newAction.performAction(newAction.actionFromDictionary(tempButton), GenericViewController.this);
                            break;
                        }
                        default: {
                            break;
                        }
                    }

                    return true;
                }
            });

            rightNavigation.addView(buttonLayout);
            // A 5-pixel spacer follows it at the right edge.
            View separator = new View(parentActivity);
            separator.setLayoutParams(new RelativeLayout.LayoutParams(5,RelativeLayout.LayoutParams.FILL_PARENT));
            rightNavigation.addView(separator);

        }
    }
	
    /**
     * Builds one toolbar item per toolBarButtons entry, in order. Ids start at 1 so
     * MenuItemSelectedEvent maps id − 1 back to the button: id 1 is toolBarButtons[0].
     */
    private void loadMenuItems() {
        toolBarMenuItems = new ArrayList<CustomMenuItem>();
        //create the menu
        for (int i = 0; i < toolBarButtons.size(); i++) {
            HashMap<String, Object> tempButton = toolBarButtons.get(i);
            CustomMenuItem cmi = new CustomMenuItem();
            cmi.setCaption(getVarValueLocalizedString(tempButton, tempButton, "t", ""));
            cmi.setImageLink(getVarValueString(tempButton, tempButton, "i", null));
            cmi.setBordered(getVarValueString(tempButton, tempButton, "br", "no"));
            cmi.setBackgroundColor(getVarValueString(tempButton, tempButton, "tc", getVarValueString(configs,
                    configs, "nbt", "6e85a2")));
            cmi.setId(i + 1);
            toolBarMenuItems.add(cmi);
        }
        mMenu.setMenuItems(toolBarMenuItems);
    }
    /**
     * The item's id picks its button map, which becomes an action run against this view.
     */
    @Override
    public void MenuItemSelectedEvent(CustomMenuItem selection) {
        ActionManager newAction = new ActionManager();
        newAction.performAction(newAction.actionFromDictionary(toolBarButtons.get(selection.getId() - 1)), this);
    }
    /**
     * Runs onPause, then drops views and references. The background image's drawable loses its
     * callback before it is cleared, so it no longer points at the view. Posted runnables test
     * backgroundLayout and mMenu for null because of this.
     */
    public void onStop() {
        onPause();
        this.childView = null;
        if (backgroundLayout != null) {
            if (backgroundLayout.findViewById(R.id.backgroundImage) != null) {
                ImageView bi = (ImageView) backgroundLayout.findViewById(R.id.backgroundImage);
                if (bi.getBackground() != null) {
                    bi.getBackground().setCallback(null);
                    bi.setBackgroundDrawable(null);
                }
                bi.setImageBitmap(null);
            }
            backgroundLayout.removeAllViews();
            backgroundLayout = null;
        }
        vv = null;
        parent = null;
        widgetParent = null;
        genericAction = null;
        removeAllViews();
    }

    /**
     * Recomputes the landscape flag from the display, resizes the bar and any audio window, then
     * runs the configs' "port" or "land" alternative action if one is configured. The toolbar
     * refit is posted so it sees the new width.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(GlobalSettings.display.getHeight() < GlobalSettings.display.getWidth()){
        	GlobalSettings.currentOrientationIsLandscape = true;
        }else{
        	GlobalSettings.currentOrientationIsLandscape = false;
        }
        if (navigationBarLayout != null) {
            viewRotated();
        }
        if (GlobalSettings.audioManager!=null && GlobalSettings.audioManager.isShowing()) {
            GlobalSettings.audioManager.resizeFit();
        }
        if(!GlobalSettings.currentOrientationIsLandscape){
        	ActionManager newAction = new ActionManager();
    		// alternativeActionFromDictionaryWithPrefix builds the action from keys prefixed
    		// "port"; null means none is configured.
    		ActionManager.Action porta = newAction.alternativeActionFromDictionaryWithPrefix(configs, "port");
    		if(porta != null){
    			newAction.performAction(porta, this);
    		}
        }else{
        	ActionManager newAction = new ActionManager();
    		ActionManager.Action landa = newAction.alternativeActionFromDictionaryWithPrefix(configs, "land");
    		if(landa != null){
    			newAction.performAction(landa, this);
    		}
        }
        if (GlobalSettings.tabBarView != null) {
            GlobalSettings.tabBarView.fitTabs(GlobalSettings.display);
        }

        this.post(new Runnable() {
            public void run() {
                if (mMenu != null && backgroundLayout != null) {
                    mMenu.fitItems(backgroundLayout.getWidth());
                }
            }
        });
    }

    /**
     * Sets the bar height to 44 scaled units in portrait or 38 in landscape, e.g. 88 or 76 pixels
     * at ratio 2. The background image is redone in a posted runnable, once the new size applies.
     */
    public void viewRotated() {
        int height;
        if (GlobalSettings.currentOrientationIsLandscape)
            height = (int) (38.0f * GlobalSettings.ratioForImages);
        else
            height = (int) (44.0f * GlobalSettings.ratioForImages);
        navigationBarLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
        navigationBarLayout.post(new Runnable() {
            public void run() {
                // A portrait "nbi" or landscape "nbil" image replaces the previous image view,
                // whose drawable is released first. With no image for the current orientation the
                // old bitmap is only cleared.
                if (!GlobalSettings.currentOrientationIsLandscape && configs.get("nbi") != null) {
                    if (navigationBarImage != null) {
                        navigationBarLayout.removeView(navigationBarImage);
                        if (navigationBarImage.getBackground() != null) {
                            navigationBarImage.getBackground().setCallback(null);
                            navigationBarImage.setBackgroundDrawable(null);
                        }
                        navigationBarImage.setImageBitmap(null);
                        navigationBarImage = null;
                    }
                    navigationBarImage = new ImageView(parentActivity);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    navigationBarImage.setLayoutParams(params);
                    ImageManager.ImageRequest imgreq = new ImageManager.ImageRequest();
                    if(GlobalSettings.currentOrientationIsLandscape){
                    	imgreq.height = (int) (38.0f * GlobalSettings.ratioForImages);
                    	imgreq.width = GlobalSettings.display.getWidth();
                    }else{
                    imgreq.height = (int) (44.0f * GlobalSettings.ratioForImages);
                    imgreq.width = GlobalSettings.display.getWidth();
                    }
                    imgreq.url = getString(configs, "nbi");
                    imgreq.activity = false;
                    imgreq.fadein = false;
                    imgreq.backgroundLayout = navigationBarLayout;
                    imgreq.backgroundColor = UtilitiesClass.getColorFromString(getVarValueString(configs, configs, "bc", "ffffff"));
                    imgreq.imageView = navigationBarImage;
                    // A non-zero "nbic" asks for a stretchable image with that left cap; otherwise
                    // content mode "stf" is used.
                    if (getVarValueInteger(configs, configs, "nbic", 0) != 0) {
                        imgreq.leftCap = getVarValueInteger(configs, configs, "nbic", 0);
                        imgreq.topCap = 0;
                    } else
                        imgreq.contentMode = "stf";
                    GlobalSettings.imageManager.getImage(parentActivity, imgreq, true);
                    if (getVarValueString(configs, configs, "nbtl", "no").equals("yes")) {
                        // Under a translucent bar the image is drawn at 190 of 255, about 75%
                        // opacity.
                        navigationBarImage.setAlpha(190);
                    }
                    navigationBarLayout.addView(navigationBarImage);
                    // The buttons and separator are raised above the new image, and the bar above
                    // the child.
                    navigationBarLayout.bringChildToFront(mainNavigationBarLayout);
                    navigationBarLayout.bringChildToFront(titleBarSeparator);
                    navigationBarLayout.bringToFront();
                } else if (GlobalSettings.currentOrientationIsLandscape && configs.get("nbil") != null) {
                    if (navigationBarImage != null) {
                        navigationBarLayout.removeView(navigationBarImage);
                        if (navigationBarImage.getBackground() != null) {
                            navigationBarImage.getBackground().setCallback(null);
                            navigationBarImage.setBackgroundDrawable(null);
                        }
                        navigationBarImage.setImageBitmap(null);
                        navigationBarImage = null;
                    }
                    navigationBarImage = new ImageView(parentActivity);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    navigationBarImage.setLayoutParams(params);
                    ImageManager.ImageRequest imgreq = new ImageManager.ImageRequest();
                    if(GlobalSettings.currentOrientationIsLandscape){
                    	imgreq.height = (int) (38.0f * GlobalSettings.ratioForImages);
                    	imgreq.width = GlobalSettings.display.getWidth();
                    }else{
                    imgreq.height = (int) (44.0f * GlobalSettings.ratioForImages);
                    imgreq.width = GlobalSettings.display.getWidth();
                    }
                    imgreq.url = getString(configs, "nbil");
                    imgreq.activity = false;
                    imgreq.fadein = false;
                    imgreq.backgroundLayout = navigationBarLayout;
                    imgreq.backgroundColor = UtilitiesClass.getColorFromString(getVarValueString(configs, configs, "bc", "ffffff"));
                    imgreq.imageView = navigationBarImage;
                    if (getVarValueInteger(configs, configs, "nbilc", 0) != 0) {
                        imgreq.leftCap = getVarValueInteger(configs, configs, "nbilc", 0);
                        imgreq.topCap = 0;
                    } else
                        imgreq.contentMode = "stf";
                    GlobalSettings.imageManager.getImage(parentActivity, imgreq, true);
                    if (getVarValueString(configs, configs, "nbtl", "no").equals("yes")) {
                        navigationBarImage.setAlpha(190);
                    }
                    navigationBarLayout.addView(navigationBarImage);
                    navigationBarLayout.bringChildToFront(mainNavigationBarLayout);
                    navigationBarLayout.bringChildToFront(titleBarSeparator);
                    navigationBarLayout.bringToFront();
                } else {
                    if (navigationBarImage != null) {
                        navigationBarImage.setImageBitmap(null);
                    }
                    navigationBarLayout.bringToFront();
                }
            }
        });
    }
    /**
     * Flips the toggle of the button at index args[0] in buttons, the list holding every position.
     * Only non-grouped buttons with an "ai" image are handled; the view is found by "buttonID", so
     * the button must already be on the navigation bar. An index past the end only logs.
     */
    public void toggleb_(ArrayList<String> args) {
        if (Integer.parseInt(args.get(0)) > buttons.size() - 1) {
            UtilitiesClass.DebugLog("Invalid button index!");
        } else {
            HashMap<String, Object> tempButton = buttons.get(Integer.parseInt(args.get(0)));
            if (tempButton.get("groupedType") == null && tempButton.get("ai") != null) {
                RelativeLayout butLayTemp = (RelativeLayout) navigationBarLayout.findViewById(getInteger(tempButton, "buttonID"));
                // Switching to "true" shows "ai" and "at"; switching back shows "i" and "t".
                if (getVarValueString(tempButton, tempButton, "toggled", "false").equals("false")) {

                    if (butLayTemp.findViewById(android.R.id.icon) != null && tempButton.get("ai") != null) {
                        GlobalSettings.imageManager.getImage(parentActivity,
                                new ImageManager.ImageRequest(tempButton.get("ai").toString(), (ImageView) butLayTemp.findViewById(android.R.id.icon), true), false);
                    }
                    if (butLayTemp.findViewById(android.R.id.text1) != null && tempButton.get("at") != null) {
                        ((TextView) butLayTemp.findViewById(android.R.id.text1)).setText(localizedString(tempButton.get("at").toString()));
                    }
                    tempButton.put("toggled", "true");
                } else {
                    if (butLayTemp.findViewById(android.R.id.icon) != null && tempButton.get("i") != null) {
                        GlobalSettings.imageManager.getImage(parentActivity,
                                new ImageManager.ImageRequest(tempButton.get("i").toString(), (ImageView) butLayTemp.findViewById(android.R.id.icon), true), false);
                    }
                    if (butLayTemp.findViewById(android.R.id.text1) != null && tempButton.get("t") != null) {
                        ((TextView) butLayTemp.findViewById(android.R.id.text1)).setText(localizedString(tempButton.get("t").toString()));
                    }
                    tempButton.put("toggled", "false");
                }
                // A bordered button gets its unpressed gradient back.
                if (getVarValueString(tempButton, tempButton, "br", "no").equals("yes")) {
                    int tempButtonColor;
                    if (tempButton.get("tc") != null) {
                        tempButtonColor = UtilitiesClass.getColorFromString(tempButton.get("tc").toString());
                    } else {
                        tempButtonColor = UtilitiesClass.getColorFromString(getVarValueString(configs, configs, "nbt", "6e85a2"));
                    }                        int tempAlternateButtonColor;
                        int buttonColor;
                        int alternateButtonColor;
                        tempAlternateButtonColor = UtilitiesClass.ContrastBrightnessColor(tempButtonColor);
                        if (UtilitiesClass.CompareBrightnessColor(tempButtonColor, tempAlternateButtonColor)) {
                            buttonColor = tempButtonColor;
                            alternateButtonColor = tempAlternateButtonColor;
                        } else {
                            buttonColor = tempAlternateButtonColor;
                            alternateButtonColor = tempButtonColor;
                        }
                    GradientDrawable background2 = new GradientDrawable(
                            GradientDrawable.Orientation.TOP_BOTTOM, new int[]{buttonColor, alternateButtonColor});
                    background2.setCornerRadii(new float[]{5, 5, 5, 5, 5, 5, 5, 5});
                    background2.setStroke(2, Color.BLACK);
                    butLayTemp.setBackgroundDrawable(background2);
                }
                // Then the primary action runs when now toggled, the "a"-prefixed alternative
                // otherwise.
                ActionManager newAction = new ActionManager();
                if (getString(tempButton, "toggled").equals("true")) {
                    newAction.performAction(newAction.actionFromDictionary(tempButton), this);
                } else {
                    newAction.performAction(newAction.alternativeActionFromDictionaryWithPrefix(tempButton, "a"), this);
                }
            }
        }
    }
    /**
     * Sets button args[0] to a wanted state, args[1] "1" for toggled or "0" for not, calling
     * toggleb_ only when it differs: "1" on a toggled button does nothing. toggleb_ reads only
     * args[0].
     */
    public void setb_ts_(ArrayList<String> args) {
        if (Integer.parseInt(args.get(0)) > buttons.size() - 1) {
            UtilitiesClass.DebugLog("Invalid button index!");
        } else {
            HashMap<String, Object> tempButton = buttons.get(Integer.parseInt(args.get(0)));
            if ((getVarValueString(tempButton, tempButton, "toggled", "false").equals("true") && args.get(1).equals("0"))
                    || (getVarValueString(tempButton, tempButton, "toggled", "false").equals("false") && args.get(1).equals("1"))) {
                this.toggleb_(args);
            }
        }
    }
    /**
     * Disables every toolbar item and navigation button whose action "a" equals buttonName.
     * Navigation buttons are looked up by tag in the left, then center, then right group, greyed,
     * and marked "enabled" false so their touch listeners ignore them.
     */
    public void addDisable(String buttonName) {
        if (toolBarButtons != null && toolBarMenuItems != null) {
            for (int i = 0; i < toolBarButtons.size(); i++) {
                HashMap<String, Object> tempButton = toolBarButtons.get(i);
                if(getVarValueString(tempButton, tempButton, "a", "").equals(buttonName)){
                    toolBarMenuItems.get(i).addDisable();
                    mMenu.refreshToolbarButton(i);
                }
            }
        }
        if (navBarButtons != null) {
            for (int i = 0; i < navBarButtons.size(); i++) {
                HashMap<String, Object> tempButton = navBarButtons.get(i);
                if(getVarValueString(tempButton, tempButton, "a", "").equals(buttonName)){
                    int buttonID = getInteger(tempButton, "buttonID");
                RelativeLayout button;
                if (leftNavigation.findViewWithTag(buttonID) != null) {
                    button = (RelativeLayout) leftNavigation.findViewWithTag(buttonID);
                } else if (centerInCenterNavigation.findViewWithTag(buttonID) != null) {
                    button = (RelativeLayout) centerInCenterNavigation.findViewWithTag(buttonID);
                } else {
                    button = (RelativeLayout)rightNavigation.findViewWithTag(buttonID);
                }
                // LightingColorFilter(0, 0x999999) multiplies each channel by 0 and adds grey, so
                // the icon becomes a flat grey shape.
                if (button.findViewById(android.R.id.icon)!=null) {
                    ((ImageView) button.findViewById(android.R.id.icon)).setColorFilter(null);
                    ((ImageView) button.findViewById(android.R.id.icon)).setColorFilter(new LightingColorFilter(0, 0x999999));
                }
                if (button.findViewById(android.R.id.text1) != null) {
                    ((TextView) button.findViewById(android.R.id.text1)).setTextColor(Color.GRAY);
                }
                tempButton.put("enabled", "false");
            }
            }
        }
    }
    /**
     * Reverses addDisable for matching buttons, setting labels back to the "nbtc" color (default
     * white) and "enabled" to "true".
     */
    public void removeDisable(String buttonName) {
        if (toolBarButtons != null && toolBarMenuItems != null) {
            for (int i = 0; i < toolBarButtons.size(); i++) {
                HashMap<String, Object> tempButton = toolBarButtons.get(i);
                if(getVarValueString(tempButton, tempButton, "a", "").equals(buttonName)){
                    toolBarMenuItems.get(i).removeDisable();
                    mMenu.refreshToolbarButton(i);
                }
            }
        }
        if (navBarButtons != null) {
            for (int i = 0; i < navBarButtons.size(); i++) {
                HashMap<String, Object> tempButton = navBarButtons.get(i);
                if(getVarValueString(tempButton, tempButton, "a", "").equals(buttonName)){
                    int buttonID = getInteger(tempButton, "buttonID");
                    RelativeLayout button;
                    if (leftNavigation.findViewWithTag(buttonID) != null) {
                        button = (RelativeLayout) leftNavigation.findViewWithTag(buttonID);
                    } else if (centerInCenterNavigation.findViewWithTag(buttonID) != null) {
                        button = (RelativeLayout) centerInCenterNavigation.findViewWithTag(buttonID);
                    } else {
                        button = (RelativeLayout)rightNavigation.findViewWithTag(buttonID);
                    }
                    // A fully transparent color with SRC_ATOP leaves the icon as drawn.
                    if (button.findViewById(android.R.id.icon) != null) {
                        ((ImageView) button.findViewById(android.R.id.icon)).setColorFilter(null);
                        ((ImageView) button.findViewById(android.R.id.icon)).setColorFilter(0, PorterDuff.Mode.SRC_ATOP);
                    }
                    if (button.findViewById(android.R.id.text1) != null) {
                        ((TextView) button.findViewById(android.R.id.text1)).setTextColor(UtilitiesClass.getColorFromString(getVarValueString(configs, configs, "nbtc", "ffffff")));
                    }
                    tempButton.put("enabled", "true");
                }
            }
        }
    }
	
    /** Adds and executes a swap for the given button
     * @param buttonName - Button identifier
     */
    public void addSwap(String buttonName){
        // Shows the alternate look of every matching button: "t2" and "i2". Toolbar items keep
        // their swap state themselves, navigation buttons in the map's "swapped".
        if(toolBarButtons != null && toolBarMenuItems != null){
            for(int i = 0; i < toolBarButtons.size(); i++){
                HashMap<String, Object> tempButton = toolBarButtons.get(i);
                CustomMenuItem cmi = toolBarMenuItems.get(i);
                if(getVarValueString(tempButton, tempButton, "a", "").equals(buttonName)){
                    cmi.setCaption(getVarValueLocalizedString(tempButton, tempButton, "t2", ""));
                    cmi.setImageLink(getVarValueString(tempButton, tempButton, "i2", null));
                    cmi.addSwap();
                }
            }
        }
        
        if(navBarButtons != null)
        for(int i = 0; i < navBarButtons.size(); i++){
            HashMap<String, Object> tempButton = navBarButtons.get(i);
            if(getVarValueString(tempButton, tempButton, "a", "").equals(buttonName)){
                RelativeLayout button;
                int buttonID = getInteger(tempButton, "buttonID");
                
                if(leftNavigation.findViewWithTag(buttonID) != null)
                    button = (RelativeLayout)leftNavigation.findViewWithTag(buttonID);
                else if(centerInCenterNavigation.findViewWithTag(buttonID) != null)
                    button = (RelativeLayout)centerInCenterNavigation.findViewWithTag(buttonID);
                else
                    button = (RelativeLayout)rightNavigation.findViewWithTag(buttonID);
                
                // Only what exists is replaced: the icon when the button has an icon view and
                // "i2", the text when it has a label and "t2".
                if(button.findViewById(android.R.id.icon) != null && tempButton.get("i2") != null)
                    GlobalSettings.imageManager.getImage(parentActivity, new ImageManager.ImageRequest(tempButton.get("i2").toString(), (ImageView)button.findViewById(android.R.id.icon), true), false);
                
                if(button.findViewById(android.R.id.text1) != null && tempButton.get("t2") != null)
                    ((TextView)button.findViewById(android.R.id.text1)).setText(localizedString(tempButton.get("t2").toString()));
                
                tempButton.put("swapped", "true");
            }
        }
    }
    
    /** Removes an existing swap for the given button
     * @param buttonName - Button identifier
     */
    public void removeSwap(String buttonName){
        // Restores "t" and "i" on every matching button and clears its swap state.
        if(toolBarButtons != null && toolBarMenuItems != null){
            for(int i = 0; i < toolBarButtons.size(); i++){
                HashMap<String, Object> tempButton = toolBarButtons.get(i);
                CustomMenuItem cmi = toolBarMenuItems.get(i);
                if(getVarValueString(tempButton, tempButton, "a", "").equals(buttonName)){
                    cmi.setCaption(getVarValueLocalizedString(tempButton, tempButton, "t", ""));
                    cmi.setImageLink(getVarValueString(tempButton, tempButton, "i", null));
                    cmi.removeSwap();
                }
            }
        }
        
        if(navBarButtons != null)
        for(int i = 0; i < navBarButtons.size(); i++){
            HashMap<String, Object> tempButton = navBarButtons.get(i);
            if(getVarValueString(tempButton, tempButton, "a", "").equals(buttonName)){
                RelativeLayout button;
                int buttonID = getInteger(tempButton, "buttonID");
                
                if(leftNavigation.findViewWithTag(buttonID) != null)
                    button = (RelativeLayout)leftNavigation.findViewWithTag(buttonID);
                else if(centerInCenterNavigation.findViewWithTag(buttonID) != null)
                    button = (RelativeLayout)centerInCenterNavigation.findViewWithTag(buttonID);
                else
                    button = (RelativeLayout)rightNavigation.findViewWithTag(buttonID);
                
                if(button.findViewById(android.R.id.icon) != null && tempButton.get("i") != null)
                    GlobalSettings.imageManager.getImage(parentActivity, new ImageManager.ImageRequest(tempButton.get("i").toString(), (ImageView)button.findViewById(android.R.id.icon), true), false);
                
                if(button.findViewById(android.R.id.text1) != null && tempButton.get("t") != null)
                    ((TextView)button.findViewById(android.R.id.text1)).setText(localizedString(tempButton.get("t").toString()));
                
                tempButton.put("swapped", "false");
            }
        }
    }
    
    /** If swapped, removes the existing swap, else adds the given swap for the given button
     * @param buttonName - Button identifier
     */
    public void toggleSwap(String buttonName){
        // Flips each matching button: toolbar items by getSwapState, navigation buttons by
        // "swapped", which counts as "false" until set.
        if(toolBarButtons != null && toolBarMenuItems != null){
            for(int i = 0; i < toolBarButtons.size(); i++){
                HashMap<String, Object> tempButton = toolBarButtons.get(i);
                CustomMenuItem cmi = toolBarMenuItems.get(i);
                if(getVarValueString(tempButton, tempButton, "a", "").equals(buttonName)){
                    if(cmi.getSwapState()){
                        cmi.setCaption(getVarValueLocalizedString(tempButton, tempButton, "t", ""));
                        cmi.setImageLink(getVarValueString(tempButton, tempButton, "i", null));
                        
                        cmi.removeSwap();
                    }else{
                        cmi.setCaption(getVarValueLocalizedString(tempButton, tempButton, "t2", ""));
                        cmi.setImageLink(getVarValueString(tempButton, tempButton, "i2", null));
                        
                        cmi.addSwap();
                    }
                }
            }
        }
        
        if(navBarButtons != null)
        for(int i = 0; i < navBarButtons.size(); i++){
            HashMap<String, Object> tempButton = navBarButtons.get(i);
            if(getVarValueString(tempButton, tempButton, "a", "").equals(buttonName)){
                RelativeLayout button;
                int buttonID = getInteger(tempButton, "buttonID");
                
                if(leftNavigation.findViewWithTag(buttonID) != null)
                    button = (RelativeLayout)leftNavigation.findViewWithTag(buttonID);
                else if(centerInCenterNavigation.findViewWithTag(buttonID) != null)
                    button = (RelativeLayout)centerInCenterNavigation.findViewWithTag(buttonID);
                else
                    button = (RelativeLayout)rightNavigation.findViewWithTag(buttonID);
                
                // No swap active - activate it
                if(getVarValueString(tempButton, tempButton, "swapped", "false").equals("false")){
                    if(button.findViewById(android.R.id.icon) != null && tempButton.get("i2") != null)
                        GlobalSettings.imageManager.getImage(parentActivity, new ImageManager.ImageRequest(tempButton.get("i2").toString(), (ImageView)button.findViewById(android.R.id.icon), true), false);
                    
                    if(button.findViewById(android.R.id.text1) != null && tempButton.get("t2") != null)
                        ((TextView)button.findViewById(android.R.id.text1)).setText(localizedString(tempButton.get("t2").toString()));
                    
                    tempButton.put("swapped", "true");
                    
                // Swap is active - remove it
                }else{
                    if(button.findViewById(android.R.id.icon) != null && tempButton.get("i") != null)
                        GlobalSettings.imageManager.getImage(parentActivity, new ImageManager.ImageRequest(tempButton.get("i").toString(), (ImageView)button.findViewById(android.R.id.icon), true), false);
                    
                    if(button.findViewById(android.R.id.text1) != null && tempButton.get("t") != null)
                        ((TextView)button.findViewById(android.R.id.text1)).setText(localizedString(tempButton.get("t").toString()));
                    
                    tempButton.put("swapped", "false");
                }
            }
        }
    }
    
    /**
     * Returns the element found at the given index
     * @param i - Index of the element
     * @return Returns null if there's no object at the given index
     */
    public HashMap<String, Object> getElement(int i){
        // An index outside 0 to size − 1 gives null; elements must not be null.
        return i >= 0 && i <= elements.size() - 1 ? elements.get(i) : null;
    }
    
    /**
     * Called before the actual navigation event. Can cancel navigation 
     * @return Return false if you wish to cancel the navigation event
     */
    public boolean shouldStartNavigation(){
        // Consulted by navigateWithArguments only when "validate" is "yes"; returning false
        // cancels the navigation.
        return true;
    }
    
    /**
     * Overriden in subclasses when special behavior is required when passing data to a page
     * @return Returns a hash containing the passed in data
     */
    public HashMap<String, Object> passData(){
        // The base passes no data.
        return null;
    }
    
    /**
     * Sets the title of the navigation bar
     * @param navigationBarTitle - The title to be set on the navigationbar
     */
    public void setNavigationBarTitle(String navigationBarTitle){
        // Has no effect when the bar shows no text title, e.g. with a logo or without a bar.
        if(this.navigationBarTitle != null)
            this.navigationBarTitle.setText(navigationBarTitle);
    }
    
    /**
     * Navigates to the navigation arguments given as an array of strings.
     * @param args - The navigation arguments passed in as an array of strings <resource_identifier> [data] [form_identifier] [animation] [accuracy]
     * @param locationBased - Location-based navigation request: true for sending location-based request, false for not sending it
     * @param navType - The type of navigation: 1 Push, 2 Modal, 3 Replace, 4 ReplaceAll
     */
    public void navigateWithArguments(ArrayList<String> args, boolean locationBased, int navType){
        // Navigates when validation is off or shouldStartNavigation agrees; an empty argument list
        // only logs.
        if(!getVarValueString(configs, configs, "validate", "no").equals("yes") || shouldStartNavigation()){
            if(args.size() == 0){
                UtilitiesClass.DebugLog("No navigation URL given!");
                return;
            }
            
            String paramsXml = args.get(0);
            HashMap<String, Object> data = new HashMap<String, Object>();
            
            // args[1] is sent as "data". args[2] names a form whose data is merged; when it is
            // absent or null, configs' "gid" form is used instead.
            if(args.size() > 1 && args.get(1) != null)
                data.put("data", args.get(1));
            
            if(args.size() > 2 && args.get(2) != null)
                data.putAll(UtilitiesClass.dataForForm(parentActivity, args.get(2)));
            else if(configs.get("gid") != null)
                data.putAll(UtilitiesClass.dataForForm(parentActivity, getString(configs, "gid")));
            
            if(GlobalSettings.isIML)
                data.put("client", "minevel");
            // An empty map becomes null so the request carries no data at all.
            if(data.size() == 0)
                data = null;
            
            // args[3] is the animation, args[4] the accuracy, default "1", converted by
            // getAccuracy.
            String animationType = null, desiredAccuracy = "1";
            if(args.size() > 3)
                animationType = args.get(3);
            
            if(args.size() > 4 && args.get(4) != null)
                desiredAccuracy = args.get(4);
            
            NavigatorController nav = new NavigatorController(parentActivity);
            DataSource.DataRequest request = new DataSource.DataRequest();
            request.resource = paramsXml;
            request.data = data;
            request.sendLocation = locationBased;
            request.accuracy = UtilitiesClass.getAccuracy(desiredAccuracy);
            
            nav.animation = animationType;
            nav.request = request;
            nav.delegate = this;
            // The navigator learns whether this view is modal.
            nav.isModal = isModal;
            // Any navType other than the four constants does nothing.
            switch(navType){
                case NavigatorController.kAPSNavigationTypePush:
                    nav.navigate();
                    break;
                case NavigatorController.kAPSNavigationTypeModal:
                    nav.modal();
                    break;
                case NavigatorController.kAPSNavigationTypeReplace:
                    nav.replace();
                    break;
                case NavigatorController.kAPSNavigationTypeReplaceAll:
                    nav.replaceAll();
                    break;
            }
        }
    }
    
    /**
     * Closes the modal through the activity; args is not read.
     */
    public void closeModal(final ArrayList<String> args){
        parentActivity.closeModal();
    }
    
    public void alert_(final ArrayList<String> args){
        // Posted to the UI thread, so it can be called from any thread; the message is localized
        // first.
        parentActivity.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                AlertDialog alertDialog = new AlertDialog.Builder(parentActivity).create();
                alertDialog.setMessage(localizedString(args.get(0)));
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, localizedString("Ok"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which){     }
                });
                alertDialog.show();
            }
        });
    }
    
    /**
     * Navigates only when an item is selected, i.e. selectedItem is 0 or more.
     */
    public void s_d_(ArrayList<String> args){
        if(selectedItem >= 0)
            p_(args);
    }
    
    /**
     * Same as s_d_.
     */
    public void s_(ArrayList<String> args){
        s_d_(args);
    }
    
    /**
     * Push without location; pl_ is the same with location.
     */
    public void p_(ArrayList<String> args){
        navigateWithArguments(args, false, NavigatorController.kAPSNavigationTypePush);
    }
    
    public void pl_(ArrayList<String> args){
        navigateWithArguments(args, true, NavigatorController.kAPSNavigationTypePush);
    }
    
    /**
     * Push with only the resource: the nulls skip the data and form arguments, though configs'
     * "gid" form still applies. With more arguments a fourth null is added, which leaves the
     * animation null as well.
     */
    public void p_a_(ArrayList<String> args){
        ArrayList<String> params = new ArrayList<String>();
        params.add(args.get(0));
        params.add(null);
        params.add(null);
        if(args.size() > 1)
            params.add(null);
        
        navigateWithArguments(params, false, NavigatorController.kAPSNavigationTypePush);
    }
    
    /**
     * Replaces the current view; rl_ does the same sending location.
     */
    public void r_(ArrayList<String> args){
        navigateWithArguments(args, false, NavigatorController.kAPSNavigationTypeReplace);
    }
    
    public void rl_(ArrayList<String> args){
        navigateWithArguments(args, true, NavigatorController.kAPSNavigationTypeReplace);
    }
    
    /**
     * Replaces the whole stack; ral_ does the same sending location.
     */
    public void ra_(ArrayList<String> args){
        navigateWithArguments(args, false, NavigatorController.kAPSNavigationTypeReplaceAll);
    }
    
    public void ral_(ArrayList<String> args){
        navigateWithArguments(args, true, NavigatorController.kAPSNavigationTypeReplaceAll);
    }
    
    /**
     * Opens as modal; ml_ does the same sending location.
     */
    public void m_(ArrayList<String> args){
        navigateWithArguments(args, false, NavigatorController.kAPSNavigationTypeModal);
    }
    
    public void ml_(ArrayList<String> args){
        navigateWithArguments(args, true, NavigatorController.kAPSNavigationTypeModal);
    }
    
    /**
     * Action form of a forced reload, keeping the request's default HUD setting.
     */
    public void refresh(ArrayList<String> args) {
        DataSource.DataRequest dataRequest = new DataSource.DataRequest();
        dataRequest.resource = paramXml;
        dataRequest.forceRefresh = true;
        if(attachedRequestData != null)
            dataRequest.data = attachedRequestData;
        dataRequest.sendLocation = locationRequestData;
        dataRequest.accuracy = locationRequestAccuracy;
        
        new DataSource(this, dataRequest);
    }
    
    /**
     * Same forced reload without the HUD.
     */
    public void qrefresh(ArrayList<String> args){
        DataSource.DataRequest dataRequest = new DataSource.DataRequest();
        dataRequest.showHud = false;
        dataRequest.resource = paramXml;
        dataRequest.forceRefresh = true;
        if(attachedRequestData != null)
            dataRequest.data = attachedRequestData;
        dataRequest.sendLocation = locationRequestData;
        dataRequest.accuracy = locationRequestAccuracy;
        
        new DataSource(this, dataRequest);
    }
    
    /**
     * Marks the push prompt as answered, so initialize stops asking.
     */
    public void pidsaved(ArrayList<String> args){
        GlobalSettings.sharedPreferences.edit().putString("pushNotificationsActivated", "true").commit();
    }
    
    /**
     * Stops initialize from posting "installdone" again.
     */
    public void installsaved(ArrayList<String> args){
        GlobalSettings.sharedPreferences.edit().putBoolean("installsaved", true).commit();
    }
    
    /**
     * Opens args[0] in whatever app handles ACTION_VIEW; FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET drops
     * that activity when the task is reset.
     */
    public void url_(ArrayList<String> args) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(args.get(0)));
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        parentActivity.startActivity(browserIntent);
    }
    
    /**
     * Pushes a WebViewController for args[0], configured through its fields. "title", "rtitle" and
     * "show" are put first so this view's configs override them; "tlv" is then forced to "yes" so
     * the Back, Forward and Reload toolbar shows.
     */
    public void surl_(ArrayList<String> args){
        HashMap<String, Object> viewConfigs = new HashMap<String, Object>();
        viewConfigs.put("title", "Profile");
        viewConfigs.put("rtitle", "yes");
        viewConfigs.put("show", "url");
        viewConfigs.putAll(configs);
        viewConfigs.put("tlv", "yes");
        
        ArrayList<HashMap<String, Object>> viewElements = new ArrayList<HashMap<String,Object>>();
        HashMap<String, Object> temp = new HashMap<String, Object>();
        temp.put("url", args.get(0));
        viewElements.add(temp);
        
        ArrayList<HashMap<String, Object>> viewButtons = new ArrayList<HashMap<String,Object>>();
        HashMap<String, Object> btn = new HashMap<String, Object>();
        btn.put("a", "b");
        btn.put("p", "t");
        btn.put("t", localizedString("Back"));
        btn.put("br", "yes");
        viewButtons.add(btn);
        
        HashMap<String, Object> btn1 = new HashMap<String, Object>();
        btn1.put("a", "f");
        btn1.put("p", "t");
        btn1.put("t", localizedString("Forward"));
        btn1.put("br", "yes");
        viewButtons.add(btn1);
        
        HashMap<String, Object> btn2 = new HashMap<String, Object>();
        btn2.put("a", "r");
        btn2.put("p", "t");
        btn2.put("t", localizedString("Reload"));
        btn2.put("br", "yes");
        viewButtons.add(btn2);
        
        WebViewController profileView = new WebViewController(parentActivity);
        profileView.configs = viewConfigs;
        profileView.elements = viewElements;
        profileView.buttons = viewButtons;
        
        parentActivity.push(profileView);
    }
    
    /**
     * args[0] is the number, args[1] an optional body left out when null or empty.
     */
    public void sms_b_(ArrayList<String> args){
        String body = args.get(1);
        
        Intent intent = new Intent(Intent.ACTION_SENDTO, android.net.Uri.parse("smsto:" + args.get(0)));
        if(body != null && body.length() > 0)
            intent.putExtra("sms_body", body);
        intent.putExtra("compose_mode", true);
        
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        parentActivity.startActivity(intent);
    }
    
    /**
     * Opens the message composer for args[0] with no body.
     */
    public void sms_(ArrayList<String> args){
        Intent intent = new Intent(Intent.ACTION_SENDTO, android.net.Uri.parse("smsto:" + args.get(0)));
        intent.putExtra("compose_mode", true);
        
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        parentActivity.startActivity(intent);
    }
    
    /**
     * HTML email to args[0] with subject args[1] and body args[2] converted by Html.fromHtml,
     * through a chooser; a toast replaces it when no app can send.
     */
    public void e_t_b_(ArrayList<String> args){
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/html");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{args.get(0)});
        intent.putExtra(Intent.EXTRA_SUBJECT, args.get(1));
        intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(args.get(2)));
            
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            parentActivity.startActivity(Intent.createChooser(intent, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(parentActivity, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Email to args[0] with subject args[1] and no body.
     */
    public void e_t_(ArrayList<String> args){
        Intent intent = new Intent(Intent.ACTION_SENDTO,Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{args.get(0)});
        intent.putExtra(Intent.EXTRA_SUBJECT, args.get(1));
        
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            parentActivity.startActivity(Intent.createChooser(intent, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(parentActivity, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Email to args[0] only.
     */
    public void e_(ArrayList<String> args){
        Intent intent = new Intent(Intent.ACTION_SENDTO,Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{args.get(0)});
            
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            parentActivity.startActivity(Intent.createChooser(intent, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(parentActivity, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * ACTION_CALL dials without confirmation; spaces are removed, so "12 34" becomes "1234".
     */
    public void call_(ArrayList<String> args){
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + args.get(0).replace(" ", "")));
        
        callIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        parentActivity.startActivity(callIntent);
    }
    
    /**
     * Inside a widget the widget pops this view; otherwise the activity's back handling does.
     */
    public void pop(ArrayList<String> args){
        if(widgetParent != null && !ignoreNavigationConfigs)
            widgetParent.pop(this);
        else if(parentActivity.viewStack != null && parentActivity.viewStack.size() > 0)
            parentActivity.onBackPressed();
    }
    
    /**
     * Same split as pop, calling poptr on the widget with avi or on the activity.
     */
    public void poptr(ArrayList<String> args){
        if(widgetParent != null && !ignoreNavigationConfigs)
            widgetParent.poptr(avi);
        else if(parentActivity.viewStack != null && parentActivity.viewStack.size() > 0)
            parentActivity.poptr();
    }
    
    /**
     * Clears and rebuilds the navigation bar buttons
     */
    public void toggleEQWButton(){
        // Rebuilds the bar buttons in place. The center group is cleared only when there is a logo
        // and no "title"; mainNavigationBarLayout and the groups must exist.
        if(navigationBarLayout != null)
            leftNavigation.removeAllViews();
        
        if(configs.get("nbl") != null && configs.get("title") == null)
            centerInCenterNavigation.removeAllViews();
        
        rightNavigation.removeAllViews();
        
        if(navBarButtons != null)
            addNavigationbarButtons();
        
        mainNavigationBarLayout.postInvalidate();
    }
    
    /**
     * Adds every element to the player's list, passing false; mpraq passes true.
     */
    public void mpaaq(ArrayList<String> args){
        GlobalSettings.mediaController.addSongs(elements, false);
    }
    
    /**
     * Adds every element and then opens the audio window through tmp.
     */
    public void mpaa(ArrayList<String> args){
        mpaaq(args);
        tmp(null);
    }
    
    public void mpraq(ArrayList<String> args){
        GlobalSettings.mediaController.addSongs(elements, true);
    }
    
    public void mpra(ArrayList<String> args){
        mpraq(args);
        tmp(null);
    }
    
    /**
     * Adds every element with true, then plays the selected position when an item is selected.
     */
    public void mprpq(ArrayList<String> args){
        mpraq(args);
        if(selectedItem >= 0)
            GlobalSettings.mediaController.playSong(selectedItem);
    }
	
	// Action methods
	
	public void mprp(ArrayList<String> parameters)
	{
		// As mprpq, but also opens the audio window before playing.
		mpra(parameters);
		if (selectedItem>=0)
			GlobalSettings.mediaController.playSong(selectedItem);
	}
	
	public void apq(ArrayList<String> parameters)
	{
		// Adds only the selected element; with no selection nothing happens.
		if (selectedItem>=0)
		{
			GlobalSettings.mediaController.addSong(elements.get(selectedItem));
		}	
	}
	
	/**
	 * Adds the selected element and opens the audio window.
	 */
	public void ap(ArrayList<String> parameters)
	{
		apq(parameters);
		tmp(null);
	}
	
	/**
	 * Adds, opens the window and plays the last song in the list.
	 */
	public void anp(ArrayList<String> parameters)
	{
		ap(parameters);
		GlobalSettings.mediaController.playLast();
	}
	
	/**
	 * Adds and plays the last song without opening the window.
	 */
	public void anpq(ArrayList<String> parameters)
	{
		apq(parameters);
		GlobalSettings.mediaController.playLast();
	}
	
	public void apq_(ArrayList<String> parameters)
	{
		// Index from args[0]; an index past the end is ignored.
		int index = Integer.parseInt(parameters.get(0));
		if (elements.size() > index)
		{
			GlobalSettings.mediaController.addSong(elements.get(index));
		}
	}
	
	/**
	 * Adds element args[0] and opens the window.
	 */
	public void ap_(ArrayList<String> parameters)
	{
		apq_(parameters);
		tmp(null);
	}
	
	/**
	 * Adds element args[0], opens the window and plays the last song.
	 */
	public void anp_(ArrayList<String> parameters)
	{
		ap_(parameters);
		GlobalSettings.mediaController.playLast();
	}
	
	/**
	 * Adds element args[0] and plays the last song.
	 */
	public void anpq_(ArrayList<String> parameters)
	{
		apq_(parameters);
		GlobalSettings.mediaController.playLast();
	}
	
	public void amq_d_m_i_l_(ArrayList<String> parameters)
	{
		// Builds a song from five arguments under "n", "d", "m", "i" and "itms"; a null fifth
		// becomes "".
		HashMap<String, Object> song = new HashMap<String, Object>();
		song.put("n", parameters.get(0));
		song.put("d", parameters.get(1));
		song.put("m", parameters.get(2));
		song.put("i", parameters.get(3));
		song.put("itms", parameters.get(4)!=null?parameters.get(4):"");
		GlobalSettings.mediaController.addSong(song);
	}
	
	public void am_d_m_i_l_(ArrayList<String> parameters)
	{
		// Adds the built song and opens the window.
		amq_d_m_i_l_(parameters);
		tmp(null);
	}
	public void amnpq_d_m_i_l_(ArrayList<String> parameters)
	{
		// Adds the built song and plays the last one.
		amq_d_m_i_l_(parameters);
		GlobalSettings.mediaController.playLast();
	}
	public void amnp_d_m_i_l_(ArrayList<String> parameters)
	{
		// Adds, opens the window and plays the last song.
		am_d_m_i_l_(parameters);
		GlobalSettings.mediaController.playLast();
	}
	
	public void tmp(ArrayList<String> parameters)
	{
        // Replaces any open audio window with a new one sized for the display, so only one is
        // shown.
        if (GlobalSettings.audioManager!=null)
        {
        	 GlobalSettings.audioManager.dismiss();
             GlobalSettings.audioManager = null;
        }
    	
    	GlobalSettings.audioManager = new AudioManager(parentActivity, GlobalSettings.display);
    	GlobalSettings.audioManager.show();
	}
	
	public void prev(ArrayList<String> parameters)
	{
		GlobalSettings.mediaController.playPrevious();
	}
	
	public void next(ArrayList<String> parameters)
	{
		GlobalSettings.mediaController.playNext();
	}
	
	public void mpclr(ArrayList<String> parameters)
	{
		GlobalSettings.mediaController.removeAllSongs();
	}
	
	public void play(ArrayList<String> parameters)
	{
		GlobalSettings.mediaController.togglePlay();
	}
	
	/**
	 * args[0] is the target opacity, args[1] seconds: "0.5" gives 500 ms. Fades from currentAlpha,
	 * which then holds the target; fillAfter keeps it. childView must exist.
	 */
	public void setalpha_d_(ArrayList<String> parameters)
	{
		AlphaAnimation aa = new AlphaAnimation(currentAlpha, Float.valueOf(parameters.get(0)));
        aa.setDuration((int) (Float.valueOf(parameters.get(1))*1000));
        aa.setFillAfter(true);
        childView.startAnimation(aa);
        currentAlpha = Float.valueOf(parameters.get(0));
	}
	
	// LocalContentSource callbacks

		public void setElementsAndContinue(ArrayList<HashMap<String, Object>> retrievedElements, ArrayList<HashMap<String, Object>> parsedSections) {
			
			// LocalContentSource callback: replaces the elements, numbers them by "listPosition"
			// as dataLoaded does, and sets sections.
			elements = retrievedElements;
			
			
			if (elements!=null)
			{
				for (int i=0; i<elements.size(); i++)
					elements.get(i).put("listPosition", i);
			}
			
			//handle sections
			
			UtilitiesClass.DebugLog("Set new elements from LCS: "+elements);
			
			// Without parsed sections a single section covers everything, e.g. 12 elements give
			// one section with "elementsCount" 12.
			if (parsedSections!=null)
			{
				sections = parsedSections;
			}else
			{
				sections = new ArrayList<HashMap<String, Object>>();
				HashMap<String, Object> temp = new HashMap<String, Object>();
				temp.put("elementsCount", elements != null ? elements.size() : 0);
				sections.add(temp);
			}
			
			// configureChild runs here instead of in configureView; the child is then made
			// visible.
			configureChild();
			
			childView.setVisibility(View.VISIBLE);
			
			// The child is attached only while firstRun is still set; configureView clears it at
			// its end. The layout rules match those in configureView.
			if (firstRun)
			{
				if (getVarValueString(configs, configs, "nbtl", "no").equals("yes"))
				{
					LinearLayout.LayoutParams params= new LinearLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT, 1.0f);
					childView.setLayoutParams(params);
					childView.setId(R.id.childView);
					backgroundLayout.addView(childView);
					if (navigationBarLayout!=null)
						navigationBarLayout.bringToFront();
				}
				else
				{
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
					if (navigationBarLayout!=null)
					{
						params.addRule(RelativeLayout.BELOW, R.id.myTitleBarLayout);
					}
					params.addRule(RelativeLayout.ABOVE, R.id.toolbar_layout);
					if (adManager!=null)
					{
						if (getVarValueString(configs,configs,"adp", "bottom").equals("top"))
							params.addRule(RelativeLayout.BELOW, R.id.adwhirl_layout);
						else
							params.addRule(RelativeLayout.ABOVE, R.id.adwhirl_layout);
					}
					childView.setLayoutParams(params);
					childView.setId(R.id.childView);
					backgroundLayout.addView(childView);
				}
			}
			
			
			refreshElements();

			
			// Releases the source once its elements are in place.
			cs = null;
		}
	
	/**
	 * YouTube links open in an app that handles the vnd.youtube scheme, or in VideoPlayer with the
	 * address parseYouTube returns; Vimeo links open in VimeoPlayer, anything else in VideoPlayer.
	 */
	public void pv_(ArrayList<String> parameters)
	{
		String video_path = parameters.get(0);
		if (video_path.contains("youtube"))
		{
			// The id is the "v" query parameter, e.g. "watch?v=abc" gives "abc"; a leading "-" is
			// stripped.
			String videoID =  Uri.parse(video_path).getQueryParameter("v");
			// Embed and short links carry the id as their last path segment instead.
			if (videoID == null)
				videoID = Uri.parse(video_path).getLastPathSegment();
			if (videoID.startsWith("-"))
				videoID = videoID.substring(1);
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:"+videoID));
    		List<ResolveInfo> list = parentActivity.getPackageManager().queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
    		// An empty query result means no installed app handles the vnd.youtube URI.
    		if (list.size()== 0) {
    			i = new Intent(parentActivity, VideoPlayer.class);
    			
    			i.putExtra("videoLink", UtilitiesClass.parseYouTube("http://gdata.youtube.com/feeds/api/videos?q="+videoID+"&fields=entry(media:group(media:content))"));
    		}
    		parentActivity.startActivity(i);
		}else if (video_path.contains("vimeo"))
		{
			Intent i = new Intent(parentActivity, VimeoPlayer.class);
			i.putExtra("videoLink", video_path);
			
			parentActivity.startActivity(i);
		}else
		{
			Intent i = new Intent(parentActivity, VideoPlayer.class);
			i.putExtra("videoLink", video_path);
			
			parentActivity.startActivity(i);
		}
	}
	
	/**
	 * Hook read by exitBackground; a subclass returns false to turn off automatic refresh.
	 */
	public boolean shouldAutorefresh()
	{
		return true;
	}
	
	// session tracking
	
	public void enterBackground()
	{
		// Stores when the view went to the background, for exitBackground's timeout test, and
		// pauses ads.
		latestBackgroundEntry = System.currentTimeMillis();
		if (adManager!=null)
			adManager.pauseAds();
	}
	
	
	/**
	 * Only after an enterBackground does the view consider reloading and log a page view; ads
	 * resume in any case.
	 */
	public void exitBackground()
	{	
		if (latestBackgroundEntry!=-1)
		{
			// Minutes away are compared with "ct", default cacheTimeout: 90 000 ms is 1.5 minutes,
			// over a timeout of 1. A reload also needs "roa" "yes", a connection and
			// shouldAutorefresh.
			if (shouldAutorefresh() && (System.currentTimeMillis()-latestBackgroundEntry)/60000f > getVarValueInteger(configs, configs, "ct", GlobalSettings.cacheTimeout) && getVarValueString(configs, configs, "roa", "no").equals("yes") && UtilitiesClass.internetConnected())
				refresh(true);
			trackAnalytics();
		}
		if (adManager!=null)
			adManager.resumeAds();
	}
	
	
	/**
	 * Unless "logpv" is not "yes", records avi in the session and, with a "title", logs it to the
	 * configured analytics, "flurry" or "google".
	 */
	public void trackAnalytics()
	{
		if (getVarValueString(configs, configs, "logpv", "yes").equals("yes"))
		{
			GlobalSettings.currentSession.addPages(avi);
			if (GlobalSettings.analytics!=null && configs.get("title")!=null)
			{
				if (GlobalSettings.analytics.equals("flurry"))
				{
					FlurryAgent.onPageView();
					FlurryAgent.logEvent(configs.get("title").toString());
				}else if (GlobalSettings.analytics.equals("google"))
				{
				    GlobalSettings.googleTracker.trackPageView("/"+Uri.parse(configs.get("title").toString()));
				}
				
			}
		}
	}
	
	/**
	 * No-op receiver for analytics results.
	 */
	@SuppressWarnings("unused")
	public void analyticsReceived(ArrayList<String> parameters)
	{
		
	}
	
	/**
	 * Adds element to category's list, or element's "cat" when category is null. An entry with the
	 * same "itm" and key, or saved without key, counts as present: then an optional alert, then a
	 * quantity increase when element has "qt", or removal when toggle is set.
	 */
	public void addElementToFavorites(HashMap<String, Object> element,				
			String category, String key, String type,  
			boolean alert,  boolean toggle,  boolean increment)
	{
		String categoryName = "appc_favs"+(category==null?getVarValueString(element,element, "cat",""):category);
		ArrayList<HashMap<String, Object>> favs;
		try
		{
			// A missing category reads as the serialized empty list; an unreadable one becomes a
			// new empty list.
			favs = (ArrayList) ObjectSerializer.deserialize(GlobalSettings.sharedPreferences.getString(categoryName, ObjectSerializer.serialize(new ArrayList<HashMap<String,Object>>())));
		} catch (IOException e) 
		{ 
			favs = new ArrayList<HashMap<String,Object>>();
		}
		boolean alreadyFavd=false;
		int favIndex=0;
		for (HashMap<String, Object> fv : favs)
		{
			// The search stops at the first match, so a duplicate entry further down is never
			// updated.
			if (getVarValueString(fv,fv,"itm","").equals(getVarValueString(element,element,"itm","")) && (getVarValueString(fv,fv,"appc_favs_key","").equals(key) || getVarValueString(fv,fv,"appc_favs_key","").equals("")))
			{
				alreadyFavd = true;
				favIndex = favs.indexOf(fv);
				break;
			}
		}
		if (alreadyFavd)
		{
			if (alert)
			{
				ArrayList<String> alertString = new ArrayList<String>();
				alertString.add(getVarValueLocalizedString(configs, configs, "favat", "Item already in your favorites list!"));
				
				alert_(alertString );
			}
			if (increment && !getVarValueString(element,element,"qt","").equals(""))
			{
				HashMap<String, Object> fv = favs.get(favIndex);
				float newValue = 0;
				try {
					// Quantities are added as floats; a failed parse leaves 0.
					newValue = getVarValueFloat(fv,fv,"qt",0) + getVarValueFloat(element,element,"qt",0);
				} catch (Exception e) {
				}
				// The format is "#" plus one "#" per "qtdec" decimal: qtdec 2 gives "#.##", so 1.5
				// + 2.25 is stored as "3.75", while qtdec 0 stores "4".
				String format = "#";
				if (getVarValueInteger(element,element,"qtdec",0) > 0)
				{
					format = format+".";
					for (int i=0; i<getVarValueInteger(element,element,"qtdec",0); i++)
					{
						format = format+"#";
					}
				}
				fv.put("qt",new DecimalFormat(format).format(newValue));
				
				try {
					GlobalSettings.sharedPreferences.edit().putString(categoryName, ObjectSerializer.serialize(favs)).commit();
				} catch (IOException e) {
				}
				
			}else if (toggle)
			{
				favs.remove(favIndex);
				try {
					GlobalSettings.sharedPreferences.edit().putString(categoryName, ObjectSerializer.serialize(favs)).commit();
				} catch (IOException e) {
				}
			}
		}else
		{
			// The element map itself gets the key and type and is stored, so they also appear on
			// the entry in this view's lists.
			element.put("appc_favs_key", key);
			element.put("appc_favs_type", type);
			favs.add(element);
			try {
				GlobalSettings.sharedPreferences.edit().putString(categoryName, ObjectSerializer.serialize(favs)).commit();
				if (alert)
				{
					ArrayList<String> alertString = new ArrayList<String>();
					alertString.add(getVarValueLocalizedString(configs, configs, "favt", "Item added to favorites!"));
					
					
					alert_(alertString );
				}
			} catch (IOException e) {
			}
		}
	}
	
	/**
	 * args: index, category, key, type, then "1" flags for alert, toggle and increment. An index
	 * past the end only logs: 3 elements reject index 3.
	 */
	public void favel_c_k_t_a_t_i_(ArrayList<String> parameters)
	{
		if (elements.size()<Integer.parseInt(parameters.get(0))+1)
		{
			UtilitiesClass.DebugLog("Index exceeds number of elements");
		}else
		{
			addElementToFavorites(elements.get(Integer.parseInt(parameters.get(0))), parameters.get(1), parameters.get(2), parameters.get(3), parameters.get(4).equals("1"), parameters.get(5).equals("1"),parameters.get(6).equals("1"));
		}
	}
	
	/**
	 * Applies the same favourite call to every element in the list.
	 */
	public void favac_k_t_a_t_i_(ArrayList<String> parameters)
	{
		for (HashMap<String, Object> element: elements)
		{
			addElementToFavorites(element, parameters.get(0),parameters.get(1), parameters.get(2), parameters.get(3).equals("1"), parameters.get(4).equals("1"),parameters.get(5).equals("1"));
		}
	}
	
	
	/**
	 * Adds elementFavorite, else parentElement; when neither exists it only logs.
	 */
	public void favc_k_t_a_t_i_(ArrayList<String> parameters)
	{
		if (parentElement==null && elementFavorite==null)
		{
			UtilitiesClass.DebugLog("Nothing to add to favorites!");
		}else if (elementFavorite!=null)
		{
			addElementToFavorites(elementFavorite, parameters.get(0), parameters.get(1), parameters.get(2), parameters.get(3).equals("1"),  parameters.get(4).equals("1"),parameters.get(5).equals("1"));
		}else
		{
			addElementToFavorites(parentElement, parameters.get(0), parameters.get(1), parameters.get(2), parameters.get(3).equals("1"),  parameters.get(4).equals("1"),parameters.get(5).equals("1"));
		}
		
		
	}
	
	/**
	 * args[0] category, args[1] alert flag; empty key and type, no toggle or increment.
	 */
	public void favc_a_(ArrayList<String> parameters)
	{
		favc_k_t_a_t_i_(new ArrayList<String>(Arrays.asList(parameters.get(0), "", "", parameters.get(1), "0", "0")));
		
	}
	
	/**
	 * args[0] category with the alert on.
	 */
	public void favc_(ArrayList<String> parameters)
	{
		favc_k_t_a_t_i_(new ArrayList<String>(Arrays.asList(parameters.get(0), "", "", "1", "0", "0")));
		
	}
	
	/**
	 * Empty category, so the list stored under "appc_favs" alone, with the alert on.
	 */
	public void fav(ArrayList<String> parameters)
	{
		favc_k_t_a_t_i_(new ArrayList<String>(Arrays.asList("", "", "", "1", "0", "0")));
		
	}
	
	/**
	 * The parent entry goes first with parentType; then each element with type, except the last,
	 * which gets lastType.
	 */
	public void favpac_k_pt_t_lt_a_t_i_(ArrayList<String> parameters)
	{ // parameters (category, key, parentType, type, lastType, showAlert, toggle, incrementQuantity)
		//add parent element
		favc_k_t_a_t_i_(new ArrayList<String>(Arrays.asList(parameters.get(0), parameters.get(1), parameters.get(2), parameters.get(5), parameters.get(6), parameters.get(7))));
		//add elements
		for (HashMap<String, Object> element: elements)
		{
			addElementToFavorites(element, parameters.get(0),parameters.get(1),elements.indexOf(element)==elements.size()-1?parameters.get(4):parameters.get(3), parameters.get(5).equals("1"), parameters.get(6).equals("1"),parameters.get(7).equals("1"));
		}
	}
	
	/**
	 * args: index, category, alert flag.
	 */
	public void favel_c_a_(ArrayList<String> parameters)
	{
		favel_c_k_t_a_t_i_(new ArrayList<String>(Arrays.asList(parameters.get(0),parameters.get(1), "", "", parameters.get(2), "0", "0")));
	}
	
	/**
	 * args: index and category, alert on.
	 */
	public void favel_c_(ArrayList<String> parameters)
	{
		favel_c_k_t_a_t_i_(new ArrayList<String>(Arrays.asList(parameters.get(0), parameters.get(1), "","","1","0","0")));
	}
	
	/**
	 * args: index only, empty category, alert on.
	 */
	public void favel_(ArrayList<String> parameters)
	{
		favel_c_k_t_a_t_i_(new ArrayList<String>(Arrays.asList(parameters.get(0),"", "", "","1","0","0")));
	}
	
	/**
	 * Favourites the selected element; with nothing selected it only logs.
	 */
	public void favel(ArrayList<String> parameters)
	{
		if (selectedItem==-1)
			UtilitiesClass.DebugLog("No currently selected element!");
		else
		{
			favel_(new ArrayList<String>(Arrays.asList(String.valueOf(selectedItem))));
		}
	}
	
	/**
	 * Builds a minimal entry with "itm" args[0] and "n" args[1]; the rest are category, key, type
	 * and the three flags.
	 */
	public void fav_n_c_k_t_a_t_i_(ArrayList<String> parameters)
	{
		HashMap<String,Object> element = new HashMap<String,Object>();
		element.put("n", parameters.get(1));
		element.put("itm", parameters.get(0));
		addElementToFavorites(element, parameters.get(2), parameters.get(3), parameters.get(4), parameters.get(5).equals("1"),  parameters.get(6).equals("1"),parameters.get(7).equals("1"));
	}
	
	/**
	 * Removes the selected element's entry from its own "cat", matching its key or any key; args
	 * is cleared and reused, and no decrement is done.
	 */
	public void rfavsel(ArrayList<String> args)
	{
		if (selectedItem==-1)
			UtilitiesClass.DebugLog("No selected item!");
		else
		{
			HashMap<String,Object> element = elements.get(selectedItem);
			args.clear();
			args.add(getVarValueString(element,element,"itm",""));
			args.add(getVarValueString(element,element,"appc_favs_key","any"));
			args.add(getVarValueString(element,element,"cat",""));
			args.add(""); // do not decrement item
			rfav_k_c_dk_(args);
		}
	}
	
	/**
	 * Scans every preference key containing "appc_favs" for entries with this itm and
	 * decrementKey, subtracts value from "qt", and removes an entry whose result is 0 or less or
	 * that has no "qt". Each change is saved at once.
	 */
	public void decrementFavsWithItm_key_withValue(String itm, String decrementKey, float value) 
	{
		UtilitiesClass.DebugLog("Decrementing items with itm:"+itm+" key:"+decrementKey+" value:"+value);
		
		Map<String, ?> prefs = GlobalSettings.sharedPreferences.getAll();
		
		for(Map.Entry<String, ?> entry : prefs.entrySet())
		{
			String categoryName = entry.getKey();
			if (categoryName.contains("appc_favs"))
			{
				UtilitiesClass.DebugLog("Searching in category "+categoryName.replace("appc_favs", ""));
				ArrayList<HashMap<String, Object>> favs;
				try
				{
					favs = (ArrayList) ObjectSerializer.deserialize(entry.getValue().toString());
				} catch (IOException e) 
				{ 
					favs = new ArrayList<HashMap<String,Object>>();
				}
				// The loop walks a copy so favs can lose entries during it.
				ArrayList<HashMap<String, Object>> temp = new ArrayList<HashMap<String,Object>>();
				temp.addAll(favs);
				for (HashMap<String, Object> fv : temp)
				{
					if (fv.get("itm").equals(itm) && fv.get("appc_favs_key").equals(decrementKey))
					{
						
						if (fv.get("qt")!=null)
						{
							// If "qt" does not parse, the result stays −value, so the entry is
							// removed for any value of 0 or more.
							float newQt = 0-value;
							try {
									newQt = Float.parseFloat((fv.get("qt")!=null?fv.get("qt").toString():"0")) - value;
							} catch (Exception e) {
								
							}
							
							if (newQt<=0)
							{
								UtilitiesClass.DebugLog("Found! Removing...");
								favs.remove(fv);
							}else
							{
								// Remaining quantities keep the "qtdec" format rule used when
								// adding.
								String format = "#";
								if (getVarValueInteger(fv,fv,"qtdec",0) > 0)
								{
									format = format+".";
									for (int i=0; i<getVarValueInteger(fv,fv,"qtdec",0); i++)
									{
										format = format+"#";
									}
								}
								fv.put("qt",new DecimalFormat(format).format(newQt));
								
								UtilitiesClass.DebugLog("Found! Decrementing...");
							}
						}else
						{
							
							favs.remove(fv);
							UtilitiesClass.DebugLog("Found with no quantity! Removing...");
						}
						try {
							GlobalSettings.sharedPreferences.edit().putString(categoryName, ObjectSerializer.serialize(favs)).commit();
						} catch (IOException e) {
						}
					}
				}
			}
		}
	}
	
	/**
	 * args: itm, key, category, decrementKey; "any" in either of the first two matches every
	 * entry.
	 */
	public void rfav_k_c_dk_(ArrayList<String> args)
	{ // parameters: itm, key, category, decrementKey
		
		String categoryName = "appc_favs"+args.get(2);
		ArrayList<HashMap<String, Object>> favs;
		try
		{
			favs = (ArrayList) ObjectSerializer.deserialize(GlobalSettings.sharedPreferences.getString(categoryName, ObjectSerializer.serialize(new ArrayList<HashMap<String,Object>>())));
		} catch (IOException e) 
		{ 
			favs = new ArrayList<HashMap<String,Object>>();
		}
		ArrayList<HashMap<String, Object>> temp = new ArrayList<HashMap<String,Object>>();
		temp.addAll(favs);
		for (HashMap<String, Object> fv : temp)
		{
			// Each match is removed; with a decrementKey its quantity is also subtracted from
			// entries in other categories.
			if ((fv.get("itm").equals(args.get(0)) || args.get(0).equals("any")) && (fv.get("appc_favs_key").equals(args.get(1)) || args.get(1).equals("any")))
			{
				// remove from favs
				favs.remove(fv);
				if (!args.get(3).equals(""))
				{	
					float qt = 0;
					try {
						qt = getVarValueFloat(fv,fv,"qt",0);
					} catch (Exception e) {
					}
					// The removal is saved first and the category read back after, so the final
					// write keeps the helper's decrement of entries in this same category.
					try {
						GlobalSettings.sharedPreferences.edit().putString(categoryName, ObjectSerializer.serialize(favs)).commit();
						decrementFavsWithItm_key_withValue(fv.get("itm").toString(), args.get(3), qt);
						favs = (ArrayList) ObjectSerializer.deserialize(GlobalSettings.sharedPreferences.getString(categoryName, ObjectSerializer.serialize(favs)));
					} catch (IOException e) {
					}
				}
			}
		}
		
		try {
			GlobalSettings.sharedPreferences.edit().putString(categoryName, ObjectSerializer.serialize(favs)).commit();
		} catch (IOException e) {
		}
	}
	
	/**
	 * Removes itm args[0] under any key from category args[1].
	 */
	public void rfav_c_(ArrayList<String> args){
		rfav_k_c_dk_(new ArrayList<String>(Arrays.asList(args.get(0), "any", args.get(1), "")));
	}

	/**
	 * Removes every entry with key args[0] from category args[1].
	 */
	public void rfavk_c_(ArrayList<String> args){
		rfav_k_c_dk_(new ArrayList<String>(Arrays.asList("any", args.get(0), args.get(1), "")));
	}

	//@"rfav:",
	public void rfav_(ArrayList<String> args){
		// Removes itm args[0] under any key from the list with no category.
		rfav_k_c_dk_(new ArrayList<String>(Arrays.asList(args.get(0), "any", "", "")));
	}

	//@"rfavc:",
	public void rfavc_(ArrayList<String> args){
		// Empties category args[0].
		rfav_k_c_dk_(new ArrayList<String>(Arrays.asList("any", "any", args.get(0), "")));
	}

	//@"sendfav:",
	// Parameters: resource name, followed by the favorite categories to send
	public void sendfav_(ArrayList<String> args){
		// args[0] is the resource, the rest category names. Each category's list is sent as a JSON
		// string under its name, or "favs" for a null name; the result opens by push navigation.
		// Fewer than two arguments only log.
		if(args.size() >= 2){
			HashMap<String, Object> data = new HashMap<String, Object>();
			for(int j = 1;j < args.size(); j++){
				ArrayList<HashMap<String, Object>> myFavs;
				try {
					myFavs = (ArrayList) ObjectSerializer.deserialize(GlobalSettings.sharedPreferences.getString("appc_favs" + (args.get(j) != null ? args.get(j) : ""), ObjectSerializer.serialize(new ArrayList<HashMap<String, Object>>())));
				} catch (IOException e) {
					e.printStackTrace();
					myFavs = new ArrayList<HashMap<String, Object>>();
				}
				// JSONArray converts the stored maps into JSON objects.
				JSONArray mJSONArray = new JSONArray(myFavs);
				data.put(args.get(j) == null ? "favs" : args.get(j), mJSONArray.toString());
			}

			NavigatorController nav = new NavigatorController(parentActivity);
			DataSource.DataRequest request = new DataSource.DataRequest();
			request.resource = args.get(0);
			request.data = data;
			nav.delegate = this;
			nav.request = request;
			nav.navigate();
		}
		else{
			UtilitiesClass.DebugLog("At least two parameters required!");
		}
	}

	//@"tfavtselt:at:r:",
	// only when inside list view
	public void tfavtselt_at_r_(ArrayList<String> args){
		// Toggles the selected element's favourite type within its own category; args are the two
		// types and the refresh flag.
		if(selectedItem == -1){
			UtilitiesClass.DebugLog("No selected item!");
			return;
		}

		HashMap<String,Object> element = elements.get(selectedItem);
		tfavt_k_c_t_at_r_(new ArrayList<String>(Arrays.asList(getString(element, "itm"), getVarValueString(element, element, "appc_favs_key", "any"), getVarValueString(element, element, "cat", ""),
		args.get(0), args.get(1), args.get(2))));
	}

	//@"tfavtselc:t:at:r:",
	// only when inside list view
	public void tfavtselc_t_at_r_(ArrayList<String> args){
		// Same toggle with the category taken from args[0].
		if(selectedItem == -1){
			UtilitiesClass.DebugLog("No selected item!");
			return;
		}
		
		HashMap<String,Object> element = elements.get(selectedItem);
		tfavt_k_c_t_at_r_(new ArrayList<String>(Arrays.asList(getString(element, "itm"), getVarValueString(element, element, "appc_favs_key", "any"), args.get(0),
		args.get(1), args.get(2), args.get(3))));
	}

	//@"tfavt:k:c:t:at:r:",
	public void tfavt_k_c_t_at_r_(ArrayList<String> args){
		// For each match, "appc_favs_type" becomes args[4] when it equals args[3], else args[3],
		// so the type alternates between the two. The list is saved, and args[5] "1" reloads
		// without a HUD.
		String s = "appc_favs" + args.get(2);
		ArrayList<HashMap<String, Object>> myFavs;
		try {
			myFavs = (ArrayList) ObjectSerializer.deserialize(GlobalSettings.sharedPreferences.getString(s, ObjectSerializer.serialize(new ArrayList<HashMap<String, Object>>())));
		} catch (IOException e) {
			myFavs = new ArrayList<HashMap<String, Object>>();
		}

		for (HashMap<String, Object> fav : myFavs) {
			if((fav.get("itm").equals(args.get(0)) || args.get(0).equals("any"))
					&& (fav.get("appc_favs_key").equals(args.get(1)) || args.get(1).equals("any"))){
				if(fav.get("appc_favs_type").equals(args.get(3)))
					fav.put("appc_favs_type", args.get(4));
				else
					fav.put("appc_favs_type", args.get(3));
			}
		}

		try {
			GlobalSettings.sharedPreferences.edit().putString(s, ObjectSerializer.serialize(myFavs)).commit();
		} catch (IOException e) {
		}

		if(args.get(5).equals("1")){
			refresh(false);	
		}
	}
	
	//@"rpsk:k:",
	public void rpsk_(ArrayList<String> args){
	    // Needs a key plus at least one value/key pair. For each element whose "::" separated
	    // "key" list contains args[0], args[0] is replaced by that element's index and rpa_
	    // applies the pairs; reloadData then runs.
	    if(args.size() < 3){
	    	UtilitiesClass.DebugLog("rpsk_ Insufficient arguments");
	    	return;
	    }
	    
	    String key = args.get(0);
	    
	    for (HashMap<String, Object> element : elements) {
	    	if(element.get("key") != null){
	    		String elementkey = element.get("key").toString();
		    	
		    	ArrayList<String> ekeys = new ArrayList<String>();
		    	
		    	String[] temp = elementkey.split("::", -1);
		    	for(int i = 0; i < temp.length; i++){
		    		if(temp[i].length() > 0)
		    			ekeys.add(temp[i]);
		    	}
		    	
		    	for (String ekey : ekeys) {
					if(ekey.equals(key)){
						// args is changed in place, but key was read before the loop, so later
						// elements are still matched against the original key.
						args.remove(0);
						args.add(0, elements.indexOf(element)+"");
						rpa_(args);
					}
				}
	    	}
		}
	    
	    reloadData();
	}
	
	/**
	 * Hook for subclasses after rpsk_ has changed elements.
	 */
	public void reloadData(){}
	
	//@"rpa:",
	public void rpa_(ArrayList<String> args){
		// args: element index, then value/key pairs.
		if(args.size() < 3){
	    	UtilitiesClass.DebugLog("rpa_ Insufficient arguments");
	    	return;
	    }
		
		HashMap<String, Object> element = elements.get(Integer.parseInt(args.get(0)));
		
		if(element == null){
			UtilitiesClass.DebugLog("No view found!");
			return;
		}
		
		// There are (size − 1) / 2 pairs: ["2", "x", "n"] sets element 2's "n" to "x". Values for
		// "pr" and "rspr" get "__" turned into "::", those for "a" and "rsa" "_" into ":".
		for(int i = 0; i < ((args.size()-1)/2); i++){
			String key = args.get(2*i+2);
			String value = args.get(2*i + 2 - 1);
			
			if(key.equals("pr") || key.equals("rspr")){
				value = value.replace("__", "::");
			}
			else if (key.equals("a") || key.equals("rsa")){
				value = value.replace("_", ":");
			}
				
			UtilitiesClass.DebugLog("Setting value " + value + " for property " + key);
			element.put(key, value);
		}
		
	}

	
	//@"dirl:l:",
	public void dirl_l_(final ArrayList<String> args){
		// Opens directions from the current position to a destination. The handler is created on
		// the calling thread; a worker gets the coordinates and sends [destination, coordinates]
		// back in one message.
		directionsHandler = new Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				try{
				HudManager.hideHud();
				
				ArrayList<String> x = (ArrayList<String>) ((ArrayList)msg.obj).get(0);
				UtilitiesClass.Coordinates coords=  (UtilitiesClass.Coordinates) ((ArrayList)msg.obj).get(1);
										
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
				Uri.parse("http://maps.google.com/maps?saddr="+coords.getLatitude()+ ","+coords.getLongitude() +"&daddr="+x.get(0)+","+x.get(1)));
				parentActivity.startActivity(intent);
				directionsHandler = null;
				}
				catch(Exception e){
					UtilitiesClass.DebugLog("Wrong parameters for dirl_l");
				}
			}
		};
		// Each worker answers its own call's handler, which a second call replaces in directionsHandler.
		final Handler handler = directionsHandler;
		
		// The HUD stays until the handler runs.
		HudManager.showHud(parentActivity);
		
		new Thread() {
			@Override
			public void run() {
				// The worker thread gets its own Looper before the location lookup.
				Looper.prepare();	
				
				UtilitiesClass.Coordinates coords = UtilitiesClass.getGPS(parentActivity, Criteria.ACCURACY_COARSE);
				
				Message msg = Message.obtain();
				
				ArrayList<Object> toSend = new ArrayList<Object>();

				
				// Two arguments are latitude and longitude; otherwise args[0] is split on "::" if
				// present, else on spaces, e.g. "45.1 7.6".
				if(args.size() == 2){
					toSend.add(args);
				}
				else{
					String latlon = args.get(0);
					ArrayList<String> latlonary = new ArrayList<String>(Arrays.asList(latlon.contains("::") ? latlon.split("::") : latlon.split(" ")));
					toSend.add(latlonary);
				}
				
				toSend.add(coords);
				msg.obj = toSend;
				
				handler.sendMessage(msg);
			}
		}.start();
		
	}
	
	
	//@"spn_d_b:d:b:",
	public void spn_d_b_(ArrayList<String> args){
		// Schedules a local notification: args[0] message, args[1] date as "yyyy-MM-dd HH:mm:ss",
		// args[2] minutes before it.
		Intent intent = new Intent(parentActivity, AlarmReceiver.class);
		intent.putExtra("alarm_message", args.get(0));
		
		try{
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date data = dateFormat.parse(args.get(1));
			
            Calendar cal = Calendar.getInstance();
            cal.setTime(data);
           
            
            // The time is shifted by getTimezone hours, then args[2] minutes are subtracted after
            // truncation: "30" fires half an hour early.
            cal.add(Calendar.HOUR_OF_DAY, UtilitiesClass.getTimezone());
            cal.add(Calendar.MINUTE, -(int)Float.parseFloat(args.get(2)));
			
            // The current time cast to int is both the request code and the stored uid; rpn_
            // rebuilds the same PendingIntent from it to cancel.
            int reqCode = (int) System.currentTimeMillis();
            
            intent.putExtra("uid", reqCode + "");
 
            PendingIntent sender = PendingIntent.getBroadcast(parentActivity, reqCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            
            // Get the AlarmManager service
            AlarmManager am = (AlarmManager) parentActivity.getSystemService(Context.ALARM_SERVICE);
            // RTC_WAKEUP wakes the device at the fire time.
            am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);
            
            // The notification is also appended to the "appc_notifs" list in preferences, where
            // rpn_ finds it.
            ArrayList<LCSNotifications.LocalNotification> notifs;
            try {
				notifs = (ArrayList) ObjectSerializer.deserialize(GlobalSettings.sharedPreferences.getString("appc_notifs", ObjectSerializer.serialize(new ArrayList<LCSNotifications.LocalNotification>())));
			} catch (IOException e) {
				notifs = new ArrayList<LCSNotifications.LocalNotification>();
			}
            
            LCSNotifications.LocalNotification temp = new LCSNotifications.LocalNotification();
            temp.alertBody = args.get(0);
            temp.fireDate = cal.getTimeInMillis();
            temp.finalDate = data;
            temp.uid = reqCode + "";
            notifs.add(temp);
            
            try {				
				GlobalSettings.sharedPreferences.edit().putString("appc_notifs", ObjectSerializer.serialize(notifs)).commit();
			} catch (IOException e) {
			}
            

		
        } catch(ParseException e){
        	// An unparsable date only logs; nothing is scheduled or stored.
        	UtilitiesClass.DebugLog("Cannot set local push notification: " + e);
        }
		
	}
	
	//@"rpn:",
	public void rpn_(ArrayList<String> args){
		// Cancels the notification with uid args[0]. The rebuilt intent lacks the "uid" extra, but
		// PendingIntent matching ignores extras, so the same receiver and request code find the
		// alarm.
		ArrayList<LCSNotifications.LocalNotification> notifs = null;
		
		try {
			notifs = (ArrayList) ObjectSerializer.deserialize(GlobalSettings.sharedPreferences.getString("appc_notifs", null));
		} catch (IOException e1) {
			UtilitiesClass.DebugLog("Notifications Parsed Elements Error: " + e1.getMessage());
		}
		
		if(notifs != null){
			for (LCSNotifications.LocalNotification aNotif: notifs) {
				if(aNotif.uid.equals(args.get(0))){
					Intent intent = new Intent(parentActivity, AlarmReceiver.class);
			        intent.putExtra("alarm_message", aNotif.alertBody);
				    PendingIntent sender = PendingIntent.getBroadcast(parentActivity, Integer.parseInt(aNotif.uid), intent, PendingIntent.FLAG_UPDATE_CURRENT);
				    AlarmManager am = (AlarmManager) parentActivity.getSystemService(Context.ALARM_SERVICE);
				    am.cancel(sender);
	            
				    notifs.remove(aNotif);
				    
				    try {				
						GlobalSettings.sharedPreferences.edit().putString("appc_notifs", ObjectSerializer.serialize(notifs)).commit();
					} catch (IOException e) {
					}

				    
                    // Returning after the first match also ends the loop right after the list was
                    // changed.
                    return;
				}
			}
		}
		
	}
	
	//@"spn:",
	public void spn_(ArrayList<String> args){
		// Uses the selected element: "n" as message, "dt" as date, args[0] as minutes before; an
		// element without "dt" shows an alert.
		if(selectedItem >= 0 ){
			HashMap<String, Object> current = elements.get(selectedItem);
			if(current.get("dt") == null){
				ArrayList<String> alertArgs = new ArrayList<String>();
				alertArgs.add("No date associated with item");
				alert_(alertArgs);
			}
			else{
				ArrayList<String> params = new ArrayList<String>();
				params.add(current.get("n") + "");
				params.add(current.get("dt") + "");
				params.add(args.get(0));
				spn_d_b_(params);
			}
		}
	}
	
	//@"spn",
	public void spn(ArrayList<String> args){
		// Schedules for the selected element 5 minutes before its date.
		ArrayList<String> spnArgs = new ArrayList<String>();
		spnArgs.add("5");
		spn_(spnArgs);
	}
	
	//@"sswt:i:d:t:",
	public void sswt_i_d_t_(ArrayList<String> x){

		if(GlobalSettings.billingEnabled == true){
			if(GlobalSettings.directBuy){
				boolean subscription = false;
				int type = Integer.parseInt(x.get(3));
				// In direct-buy mode type args[3] of 2 or 4 is a subscription; the product comes
				// from GlobalSettings.storeAction, not from the arguments. A subscription without
				// subscription billing does nothing.
				if(type == 2 || type == 4){
					subscription = true;
				}
				if(subscription && GlobalSettings.subscriptionBillingEnabled){
					BillingController.requestSubscription(parentActivity, GlobalSettings.storeAction.product, true, null);
				}
				else if(subscription == false){
					BillingController.requestPurchase(parentActivity, GlobalSettings.storeAction.product, true, null);
				}
			}
			else{
				// Without direct buy the arguments go to a StoreWindow.
				StoreWindow sw = new StoreWindow(parentActivity,x);
				sw.show();
			}
		}
		else{
			ArrayList<String> alert = new ArrayList<String>();
			alert.add("Cannot make purchases on this device!");
			alert_(alert);
		}
	}
	
	/**
	 * Stores "uses" and "until" for the product, replays a pending storeAction on its own target,
	 * clears it, and confirms purchases.
	 */
	public void activateProduct_uses_until_receipt_(ArrayList<String> x){
		String product = x.get(0);
		String uses = x.get(1);
		String until = x.get(2);
		SecuredStorage.putSecuredBundle(product, "uses", uses);
		SecuredStorage.putSecuredBundle(product, "until", until);
        
        if(GlobalSettings.storeAction != null){
        	ActionManager manager = new ActionManager();
        	manager.performAction(GlobalSettings.storeAction, GlobalSettings.storeAction.target);
        	GlobalSettings.storeAction = null;
        }
        
        BillingController.confirmPurchases(parentActivity);
	}
	
	/**
	 * Removes the product's bundle and confirms purchases.
	 */
	public void deactivateProduct_(ArrayList<String> x){
		SecuredStorage.removeSecuredBundle(x.get(0));
		BillingController.confirmPurchases(parentActivity);
	}
	
	//@"login:",
	public void login(ArrayList<String> args){
		// Opens the social login dialog; args is not read.
		SocialLoginDialog soc = new SocialLoginDialog(parentActivity);
		soc.show();
	}
	
	//@"li:",
	public void li_(ArrayList<String> args){
		// Logs in with the first adapter whose uidName equals args[0].
		for (UserManagerAdapter adapter : GlobalSettings.userManager.adapters) {
			if(adapter.uidName().equals(args.get(0))){
				adapter.login();
				break;
			}
		}
	}
	
	/**
	 * Logs out the matching adapter and sets "logged" to "no" even when no adapter matched.
	 */
	public void lo_(ArrayList<String> args){
		for (UserManagerAdapter adapter : GlobalSettings.userManager.adapters) {
			if(adapter.uidName().equals(args.get(0))){
				adapter.logout();
				break;
			}
		}
		GlobalSettings.userManager.setUserInfo("no", "logged");
	}
	
	//@"tl:",
	public void tl_(ArrayList<String> args){
		// Logs the matching adapter out when logged in, in otherwise.
		for (UserManagerAdapter adapter : GlobalSettings.userManager.adapters) {
			if(adapter.uidName().equals(args.get(0))){
				if(adapter.isLogged){
					adapter.logout();
				}
				else{
					adapter.login();
				}
				
				break;
			}
		}
	}
		
	//@"sud:k:",
	public void sud_k_(ArrayList<String> args){
		// Passes args[0] and args[1] to setUserInfo in that order.
		GlobalSettings.userManager.setUserInfo(args.get(0), args.get(1));
	}
	
	/**
	 * Same as sud_k_.
	 */
	public void setUserInfo_forKey_(ArrayList<String> args){
		sud_k_(args);
	}
	//@"share:t:u:",
	public void share_t_u_(ArrayList<String> args){
		// Shares title, text and url, defaulting to the app url, with no image or provider.
		HashMap<String, Object> shareItem = new HashMap<String, Object>();
		
		shareItem.put("title", args.get(0));
		shareItem.put("text", args.get(1));
		shareItem.put("url", args.get(2) != null ? args.get(2) : GlobalSettings.appUrl);
		shareItem.put("itemimage", null);
		shareItem.put("provider", null);
		
		GlobalSettings.userManager.loginAndExecuteShare(shareItem);
	}
	
	//@"share:t:u:i:",
	public void share_t_u_i_(ArrayList<String> args){
		// As share_t_u_, with image args[3].
		HashMap<String, Object> shareItem = new HashMap<String, Object>();
		
		shareItem.put("title", args.get(0));
		shareItem.put("text", args.get(1));
		shareItem.put("url", args.get(2) != null ? args.get(2) : GlobalSettings.appUrl);
		shareItem.put("itemimage", args.get(3));
		shareItem.put("provider", null);
		
		GlobalSettings.userManager.loginAndExecuteShare(shareItem);
	}

	//@"share:t:u:i:s:",
	public void share_t_u_i_s_(ArrayList<String> args){
		// As share_t_u_i_, with provider args[4].
		HashMap<String, Object> shareItem = new HashMap<String, Object>();
		
		shareItem.put("title", args.get(0));
		shareItem.put("text", args.get(1));
		shareItem.put("url", args.get(2) != null ? args.get(2) : GlobalSettings.appUrl);
		shareItem.put("itemimage", args.get(3));
		shareItem.put("provider", args.get(4));
		
		GlobalSettings.userManager.loginAndExecuteShare(shareItem);
	}
	
	//@"search",
	public void search(ArrayList<String> params){
		// Opens the search dialog with this view's avi and resource name.
		HashMap<String,Object> xAction = new HashMap<String,Object>();
		
		xAction.put("act", "search");
		xAction.put("avi", configs.get("avi"));
		xAction.put("xmlname", paramXml);
		
		SearchDialog searchDialog = new SearchDialog(parentActivity, xAction);    
		searchDialog.show();
    }
	
	//@"advsearch",
	public void advsearch(ArrayList<String> params){
		// Same dialog for the advanced search action.
		HashMap<String,Object> xAction = new HashMap<String,Object>();
		
		xAction.put("act", "advsearch");
		xAction.put("avi", configs.get("avi"));
		xAction.put("xmlname", paramXml);
		
		SearchDialog searchDialog = new SearchDialog(parentActivity, xAction);    
		searchDialog.show();
	   
	}
	
	//@"s:k:gid:",
	public void s_k_gid_(ArrayList<String> args){
		// Stores into form args[2]; the action's first argument is passed last and its second in
		// the middle.
		UtilitiesClass.putDataToGID(args.get(2), args.get(1), args.get(0));		
	}
	
	//@"sgid:",
	public void sgid_(ArrayList<String> args){
		// args: form id then pairs, each passed reversed as in s_k_gid_: ["f", "v", "k"] calls
		// putDataToGID("f", "k", "v"). No pairs or an odd count does nothing.
		String gid = args.get(0);
		
		if(args.size() <= 1 || (args.size()-1)%2 != 0){
			return;
		}
		
		for(int i = 1 ; i < args.size(); i+=2){
			UtilitiesClass.putDataToGID(gid, args.get(i+1), args.get(i));		
		}
	}
	
	//@"rgid:",
	public void rgid_(ArrayList<String> args){
		// Clears every value of form args[0].
		UtilitiesClass.removeAllDataFromGid(args.get(0));
	}
	
	//@"menu:",
	public void menu_(ArrayList<String> args){
		// Collects entries whose "mid" equals args[0] and that have a "t"; a title of "empty" is
		// skipped too. The dialog shows whenever menuElements exists, even with no match.
		String mid = args.get(0);
		
		ArrayList<HashMap<String, Object>> menuOptions = null;
		
		if(menuElements != null){
			menuOptions = new ArrayList<HashMap<String, Object>>();
			for (HashMap<String, Object> element : menuElements) {
				if(getVarValueString(element, element, "mid", "empty").equals(mid)){
					if(!getVarValueString(element, element, "t", "empty").equals("empty"))
						menuOptions.add(element);
				}
			}
		}
		
		if(menuOptions != null){
			MenuDialog md = new MenuDialog(parentActivity,this, menuOptions);
			md.show();		
		}
		
	}
	
	//@"setl:",
	public void setl_(ArrayList<String> args){
		// Changes the app language to args[0].
		UtilitiesClass.DebugLog("Setting locale " + args.get(0));

		UtilitiesClass.setLanguage(args.get(0), parentActivity);
	}
	
	//@"setlgid:",
	public void setlgid_(ArrayList<String> args){
		// Applies each field of form args[0] whose key contains "appc_locale" as the language.
		HashMap<String,Object> data = UtilitiesClass.dataForForm(parentActivity, args.get(0));
		
		for (Map.Entry<String,Object> entry : data.entrySet()) {
			if(entry.getKey().contains("appc_locale")){
				setl_(new ArrayList<String>(Arrays.asList(entry.getValue().toString())));
			}
		}	
	}
	
	//@"pag:",
	public void pag_(ArrayList<String> args){
		// Runs, in list order, every "age" entry whose "agid" equals args[0]; actionGroups must
		// not be null.
		ActionManager manager = new ActionManager();
		
		for (HashMap<String, Object> action : actionGroups) {
			if(getVarValueString(action, action, "agid", "").equals(args.get(0))){
				manager.performAction(manager.actionFromDictionary(action), this);
			}
		}
		
	}
	
	/**
	 * For the Favorites Badge
	 * @param args
	 */
	public void synctcfav_( ArrayList<String> args ){
		// Sets tab args[0]'s badge to the favourites count in the listed categories. From an
		// argument containing "key:" on, only entries whose "appc_favs_type" equals the rest are
		// counted. Zero hides it.
		if( args.size() < 2 ){
			UtilitiesClass.DebugLog( "Insufficient arguments" );
		}else if( GlobalSettings.tabBarView != null ){
			int tabNo			= Integer.parseInt( args.get( 0 ) );
			int totalNo		= 0;
			String onlyType	= null;
			
			for( int i = 1; i < args.size();i++ ){
				if( args.get( i ).contains( "key:" ) ){
					onlyType = args.get( i ).replace( "key:", "" );
				}
				ArrayList<HashMap<String,Object>> favs;

					
				try {
					favs = (ArrayList<HashMap<String,Object>>)ObjectSerializer.deserialize(	GlobalSettings.sharedPreferences.getString("appc_favs" + args.get( i ), ObjectSerializer.serialize(new ArrayList<HashMap<String,Object>>())) );
				} catch (IOException e1) {
					favs = new ArrayList<HashMap<String,Object>>();
				}
				
				if( onlyType == null ){
					totalNo += favs.size();
				}else{
					for( HashMap<String,Object> fav:favs ){
						if( getString(fav, "appc_favs_type").equals( onlyType ) ){
							totalNo++;
						}
					}
				}
			}
			
			// The badge text is also stored in tabBarElements, so updateBadgeText and later
			// changes start from it.
			TextView tabItem = ((TextView)GlobalSettings.tabBarView.tabBarlinearLayout.getChildAt( tabNo ).findViewById( R.id.badgeText ));
			
			
			if( totalNo == 0 ){
				tabItem.setText( null );
				tabItem.setVisibility( View.GONE );
				GlobalSettings.tabBarView.tabBarElements.get( tabNo ).put( "badgeText", null );
			}else{
				tabItem.setText( ""+totalNo );
				tabItem.setVisibility( View.VISIBLE );
				GlobalSettings.tabBarView.tabBarElements.get( tabNo ).put( "badgeText", ""+totalNo );
			}
			
			GlobalSettings.tabBarView.updateBadgeText();
		}
	}
	
	/**
	 * Increments
	 * @param args
	 */
	public void itc_i_( ArrayList<String> args ){
		
		// Adds args[0] to tab args[1]'s badge: "3" plus 2 gives "5"; an empty badge counts as 0.
		if( GlobalSettings.tabBarView != null ){

			TextView tabItem = ((TextView)GlobalSettings.tabBarView.tabBarlinearLayout.getChildAt( Integer.parseInt( args.get( 1 ) ) ).findViewById( R.id.badgeText ));
			int newTabValue = ( tabItem.getText() == null || tabItem.getText().length() == 0 ) ? 0: Integer.parseInt( tabItem.getText().toString() );
			newTabValue += Integer.parseInt( args.get( 0 ) );
			
			tabItem.setText( ""+newTabValue );
			
			GlobalSettings.tabBarView.tabBarElements.get( Integer.parseInt( args.get( 1 ) ) ).put( "badgeText", ""+newTabValue );
			
			tabItem.setVisibility( View.VISIBLE );
			
			GlobalSettings.tabBarView.updateBadgeText();
		}
	}
	

	/**
	 * Decrements
	 * @param args
	 */
	public void dtc_i_( ArrayList<String> args ){
	
		// Subtracts args[0]; a result of 0 or less clears and hides the badge.
		if( GlobalSettings.tabBarView != null ){

			TextView tabItem = ((TextView)GlobalSettings.tabBarView.tabBarlinearLayout.getChildAt( Integer.parseInt( args.get( 1 ) ) ).findViewById( R.id.badgeText ));
			
			int newTabValue = ( tabItem.getText() == null || tabItem.getText().length() == 0 ) ? 0: Integer.parseInt( tabItem.getText().toString() );
			
			newTabValue -= Integer.parseInt( args.get( 0 ) );
	
			
			if( newTabValue <= 0 ){
				tabItem.setText( null );
				tabItem.setVisibility( View.GONE );
				
				GlobalSettings.tabBarView.tabBarElements.get( Integer.parseInt( args.get( 1 ) ) ).put( "badgeText", null );
			}else{
				tabItem.setText( ""+newTabValue );
				tabItem.setVisibility( View.VISIBLE );
				
				GlobalSettings.tabBarView.tabBarElements.get( Integer.parseInt( args.get( 1 ) ) ).put( "badgeText", ""+newTabValue );
			}
			
			GlobalSettings.tabBarView.updateBadgeText();
		}
	}
	
	
	/** 
	 * Resets
	 * @param args
	 */
	public void ctci_( ArrayList<String> args ){
		
		// Clears and hides tab args[0]'s badge.
		if( GlobalSettings.tabBarView != null ){
			TextView tabItem = ((TextView)GlobalSettings.tabBarView.tabBarlinearLayout.getChildAt( Integer.parseInt( args.get( 0 ) ) ).findViewById( R.id.badgeText ));
			
			tabItem.setText( null );
			tabItem.setVisibility( View.GONE );
			GlobalSettings.tabBarView.tabBarElements.get( Integer.parseInt( args.get( 0 ) ) ).put( "badgeText", null );
			GlobalSettings.tabBarView.updateBadgeText();
		}
	}
	
	/**
	 * Stores args[0] under key args[1] in the "datastore" secured bundle, where func_ reads
	 * "[key:…]" arguments.
	 */
	public void ss_k_( ArrayList<String> args ){
		SecuredStorage.putSecuredBundle( "datastore", args.get( 1 ), args.get( 0 ) );
	}
	
	/**
	 * Removes key args[0] from "datastore".
	 */
	public void rs_( ArrayList<String> args ){
		SecuredStorage.removeSecuredBundleKey( "datastore", args.get( 0 ) );
	}

	
	/**
	 * "p" locks portrait, "l" landscape, "pl" hands back to the sensor; other values and widget
	 * children change nothing. configs stay untouched, so onResume reapplies "paa" and "laa".
	 */
	public void allowo_( ArrayList<String> args ){

		if( widgetParent == null ){
			
			if( args.get( 0 ).equals( "p" ) ){
				portraitAllowed			= true;
				landscapeAllowed		= false;
				GlobalSettings.currentOrientationIsLandscape	= false;
				parentActivity.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
			}else if( args.get( 0 ).equals( "l" ) ){
				portraitAllowed			= false;
				landscapeAllowed		= true;
				GlobalSettings.currentOrientationIsLandscape	= true;
				parentActivity.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE );
			}else if( args.get( 0 ).equals( "pl" ) ){
				portraitAllowed			= true;
				landscapeAllowed		= true;
				
				// Revert to auto
				parentActivity.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_SENSOR );
				if( GlobalSettings.display.getHeight() < GlobalSettings.display.getWidth() ){
					GlobalSettings.currentOrientationIsLandscape	= true;
				}else{
					GlobalSettings.currentOrientationIsLandscape	= false;
				}
			}
		}
		
	}
	
	/**
	 * "yes" shows the toolbar, anything else hides it; mMenu must exist.
	 */
	public void tlv_( ArrayList<String> args ){
		if( args.get( 0 ).equals( "yes" ) ){
			mMenu.setVisible( true );
		}else{
			mMenu.setVisible( false );
		}
	}
	
	/**
	 * "yes" lets the screen sleep; anything else keeps it on while the child is shown.
	 */
	public void allowsleep_( ArrayList<String> args ){
		if( args.get( 0 ).equals( "yes" ) ){
			childView.setKeepScreenOn( false );
		}else{
			childView.setKeepScreenOn( true );
		}
	}
	

	/**
	 * Stores the "dropads" bundle, which configureView tests, so views configured afterwards show
	 * no ads; args[0] is shown as an alert.
	 */
	public void dropads_( ArrayList<String> args ){
		SecuredStorage.putSecuredBundle("dropads", "purchased", "yes" );
		alert_( args );
	}
	
	/**
	 * With billing, shows the HUD and asks BillingController to restore; otherwise shows an alert.
	 */
	public void restoreprod( ArrayList<String> args ){
		if( GlobalSettings.billingEnabled ){
			HudManager.showHud( parentActivity );
			BillingController.restoreTransactions(parentActivity);
		}else{
			ArrayList<String> alert = new ArrayList<String>();
			alert.add( "Cannot restore purchases on this device!" );
			alert_( alert );
		}
	}

	
	/**
	 * Stores a NavigatorController globally, given resource args[1] to send the edited image to,
	 * then opens the FeatherActivity editor on args[0].
	 */
	public void ei_send_( ArrayList<String> args ){
		GlobalSettings.aviaryEditSend = new NavigatorController( parentActivity );

		// The request is attached only while the controller reports it has not started.
		if( !GlobalSettings.aviaryEditSend.started ){
			GlobalSettings.aviaryEditSend.delegate			= this;
			DataSource.DataRequest newRequest				= new DataSource.DataRequest();
			newRequest.resource								= args.get( 1 );
			GlobalSettings.aviaryEditSend.request			= newRequest;
		}

		
		// An "http" image goes to the editor directly; any other value is an asset copied first by
		// loadLocalImageForAviary.
		if( args.get( 0 ).startsWith( "http" ) ){

			Intent newIntent = new Intent( parentActivity, FeatherActivity.class );
			newIntent.setData( Uri.parse( args.get( 0 ) ) );
			newIntent.putExtra( "API_KEY", "YOUR_AVIARY_API_KEY"  );
			// The edited image is written as a JPEG at quality 100 to a temporary file in the
			// app's files directory.
			newIntent.putExtra( "output", Uri.parse( parentActivity.getFilesDir() + "/aviarytemp.tmp") );
			
			newIntent.putExtra( "output-format", Bitmap.CompressFormat.JPEG.name() );
			newIntent.putExtra( "output-quality", 100 );
			newIntent.putExtra( "effect-enable-fast-preview", true );

			// The request code is appId's digits followed by 5: appId 12 gives 125.
			parentActivity.startActivityForResult( newIntent, Integer.parseInt(String.valueOf(GlobalSettings.appId)+5) );
		}else{
			new loadLocalImageForAviary().execute( args.get( 0 ) );
		}
	}

	/**
	 * Fills in the <code>functionsContainer</code> container
	 */
	public void addScripts(){
		// Compiles the "func" entries into one script and loads it into a new hidden WebView;
		// without entries nothing happens. Name "f", args "a::b", content "return a" give
		// "function f(a,b) {return a}".
		if( functions == null || functions.size() == 0 ){

		}else{
			String formattedCall = "<script>\r";

			for( HashMap<String, Object> func:functions ){
				formattedCall += "function " + func.get( "name" ) + "(";
				formattedCall += func.get( "args" ).toString().replace( "::", "," );
				formattedCall += ") {" + func.get( "content" ) + "}\r";
			}
			formattedCall += "</script>";
			
			UtilitiesClass.DebugLog( "Adding functions: " + formattedCall );
			
			if( functionsContainer != null ){
				functionsContainer = null;
			}

			// A new WebView is made on each configure; JavaScript must be on for the definitions
			// and calls to run.
			functionsContainer = new WebView( parentActivity );
			
			functionsContainer.getSettings().setJavaScriptEnabled( true );
			
			// Navigations from the scripts are intercepted, so script code can start app actions
			// by loading URLs.
			functionsContainer.setWebViewClient( new WebViewClient(){
				
				@Override
				public boolean shouldOverrideUrlLoading( WebView view, String url ){
					
					boolean success = false;
					
					// For the app's action scheme, the host is the action name with dots turned
					// into underscores.
					if( url.startsWith( "minevel-act" ) ){
						HashMap<String,Object> actionHash = new HashMap<String,Object>();
						
						Uri myUri = Uri.parse( url );
						
						if( myUri.getHost() != null ){
							actionHash.put( "a", myUri.getHost().replace( ".", "_" ) );
						}

						// A query adds a trailing "_", e.g. host "p" becomes "p_" as in p_. A
						// single parameter without value becomes "pr"; otherwise each pair goes
						// into the action map.
						if( myUri.getQuery() != null ){
							String host = GenericViewController.getVarValueString( actionHash, actionHash, "a", null );
							
							if( host != null ){
								if( !host.endsWith( "_" ) ){
									host += "_";
								}
								actionHash.put( "a", host );
							}
							
							List<NameValuePair> params = URLEncodedUtils.parse( URI.create( url ), "UTF-8" );
							
							if( params.size() == 1 && params.get( 0 ).getValue() == null ){
								actionHash.put( "pr", params.get( 0 ).getName() );
							}else{
								for( NameValuePair param:params ){
									actionHash.put( param.getName(), param.getValue() );
								}
							}
						}
						
						ActionManager newAction			= new ActionManager();
						ActionManager.Action fixAction	= newAction.actionFromDictionary( actionHash );
						fixAction.target				= GenericViewController.this;
						
						// A fragment sends the action to the view registered under that avi.
						if( myUri.getFragment() != null ){
							fixAction.targetAvi = myUri.getFragment();
						}
						
						newAction.performAction( fixAction );
						
						success = true;
					}else if( url.startsWith( "tel:" ) ){
						// "tel:" URLs are dialled through call_ with the text after the prefix.
						call_( new ArrayList<String>( Arrays.asList( url.substring( 4 ) ) ) );
						success = true;
					}else{
						// Any other URL loads in the hidden view, and false is returned.
						view.loadUrl( url );
					}
					
					return success;
				}
				
				@Override
				public void onReceivedError( WebView view, int errorCode, String description, String failingUrl ){
					// Load errors show a toast with the WebView's description.
					Toast.makeText( parentActivity, "Oh no! " + description, Toast.LENGTH_SHORT).show();
				}
			});
			// The script page is loaded as HTML text.
			functionsContainer.loadData( formattedCall, "text/html", "UTF-8" );
		}
	}
	
	
	/**
	 * Calls a function that was previously added with <code>addScripts()</code>
	 * @param args
	 */
	public void func_( ArrayList<String> args ){
		
		// Calls the function named args[0] with the remaining arguments as JavaScript string
		// literals: ["greet", "Bob"] runs greet('Bob'). It only logs when there are no scripts, no
		// name, or an invalid name.
		if( functionsContainer == null ){
			UtilitiesClass.DebugLog( "No functions defined!" );
		}else if( args.size() == 0 ){
			UtilitiesClass.DebugLog( "Function name required!" );
		}else if( !isFunctionName( args.get( 0 ) ) ){
			UtilitiesClass.DebugLog( "Invalid function name!" );
		}else{
			String formattedCall 					= new String();
			// The name is removed from args itself, so the caller's list changes.
			String funName							= args.remove( 0 );
			ArrayList<String> escapedArguments		= new ArrayList<String>();
			
			for( String arg:args ){


				// "[gid:form]" becomes an object literal of that form's data, each key and value
				// quoted and followed by a comma.
				if( arg.contains( "[gid:" ) ){
					HashMap<String,Object> formData		= UtilitiesClass.dataForForm( parentActivity, arg.replace( "[gid:", "" ).replace( "]", "" ) );
					String dictionaryString = "{";
					Iterator<Entry<String, Object>> it = formData.entrySet().iterator();
				    while (it.hasNext()) {
				        Map.Entry<String,Object> pairs = it.next();
				        dictionaryString += quoteJsString( String.valueOf( pairs.getKey() ) ) + ":" + quoteJsString( String.valueOf( pairs.getValue() ) ) + ",";
				    }
				    dictionaryString += "}";
				    
				   	escapedArguments.add( dictionaryString );
				}else if(  arg.contains( "[key:" ) ){
					// "[key:name]" becomes the quoted "datastore" value, or '' when the bundle or
					// key is missing.
					HashMap<String,Object> formData	= SecuredStorage.getSecuredBundle( "datastore" );
		
					if( formData == null ){
						formData = new HashMap<String,Object>();
					}
					
					Object kvp = formData.get( arg.replace( "[key:", "" ).replace( "]", "" ) );
		
					escapedArguments.add( quoteJsString( kvp != null ? kvp.toString() : "" ) );
				}else{
					escapedArguments.add( quoteJsString( arg ) );
				}
			}
			
			// The call text is the name and the comma-joined arguments, loaded as a javascript:
			// URL.
			formattedCall += funName + "(";
			formattedCall += UtilitiesClass.implode( escapedArguments, "," );
			formattedCall += ")";
			
			UtilitiesClass.DebugLog( "Calling function: " + formattedCall );
			functionsContainer.loadUrl( "javascript:" + formattedCall + ";" );
		}
	}
	
	/**
	 * Accepts Java identifier rules, letters, digits, _ and $ with no digit first, so "greet"
	 * passes and "a-b" or "1f" fail; the name cannot carry other script text.
	 */
	private static boolean isFunctionName( String name ){
		if( name == null || name.length() == 0 || !Character.isJavaIdentifierStart( name.charAt( 0 ) ) ){
			return false;
		}
		for( int i = 1; i < name.length(); i++ ){
			if( !Character.isJavaIdentifierPart( name.charAt( i ) ) ){
				return false;
			}
		}
		return true;
	}
	
	private static String quoteJsString( String value ){
		StringBuilder sb = new StringBuilder( "'" );
		for( int i = 0; i < value.length(); i++ ){
			char c = value.charAt( i );
			switch( c ){
				case '\\': sb.append( "\\\\" ); break;
				case '\'': sb.append( "\\'" ); break;
				case '"': sb.append( "\\\"" ); break;
				case '\n': sb.append( "\\n" ); break;
				case '\r': sb.append( "\\r" ); break;
				default:
					if( c < 0x20 || c == '%' || c == '<' || c == '>' || c == '\u2028' || c == '\u2029' ){
						sb.append( String.format( "\\u%04x", (int)c ) );
					}else{
						sb.append( c );
					}
			}
		}
		return sb.append( "'" ).toString();
	}
	
	/**
	 * Saves the image to the sdcard
	 * @param args
	 */
	public void si_( ArrayList<String> args ){
		
		// Saves image args[0] as a PNG named by the current time in milliseconds under external
		// Pictures, on a worker thread; toasts are posted to the UI thread.
		new Thread(){
			@Override
			public void run(){
				File internalFile = new File( Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_PICTURES +  "/" + System.currentTimeMillis() + ".png" );
				
				try {
					internalFile.createNewFile();
					FileOutputStream fos = new FileOutputStream( internalFile );
					BufferedOutputStream bos = new BufferedOutputStream( fos );

				    ImageUtilities imageUtils = new ImageUtilities();
				    Bitmap pic;
					try {
						// get() blocks this worker until the image task ends.
						pic = imageUtils.new imageNamed().execute( parentActivity, new ImageManager.ImageRequest( args.get( 0 ) ) ).get().get();
						// A load that found no image fails as the task does.
						if ( pic == null ) throw new ExecutionException( "No image loaded", null );
					    pic.compress(Bitmap.CompressFormat.PNG, 100, bos);
					
					    bos.flush();
					    bos.close();
					    
					    // A media scan is started on the new file, so gallery apps can list it.
					    MyMediaConnectorClient client = new MyMediaConnectorClient( internalFile.getPath() );
					    MediaScannerConnection scanner = new MediaScannerConnection(parentActivity, client);
						client.setScanner( scanner );
					    
					    scanner.connect();
					    
					    parentActivity.runOnUiThread( new Runnable(){public void run(){ Toast.makeText( parentActivity, "Photo saved", Toast.LENGTH_SHORT ).show(); }} );
					    
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					} finally {
						// A failed load closes and drops the empty file, and says the photo was not saved.
						bos.close();
						if ( internalFile.length() == 0 && internalFile.delete() )
							parentActivity.runOnUiThread( new Runnable(){public void run(){ Toast.makeText( parentActivity, "Photo not saved", Toast.LENGTH_SHORT ).show(); }} );
					}
					
				} catch (FileNotFoundException e) {
					UtilitiesClass.DebugLog( "FNF EX: " + e.toString() );
				} catch (IOException e) {
					UtilitiesClass.DebugLog( "IO EX: " + e.toString() );
				}

			}
		}.start();

	}
	
	/**
	 * Immediate color change: "0" is appended as the duration.
	 */
	public void sbc_( ArrayList<String> args ){
		
		args.add( "0" );
		
		sbc_d_( args );
	}
	
	/**
	 * Performs a transition between two colors that lasts <code>args[1]</code>
	 * @param args
	 */
	public void sbc_d_( ArrayList<String> args ){
		// Transitions from the current "bc" to args[0] over args[1], as a
		// BGColorTransitionDrawable; configs must hold "bc".
		ColorDrawable[] color = {new ColorDrawable( UtilitiesClass.getColorFromString( configs.get( "bc" ).toString() ) ), new ColorDrawable( UtilitiesClass.getColorFromString(  args.get( 0 ) ) ) };

		BGColorTransitionDrawable trans = new BGColorTransitionDrawable(color, Integer.parseInt( args.get( 1 ) ) );
		
		
		backgroundLayout.setBackgroundDrawable( trans );
		
		trans.changeColor();
		
		//set color and clear image
		configs.put( "bc", args.get( 0 ) );
		// The background image and video settings are dropped, so "bc" alone now describes the
		// background and the next transition starts from it.
		configs.remove( "bi" );
		configs.remove( "bv" );
	}
	
	/**
	 * Fires the action for the element list item at the given position
	 * @param args
	 */
	public void select_( ArrayList<String> args ){
		// Selects element args[0]: selectedItem is set for the selection-based actions, then the
		// element's action runs with genericAction passed along. Missing elements or a bad index
		// only log.
		int pointNumber = Integer.parseInt( args.get( 0 ) );
		
		if( elements == null || pointNumber < 0 || pointNumber >= elements.size() ){
			UtilitiesClass.DebugLog( "Out of bounds!" );
		}else{
			HashMap<String,Object> element	= elements.get( pointNumber );
			selectedItem					= pointNumber;
			ActionManager newAction			= new ActionManager();
			newAction.performAction( newAction.actionFromDictionary( element ), this, genericAction );
		}
	}
	
	/**
	 * Posts an xAction whose act is this method's name, reported against
	 * GlobalSettings.currentView rather than this view.
	 */
	public void mihaiAct( ArrayList<String> args ){
		HashMap<String,Object> xAction = new HashMap<String,Object>();
		xAction.put( "act", "mihaiAct" );
		
		GlobalSettings.xActionManager.postXActionWithData( xAction, GlobalSettings.currentView, false );
	}
	

	/**
	 * Called by configureView when there is no local source, or by setElementsAndContinue once the
	 * source has delivered.
	 */
	public abstract void configureChild();
	
	/**
	 * Called once, on the first configure; returning null leaves the view without a child,
	 * skipping the ads and child layout.
	 */
	public abstract View initializeChild();
	
	
	/**
	 * Copies a bundled asset image to a temporary file and opens the FeatherActivity editor on it,
	 * with the HUD shown while it works.
	 */
	public class loadLocalImageForAviary extends AsyncTask< String, Void, Void >{

		@Override
		protected void onPreExecute(){
			HudManager.showHud( parentActivity );
		}
		
		@Override
	    protected Void doInBackground(String... params) {
			try {
				
				//copy asset to tmp
				String imgdest = parentActivity.getFilesDir() + "/aviarytemp.tmp";
				// Copies the asset 1 KB at a time until read returns −1, then closes both streams.
				InputStream in = parentActivity.getAssets().open( params[ 0 ] );
				OutputStream out = new FileOutputStream( imgdest );
				byte[] buffer = new byte[1024];

				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
				in.close();
				out.flush();
			    out.close();
			    
				// feed the Aviary editor
				Intent newIntent = new Intent( parentActivity, FeatherActivity.class );
				newIntent.setData( Uri.parse( imgdest ) );
				newIntent.putExtra( "API_KEY", "YOUR_AVIARY_API_KEY"  );


				newIntent.putExtra( "output", Uri.parse( parentActivity.getFilesDir() + "/aviarytemp.tmp") );
				
				newIntent.putExtra( "output-format", Bitmap.CompressFormat.JPEG.name() );
				newIntent.putExtra( "output-quality", 100 );
				newIntent.putExtra( "effect-enable-fast-preview", true );
				
				// An optional second parameter is the request code's suffix (the gallery's
				// edit-and-share gives 6); edit-and-send leaves the default 5.
				parentActivity.startActivityForResult( newIntent, Integer.parseInt(String.valueOf(GlobalSettings.appId)+(params.length > 1 ? params[1] : "5")) );
	        } catch (IOException e) {
				// A missing asset becomes an alert; alert_ posts to the UI thread, so calling it
				// from this background thread works.
				alert_( new ArrayList<String>( Arrays.asList( "File " + params[ 0 ] + " not found!" ) ) );
				e.printStackTrace();
			}

	        return null;
	    }

	    /**
	     * Hides the HUD shown in onPreExecute, whatever the copy's outcome.
	     */
	    @Override
	    protected void onPostExecute(Void result) {
	    	HudManager.hideHud();
	    }
	}
}
