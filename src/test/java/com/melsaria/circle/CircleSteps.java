package com.melsaria.circle;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melsaria.R;
import com.melsaria.TestHost;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import standin.server.BackendServer;

/*
 * Steps the circle tests share: users, the stand-in's API as other devices call it, list rows as
 * the screen lays them out, and the app's borderless dialogs.
 */
final class CircleSteps {

	private static final AtomicInteger SEQ = new AtomicInteger();

	private CircleSteps() {
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	static int user(BackendServer s, String name) {
		return s.createUser("circle" + SEQ.incrementAndGet() + "." + System.nanoTime() + "@example.com", name, "secret1", "2");
	}

	/** a and each of the others follow one another. */
	static void buddies(BackendServer s, int a, int... others) {
		for (int b : others) {
			s.follow(a, b);
			s.follow(b, a);
		}
	}

	/** A form POST to the stand-in's API, as another device would send it. */
	static void call(BackendServer s, String endpoint, String... nameValues) {
		try {
			StringBuilder form = new StringBuilder();
			for (int i = 0; i < nameValues.length; i += 2) {
				form.append(i == 0 ? "" : "&").append(nameValues[i]).append('=').append(URLEncoder.encode(nameValues[i + 1], "UTF-8"));
			}
			HttpURLConnection c = (HttpURLConnection) new URL(s.url() + "/bodystream_app/index.php/api_1_5/" + endpoint).openConnection();
			c.setDoOutput(true);
			c.getOutputStream().write(form.toString().getBytes("UTF-8"));
			c.getInputStream().readAllBytes();
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The list's row whose view textId shows text (waits for it). */
	static View rowWith(ListView list, int textId, String text) {
		View[] found = new View[1];
		TestHost.idleUntil(() -> {
			for (int i = 0; i < list.getChildCount(); i++) {
				TextView t = (TextView) list.getChildAt(i).findViewById(textId);
				found[0] = t != null && text.contentEquals(t.getText()) ? list.getChildAt(i) : found[0];
			}
			return found[0] != null;
		});
		if (found[0] == null) {
			throw new AssertionError("no row shows " + text);
		}
		return found[0];
	}

	/** Taps the row as an item of its list. */
	static void tap(ListView list, View row) {
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/** The texts of view textId, row by row as shown. */
	static List<String> shown(ListView list, int textId) {
		TestHost.idleUntil(() -> list.getChildCount() > 0);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			out.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
		}
		return out;
	}

	/** Scrolls the list to its last row and back to its first, so the rows are laid out anew. */
	static void scrollDownAndBack(ListView list) {
		int last = list.getAdapter().getCount() - 1;
		list.setSelection(last);
		TestHost.idleUntil(() -> list.getLastVisiblePosition() == last && list.getFirstVisiblePosition() > 0);
		list.setSelection(0);
		TestHost.idleUntil(() -> list.getFirstVisiblePosition() == 0);
	}

	/** Leaves the screen for another one and comes back, as a visit to a profile does; waits for the list's reload. */
	static void away(ActivityController<? extends Activity> screen, ListView list) {
		Object before = list.getAdapter();
		screen.pause().stop().restart().start().resume();
		TestHost.idleUntil(() -> list.getAdapter() != before && list.getChildCount() > 0);
	}

	/** Waits for a showing dialog of the screen that holds the view id. */
	static Dialog dialogWith(Activity screen, int id) {
		Dialog[] found = new Dialog[1];
		TestHost.idleUntil(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				Context c = d.getContext();
				while (c instanceof ContextWrapper && !(c instanceof Activity)) {
					c = ((ContextWrapper) c).getBaseContext();
				}
				if (d.isShowing() && d.findViewById(id) != null && c == screen) {
					found[0] = d;
				}
			}
			return found[0] != null;
		});
		if (found[0] == null) {
			throw new AssertionError("no dialog with view " + id + " on " + screen);
		}
		return found[0];
	}

	/** The text of the screen's message dialog. */
	static String message(Activity screen) {
		return ((TextView) dialogWith(screen, R.id.tv_dialog_text).findViewById(R.id.tv_dialog_text)).getText().toString();
	}

	/** Taps OK on the screen's message dialog. */
	static void ok(Activity screen) {
		dialogWith(screen, R.id.tv_ok).findViewById(R.id.tv_ok).performClick();
		TestHost.idleUntil(() -> true);
	}
}
