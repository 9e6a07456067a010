/*
 * With pagination on, a touch listener feeds every move into a VelocityTracker; on up or cancel it
 * picks the target page, smooth-scrolls there and, if the page changed, runs the widget's "pg"
 * action with the page index. onLayout scrolls back to the active page after each layout, and
 * onDraw counts the pages once and resizes the parent's bucket to whole pages after each rotation.
 * Touch interception is shared with enclosing scroll views through the shouldDispatch and
 * permanentDispatch flags.
 */
package com.minevel.Views;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.minevel.GenericViews.WidgetViewController;
import com.minevel.Utilities.ActionManager;

/** HorizontalScrollView that can snap to pages of featureWidth, either by a fast swipe
 * or to the nearest page, and runs the widget's "pg" action when the page changes.
 */

public class HorizontalScrollViewWidget extends HorizontalScrollView {

	/**
	 * Page width in pixels; it divides scroll positions and widths, so it must not be zero.
	 */
	public int featureWidth; 
	/**
	 * Read only when there is no widgetParent: either flag being true stops this view from
	 * intercepting touches.
	 */
	public boolean shouldDispatch;
	public boolean permanentDispatch;
	private WidgetViewController widgetParent; 
	/**
	 * Page index the view last settled on; onLayout scrolls to it.
	 */
	private int mActiveFeature = 0;
	private int newPos = 0;
	/**
	 * -1 means not yet counted; the count is taken once, on the first draw.
	 */
	private int noPages = -1;
	/**
	 * True at start and after each configuration change, so the next draw resizes the bucket.
	 */
	private boolean rotation = true;
	private boolean isScrollable;
	
	/**
	 * Leaves isScrollable false, so this view neither intercepts touches nor scrolls by them.
	 */
	public HorizontalScrollViewWidget(Context mContext) {
		super(mContext);
	
	    setVerticalFadingEdgeEnabled(false);
	    setHorizontalFadingEdgeEnabled(false);
	}

	/**
	 * pg installs the paging listener and creates the tracker it reads.
	 */
	public HorizontalScrollViewWidget(Context mContext, WidgetViewController parent, int fWidth, boolean pg, boolean isScrollable) {
		super(mContext);
		widgetParent = parent;
		featureWidth = fWidth;		
		
		if (pg)
		{
			enablePagination();
			velocity = VelocityTracker.obtain();
		}
		
		this.isScrollable = isScrollable;

	    setVerticalFadingEdgeEnabled(false);
	    setHorizontalFadingEdgeEnabled(false);

	}
	
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		// E.g. a child 1000 wide with featureWidth 320 gives ceil(3.125) = 4 pages.
		if (noPages == -1)
			noPages = (int)Math.ceil((double)getChildAt(0).getWidth() / featureWidth);		
				

		if (rotation)
		{
			rotation = false;
			// 4 pages of 320 make the bucket 1280 wide, so the last page can fill a whole page
			// width.
			widgetParent.bucket.getLayoutParams().width = featureWidth * noPages;
			widgetParent.bucket.requestLayout();
		}
	}

	@Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		
		// Keeps the same page in view after every layout, for instance after featureWidth changes
		// on rotation.
		scrollTo(mActiveFeature*featureWidth, 0);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	 super.onConfigurationChanged(newConfig);
	 rotation = true;
	}
	
	VelocityTracker velocity;
		
	public void setFeatureWidth(int newFeatureWidth) {
		this.featureWidth = newFeatureWidth;
	}
	
	public void enablePagination() {
		this.setOnTouchListener(new OnTouchListener() {

	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	            if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
	                // Units of 1000 give the velocity in pixels per second.
	                velocity.computeCurrentVelocity(1000);
	                final float x_velocity = velocity.getXVelocity();
	                // At 500 pixels per second or more the swipe moves one page from newPos, the
	                // last target, not from the current scroll position.
	                if(Math.abs(x_velocity) >= 500 && getMaxScrollAmount() > 0) {
	                    // A negative x velocity means the finger moved left, so the next page is
	                    // shown.
	                    if (x_velocity < 0)
	                    	newPos++;
	                    else
	                    	newPos--;

	                    // The last page is the one that holds the child's last pixel, so a width of
	                    // exactly two pages ends at index 1.
	                    if (newPos < 0)
	                    	newPos = 0;
	                    else if (newPos > (getChildAt(0).getMeasuredWidth() - 1) / featureWidth)
	                            newPos--;

	                    smoothScrollTo(newPos*featureWidth, 0);
	                } else {
	                	// Rounds to the nearest page: scrollX 500 with featureWidth 320 gives (500
	                	// + 160) / 320 = 2.
	                	newPos = (getScrollX() + featureWidth/2)/featureWidth;
	                    smoothScrollTo(newPos*featureWidth, 0);
	                }
	                
	                // The action runs only when the target differs from the page held before this
	                // touch.
	                if (newPos != mActiveFeature)
	                {
	                    ActionManager actionManager = new ActionManager();
	                	ActionManager.Action pgAction = actionManager.alternativeActionFromDictionaryWithPrefix(widgetParent.configs, "pg");
	                    if (pgAction!=null)
	                    {
	                    	// Each "[indexx]" in the params becomes the new page index, e.g. "2".
	                    	pgAction.params = pgAction.params.replace("[indexx]", newPos+"");
	                    	actionManager.performAction(pgAction,widgetParent);
	                    }            	                                    
	                }
	                
	                mActiveFeature=newPos;
	                // Consuming up and cancel keeps HorizontalScrollView from starting its own
	                // fling, so only the page snap moves the view.
	                return true;
	            } else {
	                velocity.addMovement(event);
	                return false;
	            }
	        }
	    });
	}
	
	/**
	 * Non-scrollable views never intercept. With a widget parent, this sets permanentDispatch on
	 * the parent's scrollView, or on its hScrollView if scrollView is null, before normal
	 * interception.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean r = false;
		
		if (isScrollable) {
			if (widgetParent != null) {
				if (widgetParent.scrollView != null)
					widgetParent.scrollView.permanentDispatch = true;
				else if (widgetParent.hScrollView != null)
						widgetParent.hScrollView.permanentDispatch = true;
				
				r = super.onInterceptTouchEvent(ev);
			} else {
		 		// Without a parent, each down gesture clears shouldDispatch, unless
		 		// permanentDispatch is set.
		 		if (ev.getAction() == MotionEvent.ACTION_DOWN && !permanentDispatch)
		 			shouldDispatch = false;
		 		if (!shouldDispatch && ! permanentDispatch)
					 r = super.onInterceptTouchEvent(ev);
			}
		}
	    return r;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When not scrollable, touches are left unconsumed and the view does not scroll under the
		// finger.
		boolean r = false;
		if (isScrollable)
			r = super.onTouchEvent(ev);
	    return r;
	}
}
