/*
 * Covers the launch: Main reaching the first screen and reporting to the server, a document of
 * unknown view type, and the xaction queue serving several screens. Screens are pushed with p_ on
 * GlobalSettings.currentView and read back from activity.viewStack, where index 1 is the pushed
 * screen.
 */
package com.minevel.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.TransitionDrawable;

import com.minevel.GenericViews.GenericViewController;
import com.minevel.Host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Rule
	public final Host.Settle settle = new Host.Settle();

	@Test
	public void mainOpensTheRootDocumentsFirstScreenAndReportsTheLaunch() throws Exception {
		// Serves the stubs content folder rather than a test resources folder.
		Host.serve("stubs/content");
		Activity activity = Host.launch();

		assertTrue(activity instanceof MainActivity);
		assertTrue(Host.idleUntil(() -> Host.texts(activity.getWindow().getDecorView()).contains("Welcome")));
		// The URL comes from settings.xml, the same port Host.serve listened on.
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

		// p_ with one document name pushes that document as a new screen above the root.
		GlobalSettings.currentView.p_(new ArrayList<String>(Arrays.asList("unknown.xml")));

		assertTrue(Host.idleUntil(() -> activity.viewStack.size() == 2 && Host.texts(activity.viewStack.get(1)).contains("zz")));
	}

	@Test
	public void anXactionSentWhileTheLaunchsIsAnsweredIsSentAfterItAndBothAnswersRun() throws Exception {
		Host.serve("src/test/resources/content/launch/queue");
		Host.launch();
		// The first screen's launch action sends its xaction right after the launch's.
		assertTrue(Host.answered("launchdone", "mihaiAct"));

		List<String> alerts = new ArrayList<String>();
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			alerts.add(shadowOf((AlertDialog) dialog).getMessage().toString());
		// Order is not checked; the failure message lists the alerts that were shown.
		assertTrue(alerts.toString(), alerts.containsAll(Arrays.asList("Launched", "Done")));
	}

	@Test
	public void eachXactionsAnswerRunsOnTheScreenThatSentIt() throws Exception {
		Host.serve("src/test/resources/content/launch/queue");
		MainActivity activity = (MainActivity) Host.launch();
		assertTrue(Host.answered("launchdone", "mihaiAct"));
		GlobalSettings.currentView.p_(new ArrayList<String>(Arrays.asList("next.xml")));
		assertTrue(Host.idleUntil(() -> activity.viewStack.size() == 2 && activity.viewStack.get(1).configs != null));

		// Each screen sends an xaction, as a screen's installdone does, the second before the first's answer.
		for (GenericViewController screen : activity.viewStack) {
			HashMap<String, Object> xaction = new HashMap<String, Object>();
			xaction.put("act", "paint");
			// Posted in a loop on this thread, so the second screen's xaction is queued before the
			// first one's answer comes back.
			GlobalSettings.xActionManager.postXActionWithData(xaction, screen, false);
		}
		// Waits until both requests reached the server, then until their answers have run.
		assertTrue(Host.idleUntil(() -> Host.server.requests.stream().filter(r -> "paint".equals(r.get("act"))).count() == 2));
		assertTrue(Host.answered("paint"));
		for (GenericViewController screen : activity.viewStack)
			assertTrue(screen.backgroundLayout.getBackground() instanceof TransitionDrawable);
	}
}
