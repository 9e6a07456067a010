/*
 * Coordinates image loading for views through one rule: each target view remembers only its latest
 * request in latestRequests. Both the worker and the UI-thread placement check that map, so stale
 * work is dropped before loading and again before placing. getImage records the request and purges
 * older queued ones for the same view. It then either loads inline, when the image is local and
 * async is off, or hands the request to the queue. Workers start on the first queued request and
 * block in take while the queue is empty.
 */
package com.minevel.Utilities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import com.minevel.Dolphin.R;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.WeakHashMap;

/**
 * Loads images for views (see ImageUtilities for where images come from and how they are sized)
 * and places them: in the request's imageView, or, for an image with caps, as a stretched
 * background of a TableLayout put at child 0 of the request's backgroundLayout. A placed view is
 * tagged R.id.imageProcessed = "1" (the backgroundLayout for caps, else the imageView).
 *
 * Asynchronous requests wait in photosQueue and are loaded by two worker threads; the result is
 * placed on the UI thread. Only the latest request for a view is placed, so a recycled row never
 * shows an older image.
 */
public class ImageManager {

	/**
	 * At most two images load at the same time.
	 */
	private static final int WORKERS = 2;
	private static final long FADE_MILLIS = 400;

	public PhotosQueue photosQueue = new PhotosQueue();

	/**
	 * Weak keys let a view that is no longer referenced elsewhere drop out of the map, along with
	 * its pending request. Every access locks on the map because workers and the UI thread both
	 * use it.
	 */
	private final WeakHashMap<View, ImageRequest> latestRequests = new WeakHashMap<View, ImageRequest>();
	private boolean workersStarted = false;

	public ImageManager() {}

	public static class ImageRequest {
		public String url;
		/** The avi of the screen that asked; photosQueue.CleanFromAvi drops its queued requests. */
		public String aviOfView;
		/** "aft" aspect fit, "afl" aspect fill, "stf" (default) stretch to fill. */
		public String contentMode;
		/** Only assets, app files and the disk cache are used, never the network. */
		public boolean loadOnlyLocal;
		public boolean loadOnlyRemote;
		/** Shows a progress spinner in backgroundLayout while the image comes from the network. */
		public boolean activity;
		public boolean fadein;
		public boolean labelPrimitive;
		public int backgroundColor;
		/** With either cap above 0 the image is stretched around the caps instead of sized. */
		public int leftCap, topCap;
		/** The element's index; photosQueue.CleanFromAvi(avi, from, to) uses it. */
		public int position;
		/** The view's size, used when width and height are 0. */
		public int containerWidth, containerHeight;
		/** The size to give the image, in pixels; 0 keeps the image's own size. */
		public int width, height;
		/** Corner radius in pixels. */
		public int radius;
		public RelativeLayout backgroundLayout;
		public ImageView imageView;

		/**
		 * Set by getImage; workers use it to load and to reach the UI thread.
		 */
		Activity owner;

		public ImageRequest() {}

		public ImageRequest(String url) {
			this.url = url;
		}

		public ImageRequest(String url, ImageView imageView, boolean fadein) {
			this.url = url;
			this.imageView = imageView;
			this.fadein = fadein;
		}
	}

	/**
	 * The requests still waiting for a worker, oldest first.
	 */
	public static class PhotosQueue {
		private final LinkedList<ImageRequest> requests = new LinkedList<ImageRequest>();

		/**
		 * Drops every waiting request of the screen with this avi.
		 */
		public synchronized void CleanFromAvi(String avi) {
			Iterator<ImageRequest> it = requests.iterator();
			while (it.hasNext()) {
				if (sameAvi(avi, it.next().aviOfView))
					it.remove();
			}
		}

		/**
		 * Drops the waiting requests of the screen with this avi whose position is from..to
		 * (both included).
		 */
		public synchronized void CleanFromAvi(String avi, int from, int to) {
			Iterator<ImageRequest> it = requests.iterator();
			while (it.hasNext()) {
				ImageRequest request = it.next();
				if (sameAvi(avi, request.aviOfView) && request.position >= from && request.position <= to)
					it.remove();
			}
		}

		synchronized void add(ImageRequest request) {
			requests.add(request);
			// Wakes any worker waiting in take.
			notifyAll();
		}

		synchronized void removeFor(View target) {
			Iterator<ImageRequest> it = requests.iterator();
			while (it.hasNext()) {
				if (target(it.next()) == target)
					it.remove();
			}
		}

		synchronized ImageRequest take() throws InterruptedException {
			// Looping rather than checking once guards against waking to an empty queue after
			// another worker took the request.
			while (requests.isEmpty())
				wait();
			return requests.removeFirst();
		}

		private static boolean sameAvi(String a, String b) {
			return (a == null) ? b == null : a.equals(b);
		}
	}

	/**
	 * Loads the request's image and places it. With async false an image that is already local is
	 * placed before this returns; one that needs the network is still fetched in the background.
	 */
	public void getImage(final Activity activity, final ImageRequest request, boolean async) {
		request.owner = activity;
		View target = target(request);
		// With no view or no url nothing is recorded, so an earlier request for the same view
		// stays current.
		if (target == null || request.url == null || request.url.length() == 0)
			return;

		synchronized (latestRequests) {
			latestRequests.put(target, request);
		}
		// Older requests for this view that no worker has taken yet are discarded. Ones already
		// being loaded are dropped later by isLatest.
		photosQueue.removeFor(target);

		boolean local = ImageUtilities.isLocal(activity, request.url);

		if (!async && local) {
			final Bitmap bitmap = ImageUtilities.prepare(ImageUtilities.loadBitmap(activity, request, false), request);
			// runOnUiThread runs at once when already on the UI thread, so only then is the image
			// placed before getImage returns.
			activity.runOnUiThread(new Runnable() {
				public void run() {
					if (bitmap != null)
						place(request, bitmap);
				}
			});
			return;
		}

		if (!local && request.activity) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					showSpinner(request);
				}
			});
		}

		// A remote image with loadOnlyLocal is never queued; the request stays recorded as latest
		// but is not loaded.
		if (!local && request.loadOnlyLocal)
			return;

		startWorkers();
		photosQueue.add(request);
	}

	/**
	 * Loads the image now when it is local and places it, as getImage with async false.
	 */
	public void getImageAndPlace(Activity activity, ImageRequest request) {
		getImage(activity, request, false);
	}

	public boolean checkIfImageLocal(Activity activity, String url) {
		return ImageUtilities.isLocal(activity, url);
	}

	private synchronized void startWorkers() {
		// Later calls return at once, and the lock keeps two callers from both starting workers.
		if (workersStarted)
			return;
		workersStarted = true;
		for (int i = 0; i < WORKERS; i++) {
			Thread worker = new Thread("ImageManager-" + i) {
				@Override
				public void run() {
					while (true) {
						ImageRequest request;
						try {
							request = photosQueue.take();
						} catch (InterruptedException e) {
							return;
						}
						load(request);
					}
				}
			};
			// Daemon threads do not keep the process alive on their own.
			worker.setDaemon(true);
			worker.start();
		}
	}

	private void load(final ImageRequest request) {
		// A request overtaken while it waited is skipped before any disk or network work.
		if (!isLatest(request))
			return;

		Bitmap loaded = null;
		try {
			// The network is allowed unless loadOnlyLocal is set. Running out of memory is logged
			// and treated like a failed load.
			loaded = ImageUtilities.prepare(ImageUtilities.loadBitmap(request.owner, request, !request.loadOnlyLocal), request);
		} catch (OutOfMemoryError e) {
			UtilitiesClass.DebugLog("Out of memory loading " + request.url);
		}

		final Bitmap bitmap = loaded;
		request.owner.runOnUiThread(new Runnable() {
			public void run() {
				if (bitmap != null)
					place(request, bitmap);
				else if (!request.loadOnlyLocal && isLatest(request))
					removeSpinner(request);
			}
		});
	}

	/**
	 * Puts the image in its view. Runs on the UI thread.
	 */
	private void place(ImageRequest request, Bitmap bitmap) {
		View target = target(request);
		synchronized (latestRequests) {
			// Identity comparison: only this very request may place. Removing the entry afterwards
			// means it cannot be placed twice.
			if (latestRequests.get(target) != request)
				return;
			latestRequests.remove(target);
		}

		removeSpinner(request);

		View shown;
		// Equal only when the request has caps and a backgroundLayout, as target decides.
		if (target == request.backgroundLayout && ImageUtilities.hasCaps(request)) {
			RelativeLayout layout = request.backgroundLayout;
			// The table placed for an earlier request sits at index 0 and is replaced, not
			// stacked.
			if (layout.getChildAt(0) instanceof TableLayout)
				layout.removeViewAt(0);

			TableLayout table = new TableLayout(layout.getContext());
			table.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			table.setBackgroundDrawable(new CapsDrawable(bitmap, request.leftCap, request.topCap));
			// Index 0 puts the stretched background behind the layout's other children.
			layout.addView(table, 0);
			layout.setTag(R.id.imageProcessed, "1");

			if (request.imageView != null)
				request.imageView.setImageBitmap(null);
			shown = table;
		} else {
			// imageView is non-null here because it was the target, which getImage required.
			request.imageView.setImageBitmap(bitmap);
			request.imageView.setTag(R.id.imageProcessed, "1");
			shown = request.imageView;
		}

		if (request.fadein) {
			AlphaAnimation fade = new AlphaAnimation(0f, 1f);
			fade.setDuration(FADE_MILLIS);
			shown.startAnimation(fade);
		}
	}

	private boolean isLatest(ImageRequest request) {
		synchronized (latestRequests) {
			return latestRequests.get(target(request)) == request;
		}
	}

	/**
	 * The view the image goes to: the backgroundLayout for an image with caps, else the imageView.
	 */
	private static View target(ImageRequest request) {
		// Caps with no backgroundLayout fall back to the imageView, where the image is placed
		// without caps.
		if (ImageUtilities.hasCaps(request) && request.backgroundLayout != null)
			return request.backgroundLayout;
		return request.imageView;
	}

	private static void showSpinner(ImageRequest request) {
		RelativeLayout layout = request.backgroundLayout;
		// The spinner is found by the id android.R.id.progress, so a layout gets at most one.
		if (layout == null || spinnerOf(layout) != null)
			return;
		ProgressBar spinner = new ProgressBar(layout.getContext(), null, android.R.attr.progressBarStyleSmall);
		spinner.setId(android.R.id.progress);
		spinner.setIndeterminate(true);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.addView(spinner, params);
	}

	private static void removeSpinner(ImageRequest request) {
		RelativeLayout layout = request.backgroundLayout;
		if (layout == null)
			return;
		View spinner = spinnerOf(layout);
		if (spinner != null)
			layout.removeView(spinner);
	}

	private static View spinnerOf(RelativeLayout layout) {
		for (int i = 0; i < layout.getChildCount(); i++) {
			if (layout.getChildAt(i).getId() == android.R.id.progress)
				return layout.getChildAt(i);
		}
		return null;
	}

	/**
	 * Draws a bitmap stretched to its bounds with fixed caps: the leftCap columns on the left and
	 * the columns right of the one after them keep their width, and only that one column is
	 * stretched; the same for topCap and rows. A cap of 0 stretches the whole image that way. When
	 * the bounds are smaller than the caps, the whole image is stretched.
	 */
	private static class CapsDrawable extends Drawable {
		private final Bitmap bitmap;
		private final int leftCap, topCap;
		private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

		CapsDrawable(Bitmap bitmap, int leftCap, int topCap) {
			this.bitmap = bitmap;
			this.leftCap = leftCap;
			this.topCap = topCap;
		}

		@Override
		public void draw(Canvas canvas) {
			Rect bounds = getBounds();
			// Example: a 20-pixel-wide bitmap with leftCap 5 gives source columns 0-5, 5-6 and
			// 6-20. Drawn into 100 pixels they become 0-5, 5-86 and 86-100, so only the 1-pixel
			// middle column stretches to 81.
			int[] srcX = edges(bitmap.getWidth(), leftCap);
			int[] srcY = edges(bitmap.getHeight(), topCap);
			int[] dstX = placed(srcX, bounds.left, bounds.right);
			int[] dstY = placed(srcY, bounds.top, bounds.bottom);
			// Bounds narrower than both caps together, say 15 pixels against 5 + 14, fall back to
			// one stretched piece.
			if (dstX == null) {
				srcX = new int[] { 0, bitmap.getWidth() };
				dstX = new int[] { bounds.left, bounds.right };
			}
			if (dstY == null) {
				srcY = new int[] { 0, bitmap.getHeight() };
				dstY = new int[] { bounds.top, bounds.bottom };
			}
			for (int row = 0; row < srcY.length - 1; row++) {
				for (int col = 0; col < srcX.length - 1; col++) {
					// Draws up to nine patches, one per pair of source and destination cells.
					canvas.drawBitmap(bitmap, new Rect(srcX[col], srcY[row], srcX[col + 1], srcY[row + 1]),
							new Rect(dstX[col], dstY[row], dstX[col + 1], dstY[row + 1]), paint);
				}
			}
		}

		private static int[] edges(int size, int cap) {
			// A cap that leaves no column after the stretched one (cap >= size - 1) is ignored,
			// and the image is stretched whole.
			if (cap > 0 && cap < size - 1)
				return new int[] { 0, cap, cap + 1, size };
			return new int[] { 0, size };
		}

		private static int[] placed(int[] src, int start, int end) {
			if (src.length == 2)
				return new int[] { start, end };
			int head = src[1] - src[0];
			int tail = src[3] - src[2];
			if (end - start < head + tail)
				return null;
			return new int[] { start, start + head, end - tail, end };
		}

		@Override
		public void setAlpha(int alpha) {
			paint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {
			paint.setColorFilter(colorFilter);
		}

		@Override
		public int getOpacity() {
			// Reported as translucent because the bitmap may have transparent pixels and the
			// paint's alpha can change.
			return PixelFormat.TRANSLUCENT;
		}
	}
}
