// Stand-in for the Aviary SDK's ImageLoader: not the real library. Loads a Drawable from a URL.
package com.aviary.android.feather.library.utils;

import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public final class ImageLoader {

	private ImageLoader() {
	}

	/**
	 * The image at url, or null when url is null or the image cannot be read.
	 */
	public static Drawable downloadFromUrl(String url) {
		if (url == null)
			return null;
		InputStream in = null;
		try {
			in = new URL(url).openStream();
			return Drawable.createFromStream(in, url);
		} catch (IOException e) {
			return null;
		} finally {
			IOUtils.closeSilently(in);
		}
	}
}
