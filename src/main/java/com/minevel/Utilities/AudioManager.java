/*
 * A full-width dialog that mirrors and drives the shared MusicService. onCreate wires the three
 * buttons straight to GlobalSettings.mediaController. updateInfo and resizeFit are public, so the
 * labels and the width can be refreshed again after onCreate.
 */
package com.minevel.Utilities;

import android.app.Dialog;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minevel.Dolphin.R;
import com.minevel.GenericViews.GenericViewController;
import com.minevel.Main.GlobalSettings;
import com.minevel.Main.MainActivity;

/**
 * Player dialog: shows the song and artist of GlobalSettings.mediaController and drives it with
 * previous, play/pause and next buttons.
 */
public class AudioManager extends Dialog {
	MainActivity activity;
	/**
	 * Its width is read on every resizeFit call, so a display object that reports its current size
	 * gives the new width after a rotation.
	 */
	Display display;
	LinearLayout audioLayout;
	TextView songText, artistText;
	Button previousButton, controlButton, nextButton;

	public AudioManager(MainActivity activity, Display display) {
		super(activity, R.style.AudioManager);
		this.activity = activity;
		this.display = display;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audiomanagerdialog);
		UtilitiesClass.statusBar(this, GlobalSettings.statusBar);

		audioLayout = (LinearLayout) findViewById(R.id.AudioLayout);
		ShapeDrawable sd = new ShapeDrawable(new RectShape());
		sd.getPaint().setColor(GlobalSettings.mpc);
		// The layout background is a plain rectangle in the mpc colour from the settings.
		audioLayout.setBackgroundDrawable(sd);

		songText = (TextView) findViewById(R.id.AudioManagerSong);
		artistText = (TextView) findViewById(R.id.AudioManagerArtist);
		previousButton = (Button) findViewById(R.id.button1);
		controlButton = (Button) findViewById(R.id.ControlButton);
		nextButton = (Button) findViewById(R.id.button2);

		previousButton.setText(GenericViewController.localizedString("Previous"));
		nextButton.setText(GenericViewController.localizedString("Next"));

		// Each listener reads GlobalSettings.mediaController when clicked, so a controller set
		// after the dialog was built is still used. It must not be null at click time.
		previousButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GlobalSettings.mediaController.playPrevious();
			}
		});
		controlButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GlobalSettings.mediaController.togglePlay();
			}
		});
		nextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GlobalSettings.mediaController.playNext();
			}
		});

		// Sizing comes first. updateInfo then needs mediaController already set, since it reads
		// the controller's fields without a null check.
		resizeFit();
		updateInfo();
	}

	/**
	 * Makes the dialog as wide as the display; called again after a rotation.
	 */
	public void resizeFit() {
		getWindow().setLayout(display.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Shows the current song, artist and play/pause label of the media controller.
	 */
	public void updateInfo() {
		MusicService player = GlobalSettings.mediaController;
		songText.setText(player.song);
		artistText.setText(player.artist);
		// Loading counts as playing, so the button offers Pause while a track is still loading.
		if (player.mState == MusicService.State.Playing || player.mState == MusicService.State.Loading)
			controlButton.setText(GenericViewController.localizedString("Pause"));
		else
			controlButton.setText(GenericViewController.localizedString("Play"));
	}
}
