// Stand-in for the barcode scanner's CaptureActivity, which reads codes through the camera and is
// not part of this build. This stand-in has no camera: it decodes the code in the image file given
// as the intent's data Uri with the ZXing core library, and returns its text under "SCAN_RESULT"
// with RESULT_OK, or RESULT_CANCELED when there is no image or no code in it.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.InputStream;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setResult(RESULT_CANCELED);

		if (getIntent().getData() != null) {
			try {
				InputStream in = getContentResolver().openInputStream(getIntent().getData());
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				in.close();

				if (bitmap != null) {
					int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
					bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

					Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))));

					Intent data = new Intent("com.google.zxing.client.android.SCAN");
					// The real scanner also returns the code's format under "SCAN_RESULT_FORMAT";
					// this stub sets only the text.
					data.putExtra("SCAN_RESULT", result.getText());
					setResult(RESULT_OK, data);
				}
			} catch (Exception e) {
				// no image, or no code found in it: the scan is cancelled
			}
		}

		finish();
	}
}
