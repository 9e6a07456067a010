/*
 * A grid that registers itself as its own scroll listener and reports the visible cell range to
 * one idle listener each time scrolling stops. It also gives itself a fixed height when its parent
 * measures it with an open height. The controller, widget parent and pagination flag are only
 * stored here for other code to use.
 */
package com.minevel.Views;

import android.widget.AbsListView;
import android.widget.GridView;

import com.minevel.GenericViews.PhotoGalleryViewController;
import com.minevel.GenericViews.WidgetViewController;

/**
 * The photo grid. Whenever scrolling stops, the OnIdleScrollListener is told the first and last
 * visible positions (both inclusive), so the images of the cells on screen can be loaded.
 */
public class PhotoGalleryView extends GridView implements AbsListView.OnScrollListener {

	public interface OnIdleScrollListener {
		/**
		 * Returns true once the cells of the range were handled.
		 */
		public boolean onIdle(int first, int last);
	}

	PhotoGalleryViewController controller;
	WidgetViewController widgetParent;
	/**
	 * Height in px the grid takes when its parent leaves the height open (a widget's scroll view).
	 */
	int galleryHeight;
	boolean pagination;

	private OnIdleScrollListener mOnIdleScrollListener;

	public PhotoGalleryView(PhotoGalleryViewController controller, WidgetViewController widgetParent, int galleryHeight, boolean pagination) {
		super(PhotoGalleryViewController.parentActivity);
		this.controller = controller;
		this.widgetParent = widgetParent;
		this.galleryHeight = galleryHeight;
		this.pagination = pagination;
		// The view listens to itself through super, so calling setOnScrollListener from outside
		// would replace this listener and stop the idle reports.
		super.setOnScrollListener(this);
	}

	public void setOnIdleScrollListener(OnIdleScrollListener onIdleScrollListener) {
		mOnIdleScrollListener = onIdleScrollListener;
	}

	/**
	 * Runs the idle listener on the visible range and returns its answer; false without a
	 * listener.
	 */
	public boolean onIdleScroll() {
		if (mOnIdleScrollListener == null) {
			return false;
		}
		return mOnIdleScrollListener.onIdle(getFirstVisiblePosition(), getLastVisiblePosition());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Only an open (UNSPECIFIED) height is replaced, and only when galleryHeight is positive.
		// For example, galleryHeight 600 inside a scroll view measures exactly 600 px, while a
		// bounded or exact spec passes through unchanged.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED && galleryHeight > 0) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(galleryHeight, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only the change to idle reports the range; the answer from onIdleScroll is not used
		// here.
		if (scrollState == SCROLL_STATE_IDLE) {
			onIdleScroll();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
