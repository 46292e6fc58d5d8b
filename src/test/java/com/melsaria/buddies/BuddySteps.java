package com.melsaria.buddies;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.applidium.headerlistview.HeaderListView;
import com.melsaria.R;
import com.melsaria.TestHost;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import standin.server.BackendServer;

/*
 * Steps the buddies tests share: users with unique e-mails, the rows a list lays out, the texts
 * of a row, and the icon an ImageView shows.
 */
final class BuddySteps {

	private static final AtomicInteger SEQ = new AtomicInteger();

	private BuddySteps() {
	}

	static String email() {
		return "buddy" + SEQ.incrementAndGet() + "." + System.nanoTime() + "@example.com";
	}

	/** A new user with a completed profile. */
	static int user(BackendServer s, String name) {
		return s.createUser(email(), name, "secret1", "2");
	}

	static Intent intent(Class<?> cls) {
		return new Intent(RuntimeEnvironment.getApplication(), cls);
	}

	static ListView list(Activity a, int headerListId) {
		return ((HeaderListView) a.findViewById(headerListId)).mListView;
	}

	/** Every visible text of the laid-out rows, row by row, "|"-joined within a row. */
	static List<String> texts(ListView list) {
		TestHost.idleUntil(() -> list.getChildCount() > 0);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			StringBuilder sb = new StringBuilder();
			collect(list.getChildAt(i), sb);
			out.add(sb.toString());
		}
		return out;
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(sb.length() > 0 ? "|" : "").append(((TextView) v).getText().toString().trim());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	/** Waits until a row shows the text, and returns that row. */
	static View rowWith(ListView list, String text) {
		View[] found = new View[1];
		TestHost.idleUntil(() -> {
			List<String> rows = texts(list);
			for (int i = 0; i < rows.size(); i++) {
				if (("|" + rows.get(i) + "|").contains("|" + text + "|")) {
					found[0] = list.getChildAt(i);
					return true;
				}
			}
			return false;
		});
		if (found[0] == null) {
			throw new AssertionError("no row with " + text + " in " + texts(list));
		}
		return found[0];
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static boolean started(Intent intent, Class<?> cls) {
		return intent != null && intent.getComponent().getClassName().equals(cls.getName());
	}

	/** The drawable resource the row's follow/buddy icon shows. */
	static int iconOf(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.img_buddy_type)).getDrawable()).getCreatedFromResId();
	}
}
