package com.minevel.GenericViews;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.minevel.Utilities.ImageManager;
import com.minevel.Utilities.ImageUtilities;
import com.minevel.Utilities.ObjectSerializer;
import com.minevel.Utilities.SecuredStorage;
import com.minevel.Utilities.UtilitiesClass;
import com.minevel.Views.CustomMenu;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Base for config-driven screens. It builds the background, navigation bar, toolbar, ads and the
 * subclass's child view from the configs map.
 */
public abstract class GenericViewController extends RelativeLayout implements DataSourceDelegate, CustomMenu.OnMenuItemSelectedListener {

	Uri uri;
	/**
	 * Shared by every view; it must be set before any view is configured.
	 */
	public static MainActivity parentActivity;
	public HashMap<String, Object> configs = null;
	public ArrayList<HashMap<String, Object>> elements;
	ArrayList<HashMap<String, Object>> elementTemplate;
	ArrayList<HashMap<String, Object>> buttons;
	ArrayList<HashMap<String, Object>> actions;
	public int width;
	public int height;
	public String avi;
	public boolean imageShowActivity;
	public boolean imageFadeIn;
	public boolean imageAsync;
	public String imageContentMode;
	public boolean firstRun = true;
	boolean shouldLoadElements = false;
	public RelativeLayout backgroundLayout;
	/**
	 * Null marks a top-level view, which controls orientation, the tab bar and the default white
	 * background.
	 */
	public WidgetViewController widgetParent = null;
	VideoView vv;
	boolean ignoreNavigationConfigs = false;
	LinearLayout leftNavigation, rightNavigation, centerInCenterNavigation;
	RelativeLayout centerNavigation;
	ImageView navigationBarLogo;
	TextView navigationBarTitle;
	RelativeLayout navigationBarLayout, mainNavigationBarLayout;
	LocalContentSource cs;
	float currentAlpha = 1.0f;
	//This variable stores the buttons that need to be at the toolbar
	ArrayList<HashMap<String, Object>> toolBarButtons = null;
	ArrayList<HashMap<String, Object>> navBarButtons = null;
	public boolean isModal = false;
	public CustomMenu mMenu = null;
	boolean menuBarChild = false;
	public AdManager adManager = null;
	public boolean portraitAllowed = GlobalSettings.portraitAllowed;
	public boolean landscapeAllowed = GlobalSettings.landscapeAllowed;
	View titleBarSeparator;

    public boolean isSplitMaster = false;
	View childView;

	// Parse all params for a given View
	public void configureView() {
		// Filters buttons and elements by purchase and favourites state, then builds the view. The
		// chrome, background, child, actions and ads are built only on the first call, while
		// filtering, modal buttons, colours and image flags run on every call. configs must be
		// non-null.
		ArrayList<HashMap<String, Object>> toRemove = new ArrayList<HashMap<String, Object>>();
		if ( buttons != null ) {
			for (HashMap<String, Object> button : buttons) {
				String temp;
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
					// A button with "nprod" is dropped only when every listed product already has
					// a secured bundle. An empty entry never counts, so "a::" (split keeps the
					// trailing empty entry) is never dropped. For "a::b", it is dropped only if
					// both bundles exist.
					if ( cont == prods.length )
						toRemove.add(button);
				} else if ( button.get("prod") != null ) {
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
					// A button with "prod" is dropped only when none of its listed products has a
					// bundle. "nprod" takes precedence, so "prod" is ignored when both keys are
					// present. An empty entry again blocks removal.
					if ( cont == prods.length )
						toRemove.add(button);

				}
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
							// A missing key reads as a serialized empty list, so it counts as no
							// favourites. An IOException leaves favs null, which is treated the
							// same way.
							favs = (ArrayList<HashMap<String, Object>>) ObjectSerializer.deserialize(GlobalSettings.sharedPreferences.getString(categoryName, ObjectSerializer.serialize( new ArrayList<HashMap<String, Object>>() )));
						} catch (IOException e) {
						}
						// "nfavcat" drops the button if any category has favourites. The same
						// button may be marked once per category, which removeAll tolerates.
						if ( favs != null && favs.size() > 0 ) {
							toRemove.add(button);
						}
					}
				} else if ( button.get("favcat") != null ) {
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
					// "favcat" is the inverse: the button stays only if at least one category has
					// favourites.
					if ( !hasItems )
						toRemove.add(button);
				}
			}
			// Removal is collected and applied after the loop, because removing while iterating
			// the list would throw ConcurrentModificationException. removeAll compares maps by
			// content, so any entry equal to a marked one is dropped as well.
			buttons.removeAll(toRemove);
			toRemove.clear();
		}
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
			// Elements follow exactly the same four rules as buttons.
			elements.removeAll(toRemove);
			toRemove.clear();
		}
		if ( firstRun ) {
			configureStarted();
			// The view id is kept in configs, so later calls and lookups reuse it. Without an
			// "avi", the current time in milliseconds becomes the id, e.g. "1700000000000".
			if ( configs.get("avi") != null )
				avi = configs.get("avi").toString();
			else {
				avi = new StringBuilder(String.valueOf(System.currentTimeMillis())).toString();
				configs.put("avi", avi);
			}
			GlobalSettings.activeViews.put(avi, this);
		}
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
        // widgetParent must be set whenever isSplitMaster is true.
        if ( isSplitMaster && widgetParent.canGoBack() ) {
            HashMap<String, Object> buttonClose = new HashMap<String, Object>();
            buttonClose.put("a", "pop");
            buttonClose.put("p", "ln");
            buttonClose.put("t", localizedString("Back"));
            buttonClose.put("br", "yes");
            if ( buttons == null )
                buttons = new ArrayList<HashMap<String, Object>>();
            buttons.add(buttonClose);
        }
		if ( GlobalSettings.deviceIsTablet )
			replacePadSettings();
		// Orientation is only decided by top-level views. A view inside a widget leaves the
		// activity's orientation alone.
		if ( widgetParent == null ) {
			if ( getVarValueString(configs, configs, "paa", (GlobalSettings.portraitAllowed) ? "yes" : "no").equals("yes") )
				portraitAllowed = true;
			else
				portraitAllowed = false;
			if ( getVarValueString(configs, configs, "laa", (GlobalSettings.landscapeAllowed) ? "yes" : "no").equals("yes") )
				landscapeAllowed = true;
			else
				landscapeAllowed = false;
			// If both orientations are disallowed, the view falls back to portrait, so the
			// branches below always pick one.
			if ( !landscapeAllowed && !portraitAllowed )
				portraitAllowed = true;
			if ( portraitAllowed && landscapeAllowed ) {
				parentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				// With both orientations allowed, the current orientation is read from the
				// display: a display 800 wide by 480 high counts as landscape.
				if ( GlobalSettings.display.getHeight() < GlobalSettings.display.getWidth() )
					GlobalSettings.currentOrientationIsLandscape = true;
				else
					GlobalSettings.currentOrientationIsLandscape = false;
			} else if ( !portraitAllowed ) {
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

        addScripts();

		if (firstRun) {
			childView = initializeChild();
			// Tag the child view and run the view's configured actions
			if ( childView != null )
				childView.setId(R.id.childView);
			if ( actions != null ) {
				for (HashMap<String, Object> action : actions) {
					ActionManager newAction = new ActionManager();
					newAction.performAction(newAction.actionFromDictionary(action), this);
				}
			}
			// Set the background
			if ( configs.get("bv") != null ) {
				// The background colour is cleared and a cover of colour "bc" is laid over the
				// video until it is prepared, then removed. "bc" must be present here, or toString
				// throws.
				backgroundLayout.setBackgroundColor(0);
				final FrameLayout cover = new FrameLayout(parentActivity);
				cover.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
				cover.setBackgroundColor( UtilitiesClass.getColorFromString(configs.get("bc").toString()) );
				vv = new VideoView(parentActivity);
				if ( configs.get("bv").toString().startsWith("http") ) {
					uri = Uri.parse( configs.get("bv").toString() );
					vv.setVideoURI(uri);
				} else {
					// A value not starting with "http" names an asset that is copied once into the
					// app's files directory. An existing copy is reused as it is and never
					// refreshed.
					final String videofile = "/data/data/" + GlobalSettings.packageName + "/files/" + configs.get("bv");
					File video = new File(videofile);
					if ( !video.exists() ) {
						try {
							new File("/data/data/" + GlobalSettings.packageName + "/files/").mkdirs();
							video = new File(videofile);
							InputStream myInput;
							myInput = parentActivity.getAssets().open(configs.get("bv").toString());

							OutputStream myOutput = new FileOutputStream(videofile);

							byte[] buffer = new byte[1024];
							int length;
							// The asset is copied in 1 KB chunks until read returns -1 at the end
							// of the stream.
							while ((length = myInput.read(buffer)) > 0) {
								myOutput.write(buffer, 0, length);
							}

							myOutput.flush();
							myOutput.close();
							myInput.close();
							Runtime.getRuntime().exec("chmod 666 " + videofile);
							uri = Uri.parse( videofile );
							vv.setVideoURI(uri);
						} catch (Exception e) {
							UtilitiesClass.DebugLog("ERROR: Could not copy the video");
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
				vv.start();
				vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						backgroundLayout.removeView(cover);
					}
				});
				vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
					    // Restarting from zero on completion makes the background video loop.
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
				// The background image is requested at full display size, with "afl" as the
				// default content mode.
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
			// navBarButtons is always created on the first run. toolBarButtons stays null when
			// there are no buttons. Placements "ln", "tn" and "rn" go to the navigation bar, "t"
			// goes to the toolbar, and any other placement goes to neither.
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
				if (!ignoreNavigationConfigs && !menuBarChild) {
					// The toolbar text colour falls back from "tlt" to "nbt" to "6e85a2".
					mMenu = new CustomMenu(parentActivity, this, parentActivity.getLayoutInflater(), getVarValueString(configs, configs, "tli", null), UtilitiesClass.getColorFromString(getVarValueString(configs, configs, "tlt", getVarValueString(configs, configs, "nbt", "6e85a2"))));
					loadMenuItems();
					// The items are fitted after layout, when the background width is known,
					// rather than now while it can still be 0.
					post(new Runnable() {
						@Override
						public void run() {
							if (mMenu != null && backgroundLayout != null)
								mMenu.fitItems(backgroundLayout.getWidth());
						}
					});
					backgroundLayout.addView(mMenu.getToolbar());

					// The toolbar is still added when hidden; "tlv" only controls its visibility.
					if ( getVarValueString(configs, configs, "tlv", "no").equals("no") ) {
						mMenu.setVisible(false);
					}
				}
			}
			if ( getVarValueString(configs, configs, "nbv", "yes").equals("yes") && !menuBarChild && !ignoreNavigationConfigs ) {
                navigationBarLayout = new RelativeLayout(parentActivity);
                navigationBarLayout.setId(R.id.myTitleBarLayout);
				mainNavigationBarLayout = new RelativeLayout(parentActivity);
				mainNavigationBarLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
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
					if ( configs.get("nblw") != null ) {
						// "nbla" positions the logo with a left margin. With a display 480 wide
						// and "nblw" 200, "r" gives a margin of 280 and "c" gives (480-200)/2 =
						// 140. Any other value aligns it left.
						LayoutParams params = new RelativeLayout.LayoutParams(getVarValueIntegerRatio(configs, configs, "nblw", -1), LayoutParams.FILL_PARENT );
						if ( configs.get("nbla") != null ) {
							String align = getVarValueString(configs, configs, "nbla", "c");
							if ( align.equals("r") )
								((RelativeLayout.LayoutParams)params).setMargins( GlobalSettings.display.getWidth() - getVarValueIntegerRatio(configs, configs, "nblw", -1), 0, 0, 0);
							else if ( align.equals("c") )
								((RelativeLayout.LayoutParams)params).setMargins( (GlobalSettings.display.getWidth() - getVarValueIntegerRatio(configs, configs, "nblw", -1) ) /2, 0, 0, 0);
							else
								params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

						}
						else if ( configs.get("nblx") != null )
							((RelativeLayout.LayoutParams)params).setMargins( getVarValueIntegerRatio(configs, configs, "nblx", -1), 0, 0, 0);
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
				viewRotated();
				leftNavigation = new LinearLayout(parentActivity);
				leftNavigation.setOrientation(LinearLayout.HORIZONTAL);
				leftNavigation.setId(R.id.leftNavigation);
				LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				((RelativeLayout.LayoutParams)param).addRule(RelativeLayout.CENTER_VERTICAL);
				param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				((RelativeLayout.LayoutParams)param).setMargins(5, 0, 0, 0);
				leftNavigation.setLayoutParams(param);
				centerNavigation = new RelativeLayout(parentActivity);
				centerNavigation.setId(R.id.centerNavigation);
				LayoutParams param1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				param1.addRule(RelativeLayout.CENTER_IN_PARENT);
				// The centre area is laid out between the left and right containers. This is why
				// those containers carry ids before the rules are resolved.
				param1.addRule(RelativeLayout.RIGHT_OF, R.id.leftNavigation);
				param1.addRule(RelativeLayout.LEFT_OF, R.id.rightNavigation );
				centerNavigation.setLayoutParams(param1);
				rightNavigation = new LinearLayout(parentActivity);
				rightNavigation.setOrientation(LinearLayout.HORIZONTAL);
				rightNavigation.setId(R.id.rightNavigation);
				LayoutParams param2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				param2.addRule(RelativeLayout.CENTER_VERTICAL);
				param2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				((RelativeLayout.LayoutParams)param2).setMargins(0, 0, 5, 0);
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
				if (  getVarValueString(configs, configs, "nbtl", "no").equals("yes") ) {
					String transpColor = getVarValueString(configs, configs, "nbt", "6e85a2");
					// Only the first six digits of "nbt" are kept, and "cc" is appended, e.g.
					// "6e85a2ff" becomes "6e85a2cc".
					if ( transpColor.length() > 6 )
						transpColor = transpColor.substring(0, 6);
					transpColor = transpColor + "cc";
					navigationBarLayout.setBackgroundColor( UtilitiesClass.getColorFromString( transpColor ) );
				} else {
					navigationBarLayout.setBackgroundColor( UtilitiesClass.getColorFromString( getVarValueString(configs, configs, "nbt", "6e85a2") ) );
				}
				// A title is shown only when no centre button was added and no logo is configured.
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
						params.addRule(UtilitiesClass.getAlignmentList(getVarValueString(configs, configs, "nba", "c")));
						navigationBarTitle.setLayoutParams(params);
						navigationBarTitle.setPadding(10, 0, 10, 0);
						centerNavigation.addView(navigationBarTitle);
					}
				}
				titleBarSeparator = new View(parentActivity);
				// A 1-pixel black line along the bottom of the navigation bar.
				LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, 1);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				titleBarSeparator.setLayoutParams(params);
				titleBarSeparator.setBackgroundColor(Color.BLACK);
				navigationBarLayout.addView(mainNavigationBarLayout);
				navigationBarLayout.addView(titleBarSeparator);
				backgroundLayout.addView(navigationBarLayout);
			}
		}
		// The image flags and content mode are re-read on every call, so config changes apply on
		// reconfigure.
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
		if (!shouldLoadElements) {
			configureChild();
		} else {
			// Instead of configuring the child directly, elements are fetched through a local
			// content source of type "lcst", which reports back through this view as its delegate.
			// The type must resolve to a source, or cs is null.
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
			String provider = getVarValueString(configs, configs, "adn", GlobalSettings.adn);
			// Check if this view should show ads
			if ( getVarValueString(configs, configs, "ad", "no").equals("yes") && !provider.equals("") && !provider.equals("none") &&
					!GlobalSettings.adk.equals("") && (!SecuredStorage.bundleExists("dropads") || GlobalSettings.testMode) ) {
				adManager = new AdManager(parentActivity, backgroundLayout, provider,
						getVarValueString(configs, configs, "adk", GlobalSettings.adk), getVarValueString(configs, configs, "adspace", GlobalSettings.adspace),
						getVarValueString(configs, configs, "adp", "bottom"), getVarValueInteger(configs, configs, "ads", 1),
						getVarValueInteger(configs, configs, "adr", 30), getVarValueString(configs, configs, "tlv", "no").equals("yes"),
						getVarValueString(configs, configs, "tbv", "no").equals("yes") );
			}
			childView.setBackgroundColor(0);
			// Under a translucent navigation bar the child fills the whole view,
			// otherwise it sits between the navigation bar, the toolbar and the ads
			if ( firstRun && !shouldLoadElements ) {
				// Under a translucent navigation bar, the child fills the whole view, so the bar
				// and toolbar are brought to the front to stay visible.
				if ( getVarValueString(configs, configs, "nbtl", "no").equals("yes") ) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1.0f);
					childView.setLayoutParams(params);
					backgroundLayout.addView(childView);
					if ( navigationBarLayout != null )
						navigationBarLayout.bringToFront();
					if ( mMenu != null )
						mMenu.getToolbar().bringToFront();
				} else {
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
					if ( navigationBarLayout != null )
						params.addRule(RelativeLayout.BELOW, R.id.myTitleBarLayout);
					params.addRule(RelativeLayout.ABOVE, R.id.toolbar_layout);
					if ( adManager != null ) {
						// RelativeLayout keeps one anchor per rule. With ads on top, the BELOW ad
						// rule replaces the BELOW title bar rule.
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
					// "oa" must parse as a float, or a NumberFormatException is thrown. A
					// zero-length animation with fill-after keeps the child at that opacity.
					currentAlpha = Float.valueOf(getString(configs, "oa"));
					AlphaAnimation aa = new AlphaAnimation(0.0f, currentAlpha);
					aa.setDuration(0);
					aa.setFillAfter(true);
					childView.startAnimation(aa);
				}
			}
		}
		refreshElements();
		if ( GlobalSettings.startApp )
				parentActivity.hideSplashScreen();
		// firstRun is cleared only after all first-run work, so later calls skip it.
		firstRun = false;
		trackAnalytics();
        // A split master always selects its first item, "0", after configuring.
        if ( isSplitMaster )
            select_(new ArrayList<String>(Arrays.asList("0")));
    }
}
