package com.minevel.GenericViews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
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

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Rule
	public final Host.Settle settle = new Host.Settle();

	/** Starts the app on the screens folder and taps the root list's row with this name. */
	static GenericViewController open(String row) throws Exception {
		Host.serve("src/test/resources/content/screens");
		Host.launch();
		assertTrue(Host.idleUntil(() -> GlobalSettings.currentView != null && find(GlobalSettings.currentView, row) != null));
		GenericViewController list = GlobalSettings.currentView;
		Host.tap(find(list, row));
		assertTrue(Host.idleUntil(() -> top() != list && top().configs != null));
		return top();
	}

	/** The screen on top of the activity's stack. */
	static GenericViewController top() {
		return GenericViewController.parentActivity.viewStack.get(GenericViewController.parentActivity.viewStack.size() - 1);
	}

	/** The list row (tagged with its element) whose name is this. */
	static View find(View view, String name) {
		Object item = view.getTag(R.id.listItem);
		if (item instanceof HashMap && name.equals(((HashMap<?, ?>) item).get("n")))
			return view;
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
		ImagePrimitive image = (ImagePrimitive) widget.views.get(0);
		assertTrue(Host.idleUntil(() -> image.imageView.getDrawable() != null));
		LabelPrimitive label = (LabelPrimitive) widget.views.get(1);
		assertEquals(UtilitiesClass.iPhoneXToAndroid(10), image.getLeft());
		assertEquals(UtilitiesClass.iPhoneYToAndroid(20, true), image.getTop());
		assertEquals(UtilitiesClass.iPhoneXToAndroid(100), image.getWidth());
		assertEquals(UtilitiesClass.iPhoneYToAndroid(80, true), label.getTop());
		assertEquals(UtilitiesClass.iPhoneXToAndroid(200), label.getWidth());
	}

	@Test
	public void aWidgetChildBesideALabelPopsToItsRootAndStopsWithTheWidget() throws Exception {
		WidgetViewController widget = (WidgetViewController) open("Nav widget");
		assertTrue(Host.idleUntil(() -> find(widget, "Go deeper") != null));
		GenericViewController list = (GenericViewController) widget.views.get(1);

		Host.tap(find(widget, "Go deeper"));
		assertTrue(Host.idleUntil(() -> find(widget, "Back to the list") != null));
		Host.tap(find(widget, "Back to the list"));
		assertTrue(Host.idleUntil(() -> find(widget, "Go deeper") != null && find(widget, "Back to the list") == null));
		assertSame(list, widget.views.get(1));

		// Leaving the widget stops the child it shows.
		GenericViewController.parentActivity.onBackPressed();
		assertTrue(Host.idleUntil(() -> list.backgroundLayout == null));
	}

	@Test
	public void aOneRowListInAWidgetLoadsTheImageOfItsRow() throws Exception {
		WidgetViewController widget = (WidgetViewController) open("Nav widget");
		assertTrue(Host.idleUntil(() -> find(widget, "Go deeper") != null));

		assertTrue(Host.idleUntil(() -> ((BitmapDrawable) ((ImageView) find(widget, "Go deeper").findViewById(R.id.imgViewLogo)).getDrawable()).getBitmap() != null));
	}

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
		assertEquals(UtilitiesClass.iPhoneXToAndroid(256), master.getWidth());
		assertEquals(UtilitiesClass.iPhoneXToAndroid(256), detail.getLeft());
		assertEquals(UtilitiesClass.iPhoneXToAndroid(512), detail.getWidth());

		// Each master row replaces the detail beside the master.
		for (String[] row : new String[][] { { "Show other detail", "Other detail row" }, { "Show detail", "Detail row" } }) {
			Host.tap(find(split.views.get(0), row[0]));
			assertTrue(Host.idleUntil(() -> top() != split || Host.texts(split.views.get(1)).contains(row[1])));
			assertSame(split, top());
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
		assertTrue(Host.idleUntil(() -> shadowOf(starter).peekNextStartedActivity() != null));
		Activity main = Host.start(shadowOf(starter).getNextStartedActivity());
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
			badges.add(badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "");
		}
		return badges;
	}

	@Test
	public void aTabBarAppSwitchesToTheTappedTab() throws Exception {
		View window = startTabs();
		TabBarView bar = GlobalSettings.tabBarView;
		assertEquals(Arrays.asList("First", "Second"), Host.texts(bar));
		assertSame(top(), bar.getParent());

		bar.tabBarlinearLayout.getChildAt(1).performClick();
		assertTrue(Host.idleUntil(() -> Host.texts(window).contains("Second tab row")));
		assertFalse(Host.texts(window).contains("First tab row"));
		assertEquals(1, GenericViewController.parentActivity.viewStack.size());
		assertSame(top(), bar.getParent());
	}

	@Test
	public void tabBadgesCountUpAndAClearedOneStaysHidden() throws Exception {
		startTabs();

		Host.tap(find(top(), "Badge two"));
		assertTrue(Host.idleUntil(() -> badges().equals(Arrays.asList("", "2"))));
		Host.tap(find(top(), "Clear badge"));
		assertTrue(Host.idleUntil(() -> badges().equals(Arrays.asList("", ""))));
		Host.tap(find(top(), "Badge one"));
		assertTrue(Host.idleUntil(() -> badges().equals(Arrays.asList("1", ""))));
	}

	@Test
	public void aMenuBarOpensTheTappedEntryBelowIt() throws Exception {
		MenuBarController menu = (MenuBarController) open("Menu bar");

		assertTrue(Host.idleUntil(() -> Host.texts(menu).contains("First tab row")));
		assertEquals(Arrays.asList("Tab one", "Tab two"), Host.texts(menu.menuBar));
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
		assertEquals(2, layer.layers.getChildCount());
		ImageView image = (ImageView) layer.layers.getChildAt(0);
		assertTrue(Host.idleUntil(() -> image.getDrawable() != null));
		assertEquals(0.5f, image.getAlpha(), 0.001f);
		assertSame(layer.layerViews.get(0), layer.layers.getChildAt(1));
		assertEquals(null, layer.layerViews.get(0).navigationBarLayout);
	}

	@Test
	public void aMapPlacesItsLocatedElementsAndRunsAMarkersAction() throws Exception {
		MapViewController map = (MapViewController) open("Map");

		assertTrue(Host.idleUntil(() -> map.mapView.getChildCount() == 2 && map.mapView.getHeight() > 0));
		View north = map.mapView.getChildAt(0), south = map.mapView.getChildAt(1);
		assertEquals(Arrays.asList("North"), Host.texts(north));
		// North is above and west of South.
		assertTrue(north.getTop() < south.getTop());
		assertTrue(north.getLeft() < south.getLeft());

		north.performClick();
		assertTrue(Host.idleUntil(() -> top() != map && Host.texts(top()).contains("Detail row")));
	}

	@Test
	public void aScannedCodeRunsTheScreensActionWithItsText() throws Exception {
		CodescanViewController scan = (CodescanViewController) open("Scan");
		MainActivity main = GenericViewController.parentActivity;

		// The screen opens the scanner itself; the test plays the camera by giving it a picture.
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), started.intent.getComponent().getClassName());
		File picture = new File(main.getCacheDir(), "code.png");
		BitMatrix code = new QRCodeWriter().encode("code-42", BarcodeFormat.QR_CODE, 200, 200);
		BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 200; x++)
			for (int y = 0; y < 200; y++)
				image.setRGB(x, y, code.get(x, y) ? 0x000000 : 0xffffff);
		ImageIO.write(image, "png", picture);
		Intent intent = new Intent(started.intent).setData(Uri.fromFile(picture));
		Activity scanner = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
		assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());

		shadowOf(main).receiveResult(started.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		assertTrue(Host.idleUntil(() -> top() != scan && Host.texts(top()).contains("Detail row")));
		assertTrue(Host.server.requests.stream().anyMatch(r -> "/detail.xml".equals(r.get("path")) && "code-42".equals(r.get("data"))));
	}
}
