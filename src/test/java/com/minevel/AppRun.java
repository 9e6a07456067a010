/*
 * Runs the whole app under Robolectric against served stub content and captures its first screen.
 * Host starts the server and the activity, and idleUntil waits for GlobalSettings.startApp to
 * clear. The main looper then advances past the splash timeout before the window is drawn to a
 * bitmap.
 */
package com.minevel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.minevel.Main.GlobalSettings;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: serves stubs/content, runs the app from Main under Robolectric until the
 * first screen has loaded and the splash has gone, writes target/screen.png and prints the texts
 * on screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

	@Rule
	public final Host.Settle settle = new Host.Settle();

	@Test
	public void run() throws Exception {
		Host.serve("stubs/content");
		Activity activity = Host.launch();
		View window = activity.getWindow().getDecorView();
		Host.idleUntil(() -> !GlobalSettings.startApp);

		// One second past the splash timeout, in the looper's simulated time, so the delayed
		// splash removal has run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(GlobalSettings.splashTimeout + 1));
		// The host draws no frames, so removed views' fade-outs never run their course: drop them.
		clearAnimations(window);
		// Sized from the laid-out decor view; drawing that view onto the canvas renders the whole
		// window hierarchy.
		Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(screen));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Texts on screen: " + Host.texts(window));
	}

	/**
	 * Recurses through every group, so disappearing children anywhere in the tree are dropped.
	 */
	private static void clearAnimations(View view) {
		if (view instanceof ViewGroup) {
			((ViewGroup) view).clearDisappearingChildren();
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				clearAnimations(((ViewGroup) view).getChildAt(i));
		}
	}
}
