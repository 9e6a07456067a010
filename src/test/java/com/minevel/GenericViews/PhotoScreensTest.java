/*
 * Robolectric tests drive the app's photo screens end to end. Each test serves a rewritten copy of
 * the photo documents through Host, launches MainActivity, taps a row of the root list and then
 * waits with Host.idleUntil before checking what the grid, paged, cover-flow or toolbar views
 * show. The helpers work on GlobalSettings.currentView, so each one acts on whichever screen is
 * current when it is called. That makes the order of waits matter: a helper called before the wait
 * ends acts on the previous screen.
 */
package com.minevel.GenericViews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.minevel.CoverFlow.CoverFlow;
import com.minevel.Dolphin.R;
import com.minevel.Host;
import com.minevel.Main.GlobalSettings;
import com.minevel.Main.MainActivity;
import com.minevel.Utilities.ActionManager;
import com.minevel.Views.PhotoGalleryView;
import com.minevel.Views.ViewFlow;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotoScreensTest {

	@Rule
	public final Host.Settle settle = new Host.Settle();

	/**
	 * Serves a copy of the photo documents whose image URLs (written for the port of the committed
	 * settings, 8917) point at the port this checkout's settings name.
	 */
	static MainActivity launch() throws Exception {
		// The committed photo documents stay untouched; every launch copies them into a fresh
		// temporary folder and serves the copy.
		Path from = Paths.get("src/test/resources/content/photo");
		Path to = Files.createTempDirectory("photo");
		String settings = new String(Files.readAllBytes(Paths.get("src/main/assets/settings.xml")), StandardCharsets.UTF_8);
		// With (?s) the dot also matches newlines, so the whole settings text collapses to the
		// text inside dispatchUrl; if no such element matches, replaceAll returns the settings
		// text unchanged.
		String url = settings.replaceAll("(?s).*<dispatchUrl>([^<]*)</dispatchUrl>.*", "$1");
		// Every file is copied, but only .xml documents are rewritten; images and other files are
		// copied byte for byte.
		for (File file : from.toFile().listFiles()) {
			byte[] data = Files.readAllBytes(file.toPath());
			if (file.getName().endsWith(".xml"))
				data = new String(data, StandardCharsets.UTF_8).replace("http://127.0.0.1:8917/", url).getBytes(StandardCharsets.UTF_8);
			Files.write(to.resolve(file.getName()), data);
		}
		// The copy, not the resources folder, is what the app fetches from, so the rewritten URLs
		// are the ones it loads.
		Host.serve(to.toString());
		MainActivity activity = (MainActivity) Host.launch();
		// "Covers" is one of the root list's rows, so once it appears the root list has been built
		// and open can find its rows.
		assertTrue(Host.idleUntil(() -> Host.texts(activity.getWindow().getDecorView()).contains("Covers")));
		return activity;
	}

	/**
	 * Sends a down and an up at the same point, 50 ms apart, straight to the view, so it counts as
	 * a click and not a long press or a scroll; callers then wait for the effect themselves.
	 */
	static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Taps the row of the root list that shows the text. */
	static void open(String text) {
		// Only valid while the root list is the current screen; any other controller fails this
		// cast.
		ListView list = ((ListViewController) GlobalSettings.currentView).listView;
		// Only rows that are laid out are searched, and every row whose texts contain the text is
		// tapped, so two matching rows get two taps.
		for (int i = 0; i < list.getChildCount(); i++)
			if (Host.texts(list.getChildAt(i)).contains(text))
				tap(list.getChildAt(i), 1, 1);
	}

	/**
	 * Fires an action by name on the current screen without any tap, with only its action field
	 * set.
	 */
	static void run(String action) {
		ActionManager.Action a = new ActionManager.Action();
		a.action = action;
		new ActionManager().performAction(a, GlobalSettings.currentView);
	}

	/**
	 * A cell counts as showing a photo only once its drawable is a BitmapDrawable holding a
	 * bitmap; a missing drawable, or one of any other kind, counts as not loaded.
	 */
	static boolean shows(ImageView image) {
		return image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap() != null;
	}

	@Test
	public void aPhotoGridOpensThePagedViewAtTheTappedImageAndNextpMovesOn() throws Exception {
		MainActivity activity = launch();
		open("Photos");
		// The tap is handled later on the looper, so the test waits for the grid controller to
		// replace the root list.
		assertTrue(Host.idleUntil(() -> GlobalSettings.currentView instanceof PhotoGalleryViewController));
		PhotoGalleryViewController grid = (PhotoGalleryViewController) GlobalSettings.currentView;
		// The served images reach all three cells.
		assertTrue(Host.idleUntil(() -> grid.photoGridView.getChildCount() == 3
				&& shows((ImageView) grid.photoGridView.getChildAt(0).findViewById(R.id.image))
				&& shows((ImageView) grid.photoGridView.getChildAt(1).findViewById(R.id.image))
				&& shows((ImageView) grid.photoGridView.getChildAt(2).findViewById(R.id.image))));
		assertTrue(Host.texts(grid.photoGridView).containsAll(Arrays.asList("One", "Two", "Three")));

		// Tapping the second cell (index 1) should open a new paged controller that starts at that
		// index.
		tap(grid.photoGridView.getChildAt(1), 2, 2);
		// The grid itself is also a PhotoGalleryViewController, so the wait must also see a
		// different controller to know that the paged view has opened.
		assertTrue(Host.idleUntil(() -> GlobalSettings.currentView != grid && GlobalSettings.currentView instanceof PhotoGalleryViewController));
		PhotoGalleryViewController slides = (PhotoGalleryViewController) GlobalSettings.currentView;
		// Three screens are stacked: the root list, the grid and the paged view.
		assertEquals(3, activity.viewStack.size());
		assertEquals(1, slides.photoGalleryView.mCurrentAdapterIndex);
		assertTrue(Host.idleUntil(() -> shows((ImageView) slides.photoGalleryView.getSelectedView().findViewById(R.id.image))));
		// The caption counts from one, so index 1 of three photos reads "2 of 3".
		assertTrue(Host.texts(activity.getWindow().getDecorView()).contains("2 of 3"));

		run("nextp");
		assertTrue(Host.idleUntil(() -> slides.photoGalleryView.mCurrentAdapterIndex == 2));
		// The controller's page field must follow the gallery's index, here index 2 shown as "3 of
		// 3".
		assertEquals(2, slides.page);
		assertTrue(Host.texts(activity.getWindow().getDecorView()).contains("3 of 3"));
	}

	/**
	 * Reads the top-left pixel of a cell's bitmap; it fails with a ClassCastException unless shows
	 * is already true, which is why every call follows a shows check.
	 */
	static int colour(View cell) {
		return ((BitmapDrawable) ((ImageView) cell.findViewById(R.id.image)).getDrawable()).getBitmap().getPixel(0, 0);
	}

	@Test
	public void aGridScrolledDownAndBackShowsItsFirstPhotoAgain() throws Exception {
		launch();
		open("Column");
		assertTrue(Host.idleUntil(() -> GlobalSettings.currentView instanceof PhotoGalleryViewController));
		PhotoGalleryView grid = ((PhotoGalleryViewController) GlobalSettings.currentView).photoGridView;
		assertTrue(Host.idleUntil(() -> grid.getChildCount() > 0 && shows((ImageView) grid.getChildAt(0).findViewById(R.id.image))));
		// The served documents give the first photo a red image, so its colour identifies which
		// photo a cell holds.
		assertEquals(Color.RED, colour(grid.getChildAt(0)));

		// Scrolls down half a screen at a time until at least three rows have left the top, so
		// their cells get reused; the 20-step cap stops a grid that cannot scroll that far.
		for (int i = 0; i < 20 && grid.getFirstVisiblePosition() < 3; i++)
			grid.scrollListBy(grid.getHeight() / 2);
		// Scrolls back up until the first row's top is no longer above the grid, again with a cap.
		for (int i = 0; i < 20 && grid.getChildAt(0).getTop() < 0; i++)
			grid.scrollListBy(-grid.getHeight() / 2);
		assertEquals(0, grid.getFirstVisiblePosition());
		assertEquals("One", Host.texts(grid.getChildAt(0)).get(0));
		// After the scroll the first cell may have been reused for another row, so it must show
		// the red photo again and not one it held before.
		assertTrue(Host.idleUntil(() -> shows((ImageView) grid.getChildAt(0).findViewById(R.id.image)) && colour(grid.getChildAt(0)) == Color.RED));
	}

	@Test
	public void aReloadedPageScrolledDownAndBackShowsEachPhotoInItsOwnCell() throws Exception {
		launch();
		open("Pages");
		assertTrue(Host.idleUntil(() -> GlobalSettings.currentView instanceof PhotoGalleryViewController));
		ViewFlow pages = ((PhotoGalleryViewController) GlobalSettings.currentView).photoGalleryView;
		assertTrue(Host.idleUntil(() -> pages.getSelectedView() != null));
		View first = pages.getSelectedView();
		// The first load's pass loads the page's cells again each second; a reload shows a new
		// page without it, so only the cells' own binding places their photos.
		run("refresh");
		// Waits for the new page, which must be a different view from the first, to have a third
		// cell whose image has loaded.
		assertTrue(Host.idleUntil(() -> pages.getSelectedView() != first && ((ViewGroup) pages.getSelectedView()).getChildCount() > 2
				&& shows((ImageView) ((ViewGroup) pages.getSelectedView()).getChildAt(2).findViewById(R.id.image))));
		PhotoGalleryView grid = (PhotoGalleryView) pages.getSelectedView();

		// Quarter-height steps down and eighth-height steps up, with a higher cap upwards, move
		// the cells through recycling a little at a time.
		for (int i = 0; i < 20 && grid.getFirstVisiblePosition() < 3; i++)
			grid.scrollListBy(grid.getHeight() / 4);
		for (int i = 0; i < 40 && grid.getChildAt(0).getTop() < 0; i++)
			grid.scrollListBy(-grid.getHeight() / 8);
		assertEquals(0, grid.getFirstVisiblePosition());
		// Red in the first cell and blue in the third show that each photo went to its own cell
		// after recycling.
		assertTrue(Host.idleUntil(() -> shows((ImageView) grid.getChildAt(0).findViewById(R.id.image)) && colour(grid.getChildAt(0)) == Color.RED
				&& shows((ImageView) grid.getChildAt(2).findViewById(R.id.image)) && colour(grid.getChildAt(2)) == Color.BLUE));
	}

	/** The media store's scan call, as the device's media provider takes it. */
	public static class MediaProvider extends ContentProvider {
		/**
		 * Static so the test can read what any provider instance received; synchronized because
		 * the scan may be called off the main thread.
		 */
		static final List<String> scanned = Collections.synchronizedList(new ArrayList<String>());

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Records each call as its method and argument joined by a space, for example
			// "scan_file " followed by the saved file's path.
			scanned.add(method + " " + arg);
			return new Bundle();
		}

		/**
		 * All the other operations return nothing and change nothing; only call is used.
		 */
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) { return null; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void savePicWritesTheShownPictureAndScansItIn() throws Exception {
		// Registers the recorder under the "media" authority, so the app's calls to the media
		// store reach it.
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		// A device's storage has its Pictures folder.
		File pictures = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
		// Without this folder the app would have nowhere to save the picture.
		pictures.mkdirs();
		launch();
		open("Slides");
		assertTrue(Host.idleUntil(() -> GlobalSettings.currentView instanceof PhotoGalleryViewController));

		run("savePic");
		// savePic first asks for confirmation; nothing is written until the positive button is
		// pressed.
		assertTrue(Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Host.idleUntil(() -> "Photo saved".equals(ShadowToast.getTextOfLatestToast())));
		File[] saved = pictures.listFiles();
		// Exactly one file in Pictures shows that the picture was written once.
		assertEquals(1, saved.length);
		Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
		// An 8-pixel width with a red first pixel matches the shown slide, not some other picture.
		assertEquals(8, picture.getWidth());
		assertEquals(Color.RED, picture.getPixel(0, 0));
		// The scan must be asked for once, using the file's canonical path.
		assertEquals(Arrays.asList("scan_file " + saved[0].getCanonicalPath()), MediaProvider.scanned);
	}

	@Test
	public void aTapOnTheCentredCoverRunsItsActionAndATapBesideItCentresTheOther() throws Exception {
		launch();
		open("Covers");
		assertTrue(Host.idleUntil(() -> GlobalSettings.currentView instanceof CoverFlowController));
		CoverFlow flow = ((CoverFlowController) GlobalSettings.currentView).coverFlow;
		// Both covers must be laid out before any tap positions are worked out from them.
		assertTrue(Host.idleUntil(() -> Host.texts(flow).equals(Arrays.asList("Red", "Green"))));
		// The first cover's image sits three levels down inside its item view.
		assertTrue(Host.idleUntil(() -> shows((ImageView) ((ViewGroup) ((ViewGroup) flow.getChildAt(0)).getChildAt(0)).getChildAt(0))));
		assertEquals(0, flow.getSelectedItemPosition());
		// The Gallery's scroll reposts itself at once, which the paused looper runs without moving
		// its clock; without a duration the scroll ends in one step.
		flow.setAnimationDuration(0);
		// The dialog shown before the taps, which may be null, is the baseline for telling whether
		// a tap opened a new one.
		Dialog before = ShadowDialog.getLatestDialog();

		View green = flow.getChildAt(1);
		// Two pixels inside the right edge of the green cover, half way down, is a point on the
		// cover beside the centred one.
		tap(flow, green.getRight() - 2, green.getTop() + green.getHeight() / 2);
		assertTrue(Host.idleUntil(() -> flow.getSelectedItemPosition() == 1));
		// A tap beside the centred cover only moves the selection; it must not run that cover's
		// action.
		assertSame(before, ShadowDialog.getLatestDialog());

		View centred = flow.getSelectedView();
		// A tap at the middle of the centred cover runs its action, which here shows an alert.
		tap(flow, centred.getLeft() + centred.getWidth() / 2, centred.getTop() + centred.getHeight() / 2);
		assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() != before));
		assertEquals("Green cover", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void aSwapOnOneToolbarButtonLeavesTheOtherButtonsToggleAlone() throws Exception {
		MainActivity activity = launch();
		open("Show");
		assertTrue(Host.idleUntil(() -> GlobalSettings.currentView instanceof PhotoGalleryViewController));
		PhotoGalleryViewController show = (PhotoGalleryViewController) GlobalSettings.currentView;
		View screen = activity.getWindow().getDecorView();
		// The toolbar is built after the screen appears, so the test waits for its Play button.
		assertTrue(Host.idleUntil(() -> Host.find(screen, "Play") != null));
		// No document action reaches addSwap or removeSwap, so the test calls them as a screen would.
		show.addSwap("nextp");

		// The tap goes to the parent of the found view, the view that takes the click.
		Host.tap((View) Host.find(screen, "Play").getParent());
		// Item 0 is the button just tapped, and its caption toggles from Play to Stop.
		assertTrue(Host.idleUntil(() -> "Stop".equals(show.toolBarMenuItems.get(0).getCaption())));
		// Removing the swap for "nextp" must leave this button's own toggle unchanged.
		show.removeSwap("nextp");
		Host.tap((View) Host.find(screen, "Play").getParent());
		// A second tap toggles the first item's caption back to Play.
		assertTrue(Host.idleUntil(() -> "Play".equals(show.toolBarMenuItems.get(0).getCaption())));
	}
}
