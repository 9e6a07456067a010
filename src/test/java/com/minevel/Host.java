/*
 * Shared helpers for the Robolectric tests. serve starts a ContentServer on the port that the
 * app's settings.xml names, and launch restores GlobalSettings to its first-launch values, starts
 * the app through Main, runs the services Main started and builds the activity it opened.
 * idleUntil, answered and quiet wait for background loads and main-looper work; find, texts, tap
 * and alertShown read and touch the view tree as a user would. Tests call serve before launch,
 * because the launch's first loads go to that server, and the Settle rule drains whatever is still
 * running after each test.
 */
package com.minevel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minevel.Main.GlobalSettings;
import com.minevel.Main.Main;

import contentserver.ContentServer;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The host's part for tests: the content server, the start from Main, and waiting for screens. */
public class Host {
	/**
	 * One server for the whole JVM; its requests list is what tests inspect, as maps with keys
	 * such as path, act and the posted fields.
	 */
	public static ContentServer server;

	/** Serves the given folder on the port of the dispatchUrl that settings.xml names. */
	public static ContentServer serve(String folder) throws Exception {
		// The previous server is stopped first so its port is free for the new one.
		if (server != null)
			server.stop();
		// Read from the source tree, so tests must run with the project root as the working
		// directory.
		String settings = new String(Files.readAllBytes(Paths.get("src/main/assets/settings.xml")), StandardCharsets.UTF_8);
		// Takes the digits after the loopback host in the dispatchUrl element, so the server
		// listens where the app will send its requests.
		Matcher port = Pattern.compile("<dispatchUrl>http://127\\.0\\.0\\.1:(\\d+)/").matcher(settings);
		port.find();
		server = new ContentServer(new File(folder), Integer.parseInt(port.group(1)));
		return server;
	}

	/** GlobalSettings as a new process has it, before the first launch. */
	private static Map<Field, Object> freshSettings;

	/** Starts the app from Main, as in a new process, and returns the activity Main opened. */
	public static Activity launch() {
		try {
			// Taken only once, before any launch in this JVM, while the fields still hold their
			// class-initialization values.
			if (freshSettings == null) {
				freshSettings = new HashMap<Field, Object>();
				// Only public static non-final fields are captured; final and private ones are not
				// reset between launches.
				for (Field field : GlobalSettings.class.getFields())
					if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers()))
						freshSettings.put(field, field.get(null));
			}
			for (Map.Entry<Field, Object> field : freshSettings.entrySet())
				field.getKey().set(null, field.getValue());
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		// setup takes Main through create, start and resume.
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// Robolectric only records started services, so each one Main started is created and run
		// here, in order.
		for (Intent service; (service = shadowOf(main).getNextStartedService()) != null;)
			startService(service);
		Intent opened = shadowOf(main).getNextStartedActivity();
		// Tests then see only the activities the app starts after the launch.
		shadowOf(main).clearNextStartedActivities();
		return start(opened);
	}

	/**
	 * After each test, lets the loads the app left running finish and runs what they post, so that
	 * none of it reaches the next test.
	 */
	public static class Settle extends ExternalResource {
		@Override
		protected void after() {
			int quiet = 0;
			// Stops after five quiet checks in a row, about 20 ms apart, or after 5 s, whichever
			// comes first.
			for (long end = System.currentTimeMillis() + 5000; quiet < 5 && System.currentTimeMillis() < end;) {
				try {
					// Work posted by the finished test may throw; it is swallowed so it cannot
					// fail a test that has already passed.
					shadowOf(Looper.getMainLooper()).idle();
				} catch (RuntimeException afterTheTest) {
				}
				quiet = quiet() ? quiet + 1 : 0;
				LockSupport.parkNanos(20000000);
			}
		}
	}

	/** No load of the app's running or waiting, and nothing left for the main thread to run. */
	static boolean quiet() {
		// AsyncTask's shared pool is a ThreadPoolExecutor, which exposes the active count and
		// queue needed here.
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		return tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle();
	}

	/**
	 * Waits until the server has had each of these xactions and the app has run their answers, as
	 * a user's tap comes after them.
	 */
	public static boolean answered(String... acts) {
		// Each act must appear in at least one recorded request before quiet is checked; with no
		// acts given it waits for quiet alone.
		return idleUntil(() -> {
			for (String act : acts)
				if (server.requests.stream().noneMatch(r -> act.equals(r.get("act"))))
					return false;
			return quiet();
		});
	}

	/** Creates and starts the service an intent names, as the system would. */
	@SuppressWarnings("unchecked")
	public static Service startService(Intent intent) {
		try {
			Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			// startCommand is given flags 0 and start id 1, as for a first start.
			return Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Builds and shows the activity an intent names. */
	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) {
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper, letting background loads finish, until the condition holds (at most 10 s). */
	public static boolean idleUntil(BooleanSupplier condition) {
		// Each round advances the main looper's clock by 20 ms, so delayed posts come due, then
		// sleeps 20 ms so background threads can run; the condition is checked before the
		// deadline, so it can still pass on the last round.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean())
				return true;
			if (System.currentTimeMillis() > end)
				return false;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** The first shown text view under a view that shows exactly this text, or null. */
	public static TextView find(View view, String text) {
		// Hidden views and everything under them are skipped; the search is depth-first in child
		// order, so the first match in that order wins.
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

	/** A finger down and up on a view. */
	public static void tap(View view) {
		long now = SystemClock.uptimeMillis();
		// Both events sit at point (1, 1) of the view, with the up 50 ms after the down, which the
		// view takes as a click.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** The message of the alert on show, or null. */
	public static String alertShown() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// Null when no alert has been shown or the latest one is no longer showing.
		return alert != null && alert.isShowing() ? shadowOf(alert).getMessage().toString() : null;
	}

	/** The texts of the shown text views under a view, in drawing order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE)
			return texts;
		// Empty texts are left out; the list is in pre-order, parents before their children.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		return texts;
	}
}
