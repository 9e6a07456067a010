/*
 * Turns an ImageRequest into a ready Bitmap in three steps: loadBitmap finds the bytes (disk
 * cache, network, assets, files directory), decode turns them into a Bitmap sampled down toward
 * the target box, and prepare scales, crops and rounds it for display. The public entry points
 * differ only in which sources they may reach. GlobalSettings.memoryCache is the shared disk
 * cache, and when it is null every cache read and write is skipped. Downloaded bytes are stored
 * before decoding, so a later request finds them even if this decode fails.
 */
package com.minevel.Utilities;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.AsyncTask;
import android.util.DisplayMetrics;

import com.minevel.Main.GlobalSettings;
import com.minevel.Utilities.ImageManager.ImageRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Finds, decodes and shapes images. A name that starts with http:// or https:// is a remote image,
 * kept in the disk cache (GlobalSettings.memoryCache) under the SHA of the URL once downloaded.
 * Any other name is local: an asset (the GlobalSettings.urlSuffix variant, e.g. "x@2x.png", is
 * tried first), else a file of that name in the app's files directory, else an image put in the
 * disk cache under that name with insertImage.
 */
public class ImageUtilities {

	/**
	 * An instance is needed only to create the non-static imageNamed task; every other member is
	 * static.
	 */
	public ImageUtilities() {}

	/**
	 * Loads the image of an ImageRequest off the calling thread, from local storage or the
	 * network. Run with (Context, ImageRequest); the result holds null when no image was found.
	 */
	public class imageNamed extends AsyncTask<Object, Void, SoftReference<Bitmap>> {
		@Override
		protected SoftReference<Bitmap> doInBackground(Object... params) {
			// The params must be exactly a Context and then an ImageRequest, in that order, or the
			// casts throw ClassCastException.
			return ImageUtilities.imageNamed((Context) params[0], (ImageRequest) params[1]);
		}
	}

	/**
	 * Loads the request's image on the calling thread, local first and then from the network,
	 * sized as the request says. The reference holds null when no image was found.
	 */
	public static SoftReference<Bitmap> imageNamed(Context context, ImageRequest request) {
		// Both loadBitmap and prepare pass null through, so a missing image gives a reference
		// holding null rather than an exception. Callers check get() for null, which also covers a
		// reference cleared under memory pressure.
		return new SoftReference<Bitmap>(prepare(loadBitmap(context, request, true), request));
	}

	/**
	 * Like imageNamed, without the network.
	 */
	public static SoftReference<Bitmap> getLocal(Context context, ImageRequest request) {
		// A remote image comes back here only if it is already in the disk cache.
		return new SoftReference<Bitmap>(prepare(loadBitmap(context, request, false), request));
	}

	/**
	 * Like imageNamed, from the assets only.
	 */
	public static SoftReference<Bitmap> getBitmapFromAssets(Context context, ImageRequest request) {
		// Unlike loadBitmap, a remote URL is neither fetched nor looked up in the cache here; it
		// is only tried as an asset path.
		byte[] data = readAsset(context, withSuffix(request.url));
		if (data == null)
			data = readAsset(context, request.url);
		return new SoftReference<Bitmap>(prepare(decode(data, request), request));
	}

	/**
	 * Whether the image can be had without the network: a local image that exists, or a remote one
	 * already in the disk cache.
	 */
	static boolean isLocal(Context context, String url) {
		if (url == null || url.length() == 0)
			return false;
		if (isRemote(url))
			return GlobalSettings.memoryCache != null && GlobalSettings.memoryCache.containsKey(convertToSHA(url));
		// Checks the local sources in the same order as the local branch of loadBitmap.
		if (assetExists(context, withSuffix(url)) || assetExists(context, url))
			return true;
		if (new File(context.getFilesDir(), url).isFile())
			return true;
		// Last source: an image stored by insertImage under the SHA of the name.
		return GlobalSettings.memoryCache != null && GlobalSettings.memoryCache.containsKey(convertToSHA(url));
	}

	/**
	 * The decoded image of the request, unsized; null when it can't be found (or, with
	 * allowNetwork false, needs the network).
	 */
	static Bitmap loadBitmap(Context context, ImageRequest request, boolean allowNetwork) {
		String url = request.url;
		// A null or empty name gives null before the cache or the network is touched.
		if (url == null || url.length() == 0)
			return null;

		byte[] data = null;
		if (isRemote(url)) {
			if (GlobalSettings.memoryCache != null)
				data = GlobalSettings.memoryCache.get(convertToSHA(url));
			if (data == null && allowNetwork) {
				// Each load gets its own XMLGetter, so that getter's connection field is not
				// shared with other loads running at the same time.
				data = new XMLGetter().FileGrab(context, url);
				if (data != null && GlobalSettings.memoryCache != null) {
					try {
						// A failed cache write is only logged; the downloaded bytes are still
						// decoded and returned.
						GlobalSettings.memoryCache.put(convertToSHA(url), data);
					} catch (IOException e) {
						UtilitiesClass.DebugLog("Could not cache " + url);
					}
				}
			}
		} else {
			// The first source that has bytes wins, so an asset hides a file or an inserted image
			// of the same name.
			data = readAsset(context, withSuffix(url));
			if (data == null)
				data = readAsset(context, url);
			if (data == null)
				data = readFile(new File(context.getFilesDir(), url));
			if (data == null && GlobalSettings.memoryCache != null)
				data = GlobalSettings.memoryCache.get(convertToSHA(url));
		}
		return decode(data, request);
	}

	/**
	 * Decodes the bytes, sampling down large images that are wanted smaller.
	 */
	static Bitmap decode(byte[] data, ImageRequest request) {
		if (data == null)
			return null;
		int width = targetWidth(request);
		int height = targetHeight(request);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Images with caps are decoded at full size, because prepare leaves them unscaled.
		if (width > 0 && height > 0 && !hasCaps(request)) {
			options.inJustDecodeBounds = true;
			// This bounds-only pass reads just the header into outWidth and outHeight and
			// allocates no pixels.
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			int sample = 1;
			// Doubles the sample while halving again still covers the target. Example: a 1000x800
			// source and a 200x150 target go 1 to 2 to 4 and stop, because 1000/8 = 125 < 200. The
			// result is a 250x200 decode that prepare then scales.
			while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height)
				sample *= 2;
			// A fresh Options object clears inJustDecodeBounds, so the second decode produces
			// pixels.
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	/**
	 * Sizes the image to the request's width and height (or, when those are 0, its container's)
	 * by contentMode: "aft" fits the whole image inside, keeping its proportions; "afl" fills the
	 * box, keeping proportions and cutting off what overflows around the centre; anything else
	 * ("stf", the default) stretches it to the box. Then rounds the corners by radius pixels.
	 * Images with caps are left as they are, since they are stretched when placed.
	 */
	static Bitmap prepare(Bitmap bitmap, ImageRequest request) {
		// An image with caps is returned untouched, without corner rounding either.
		if (bitmap == null || hasCaps(request))
			return bitmap;

		int width = targetWidth(request);
		int height = targetHeight(request);
		// With no known box, sizing is skipped, but the corners are still rounded.
		if (width > 0 && height > 0) {
			int bw = bitmap.getWidth();
			int bh = bitmap.getHeight();
			String mode = (request.contentMode != null) ? request.contentMode : "stf";
			if (mode.equals("aft")) {
				float scale = Math.min((float) width / bw, (float) height / bh);
				// Example: 400x200 into 100x100 gives scale min(0.25, 0.5) = 0.25 and a 100x50
				// result. Math.max(1, …) keeps each side at least 1, since createScaledBitmap
				// rejects a size of 0.
				bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bw * scale)), Math.max(1, Math.round(bh * scale)), true);
			} else if (mode.equals("afl")) {
				float scale = Math.max((float) width / bw, (float) height / bh);
				// Example: 400x200 into 100x100 gives scale 0.5 and a 200x100 bitmap, which is
				// then cropped from x = 50, y = 0. The Math.max calls keep the scaled bitmap at
				// least as large as the box, so rounding can never make the crop offsets negative.
				Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(width, Math.round(bw * scale)), Math.max(height, Math.round(bh * scale)), true);
				bitmap = Bitmap.createBitmap(scaled, (scaled.getWidth() - width) / 2, (scaled.getHeight() - height) / 2, width, height);
			} else if (bw != width || bh != height) {
				bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
			}
		}

		// Corners are rounded after sizing, so the radius is in final pixels.
		if (request.radius > 0)
			bitmap = roundCorners(bitmap, request.radius);

		return bitmap;
	}

	private static Bitmap roundCorners(Bitmap bitmap, int radius) {
		// A new ARGB_8888 bitmap keeps the pixels outside the rounded rectangle transparent, even
		// when the source has no alpha.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The CLAMP shader paints each source pixel at the same coordinates. Drawing the rounded
		// rectangle over the full bounds therefore copies the image clipped to that shape, with
		// anti-aliased edges.
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
		return output;
	}

	static boolean hasCaps(ImageRequest request) {
		// Only the left and top caps decide this.
		return request.leftCap > 0 || request.topCap > 0;
	}

	private static int targetWidth(ImageRequest request) {
		// The request's own size wins; 0 falls back to the container's size.
		return (request.width > 0) ? request.width : request.containerWidth;
	}

	private static int targetHeight(ImageRequest request) {
		return (request.height > 0) ? request.height : request.containerHeight;
	}

	static boolean isRemote(String url) {
		return url.startsWith("http://") || url.startsWith("https://");
	}

	/**
	 * The name with GlobalSettings.urlSuffix put before its extension: "a.png" with "@2x" gives
	 * "a@2x.png".
	 */
	private static String withSuffix(String name) {
		String suffix = GlobalSettings.urlSuffix;
		if (name == null || suffix == null || suffix.length() == 0)
			return name;
		int dot = name.lastIndexOf('.');
		// When there is no dot, or the last dot is in a directory name, the suffix is appended:
		// "img/a" gives "img/a@2x" and "v1.0/a" gives "v1.0/a@2x".
		if (dot <= name.lastIndexOf('/'))
			return name + suffix;
		return name.substring(0, dot) + suffix + name.substring(dot);
	}

	private static boolean assetExists(Context context, String path) {
		try {
			// Opening and closing the stream tests whether the asset exists without reading it.
			context.getAssets().open(path).close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	private static byte[] readAsset(Context context, String path) {
		if (path == null || path.length() == 0)
			return null;
		// try-with-resources closes the asset even when reading fails; any IOException, including
		// a missing asset, gives null.
		try (InputStream in = context.getAssets().open(path)) {
			return XMLGetter.readAll(in);
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * The file's bytes, or null when it is absent or unreadable.
	 */
	static byte[] readFile(File file) {
		if (!file.isFile())
			return null;
		try (InputStream in = new FileInputStream(file)) {
			return XMLGetter.readAll(in);
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * The SHA-1 of the text's UTF-8 bytes, as 40 lower-case hex digits: the disk cache key of an
	 * image name or URL.
	 */
	public static String convertToSHA(String text) {
		try {
			// UTF-8 is a charset every Java platform must support, so this catch is not expected
			// to run.
			return sha1Hex(text.getBytes("UTF-8"));
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	static String sha1Hex(byte[] data) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(data);
			StringBuilder hex = new StringBuilder();
			for (byte b : digest)
				hex.append(String.format("%02x", b & 0xff));
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Puts the image into the disk cache under the name, so later requests for that name find it.
	 */
	public static void insertImage(String name, Bitmap bitmap) {
		if (bitmap == null || GlobalSettings.memoryCache == null)
			return;
		try {
			// The key is the SHA of the name, so loadBitmap and isLocal find it, and a name equal
			// to a remote URL also satisfies that URL. PNG keeps the pixels lossless.
			GlobalSettings.memoryCache.put(convertToSHA(name), convertBitmaptoBlob(bitmap));
		} catch (IOException e) {
			UtilitiesClass.DebugLog("Could not cache image " + name);
		}
	}

	/**
	 * The image as PNG bytes, or null for no image.
	 */
	public static byte[] convertBitmaptoBlob(Bitmap bitmap) {
		if (bitmap == null)
			return null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG compression ignores the quality value.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/**
	 * Whether the screen is dense enough (high density or more) for the double-resolution ("@2x")
	 * images.
	 */
	public static boolean hasRetina() {
		// Reads the system display metrics, so the result depends on the device screen and needs
		// no Context.
		return Resources.getSystem().getDisplayMetrics().densityDpi >= DisplayMetrics.DENSITY_HIGH;
	}
}
