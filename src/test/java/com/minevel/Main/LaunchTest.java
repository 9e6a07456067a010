package com.minevel.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.minevel.Host;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Rule
	public final Host.Settle settle = new Host.Settle();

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
	public void aDocumentOfAnUnknownViewTypeShowsItsCode() throws Exception {
		Host.serve("src/test/resources/content/launch");
		MainActivity activity = (MainActivity) Host.launch();
		assertTrue(Host.idleUntil(() -> GlobalSettings.currentView.configs != null));

		GlobalSettings.currentView.p_(new ArrayList<String>(Arrays.asList("unknown.xml")));

		assertTrue(Host.idleUntil(() -> activity.viewStack.size() == 2 && Host.texts(activity.viewStack.get(1)).contains("zz")));
	}
}
