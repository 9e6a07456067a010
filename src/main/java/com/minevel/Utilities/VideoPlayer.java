/*
 * Opens the intent's link in a VideoView with standard playback controls and finishes the activity
 * when the video completes, so the launching screen shows again.
 */
package com.minevel.Utilities;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.MediaController;
import android.widget.VideoView;

import com.minevel.Dolphin.R;

/**
 * Plays the "videoLink" extra in a VideoView and closes when the video ends. A missing link
 * (a failed YouTube lookup gives null) closes it at once.
 */
public class VideoPlayer extends Activity {
	VideoView videoView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be called before setContentView, or the request is rejected.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		String videoLink = getIntent().getStringExtra("videoLink");
		// The link is checked before any layout is set, so a null link shows nothing.
		if (videoLink == null) {
			finish();
			return;
		}

		setContentView(R.layout.videoplayer);
		videoView = (VideoView) findViewById(R.id.videoPlayer);
		// The MediaController supplies the play, pause and seek controls.
		videoView.setMediaController(new MediaController(this));
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});
		videoView.setVideoURI(Uri.parse(videoLink));
		// VideoView begins playing once the video is prepared.
		videoView.start();
	}
}
