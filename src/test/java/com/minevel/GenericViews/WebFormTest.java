package com.minevel.GenericViews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.minevel.Dolphin.R;
import com.minevel.Host;
import com.minevel.Main.GlobalSettings;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WebFormTest {

	@Rule
	public final Host.Settle settle = new Host.Settle();

	/** Starts the app on the test folder and opens the screen behind the root list's row. */
	private static Activity open(String row, Class<?> screen) throws Exception {
		Host.serve("src/test/resources/content/webform");
		Activity activity = Host.launch();
		assertTrue(Host.idleUntil(() -> find(activity.getWindow().getDecorView(), row) != null));
		tap(rowOf(find(activity.getWindow().getDecorView(), row)));
		assertTrue(Host.idleUntil(() -> screen.isInstance(GlobalSettings.currentView)));
		return activity;
	}

	/** The shown text view with the given text under a view, or null. */
	private static TextView find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE)
			return null;
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return (TextView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The list row holding a view. */
	private static View rowOf(View view) {
		while (!(view.getParent() instanceof AdapterView))
			view = (View) view.getParent();
		return view;
	}

	/** A finger down and up on a view. */
	private static void tap(View view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	private static String alertShown() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		return alert != null && alert.isShowing() ? shadowOf(alert).getMessage().toString() : null;
	}

	@Test
	public void aContentWebDocumentShowsItsTextAndALinkRunsItsAction() throws Exception {
		open("Article", WebViewController.class);
		WebViewController web = (WebViewController) GlobalSettings.currentView;

		String page = shadowOf(web.webView).getLastLoadDataWithBaseURL().data;
		assertTrue(page.contains("<h1 class='appc-title'>Harbour news</h1>"));
		assertTrue(page.contains("<p>The ferry runs again.</p>"));
		assertTrue(page.contains("body {background-color:#ffeecc;}"));
		assertTrue(page.contains("href='minevel-act://alert?Ferry'"));

		assertTrue(shadowOf(web.webView).getWebViewClient().shouldOverrideUrlLoading(web.webView, "minevel-act://alert?Ferry"));
		assertTrue(Host.idleUntil(() -> "Ferry".equals(alertShown())));
	}

	@Test
	public void aFormRefusesAnEmptyRequiredFieldAndPostsTheFilledValues() throws Exception {
		Activity activity = open("Sign up", FormViewController.class);
		View screen = activity.getWindow().getDecorView();
		assertTrue(Host.idleUntil(() -> find(screen, "Send") != null));

		tap(rowOf(find(screen, "Send")));
		assertTrue(Host.idleUntil(() -> "Name missing".equals(alertShown())));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		EditText name = (EditText) ((ViewGroup) rowOf(find(screen, "Name")).findViewById(R.id.descriptionRelativeLayout)).getChildAt(0);
		name.setText("Ann");
		tap(rowOf(find(screen, "Send")));
		assertTrue(Host.idleUntil(() -> "Size missing".equals(alertShown())));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		tap(rowOf(find(screen, "Size")));
		Dialog picker = ShadowDialog.getLatestDialog();
		assertNotNull(picker);
		((NumberPicker) picker.findViewById(R.id.first)).setValue(1);
		picker.findViewById(R.id.selectButton).performClick();
		assertTrue(Host.idleUntil(() -> find(screen, "Large") != null));

		tap(rowOf(find(screen, "Send")));
		assertTrue(Host.idleUntil(() -> Host.server.requests.stream().anyMatch(r -> "/sent.xml".equals(r.get("path")))));
		Map<String, String> sent = Host.server.requests.stream().filter(r -> "/sent.xml".equals(r.get("path"))).findFirst().get();
		assertEquals("Ann", sent.get("name"));
		assertEquals("l", sent.get("size"));
		// The refused sends posted nothing.
		assertEquals(1, Host.server.requests.stream().filter(r -> "/sent.xml".equals(r.get("path"))).count());
	}
}
