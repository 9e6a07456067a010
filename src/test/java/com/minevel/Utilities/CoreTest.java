/*
 * Checks four core pieces under Robolectric: turning an XML document into lists of wrapper maps,
 * the document cache's answers for fresh, stale and cleared entries, the secured bundle store, and
 * the image manager scaling an asset into an ImageView. The parse and cache tests build XMLGetter
 * and DataBaseHelper directly. The store and image tests first serve stubs/content and launch the
 * activity through Host. The cache and image tests set or read GlobalSettings statics
 * (cacheTimeout, imageManager) that the rest of the app shares.
 */
package com.minevel.Utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.minevel.Dolphin.R;
import com.minevel.Host;
import com.minevel.Main.GlobalSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the screens rest on: documents, the document cache, the secured store and images. */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {

	@Rule
	public final Host.Settle settle = new Host.Settle();

	@Test
	@SuppressWarnings("unchecked")
	public void xmlParseCollectsEachWrapperTagAndRefusesBadXml() {
		// These are the wrapper tags to collect. "b" never occurs in the XML, so getWrapper gives
		// null for it below rather than an empty list.
		ArrayList<String> tags = new ArrayList<String>(Arrays.asList("cfg", "e", "s", "b"));
		// Attributes and child-element text both become entries in a wrapper's map. For example,
		// cfg gets vt from its attribute and title from its child, with &amp; decoded to &.
		HashMap<String, Object> doc = new XMLGetter().XMLParse("doc", "<r><cfg vt=\"l\"><title>News &amp; more</title></cfg>"
				+ "<e n=\"One\"/><s n=\"S\"><e><n>Two</n></e></s></r>", tags);

		HashMap<String, Object> cfg = UtilitiesClass.getWrapper(doc, "cfg").get(0);
		assertEquals("l", cfg.get("vt"));
		assertEquals("News & more", cfg.get("title"));
		ArrayList<HashMap<String, Object>> elements = UtilitiesClass.getWrapper(doc, "e");
		// Both e elements land in one list in document order: the top-level one first, then the
		// one nested in s. The second one's n comes from a child element, not an attribute.
		assertEquals(Arrays.asList("One", "Two"), Arrays.asList(elements.get(0).get("n"), elements.get(1).get("n")));
		// A wrapper inside another is listed on its own, not as a value of the outer one.
		assertFalse(UtilitiesClass.getWrapper(doc, "s").get(0).containsKey("e"));
		assertNull(UtilitiesClass.getWrapper(doc, "b"));

		// An unclosed e makes the whole parse return null, not a partial map.
		assertNull(new XMLGetter().XMLParse("bad", "<r><e></r>", tags));
	}

	@Test
	public void theDocumentCacheAnswersFreshStaleAndCleared() {
		DataBaseHelper cache = new DataBaseHelper(org.robolectric.RuntimeEnvironment.getApplication());
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("q", "1");
		GlobalSettings.cacheTimeout = 5;
		cache.updateCache("doc.xml", data, "<r/>");

		// A cached document is matched on both its name and its request data, so the same name
		// with null data finds nothing.
		assertEquals("<r/>", cache.hasCacheFor("doc.xml", data));
		assertNull(cache.hasCacheFor("doc.xml", null));
		// The timeout is read at lookup time: at 0, the entry stored moments ago already counts as
		// stale for hasCacheFor. getFromCache still returns it, so that method does not check age.
		GlobalSettings.cacheTimeout = 0;
		assertNull(cache.hasCacheFor("doc.xml", data));
		assertEquals("<r/>", cache.getFromCache("doc.xml", data));
		cache.clearCache();
		assertNull(cache.getFromCache("doc.xml", data));
	}

	@Test
	public void theSecuredStoreKeepsBundlesUntilRemoved() throws Exception {
		Host.serve("stubs/content");
		Activity activity = Host.launch();

		SecuredStorage.putSecuredBundle("prod", "uses", "3");
		SecuredStorage.putSecuredBundle("prod", "until", "2030-01-01");
		assertEquals("3", SecuredStorage.getSecuredBundle("prod").get("uses"));
		SecuredStorage.removeSecuredBundleKey("prod", "uses");
		assertNull(SecuredStorage.getSecuredBundle("prod").get("uses"));
		assertTrue(SecuredStorage.bundleExists("prod"));
		// removeSecuredStorage wipes every bundle; afterwards getSecuredBundle gives null, not an
		// empty map.
		SecuredStorage.removeSecuredStorage(activity);
		assertNull(SecuredStorage.getSecuredBundle("prod"));
		assertFalse(SecuredStorage.bundleExists("prod"));
	}

	@Test
	public void theImageManagerPlacesAnAssetInTheImageViewAtTheRequestedSize() throws Exception {
		Host.serve("stubs/content");
		Activity activity = Host.launch();
		ImageView view = new ImageView(activity);
		ImageManager.ImageRequest request = new ImageManager.ImageRequest("splash.png");
		request.imageView = view;
		request.width = 32;
		request.height = 48;

		// The image arrives asynchronously, so the test waits until the view carries an
		// imageProcessed tag before reading its drawable.
		GlobalSettings.imageManager.getImage(activity, request, false);

		assertTrue(Host.idleUntil(() -> view.getTag(R.id.imageProcessed) != null));
		// The bitmap is scaled to exactly the requested 32 by 48.
		assertEquals(32, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
		assertEquals(48, ((BitmapDrawable) view.getDrawable()).getBitmap().getHeight());
	}
}
