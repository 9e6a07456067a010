package com.minevel.Views;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

/**
 * Two-layer cross-fade; interval is held in milliseconds.
 */
public class BGColorTransitionDrawable extends TransitionDrawable {
	 private Drawable[] layers;
	 private int interval;
	 
	 public BGColorTransitionDrawable(Drawable[] layers) {
		super(layers);
		
		this.layers = layers;
		this.interval = 1000;
		
		initVars();
	 }

	 public BGColorTransitionDrawable(Drawable[] layers,int interval) {
		super(layers);
		
		this.layers = layers;
		// Takes seconds, e.g. 2 gives 2000 ms.
		this.interval = interval * 1000;
		
		initVars();
	 }
	 private void initVars() {
		 this.setCrossFadeEnabled(true);
		 // setDrawableByLayerId in changeColor finds layers by these ids 0 and 1.
		 this.setId(0, 0);
		 this.setId(1, 1);
	 }
	 
	 public void changeColor() {
		 // The pair is swapped first, so each call fades from the colour shown to the other one:
		 // the first from layers[0] to layers[1], the next back.
		 layers = new Drawable[] {layers[1], layers[0]};
		 setDrawableByLayerId(0,layers[1]);
		 setDrawableByLayerId(1,layers[0]);
		     
		 // Needs at least two layers in the array.
		 this.startTransition(interval);
	 }
}
