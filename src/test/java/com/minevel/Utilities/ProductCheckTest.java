/*
 * Runs one action tied to the product news several times, each under a different quota and expiry
 * date held in the secured store, and reads whether it ran. The helper builds the action from an
 * element map and performs it on GlobalSettings.currentView. It then reads and removes the seen
 * value in the datastore bundle, so each run starts with no earlier result. The test launches on
 * stubs/content and waits for the current view's configs before the first run.
 */
package com.minevel.Utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.minevel.Host;
import com.minevel.Main.GlobalSettings;

import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ActionManager's product check: an action tied to a product runs only while the product's quota and date last. */
@RunWith(RobolectricTestRunner.class)
public class ProductCheckTest {

	@Rule
	public final Host.Settle settle = new Host.Settle();

	private static String runStoreAction() {
		HashMap<String, Object> element = new HashMap<String, Object>();
		element.put("a", "ss:k:");
		element.put("pr", "yes::seen");
		element.put("aprod", "news");
		ActionManager manager = new ActionManager();
		manager.performAction(manager.actionFromDictionary(element), GlobalSettings.currentView);
		Host.idleUntil(() -> true);
		HashMap<String, Object> store = SecuredStorage.getSecuredBundle("datastore");
		SecuredStorage.removeSecuredBundle("datastore");
		return store == null ? null : (String) store.get("seen");
	}

	@Test
	public void aProductActionRunsOnlyWhileItsQuotaAndDateLast() throws Exception {
		Host.serve("stubs/content");
		Host.launch();
		assertTrue(Host.idleUntil(() -> GlobalSettings.currentView.configs != null));

		// Not owned: the action does not run and the product is asked for.
		assertNull(runStoreAction());
		// When the product is not owned, the app also asks the server for it with a getproduct
		// request naming news.
		assertTrue(Host.idleUntil(() -> Host.server.requests.stream().anyMatch(r -> "getproduct".equals(r.get("act")) && "news".equals(r.get("product")))));

		SecuredStorage.putSecuredBundle("news", "uses", "1");
		SecuredStorage.putSecuredBundle("news", "until", "2999-01-01");
		// With one use and a far-off date, the action writes yes and spends the use, leaving 0.
		// The next run is therefore refused.
		assertEquals("yes", runStoreAction());
		assertEquals("0", SecuredStorage.getSecuredBundle("news").get("uses"));
		assertNull(runStoreAction());

		// With uses at -1 and a date already past, the action must not run.
		SecuredStorage.putSecuredBundle("news", "uses", "-1");
		SecuredStorage.putSecuredBundle("news", "until", "2000-01-01");
		assertNull(runStoreAction());
		// An expiry date that cannot be read grants nothing.
		SecuredStorage.putSecuredBundle("news", "until", "soon");
		assertNull(runStoreAction());
	}
}
