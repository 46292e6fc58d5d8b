package com.melsaria.circle;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melsaria.R;
import com.melsaria.TestHost;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import standin.server.BackendServer;

/*
 * Steps the circle tests share: users who are buddies of one another, the rows of a list as the
 * screen lays them out, and the app's borderless dialogs.
 */
final class CircleSteps {

	private static final AtomicInteger SEQ = new AtomicInteger();

	private CircleSteps() {
	}

	/** A new user with a unique e-mail. */
	static int user(BackendServer s, String name) {
		return s.createUser("circle" + SEQ.incrementAndGet() + "." + System.nanoTime() + "@example.com", name, "secret1", "2");
	}

	/** Makes a and each of the others follow one another (buddies). */
	static void buddies(BackendServer s, int a, int... others) {
		for (int b : others) {
			s.follow(a, b);
			s.follow(b, a);
		}
	}

	/** The row view the list shows at position, after a layout pass. */
	static View row(ListView list, int position) {
		TestHost.idleUntil(() -> list.getChildCount() > position);
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		if (row == null) {
			throw new AssertionError("no row " + position + " in " + list);
		}
		return row;
	}

	/** Calls the stand-in's API as another device would: a form POST to endpoint with name/value pairs. */
	static void call(BackendServer s, String endpoint, String... nameValues) {
		try {
			StringBuilder form = new StringBuilder();
			for (int i = 0; i < nameValues.length; i += 2) {
				form.append(i == 0 ? "" : "&").append(nameValues[i]).append('=')
						.append(java.net.URLEncoder.encode(nameValues[i + 1], "UTF-8"));
			}
			java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
					s.url() + "/bodystream_app/index.php/api_1_5/" + endpoint).openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			c.getOutputStream().write(form.toString().getBytes("UTF-8"));
			c.getInputStream().readAllBytes();
			c.disconnect();
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	/** The row of the list whose view textId shows text. */
	static View rowWith(ListView list, int textId, String text) {
		View[] found = new View[1];
		TestHost.idleUntil(() -> {
			for (int i = 0; i < list.getChildCount(); i++) {
				TextView t = (TextView) list.getChildAt(i).findViewById(textId);
				if (t != null && text.contentEquals(t.getText())) {
					found[0] = list.getChildAt(i);
					return true;
				}
			}
			return false;
		});
		if (found[0] == null) {
			throw new AssertionError("no row showing " + text);
		}
		return found[0];
	}

	/** Taps the row as an item of its list. */
	static void tap(ListView list, View row) {
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/** The texts the list shows in view textId, row by row. */
	static List<String> shown(ListView list, int textId) {
		TestHost.idleUntil(() -> list.getChildCount() > 0);
		List<String> out = new java.util.ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = (TextView) list.getChildAt(i).findViewById(textId);
			out.add(t == null ? null : t.getText().toString());
		}
		return out;
	}

	/** Presses the device's back key on the screen. */
	static void back(Activity screen) {
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		TestHost.idleUntil(() -> true);
	}

	/** Waits for a showing dialog of the screen that holds the view id and returns it. */
	static Dialog dialogWith(Activity screen, int id) {
		Dialog[] found = new Dialog[1];
		TestHost.idleUntil(() -> {
			List<Dialog> shown = ShadowDialog.getShownDialogs();
			for (int i = shown.size() - 1; i >= 0; i--) {
				Dialog d = shown.get(i);
				if (d.isShowing() && d.findViewById(id) != null && ownerOf(d) == screen) {
					found[0] = d;
					return true;
				}
			}
			return false;
		});
		if (found[0] == null) {
			throw new AssertionError("no dialog with view " + id + " on " + screen);
		}
		return found[0];
	}

	private static Context ownerOf(Dialog d) {
		Context c = d.getContext();
		while (c instanceof ContextWrapper && !(c instanceof Activity)) {
			c = ((ContextWrapper) c).getBaseContext();
		}
		return c;
	}

	/** Waits for the screen's message dialog and returns its text. */
	static String message(Activity screen) {
		return ((TextView) dialogWith(screen, R.id.tv_dialog_text).findViewById(R.id.tv_dialog_text)).getText().toString();
	}

	/** Taps OK on the screen's message dialog. */
	static void ok(Activity screen) {
		dialogWith(screen, R.id.tv_ok).findViewById(R.id.tv_ok).performClick();
		TestHost.idleUntil(() -> true);
	}

	/** Leaves the screen for another one and comes back, as a visit to a profile does. */
	static void away(ActivityController<? extends Activity> screen) {
		screen.pause().stop();
		screen.restart().start().resume();
		TestHost.idleUntil(() -> true);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static android.content.Context app() {
		return RuntimeEnvironment.getApplication();
	}
}
