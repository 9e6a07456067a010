/*
 * A ListView with an optional header row that works as a three-state machine: pull, armed
 * (release) and refreshing. Touch events and scroll callbacks move it between pull and armed; a
 * release while armed starts the refresh and calls the listener once. The list then stays in the
 * refreshing state, ignoring pulls, until onRefreshComplete resets the header and hides it again.
 * The header is built in code at construction, and setAdapter must follow so the list opens with
 * the header scrolled away.
 */
package com.minevel.Views;

import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minevel.GenericViews.GenericViewController;
import com.minevel.GenericViews.WidgetViewController;
import com.minevel.Main.MainActivity;

/**
 * ListView used by the list and form screens. A refreshable list has a header row at position 0
 * that is kept scrolled out of sight; pulling the list down until that row shows completely and
 * letting go calls the OnRefreshListener. Whenever scrolling stops, the OnIdleScrollListener is
 * told the first and last visible list positions (header rows included, both inclusive).
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * mRefreshState holds one of these three values; only onTouchEvent, onScroll,
	 * prepareForRefresh and resetHeader change it.
	 */
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public interface OnIdleScrollListener {
		public void onIdle(int first, int last);
	}

	GenericViewController controller;
	WidgetViewController widgetParent;
	boolean refreshable;

	private OnRefreshListener mOnRefreshListener;
	private OnIdleScrollListener mOnIdleScrollListener;
	private LinearLayout sectionIndex;

	private LinearLayout mRefreshView;
	private RelativeLayout mRefreshViewImageBackground;
	private ImageView mRefreshViewImage;
	private ProgressBar mRefreshViewProgress;
	private TextView mRefreshViewText;
	private TextView mRefreshViewLastUpdated;
	/**
	 * Height in px of the refresh header row, 0 when the list is not refreshable.
	 */
	public int mRefreshViewHeight = 0;

	private int mRefreshState = PULL_TO_REFRESH;
	/**
	 * The last state from onScrollStateChanged, which lets onScroll tell a finger drag from a
	 * fling.
	 */
	private int mCurrentScrollState = SCROLL_STATE_IDLE;
	/**
	 * Y of the last press, in list coordinates; onTouchEvent measures the pull distance from it.
	 */
	private float mDownY;

	public PullToRefreshListView(GenericViewController controller, MainActivity activity, WidgetViewController widgetParent, boolean refreshable) {
		super(activity);
		this.controller = controller;
		this.widgetParent = widgetParent;
		this.refreshable = refreshable;

		if (refreshable) {
			buildRefreshView();
			// The header is added before any adapter is set, so it becomes list position 0 and the
			// adapter's first row is position 1.
			addHeaderView(mRefreshView);
			// The header is measured once, with no limits, so its height is known before any
			// layout. It is not measured again later, for example when the last update text
			// appears.
			mRefreshView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			mRefreshViewHeight = mRefreshView.getMeasuredHeight();
		}

		// The list listens to itself through super; an outside setOnScrollListener would replace
		// this and stop both the header tracking and the idle reports.
		super.setOnScrollListener(this);
	}

	/**
	 * Header row: the arrow (or the "dri" image) in its own container with the spinner on top of
	 * it, and next to it the state text and the last update text.
	 */
	private void buildRefreshView() {
		// Padding and image size are in scaled units from getIntegerRatio, so the header follows
		// the rest of the screen's scale.
		int pad = GenericViewController.getIntegerRatio(10);
		int imageSize = GenericViewController.getIntegerRatio(30);

		mRefreshView = new LinearLayout(getContext());
		mRefreshView.setOrientation(LinearLayout.HORIZONTAL);
		mRefreshView.setGravity(Gravity.CENTER);
		mRefreshView.setPadding(pad, pad, pad, pad);
		mRefreshView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		mRefreshViewImageBackground = new RelativeLayout(getContext());
		LinearLayout.LayoutParams backgroundParams = new LinearLayout.LayoutParams(imageSize, imageSize);
		backgroundParams.rightMargin = pad;
		mRefreshViewImageBackground.setLayoutParams(backgroundParams);

		mRefreshViewImage = new ImageView(getContext());
		mRefreshViewImage.setImageDrawable(arrowDrawable(imageSize));
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(imageSize, imageSize);
		imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		mRefreshViewImage.setLayoutParams(imageParams);
		mRefreshViewImageBackground.addView(mRefreshViewImage);

		// The spinner sits centred over the arrow in the same container; prepareForRefresh and
		// resetHeader keep only one of the two visible at a time.
		mRefreshViewProgress = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
		mRefreshViewProgress.setIndeterminate(true);
		RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		mRefreshViewProgress.setLayoutParams(progressParams);
		mRefreshViewProgress.setVisibility(View.GONE);
		mRefreshViewImageBackground.addView(mRefreshViewProgress);

		LinearLayout texts = new LinearLayout(getContext());
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);

		mRefreshViewText = new TextView(getContext());
		mRefreshViewText.setTypeface(Typeface.DEFAULT_BOLD);
		mRefreshViewText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mRefreshViewText.setGravity(Gravity.CENTER);
		mRefreshViewText.setText(GenericViewController.localizedString("Pull to refresh..."));
		texts.addView(mRefreshViewText);

		mRefreshViewLastUpdated = new TextView(getContext());
		mRefreshViewLastUpdated.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		mRefreshViewLastUpdated.setGravity(Gravity.CENTER);
		// Hidden until onRefreshComplete(String) gives it text.
		mRefreshViewLastUpdated.setVisibility(View.GONE);
		texts.addView(mRefreshViewLastUpdated);

		mRefreshView.addView(mRefreshViewImageBackground);
		mRefreshView.addView(texts);
	}

	/**
	 * A downward arrow drawn in code; setColor("image", ...) tints it.
	 */
	private static ShapeDrawable arrowDrawable(int size) {
		// The arrow is drawn in a 100 by 100 box: a shaft from x 40 to 60 running down to y 60,
		// then a head from x 15 to 85 meeting at the tip (50, 100). PathShape scales it to the
		// drawable's bounds, and a rotation of 180 makes it point up.
		Path path = new Path();
		path.moveTo(40, 0);
		path.lineTo(60, 0);
		path.lineTo(60, 60);
		path.lineTo(85, 60);
		path.lineTo(50, 100);
		path.lineTo(15, 60);
		path.lineTo(40, 60);
		path.close();
		ShapeDrawable arrow = new ShapeDrawable(new PathShape(path, 100, 100));
		arrow.setIntrinsicWidth(size);
		arrow.setIntrinsicHeight(size);
		arrow.getPaint().setColor(Color.GRAY);
		return arrow;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		if (refreshable) {
			// Position 1 is the first adapter row, so every new adapter opens with the header just
			// above the top edge.
			setSelection(1);
		}
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		mOnRefreshListener = onRefreshListener;
	}

	public void setOnIdleScrollListener(OnIdleScrollListener onIdleScrollListener) {
		mOnIdleScrollListener = onIdleScrollListener;
	}

	public boolean isRefreshable() {
		return refreshable;
	}

	public LinearLayout getSectionIndex() {
		return sectionIndex;
	}

	public void setSectionIndex(LinearLayout sectionIndex) {
		this.sectionIndex = sectionIndex;
	}

	/**
	 * The container of the refresh arrow, used as the background layout when the arrow is
	 * replaced by a loaded image.
	 */
	public RelativeLayout getImageBackground() {
		return mRefreshViewImageBackground;
	}

	public ImageView getImage() {
		return mRefreshViewImage;
	}

	/**
	 * Colours the refresh header. part is "image" (the arrow), "spinner", "background", "name"
	 * (the state text) or "description" (the last update text).
	 */
	public void setColor(String part, int color) {
		// A list built without refresh has no header views, so every part is ignored; an unknown
		// part name is ignored as well.
		if (!refreshable) {
			return;
		}
		if (part.equals("image")) {
			mRefreshViewImage.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
		} else if (part.equals("spinner")) {
			mRefreshViewProgress.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
		} else if (part.equals("background")) {
			mRefreshView.setBackgroundColor(color);
		} else if (part.equals("name")) {
			mRefreshViewText.setTextColor(color);
		} else if (part.equals("description")) {
			mRefreshViewLastUpdated.setTextColor(color);
		}
	}

	/**
	 * Reports the visible rows to the idle listener: first and last visible list positions.
	 */
	public void onIdleScroll() {
		if (mOnIdleScrollListener != null) {
			mOnIdleScrollListener.onIdle(getFirstVisiblePosition(), getLastVisiblePosition());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Seen for every press, also one that starts on a row.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = event.getY();
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// This arms only from the pull state, only while the header is fully shown, and only after
		// the finger has moved down at least the header's height since the press. For example,
		// with a 60 px header and a press at y 100, a move to y 160 or lower arms it.
		if (event.getAction() == MotionEvent.ACTION_MOVE && refreshable && mRefreshState == PULL_TO_REFRESH && getFirstVisiblePosition() == 0
				&& mRefreshView.getTop() >= 0 && event.getY() - mDownY >= mRefreshViewHeight) {
			// A list too short to scroll shows its header all along; pulling it down far enough
			// also arms the refresh.
			mRefreshViewText.setText(GenericViewController.localizedString("Release to refresh..."));
			mRefreshViewImage.setRotation(180);
			mRefreshState = RELEASE_TO_REFRESH;
		}
		// A release acts only while the header row is the first visible one and no refresh is
		// running, so a second refresh cannot start before onRefreshComplete. If the header was
		// not armed, it is reset and scrolled away again.
		if (event.getAction() == MotionEvent.ACTION_UP && refreshable && mRefreshState != REFRESHING && getFirstVisiblePosition() == 0) {
			if (mRefreshState == RELEASE_TO_REFRESH) {
				prepareForRefresh();
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onRefresh();
				}
			} else {
				resetHeader();
				setSelection(1);
			}
		}
		// The event always goes on to ListView as well, so normal scrolling and row taps keep
		// working.
		return super.onTouchEvent(event);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// While refreshing, the header keeps the spinner and loading text set by
		// prepareForRefresh.
		if (!refreshable || mRefreshState == REFRESHING) {
			return;
		}
		if (mCurrentScrollState == SCROLL_STATE_TOUCH_SCROLL) {
			// The header is pulled far enough once it shows in full.
			if (firstVisibleItem == 0 && mRefreshView.getTop() >= 0) {
				if (mRefreshState != RELEASE_TO_REFRESH) {
					mRefreshViewText.setText(GenericViewController.localizedString("Release to refresh..."));
					mRefreshViewImage.setRotation(180);
					mRefreshState = RELEASE_TO_REFRESH;
				}
			} else if (mRefreshState != PULL_TO_REFRESH) {
				// The header was dragged partly out of sight again, so the armed state is dropped.
				mRefreshViewText.setText(GenericViewController.localizedString("Pull to refresh..."));
				mRefreshViewImage.setRotation(0);
				mRefreshState = PULL_TO_REFRESH;
			}
		} else if (mCurrentScrollState == SCROLL_STATE_FLING && firstVisibleItem == 0) {
			// A fling never refreshes; the header is hidden again.
			setSelection(1);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The state is stored first, so the onScroll calls that follow see the current mode.
		mCurrentScrollState = scrollState;
		if (scrollState == SCROLL_STATE_IDLE) {
			onIdleScroll();
		}
	}

	private void prepareForRefresh() {
		mRefreshViewImage.setVisibility(View.GONE);
		mRefreshViewProgress.setVisibility(View.VISIBLE);
		mRefreshViewText.setText(GenericViewController.localizedString("Loading..."));
		// From here on, onScroll and onTouchEvent leave the header alone until onRefreshComplete
		// calls resetHeader.
		mRefreshState = REFRESHING;
	}

	private void resetHeader() {
		// The header goes back to its pull state with the arrow pointing down; the last update
		// text is left as it is.
		mRefreshState = PULL_TO_REFRESH;
		mRefreshViewText.setText(GenericViewController.localizedString("Pull to refresh..."));
		mRefreshViewImage.setRotation(0);
		mRefreshViewImage.setVisibility(View.VISIBLE);
		mRefreshViewProgress.setVisibility(View.GONE);
	}

	/**
	 * Shows lastUpdated under the state text, then ends the refresh.
	 */
	public void onRefreshComplete(String lastUpdated) {
		if (!refreshable) {
			return;
		}
		mRefreshViewLastUpdated.setText(lastUpdated);
		// Once shown, the text stays visible on later pulls, because resetHeader does not hide it.
		mRefreshViewLastUpdated.setVisibility(View.VISIBLE);
		onRefreshComplete();
	}

	/**
	 * Ends a refresh: the header goes back to its pull state and, if it is on screen, is scrolled
	 * out of sight.
	 */
	public void onRefreshComplete() {
		if (!refreshable) {
			return;
		}
		resetHeader();
		// The header is only scrolled away if it is still at the top; a list the user has already
		// scrolled down is left where it is.
		if (getFirstVisiblePosition() == 0) {
			invalidateViews();
			setSelection(1);
		}
	}
}
