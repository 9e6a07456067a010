/*
 * Exercises list screens end to end. Each test serves a content folder through Host, launches
 * MainActivity, waits with Host.idleUntil for texts to appear, then drives the screens with
 * synthetic touches, key events and dialog buttons. The static helpers find rows by visible text
 * in the current ListViewController, build MotionEvents at fixed coordinates, and read the latest
 * AlertDialog through Robolectric's shadow. Assertions compare what is on screen with
 * activity.viewStack, GlobalSettings state, saved favourites and the requests the served host
 * recorded.
 */
package com.minevel.GenericViews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.minevel.Dolphin.R;
import com.minevel.Host;
import com.minevel.Main.GlobalSettings;
import com.minevel.Main.MainActivity;
import com.minevel.Utilities.ImageManager;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {

	@Rule
	public final Host.Settle settle = new Host.Settle();

	static List<String> shown(Activity activity) {
		return Host.texts(activity.getWindow().getDecorView());
	}

	/** The row view of the current list screen that shows the given text. */
	static View row(String text) {
		// Only rows currently attached as children are searched, so a row scrolled off screen is
		// not found.
		ListView list = ((ListViewController) GlobalSettings.currentView).listView;
		for (int i = 0; i < list.getChildCount(); i++)
			if (Host.texts(list.getChildAt(i)).contains(text))
				return list.getChildAt(i);
		throw new AssertionError("no row " + text);
	}

	static void touch(View view, int action) {
		long now = SystemClock.uptimeMillis();
		// Coordinates are in the view's own space, so (1, 1) is just inside its top-left corner.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
	}

	/** The alert dialog on show with the given message, or null. */
	static AlertDialog dialog(String message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// String.valueOf turns a null message into the text "null", so a dialog without a message
		// never matches a real message.
		return dialog != null && dialog.isShowing() && message.equals(String.valueOf(shadowOf(dialog).getMessage())) ? dialog : null;
	}

	static void pull(View list) {
		long now = SystemClock.uptimeMillis();
		// Moves from y 10 to 310 in 50 px steps, with event times advancing by the same amounts,
		// then lifts at 310; x stays at 100.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 10; y <= 310; y += 50)
			list.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 400, MotionEvent.ACTION_UP, 100, 310, 0));
	}

	static void tap(String text) {
		View row = row(text);
		touch(row, MotionEvent.ACTION_DOWN);
		touch(row, MotionEvent.ACTION_UP);
	}

	@Test
	public void aListShowsItsSectionsARowOpensTheNextScreenAndBackReturns() throws Exception {
		Host.serve("src/test/resources/content/list");
		MainActivity activity = (MainActivity) Host.launch();
		assertTrue(Host.idleUntil(() -> shown(activity).contains("Oak")));
		List<String> texts = shown(activity);
		// Checks section order: Fruits before Apple, Pear before Trees, and Trees before Oak.
		assertTrue(texts.toString(), texts.indexOf("Fruits") < texts.indexOf("Apple") && texts.indexOf("Pear") < texts.indexOf("Trees") && texts.indexOf("Trees") < texts.indexOf("Oak"));

		// A row with an action shows the bundled accessory art.
		ImageView next = row("Oak").findViewById(R.id.imgViewAccessory);
		assertTrue(next.getVisibility() == View.VISIBLE && next.getDrawable() != null);

		tap("Oak");
		assertTrue(Host.idleUntil(() -> shown(activity).contains("An oak tree")));
		// The tapped row pushed a second screen; back must pop it again.
		assertEquals(2, activity.viewStack.size());

		// Sends a full press, down then up, as a hardware back key would.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(Host.idleUntil(() -> !shown(activity).contains("An oak tree")));
		assertEquals(1, activity.viewStack.size());
		assertTrue(shown(activity).contains("Apple"));
	}

	@Test
	public void aFavouredElementIsListedOnTheFavouritesScreenUntilDeleted() throws Exception {
		Host.serve("src/test/resources/content/list");
		MainActivity activity = (MainActivity) Host.launch();
		assertTrue(Host.idleUntil(() -> shown(activity).contains("Apple")));

		favour("Apple");

		tap("My favourites");
		assertTrue(Host.idleUntil(() -> GlobalSettings.currentView instanceof FavouritesViewController && shown(activity).contains("Apple")));
		assertTrue(shown(activity).toString(), !shown(activity).contains("Pear"));

		// A press the list takes over for scrolling is no long press; a long press asks to delete.
		View apple = row("Apple");
		touch(apple, MotionEvent.ACTION_DOWN);
		// The cancel stands in for the list taking over the gesture.
		touch(apple, MotionEvent.ACTION_CANCEL);
		// Lets about 0.8 s of wall-clock time pass while the looper idles, so any delayed long
		// press would have fired before the check.
		long later = System.currentTimeMillis() + 800;
		Host.idleUntil(() -> System.currentTimeMillis() > later);
		assertEquals(null, dialog("Delete entry?"));
		delete(apple);
		assertTrue(Host.idleUntil(() -> shown(activity).contains("No favourites yet")));
		assertTrue(!shown(activity).contains("Apple"));
		// The empty favourites screen still shows its image.
		assertTrue(((ImageView) GlobalSettings.currentView.findViewById(R.id.ImageView)).getDrawable() != null);
	}

	/** Taps a row whose action adds it to the favourites, and closes the alert that says so. */
	static void favour(String text) {
		tap(text);
		assertTrue(Host.idleUntil(() -> dialog("Item added to favorites!") != null));
		dialog("Item added to favorites!").dismiss();
	}

	/** A long press on a favourites row, answered Yes to "Delete entry?". */
	static void delete(View row) {
		touch(row, MotionEvent.ACTION_DOWN);
		// The dialog must appear while the finger is still down, which is what makes this a long
		// press; only then is the finger lifted and Yes clicked.
		assertTrue(Host.idleUntil(() -> dialog("Delete entry?") != null));
		touch(row, MotionEvent.ACTION_UP);
		dialog("Delete entry?").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void aDeleteOnACategorysFavouritesScreenRemovesItsEntryAndLeavesThePlainList() throws Exception {
		Host.serve("src/test/resources/content/crew");
		MainActivity activity = (MainActivity) Host.launch();
		assertTrue(Host.idleUntil(() -> shown(activity).contains("Crew favourites")));
		favour("Deckhand Bo");
		favour("Skipper Ana");
		// The favourites stored under appc_favs before the category screen opens; deleting there
		// must leave them unchanged.
		String plain = GlobalSettings.sharedPreferences.getString("appc_favs", null);

		tap("Crew favourites");
		assertTrue(Host.idleUntil(() -> GlobalSettings.currentView instanceof FavouritesViewController && shown(activity).contains("Skipper Ana")));

		delete(row("Skipper Ana"));
		assertTrue(Host.idleUntil(() -> shown(activity).contains("No crew favourites")));
		assertTrue(!shown(activity).contains("Skipper Ana"));
		assertEquals(plain, GlobalSettings.sharedPreferences.getString("appc_favs", null));
	}

	@Test
	public void anEmptyListShowsNoRowsAndADocumentWithoutCfgOnlyRunsItsLaunchActions() throws Exception {
		Host.serve("src/test/resources/content/list");
		MainActivity activity = (MainActivity) Host.launch();
		assertTrue(Host.idleUntil(() -> shown(activity).contains("Nothing here")));

		tap("Nothing here");
		assertTrue(Host.idleUntil(() -> activity.viewStack.size() == 2 && shown(activity).contains("Empty")));
		ListViewController empty = (ListViewController) GlobalSettings.currentView;
		assertEquals(0, empty.listViewCustomAdapter.getCount());
		// Even a list too short to scroll reloads when pulled down.
		Object loaded = empty.configs;
		pull(empty.listView);
		// The first request loaded the screen; a second request for the same document shows the
		// pull reloaded it.
		assertTrue(Host.idleUntil(() -> Host.server.requests.stream().filter(r -> "/empty.xml".equals(r.get("path"))).count() == 2));
		// Identity check: a new configs object means the reloaded document was parsed and applied.
		assertTrue(Host.idleUntil(() -> empty.configs != loaded));
		activity.onBackPressed();
		assertTrue(Host.idleUntil(() -> shown(activity).contains("Just an action")));

		tap("Just an action");
		assertTrue(Host.idleUntil(() -> dialog("Only an action") != null));
		// The action ran without pushing a screen, so the stack still holds only the root.
		assertEquals(1, activity.viewStack.size());
		assertTrue(!shown(activity).contains("Never shown"));
	}

	@Test
	public void aPullToRefreshListLoadsTheImageOfItsTopRow() throws Exception {
		Host.serve("src/test/resources/content/list");
		MainActivity activity = (MainActivity) Host.launch();
		assertTrue(Host.idleUntil(() -> shown(activity).contains("News")));
		List<String> fetched = new CopyOnWriteArrayList<String>();
		// Wraps the image manager to record only remote-only requests, then passes every request
		// on unchanged.
		GlobalSettings.imageManager = new ImageManager() {
			@Override
			public void getImage(Activity activity, ImageRequest request, boolean async) {
				if (request.loadOnlyRemote)
					fetched.add(request.url);
				super.getImage(activity, request, async);
			}
		};

		tap("News");
		assertTrue(Host.idleUntil(() -> fetched.contains("http://127.0.0.1:9/news1.png")));
		// The refresh row above it is scrolled away, so "News 0" is the top row on show.
		assertEquals(1, ((ListViewController) GlobalSettings.currentView).listView.getFirstVisiblePosition());
		// The image of the first row on show was fetched too, not only the one named above.
		assertTrue(fetched.toString(), fetched.contains("http://127.0.0.1:9/news0.png"));
	}

	@Test
	public void aModalStaysAModalWhenPoppedBackToItsFirstScreen() throws Exception {
		Host.serve("src/test/resources/content/list");
		MainActivity activity = (MainActivity) Host.launch();
		assertTrue(Host.idleUntil(() -> shown(activity).contains("Sign the guest book")));

		tap("Sign the guest book");
		assertTrue(Host.idleUntil(() -> shown(activity).contains("Read about oaks")));
		tap("Read about oaks");
		assertTrue(Host.idleUntil(() -> shown(activity).contains("Back to the top")));
		// Three screens deep before going back to the top.
		assertEquals(3, activity.viewStack.size());
		tap("Back to the top");
		assertTrue(Host.idleUntil(() -> shown(activity).contains("Done")));
		// Back to the top returns to the modal's first screen, which still offers Done; Done then
		// leaves it for the root list.
		assertEquals(2, activity.viewStack.size());

		tap("Done");
		assertTrue(Host.idleUntil(() -> shown(activity).contains("Apple")));
		assertEquals(1, activity.viewStack.size());
	}

	@Test
	public void aKeptSelectionListShowsItsSelectableAccessoryOnARowNotSelected() throws Exception {
		Host.serve("src/test/resources/content/list/kept");
		MainActivity activity = (MainActivity) Host.launch();
		assertTrue(Host.idleUntil(() -> shown(activity).contains("First pick")));

		// Waits until the accessory of a row that is not selected has a drawable with a bitmap.
		assertTrue(Host.idleUntil(() -> ((BitmapDrawable) ((ImageView) row("First pick").findViewById(R.id.imgViewAccessory)).getDrawable()).getBitmap() != null));
	}

	@Test
	public void anIndexWithoutLettersTakesATouchAndASelectOfAMissingRowKeepsTheTappedOne() throws Exception {
		Host.serve("src/test/resources/content/list/kept");
		MainActivity activity = (MainActivity) Host.launch();
		assertTrue(Host.idleUntil(() -> shown(activity).contains("First pick")));
		ListViewController list = (ListViewController) GlobalSettings.currentView;
		// The section index must be attached before it can take touches.
		assertTrue(Host.idleUntil(() -> list.sectionindex.getParent() != null));
		touch(list.sectionindex, MotionEvent.ACTION_DOWN);
		touch(list.sectionindex, MotionEvent.ACTION_UP);

		tap("Select a missing row");
		// Runs the action the tap posted.
		shadowOf(Looper.getMainLooper()).idle();
		// The select aimed at a missing row leaves the tapped row's selection, cell 1, as the only
		// one.
		assertEquals(Arrays.asList(1), list.selectedCells);
	}

	@Test
	public void aChosenRowIsLetGoByASecondTapAndRunChosenRunsTheChosenRowsAction() throws Exception {
		Host.serve("src/test/resources/content/list/kept");
		MainActivity activity = (MainActivity) Host.launch();
		assertTrue(Host.idleUntil(() -> shown(activity).contains("First pick")));
		press(activity, "Choose");

		tap("Select a missing row");
		// A second tap on the same row lets it go, so First pick is the only chosen row when Run
		// chosen fires.
		tap("Select a missing row");
		tap("First pick");
		press(activity, "Run chosen");
		assertTrue(Host.idleUntil(() -> dialog("First pick chosen") != null));
	}

	/** Taps the toolbar button with this title and runs the action it posts. */
	static void press(Activity activity, String title) {
		// Host.find returns the title view; its parent is taken as the button to tap.
		Host.tap((View) Host.find(activity.getWindow().getDecorView(), title).getParent());
		// Runs the posted action now rather than leaving it to a later idleUntil.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aRootDocumentWithoutCfgGivesTheParseError() throws Exception {
		Host.serve("src/test/resources/content/list/nocfg");
		MainActivity activity = (MainActivity) Host.launch();

		// A root document without cfg yields a parse-error toast naming the file.
		assertTrue(Host.idleUntil(() -> "Error parsing file for root.xml".equals(ShadowToast.getTextOfLatestToast())));
		// The root screen is flagged with a network error, and none of its rows are shown.
		assertTrue(activity.viewStack.get(0).networkError);
		assertTrue(!shown(activity).contains("Lost row"));
	}
}
