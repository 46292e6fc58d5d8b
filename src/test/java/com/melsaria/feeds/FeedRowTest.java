package com.melsaria.feeds;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;

import com.melsaria.R;
import com.melsaria.TestHost;
import com.melsaria.pack0.modelclasses.FetchFeedsResponse;
import com.melsaria.pack0.utilities.Utilities;
import com.melsaria.pack2.feeds.FeedScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import standin.server.BackendServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The buttons of a feed row: like, restream, Instagram and Pinterest shares. */
@RunWith(RobolectricTestRunner.class)
public class FeedRowTest {

	/**
	 * Fetched in setUp for each test; used to seed users, follows and posts and to read fields
	 * back.
	 */
	private BackendServer server;

	@Before
	public void setUp() {
		server = TestHost.server();
	}

	/** J16: like and unlike follow the server; a refused like leaves the saved rows as the server has them. */
	@Test
	public void likeAndUnlike() throws Exception {
		int me = Feeds.user("Fan");
		int pal = Feeds.user("Idol");
		server.follow(me, pal);
		// Created first, so it sits below the newer post, at row 1.
		int older = server.createPost(pal, 3, "older pose");
		int post = server.createPost(pal, 3, "mirror pose");
		FeedScreenActivity feed = Feeds.open(me);
		assertTrue(Feeds.shows(feed, "mirror pose"));

		Feeds.row(feed, 0).findViewById(R.id.rel_lay_inner_likes_container).performClick();
		// Waits on the saved copy of the row; the server's count is then checked to agree.
		assertTrue(TestHost.idleUntil(() -> "1".equals(saved(feed, 0).like_count)));
		assertEquals("1", server.postField(post, "like_count"));
		assertLiked(feed, 0, true, "1");

		Feeds.row(feed, 0).findViewById(R.id.rel_lay_inner_likes_container).performClick();
		assertTrue(TestHost.idleUntil(() -> "0".equals(saved(feed, 0).like_count)));
		assertEquals("0", server.postField(post, "like_count"));
		assertLiked(feed, 0, false, "0");

		// the post is deleted meanwhile: the like is refused, and the row comes back unliked
		call("feed/delete_feed", "user_id=" + pal + "&post_id=" + older);
		Feeds.row(feed, 1).findViewById(R.id.rel_lay_inner_likes_container).performClick();
		assertTrue(TestHost.idleUntil(() -> "Retry, Something went wrong...".equals(Feeds.alert())));
		// The refused like leaves the saved count at the server's value, 0.
		assertEquals("0", saved(feed, 1).like_count);
		// Pausing and resuming the screen, then running frames, checks that the row still shows
		// unliked after the lifecycle round.
		Feeds.controller.pause().resume();
		Feeds.frames();
		assertLiked(feed, 1, false, "0");
	}

	/** J17: restreaming a followed user's post; the button stays active and disabled, also after a reload. */
	@Test
	public void restream() {
		int me = Feeds.user("Echo");
		int pal = Feeds.user("Voice");
		server.follow(me, pal);
		int post = server.createPost(pal, 1, "worth sharing");
		FeedScreenActivity feed = Feeds.open(me);
		assertTrue(Feeds.shows(feed, "worth sharing"));
		ImageButton restream = (ImageButton) Feeds.row(feed, 0).findViewById(R.id.imgbtn_restream_feed);
		assertEquals(View.VISIBLE, restream.getVisibility());
		// getCreatedFromResId names the drawable resource the button was given, telling the
		// inactive and active icons apart.
		assertEquals(R.drawable.restream_inactive, shadowOf(restream.getDrawable()).getCreatedFromResId());

		restream.performClick();
		assertTrue(TestHost.idleUntil(() -> "1".equals(saved(feed, 0).restream_status)));
		assertEquals("1", server.postField(post, "restream_count"));
		Feeds.controller.pause().resume();
		// The row is looked up again after the resume instead of reusing the earlier view.
		restream = (ImageButton) Feeds.row(feed, 0).findViewById(R.id.imgbtn_restream_feed);
		assertFalse(restream.isEnabled());
		assertEquals(R.drawable.restream_active, shadowOf(restream.getDrawable()).getCreatedFromResId());
	}

	/** J17: a restream answered after its row scrolled away marks the post tapped, not the one the view shows then. */
	@Test
	public void restreamAnsweredAfterItsRowScrolledAway() {
		int me = Feeds.user("Scroller");
		int pal = Feeds.user("Streamer");
		server.follow(me, pal);
		// Ten posts, so "post 10", the newest, is row 0 and later posts need scrolling.
		for (int i = 1; i <= 10; i++) {
			server.createPost(pal, 1, "post " + i);
		}
		FeedScreenActivity feed = Feeds.open(me);
		assertTrue(Feeds.shows(feed, "post 10"));
		// This button view is kept across the scroll, while the list reuses its row for another
		// position.
		View restream = Feeds.row(feed, 0).findViewById(R.id.imgbtn_restream_feed);
		restream.performClick();
		// the list scrolls on before the answer, and the row's view now shows a later post
		Feeds.list(feed).scrollListBy(2 * Feeds.list(feed).getHeight());
		// The kept button's tag no longer reads "0", showing its view was rebound before the
		// answer came.
		assertNotEquals("0", restream.getTag().toString());

		assertTrue(TestHost.idleUntil(() -> "1".equals(saved(feed, 0).restream_status)));
		// Positions 1 to 9 must stay unrestreamed: only the tapped post, at position 0, is marked.
		for (int i = 1; i < 10; i++) {
			assertEquals("0", saved(feed, i).restream_status);
		}
	}

	/** Instagram gets the downloaded picture; Pinterest the picture's address. */
	@Test
	public void shareToInstagramAndPinterest() throws Exception {
		int me = Feeds.user("Sharer");
		int pal = Feeds.user("Shooter");
		server.follow(me, pal);
		Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		// Posts into category 2 with circle 0 and a 40×30 blank picture, through the app's own
		// upload path.
		Feeds.post(pal, 2, "plated", 0, picture);
		String url = server.postField(server.postIds(pal).get(0), "post_image_url");
		FeedScreenActivity feed = Feeds.open(me);
		assertTrue(Feeds.shows(feed, "plated"));

		View row = Feeds.row(feed, 0);
		// The share button opens the share choices before the app-specific button is clicked.
		row.findViewById(R.id.imgbtn_share_feed).performClick();
		row.findViewById(R.id.imgbtn_share_instagram).performClick();
		Intent send = TestHost.nextStarted(feed);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("com.instagram.android", send.getPackage());
		Uri file = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(file.getPath().endsWith("/BodyStream/post.jpg"));
		// Downloading the server's picture and comparing bytes shows the shared file is an exact
		// copy.
		try (InputStream in = new URL(url).openStream()) {
			assertArrayEquals(in.readAllBytes(), Files.readAllBytes(Paths.get(file.getPath())));
		}

		Feeds.row(feed, 0).findViewById(R.id.imgbtn_share_pinterest).performClick();
		Intent pin = TestHost.nextStarted(feed);
		assertEquals(Intent.ACTION_VIEW, pin.getAction());
		// The opened address carries the picture url in its media parameter and the post text in
		// description.
		assertEquals(url, pin.getData().getQueryParameter("media"));
		assertEquals("plated", pin.getData().getQueryParameter("description"));
	}

	/** The row as saved in FEED_LIST (what the screen reloads). */
	private static FetchFeedsResponse.feed_list saved(FeedScreenActivity feed, int position) {
		// Reads the FEED_LIST string, empty by default, parses it into rows and takes the one at
		// position.
		return Utilities.getFeesListFromString(Utilities.getDataFromPreferences(feed, "FEED_LIST", "")).get(position);
	}

	private static void assertLiked(FeedScreenActivity feed, int position, boolean liked, String count) {
		ImageButton icon = (ImageButton) Feeds.row(feed, position).findViewById(R.id.imgbtn_likes);
		assertEquals(liked ? R.drawable.feeds_likes_selected_bg : R.drawable.feeds_likes_unselected_bg,
				shadowOf(icon.getDrawable()).getCreatedFromResId());
		// The count is read from the adapter's fresh binding of that position, not from the view
		// on screen.
		assertEquals(count, Feeds.text(feed, position, R.id.tv_like_count));
	}

	/** A form post to the backend, as another user's device sends it. */
	private String call(String endpoint, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/bodystream_app/index.php/api_1_5/" + endpoint)
				.openConnection();
		// Turning output on makes HttpURLConnection send the form body as a POST.
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		// Reading the response sends the request; a 4xx or 5xx status throws an IOException here.
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
