/*
 * A ScrollView that can be switched off entirely. It coordinates touch interception with an
 * enclosing widget's scroll view through the public shouldDispatch and permanentDispatch flags.
 */
package com.minevel.Views;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.minevel.GenericViews.WidgetViewController;

public class ScrollViewWidget extends ScrollView {

	public boolean shouldDispatch;
	public boolean permanentDispatch;
	private WidgetViewController widgetParent;
	private boolean isScrollable;
	public ScrollViewWidget(Context context) {
		super(context);
	}

	public ScrollViewWidget(Context context, WidgetViewController widgetParent, boolean scrollable) {
		super(context);
		this.widgetParent = widgetParent;
		isScrollable = scrollable;
		setVerticalFadingEdgeEnabled(false);
		setHorizontalFadingEdgeEnabled(false);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With a parent widget, a touch here sets permanentDispatch on the parent's vertical
		// scroll view, or failing that its horizontal one. That stops the outer view from
		// intercepting so this inner one can scroll.
		if(isScrollable){
			if(widgetParent!=null){
				if(widgetParent.scrollView!=null)
					widgetParent.scrollView.permanentDispatch = true;
				else
				if(widgetParent.hScrollView!=null)
					widgetParent.hScrollView.permanentDispatch = true;
			
				return super.onInterceptTouchEvent(ev);
			} else {
				
				// Without a parent, a fresh down gesture clears shouldDispatch. The view
				// intercepts only while both flags are false.
				if (ev.getAction() == MotionEvent.ACTION_DOWN && !permanentDispatch)
				{
					shouldDispatch = false;
				}
				if (!shouldDispatch && !permanentDispatch) {
		            return super.onInterceptTouchEvent(ev);
		        }
				else
					return false;
			}
		} else 
			return false;
   }
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A non-scrollable instance returns false, so the touch is not consumed here.
		if (isScrollable) {
			return super.onTouchEvent(ev);
		}
		else{
			return false;
		}
   }
	
}
