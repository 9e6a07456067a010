/*
 * Hands one file path to the media scanner when the connection opens and disconnects after the
 * scan reports back, so each client serves a single scan.
 */
package com.minevel.Utilities;

import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Scans one saved file into the media store once its scanner connects, then disconnects. The
 * scanner must be set before connect() is called on it.
 */
public class MyMediaConnectorClient implements MediaScannerConnection.MediaScannerConnectionClient {

	private String path;
	private MediaScannerConnection scanner;

	public MyMediaConnectorClient(String path) {
		this.path = path;
	}

	public void setScanner(MediaScannerConnection scanner) {
		this.scanner = scanner;
	}

	@Override
	public void onMediaScannerConnected() {
		// A null MIME type lets the scanner infer the type from the file extension.
		scanner.scanFile(path, null);
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		scanner.disconnect();
	}
}
