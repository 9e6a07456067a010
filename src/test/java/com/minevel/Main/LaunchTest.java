package com.minevel.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.minevel.Host;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void mainOpensTheRootDocumentsFirstScreenAndReportsTheLaunch() throws Exception {
		Host.serve("stubs/content");
		Activity activity = Host.launch();

		assertTrue(activity instanceof MainActivity);
		assertTrue(Host.idleUntil(() -> Host.texts(activity.getWindow().getDecorView()).contains("Welcome")));
		assertEquals("http://127.0.0.1:8917/", GlobalSettings.dispatchUrl);
		// The splash hides after splashTimeout and the launch reaches the server.
		assertTrue(Host.idleUntil(() -> Host.server.requests.stream().anyMatch(r -> "launchdone".equals(r.get("act")))));
		assertTrue(Host.server.requests.stream().anyMatch(r -> "installdone".equals(r.get("act"))));
	}

	@Test
	public void anUnknownViewTypeShowsItsCode() throws Exception {
		Host.serve("stubs/content");
		Host.launch();
		Intent intent = new Intent().putExtra("viewType", "zz").putExtra("paramXml", "second.xml");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

		assertTrue(Host.idleUntil(() -> Host.texts(activity.getWindow().getDecorView()).contains("zz")));
	}
}
