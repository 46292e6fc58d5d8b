package com.melsaria.feeds;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melsaria.R;
import com.melsaria.TestHost;
import com.melsaria.pack0.utilities.FilterConstants;
import com.melsaria.pack1.initialsetup.Initial1SplashscreenActivity;
import com.melsaria.pack2.feeds.FeedScreenActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/*
 * Helpers of the feed-screen tests: a signed-in launch through the splash screen, and reading the
 * rows the feed list shows.
 */
final class Feeds {

	private static int serial;

	private Feeds() {
	}

	/** A new account on the backend stand-in; returns its id. */
	static int user(String name) {
		return TestHost.server().createUser(name.toLowerCase() + (++serial) + "-" + System.nanoTime() + "@feed.test",
				name, "secret", "Trainer");
	}

	/** Signs in as userId and launches the app: the splash screen routes to the feed. */
	static FeedScreenActivity open(int userId) {
		// a fresh app process starts with no filter selected
		FilterConstants.circleSelection = FilterConstants.lastCircleSelection = -1;
		TestHost.signPackage();
		TestHost.signedIn("" + userId);
		Activity splash = Robolectric.buildActivity(Initial1SplashscreenActivity.class).setup().get();
		FeedScreenActivity feed = TestHost.follow(splash);
		frames();
		return feed;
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
