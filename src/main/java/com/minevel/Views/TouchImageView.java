/*
 * Adds pinch zoom and one-finger panning to ImageView, switching the scale type to MATRIX only
 * while the image is zoomed. A ScaleGestureDetector sees every event first. Its listener captures
 * the matrix the current scale type draws with, scales it by a clamped factor around the focus
 * point, and keeps the image in bounds through fixTranslation. onTouchEvent tracks finger
 * positions for panning. Once a gesture becomes a pinch, or a drag past the touch slop, it cancels
 * the normal click handling and stops parents from intercepting. saveScale is relative to the
 * captured matrix, so 1 means unzoomed.
 */
package com.minevel.Views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * ImageView that, when zoom is enabled, can be pinched up to MAX_ZOOM times its shown size and
 * panned while zoomed. Zooming back to the shown size, or setting a new image, restores the normal
 * scale type. Taps still reach the click listener.
 */
public class TouchImageView extends ImageView {

	/**
	 * Upper bound for saveScale; onScale clamps each new scale into the range 1 to MAX_ZOOM.
	 */
	private static final float MAX_ZOOM = 3f;

	/**
	 * Fixed at construction; when false the detector and slop are never created and every event
	 * goes straight to ImageView.
	 */
	boolean zoomEnabled;
	private ScaleGestureDetector mScaleDetector;
	private final Matrix matrix = new Matrix();
	/**
	 * Scale type in force before zooming began; it is non-null exactly while zoom holds the view
	 * in MATRIX mode, and resetZoom puts it back.
	 */
	private ScaleType baseScaleType;
	/**
	 * Zoom relative to the matrix captured in onScaleBegin; 1 means the image is at its shown
	 * size.
	 */
	private float saveScale = 1f;
	/**
	 * downX and downY are where the gesture started, for the slop test; lastX and lastY are the
	 * previous finger position, for pan steps.
	 */
	private float lastX, lastY, downX, downY;
	private int touchSlop;
	/**
	 * Set once the gesture is a pinch or a pan; the rest of it is not a tap.
	 */
	private boolean handlingGesture = false;

	public TouchImageView(Context context, boolean zoomEnabled) {
		super(context);
		this.zoomEnabled = zoomEnabled;
		if (zoomEnabled) {
			mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
			touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		// Resets first so the new image is drawn by the original scale type, not by a matrix
		// computed for the old image.
		resetZoom();
		super.setImageDrawable(drawable);
	}

	private void resetZoom() {
		if (baseScaleType != null) {
			setScaleType(baseScaleType);
			baseScaleType = null;
		}
		// The matrix field keeps its old value; onScaleBegin overwrites it from getImageMatrix
		// before the next zoom, because baseScaleType is now null.
		saveScale = 1f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!zoomEnabled) {
			return super.onTouchEvent(event);
		}
		// The detector must see every event, including those ImageView later consumes, to follow
		// the pointers of a pinch.
		mScaleDetector.onTouchEvent(event);

		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				handlingGesture = false;
				downX = lastX = event.getX();
				downY = lastY = event.getY();
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// A second finger means a pinch, so click handling is cancelled at once.
				takeOverGesture(event);
				break;
			case MotionEvent.ACTION_MOVE:
				// Pans only while zoomed, not during a pinch, and with one finger. With touchSlop
				// 8, a move of (6, 6) from the down point is about 8.49 and takes over; a move of
				// (5, 5) is about 7.07 and still allows a tap.
				if (saveScale > 1f && !mScaleDetector.isInProgress() && event.getPointerCount() == 1) {
					if (!handlingGesture && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
						takeOverGesture(event);
					}
					if (handlingGesture) {
						matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
						fixTranslation();
						setImageMatrix(matrix);
					}
				}
				// Updated on every move, even ignored ones, so the first pan step does not jump by
				// the distance moved before panning began.
				lastX = event.getX();
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// The remaining finger continues the pan from where it is.
				int remaining = (event.getActionIndex() == 0) ? 1 : 0;
				// The lifted pointer is at getActionIndex; with two fingers, index 0 going up
				// leaves index 1, and any other index leaves 0.
				lastX = event.getX(remaining);
				lastY = event.getY(remaining);
				break;
		}

		// Once taken over, ImageView no longer sees the events, so no click or long press fires
		// for this gesture.
		if (handlingGesture) {
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * The gesture stops being a possible tap: the normal touch handling gets a cancel, and the
	 * parents stop intercepting so a pager does not take the pan.
	 */
	private void takeOverGesture(MotionEvent event) {
		if (handlingGesture) {
			return;
		}
		handlingGesture = true;
		// A copy of the current event, turned into a cancel, makes ImageView drop its pressed
		// state and pending long press; obtain gives a pooled event, so it is recycled.
		MotionEvent cancel = MotionEvent.obtain(event);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	/**
	 * Keeps the zoomed image covering the view where it is larger than the view, and centred
	 * where it is smaller.
	 */
	private void fixTranslation() {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return;
		}
		// The drawable's bounds mapped through the current matrix give the image's rectangle in
		// the view.
		RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		matrix.mapRect(rect);
		float viewWidth = getWidth();
		float viewHeight = getHeight();
		float dx = 0, dy = 0;
		// Example: a 300-wide view and a 450-wide image with left at 20 gives dx = -20; with right
		// at 280, dx = 20; a 200-wide image with left 10 gives dx = (300 - 200) / 2 - 10 = 40.
		if (rect.width() <= viewWidth) {
			dx = (viewWidth - rect.width()) / 2 - rect.left;
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < viewWidth) {
			dx = viewWidth - rect.right;
		}
		if (rect.height() <= viewHeight) {
			dy = (viewHeight - rect.height()) / 2 - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < viewHeight) {
			dy = viewHeight - rect.bottom;
		}
		matrix.postTranslate(dx, dy);
	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			// Returning false makes the detector ignore this pinch, so no matrix is captured for
			// an empty view.
			if (getDrawable() == null) {
				return false;
			}
			// Zooming starts from the matrix the current scale type draws with.
			if (baseScaleType == null) {
				// Captured once per zoom session; a later pinch while still zoomed continues from
				// the current matrix and saveScale.
				baseScaleType = getScaleType();
				matrix.set(getImageMatrix());
				setScaleType(ScaleType.MATRIX);
				setImageMatrix(matrix);
			}
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// Example: saveScale 2.5 with factor 1.5 clamps to 3, so the matrix scales by 3 / 2.5
			// = 1.2. At saveScale 1, a shrinking factor gives newScale 1 and factor 1, so the
			// image never gets smaller than its shown size.
			float newScale = Math.max(1f, Math.min(saveScale * detector.getScaleFactor(), MAX_ZOOM));
			float factor = newScale / saveScale;
			saveScale = newScale;
			matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
			fixTranslation();
			setImageMatrix(matrix);
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			// Back at the shown size, the original scale type takes over again and the next pinch
			// captures the matrix afresh.
			if (saveScale <= 1f) {
				resetZoom();
			}
		}
	}
}
