/*
 * Robolectric tests open one generic screen at a time from the screens content folder and check
 * its layout and behaviour. The screens cover widgets, pages, splits, tab and menu bars, layers,
 * maps, video, code scanning, directions and script functions. Most tests go through open, which
 * serves the folder, launches the app and taps a root-list row, and then read the newest screen
 * through top from the activity stack shared by GenericViewController.parentActivity. Rows are
 * found by the element map tagged on them, not by their text. Device input such as location fixes,
 * scanned pictures and installed apps is supplied through Robolectric shadows.
 */
package com.minevel.GenericViews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.minevel.Dolphin.R;
import com.minevel.Host;
import com.minevel.Main.GlobalSettings;
import com.minevel.Main.MainActivity;
import com.minevel.Utilities.UtilitiesClass;
import com.minevel.Views.TabBarView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Rule
	public final Host.Settle settle = new Host.Settle();

	/** Starts the app on the screens folder and taps the root list's row with this name. */
	static GenericViewController open(String row) throws Exception {
		Host.serve("src/test/resources/content/screens");
		Host.launch();
		// Waits until the root screen exists and has built a row with this name, since rows appear
		// only after the document loads.
		assertTrue(Host.idleUntil(() -> GlobalSettings.currentView != null && find(GlobalSettings.currentView, row) != null));
		GenericViewController list = GlobalSettings.currentView;
		Host.tap(find(list, row));
		// The tap pushes a new screen; its configs being set shows that its document has been
		// read.
		assertTrue(Host.idleUntil(() -> top() != list && top().configs != null));
		return top();
	}

	/** The screen on top of the activity's stack. */
	static GenericViewController top() {
		// The newest screen is the last element of viewStack; an empty stack throws.
		return GenericViewController.parentActivity.viewStack.get(GenericViewController.parentActivity.viewStack.size() - 1);
	}

	/** The list row (tagged with its element) whose name is this. */
	static View find(View view, String name) {
		// Rows are matched by the "n" entry of the HashMap tagged under R.id.listItem, so a row's
		// visible text plays no part.
		Object item = view.getTag(R.id.listItem);
		if (item instanceof HashMap && name.equals(((HashMap<?, ?>) item).get("n")))
			return view;
		// Depth-first in child order, so the first matching row wins; null if no view in the tree
		// matches.
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), name);
				if (found != null)
					return found;
			}
		return null;
	}


	@Test
	public void aWidgetPlacesItsImageAndLabel() throws Exception {
		WidgetViewController widget = (WidgetViewController) open("Widget");

		assertTrue(Host.idleUntil(() -> Host.texts(widget).contains("Widget label")));
		// The widget's views list follows document order: the image first, then the label.
		ImagePrimitive image = (ImagePrimitive) widget.views.get(0);
		assertTrue(Host.idleUntil(() -> image.imageView.getDrawable() != null));
		LabelPrimitive label = (LabelPrimitive) widget.views.get(1);
		// The document gives iPhone coordinates, for example an image at x 10 and y 20 with a
		// width of 100, so the expected pixels go through the same conversions the app uses.
		assertEquals(UtilitiesClass.iPhoneXToAndroid(10), image.getLeft());
		assertEquals(UtilitiesClass.iPhoneYToAndroid(20, true), image.getTop());
		assertEquals(UtilitiesClass.iPhoneXToAndroid(100), image.getWidth());
		assertEquals(UtilitiesClass.iPhoneYToAndroid(80, true), label.getTop());
		assertEquals(UtilitiesClass.iPhoneXToAndroid(200), label.getWidth());
	}

	@Test
	public void aFastSwipePastTheLastPageStaysOnIt() throws Exception {
		WidgetViewController widget = (WidgetViewController) open("Pages");
		// The pages fill exactly two widths of the screen.
		assertTrue(Host.idleUntil(() -> widget.bucket.getWidth() == 2 * widget.hScrollView.featureWidth));

		// Two fast swipes forward: the first reaches the last page, the second finds no page after it.
		for (int swipe = 0; swipe < 2; swipe++) {
			long now = SystemClock.uptimeMillis();
			// Four events 10 ms apart move from x 300 down to 60 in steps of 80, a 240-pixel
			// leftward drag in 30 ms, fast enough to fling forward.
			for (int i = 0; i < 4; i++)
				widget.hScrollView.dispatchTouchEvent(MotionEvent.obtain(now, now + 10 * i, i == 0 ? MotionEvent.ACTION_DOWN : i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 300 - 80 * i, 100, 0));
			// The condition is always true, so the wait ends at once and its result is ignored; it
			// only gives the app a turn between the swipes.
			Host.idleUntil(() -> true);
		}
		// With two pages, the alert after both swipes must still name the page the first swipe
		// reached.
		assertEquals("Page 1", Host.alertShown());
	}

	/** The colour a drawable shows when drawn now. */
	static int drawn(Drawable drawable) {
		// Draws into a single ARGB pixel and reads it back; this resets the drawable's bounds to
		// that pixel, and a fade mid-transition gives the blended colour.
		Bitmap pixel = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, 1, 1);
		drawable.draw(new Canvas(pixel));
		return pixel.getPixel(0, 0);
	}

	@Test
	public void aBackgroundColourChangeFadesToTheNewColour() throws Exception {
		GenericViewController screen = open("Colour");
		assertTrue(Host.idleUntil(() -> find(screen, "Blue") != null));

		Host.tap(find(screen, "Blue"));
		// A colour change installs a TransitionDrawable rather than setting the new colour
		// straight away.
		assertTrue(Host.idleUntil(() -> screen.backgroundLayout.getBackground() instanceof TransitionDrawable));
		Drawable fade = screen.backgroundLayout.getBackground();
		// The fade starts from the colour shown before and ends on the new one.
		assertEquals(Color.RED, drawn(fade));
		// The fade runs over time, so the test waits until the drawn pixel reaches blue.
		assertTrue(Host.idleUntil(() -> drawn(fade) == Color.BLUE));
	}

	@Test
	public void aTappedLabelShowsItsAlternateTextAndATappedImageItsAlternateColour() throws Exception {
		WidgetViewController widget = (WidgetViewController) open("Widget");
		assertTrue(Host.idleUntil(() -> Host.texts(widget).contains("Widget label")));

		// Tapping the label, at index 1, swaps in its alternate text.
		Host.tap(widget.views.get(1));
		assertTrue(Host.idleUntil(() -> Host.texts(widget).contains("Label on")));
		Host.tap(widget.views.get(0));
		// Tapping the image, at index 0, sets a plain green ColorDrawable as its background.
		assertTrue(Host.idleUntil(() -> widget.views.get(0).getBackground() instanceof ColorDrawable
				&& ((ColorDrawable) widget.views.get(0).getBackground()).getColor() == Color.GREEN));
	}

	@Test
	public void aWidgetChildBesideALabelPopsToItsRootAndStopsWithTheWidget() throws Exception {
		WidgetViewController widget = (WidgetViewController) open("Nav widget");
		assertTrue(Host.idleUntil(() -> find(widget, "Go deeper") != null));
		// The widget's second view is a whole list screen hosted inside the widget.
		GenericViewController list = (GenericViewController) widget.views.get(1);

		Host.tap(find(widget, "Go deeper"));
		assertTrue(Host.idleUntil(() -> find(widget, "Back to the list") != null));
		Host.tap(find(widget, "Back to the list"));
		// Both conditions together show the child went back to its root row, not on to another
		// screen.
		assertTrue(Host.idleUntil(() -> find(widget, "Go deeper") != null && find(widget, "Back to the list") == null));
		// Popping back keeps the same child controller; it is not rebuilt.
		assertSame(list, widget.views.get(1));

		// Leaving the widget stops the child it shows.
		GenericViewController.parentActivity.onBackPressed();
		// The child's backgroundLayout becoming null is the sign that it was stopped together with
		// the widget.
		assertTrue(Host.idleUntil(() -> list.backgroundLayout == null));
	}

	@Test
	public void aOneRowListInAWidgetLoadsTheImageOfItsRow() throws Exception {
		WidgetViewController widget = (WidgetViewController) open("Nav widget");
		assertTrue(Host.idleUntil(() -> find(widget, "Go deeper") != null));

		// The row's logo must get a real bitmap, even though the list has only one row.
		assertTrue(Host.idleUntil(() -> ((BitmapDrawable) ((ImageView) find(widget, "Go deeper").findViewById(R.id.imgViewLogo)).getDrawable()).getBitmap() != null));
	}

	/**
	 * An 800dp-wide screen makes the split lay out master and detail side by side.
	 */
	@Test
	@Config(qualifiers = "sw800dp-w800dp-h1280dp")
	public void aSplitShowsTheMasterBesideTheDetailThatEachMasterRowReplaces() throws Exception {
		SplitViewController split = (SplitViewController) open("Split");

		assertTrue(Host.idleUntil(() -> Host.texts(split).contains("Detail row")));
		assertTrue(Host.texts(split).contains("Show detail"));
		View master = ((GenericViewController) split.views.get(0)).backgroundLayout;
		View detail = ((GenericViewController) split.views.get(1)).backgroundLayout;
		assertTrue(Host.idleUntil(() -> detail.getHeight() > 0 && master.getHeight() > 0));
		assertEquals(0, master.getLeft());
		// In document units the master is 256 wide and the detail starts at 256 and is 512 wide,
		// so the two sit edge to edge.
		assertEquals(UtilitiesClass.iPhoneXToAndroid(256), master.getWidth());
		assertEquals(UtilitiesClass.iPhoneXToAndroid(256), detail.getLeft());
		assertEquals(UtilitiesClass.iPhoneXToAndroid(512), detail.getWidth());

		// Each master row replaces the detail beside the master.
		for (String[] row : new String[][] { { "Show other detail", "Other detail row" }, { "Show detail", "Detail row" } }) {
			Host.tap(find(split.views.get(0), row[0]));
			// The wait also ends if a new screen was pushed, so the assertSame below fails at once
			// instead of the wait timing out.
			assertTrue(Host.idleUntil(() -> top() != split || Host.texts(split.views.get(1)).contains(row[1])));
			assertSame(split, top());
			// The master keeps both rows after each tap; only the detail is replaced.
			assertTrue(Host.texts(split.views.get(0)).containsAll(Arrays.asList("Show detail", "Show other detail")));
		}
	}

	/** Starts the tab-bar app on the tab document and returns its main window. */
	static View startTabs() throws Exception {
		Host.serve("src/test/resources/content/screens");
		Host.launch();
		// Main starts TabBarViewController only when the settings' rootViewType is "tb"; here the
		// test starts it after the launch, with the tab document as Main would pass it.
		Activity starter = Robolectric.buildActivity(TabBarViewController.class, new Intent().putExtra("paramXml", "tabs.xml")).setup().get();
		// The starter hands off by starting another activity, which the test then starts itself.
		assertTrue(Host.idleUntil(() -> shadowOf(starter).peekNextStartedActivity() != null));
		Activity main = Host.start(shadowOf(starter).getNextStartedActivity());
		// The starter finishes once it has handed off, leaving the main activity in charge.
		assertTrue(starter.isFinishing());
		View window = main.getWindow().getDecorView();
		assertTrue(Host.idleUntil(() -> Host.texts(window).contains("First tab row")));
		return window;
	}

	/** The badge texts of the tab bar's tabs; "" for a hidden badge. */
	static List<String> badges() {
		List<String> badges = new ArrayList<String>();
		for (int i = 0; i < GlobalSettings.tabBarView.tabBarlinearLayout.getChildCount(); i++) {
			TextView badge = (TextView) GlobalSettings.tabBarView.tabBarlinearLayout.getChildAt(i).findViewById(R.id.badgeText);
			// A badge that is not visible counts as "", whatever text it still holds.
			badges.add(badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "");
		}
		return badges;
	}

	@Test
	public void aTabBarAppSwitchesToTheTappedTab() throws Exception {
		View window = startTabs();
		TabBarView bar = GlobalSettings.tabBarView;
		assertEquals(Arrays.asList("First", "Second"), Host.texts(bar));
		// The tab bar sits inside the top screen.
		assertSame(top(), bar.getParent());

		bar.tabBarlinearLayout.getChildAt(1).performClick();
		assertTrue(Host.idleUntil(() -> Host.texts(window).contains("Second tab row")));
		assertFalse(Host.texts(window).contains("First tab row"));
		// Switching tabs replaces the shown screen instead of pushing one, so the stack keeps one
		// screen.
		assertEquals(1, GenericViewController.parentActivity.viewStack.size());
		assertSame(top(), bar.getParent());
	}

	@Test
	public void tabBadgesCountUpAndAClearedOneStaysHidden() throws Exception {
		startTabs();

		Host.tap(find(top(), "Badge two"));
		// "Badge two" sets a count on the second tab only; the first stays hidden.
		assertTrue(Host.idleUntil(() -> badges().equals(Arrays.asList("", "2"))));
		Host.tap(find(top(), "Clear badge"));
		// A cleared badge is hidden, not shown as an empty or zero count.
		assertTrue(Host.idleUntil(() -> badges().equals(Arrays.asList("", ""))));
		Host.tap(find(top(), "Badge one"));
		// Setting the first tab's badge afterwards must leave the cleared second one hidden.
		assertTrue(Host.idleUntil(() -> badges().equals(Arrays.asList("1", ""))));
	}

	@Test
	public void aMenuBarOpensTheTappedEntryBelowIt() throws Exception {
		MenuBarController menu = (MenuBarController) open("Menu bar");

		assertTrue(Host.idleUntil(() -> Host.texts(menu).contains("First tab row")));
		assertEquals(Arrays.asList("Tab one", "Tab two"), Host.texts(menu.menuBar));
		// The child under the menu bar is flagged as a menu-bar child and gets no navigation bar
		// of its own.
		assertTrue(menu.currentChild.menuBarChild);
		assertEquals(null, menu.currentChild.navigationBarLayout);

		menu.menuBar.getChildAt(1).performClick();
		assertTrue(Host.idleUntil(() -> Host.texts(menu).contains("Second tab row")));
		assertFalse(Host.texts(menu).contains("First tab row"));
	}

	@Test
	public void aLayerStacksAnImageUnderAScreen() throws Exception {
		LayerViewController layer = (LayerViewController) open("Layer");

		assertTrue(Host.idleUntil(() -> Host.texts(layer).contains("First tab row")));
		// The image layer is child 0 and the screen child 1, so the screen draws over the image.
		assertEquals(2, layer.layers.getChildCount());
		ImageView image = (ImageView) layer.layers.getChildAt(0);
		assertTrue(Host.idleUntil(() -> image.getDrawable() != null));
		// The image keeps the half opacity the document gives it.
		assertEquals(0.5f, image.getAlpha(), 0.001f);
		assertSame(layer.layerViews.get(0), layer.layers.getChildAt(1));
		// A screen shown as a layer gets no navigation bar.
		assertEquals(null, layer.layerViews.get(0).navigationBarLayout);
	}

	@Test
	public void aMapPlacesItsLocatedElementsAndRunsAMarkersAction() throws Exception {
		MapViewController map = (MapViewController) open("Map");

		// Both markers must be placed and the map laid out before their positions can be compared.
		assertTrue(Host.idleUntil(() -> map.mapView.getChildCount() == 2 && map.mapView.getHeight() > 0));
		View north = map.mapView.getChildAt(0), south = map.mapView.getChildAt(1);
		assertEquals(Arrays.asList("North"), Host.texts(north));
		// North is above and west of South.
		assertTrue(north.getTop() < south.getTop());
		assertTrue(north.getLeft() < south.getLeft());

		north.performClick();
		// A marker's action pushes the detail screen.
		assertTrue(Host.idleUntil(() -> top() != map && Host.texts(top()).contains("Detail row")));
	}

	@Test
	public void goingToTheTopStopsTheLeftScreensVideo() throws Exception {
		GenericViewController video = open("Video");
		ShadowVideoView player = shadowOf(video.vv);
		// The screen's video starts as soon as the screen opens.
		assertEquals(ShadowVideoView.START, player.getCurrentVideoState());

		Host.tap(find(video, "Back to the top"));
		assertTrue(Host.idleUntil(() -> top() != video));
		// Going back to the top must stop the video of the screen that was left.
		assertTrue(Host.idleUntil(() -> player.getCurrentVideoState() == ShadowVideoView.STOP));
	}

	@Test
	public void aScannedCodeRunsTheScreensActionWithItsText() throws Exception {
		CodescanViewController scan = (CodescanViewController) open("Scan");
		MainActivity main = GenericViewController.parentActivity;

		// The screen opens the scanner itself; the test plays the camera by giving it a picture.
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		// The request goes to the bundled scanner activity, which is then run with a picture
		// instead of the camera.
		assertEquals(CaptureActivity.class.getName(), started.intent.getComponent().getClassName());
		File picture = new File(main.getCacheDir(), "code.png");
		// Renders a 200-by-200 QR code of "code-42", black for set modules and white otherwise.
		BitMatrix code = new QRCodeWriter().encode("code-42", BarcodeFormat.QR_CODE, 200, 200);
		BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 200; x++)
			for (int y = 0; y < 200; y++)
				image.setRGB(x, y, code.get(x, y) ? 0x000000 : 0xffffff);
		ImageIO.write(image, "png", picture);
		// Copies the scanner's intent and adds the picture's file URI as its data.
		Intent intent = new Intent(started.intent).setData(Uri.fromFile(picture));
		Activity scanner = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
		// A successful decode ends the scanner with RESULT_OK and the text in its result intent.
		assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());

		// Hands the scanner's result back to the main activity as the answer to its original
		// request.
		shadowOf(main).receiveResult(started.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		assertTrue(Host.idleUntil(() -> top() != scan && Host.texts(top()).contains("Detail row")));
		// The decoded text is sent with the request for detail.xml, which the server has recorded.
		assertTrue(Host.server.requests.stream().anyMatch(r -> "/detail.xml".equals(r.get("path")) && "code-42".equals(r.get("data"))));
	}

	@Test
	public void directionsStartFromTheFixTheDeviceGetsWhileTheAppWaits() throws Exception {
		Host.serve("src/test/resources/content/screens");
		Host.launch();
		assertTrue(Host.idleUntil(() -> GlobalSettings.currentView != null && find(GlobalSettings.currentView, "Directions") != null));
		MainActivity main = GenericViewController.parentActivity;
		ShadowLocationManager locations = shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE));
		// An earlier position the device still knows.
		Location earlier = new Location(LocationManager.NETWORK_PROVIDER);
		earlier.setLatitude(1);
		earlier.setLongitude(2);
		// The last known network position, 1,2, must not become the start.
		locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, earlier);

		Host.tap(find(GlobalSettings.currentView, "Directions"));
		// The app registers for location updates instead of taking the last known position, so the
		// test waits for a listener before sending a fix.
		assertTrue(Host.idleUntil(() -> !locations.getLocationUpdateListeners().isEmpty()));
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(46.7);
		fix.setLongitude(23.6);
		locations.simulateLocation(fix);

		assertTrue(Host.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null));
		// The directions intent starts from the new fix, 46.7,23.6, not from the earlier 1,2.
		assertEquals("46.7,23.6", shadowOf(main).getNextStartedActivity().getData().getQueryParameter("saddr"));
	}

	@Test
	public void aScreenWithABackgroundVideoAndNoColourShowsItsRowsAndARowPlaysAnEmbeddedYouTubeLink() throws Exception {
		GenericViewController video = open("Video");
		assertTrue(Host.idleUntil(() -> Host.texts(video).contains("Video row")));
		// The screen keeps its background video's URI exactly as the document gives it.
		assertEquals(Uri.parse("http://127.0.0.1:8917/clip.mp4"), video.uri);

		// The device has a YouTube app.
		Intent youtube = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:abc123"));
		// Registering a resolver for vnd.youtube makes the device report that an app can open the
		// link.
		shadowOf(video.getContext().getPackageManager()).addResolveInfoForIntent(youtube, new ResolveInfo());
		Host.tap(find(video, "Video row"));
		// filterEquals compares action, data, type, package, component and categories, so the
		// started intent must match the YouTube intent on each of these.
		assertTrue(Host.idleUntil(() -> youtube.filterEquals(shadowOf(GenericViewController.parentActivity).peekNextStartedActivity())));
	}

	@Test
	public void aFunctionCallGivesAKeyNeverStoredAsAnEmptyString() throws Exception {
		GenericViewController functions = open("Functions");
		assertTrue(Host.idleUntil(() -> find(functions, "Greet") != null));

		// The screen runs its functions in a web view of its own, which it keeps private and shows nowhere.
		Field container = GenericViewController.class.getDeclaredField("functionsContainer");
		container.setAccessible(true);
		WebView scripts = (WebView) container.get(functions);

		Host.tap(find(functions, "Greet"));
		// Greet's call loads "javascript:greet('');", passing an empty-string argument.
		assertTrue(Host.idleUntil(() -> "javascript:greet('');".equals(shadowOf(scripts).getLastLoadedUrl())));
	}
}
