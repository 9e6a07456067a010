// Stand-in for the Aviary SDK's FeatherActivity (the photo editor screen): not the real library.
// It applies no edits: it takes the image named by the intent's data, saves an unchanged copy
// where the "output" extra says (if given) and returns RESULT_OK with the resulting Uri as data.
// A remote (http/https) input is fetched off the main thread.
package com.aviary.android.feather;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.aviary.android.feather.library.utils.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class FeatherActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Uri input = getIntent().getData();
		final Uri output = outputUri();
		if (input != null && isRemote(input)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					final Uri result = save(input, output);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							finishWith(result);
						}
					});
				}
			}).start();
		} else {
			finishWith(input == null ? null : save(input, output));
		}
	}

	/**
	 * The "output" extra as a Uri (it may be given as a Uri or as a path string), or null.
	 */
	private Uri outputUri() {
		Bundle extras = getIntent().getExtras();
		Object output = extras == null ? null : extras.get("output");
		if (output instanceof Uri)
			return (Uri) output;
		if (output instanceof String)
			return Uri.parse((String) output);
		return null;
	}

	/**
	 * Copies input to output and returns output; returns input when there is no output or both
	 * name the same file; null when the copy fails.
	 */
	private Uri save(Uri input, Uri output) {
		if (output == null || sameFile(input, output))
			return input;
		InputStream in = null;
		OutputStream out = null;
		try {
			in = open(input);
			out = isFile(output) ? new FileOutputStream(output.getPath()) : getContentResolver().openOutputStream(output);
			IOUtils.copyFile(in, out);
			out.flush();
			return output;
		} catch (IOException e) {
			return null;
		} finally {
			IOUtils.closeSilently(in);
			IOUtils.closeSilently(out);
		}
	}

	private InputStream open(Uri uri) throws IOException {
		if (isRemote(uri))
			return new URL(uri.toString()).openStream();
		if (isFile(uri))
			return new FileInputStream(uri.getPath());
		InputStream in = getContentResolver().openInputStream(uri);
		if (in == null)
			throw new IOException("Cannot open " + uri);
		return in;
	}

	private void finishWith(Uri result) {
		if (result != null) {
			Intent data = new Intent();
			data.setData(result);
			setResult(RESULT_OK, data);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	private static boolean isRemote(Uri uri) {
		return "http".equals(uri.getScheme()) || "https".equals(uri.getScheme());
	}

	private static boolean isFile(Uri uri) {
		return uri.getScheme() == null || "file".equals(uri.getScheme());
	}

	private static boolean sameFile(Uri a, Uri b) {
		if (a.equals(b))
			return true;
		if (!isFile(a) || !isFile(b))
			return false;
		try {
			return new File(a.getPath()).getCanonicalPath().equals(new File(b.getPath()).getCanonicalPath());
		} catch (IOException e) {
			return false;
		}
	}
}
