package com.minevel;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: serves stubs/content, runs the app from Main under Robolectric until the
 * first screen has loaded, writes target/screen.png and prints the texts on screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

	@Test
	public void run() throws Exception {
		Host.serve("stubs/content");
		Activity activity = Host.launch();
		View window = activity.getWindow().getDecorView();
		Host.idleUntil(() -> com.minevel.Main.GlobalSettings.currentView != null && com.minevel.Main.GlobalSettings.currentView.configs != null);
		Host.idleUntil(() -> false == com.minevel.Main.GlobalSettings.startApp);
		Host.idleUntil(() -> false);

		Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(screen));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Texts on screen: " + Host.texts(window));
	}
}
