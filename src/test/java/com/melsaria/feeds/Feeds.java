package com.melsaria.feeds;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melsaria.R;
import com.melsaria.TestHost;
import com.melsaria.pack0.utilities.Utilities;
import com.melsaria.pack1.initialsetup.Initial1SplashscreenActivity;
import com.melsaria.pack2.feeds.FeedScreenActivity;

import org.apache.http.entity.mime.content.StringBody;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/*
 * Helpers of the feed-screen tests: a signed-in launch through the splash screen, and reading the
 * rows the feed list shows.
 */
final class Feeds {

	private static int serial;

	static ActivityController<FeedScreenActivity> controller;

	/** A new account on the backend stand-in; returns its id. */
	static int user(String name) {
		return TestHost.server().createUser(name.toLowerCase() + (++serial) + "-" + System.nanoTime() + "@feed.test",
				name, "secret", "Trainer");
	}

	/** Signs in as userId and launches the app: the splash screen routes to the feed. */
	static FeedScreenActivity open(int userId) {
		TestHost.signPackage();
		TestHost.signedIn("" + userId);
		Activity splash = Robolectric.buildActivity(Initial1SplashscreenActivity.class).setup().get();
		Intent feed = TestHost.nextStarted(splash);
		// the splash's start is also kept as started for a result: drop it, so that record holds the feed's own
		shadowOf(splash).clearNextStartedActivities();
		return start(feed);
	}

	/**
	 * Shows the feed screen the intent names, as the system would, once its menus are built and its
	 * first feed has answered (rows, or the list hidden when empty); keeps its lifecycle.
	 */
	static FeedScreenActivity start(Intent intent) {
		controller = Robolectric.buildActivity(FeedScreenActivity.class, intent).setup();
		FeedScreenActivity feed = controller.get();
		TestHost.idleUntil(() -> feed.slidingMenuFeeds != null
				&& (list(feed).getAdapter() != null || list(feed).getVisibility() == View.INVISIBLE));
		frames();
		return feed;
	}

	/** A post made as the app makes one (its multipart upload), optionally into a circle and with a picture. */
	static void post(int userId, int category, String text, int circleId, Bitmap picture) {
		ArrayList<StringBody> values = new ArrayList<StringBody>();
		ArrayList<String> keys = new ArrayList<String>(Arrays.asList("user_id", "category_id", "post_description",
				"decoded_description", "circle_id", "video_flag"));
		for (String v : new String[] {"" + userId, "" + category, text, Utilities.getDatainBase64(text), "" + circleId, "0"}) {
			try {
				values.add(new StringBody(v));
			} catch (java.io.UnsupportedEncodingException e) {
				throw new AssertionError(e);
			}
		}
		String answer = Utilities.uploadAddPostImage(picture, picture == null ? null : "pic.jpg", values, keys);
		if (answer == null || !answer.contains("200")) {
			throw new AssertionError("post not made: " + answer);
		}
	}

	/** Runs pending frames (layout, animations) on the main looper. */
	static void frames() {
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
	}

	static ListView list(Activity feed) {
		return (ListView) feed.findViewById(R.id.listview_feeds);
	}

	/** Waits until the list shows rows whose first description is text. */
	static boolean shows(Activity feed, String firstText) {
		boolean ok = TestHost.idleUntil(() -> list(feed).getAdapter() != null && list(feed).getCount() > 0
				&& firstText.equals(text(feed, 0, R.id.tv_feed_description)));
		frames();
		return ok;
	}

	/** The text of a view in the row at position, as the list's adapter binds it. */
	static String text(Activity feed, int position, int viewId) {
		ListView list = list(feed);
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(viewId)).getText().toString();
	}

	/** The row view the list shows on screen at position. */
	static View row(Activity feed, int position) {
		frames();
		ListView list = list(feed);
		list.setSelection(position);
		frames();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The message of the app's alert dialog showing last (Utilities.showAlertDialogWithTitle). */
	static String alert() {
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing()) {
			return null;
		}
		return ((TextView) dialog.findViewById(R.id.tv_dialog_text)).getText().toString();
	}

	/** A finger pulling the view down by dy pixels. */
	static void pull(View view, int dy) {
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		for (int y = 10; y <= dy; y += dy / 8) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + dy + 1, MotionEvent.ACTION_UP, x, dy, 0));
		frames();
		// Robolectric runs the spinner's settle animation without the view's end callback, which
		// is what starts the refresh: give it, as a drawn frame would
		for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
			View child = ((ViewGroup) view).getChildAt(i);
			if (child.getClass().getSimpleName().equals("CircleImageView")) {
				try {
					java.lang.reflect.Method end = child.getClass().getMethod("onAnimationEnd");
					end.setAccessible(true);
					end.invoke(child);
				} catch (ReflectiveOperationException e) {
					throw new AssertionError(e);
				}
			}
		}
	}
}
