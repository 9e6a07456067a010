/*
 * Lays each loaded child at its adapter position times the view width and moves between children
 * by scrolling, so screen n sits at scrollX n * width. mLoadedViews maps positions to children for
 * a window around the current position. loadViews grows or shrinks that window and hands removed
 * children back to the adapter as convertView. Touch handling intercepts horizontal drags and
 * scrolls within the loaded neighbours. On release it picks a target by fling velocity or by
 * nearest screen. snapToScreen animates there with a Scroller stepped by mScrollStep, and
 * finishSnap commits the new position.
 */
package com.minevel.Views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import com.minevel.GenericViews.WidgetViewController;

import java.util.LinkedList;

/**
 * Horizontal pager: the adapter's views sit side by side, one screen wide each, and a drag or a
 * fling moves to the neighbouring one, snapping to whole screens. Only the views of the current
 * position and its neighbours are kept; the others are given back to the adapter as convertView.
 * The ViewSwitchListener is told the view and position shown after setAdapter, setSelection and
 * each snap that ends on another position.
 */
public class ViewFlow extends AdapterView<Adapter> {

	/**
	 * Number of positions kept loaded on each side of the current one; it also bounds how far a
	 * single drag can scroll.
	 */
	private static final int SIDE_BUFFER = 1;
	/**
	 * Fling speed in pixels per second above which a release moves one screen in the fling's
	 * direction, however far it was dragged.
	 */
	private static final int SNAP_VELOCITY = 1000;

	public interface ViewSwitchListener {
		public void onSwitched(View view, int position);
	}

	WidgetViewController widgetParent;

	private Adapter mAdapter;
	/**
	 * Keyed by adapter position; onLayout places each value at its key times the width.
	 */
	private final SparseArray<View> mLoadedViews = new SparseArray<View>();
	/**
	 * Views taken out of the window, handed back one at a time as convertView.
	 */
	private final LinkedList<View> mRecycledViews = new LinkedList<View>();
	private ViewSwitchListener mViewSwitchListener;

	/**
	 * The adapter position of the screen shown.
	 */
	public int mCurrentAdapterIndex = 0;
	/**
	 * Target position of the running snap, or -1 when none; onLayout leaves the scroll alone while
	 * it is set.
	 */
	private int mNextScreen = -1;

	private final Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private final int mTouchSlop;
	private final int mMaximumVelocity;
	private float mLastMotionX;
	private float mLastMotionY;
	/**
	 * True while a horizontal drag owns the gesture; onInterceptTouchEvent and onTouchEvent both
	 * set and read it.
	 */
	private boolean mIsBeingDragged = false;

	private final DataSetObserver mDataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// A change and an invalidation are handled alike: all views are rebuilt around the
			// current position.
			reloadViews();
		}

		@Override
		public void onInvalidated() {
			reloadViews();
		}
	};

	private final Runnable mScrollStep = new Runnable() {
		@Override
		public void run() {
			// Each run is one animation frame. While the scroller moves, the runnable reposts
			// itself; on the last step it lands exactly on the final offset and then commits the
			// snap.
			if (mScroller.computeScrollOffset()) {
				scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
				postOnAnimation(this);
			} else {
				scrollTo(mScroller.getFinalX(), mScroller.getFinalY());
				finishSnap();
			}
		}
	};

	public ViewFlow(Context context, WidgetViewController widgetParent) {
		super(context);
		this.widgetParent = widgetParent;
		mScroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	public void setOnViewSwitchListener(ViewSwitchListener listener) {
		mViewSwitchListener = listener;
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		setAdapter(adapter, 0);
	}

	/**
	 * Shows the adapter's views, starting at initialPosition.
	 */
	public void setAdapter(Adapter adapter, int initialPosition) {
		if (mAdapter != null) {
			// Detaches from the old adapter so its changes no longer rebuild this view.
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		removeLoadedViews();
		// Recycled views came from the old adapter, including those just removed, so none are
		// offered to the new one.
		mRecycledViews.clear();
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataSetObserver);
		}
		// Clamps, loads and notifies; with an empty or null adapter setSelection returns early,
		// leaving mCurrentAdapterIndex as it was.
		setSelection(initialPosition);
	}

	public int getViewsCount() {
		return (mAdapter != null) ? mAdapter.getCount() : 0;
	}

	@Override
	public View getSelectedView() {
		// Null when nothing is loaded, for example before an adapter is set.
		return mLoadedViews.get(mCurrentAdapterIndex);
	}

	/**
	 * Jumps to the position without scrolling.
	 */
	@Override
	public void setSelection(int position) {
		if (getViewsCount() == 0) {
			return;
		}
		// Cancels a running snap so its finishSnap cannot later move away from this position.
		stopScrolling();
		mCurrentAdapterIndex = Math.max(0, Math.min(position, getViewsCount() - 1));
		loadViews(mCurrentAdapterIndex, mCurrentAdapterIndex);
		// Before the first layout getWidth is 0 and this scrolls to 0; onLayout then scrolls to
		// the position times the real width.
		scrollTo(mCurrentAdapterIndex * getWidth(), 0);
		notifySwitched();
	}

	/**
	 * Scrolls to the screen of whichScreen; the listener is told when the scroll ends.
	 */
	public void snapToScreen(int whichScreen) {
		if (getViewsCount() == 0) {
			return;
		}
		// Example: with 5 views, -1 becomes 0 and 7 becomes 4.
		whichScreen = Math.max(0, Math.min(whichScreen, getViewsCount() - 1));
		// Replaces any snap in progress; mNextScreen is overwritten, so only the last target is
		// committed.
		removeCallbacks(mScrollStep);
		mNextScreen = whichScreen;
		// Loads the windows of both the current and the target position, so views along the whole
		// path exist during the animation.
		loadViews(mCurrentAdapterIndex, whichScreen);
		int delta = whichScreen * getWidth() - getScrollX();
		// Duration is twice the pixel distance, capped at 800 ms: 250 px takes 500 ms, while a 720
		// px screen takes 800.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.min(Math.abs(delta) * 2, 800));
		postOnAnimation(mScrollStep);
	}

	private void snapToDestination() {
		int width = getWidth();
		// Rounds to the nearest screen. With width 720 and scrollX 1100, (1100 + 360) / 720 = 2;
		// at scrollX 1000, 1360 / 720 = 1. A zero width keeps the current position.
		snapToScreen(width > 0 ? (getScrollX() + width / 2) / width : mCurrentAdapterIndex);
	}

	private void finishSnap() {
		// No snap pending, for example after stopScrolling cleared it.
		if (mNextScreen == -1) {
			return;
		}
		int previous = mCurrentAdapterIndex;
		mCurrentAdapterIndex = mNextScreen;
		mNextScreen = -1;
		// Shrinks the window back to the new position's neighbours, recycling views loaded for the
		// path.
		loadViews(mCurrentAdapterIndex, mCurrentAdapterIndex);
		// A snap back to the same screen does not notify.
		if (previous != mCurrentAdapterIndex) {
			notifySwitched();
		}
	}

	private void stopScrolling() {
		removeCallbacks(mScrollStep);
		// The scroller stops where it is; the scroll offset stays wherever the last step left it.
		mScroller.forceFinished(true);
		mNextScreen = -1;
	}

	private void notifySwitched() {
		View view = mLoadedViews.get(mCurrentAdapterIndex);
		if (mViewSwitchListener != null && view != null) {
			mViewSwitchListener.onSwitched(view, mCurrentAdapterIndex);
		}
	}

	/**
	 * Keeps the views of the positions from the lower of a and b minus the side buffer to the
	 * higher plus the side buffer; views outside go to the recycled list.
	 */
	private void loadViews(int a, int b) {
		int count = getViewsCount();
		// Example: a = 2 and b = 4 with 6 views keeps positions 1 to 5. With count 0, to is -1 and
		// nothing is added.
		int from = Math.max(0, Math.min(a, b) - SIDE_BUFFER);
		int to = Math.min(count - 1, Math.max(a, b) + SIDE_BUFFER);

		// Walks backwards because removeAt shifts the later entries down.
		for (int i = mLoadedViews.size() - 1; i >= 0; i--) {
			int index = mLoadedViews.keyAt(i);
			if (index < from || index > to) {
				View view = mLoadedViews.valueAt(i);
				mLoadedViews.removeAt(i);
				removeViewInLayout(view);
				mRecycledViews.add(view);
			}
		}
		for (int index = from; index <= to; index++) {
			if (mLoadedViews.get(index) == null) {
				// poll returns null once the recycled list is empty, so the adapter is asked for a
				// fresh view.
				View convertView = mRecycledViews.poll();
				View view = mAdapter.getView(index, convertView, this);
				ViewGroup.LayoutParams params = view.getLayoutParams();
				if (params == null) {
					params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				}
				// addViewInLayout skips the layout request that addView makes; the requestLayout
				// below asks once for the whole batch.
				addViewInLayout(view, -1, params, true);
				mLoadedViews.put(index, view);
			}
		}
		requestLayout();
		invalidate();
	}

	private void removeLoadedViews() {
		for (int i = 0; i < mLoadedViews.size(); i++) {
			removeViewInLayout(mLoadedViews.valueAt(i));
			mRecycledViews.add(mLoadedViews.valueAt(i));
		}
		mLoadedViews.clear();
	}

	/**
	 * The adapter's data changed: every view is fetched again around the current position.
	 */
	private void reloadViews() {
		stopScrolling();
		removeLoadedViews();
		// With no views there is nothing to scroll to, and mCurrentAdapterIndex is left alone.
		if (getViewsCount() == 0) {
			requestLayout();
			return;
		}
		// The data may have shrunk: index 7 with 3 items becomes 2.
		mCurrentAdapterIndex = Math.max(0, Math.min(mCurrentAdapterIndex, getViewsCount() - 1));
		loadViews(mCurrentAdapterIndex, mCurrentAdapterIndex);
		scrollTo(mCurrentAdapterIndex * getWidth(), 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		// Children are as wide as the pager. With an unspecified height they choose their own and
		// the pager takes the tallest; otherwise they fill the given height.
		int childHeightSpec = (heightMode == MeasureSpec.UNSPECIFIED) ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED) : MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		int tallest = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, childHeightSpec);
			tallest = Math.max(tallest, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, (heightMode == MeasureSpec.UNSPECIFIED) ? tallest : height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = right - left;
		for (int i = 0; i < mLoadedViews.size(); i++) {
			View child = mLoadedViews.valueAt(i);
			// Each child's left edge is its position times the width, so scrolling by one width
			// shows the next position.
			int childLeft = mLoadedViews.keyAt(i) * width;
			child.layout(childLeft, 0, childLeft + width, child.getMeasuredHeight());
		}
		// A resize outside a snap or drag realigns the scroll to the current screen at the new
		// width.
		if (mNextScreen == -1 && !mIsBeingDragged) {
			scrollTo(mCurrentAdapterIndex * width, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastMotionX = event.getX();
				mLastMotionY = event.getY();
				// A down on a page that is still moving intercepts at once, so the child never
				// sees a press during a scroll.
				mIsBeingDragged = !mScroller.isFinished();
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = Math.abs(event.getX() - mLastMotionX);
				float dy = Math.abs(event.getY() - mLastMotionY);
				// Only moves that are mainly horizontal and past the slop intercept; vertical
				// moves stay with the children.
				if (dx > mTouchSlop && dx > dy) {
					startDrag(event);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mIsBeingDragged = false;
				break;
		}
		return mIsBeingDragged;
	}

	private void startDrag(MotionEvent event) {
		mIsBeingDragged = true;
		mLastMotionX = event.getX();
		// Keeps an enclosing scroller from taking the drag away.
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getViewsCount() == 0) {
			return false;
		}
		// Created lazily per gesture and recycled in endDrag.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (!mScroller.isFinished()) {
					// Catching a moving page continues from where it is.
					removeCallbacks(mScrollStep);
					mScroller.forceFinished(true);
					mIsBeingDragged = true;
				}
				mLastMotionX = event.getX();
				mLastMotionY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mIsBeingDragged && Math.abs(event.getX() - mLastMotionX) > mTouchSlop) {
					startDrag(event);
				}
				if (mIsBeingDragged) {
					// Content moves with the finger: a finger moving 30 px right gives deltaX -30
					// and scrolls left.
					int deltaX = (int) (mLastMotionX - event.getX());
					mLastMotionX = event.getX();
					// The drag stays within the loaded neighbours.
					int minScroll = Math.max(0, mCurrentAdapterIndex - SIDE_BUFFER) * getWidth();
					int maxScroll = Math.min(getViewsCount() - 1, mCurrentAdapterIndex + SIDE_BUFFER) * getWidth();
					// Example: at position 0 with width 720 and 5 views, the scroll stays between
					// 0 and 720.
					int newScroll = Math.max(minScroll, Math.min(getScrollX() + deltaX, maxScroll));
					scrollTo(newScroll, 0);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (mIsBeingDragged) {
					// A unit of 1000 gives pixels per second, capped at the platform's maximum
					// fling speed.
					mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
					float velocityX = mVelocityTracker.getXVelocity();
					// A positive velocity is a swipe to the right, which brings in the previous
					// screen.
					if (velocityX > SNAP_VELOCITY && mCurrentAdapterIndex > 0) {
						snapToScreen(mCurrentAdapterIndex - 1);
					} else if (velocityX < -SNAP_VELOCITY && mCurrentAdapterIndex < getViewsCount() - 1) {
						snapToScreen(mCurrentAdapterIndex + 1);
					} else {
						// A slow release, or a fling past either end, snaps to whichever screen is
						// nearest.
						snapToDestination();
					}
				}
				endDrag();
				break;
			case MotionEvent.ACTION_CANCEL:
				if (mIsBeingDragged) {
					snapToDestination();
				}
				endDrag();
				break;
		}
		// Consumes every event while there are views, so the rest of the gesture keeps coming
		// here.
		return true;
	}

	private void endDrag() {
		mIsBeingDragged = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}
}
