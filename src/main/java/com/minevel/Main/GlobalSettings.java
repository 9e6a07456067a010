package com.minevel.Main;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.Display;

import com.minevel.GenericViews.CodescanViewController;
import com.minevel.GenericViews.FormViewCustomAdapter;
import com.minevel.GenericViews.GenericViewController;
import com.minevel.GenericViews.NavigatorController;
import com.minevel.UserManager.UserManager;
import com.minevel.Utilities.ActionManager;
import com.minevel.Utilities.MinevelSession;
import com.minevel.Utilities.AudioManager;
import com.minevel.Utilities.DataBaseHelper;
import com.minevel.Utilities.DiskLruCache;
import com.minevel.Utilities.ImageManager;
import com.minevel.Utilities.MusicService;
import com.minevel.Utilities.xActionManager;
import com.minevel.Views.AlarmManagerAlert;
import com.minevel.Views.TabBarView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.util.HashMap;

import net.robotmedia.billing.BillingController;

/**
 * All state is static, so every activity and view shares one copy for the life of the process.
 */
public class GlobalSettings extends Application{
	//Global settings for the application
    public static boolean DEBUG = true; //To switch debug mode on and off
	public static String coreVersion = "2.2.2"; //The core version
    /**
     * Separates the parts of multipart posts, so it must not occur inside any part's content.
     */
    public static String boundary = "0xKhTmLbOuNdArY"; //A fixed value boundary for multipart URL encoded posts
    public static CodescanViewController codeScanActivity;
	public static boolean hasMultitouch; //Verify if we are dealing with multitouch capabilities for images
	/**
	 * Keyed by view avi, and BaseActivity removes entries by that key whenever a view leaves the
	 * stack.
	 */
	public static HashMap<String, Object> activeViews; //Contains references to all the views currently active
    /**
     * Views reach the navigation stack through this reference.
     */
    public static BaseActivity mainActivity; //The reference to the activity housing all the views
	public static String FlurryCode;
	public static int mainWidth, mainHeight; //Screen measurements
	public static String appName; //The preferred name for the application
	public static String appDescription; //The preferred description for the application
	public static String appId; //The universal identifier for the application
    public static String appUrl; //The URL for the application
	public static String packageName; //The package name for the application
	public static String appVersion; //The current app version
	public static boolean portraitAllowed, landscapeAllowed; //Whether we are allowing portrait & landscape mode for the app
    public static float ratioForImages; //The ratio for storing images within views
    public static float ratioForImagesLandscape; //The ratio for storing images within views for landscape
	public static Display display; //Hold the reference to the screen
	public static boolean currentOrientationIsLandscape;
	public static AudioManager audioManager; //Handle audio control
	public static MusicService mediaController; //Controlling audio playback
	public static Intent musicServiceIntent;
	public static ConnectivityManager connectivityManager; //Getting network state
	public static boolean deviceIsTablet; //Telling us if the device is a tablet?
	public static xActionManager xActionManager;
	public static String mbak;
	public static String spli;
	public static GenericViewController currentView; //The current view visible on the screen
	public static ImageManager imageManager;
	public static MinevelSession currentSession; //The session that this application is running under
	public static int splashTimeout;
	public static String commentsApiEndpoint; //Where comments are stored
	public static String userApiEndpoint; //Where user registrations are heading
	public static UserManager userManager;
	public static DataBaseHelper myDbHelper; //The database for the application
    public static DiskLruCache memoryCache; //The image memory/disk cache
    public static boolean isIML;
    public static boolean apn; //Register for Android Push Notifications
    public static int cacheTimeout;
    public static SharedPreferences sharedPreferences;
    public static Object mainStart;
    public static Object exploreView = null;
    /**
     * Values stored here are readable from every view. BaseActivity reads its reminder entries
     * from it.
     */
    public static HashMap<String, Object> shareParams; //Shared object for values kept across views
    public static boolean startApp;

    //Intents and Registry for APNs
    public static int mppc, mpc;
    public static String adn, adk, audid;
    public static String adspace;
    public static String senderID = "YOUR_GCM_SENDER_ID"; ///The sender ID for our push notifications
    public static Intent registerAPNIntent = null; //For registering
    public static AlarmManagerAlert alarmManagerAlert = null; //To display alerts
    public static boolean pushRequested = false; //Whether we need to check for incoming push data

    //Alert for APN
    public static AlertDialog pushNotificationAlert;


     public static FormViewCustomAdapter imagePickerAdapter;

    //Testing for unit testing
    public static boolean testMode = false;
    public static String remoteSentinel, imageSentinel; //The $remote and $image strings

    public static boolean blackStatusBar = false;
    public static boolean statusBar;

    // aviary edit n send
    public static String xUrl = null;
    public static String dispatchUrl = null;
    public static NavigatorController aviaryEditSend;
    public static String editshareService = null;
    public static ActionManager.Action storeAction;
    public static boolean directBuy = false;

    //Billing
    public static boolean billingEnabled = false;
    public static boolean subscriptionBillingEnabled = false;

    /**
     * Name of the SharedPreferences file used for global preferences.
     */
    public static final String PREFS_FILE = "GlobalSettings"; //For storing global preferences

    public static String locale = null; //The language
    public static String urlSuffix = ""; //Suffix appended to request URLs

    //Analytics
    public static GoogleAnalyticsTracker googleTracker = null;
    public static String analytics;

    //Localizing strings from LOCALE files
    public static HashMap<String, Object> localeStrings = null;

    // The reference to the current tab bar view
    public static TabBarView tabBarView = null;

    @Override
    public void onCreate(){

        // Called first, so the Application base class is set up before billing is configured.
        super.onCreate(); //Must have this reference

        BillingController.setDebug(true);
        // Billing is configured once, when the Application is created, so it is in place before
        // any activity starts a purchase.
        BillingController.setConfiguration(new BillingController.IConfiguration() {

            @Override
            public byte[] getObfuscationSalt() {
                return new byte[20]; // placeholder: replace with the app's obfuscation salt
            }

            @Override
            public String getPublicKey() {
                return "YOUR_BILLING_PUBLIC_KEY";
            }
        });

    }
}
