package com.melsaria;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import com.melsaria.pack0.utilities.MyPrefManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.server.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/*
 * Test helpers: the backend stand-in runs in-process on a free loopback port and the
 * "bodystream.server" setting points the app at it; Retrofit callbacks reach the paused
 * main looper, which is idled in a bounded loop until the awaited result shows.
 */
public final class TestHost {

	private static BackendServer server;

	private TestHost() {
	}

	public static synchronized BackendServer server() {
		if (server == null) {
			server = BackendServer.start(0);
		}
		// each Robolectric sandbox has its own stand-in: point the app, and twitter4j's own settings
		// (which Twitter_Handler's OAuth addresses follow), at this one
		System.setProperty("bodystream.server", server.url());
		String base = server.url() + "/twitter/";
		System.setProperty("twitter4j.restBaseURL", base + "1.1/");
		System.setProperty("twitter4j.uploadBaseURL", base + "1.1/");
		System.setProperty("twitter4j.oauth.requestTokenURL", base + "oauth/request_token");
		System.setProperty("twitter4j.oauth.accessTokenURL", base + "oauth/access_token");
		System.setProperty("twitter4j.oauth.authorizationURL", base + "oauth/authorize");
		return server;
	}

	/** Gives the installed package a signing certificate, as every installed app has. */
	public static void signPackage() {
		try {
			android.content.pm.PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
					.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
			info.signatures = new android.content.pm.Signature[] {new android.content.pm.Signature("30820001")};
		} catch (RuntimeException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Runs the step while the stand-in refuses every request (HTTP 503), waits for the connection
	 * toast and half a second more, and returns how many requests were refused meanwhile.
	 */
	public static int refused(Runnable step) {
		BackendServer s = server();
		int before = s.downCount(), toasts = ShadowToast.shownToastCount();
		s.setDown(true);
		try {
			step.run();
			long settle = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(500);
			if (!idleUntil(() -> ShadowToast.shownToastCount() > toasts && System.nanoTime() > settle)
					|| !"Please check your internet connection".equals(ShadowToast.getTextOfLatestToast())) {
				throw new AssertionError("no connection toast");
			}
			return s.downCount() - before;
		} finally {
			s.setDown(false);
		}
	}

	/** Idles the main looper until the condition holds (at most 10 s); returns whether it held. */
	public static boolean idleUntil(BooleanSupplier condition) {
		long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
		while (System.nanoTime() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		return condition.getAsBoolean();
	}

	/**
	 * Waits until the AsyncTasks started so far (such as the feed's device registration) have
	 * finished and delivered, so that none of them runs on into the next test's set-up.
	 */
	public static void finishTasks() {
		java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		idleUntil(() -> done.getCount() == 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the next activity that {@code from} starts and returns its intent. */
	public static Intent nextStarted(Activity from) {
		final Intent[] found = new Intent[1];
		idleUntil(() -> (found[0] = shadowOf(from).getNextStartedActivity()) != null);
		return found[0];
	}

	/** Builds and shows the activity the intent names, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) {
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	public static <T extends Activity> T follow(Activity from) {
		Intent intent = nextStarted(from);
		if (intent == null) {
			throw new AssertionError("no activity started from " + from);
		}
		return open(intent);
	}

	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		if (view == null) {
			throw new AssertionError("no view " + id);
		}
		view.performClick();
	}

	/** Saves the signed-in state as a login does (MyPrefManager keys 10, 11, 12). */
	public static void signedIn(String userId) {
		MyPrefManager.saveData(RuntimeEnvironment.getApplication(), 10, userId);
		MyPrefManager.saveData(RuntimeEnvironment.getApplication(), 11, "CUSTOM");
		MyPrefManager.saveData(RuntimeEnvironment.getApplication(), 12, true);
	}

	/** The backend's Twitter stand-in. */
	public static standin.server.TwitterStandIn twitter() {
		return server().twitter();
	}
}
