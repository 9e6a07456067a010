/*
 * Builds a WebView in code instead of from a layout, loads the embedded player page for the video
 * id and destroys the WebView together with the activity.
 */
package com.minevel.Utilities;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a Vimeo video: the id is the last path segment of the "videoLink" extra
 * (e.g. http://vimeo.com/12345), and the embedded player page for it is opened in a WebView.
 */
public class VimeoPlayer extends Activity {
	WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be called before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		String videoID = Uri.parse(getIntent().getStringExtra("videoLink")).getLastPathSegment();

		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser app.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl("https://player.vimeo.com/video/" + videoID);
	}

	@Override
	public void onDestroy() {
		// Frees the WebView's resources before the activity goes away.
		webView.destroy();
		super.onDestroy();
	}
}
