/*
 * Wraps a GestureDetector that sends its fling callbacks back to this class. onFling classifies
 * each move by its larger axis and calls the listener with one of the four SWIPE constants. The
 * distance threshold is converted once from dp to px using the display density, and the speed
 * floor comes from ViewConfiguration.
 */
package com.minevel.GenericViews;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Turns flings into swipe directions for a SimpleGestureListener. The activity passes its touch
 * events to onTouchEvent; a fling counts as a swipe when it travels at least SWIPE_MIN_DISTANCE
 * dp, mostly along one axis, faster than the platform's minimum fling speed.
 */
public class SimpleGestureFilter extends GestureDetector.SimpleOnGestureListener {

	public final static int SWIPE_LEFT = 1;
	public final static int SWIPE_RIGHT = 2;
	public final static int SWIPE_UP = 3;
	public final static int SWIPE_DOWN = 4;

	private static final int SWIPE_MIN_DISTANCE = 100;

	public interface SimpleGestureListener {
		public void onSwipe(int direction);
	}

	private final GestureDetector detector;
	private final SimpleGestureListener listener;
	private final float minDistance;
	private final int minVelocity;

	public SimpleGestureFilter(Activity activity, SimpleGestureListener listener) {
		this.listener = listener;
		this.detector = new GestureDetector(activity, this);
		// Example: at a density of 2, the minimum distance is 100 * 2 = 200 px.
		this.minDistance = SWIPE_MIN_DISTANCE * activity.getResources().getDisplayMetrics().density;
		this.minVelocity = ViewConfiguration.get(activity).getScaledMinimumFlingVelocity();
	}

	public boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// e1 can be null when the down event was not seen; in that case no swipe is reported.
		if (e1 == null) {
			return false;
		}
		float dx = e2.getX() - e1.getX();
		float dy = e2.getY() - e1.getY();
		// A tie goes to the vertical branch. Example: dx -250 and dy 40 at density 2 give
		// SWIPE_LEFT, provided the horizontal speed reaches minVelocity.
		if (Math.abs(dx) > Math.abs(dy)) {
			if (Math.abs(dx) >= minDistance && Math.abs(velocityX) >= minVelocity) {
				listener.onSwipe(dx < 0 ? SWIPE_LEFT : SWIPE_RIGHT);
				return true;
			}
		} else if (Math.abs(dy) >= minDistance && Math.abs(velocityY) >= minVelocity) {
			listener.onSwipe(dy < 0 ? SWIPE_UP : SWIPE_DOWN);
			return true;
		}
		// Returning false leaves the fling unhandled, so the event is not consumed.
		return false;
	}
}
