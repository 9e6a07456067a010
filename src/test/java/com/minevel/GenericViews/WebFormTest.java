/*
 * Drives the app under Robolectric against a content server serving the webform test folder, and
 * checks web documents and forms. Each test goes through open, which serves the folder, relaunches
 * the app through Host so GlobalSettings starts fresh, taps the root-list row showing a title and
 * waits until GlobalSettings.currentView is the expected controller. Taps always go to the list
 * row found by rowOf, and every wait uses Host.idleUntil, because documents load in the background
 * and only take effect once the main looper runs their answers.
 */
package com.minevel.GenericViews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.minevel.Dolphin.R;
import com.minevel.Host;
import com.minevel.Main.GlobalSettings;
import com.minevel.UserManager.SocialShareDialog;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WebFormTest {

	/**
	 * Runs after every test and drains loads still running, so nothing they post lands in the next
	 * test's freshly reset settings.
	 */
	@Rule
	public final Host.Settle settle = new Host.Settle();

	/** Starts the app on the test folder and opens the screen behind the root list's row. */
	private static Activity open(String row, Class<?> screen) throws Exception {
		Host.serve("src/test/resources/content/webform");
		Activity activity = Host.launch();
		// The root list fills in asynchronously, so the row's text is waited for before it is
		// looked up again and tapped.
		assertTrue(Host.idleUntil(() -> Host.find(activity.getWindow().getDecorView(), row) != null));
		Host.tap(rowOf(Host.find(activity.getWindow().getDecorView(), row)));
		// The screen is judged by GlobalSettings.currentView, not by a new activity, so the
		// returned activity is the launched one whose window later shows the opened screen.
		assertTrue(Host.idleUntil(() -> screen.isInstance(GlobalSettings.currentView)));
		return activity;
	}


	/** The list row holding a view. */
	private static View rowOf(View view) {
		// Climbs parent by parent until the parent is the AdapterView, so the result is the row
		// itself; it must be given a view that lies inside a list row.
		while (!(view.getParent() instanceof AdapterView))
			view = (View) view.getParent();
		return view;
	}



	@Test
	public void aContentWebDocumentShowsItsTextAndALinkRunsItsAction() throws Exception {
		open("Article", WebViewController.class);
		WebViewController web = (WebViewController) GlobalSettings.currentView;

		// The controller builds the page and loads it as data, so these checks read the generated
		// HTML: the title markup, the paragraph, the background style and the link to the custom
		// scheme.
		String page = shadowOf(web.webView).getLastLoadDataWithBaseURL().data;
		assertTrue(page.contains("<h1 class='appc-title'>Harbour news</h1>"));
		assertTrue(page.contains("<p>The ferry runs again.</p>"));
		assertTrue(page.contains("body {background-color:#ffeecc;}"));
		assertTrue(page.contains("href='minevel-act://alert?Ferry'"));

		// Calls the WebViewClient directly, as the WebView would on a link tap; true means the
		// controller handles the custom-scheme URL itself, and its alert action shows the query
		// text.
		assertTrue(shadowOf(web.webView).getWebViewClient().shouldOverrideUrlLoading(web.webView, "minevel-act://alert?Ferry"));
		assertTrue(Host.idleUntil(() -> "Ferry".equals(Host.alertShown())));
	}

	@Test
	public void aFormRefusesAnEmptyRequiredFieldAndPostsTheFilledValues() throws Exception {
		Activity activity = open("Sign up", FormViewController.class);
		View screen = activity.getWindow().getDecorView();
		assertTrue(Host.idleUntil(() -> Host.find(screen, "Send") != null));

		// With every field empty, Send reports only the first missing required field, Name.
		Host.tap(rowOf(Host.find(screen, "Send")));
		assertTrue(Host.idleUntil(() -> "Name missing".equals(Host.alertShown())));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		// The editable field is the first child of the row's descriptionRelativeLayout; the same
		// path reaches the Password field below.
		EditText name = (EditText) ((ViewGroup) rowOf(Host.find(screen, "Name")).findViewById(R.id.descriptionRelativeLayout)).getChildAt(0);
		name.setText("Ann");
		Host.tap(rowOf(Host.find(screen, "Send")));
		// With Name filled in, the next refusal names Size, so required fields are checked in list
		// order.
		assertTrue(Host.idleUntil(() -> "Size missing".equals(Host.alertShown())));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		Host.tap(rowOf(Host.find(screen, "Size")));
		Dialog picker = ShadowDialog.getLatestDialog();
		assertNotNull(picker);
		((NumberPicker) picker.findViewById(R.id.first)).setValue(1);
		picker.findViewById(R.id.selectButton).performClick();
		assertTrue(Host.idleUntil(() -> Host.find(screen, "Large") != null));

		Host.tap(rowOf(Host.find(screen, "Send")));
		// Each recorded request is a map of its path and posted fields; only the Send that passes
		// validation reaches /sent.xml.
		assertTrue(Host.idleUntil(() -> Host.server.requests.stream().anyMatch(r -> "/sent.xml".equals(r.get("path")))));
		Map<String, String> sent = Host.server.requests.stream().filter(r -> "/sent.xml".equals(r.get("path"))).findFirst().get();
		assertEquals("Ann", sent.get("name"));
		assertEquals("l", sent.get("size"));
		// The refused sends posted nothing.
		assertEquals(1, Host.server.requests.stream().filter(r -> "/sent.xml".equals(r.get("path"))).count());
	}

	@Test
	public void aReloadedFormKeepsOneTableHeader() throws Exception {
		Activity activity = open("Sign up", FormViewController.class);
		FormViewController form = (FormViewController) GlobalSettings.currentView;
		View screen = activity.getWindow().getDecorView();
		assertTrue(Host.idleUntil(() -> Host.find(screen, "Reload") != null));
		// The header count is taken before the reload, so a reload that added its table header
		// again would raise it.
		int headers = form.formView.getHeaderViewsCount();
		Object before = form.configs;

		Host.tap(rowOf(Host.find(screen, "Reload")));
		// Compares references: configs is replaced only when the reloaded document has been
		// parsed.
		assertTrue(Host.idleUntil(() -> form.configs != before));
		assertEquals(headers, form.formView.getHeaderViewsCount());
	}

	@Test
	public void aSecureFieldWithoutSuggestionsHidesWhatIsTyped() throws Exception {
		Activity activity = open("Sign up", FormViewController.class);
		View screen = activity.getWindow().getDecorView();
		assertTrue(Host.idleUntil(() -> Host.find(screen, "Password") != null));

		EditText password = (EditText) ((ViewGroup) rowOf(Host.find(screen, "Password")).findViewById(R.id.descriptionRelativeLayout)).getChildAt(0);
		assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
	}

	@Test
	public void aWebPageWithoutAShowModeOffersItsShareDialog() throws Exception {
		Activity activity = open("Page", WebViewController.class);
		View screen = activity.getWindow().getDecorView();
		assertTrue(Host.idleUntil(() -> Host.find(screen, "Share") != null));

		// The Share label's parent is the view that takes the tap.
		Host.tap((View) Host.find(screen, "Share").getParent());
		assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof SocialShareDialog));
	}
}
