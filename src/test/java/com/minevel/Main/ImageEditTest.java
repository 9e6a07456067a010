/*
 * Tests the image flows: picking from the gallery, editing in the FeatherActivity editor, saving
 * under a form item's key, sending to the content server, sharing from the photo gallery, and the
 * editor's packs feed. start serves the edit folder and waits for the root list; row finds list
 * items by shown text. Because activities started for a result do not run by themselves, runEditor
 * builds the editor from the started intent, checks its request code, made by code from
 * GlobalSettings.appId and a suffix, and hands the result back to MainActivity.onActivityResult.
 * Facebook.posts and Twitter.posts are static, so tests clear them first.
 */
package com.minevel.Main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.aviary.android.feather.FeatherActivity;
import com.aviary.android.feather.library.content.FeatherIntent;
import com.aviary.android.feather.library.plugins.ExternalPacksTask;
import com.aviary.android.feather.library.plugins.ExternalType;
import com.aviary.android.feather.library.plugins.FeatherExternalPack;
import com.aviary.android.feather.library.services.EffectContext;
import com.aviary.android.feather.library.services.PluginService;
import com.facebook.android.Facebook;
import com.minevel.Dolphin.R;
import com.minevel.GenericViews.FormViewController;
import com.minevel.GenericViews.PhotoGalleryViewController;
import com.minevel.Host;
import com.minevel.Utilities.ImageUtilities;
import com.minevel.Utilities.UtilitiesClass;
import com.twitter.android.Twitter;

import java.io.File;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ImageEditTest {

	@Rule
	public final Host.Settle settle = new Host.Settle();

	/**
	 * The app's splash image serves as picked and sent image content; the send test compares the
	 * posted bytes with these.
	 */
	static final byte[] SPLASH = read("src/main/assets/splash.png");

	/**
	 * Wraps checked exceptions so it can initialise a static field; a missing file fails loading
	 * this class.
	 */
	static byte[] read(String path) {
		try {
			return Files.readAllBytes(Paths.get(path));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The device's gallery: it answers a picked image's file path (DATA column). */
	public static class Gallery extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Every query, whatever its Uri, projection or selection, answers one row holding the
			// same file path.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { "/sdcard/DCIM/picked.png" });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	static MainActivity start() throws Exception {
		Host.serve("src/test/resources/content/edit");
		MainActivity activity = (MainActivity) Host.launch();
		assertTrue(Host.idleUntil(() -> Host.texts(activity.getWindow().getDecorView()).contains("Gallery")));
		return activity;
	}

	/** The list row under the activity that shows the text. */
	static View row(Activity activity, String text) {
		return row(activity.getWindow().getDecorView(), text);
	}

	static View row(View view, String text) {
		// A match must be a direct child of the AdapterView whose shown texts include the text;
		// children are searched in order, so the first matching row wins.
		if (view.getParent() instanceof AdapterView && Host.texts(view).contains(text))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = row(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}


	static int code(int suffix) {
		// GlobalSettings.appId is concatenated with the suffix digits, not added to them, then
		// parsed: appId "12" and suffix 4 give 124; a result beyond int range throws
		// NumberFormatException.
		return Integer.parseInt(GlobalSettings.appId + suffix);
	}

	/**
	 * Under Robolectric an activity started for a result does not run by itself: this builds the
	 * editor with the intent the app started, takes its result and hands it to
	 * MainActivity.onActivityResult, as the system would.
	 */
	static void runEditor(MainActivity activity, int suffix) {
		// Peeks first so the wait does not take the started intent, which the next line then
		// takes.
		assertTrue(Host.idleUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null));
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(code(suffix), started.requestCode);
		assertEquals(FeatherActivity.class.getName(), started.intent.getComponent().getClassName());
		Activity feather = Robolectric.buildActivity(FeatherActivity.class, started.intent).setup().get();
		// The editor is built with the app's own intent; waiting until it is finishing means it
		// has set its result.
		assertTrue(Host.idleUntil(feather::isFinishing));
		activity.onActivityResult(started.requestCode, shadowOf(feather).getResultCode(), shadowOf(feather).getResultIntent());
	}

	/** Opens the photo form and picks from the gallery on its Photo row, which it returns. */
	static View pickForPhotoRow(MainActivity activity) {
		Host.tap(row(activity, "Photo form"));
		assertTrue(Host.idleUntil(() -> GlobalSettings.currentView instanceof FormViewController && row(activity, "Photo") != null));
		View item = row(activity, "Photo");
		Host.tap(item);
		// The dialog the row opens has a loadImage button, which starts the gallery pick for a
		// result.
		ShadowDialog.getLatestDialog().findViewById(R.id.loadImage).performClick();
		return item;
	}

	@Test
	public void aPickedImageIsEditedAndSavedUnderTheItemsKey() throws Exception {
		MainActivity activity = start();
		View item = pickForPhotoRow(activity);

		IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		// The pick uses suffix 2, the later edit suffix 4.
		assertEquals(code(2), pick.requestCode);
		// The gallery answers with a picked image's content Uri, as the system would.
		Robolectric.setupContentProvider(Gallery.class, "media");
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(SPLASH));
		activity.onActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(picked));

		runEditor(activity, 4);
		// After the edit the item's key, photo under pics, holds this marker value, a file named
		// photo holds the image, and the row's tag map is marked saved.
		assertEquals("&A-IMG&", UtilitiesClass.getDataFromGID("pics", "photo", ""));
		assertTrue(new File(activity.getFilesDir(), "photo").length() > 0);
		assertEquals("yes", ((Map<?, ?>) item.getTag(R.id.listItem)).get("saved"));
	}

	@Test
	public void anImageWhoseProviderGivesNoFilePathIsNotSaved() throws Exception {
		MainActivity activity = start();
		View item = pickForPhotoRow(activity);

		// The picking app's provider answers no cursor for the image it hands back.
		IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		// No provider is registered for the pickerapp authority, so the app gets no cursor, starts
		// no editor and leaves the row unsaved.
		activity.onActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://pickerapp/images/7")));
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertNull(((Map<?, ?>) item.getTag(R.id.listItem)).get("saved"));
	}

	@Test
	public void anEditedImageIsSentUnderImageToTheContentServer() throws Exception {
		MainActivity activity = start();
		Host.tap(row(activity, "Send a photo"));

		// Sending a photo goes straight to the editor, with suffix 5.
		runEditor(activity, 5);
		assertTrue(Host.idleUntil(() -> Host.texts(activity.getWindow().getDecorView()).contains("Photo received")));
		Map<String, String> sent = Host.server.requests.stream().filter(r -> "/sent.xml".equals(r.get("path"))).findFirst().get();
		// ISO-8859-1 maps each char from 0 to 255 to one byte, so the posted field turns back into
		// the raw image bytes.
		assertArrayEquals(SPLASH, sent.get("image").getBytes(StandardCharsets.ISO_8859_1));
		assertTrue(!new File(activity.getFilesDir(), "aviarytemp.tmp").exists());
	}

	@Test
	public void theGallerysEditedImageGoesToTheImageCacheAndIsSharedOnEachService() throws Exception {
		Facebook.posts.clear();
		Twitter.posts.clear();
		MainActivity activity = start();
		Host.tap(row(activity, "Gallery"));
		assertTrue(Host.idleUntil(() -> GlobalSettings.currentView instanceof PhotoGalleryViewController && Host.find(GlobalSettings.currentView, "Twitter") != null));

		for (String service : new String[] { "Facebook", "Twitter" }) {
			// Each service's button is the parent of its label; every share runs the editor with
			// suffix 6 and leaves the edited image in the memory cache under the SHA key of the
			// temp file's name.
			Host.tap((View) Host.find(GlobalSettings.currentView, service).getParent());
			runEditor(activity, 6);
			assertNotNull(GlobalSettings.memoryCache.get(ImageUtilities.convertToSHA("aviarytemp.tmp")));
		}

		// One shareditem xaction per service, two in all.
		assertTrue(Host.idleUntil(() -> Host.server.requests.stream().filter(r -> "shareditem".equals(r.get("act"))).count() == 2));
		assertEquals("me/photos", Facebook.posts.get(0).path);
		assertTrue(Facebook.posts.get(0).params.getByteArray("source").length > 0);
		// The picture's upload host can't be had here, so the tweet goes out without it.
		assertEquals(Arrays.asList("Uploaded from Dolphin"), Twitter.posts);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void thePacksFeedIsDownloadedOnceADayAndListsTheAvailablePacks() throws Exception {
		start();
		Context context = RuntimeEnvironment.getApplication();
		int before = feedRequests();

		// call runs on this thread and returns a Bundle whose list entry holds the packs the feed
		// names.
		Bundle first = new ExternalPacksTask().call(context, null);
		ArrayList<ExternalType> list = (ArrayList<ExternalType>) first.getSerializable("list");
		assertEquals(2, list.size());
		assertEquals("Vintage", list.get(0).getLabel());
		assertEquals(0xFFFF8800, list.get(0).getDisplayColor());
		// The first call fetches the feed, one request more than before.
		assertEquals(before + 1, feedRequests());

		// Within the day the cached feed answers.
		assertEquals(2, ((ArrayList<ExternalType>) new ExternalPacksTask().call(context, null).getSerializable("list")).size());
		assertEquals(before + 1, feedRequests());
		File cache = new File(context.getCacheDir(), "com.aviary.feather.assets.json");
		// Backdating the cache file by 25 hours puts it past a day, so the next call fetches the
		// feed again.
		cache.setLastModified(System.currentTimeMillis() - 25 * 60 * 60 * 1000L);
		new ExternalPacksTask().call(context, null);
		assertEquals(before + 2, feedRequests());

		// The editor's plugin service offers the released packs of the feed.
		PluginService plugins = new PluginService(new EffectContext());
		// Fed the first Bundle, the service offers one FILTER pack, a free one.
		plugins.updateExternalPackages(first);
		FeatherExternalPack[] filters = plugins.getAvailable(FeatherIntent.PluginType.FILTER);
		assertEquals(1, filters.length);
		assertEquals("com.aviary.android.feather.plugins.vintage", filters[0].getPackageName());
		assertTrue(filters[0].isFree());
	}

	static int feedRequests() {
		// Counts fetches of the packs feed among the recorded requests.
		return (int) Host.server.requests.stream().filter(r -> "/assets_android_v02.json".equals(r.get("path"))).count();
	}
}
