/*
 * Builds a tappable label from a property map: initialize reads auto-size flags, adds an optional
 * image view and a click handler, and restores a toggled state from favourites saved in shared
 * preferences. It then adds the text view and calls replaceImage. replaceImage applies background,
 * text style and padding, then posts text-view sizing and an image request. relayoutView posts a
 * move, resize and fade, either at once or animated. Geometry fields hold design units that
 * UtilitiesClass converts to pixels, and auto sizing writes the measured size back into the map as
 * "h" or "w". initialize must run before replaceImage, relayoutView or toggle, because it creates
 * textView.
 */
package com.minevel.GenericViews;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minevel.Main.GlobalSettings;
import com.minevel.Utilities.ActionManager;
import com.minevel.Utilities.ImageManager;
import com.minevel.Utilities.ObjectSerializer;
import com.minevel.Utilities.UtilitiesClass;
import com.minevel.Views.ResizeAnimation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The image view, when present, is added before the text view, so the text draws over the image
 * inside this RelativeLayout.
 */
public class  LabelPrimitive extends RelativeLayout {

	/**
	 * Property map read for every visual setting; auto sizing also writes "h" and "w" back into
	 * it.
	 */
	public  HashMap<String, Object> element;
	public TextView textView;
	public ImageView imageView;
	public String avi;
	/**
	 * Used to perform click actions, to report size changes, and to supply the image callback.
	 */
	public WidgetViewController wvc;
	/**
	 * imageView is created only when this is true, so every imageView access checks it first.
	 */
	boolean hasImage; 


	/**
	 * Leaves element null, so only the three-argument constructor prepares a view that initialize
	 * can run on.
	 */
	public LabelPrimitive(Context context) {
		super(context);
	}

	//  regular elements
	public LabelPrimitive(HashMap<String, Object> element,	String avi, WidgetViewController wvc) {
		// Takes the shared static parentActivity as context, so that must be set before any label
		// is built.
		super(WidgetViewController.parentActivity);
		this.element = element;
		this.avi = avi;
		this.wvc = wvc;
	}

	/**
	 * width, height, x and y are design units, converted to pixels through iPhoneXToAndroid or
	 * iPhoneYToAndroid each time they are applied.
	 */
	int width;
	int height;
	int x;
	int y;
	/**
	 * relayoutView fades from oldalpha to alpha and treats any difference between them as a
	 * change.
	 */
	float alpha = 1;
	float oldalpha = 1;
	/**
	 * When true, the alternative keys "aa", "abc", "ai" and "an" replace the primary ones wherever
	 * they are present.
	 */
	boolean toggled = false;
	boolean autoHeight = false, autoWidth = false;
	/**
	 * Design-unit insets applied as text-view margins and added into auto-measured sizes.
	 */
	int leftPadding,rightPadding,topPadding,bottomPadding;
	/**
	 * Passed to every vertical conversion between design units and pixels.
	 */
	boolean scaleVertically = true;
	
	public void initialize() {
		// Only the exact value "yes" enables auto sizing; anything else, including the default,
		// leaves it off.
		autoWidth = GenericViewController.getVarValueString(element, element,"aw","no").equals("yes");
		autoHeight = GenericViewController.getVarValueString(element, element,"ah","no").equals("yes");
		hasImage = GenericViewController.getVarValueString(element, element,"i",null) != null;
		// Wrap-content placeholder; relayoutView later replaces it with the real size and margins.
		this.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		if(hasImage) {
			imageView   = new ImageView(WidgetViewController.parentActivity);
			imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			this.addView(imageView);
		}
		// The listener is attached only when "a" resolves, but onClick reads the raw "a" and "aa"
		// entries to choose which action to run.
		if(GenericViewController.getVarValueString(element, element, "a",null) != null) {
			this.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ActionManager.Action touchAction;
					// Runs the alternative action only while toggled and "aa" is present,
					// otherwise the primary one; toggle runs after the action in every case.
					if(toggled && element.get("aa") != null) {
						touchAction = new ActionManager().alternativeActionFromDictionaryWithPrefix(element, "a");
						new ActionManager().performAction(touchAction,wvc);
					} else if (element.get("a") != null) {
						touchAction = new ActionManager().actionFromDictionary(element);
						new ActionManager().performAction(touchAction,wvc);
					}
					LabelPrimitive.this.toggle();
				}
			});
		}
		// Favourites live under "appc_favs" plus the category, as a serialized list whose default
		// is an empty list, so a missing preference just loops over nothing. An entry marks the
		// label toggled when its "itm" equals "afavitm" and its "appc_favs_key" equals "afavkey"
		// or is absent. An IOException leaves toggled unchanged.
		if(element.get("afavcat") != null) {
			String key = "appc_favs"+ GenericViewController.getString(element, "afavcat");
			try {
				ArrayList<HashMap<String, Object>> favs = (ArrayList<HashMap<String, Object>>) ObjectSerializer.deserialize(GlobalSettings.sharedPreferences.getString(key, ObjectSerializer.serialize(new ArrayList<HashMap<String, Object>>())));
				for (HashMap<String, Object> fv : favs) {
					if(GenericViewController.getVarValueString(fv, fv, "itm","").equals(GenericViewController.getVarValueString(element, element, "afavitm", "")) && (GenericViewController.getVarValueString(fv, fv, "appc_favs_key","").equals(GenericViewController.getVarValueString(element, element, "afavkey", "")) || fv.get("appc_favs_key") == null) ) {
						toggled = true;
					}
				}
			} catch (IOException e) {
			}
		}

		// Created after toggled is settled so that replaceImage, which needs textView, shows the
		// right text on first draw.
		textView = new TextView(WidgetViewController.parentActivity);
		this.addView(textView);
		replaceImage();
	}
	
	/**
	 * Posted so it runs on the UI thread after pending layout. It compares the current params with
	 * the converted targets and alpha and does nothing when none differ.
	 */
	public void relayoutView(final int duration) {
	    post(new Runnable() {
            @Override
            public void run() {
                final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
                Boolean changed = false;
                if(params.width != UtilitiesClass.iPhoneXToAndroid(width)|| params.height != UtilitiesClass.iPhoneYToAndroid(height,scaleVertically) || params.topMargin != UtilitiesClass.iPhoneYToAndroid(y,scaleVertically) || params.leftMargin != UtilitiesClass.iPhoneXToAndroid(x) || oldalpha != alpha) {
                    changed = true;
                }
                if(changed) {
                    // A zero duration sets the params directly and uses a zero-length alpha
                    // animation with fillAfter to hold the new opacity.
                    if(duration == 0) {
                        params.width = UtilitiesClass.iPhoneXToAndroid(width);
                        params.height = UtilitiesClass.iPhoneYToAndroid(height,scaleVertically);
                        params.leftMargin = UtilitiesClass.iPhoneXToAndroid(x);
                        params.topMargin = UtilitiesClass.iPhoneYToAndroid(y,scaleVertically);
                        setLayoutParams(params);
                        AlphaAnimation aa = new AlphaAnimation(oldalpha, alpha);
                        aa.setDuration(0);
                        aa.setFillAfter(true);
                        startAnimation(aa);
                       
                        RelativeLayout.LayoutParams tparams = (RelativeLayout.LayoutParams)textView.getLayoutParams();
                        if(!autoWidth && !autoHeight) {
                            tparams.height = UtilitiesClass.iPhoneYToAndroid(height,scaleVertically);
                            tparams.width = UtilitiesClass.iPhoneXToAndroid(width);
                        } else if(autoHeight) {
                            textView.setSingleLine(false);
                            Paint mPaint = textView.getPaint();
                            Paint.FontMetrics fm = mPaint.getFontMetrics();
                            height = Math.round(Math.abs(fm.ascent) + Math.abs(fm.descent))* textView.getLineCount();
                            height = UtilitiesClass.androidYToiPhone(height, scaleVertically);
                            height += topPadding+bottomPadding;
                            element.put("h", height);
                            tparams.width = UtilitiesClass.iPhoneXToAndroid(width);
                            tparams.height = UtilitiesClass.iPhoneYToAndroid(height,scaleVertically);
                        } else if (autoWidth) {
                            textView.setSingleLine(true);
                            Paint  mPaint = textView.getPaint();
                            width = UtilitiesClass.androidXToiPhone((int) mPaint.measureText(textView.getText().toString())) + leftPadding+rightPadding;
                            element.put("w", width);
                            tparams.width = UtilitiesClass.iPhoneXToAndroid(width);
                            tparams.height = UtilitiesClass.iPhoneYToAndroid(height,scaleVertically);
                        }

                    } else {
                        // The resize and the fade share one duration and a linear interpolator;
                        // the text view is resized only when the animation ends.
                        AnimationSet anims = new AnimationSet(true);
                        anims.setInterpolator(new LinearInterpolator());
                        anims.setFillAfter(true);
                        ResizeAnimation ra = new ResizeAnimation(LabelPrimitive.this,params.width,params.height,UtilitiesClass.iPhoneXToAndroid(width),UtilitiesClass.iPhoneYToAndroid(height, scaleVertically),params.leftMargin,params.topMargin,UtilitiesClass.iPhoneXToAndroid(x),UtilitiesClass.iPhoneYToAndroid(y,scaleVertically));
                        AlphaAnimation aa = new AlphaAnimation(oldalpha, alpha);
                        anims.addAnimation(ra);
                        anims.addAnimation(aa);
                        anims.setDuration(duration);
                        anims.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {	}
                            @Override
                            public void onAnimationRepeat(Animation animation) { }
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                LayoutParams tparams = (LayoutParams)textView.getLayoutParams();
                                if(!autoWidth && !autoHeight) {
                                    tparams.height = UtilitiesClass.iPhoneYToAndroid(height,scaleVertically);
                                    tparams.width = UtilitiesClass.iPhoneXToAndroid(width);
                                } else if(autoHeight) {
                                    textView.setSingleLine(false);
                                    Paint mPaint = textView.getPaint();
                                    Paint.FontMetrics fm = mPaint.getFontMetrics();
                                    height = Math.round(Math.abs(fm.ascent) + Math.abs(fm.descent))* textView.getLineCount();
                                    height = UtilitiesClass.androidYToiPhone(height, scaleVertically);
                                    height += topPadding+bottomPadding;
                                    element.put("h", height);
                                    tparams.width = UtilitiesClass.iPhoneXToAndroid(width);
                                    tparams.height = UtilitiesClass.iPhoneYToAndroid(height,scaleVertically);
                                } else if (autoWidth) {
                                    textView.setSingleLine(true);
                                    Paint  mPaint = textView.getPaint();
                                    width = UtilitiesClass.androidXToiPhone((int) mPaint.measureText(textView.getText().toString())) + leftPadding+rightPadding;
                                    element.put("w", width);
                                    tparams.width = UtilitiesClass.iPhoneXToAndroid(width);
                                    tparams.height = UtilitiesClass.iPhoneYToAndroid(height,scaleVertically);
                                }
                            }
                        });

                        startAnimation(anims);
                    }
                    // Zero alpha sets this view and its children to GONE, so the label takes no
                    // layout space; any other alpha makes them visible again.
                    if(alpha == 0) {
                        if(hasImage)imageView.setVisibility(View.GONE);
                        textView.setVisibility(View.GONE);
                        setVisibility(View.GONE);
                    } else  {
                        if(hasImage)imageView.setVisibility(View.VISIBLE);
                        textView.setVisibility(View.VISIBLE);
                        setVisibility(View.VISIBLE);
                    }
                }
            }});
	}

	/**
	 * Applies background, image source, text, font and padding, choosing alternative values while
	 * toggled; toggle calls it again when alternates exist.
	 */
	public void replaceImage() {
		
		String bc;
		if(toggled && element.get("abc") != null) {
			bc = GenericViewController.getString(element, "abc");   
		} else {
			 bc = GenericViewController.getVarValueString(element, element, "bc","transparent");
		}
		// Any positive "cr" switches to a rounded shape with a fixed 10 px radius on all four
		// corners and 10 px side padding. The actual "cr" value is used only as the image
		// request's radius.
		if(GenericViewController.getVarValueInteger(element, element, "cr",0)>0) {
			setPadding(10, 0, 10, 0);
			GradientDrawable shape = new GradientDrawable();
			shape.setColor(UtilitiesClass.getColorFromString(bc));
			shape.setCornerRadii(new float[] { 10, 10, 10, 10, 10, 10, 10,10 });
			this.setBackgroundDrawable(shape);
		} else {
			setBackgroundColor(UtilitiesClass.getColorFromString(bc));
			// The image view gets the background colour only when it is not "transparent".
			if(hasImage && !bc.equals("transparent")) {
				imageView.setBackgroundColor(UtilitiesClass.getColorFromString(bc));
			}
		}
		final String selectedImage;
		if(toggled && element.get("ai") != null) {
			selectedImage = GenericViewController.getString(element, "ai");
		} else {
			selectedImage = GenericViewController.getVarValueString(element, element, "i", null);
		}
		String labelText;
		if(toggled && element.get("an") != null) {
			labelText = GenericViewController.getString(element, "an");
		} else {
			labelText = GenericViewController.getVarValueString(element, element, "n", "");
		}

		textView.setText(labelText);
		
		// Max lines is applied only for a nonzero "nl".
		if(GenericViewController.getVarValueInteger(element, element, "nl",0) != 0)
			textView.setMaxLines(GenericViewController.getInteger(element, "nl"));
		textView.setTypeface(UtilitiesClass.fontNamed(WidgetViewController.parentActivity, GenericViewController.getVarValueString(element, element, "nf", "default")));
		// Text size is in scaled pixels and defaults to 13.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, GenericViewController.getVarValueInteger(element, element, "ns", 13));
		textView.setTextColor(UtilitiesClass.getColorFromString(GenericViewController.getVarValueString(element, element, "nc", "000000")));
		// Vertical centring is always combined with the horizontal alignment from "na".
		textView.setGravity(Gravity.CENTER_VERTICAL | UtilitiesClass.getTextAlignment(GenericViewController.getVarValueString(element, element, "na", "l")));
		// "np" is split on "::": one value sets every side, and two values set vertical then
		// horizontal. For example, "4::8" gives top and bottom 4 and left and right 8. Any other
		// count than one, two or four keeps the previous insets, and a non-numeric part throws
		// NumberFormatException.
		if(element.get("np") != null) {
			String npv = GenericViewController.getString(element, "np");
			String[] npVars = npv.split("::");
			if(npVars.length == 1) {
				topPadding = Integer.parseInt(npVars[0]); bottomPadding = topPadding;
				leftPadding = topPadding; rightPadding = topPadding;
			} else if (npVars.length == 2) {
				topPadding = Integer.parseInt(npVars[0]); bottomPadding = topPadding;
				leftPadding =Integer.parseInt(npVars[1]); rightPadding  = leftPadding;
			} else if (npVars.length == 4) {
				// order is top, right, bottom, left
				topPadding = Integer.parseInt(npVars[0]); bottomPadding = Integer.parseInt(npVars[2]);
				leftPadding = Integer.parseInt(npVars[3]); rightPadding  = Integer.parseInt(npVars[1]);
			}
		} else {
			// Without "np", each side comes from its own key and defaults to 0.
			leftPadding = GenericViewController.getVarValueInteger(element, element, "lnp", 0);
			rightPadding = GenericViewController.getVarValueInteger(element, element, "rnp", 0);
			topPadding = GenericViewController.getVarValueInteger(element, element, "tnp", 0);
			bottomPadding = GenericViewController.getVarValueInteger(element, element, "bnp", 0);
		}

		 // Posted to the text view so the text set above is laid out before getLineCount and
		 // measureText are read. Only the auto branches report the new size through
		 // widgetSizeChanged.
		 textView.post(new Runnable() {
			@Override
			public void run() {
				RelativeLayout.LayoutParams tparams = null;
				if(!autoWidth && !autoHeight) {
				    tparams = new RelativeLayout.LayoutParams(UtilitiesClass.iPhoneXToAndroid(width),UtilitiesClass.iPhoneYToAndroid(height, scaleVertically)); 
				} else if(autoHeight) {
				    textView.setSingleLine(false);
					Paint mPaint = textView.getPaint();
					Paint.FontMetrics fm = mPaint.getFontMetrics();
					height = Math.round(Math.abs(fm.ascent) + Math.abs(fm.descent))* textView.getLineCount();
					height = UtilitiesClass.androidYToiPhone(height, scaleVertically);
					height += topPadding+bottomPadding;
					element.put("h", height);
				    tparams = new RelativeLayout.LayoutParams(UtilitiesClass.iPhoneXToAndroid(width),UtilitiesClass.iPhoneYToAndroid(height, scaleVertically)); 
					wvc.widgetSizeChanged(LabelPrimitive.this);
				} else if (autoWidth) {
				    textView.setSingleLine(true);
					Paint  mPaint = textView.getPaint();
					width = UtilitiesClass.androidXToiPhone((int) mPaint.measureText(textView.getText().toString())) + leftPadding+rightPadding;
					element.put("w", width);
				    tparams = new RelativeLayout.LayoutParams(UtilitiesClass.iPhoneXToAndroid(width),UtilitiesClass.iPhoneYToAndroid(height, scaleVertically)); 
					wvc.widgetSizeChanged(LabelPrimitive.this);
				}
				// The insets become margins around the text view, not padding on this layout.
				tparams.leftMargin = UtilitiesClass.iPhoneXToAndroid(leftPadding);
				tparams.rightMargin = UtilitiesClass.iPhoneXToAndroid(rightPadding);
				tparams.topMargin = UtilitiesClass.iPhoneYToAndroid(topPadding,scaleVertically);
				tparams.bottomMargin = UtilitiesClass.iPhoneYToAndroid(bottomPadding,scaleVertically);
				// Vertical centring is added only when every inset is zero, so that margins are
				// not overridden.
				if(leftPadding == 0 && rightPadding == 0 && topPadding == 0 && bottomPadding == 0) {
				    tparams.addRule(CENTER_VERTICAL); 
				}
				textView.setLayoutParams(tparams);
				
		 }});
		 
		 if(hasImage) {
			 // The image request carries a pixel size only when both width and height are nonzero.
			 // Cap values are used only when "ilc" and "itc" are both nonzero; otherwise the "icm"
			 // content mode is sent. The result arrives through wvc.imageAsync.
			 imageView.post(new Runnable() {
				@Override
				public void run() {
					if(wvc != null && selectedImage != null)  {
						ImageManager.ImageRequest   imgreq = new ImageManager.ImageRequest();
						if(width != 0 && height != 0) {
							imgreq.width = UtilitiesClass.iPhoneXToAndroid(width);
							imgreq.height = UtilitiesClass.iPhoneYToAndroid(height,scaleVertically);
						}
						imgreq.url = selectedImage;
						imgreq.labelPrimitive = true;
						imgreq.radius = GenericViewController.getVarValueInteger(element, element, "cr",0);
						imgreq.backgroundLayout = LabelPrimitive.this;
						imgreq.imageView =imageView;
						if(GenericViewController.getVarValueInteger(element, element, "ilc",0) != 0 && GenericViewController.getVarValueInteger(element, element, "itc",0) != 0) {
							imgreq.leftCap = GenericViewController.getVarValueInteger(element, element, "ilc",0);
							imgreq.topCap = GenericViewController.getVarValueInteger(element, element, "itc",0);
						} else {
							imgreq.contentMode = GenericViewController.getVarValueString(element, element, "icm", "stf");
						}
						GlobalSettings.imageManager.getImage(WidgetViewController.parentActivity, imgreq, wvc.imageAsync);
					}
				}});
		 }
	}

	/**
	 * Returns height in design units, which autoHeight may have recomputed from the text.
	 */
	public int contentHeight() {
		return height;
	}



	/**
	 * The flag flips even when nothing is redrawn, so the next click still switches between the
	 * primary and alternative actions.
	 */
	public void toggle() {
		toggled = !toggled;
		// The label is redrawn on toggle only when it has an alternate image, text or background.
		if(element.get("ai") != null || element.get("an") != null || element.get("abc") != null) {
			replaceImage();
		}

	}
}
