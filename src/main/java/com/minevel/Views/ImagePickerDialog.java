/*
 * Two buttons, each of which starts a system activity through the owning activity and then closes
 * the dialog. The picked or captured image never passes through this class.
 */
package com.minevel.Views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;

import com.minevel.Dolphin.R;
import com.minevel.GenericViews.GenericViewController;
import com.minevel.Main.GlobalSettings;

/**
 * Asks where a form's image comes from: the gallery (request code appId+"2") or the camera
 * (appId+"3"). The result goes to the activity's onActivityResult, which stores it for
 * GlobalSettings.imagePickerAdapter.
 */
public class ImagePickerDialog extends Dialog {

	Activity activity;
	Button loadImage, takeImage;

	public ImagePickerDialog(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imagepickerdialog);
		setTitle(GenericViewController.localizedString("Choose image"));

		loadImage = (Button) findViewById(R.id.loadImage);
		takeImage = (Button) findViewById(R.id.takeImage);

		loadImage.setText(GenericViewController.localizedString("Choose from gallery"));
		loadImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				// The request code is the appId text with a digit appended, then parsed: an appId
				// of 12 gives "122", which is 122. An appId that is not all digits, or one too
				// long for an int, makes parseInt throw NumberFormatException.
				activity.startActivityForResult(intent, Integer.parseInt(GlobalSettings.appId + "2"));
				// The system activity is started before the dialog closes, so the dialog is gone
				// when the result comes back to the activity.
				dismiss();
			}
		});

		takeImage.setText(GenericViewController.localizedString("Take a photo"));
		takeImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// With an appId of 12, this code is "123" parsed to 123, so the activity can tell
				// it apart from the gallery's 122.
				activity.startActivityForResult(intent, Integer.parseInt(GlobalSettings.appId + "3"));
				dismiss();
			}
		});
	}
}
