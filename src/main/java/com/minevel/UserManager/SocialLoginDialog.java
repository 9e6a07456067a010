/*
 * Dialog with one tappable row for each adapter in GlobalSettings.userManager.adapters, showing
 * the adapter's image and login text, plus a close button. Releasing a touch on a row calls that
 * adapter's login and then cancels the dialog. All rows are built in onCreate. Icon and button
 * sizes are a base number times GlobalSettings.ratioForImages, with larger bases on tablets.
 */
package com.minevel.UserManager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Typeface;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minevel.Dolphin.R;
import com.minevel.Main.GlobalSettings;
import com.minevel.Utilities.ImageManager;
import com.minevel.Utilities.UtilitiesClass;

public class SocialLoginDialog extends Dialog{
	RelativeLayout mainLayout;
	LinearLayout buttonsLayout;
	ImageView closeButton;
	/**
	 * Used to create the row views and, cast to Activity, to load images, so the dialog must be
	 * constructed with an Activity.
	 */
	Context context;
	
	public SocialLoginDialog(Context context){
        super(context, R.style.AudioManager);
        this.context = context;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sociallogindialog);
        UtilitiesClass.statusBar(this, GlobalSettings.statusBar);
        
        closeButton = (ImageView) findViewById(R.id.CloseButton);
        
		// Base size is 40 on phones and 70 on tablets; at ratio 1.5 that gives 60 or 105 pixels,
		// with the fraction truncated by the int cast.
		if(!GlobalSettings.deviceIsTablet){
			closeButton.getLayoutParams().width = (int)(40 * GlobalSettings.ratioForImages);
			closeButton.getLayoutParams().height = (int)(40 * GlobalSettings.ratioForImages);
		}
		else{
			closeButton.getLayoutParams().width = (int)(70 * GlobalSettings.ratioForImages);
			closeButton.getLayoutParams().height = (int)(70 * GlobalSettings.ratioForImages);
		}
    
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        // Primary color mpc at alpha 240 of 255, with corners rounded at radius 10 and a 10-pixel
        // inset on every side.
        ShapeDrawable primaryBackground = new ShapeDrawable(new RectShape());
        primaryBackground.setAlpha(240);
        primaryBackground.getPaint().setColor(GlobalSettings.mpc);
        primaryBackground.getPaint().setPathEffect(new CornerPathEffect(10));
	    mainLayout.setBackgroundDrawable(new InsetDrawable(primaryBackground, 10 ));  
      
        buttonsLayout = (LinearLayout) findViewById(R.id.buttonsLayout);
        
        // One row per adapter, in list order.
        for(final UserManagerAdapter adp : GlobalSettings.userManager.adapters){
        	RelativeLayout adaptorLayout = new RelativeLayout(context);
       		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
       		params.setMargins(10,10,10,10);
       		adaptorLayout.setLayoutParams(params);
       		// Only the last row gets bottom padding. indexOf returns the first match, so this
       		// relies on each adapter appearing once in the list.
       		if(GlobalSettings.userManager.adapters.indexOf(adp) == GlobalSettings.userManager.adapters.size()-1)
       			adaptorLayout.setPadding(0, 0, 0, 10);
       		ImageView adaptorImage = new ImageView(context);
       		// The id lets the text be placed RIGHT_OF the image; it only has to be unique within
       		// each row's own RelativeLayout.
       		adaptorImage.setId(R.id.image);
       		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
       		params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
       		adaptorImage.setLayoutParams(params1);
       		ImageManager.ImageRequest imgreq = new ImageManager.ImageRequest();
    	        imgreq.url = adp.descriptiveImage();
    	        imgreq.activity = false;
    	        imgreq.fadein = false;
    	        imgreq.contentMode = "aft";
    	        imgreq.backgroundLayout = (RelativeLayout) findViewById(GlobalSettings.userManager.adapters.indexOf(adp));
    	        imgreq.imageView = adaptorImage;
    	        GlobalSettings.imageManager.getImage((Activity)context, imgreq, false);
			// Row icons are 60 or 90 times the ratio; at ratio 2 that gives 120 or 180 pixels.
			if(!GlobalSettings.deviceIsTablet){
				adaptorImage.getLayoutParams().width = (int)(60 * GlobalSettings.ratioForImages);
				adaptorImage.getLayoutParams().height = (int)(60 * GlobalSettings.ratioForImages);
			}
			else{
				adaptorImage.getLayoutParams().width = (int)(90 * GlobalSettings.ratioForImages);
				adaptorImage.getLayoutParams().height = (int)(90 * GlobalSettings.ratioForImages);
			}
       		TextView adaptorText = new TextView(context);
       		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
       		params2.addRule(RelativeLayout.CENTER_VERTICAL);
       		params2.addRule(RelativeLayout.RIGHT_OF, R.id.image);
       		params2.setMargins(5, 0, 0, 0);
       		adaptorText.setLayoutParams(params2);
       		adaptorText.setTextColor(Color.WHITE);
       		adaptorText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
       		adaptorText.setTypeface(Typeface.DEFAULT_BOLD);
       		// Held to one line with an end ellipsis, so a long label cannot make the row taller.
       		adaptorText.setLines(1);
       		adaptorText.setEllipsize(TextUtils.TruncateAt.END);
       		adaptorText.setText(adp.loginText());
       		adaptorLayout.addView(adaptorImage);
       		adaptorLayout.addView(adaptorText);
       		adaptorLayout.setTag(adaptorText);
       		adaptorLayout.setOnTouchListener(new View.OnTouchListener(){
       			public boolean onTouch(View v, MotionEvent event) {
       				// Returning true for every event, including ACTION_DOWN, is what lets
       				// ACTION_UP reach this listener. Login therefore starts on release, and the
       				// dialog is cancelled after it starts.
       				switch (event.getAction()) {
       					case MotionEvent.ACTION_UP:
       						adp.login();
       						SocialLoginDialog.this.cancel();
       						break;
       				}
       				return true;

       			}  
       		});
       		buttonsLayout.addView(adaptorLayout);
        }
        
        closeButton.setOnTouchListener(new View.OnTouchListener() {
        	public boolean onTouch(View view, MotionEvent event) {
        		switch (event.getAction()) {
        			// The pressed image shows on touch-down and is restored on release, just
        			// before the dialog closes.
        			case MotionEvent.ACTION_DOWN:
        				closeButton.setImageResource(R.drawable.close_touch);
        				break;
        			case MotionEvent.ACTION_UP:
        				closeButton.setImageResource(R.drawable.close_button);
                		SocialLoginDialog.this.cancel();
        				break;
        		}
        		return true;
        	}
        });
	}
}
