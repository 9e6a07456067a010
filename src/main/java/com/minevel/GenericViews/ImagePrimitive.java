/*
 * A RelativeLayout wraps a single ImageView whose background, image, click action and on/off state
 * all come from one key/value dictionary. After construction, initialize must be called before
 * anything else: it reads the border settings, builds the inner ImageView, attaches a click
 * handler when an action key is present, works out the starting toggled state from stored
 * favorites, and draws through replaceImage. A click runs the main or the alternate action and
 * then flips toggled, which redraws when alternate keys exist. relayoutView applies the x, y,
 * width, height and alpha fields on the UI thread, either at once or animated.
 */
package com.minevel.GenericViews;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.minevel.Main.GlobalSettings;
import com.minevel.Utilities.ActionManager;
import com.minevel.Utilities.ImageManager;
import com.minevel.Utilities.ObjectSerializer;
import com.minevel.Utilities.UtilitiesClass;
import com.minevel.Views.ResizeAnimation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class ImagePrimitive extends RelativeLayout{
	/**
	 * The dictionary every setting is read from; the Context-only constructor leaves it null.
	 */
	public HashMap<String, Object> element;
	public ImageView imageView;
	/**
	 * Position and size in iPhone units, converted to Android pixels through UtilitiesClass
	 * whenever they are applied.
	 */
	int x, y, width, height;
	float alpha;
	/**
	 * Start value of every alpha animation in relayoutView; nothing in this class changes it after
	 * construction.
	 */
	float oldalpha;
	/**
	 * When true, the alternate keys "aa", "abc" and "ai" take the place of "a", "bc" and "i".
	 */
	boolean toggled;

	boolean scaleVertically;
	/**
	 * Border width, used both as the image inset and as the stroke width; it stays 0 unless
	 * "border" is "yes".
	 */
	int borders;
	boolean border;
	public WidgetViewController wvc;
	public String avi;
	
	/**
	 * Leaves element, wvc and avi null, unlike the dictionary constructor.
	 */
	public ImagePrimitive(Context context){
		super(context);
		alpha = 1.0f;
		oldalpha = 1.0f;
		toggled = false;
	
		scaleVertically = true;
		borders = 0;
	}

	
	public ImagePrimitive(HashMap<String, Object> dict, String avi, WidgetViewController wvc){
		super(WidgetViewController.parentActivity);
		this.element = dict;
		oldalpha = alpha=1.0f;
		toggled = false;

		scaleVertically = true;
		borders = 0;
		this.avi = avi;
		this.wvc = wvc;
		
	}
	
	public void initialize() {
		// The border is on only for the exact string "yes"; a missing key counts as "no".
		border = GenericViewController.getVarValueString(element,element, "border", "no").equals("yes");
		if ( border )
			borders = GenericViewController.getVarValueInteger(element,element, "borders", 1);
		
		setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		
		imageView = new ImageView(WidgetViewController.parentActivity);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// Insets the image by borders on every side so the stroke drawn behind it in replaceImage
		// stays visible.
		params.setMargins(borders, borders, borders, borders);
		imageView.setLayoutParams(params);
		addView(imageView);

		//Attach Action
		if ( GenericViewController.getVarValueString(element,element, "a", null) != null ){
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				     // The dictionary is read again at click time. Toggled with "aa" present runs
				     // the alternate action, otherwise "a" runs if present. toggle runs after
				     // either branch, even when neither ran.
				     if (toggled && element.get("aa") != null) {
				    	 ActionManager.Action touchAction = new ActionManager().alternativeActionFromDictionaryWithPrefix(element, "a");
				    	 new ActionManager().performAction(touchAction, wvc);
				     } else if (element.get("a") != null) {
				    	 ActionManager.Action touchAction = new ActionManager().actionFromDictionary(element);
				    	 new ActionManager().performAction(touchAction, wvc);
				     }
					toggle();					
				}
			});
		}
		
		//Toggle Favorites
        if ( element.get("afavcat") != null ) {
            // The preference key is "appc_favs" followed by the "afavcat" value.
            String key = "appc_favs" + GenericViewController.getString(element, "afavcat");
            ArrayList<HashMap<String, Object>> allFavs;
		try {
			// A missing key falls back to a serialized empty list, and an IOException also gives
			// an empty list, so either way nothing starts toggled.
			allFavs = (ArrayList<HashMap<String, Object>>) ObjectSerializer.deserialize(GlobalSettings.sharedPreferences.getString(key, ObjectSerializer.serialize(new ArrayList<HashMap<String, Object>>())));
		} catch (IOException e) {
			allFavs = new ArrayList<HashMap<String, Object>>();
		}
            for (HashMap<String,Object> fv : allFavs) {
            	// A favorite matches when its "itm" equals this element's "afavitm", and either
            	// its "appc_favs_key" equals "afavkey" or it has no such key. Any match sets
            	// toggled; nothing here sets it back to false.
            	if (GenericViewController.getVarValueString(fv,fv, "itm", "").equals(GenericViewController.getVarValueString(element,element, "afavitm", "")) && (GenericViewController.getVarValueString(fv,fv, "appc_favs_key", "").equals(GenericViewController.getVarValueString(element,element, "afavkey", "")) || fv.get("appc_favs_key") == null)) {
                    toggled = true;
            	}
            }
        }

		// Runs only after toggled is known, so the first draw already shows the favorite state.
		replaceImage();
	}
	
	public void relayoutView(final int durationInMilliSeconds) {
		// Posting defers the work to the UI thread, so the current layout params are read there.
		post(new Runnable() {
			
			@Override
			public void run() {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
				// The fields are enlarged in place: a width of 100 with borders of 2 becomes 104
				// and stays 104 afterwards.
				width += borders*2;
				height += borders*2;
				// Nothing happens unless the size, the position or the alpha differs from what is
				// already applied.
				if (params.width != UtilitiesClass.iPhoneXToAndroid(width) || params.height != UtilitiesClass.iPhoneYToAndroid(height, scaleVertically) || params.topMargin != UtilitiesClass.iPhoneYToAndroid(y, scaleVertically) ||  params.leftMargin != UtilitiesClass.iPhoneXToAndroid(x) || oldalpha != alpha) {
					if (durationInMilliSeconds == 0) {
						params.width = UtilitiesClass.iPhoneXToAndroid(width);
						params.height = UtilitiesClass.iPhoneYToAndroid(height, scaleVertically);
						params.leftMargin = UtilitiesClass.iPhoneXToAndroid(x);
						params.topMargin = UtilitiesClass.iPhoneYToAndroid(y, scaleVertically);
						setLayoutParams(params);
		
						// A zero-length alpha animation with fillAfter sets the new alpha at once
						// and keeps it.
						AlphaAnimation aa = new AlphaAnimation(oldalpha, alpha);
						aa.setDuration(0);
						aa.setFillAfter(true);
						startAnimation(aa);
					} else {
		
						// The shared interpolator and the single duration set below apply to both
						// the resize and the fade.
						AnimationSet anims = new AnimationSet(true); 
			            anims.setInterpolator(new LinearInterpolator());
						anims.setFillAfter(true);
			            
			            ResizeAnimation ra = new ResizeAnimation(ImagePrimitive.this, params.width, params.height, UtilitiesClass.iPhoneXToAndroid(width), UtilitiesClass.iPhoneYToAndroid(height, scaleVertically), params.leftMargin, params.topMargin, UtilitiesClass.iPhoneXToAndroid(x), UtilitiesClass.iPhoneYToAndroid(y, scaleVertically));
			            
			            
						AlphaAnimation aa = new AlphaAnimation(oldalpha, alpha);
			            
			            anims.addAnimation(ra);
			            anims.addAnimation(aa);
						anims.setDuration(durationInMilliSeconds);
						startAnimation(anims);
					}
					// Visibility changes as soon as the animation starts, not when it ends.
					if (alpha == 0.0f){
						imageView.setVisibility(View.GONE);
						ImagePrimitive.this.setVisibility(View.GONE);
					} else {
						imageView.setVisibility(View.VISIBLE);
						ImagePrimitive.this.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}
	
	public void replaceImage() {
        String bc;
        // The alternate colour is read with getString; the normal colour falls back to
        // "transparent".
        if (toggled && element.get("abc") != null ) {
            bc = GenericViewController.getString(element, "abc");
        } else {
            bc = GenericViewController.getVarValueString(element,element, "bc", "transparent");
            
        }
		
		
        // When the corner radius is positive, the rounded background always uses a radius of 10 on
        // every corner. The "cr" value itself is only passed to the image request.
        if (GenericViewController.getVarValueInteger(element,element, "cr", 0) > 0) {
        	GradientDrawable background = new GradientDrawable();
			background.setColor(UtilitiesClass.getColorFromString(bc));
			background.setCornerRadii(new float[] { 10,10,10,10,10,10,10,10});
        	if (border)
        		background.setStroke(GenericViewController.getVarValueInteger(element,element, "borders", 1), UtilitiesClass.getColorFromString(GenericViewController.getVarValueString(element,element, "borderc", "ffffff")));
        	setBackgroundDrawable(background);
        } else {
        	if (border) {
            	GradientDrawable background = new GradientDrawable();
    			background.setColor(UtilitiesClass.getColorFromString(bc));
            	background.setStroke(borders, UtilitiesClass.getColorFromString(GenericViewController.getVarValueString(element,element, "borderc", "ffffff")));
            	setBackgroundDrawable(background);
        	} else {
                // With no border and no rounding, the colour is applied to the layout, and to the
                // image too unless it is "transparent".
                setBackgroundColor(UtilitiesClass.getColorFromString(bc));
                
                if (!bc.equals("transparent"))
                	imageView.setBackgroundColor(UtilitiesClass.getColorFromString(bc));
        	}
        }
        
        
        String selectedImage;
        if (toggled && element.get("ai") != null ) {
            selectedImage = GenericViewController.getString(element, "ai");
        } else {
            selectedImage = GenericViewController.getVarValueString(element,element, "i", null);
        }
		
		if (selectedImage != null) {
			ImageManager.ImageRequest imgreq = new ImageManager.ImageRequest();
			
			// Size hints are sent only when both dimensions are non-zero; they are converted the
			// same way as the layout size.
			if (width != 0 && height != 0) {
				imgreq.width = UtilitiesClass.iPhoneXToAndroid(width);
				imgreq.height = UtilitiesClass.iPhoneYToAndroid(height, scaleVertically);
			}
			
			imgreq.url = selectedImage;
			imgreq.backgroundLayout = this;
			imgreq.radius = GenericViewController.getVarValueInteger(element,element, "cr", 0);
			imgreq.imageView = imageView;
            // Cap insets are used only when both "ilc" and "itc" are non-zero; otherwise the
            // content mode applies, defaulting to "stf".
            if (GenericViewController.getVarValueInteger(element,element, "ilc", 0) != 0 && GenericViewController.getVarValueInteger(element,element, "itc", 0) != 0) {
                imgreq.leftCap = GenericViewController.getVarValueInteger(element,element, "ilc", 0);
                imgreq.topCap = GenericViewController.getVarValueInteger(element,element, "itc", 0);
            }
            else
            	imgreq.contentMode = GenericViewController.getVarValueString(element,element, "icm", "stf");
			// The shared image manager receives this layout as the background target together with
			// the owning controller's imageAsync.
			GlobalSettings.imageManager.getImage(WidgetViewController.parentActivity,imgreq, this.wvc.imageAsync);
		}
	}
	
	/**
	 * Once relayoutView has run, the returned height already includes twice borders.
	 */
	public int contentHeight() {
		return height;
	}
	
	public void toggle() {
		toggled = !toggled;
		// Redraws when there is an alternate image or background colour to show.
		if (element.get("ai") != null || element.get("abc") != null)
			replaceImage();
	}
}
