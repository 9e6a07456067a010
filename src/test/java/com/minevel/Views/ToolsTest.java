/*
 * Drives the tool screens end to end against content served from src/test/resources/content/tools:
 * the reset dialog, toolbar search, a menu dialog, the store window's buy and purchase paths, and
 * a playlist. Every test starts once the first screen shows Songs and installdone and launchdone
 * are answered, and ends by destroying the activity. Rows are opened through the screen's own
 * select_ rather than by touch. Outcomes are read from the shown texts, the requests the served
 * content received, the cache table and GlobalSettings.
 */
package com.minevel.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.minevel.Dolphin.R;
import com.minevel.Host;
import com.minevel.Main.GlobalSettings;
import com.minevel.Main.Main;
import com.minevel.Utilities.MusicService;
import com.minevel.Utilities.SecuredStorage;

import java.util.ArrayList;
import java.util.Arrays;

import net.robotmedia.billing.BillingController;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

	@Rule
	public final Host.Settle settle = new Host.Settle();
	Activity activity;

	@Before
	public void start() throws Exception {
		Host.serve("src/test/resources/content/tools");
		activity = Host.launch();
		assertTrue(Host.idleUntil(() -> shown("Songs")));
		assertTrue(Host.answered("installdone", "launchdone"));
	}

	/** Ends the activity, so its billing observer leaves the stand-in before the next test. */
	@After
	public void end() {
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(activity);
	}

	boolean shown(String text) {
		return Host.texts(GlobalSettings.currentView).contains(text);
	}

	long requests(String act, String field, String value) {
		// With a null field, every request of that act counts and value is never read, so
		// requests("checkreceipt", null, null) is allowed.
		return Host.server.requests.stream().filter(r -> act.equals(r.get("act")) && (field == null || value.equals(r.get(field)))).count();
	}

	/** Taps row `index` of the current screen, through the screen's own selection. */
	static void tap(int index) {
		// The index goes as its decimal string in a one-element list, so tap(3) sends ["3"].
		GlobalSettings.currentView.select_(new ArrayList<String>(Arrays.asList("" + index)));
		Host.idleUntil(() -> true);
	}


	static long cachedDocuments() {
		Cursor cursor = GlobalSettings.myDbHelper.getReadableDatabase().rawQuery("SELECT count(*) FROM cache", null);
		// count(*) always yields exactly one row, so moving to the first row is enough.
		cursor.moveToFirst();
		long count = cursor.getLong(0);
		cursor.close();
		return count;
	}

	@Test
	public void theResetDialogsClearCacheEmptiesTheDocumentCacheAndRestartsAtMain() {
		// Launching already filled the cache, so a zero read after the click comes from
		// clearCache.
		assertTrue(cachedDocuments() > 0);
		// Releasing the menu key opens the ResetDialog.
		activity.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		Dialog reset = ShadowDialog.getLatestDialog();
		assertTrue(reset instanceof ResetDialog && reset.isShowing());

		reset.findViewById(R.id.clearCache).performClick();

		assertEquals(0, cachedDocuments());
		assertFalse(reset.isShowing());
		// After clearing, the activity restarts at Main, which shows as the next activity it
		// started.
		assertEquals(Main.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aSearchFromTheToolbarPostsTheQueryAsSchAndShowsTheAnswer() {
		View find = (View) Host.find(GlobalSettings.currentView, "Find").getParent();
		// A down and then an up on the parent of the Find label opens the SearchDialog.
		find.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		find.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		Host.idleUntil(() -> true);
		Dialog search = ShadowDialog.getLatestDialog();
		assertTrue(search instanceof SearchDialog && search.isShowing());
		SearchText query = (SearchText) search.findViewById(R.id.searchText);
		query.setText("dolphins at the harbour");
		Host.idleUntil(() -> true);
		// The typed query shows whole in the field.
		assertTrue(query.getWidth() - query.getTotalPaddingLeft() - query.getTotalPaddingRight() >= query.getPaint().measureText("dolphins at the harbour"));
		search.findViewById(R.id.searchButton).performClick();

		assertTrue(Host.idleUntil(() -> shown("One result")));
		// Exactly one search request is sent, with the typed text as its sch field.
		assertEquals(1, requests("search", "sch", "dolphins at the harbour"));
		assertFalse(search.isShowing());
	}

	@Test
	public void aMenuDialogListsTheMenusElementsAndRunsTheChosenOnesAction() {
		tap(0);
		Dialog menu = ShadowDialog.getLatestDialog();
		assertTrue(menu instanceof MenuDialog && menu.isShowing());
		ListView list = (ListView) menu.findViewById(R.id.listView);
		assertEquals(Arrays.asList("Keep", "Open page"), Arrays.asList(list.getAdapter().getItem(0), list.getAdapter().getItem(1)));
		assertEquals(2, list.getAdapter().getCount());

		// Position 1 is "Open page". Its action opens a new screen and closes the dialog.
		list.performItemClick(null, 1, 1);

		assertTrue(Host.idleUntil(() -> shown("Opened from the menu")));
		assertFalse(menu.isShowing());
	}

	@Test
	public void theStoreWindowsBuyLeavesTheProductUnpaidAndLocked() {
		// The billing stand-in reports no store; this test's device has one.
		GlobalSettings.billingEnabled = true;
		// Row 1 is tied to the product gold. With billing on, tapping it while gold is unpaid
		// opens the StoreWindow.
		tap(1);
		assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof StoreWindow));
		Dialog store = ShadowDialog.getLatestDialog();
		assertTrue(Host.texts(store.getWindow().getDecorView()).containsAll(Arrays.asList("Gold", "All the extras")));

		store.findViewById(R.id.BuyButton).performClick();
		Host.idleUntil(() -> true);

		assertFalse(store.isShowing());
		assertNull(GlobalSettings.storeAction);
		assertNull(SecuredStorage.getSecuredBundle("gold"));
		assertEquals(0, requests("checkreceipt", null, null));
		// The product check still stands: the row asks for the product again instead of opening.
		tap(1);
		// The count reaches 2 because the first tap also sent a getproduct for gold.
		assertTrue(Host.idleUntil(() -> requests("getproduct", "product", "gold") == 2));
		assertFalse(shown("Paid content"));
	}

	@Test
	public void aPurchaseTheStoreReportsOpensTheProductOnlyWithinItsUsesAndDate() {
		GlobalSettings.billingEnabled = true;
		tap(1);
		assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof StoreWindow));

		// The answer to checkreceipt grants gold one use until 2999, and silver five uses with an unreadable end.
		BillingController.markPurchasedForTest("gold");

		// The reported purchase leads to one checkreceipt for gold and then to the paid screen,
		// with no further tap.
		assertTrue(Host.idleUntil(() -> shown("Paid content")));
		assertEquals(1, requests("checkreceipt", "product", "gold"));
		activity.onBackPressed();
		assertTrue(Host.idleUntil(() -> shown("Songs")));
		// Gold's single use went on opening the paid screen above, so row 1 now asks for gold
		// again. Row 2, silver, is refused despite its uses and asked for once. The screen stays
		// on Songs.
		tap(1);
		tap(2);
		assertTrue(Host.idleUntil(() -> requests("getproduct", "product", "gold") == 2 && requests("getproduct", "product", "silver") == 1));
		assertTrue(shown("Songs"));
	}

	@Test
	public void aPlaylistActionSetsTheMusicServicePlayingTheFirstSong() {
		// Registers the song's URL with ShadowMediaPlayer as 60000 ms long and ready after a 10 ms
		// preparation delay, so the player can prepare it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:1/a.mp3"), new ShadowMediaPlayer.MediaInfo(60000, 10));
		// Row 3 opens the playlist. Tapping its row 0 then starts the music service on that song.
		tap(3);
		assertTrue(Host.idleUntil(() -> shown("First song")));

		tap(0);

		assertTrue(Host.idleUntil(() -> GlobalSettings.mediaController.mState == MusicService.State.Playing));
		assertEquals("First song", GlobalSettings.mediaController.song);
		assertEquals("Artist A", GlobalSettings.mediaController.artist);
		// The audio manager view is shown once playback starts.
		assertTrue(GlobalSettings.audioManager.isShowing());
	}
}
