package com.melsaria.comments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.melsaria.R;
import com.melsaria.TestHost;
import com.melsaria.pack2.feeds.FeedScreenActivity;
import com.melsaria.pack3.feeds.comments.ViewCommentsActivityNew;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static java.nio.charset.StandardCharsets.UTF_8;

/*
 * Steps of the comment and profile tests: what other users do on the backend stand-in, sent as
 * their app would; the feed as the signed-in user opens it; the views of a list row.
 */
public final class PostSteps {

	private static final AtomicInteger COUNT = new AtomicInteger();

	private PostSteps() {
	}

	/** The prefix and letters no other call returns. */
	public static String uniq(String prefix) {
		StringBuilder b = new StringBuilder(prefix);
		for (long n = System.nanoTime() / 1000 * 100 + COUNT.incrementAndGet(); n > 0; n /= 26) {
			b.append((char) ('a' + n % 26));
		}
		return b.toString();
	}

	public static int user(String name) {
		return TestHost.server().createUser(uniq("u") + "@example.org", name, "secret", "Coach");
	}

	/** A form POST to the stand-in's API; returns the JSON reply. */
	public static String api(String endpoint, String... keyValues) {
		try {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < keyValues.length; i += 2) {
				body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
			}
			return send(endpoint, "application/x-www-form-urlencoded", body.toString().getBytes(UTF_8));
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	public static void comment(int userId, int postId, String text) {
		api("user/submit_data", "req_type", "comment", "user_id", "" + userId, "post_id", "" + postId, "comment_message", text,
				"tagged_user_id", "", "decoded_message", Base64.getEncoder().encodeToString(text.getBytes(UTF_8)));
	}

	/** A picture or video post in the gym stream (feed/create_feed, multipart); returns its id. */
	public static int mediaPost(int userId, boolean video, String description) {
		String b = "----steps" + COUNT.incrementAndGet();
		String[] fields = {"user_id", "" + userId, "category_id", "1", "post_description", description, "circle_id", "0",
				"video_flag", video ? "1" : "0"};
		StringBuilder parts = new StringBuilder();
		for (int i = 0; i < fields.length; i += 2) {
			parts.append("--" + b + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n" + fields[i + 1] + "\r\n");
		}
		parts.append("--" + b + "\r\nContent-Disposition: form-data; name=\"image_name\"; filename=\"f\"\r\n\r\n");
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(parts.toString().getBytes(UTF_8));
			out.write(new byte[] {1, 2, 3, 4, 5, 6, 7, 8});
			out.write(("\r\n--" + b + "--\r\n").getBytes(UTF_8));
			send("feed/create_feed", "multipart/form-data; boundary=" + b, out.toByteArray());
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		List<Integer> ids = TestHost.server().postIds(userId);
		return ids.get(ids.size() - 1);
	}

	private static String send(String endpoint, String type, byte[] body) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(TestHost.server().url() + "/bodystream_app/index.php/api_1_5/" + endpoint).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", type);
		try (OutputStream o = c.getOutputStream()) {
			o.write(body);
		}
		return new String(c.getInputStream().readAllBytes(), UTF_8);
	}

	/** The feed screen as the signed-in user opens it, once its first row shows. */
	public static ActivityController<FeedScreenActivity> feed(int me) {
		TestHost.signedIn("" + me);
		ActivityController<FeedScreenActivity> c = Robolectric.buildActivity(FeedScreenActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FeedScreenActivity.class)).setup();
		ListView list = (ListView) c.get().findViewById(R.id.listview_feeds);
		TestHost.idleUntil(() -> list.getChildCount() > 0);
		return c;
	}

	/** Taps a view that opens the post detail; the screen left stops as the detail shows. */
	public static ActivityController<ViewCommentsActivityNew> detail(ActivityController<?> from, View tapped) {
		tapped.performClick();
		Intent intent = TestHost.nextStarted(from.get());
		from.pause().stop();
		ActivityController<ViewCommentsActivityNew> detail = Robolectric.buildActivity(ViewCommentsActivityNew.class, intent).setup();
		TestHost.idleUntil(() -> detail.get().listViewComments.mListView.getAdapter() != null);
		return detail;
	}

	/** Idles until the request's "please wait" dialog is gone, i.e. its answer has been handled. */
	public static void answered() {
		TestHost.idleUntil(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
	}

	/** The text of the app's alert (Utilities.showAlertDialogWithTitle) shown last. */
	public static String alert() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_text)).getText().toString();
	}

	public static String text(AbsListView list, int position, int id) {
		return ((TextView) row(list, position, id)).getText().toString().trim();
	}

	/** The view with this id in the list row at this adapter position, scrolled into view. */
	public static <T extends View> T row(AbsListView list, int position, int id) {
		if (!TestHost.idleUntil(() -> list.getAdapter() != null && list.getCount() > position)) {
			throw new AssertionError("no row " + position + " in " + list);
		}
		if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
			list.setSelection(position);
			TestHost.idleUntil(() -> position >= list.getFirstVisiblePosition() && position <= list.getLastVisiblePosition());
		}
		return list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(id);
	}
}
