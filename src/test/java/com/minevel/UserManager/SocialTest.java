/*
 * Tests login, sharing, push messages, local reminders and analytics against the social content
 * folder. start waits for the root list's Timetable row, tapRow taps the row showing a text, sent
 * returns the last request with an act, and showing compares the current screen's avi. Services
 * the app starts on the application context are only recorded, so runStartedService runs the next
 * one. Facebook.posts is static and cleared first, and FlurryAgent.endedSessions is read before
 * and after, because both outlive a test.
 */
package com.minevel.UserManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.facebook.android.Facebook;
import com.flurry.android.FlurryAgent;
import com.minevel.Dolphin.R;
import com.minevel.Host;
import com.minevel.LocalPushNotifications.AlarmReceiver;
import com.minevel.Main.GlobalSettings;
import com.minevel.PushNotifications.GCMBroadcastReceiver;
import com.minevel.PushNotifications.GCMClearNotification;
import com.minevel.Utilities.ObjectSerializer;
import com.minevel.Views.AlarmManagerAlert;
import com.google.android.gcm.GCMRegistrar;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

@RunWith(RobolectricTestRunner.class)
public class SocialTest {

	@Rule
	public final Host.Settle settle = new Host.Settle();

	/**
	 * Services, notifications and started services go through this application object.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** Starts the app on the test folder and waits for the root list. */
	private static Activity start() throws Exception {
		Host.serve("src/test/resources/content/social");
		Activity activity = Host.launch();
		assertTrue(Host.idleUntil(() -> Host.find(activity.getWindow().getDecorView(), "Timetable") != null));
		return activity;
	}


	/** Taps the list row showing a text. */
	private static void tapRow(Activity activity, String text) {
		View view = Host.find(activity.getWindow().getDecorView(), text);
		// Climbs to the row, the view whose parent is the AdapterView, before tapping.
		while (!(view.getParent() instanceof AdapterView))
			view = (View) view.getParent();
		Host.tap(view);
	}



	/** The last xaction posted with this act, or null. */
	private static Map<String, String> sent(String act) {
		Map<String, String> found = null;
		// Scans every request and keeps the last match, so a repeated act returns its latest post.
		for (Map<String, String> r : Host.server.requests)
			if (act.equals(r.get("act")))
				found = r;
		return found;
	}

	private static boolean showing(String avi) {
		// False while no screen is current.
		return GlobalSettings.currentView != null && avi.equals(GlobalSettings.currentView.avi);
	}

	/** Runs the next service the app started, as the system would. */
	private void runStartedService() {
		// Peeks so the wait does not take the intent, which the next line then takes.
		assertTrue(Host.idleUntil(() -> shadowOf(app).peekNextStartedService() != null));
		Host.startService(shadowOf(app).getNextStartedService());
	}

	@Test
	public void aLoginOnlyRowOpensTheLoginDialogAndRunsItsActionOnceLoggedIn() throws Exception {
		Activity activity = start();
		tapRow(activity, "Members");
		assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof SocialLoginDialog));
		Dialog login = ShadowDialog.getLatestDialog();
		// A login-only row keeps the home screen shown until the login succeeds.
		assertTrue(showing("home"));

		Host.tap((View) Host.find(login.getWindow().getDecorView(), "Login with Facebook").getParent());
		assertTrue(Host.idleUntil(() -> showing("members")));
		assertFalse(login.isShowing());
		// The login posts a userlogged xaction and saves the access token in the shared
		// preferences under FBAccessTokenKey.
		assertTrue(Host.idleUntil(() -> sent("userlogged") != null));
		assertNotNull(GlobalSettings.sharedPreferences.getString("FBAccessTokenKey", null));

		// Signing out clears the saved tokens.
		tapRow(activity, "Sign out");
		assertTrue(Host.idleUntil(() -> !GlobalSettings.userManager.isLogged()));
		assertNull(GlobalSettings.sharedPreferences.getString("FBAccessTokenKey", null));
		assertEquals("no", GlobalSettings.userManager.getUserInfo("logged"));
	}

	@Test
	public void aLoginSucceedsWhenTheSavedUserDataCannotBeRead() throws Exception {
		// Unreadable saved user data is written before the launch, so the app meets it on start.
		app.getSharedPreferences("GlobalSettings", Context.MODE_PRIVATE).edit().putString("lastUserData", "not a saved map").commit();
		Activity activity = start();
		tapRow(activity, "Members");
		assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof SocialLoginDialog));
		Host.tap((View) Host.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Login with Facebook").getParent());
		assertTrue(Host.idleUntil(() -> showing("members")));
		assertEquals("yes", GlobalSettings.userManager.getUserInfo("logged"));
	}

	@Test
	public void aShareWithNoProviderGoesThroughTheDialogToTheChosenOne() throws Exception {
		Facebook.posts.clear();
		Activity activity = start();
		tapRow(activity, "Share the news");
		assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof SocialShareDialog));
		Dialog share = ShadowDialog.getLatestDialog();

		Host.find(share.getWindow().getDecorView(), "Facebook").performClick();
		// Xactions go out one at a time, queued ones newest first, so either may reach the server first.
		assertTrue(Host.idleUntil(() -> sent("shareditem") != null && sent("userlogged") != null));
		assertFalse(share.isShowing());
		assertEquals(1, Facebook.posts.size());
		assertEquals("me/feed", Facebook.posts.get(0).path);
		// The post carries the shared document's name and description, and the app's URL as link.
		assertEquals("Harbour news", Facebook.posts.get(0).params.getString("name"));
		assertEquals("The ferry runs again", Facebook.posts.get(0).params.getString("description"));
		assertEquals(GlobalSettings.appUrl, Facebook.posts.get(0).params.getString("link"));
	}

	@Test
	public void aSharedLocalImageIsUploadedAsAPhoto() throws Exception {
		Facebook.posts.clear();
		Activity activity = start();
		tapRow(activity, "Share the photo");
		assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof SocialShareDialog));

		Host.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Facebook").performClick();
		assertTrue(Host.idleUntil(() -> sent("shareditem") != null));
		// A local image is posted to me/photos with its bytes under source, not to the feed.
		assertEquals("me/photos", Facebook.posts.get(0).path);
		assertTrue(Facebook.posts.get(0).params.getByteArray("source").length > 0);
	}

	@Test
	public void aPushMessageBecomesANotificationAndAnAlertThatRunsItsAction() throws Exception {
		Activity activity = start();
		// As with apn "yes" in the settings: the next screen asks, and Yes registers.
		GlobalSettings.apn = true;
		GlobalSettings.pushRequested = false;
		tapRow(activity, "Timetable");
		assertTrue(Host.idleUntil(() -> Host.alertShown() != null && Host.alertShown().startsWith("Receive Push Notifications from")));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Yes starts a registration service; running it registers and posts the registration id
		// under pushid.
		runStartedService();
		assertTrue(Host.idleUntil(() -> sent("pushid") != null));
		assertEquals(GCMRegistrar.getRegistrationId(app), sent("pushid").get("pushid"));

		// The GCM server delivers a message to the receiver, as the system would.
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
				.putExtra("payload", "Ferry delayed").putExtra("action", new JSONArray().put("p:").put("notice.xml").toString());
		new GCMBroadcastReceiver().onReceive(app, message);
		runStartedService();
		assertTrue(Host.idleUntil(() -> "Ferry delayed".equals(Host.alertShown())));
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is looked up under the id R.layout.custom_notification.
		Notification notification = shadowOf(notifications).getNotification(R.layout.custom_notification);
		assertEquals("Dolphin", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Ferry delayed", notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(R.drawable.icon, notification.getSmallIcon().getResId());

		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Yes runs the push's action, opening notice, and removes the notification.
		assertTrue(Host.idleUntil(() -> showing("notice")));
		assertNull(shadowOf(notifications).getNotification(R.layout.custom_notification));
	}

	@Test
	public void aPushSwipedFromTheTrayClosesItsAlert() throws Exception {
		start();
		// This push has no category and no action extra.
		new GCMBroadcastReceiver().onReceive(app, new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("payload", "Storm warning"));
		runStartedService();
		assertTrue(Host.idleUntil(() -> "Storm warning".equals(Host.alertShown())));
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(notifications).getNotification(R.layout.custom_notification);

		// The system sends the notification's delete intent when it is swiped away.
		new GCMClearNotification().onReceive(app, shadowOf(notification.deleteIntent).getSavedIntent());
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertNull(GlobalSettings.pushNotificationAlert);
	}

	@Test
	public void aPushWithoutAnActionWhileTheAppIsClosedDropsTheEarlierPushsAction() throws Exception {
		Activity activity = start();
		// Back on the root screen asks to leave; Yes closes the app.
		activity.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Two pushes come while the app is closed; the second, without an action, replaces the first.
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (String[] push : new String[][] { { "Ferry delayed", "[\"p:\",\"notice.xml\"]" }, { "Ferry on time", null } }) {
			// The second push has a null action extra.
			new GCMBroadcastReceiver().onReceive(app, new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("payload", push[0]).putExtra("action", push[1]));
			runStartedService();
			assertTrue(Host.idleUntil(() -> shadowOf(notifications).getNotification(R.layout.custom_notification) != null
					&& push[0].equals(shadowOf(notifications).getNotification(R.layout.custom_notification).extras.getString(Notification.EXTRA_TEXT))));
		}

		// The stored push shows when the user next comes back to a screen.
		activity = start();
		tapRow(activity, "Timetable");
		assertTrue(Host.idleUntil(() -> showing("timetable")));
		activity.onBackPressed();
		assertTrue(Host.idleUntil(() -> "Ferry on time".equals(Host.alertShown())));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Waits for quiet with no act; home still showing means the action-less push opened
		// nothing.
		assertTrue(Host.answered());
		assertTrue(showing("home"));
	}

	@Test
	public void aReminderFiresIntoANotificationAndTheAlarmAlert() throws Exception {
		Activity activity = start();
		tapRow(activity, "Remind me");
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		// Tapping the row schedules an alarm.
		assertTrue(Host.idleUntil(() -> alarms.peekNextScheduledAlarm() != null));

		// At the alarm's time the system hands its intent to AlarmReceiver.
		Intent fired = shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());
		new AlarmReceiver().onReceive(app, fired);

		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is looked up under id 112.
		assertEquals("Boat leaves", shadowOf(notifications).getNotification(112).extras.getString(Notification.EXTRA_TEXT));
		// The receiver started AlarmManagerAlert, which Host.start builds from the recorded
		// intent.
		AlarmManagerAlert alert = (AlarmManagerAlert) Host.start(shadowOf(app).getNextStartedActivity());
		assertTrue(alert.alertDialog.isShowing());
		assertEquals("Boat leaves", shadowOf(alert.alertDialog).getMessage().toString());
	}

	@Test
	public void theRemindersSetOnEachReturnReplaceTheLastOnesEachGetItsAlarmAndDroppedOnesAreCancelled() throws Exception {
		Activity activity = start();
		// As with reminders named in the settings: "lrn" names, "lrd" day offsets.
		GlobalSettings.shareParams.put("lrn", "Come back::Ferry news");
		GlobalSettings.shareParams.put("lrd", "1::7");
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		for (int i = 0; i < 2; i++) {
			// Two returns in a row: each replaces the last one's reminders, so two alarms remain,
			// not four.
			ShadowInstrumentation.getInstrumentation().callActivityOnStop(activity);
			ShadowInstrumentation.getInstrumentation().callActivityOnResume(activity);
		}
		assertEquals(2, alarms.getScheduledAlarms().size());
		assertEquals(2, ((List<?>) ObjectSerializer.deserialize(GlobalSettings.sharedPreferences.getString("appc_localreminders", null))).size());
		assertNull(GlobalSettings.sharedPreferences.getString("appc_notifs", null));

		// Reminders the settings no longer name are both cancelled at the next return.
		GlobalSettings.shareParams.remove("lrn");
		GlobalSettings.shareParams.remove("lrd");
		ShadowInstrumentation.getInstrumentation().callActivityOnStop(activity);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(activity);
		// Removing both settings cancels both alarms at the next stop and resume.
		assertEquals(0, alarms.getScheduledAlarms().size());
	}

	@Test
	public void leavingPostsTheSessionsPagesAndEndsTheAnalyticsSession() throws Exception {
		Activity activity = start();
		// Set after the launch, which restores the settings' fields.
		GlobalSettings.analytics = "flurry";
		int ended = FlurryAgent.endedSessions;
		tapRow(activity, "Timetable");
		assertTrue(Host.idleUntil(() -> showing("timetable")));
		assertTrue(FlurryAgent.events.contains("Timetable"));
		activity.onBackPressed();
		assertTrue(Host.idleUntil(() -> showing("home")));

		activity.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Host.idleUntil(() -> sent("analytics") != null));
		// Pages are listed in visit order, the return to home included, so three pages.
		assertEquals("[\"home\",\"timetable\",\"home\"]", sent("analytics").get("pages"));
		assertEquals("3", sent("analytics").get("page_count"));
		assertEquals(ended + 1, FlurryAgent.endedSessions);
	}
}
