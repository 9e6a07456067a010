/*
 * Hosts a WebView screen that shows a remote or bundled page, raw HTML, or an HTML page assembled
 * from the current element and the screen configuration, chosen by the "show" config value.
 * initializeChild builds and wires the WebView, configureChild reads the font limits and calls
 * setupView, and setupView loads whatever elements.get(0) describes. Pages talk back through
 * "minevel-act" links, which become ActionManager actions aimed at this controller, and through
 * the "orientation" and "contentheight" JavaScript interfaces. The controller talks to pages by
 * loading "javascript:" URLs that set the body font size or dispatch appc-* DOM events carrying
 * device info, form data or loaded data. The addDisable and removeDisable calls keep the back,
 * forward and font buttons in step with the WebView's history and the font limits.
 */
package com.minevel.GenericViews;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.minevel.Dolphin.R;
import com.minevel.Main.GlobalSettings;
import com.minevel.Main.MainActivity;
import com.minevel.UserManager.SocialShareDialog;
import com.minevel.UserManager.UserManagerAdapter;
import com.minevel.Utilities.ActionManager;
import com.minevel.Utilities.ImageManager;
import com.minevel.Utilities.ImageUtilities;
import com.minevel.Utilities.UtilitiesClass;

import java.lang.ref.SoftReference;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * Swipes reach onSwipe only when initializeChild created the detector, so the listener has no
 * effect unless the "sw" config is "yes".
 */
public class WebViewController extends GenericViewController implements SimpleGestureFilter.SimpleGestureListener {

    /**
     * Created by initializeChild and used by every other method here, so none of them may run
     * before it.
     */
    WebView webView = null;
    WebView oldWebView = null;

	/**
	 * Body font size in pixels, set from "ifs" by configureChild and moved in steps of 2 by fp, fm
	 * and fa within the range minFontSize to maxFontSize.
	 */
	int fontSize;
	int maxFontSize;
	int minFontSize;
    boolean hereOnce = false;
    /**
     * Left null unless the "sw" config is "yes".
     */
    public SimpleGestureFilter detector = null;
    boolean progressVisible = true;
    /**
     * Set by getdata_ so that the next dataLoaded call is sent to the page as an event instead of
     * going to the superclass, and cleared once that event is sent.
     */
    boolean requestMade = false;
	/**
	 * Name of a background image for the generated HTML page, taken from the "bi" config.
	 */
	String backgroundImage = null;
    /**
     * Page height reported by the page itself through the "contentheight" interface, and 0 until
     * that first report arrives.
     */
    int webViewContentHeight = 0;

	public WebViewController(MainActivity parentactivity) {
		super(parentactivity);
	}

	public WebViewController(MainActivity parentactivity, Intent i) {
		super(parentactivity, i);
	}

    @Override
    public int contentHeight() {
        // Returns the height the page last reported, not the WebView's own measured height.
        return webViewContentHeight;
    }

    @Override
    public View initializeChild() {

        webView = new WebView(parentActivity);
        // The value is moved out of configs into the field, so later reads of configs no longer
        // see "bi".
        if (configs.get("bi") != null)
		{
            backgroundImage = getString(configs,"bi");
			configs.remove("bi");
		}

		// Swipe paging through ni and pi is turned on only when the "sw" config is "yes".
		if (getVarValueString(configs,configs,"sw","no").equals("yes"))
			detector = new SimpleGestureFilter(parentActivity,this);

        if (GlobalSettings.testMode)
            webView.getSettings().setAppCacheEnabled(false);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDomStorageEnabled(true);

		if (getVarValueString(configs,configs,"flash","no").equals("yes"))
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		else
			webView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);

        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);
        webView.setScrollbarFadingEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        webView.setVerticalScrollBarEnabled(true);
        // Lets page scripts call window.orientation.getOrientation() to read "landscape" or
        // "portrait".
        webView.addJavascriptInterface(new Orientation(), "orientation");

        // The height bridge is registered only when ah is set, and onPageFinished calls it only
        // under the same condition.
        if (ah) {
            webView.addJavascriptInterface(new WebViewContentHeight(), "contentheight");
        }

		// The vertical fading edge is off unless the "bnc" config has some value other than "no".
		if (getVarValueString(configs,configs,"bnc","no").equals("no"))
        	webView.setVerticalFadingEdgeEnabled(false);
		else
			webView.setVerticalFadingEdgeEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {

            //For Alert by JavaScript
            public boolean onJsAlert(WebView view, String url,
                                     String message, final JsResult result) {
                ArrayList<String> alert = new ArrayList<String>();
                alert.add(message);
                // A JavaScript alert is shown through the app's own alert_ and confirmed at once,
                // so page scripts never wait on a browser dialog.
                alert_(alert);
                result.confirm();
                return true;
            }

            public void onReceivedTitle(WebView view, String sTitle) {

                super.onReceivedTitle(view, sTitle);

                // rtitle: Replace the title of the view with the received title (rtitle = replace title)
                if (getVarValueString(configs,configs,"rtitle","no").equals("yes") && sTitle!=null && sTitle.length()>0) {
                    // When "rtitle" is "yes", the page's title replaces the screen title both in
                    // configs and in the navigation bar.
                    configs.put("title", webView.getTitle());
                    setNavigationBarTitle(webView.getTitle());
                }

            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (url.startsWith("minevel-act")) {

                    HashMap<String,Object> query = new HashMap<String,Object>();

                    // we have an action!
                    Uri myUri = Uri.parse(url);
                    // Dots in the host become underscores, so "open.page" is stored as
                    // "open_page".
                    if (myUri.getHost()!=null)
                        query.put("a",myUri.getHost().replace(".","_"));
                    if (myUri.getQuery()!=null)
                    {
                        String action = getVarValueString(query, query, "a", null);
                        if (action != null) {
                            if (!action.endsWith("_"))
                                action += "_";
                            query.put("a",action);
                        }

                        // if there is a query with no value, then make the keyname into the value of pr
                        List<NameValuePair> paramsList = URLEncodedUtils.parse(URI.create(url),"UTF-8");
                        // A query with a single name and no '=', as in "?item42", gives
                        // pr="item42", while any other query copies every name and value pair into
                        // the map.
                        if (paramsList.size() == 1 && paramsList.get(0).getValue() == null)
                            query.put("pr", paramsList.get(0).getName());
                        else
                        {
                            for (NameValuePair param : paramsList) {
                                query.put(param.getName(), param.getValue());
                            }
                        }
                    }
                    ActionManager am = new ActionManager();
                    ActionManager.Action act = am.actionFromDictionary(query);
                    // The action is aimed at this controller, so actions such as fp, b or share_
                    // run on this screen.
                    act.target = WebViewController.this;
                    if (myUri.getFragment()!=null)
                        act.targetAvi = myUri.getFragment();
                    am.performAction(act);
                } else if (url.startsWith("tel:")) {
					call_(new ArrayList<String>(Arrays.asList(url.substring(4))));
				} else {
                    // Any other URL is loaded in this same WebView instead of being handed to
                    // another app.
                    view.loadUrl(url);
                    return false;
                }
                return true;
            }
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(parentActivity, "Oh no! " + description, Toast.LENGTH_SHORT).show();
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                progressVisible = false;

                // Removes the progress overlay that configureChild added as a child of the
                // WebView.
                webView.removeAllViews();

                // The "b" and "f" buttons are disabled whenever the WebView has no history in that
                // direction, and this check runs again after every page load.
                if (!view.canGoBack())
                    addDisable("b");
                else
                    removeDisable("b");

                if (!view.canGoForward())
                    addDisable("f");
                else
                    removeDisable("f");

                // Zoom is turned on only for remote or asset pages, which are the "url" mode.
                if (getVarValueString(configs,configs,"show","url").equals("url")) {
                    webView.getSettings().setSupportZoom(true);
                    webView.getSettings().setBuiltInZoomControls(true);
                    // On API levels above 10, pinch zoom is kept while the on-screen zoom buttons
                    // are hidden, and on older levels built-in zoom is turned off again.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
                        webView.getSettings().setDisplayZoomControls(false);
                    else
                        webView.getSettings().setBuiltInZoomControls(false);
                }

                // On phones in "content" mode, every embed and object element is forced to a width
                // of 280 after load.
                if (!GlobalSettings.deviceIsTablet) {
                    if(getVarValueString(configs,configs,"show","url").equals("content"))
                    {
                        webView.loadUrl( "javascript:var embeds=document.getElementsByTagName('embed'); for(i=0;i<embeds.length;i++) embeds[i].width=280;");
                        webView.loadUrl( "javascript:var embeds=document.getElementsByTagName('object'); for(i=0;i<embeds.length;i++) embeds[i].width=280;");
                    }
                }

                if (ah) {
                    // Runs after every load, so the reported height follows the newest page.
                    webView.loadUrl( "javascript:window.contentheight.getContentHeight(document.getElementsByTagName('html')[0].scrollHeight);");
                }

            }
        });
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // A touch down or up gives the WebView focus when it lacks it, and returning false
                // lets the WebView still handle the touch itself.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_DOWN:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;
                }
                return false;
            }
        });

		// Only a "clear" value of "yes" makes the background transparent; any other value makes it
		// white.
		if (getVarValueString(configs,configs,"clear","no").equals("yes"))
			webView.setBackgroundColor(Color.TRANSPARENT);
		else
			webView.setBackgroundColor(Color.WHITE);

        return webView;
    }

    /**
     * Builds a WebView with the same settings, interfaces and clients as initializeChild, but
     * returns it without storing it in the webView field, so the callbacks in it act on the
     * returned view.
     */
    public WebView newWebView() {

        WebView webView = new WebView(parentActivity);

        if (GlobalSettings.testMode)
            webView.getSettings().setAppCacheEnabled(false);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDomStorageEnabled(true);

        if (getVarValueString(configs,configs,"flash","no").equals("yes"))
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        else
            webView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);

        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);
        webView.setScrollbarFadingEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.addJavascriptInterface(new Orientation(), "orientation");

        if (ah) {
            webView.addJavascriptInterface(new WebViewContentHeight(), "contentheight");
        }

        if (getVarValueString(configs,configs,"bnc","no").equals("no"))
            webView.setVerticalFadingEdgeEnabled(false);
        else
            webView.setVerticalFadingEdgeEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {

            //For Alert by JavaScript
            public boolean onJsAlert(WebView view, String url,
                                     String message, final JsResult result) {
                ArrayList<String> alert = new ArrayList<String>();
                alert.add(message);
                alert_(alert);
                result.confirm();
                return true;
            }

            public void onReceivedTitle(WebView view, String sTitle) {

                super.onReceivedTitle(view, sTitle);

                // rtitle: Replace the title of the view with the received title (rtitle = replace title)
                if (getVarValueString(configs,configs,"rtitle","no").equals("yes") && sTitle!=null && sTitle.length()>0) {
                    configs.put("title", webView.getTitle());
                    setNavigationBarTitle(webView.getTitle());
                }

            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (url.startsWith("minevel-act")) {

                    HashMap<String,Object> query = new HashMap<String,Object>();

                    // we have an action!
                    Uri myUri = Uri.parse(url);
                    if (myUri.getHost()!=null)
                        query.put("a",myUri.getHost().replace(".","_"));
                    if (myUri.getQuery()!=null)
                    {
                        String action = getVarValueString(query, query, "a", null);
                        if (action != null) {
                            if (!action.endsWith("_"))
                                action += "_";
                            query.put("a",action);
                        }

                        // if there is a query with no value, then make the keyname into the value of pr
                        List<NameValuePair> paramsList = URLEncodedUtils.parse(URI.create(url),"UTF-8");
                        if (paramsList.size() == 1 && paramsList.get(0).getValue() == null)
                            query.put("pr", paramsList.get(0).getName());
                        else
                        {
                            for (NameValuePair param : paramsList) {
                                query.put(param.getName(), param.getValue());
                            }
                        }
                    }
                    ActionManager am = new ActionManager();
                    ActionManager.Action act = am.actionFromDictionary(query);
                    act.target = WebViewController.this;
                    if (myUri.getFragment()!=null)
                        act.targetAvi = myUri.getFragment();
                    am.performAction(act);
                } else if (url.startsWith("tel:")) {
                    call_(new ArrayList<String>(Arrays.asList(url.substring(4))));
                } else {
                    view.loadUrl(url);
                    return false;
                }
                return true;
            }
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(parentActivity, "Oh no! " + description, Toast.LENGTH_SHORT).show();
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                progressVisible = false;

                webView.removeAllViews();

                if (!view.canGoBack())
                    addDisable("b");
                else
                    removeDisable("b");

                if (!view.canGoForward())
                    addDisable("f");
                else
                    removeDisable("f");

                if (getVarValueString(configs,configs,"show","url").equals("url")) {
                    webView.getSettings().setSupportZoom(true);
                    webView.getSettings().setBuiltInZoomControls(true);
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
                        webView.getSettings().setDisplayZoomControls(false);
                    else
                        webView.getSettings().setBuiltInZoomControls(false);
                }

                if (!GlobalSettings.deviceIsTablet) {
                    if(getVarValueString(configs,configs,"show","url").equals("content"))
                    {
                        webView.loadUrl( "javascript:var embeds=document.getElementsByTagName('embed'); for(i=0;i<embeds.length;i++) embeds[i].width=280;");
                        webView.loadUrl( "javascript:var embeds=document.getElementsByTagName('object'); for(i=0;i<embeds.length;i++) embeds[i].width=280;");
                    }
                }

                if (ah) {
                    webView.loadUrl( "javascript:window.contentheight.getContentHeight(document.getElementsByTagName('html')[0].scrollHeight);");
                }

            }
        });
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_DOWN:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;
                }
                return false;
            }
        });

        if (getVarValueString(configs,configs,"clear","no").equals("yes"))
            webView.setBackgroundColor(Color.TRANSPARENT);
        else
            webView.setBackgroundColor(Color.WHITE);

        return webView;
    }
  
	@Override	
	public void configureChild() {

        // In "url" mode a small rounded box with a spinner sits at the top right of the WebView as
        // a child view, and onPageFinished removes it with removeAllViews.
        if (getVarValueString(configs,configs,"show","url").equals("url"))
        {
            RelativeLayout progressArea = new RelativeLayout(parentActivity);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
            progressArea.setLayoutParams(layoutParams);

            RelativeLayout progressBackground = new RelativeLayout(parentActivity);
            RelativeLayout.LayoutParams backgroundParams = new RelativeLayout.LayoutParams(GenericViewController.getIntegerRatio(25),GenericViewController.getIntegerRatio(25));
            backgroundParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            backgroundParams.setMargins(0,10,10,0);
            progressBackground.setLayoutParams(backgroundParams);

            GradientDrawable shape = new GradientDrawable();
            shape.setColor(0xFF444444);
            shape.setCornerRadii(new float[]{10,10,10,10,10,10,10,10});
            progressBackground.setBackgroundDrawable(shape);

            ProgressBar progressBar = new ProgressBar(parentActivity);
            LightingColorFilter lcf = new LightingColorFilter(0xFF444444, 0xFFFFFFFF);
            Drawable d = getResources().getDrawable(R.drawable.my_progress_indeterminate);
            d.setColorFilter(lcf);
            progressBar.setIndeterminateDrawable(d);
            RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(GenericViewController.getIntegerRatio(20),GenericViewController.getIntegerRatio(20));
            progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            progressBar.setLayoutParams(progressParams);

            progressBackground.addView(progressBar);
            progressArea.addView(progressBackground);
            webView.addView(progressArea);
        }

        // The defaults are 14 for the starting size, 8 for the minimum and 20 for the maximum.
        fontSize = getVarValueInteger(configs,configs,"ifs",14);

		// set to default of 8
		minFontSize = getVarValueInteger(configs,configs,"minfs",8);
		
		// set to default of 20
		maxFontSize = getVarValueInteger(configs,configs,"maxfs",20);

        // if no elements were passed in, fall back to the parent element
        if ((elements == null || elements.size() == 0) && parentElement != null) {
            // A screen opened with no elements shows its parentElement, so setupView still has a
            // page to load.
            elements = new ArrayList<HashMap<String,Object>>();
            elements.add(parentElement);
        }

        setupView();

    }	
	
	public void setupView() {
		
        // setupView always describes elements.get(0), which ni and pi rely on when they insert a
        // new page at the front.
        if (elements == null || elements.size() == 0) {
            webView.removeAllViews();
            ArrayList<String> sparams = new ArrayList<String>();
            sparams.add("No page to load!");
            alert_(sparams);
        } else {
            HashMap<String,Object> element = elements.get(0);
            // When an element has no "title", its "n" value is used as the title, and its "li"
            // value always replaces "i" when present.
            if (getVarValueString(element,element,"title","empty").equals("empty") && !getVarValueString(element,element,"n","empty").equals("empty"))
                element.put("title", getString(element,"n"));
            if (!getVarValueString(element,element,"li","empty").equals("empty"))
                element.put("i", getString(element,"li"));

            // When "retitle" is "yes", the element's title becomes the screen title.
            if (getVarValueString(configs,configs,"retitle","no").equals("yes") && !getVarValueString(element,element,"title","empty").equals("empty"))
                configs.put("title", getString(element,"title"));

            // process url setup
            if (getVarValueString(configs,configs,"show","url").equals("url")) {

                if (!getVarValueString(element,element,"url","empty").equals("empty")) {
                	// Spaces become %20 so that a URL such as "my page.html" still loads.
                	String url = getVarValueString(element,element,"url","").replace(" ","%20");
					// Remote PDFs, meaning http URLs ending in "pdf", open through an online
					// viewer, while any URL not starting with "http" is treated as a path under
					// the bundled localwebview asset folder.
					if (url.startsWith("http")) {
						if (url.endsWith("pdf"))
							webView.loadUrl("https://docs.google.com/viewer?url="+url);
						else
							webView.loadUrl(url);
					} else
						webView.loadUrl("file:///android_asset/localwebview/"+url);
				} else {
					webView.removeAllViews();
					ArrayList<String> sparams = new ArrayList<String>();
					sparams.add("No page to load!");
					alert_(sparams);
				}

            } else {

                // In "htmlc" mode the element's HTML is loaded as it is, with the asset root as
                // the base so relative links resolve to bundled files.
                if (getVarValueString(configs,configs,"show","url").equals("htmlc")) {

                    webView.loadDataWithBaseURL("file:///android_asset/", getVarValueString(element,element,"htmlc",""), "text/html", "UTF-8",null);

                } else {

                    String content = "";
                    boolean removeFontSize = false;
                    // In any other mode a full page is built around the element's "content".
                    if (!getVarValueString(element,element,"content","empty").equals("empty"))
                        content = getString(element,"content");

                    // check for font sizing
                    if (buttons != null) {
                        // When any button runs fp or fm, every "font-size" in the content becomes
                        // "old-font-size", which the browser ignores, so inline sizes can't
                        // override the body size the buttons set.
                        for (HashMap<String,Object> button : buttons)
                        {
                            if (getVarValueString(button,button,"a","empty").equals("fp") || getVarValueString(button,button,"a","empty").equals("fm"))
                                removeFontSize = true;
                        }

                        // if we are doing any kind of font sizing operations, we need to remove manual sizing
                        if (removeFontSize)
                            content = content.replaceAll("font-size","old-font-size");
                    }

                    // The element title is used first and the screen's "title" config second, and
                    // the result goes into both the page title and the optional h1 heading.
                    String atitle = getVarValueString(element,element,"title","empty");
                    if (atitle .equals("empty"))
                        atitle = getVarValueString(configs,configs,"title","");

					String ftitle = "";
					if (getVarValueString(configs,configs,"showt","yes").equals("yes"))
						ftitle = "<h1 class='appc-title'>"+atitle+"</h1>";
					
                    String image = null;
                    if (!getVarValueString(element,element,"i","empty").equals("empty"))
                        image = getString(element,"i");

                    SoftReference<Bitmap> bi = null;
					// The bitmap is loaded only to read its width and height for the bgStretcher
					// call below.
					if (backgroundImage != null)
						bi = ImageUtilities.imageNamed(parentActivity,new ImageManager.ImageRequest(backgroundImage));
					
					boolean useJquery = false;
					if (getVarValueString(configs,configs,"jquery","yes").equals("yes"))
						useJquery = true;

                    // Gives the hidden #jshack div a border colour made from the last six digits
                    // of the current time in milliseconds, so it differs on every load.
                    String jshack = "<script>$('#jshack').css('border-color','#'+new Date().getTime().toString().substr(-6));</script>";
					String jquery = useJquery? "<script src='jquery-1.8.3.min.js'></script>" :"";
					// The stretched background needs jQuery, so it is added only when both a
					// background image is set and "jquery" is "yes".
					String bgimg = backgroundImage != null && useJquery?"<link rel='stylesheet' href='bgstretcher.css' /><script src='bgstretcher.js'></script>"+
									"<script>$(document).ready(function(){$('"+getVarValueString(configs,configs,"biid","body")+"').bgStretcher({images: ['"+backgroundImage+"'], imageWidth: "+bi.get().getWidth()+", imageHeight: "+bi.get().getHeight()+"});});</script>":"";

                    // With "clear" set to "yes" the body is transparent to match the WebView;
                    // otherwise it uses the "bc" hex colour, which defaults to white.
                    String cssbc = getVarValueString(configs,configs,"clear","no").equals("yes")?"<style>body {background-color:rgba(0,0,0,0);}</style>":"<style>body {background-color:#"+getVarValueString(configs,configs,"bc","ffffff")+";}</style>";

                    // build the script string
                    String scripts = jshack+jquery+bgimg+cssbc;

					// The viewport fixes the layout width at 320 and lets "us" decide whether the
					// user may scale, and the body starts at the current fontSize.
					String html = "<html><head><title>"+atitle+"</title>"+
                                            scripts+
                                            "<meta name = \"viewport\" content = \"initial-scale = 1.0, user-scalable = "+getVarValueString(configs,configs,"us","no")+", width = 320\"/>"+
					                        "<style type=\"text/css\">body {font-size: " + fontSize + "px;} ";
                    // Extra CSS from the "css" config is appended after the body font rule, so it
                    // can override that rule.
                    html += getVarValueString(configs,configs,"css","");
                    html += "</style></head>"+
							"<body><div id='jshack' style='display:none;'></div><div id='appc-header'></div><div id='appc-content'>"+
							""+ftitle;
                    // The element's image is shown above the content only when "showi" is "yes"
                    // and the element has an "i" value.
                    html += getVarValueString(configs,configs,"showi","no").equals("yes") && image != null?"<div id='appc-image'><img src='"+image+"' /></div>":"";
					html += ""+content+"</div><div id='appc-footer'></div></body></html>";
					// Using the asset root as the base lets scripts and styles such as
					// bgstretcher.css resolve to bundled files.
					webView.loadDataWithBaseURL("file:///android_asset/",html, "text/html", "UTF-8",null);
                }
            }
        }
	}	
	
	/**
	 * Grows the body text by 2px through script, with no reload. Reaching maxFontSize disables
	 * "fp", and any other result re-enables "fm".
	 */
	public void fp(ArrayList<String> args) {
		fontSize += 2;
		webView.loadUrl("javascript:document.getElementsByTagName('body')[0].style.fontSize = '" + fontSize + "px';");
		if (fontSize >= maxFontSize)
			addDisable("fp");
		else
			removeDisable("fm");
	}
	
	/**
	 * Shrinks the body text by 2px through script. Reaching minFontSize disables "fm", and any
	 * other result re-enables "fp".
	 */
	public void fm(ArrayList<String> args) {
		fontSize -= 2;
		webView.loadUrl("javascript:document.getElementsByTagName('body')[0].style.fontSize = '" + fontSize + "px';");
		if (fontSize <= minFontSize)
			addDisable("fm");
		else
			removeDisable("fp");
	}
	
	/**
	 * Steps the size up by 2 and wraps back to the minimum past the maximum. With min 8 and max
	 * 20: 18 goes to 20 and disables "fp" since 22 would exceed 20, 20 goes to 22, which is reset
	 * to 8 and disables "fm", and 8 goes to 10, which equals min+2 and re-enables "fm".
	 */
	public void fa(ArrayList<String> args) {
		fontSize += 2;
		if (fontSize > maxFontSize) {
			fontSize = minFontSize;
			addDisable("fm");
			removeDisable("fp");
		} else {
			if (fontSize + 2 > maxFontSize) {
				addDisable("fp");
				removeDisable("fm");
			} else if (fontSize == minFontSize + 2)
				removeDisable("fm");
		}
		webView.loadUrl("javascript:document.getElementsByTagName('body')[0].style.fontSize = '" + fontSize + "px';");
	}
	
	/**
	 * Reloads the current page, and the history buttons are updated again in onPageFinished.
	 */
	public void r(ArrayList<String> args) {
		webView.reload();
	}
	
	/**
	 * The canGoBack check makes the call a no-op at the start of history, and f does the same at
	 * the end.
	 */
	public void b(ArrayList<String> args) {
		if (webView.canGoBack())
			webView.goBack();
	}
	
	public void f(ArrayList<String> args) {		
		if (webView.canGoForward())
			webView.goForward();
	}

    /**
     * Dispatches an "appc-info" DOM event whose platform is "4" on tablets and "3" otherwise,
     * along with orientation, the WebView's pixel size and the locale.
     */
    public void getinfo(ArrayList<String> args) {
        webView.loadUrl("javascript:" +
                "var evObj = document.createEvent('HTMLEvents'); " +
                "evObj.initEvent( 'appc-info', true, true ); " +
                "evObj.orientation='" + (GlobalSettings.currentOrientationIsLandscape?"landscape":"portrait")+"'; " +
                "evObj.platform='" + (GlobalSettings.deviceIsTablet?"4":"3")+"'; " +
                "evObj.width='" + webView.getWidth()+"'; " +
                "evObj.height='" + webView.getHeight()+"'; " +
                "evObj.locale='" + GlobalSettings.locale+"'; " +
                "document.dispatchEvent(evObj);");
    }

	/**
	 * Calls the page's global function named by the first argument, with no arguments, so
	 * "refresh" runs refresh().
	 */
	public void trigger_(ArrayList<String> args) {
		webView.loadUrl("javascript:"+args.get(0)+"();");
	}

	/**
	 * Dispatches "appc-formdatareceived" with the device fields plus one property for each entry
	 * of the stored form named by args.get(0).
	 */
	public void getform_(ArrayList<String> args) {
		HashMap<String,Object> data = UtilitiesClass.dataForForm(parentActivity, args.get(0));
		String js = "javascript:" +
				"var evObj = document.createEvent('HTMLEvents'); " +
				"evObj.initEvent( 'appc-formdatareceived', true, true ); " +
				"evObj.orientation='" + (GlobalSettings.currentOrientationIsLandscape?"landscape":"portrait")+"'; " +
				"evObj.platform='" + (GlobalSettings.deviceIsTablet?"4":"3")+"'; " +
				"evObj.width='" + webView.getWidth()+"'; " +
				"evObj.height='" + webView.getHeight()+"'; " +
				"evObj.locale='" + GlobalSettings.locale+"';";
		// Keys and values both pass through jsEscape because they are placed inside single-quoted
		// script strings.
		for (Map.Entry<String, Object> entry : data.entrySet())
			js += "evObj['" + jsEscape(entry.getKey())+"']='" + jsEscape(entry.getValue())+"';";
		js += "document.dispatchEvent(evObj);";
		webView.loadUrl(js);
	}

    /**
     * The response arrives later through dataLoaded, and the requestMade flag routes it to the
     * page and not to the superclass.
     */
    public void getdata_(ArrayList<String> args) {
        DataSource.DataRequest request = new DataSource.DataRequest();
        request.resource = args.get(0);
        request.forceRefresh = true;	// never cache
        request.showHud = true;
        requestMade = true;
        new DataSource(this, request);
    }


    @Override
	public void dataLoaded(String data) {

        // Without a pending getdata_ request, the data is handled by the superclass as usual.
        if (!requestMade) {
            super.dataLoaded(data);
        } else {

            webView.loadUrl("javascript:" +
                    "var evObj = document.createEvent('HTMLEvents'); " +
                    "evObj.initEvent( 'appc-datareceived', true, true ); " +
                    "evObj.data='" + jsEscape(data) + "'; " +
                    "evObj.orientation='" + (GlobalSettings.currentOrientationIsLandscape?"landscape":"portrait")+"'; " +
                    "evObj.platform='" + (GlobalSettings.deviceIsTablet?"4":"3")+"'; " +
                    "evObj.width='" + webView.getWidth()+"'; " +
                    "evObj.height='" + webView.getHeight()+"'; " +
                    " evObj.locale='" + GlobalSettings.locale+"'; " +
                    "document.dispatchEvent(evObj);");

            // Cleared only after the event is sent, so a second getdata_ before any response still
            // yields one page event per dataLoaded call.
            requestMade = false;

        }
	}

	/**
	 * Makes any value safe inside a single-quoted JavaScript string within a javascript: URL. For
	 * example, "it's 50%" becomes "it\'s 50\x25", so the quote can't end the string and the %
	 * can't be read as URL escaping. A null value becomes the text "null".
	 */
	private static String jsEscape(Object value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '"': sb.append("\\\""); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '\t': sb.append("\\t"); break;
				// Markup and URL-significant characters become \xNN escapes, so "<" is written as
				// \x3c.
				case '<': case '>': case '%': case '&':
					sb.append(String.format("\\x%02x", (int) c)); break;
				default:
					if (c < 0x20 || c == '\u2028' || c == '\u2029')
						sb.append(String.format("\\u%04x", (int) c));
					else
						sb.append(c);
			}
		}
		return sb.toString();
	}

	@Override
	public void onSwipe(int direction) {
		// A left swipe shows the next page and a right swipe the previous one; other directions
		// are ignored.
		switch (direction) {
			case SimpleGestureFilter.SWIPE_LEFT : { // show next page
				ni();
				break;
			}
			case SimpleGestureFilter.SWIPE_RIGHT :  { // show previous page
				pi();
				break;
			}
		}
	}

    /**
     * Asks the parent for the element at page+1, does nothing when it is null, and otherwise puts
     * it at the front of elements so setupView loads it.
     */
    public void ni() {
        HashMap<String,Object> newPage = parent.getElement(page+1);
        if (newPage != null) {
            // Pages are inserted and never removed, so elements grows by one with each swipe.
            elements.add(0, newPage);
            backgroundLayout.setBackgroundColor(Color.WHITE);
            Animation slideFromRight = AnimationUtils.loadAnimation(parentActivity,R.anim.slide_out_left);
            slideFromRight.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The new page is loaded and page is moved when the slide-out starts, not when
                    // it ends.
                    setupView();
                    page++;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            webView.startAnimation(slideFromRight);
        }
    }

    // detect if there is a previous element
    public void pi() {
        // Mirrors ni, asking the parent for page-1 and decrementing page as the animation starts.
        HashMap<String,Object> newPage = parent.getElement(page-1);
        if (newPage != null) {
            elements.add(0, newPage);
            backgroundLayout.setBackgroundColor(Color.WHITE);
            Animation slideFromLeft = AnimationUtils.loadAnimation(parentActivity,R.anim.slide_out_right);
            slideFromLeft.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    setupView();
                    page--;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            webView.startAnimation(slideFromLeft);
        }
    }

	/**
	 * Passing null makes share_ open the share dialog instead of a named service.
	 */
	public void share(ArrayList<String> args) {
		share_(null);
	}

	public void share_(ArrayList<String> args) {

		// Builds the share URL, title and text from the current element. With args it sends them
		// to the user-manager adapter whose shareText() equals args.get(0), and without args it
		// opens SocialShareDialog.
		HashMap<String,Object> data = elements.get(0);
		String stitle = null;
		String stext;
		String surl = webView.getUrl();

		// A blank or local file page has no useful link, so the element's "url" is used when it
		// has one, and an element with no "url" at all is shared as GlobalSettings.appUrl.
		if ((surl.equals("about:blank") || surl.contains("file:/")) && data.get("url") != null)
			surl = getString(data,"url");
		else {
			if (data.get("url") == null)
				surl = GlobalSettings.appUrl;
		}

        // In "url" mode the longer of the page title and the element title wins, so "Home" from
        // the page loses to an element title of "Home page".
        if (getVarValueString(configs,configs,"show","url").equals("url")) {
            stitle = webView.getTitle();
            String data_title = getVarValueString(data, data, "title", null);
            if (data_title!=null && data_title.length() > stitle.length() )
                stitle = data_title;
        } else {
            if (data.get("title") != null)
                stitle = getString(data, "title");
        }

        if (stitle == null)
            stitle = getVarValueString(configs,configs,"title","");

		// The text comes from the element's "d", then the plain text of its "content" with HTML
		// removed, then the title.
		if (data.get("d") == null || data.get("d").toString().length()==0) {
			if (data.get("content") != null && data.get("content").toString().length()!= 0)
				stext = Html.fromHtml(getString(data,"content")).toString();
			else
				stext = "";
		} else
			stext = getString(data,"d");
		
		if (stext.length()==0)
			stext = stitle;
		
	    HashMap<String,Object> shareItem = new HashMap<String, Object>();
	    shareItem.put("url",surl);
	    shareItem.put("title",stitle);
	    shareItem.put("text",stext);

	    if (data.get("i") != null)
	    	shareItem.put("itemimage",data.get("i"));

        // Also passes the element's "itm" value, which may be null.
        shareItem.put("itemid",elements.get(0).get("itm"));

		UtilitiesClass.DebugLog("shareItem: " + shareItem.toString());

		// When no adapter matches the name, nothing is shared.
		if (args != null) {
			for (UserManagerAdapter adp : GlobalSettings.userManager.adapters) {
				if (adp.shareText().equals(args.get(0))) {
					adp.share(shareItem);
					break;
				}
			}			
		} else {
			new SocialShareDialog(GenericViewController.parentActivity, shareItem).show();
		}

	}


  /**
   * Receives the page height from the script that onPageFinished runs when ah is set, stores it,
   * and tells widgetParent so a containing widget can resize.
   */
  public class WebViewContentHeight {
      public void getContentHeight(String value) {
		  if (value != null)
	          webViewContentHeight = Integer.parseInt(value);
          if (widgetParent != null)
              widgetParent.widgetSizeChanged(WebViewController.this);
      }
  }

	/**
	 * Registered as window.orientation so page scripts can read the current orientation.
	 */
	public class Orientation {
	    public String getOrientation() {
	    	return (GlobalSettings.currentOrientationIsLandscape?"landscape":"portrait");
	    }
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// After a rotation, pages receive an "appc-devicerotated" event with the same orientation,
		// platform, size and locale fields as "appc-info".
		if (webView != null)
	        webView.loadUrl("javascript:" +
	                "var evObj = document.createEvent('HTMLEvents'); " +
                    "evObj.initEvent( 'appc-devicerotated', true, true ); " +
	                "evObj.orientation='" + (GlobalSettings.currentOrientationIsLandscape?"landscape":"portrait")+"'; " +
	                "evObj.platform='" + (GlobalSettings.deviceIsTablet?"4":"3")+"'; " +
	                "evObj.width='" + webView.getWidth()+"'; " +
	                "evObj.height='" + webView.getHeight()+"'; " +
                    "evObj.locale='" + GlobalSettings.locale+"'; " +
                    "document.dispatchEvent(evObj);");
	}

}
