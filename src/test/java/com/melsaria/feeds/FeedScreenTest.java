package com.melsaria.feeds;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.melsaria.R;
import com.melsaria.TestHost;
import com.melsaria.pack2.feeds.FeedScreenActivity;
import com.melsaria.pack4.buddies.Buddies1BuddiesActivityWithHeader;
import com.melsaria.pack4.circle.NotificationTrayActivity;
import com.melsaria.pack5.profile.Profile1ProfileActivity;
import com.melsaria.pack6.settings.BodyStreamSettingsActivity;
import com.melsaria.pack0.utilities.MyPrefManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The feed screen: first page, paging, refresh, badge, empty feed; streams and communities. */
@RunWith(RobolectricTestRunner.class)
public class FeedScreenTest {

	private BackendServer server;

	/** The feed registers the device in the background when it opens a second time. */
	@After
	public void tearDown() {
		TestHost.finishTasks();
	}

	@Before
	public void setUp() {
		server = TestHost.server();
	}

	/** J11: the first page, the next page on scroll, pull to refresh and the notification badge. */
	@Test
	public void firstPagePagingRefreshAndBadge() {
		int me = Feeds.user("Reader");
		int friend = Feeds.user("Lifter");
		server.follow(me, friend);
		for (int i = 1; i <= 12; i++) {
			server.createPost(friend, 1, "lift " + i);
		}
		int inviter = Feeds.user("Inviter");
		server.addToCircle(server.createCircle(inviter, "Crew"), me, false);

		FeedScreenActivity feed = Feeds.open(me);
		assertTrue(Feeds.shows(feed, "lift 12"));
		assertEquals(10, Feeds.list(feed).getCount());
		TextView badge = (TextView) feed.findViewById(R.id.tv_notification_count);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", badge.getText().toString());

		// scrolling to the end loads the rest, and the list shows it
		Feeds.list(feed).setSelection(9);
		assertTrue(TestHost.idleUntil(() -> Feeds.list(feed).getCount() == 12));
		Feeds.frames();
		assertEquals("lift 1", Feeds.text(feed, 11, R.id.tv_feed_description));

		// pulling down reloads the first page
		server.createPost(friend, 2, "fresh");
		Feeds.list(feed).setSelection(0);
		Feeds.frames();
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) feed.findViewById(R.id.swipeRefresh);
		Feeds.pull(swipe, 600);
		assertTrue(Feeds.shows(feed, "fresh"));
		assertEquals(10, Feeds.list(feed).getCount());
		assertFalse(swipe.isRefreshing());

		TestHost.click(feed, R.id.img_notification_icon);
		assertEquals(View.GONE, badge.getVisibility());
		assertEquals(NotificationTrayActivity.class.getName(),
				TestHost.nextStarted(feed).getComponent().getClassName());
	}

	/** J11 while the server fails: a page, a pull and a stream each try once; a later scroll loads the page. */
	@Test
	public void failedRequestsTryOnceAndPagingGoesOn() {
		int me = Feeds.user("Patient");
		int friend = Feeds.user("Busy");
		server.follow(me, friend);
		for (int i = 1; i <= 12; i++) {
			server.createPost(friend, 1, "step " + i);
		}
		FeedScreenActivity feed = Feeds.open(me);
		assertTrue(Feeds.shows(feed, "step 12"));
		View footer = feed.findViewById(R.id.progrescontainer);
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) feed.findViewById(R.id.swipeRefresh);

		assertEquals(1, TestHost.refused(() -> Feeds.list(feed).setSelection(9)));
		assertTrue(footer.getVisibility() != View.VISIBLE);
		Feeds.list(feed).setSelection(0);
		Feeds.frames();
		Feeds.list(feed).setSelection(9);
		assertTrue(TestHost.idleUntil(() -> Feeds.list(feed).getCount() == 12));

		Feeds.list(feed).setSelection(0);
		Feeds.frames();
		assertEquals(1, TestHost.refused(() -> Feeds.pull(swipe, 600)));
		assertFalse(swipe.isRefreshing());

		assertEquals(1, TestHost.refused(() -> TestHost.click(feed, R.id.btn_inthegym)));
	}

	/** J11: an empty feed offers to find buddies. */
	@Test
	public void emptyFeedOffersFindBuddies() {
		FeedScreenActivity feed = Feeds.open(Feeds.user("Newcomer"));
		// the wait dialog shows first; the offer comes with the empty answer
		assertTrue(TestHost.idleUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.img_btn_find_buddies) != null));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(feed.getString(R.string.dialog_filter_text),
				((TextView) dialog.findViewById(R.id.tv_dialog_text)).getText().toString());
		dialog.findViewById(R.id.img_btn_find_buddies).performClick();
		Intent next = TestHost.nextStarted(feed);
		assertEquals(Buddies1BuddiesActivityWithHeader.class.getName(), next.getComponent().getClassName());
		assertTrue(!dialog.isShowing());
	}

	/** J12: stream buttons and Following/Global/Featured show their posts; the choice outlives the screen. */
	@Test
	public void streamsAndCommunitiesKeepTheirChoice() {
		int me = Feeds.user("Picker");
		int pal = Feeds.user("Pal");
		int star = Feeds.user("Star");
		int stranger = Feeds.user("Stranger");
		server.follow(me, pal);
		server.setUserField(star, "featured", "true");
		server.createPost(pal, 2, "pal kitchen");
		server.createPost(star, 3, "star mirror");
		server.createPost(pal, 1, "pal gym");
		server.createPost(star, 1, "star gym");
		server.createPost(stranger, 1, "stranger gym");

		FeedScreenActivity feed = Feeds.open(me);
		assertTrue(Feeds.shows(feed, "pal gym"));
		assertEquals(2, Feeds.list(feed).getCount());

		// Gym in the global community, the first run's community
		TestHost.click(feed, R.id.btn_inthegym);
		assertTrue(Feeds.shows(feed, "stranger gym"));
		assertEquals("In the Gym", header(feed));

		// Following keeps the stream: followed users' gym posts only
		community(feed, R.id.rel_lay_following_container);
		assertTrue(Feeds.shows(feed, "pal gym"));
		assertEquals(1, Feeds.list(feed).getCount());

		// All streams in Following is the plain feed
		TestHost.click(feed, R.id.btn_intheall);
		// the first row was already "pal gym": wait for the new answer's second row
		assertTrue(TestHost.idleUntil(() -> Feeds.list(feed).getCount() == 2));
		assertTrue(Feeds.shows(feed, "pal gym"));
		assertEquals("BODYSTREAM", header(feed));

		// Featured: featured users' posts
		community(feed, R.id.rel_lay_featured_container);
		assertTrue(Feeds.shows(feed, "star gym"));
		TestHost.click(feed, R.id.btn_inthemirror);
		assertTrue(Feeds.shows(feed, "star mirror"));

		// the screen started again (Streams in the menu) comes back to Featured, Mirror
		TestHost.click(feed, R.id.img_left_slide_out);
		TestHost.click(feed, R.id.rel_lay_streams);
		FeedScreenActivity again = TestHost.follow(feed);
		assertTrue(Feeds.shows(again, "star mirror"));
		assertEquals("In the Mirror", header(again));
		assertEquals(3, ((Integer) MyPrefManager.getData(again, 5)).intValue());
		assertEquals(3, ((Integer) MyPrefManager.getData(again, 6)).intValue());
	}

	/**
	 * J20: the left and right menus show and hide; the left menu opens Buddies, My BodyStream and Settings,
	 * whose own left menus bring back the feed in the community picked there.
	 */
	@Test
	public void leftMenusOpenEachTarget() {
		int me = Feeds.user("Wanderer");
		int star = Feeds.user("Headliner");
		server.setUserField(star, "featured", "true");
		server.createPost(me, 2, "my own soup");
		server.createPost(star, 3, "featured pick");
		server.createPost(Feeds.user("Passerby"), 1, "seen globally");

		FeedScreenActivity feed = Feeds.open(me);
		assertTrue(Feeds.shows(feed, "my own soup"));
		TestHost.click(feed, R.id.img_left_slide_out);
		assertTrue(feed.findViewById(R.id.rel_lay_buddies).isShown());
		TestHost.click(feed, R.id.img_left_slide_out);
		assertFalse(feed.slidingMenuFeeds.isMenuShowing());
		TestHost.click(feed, R.id.imgbtn_filter);
		assertTrue(feed.findViewById(R.id.listview_filters).isShown());
		assertFalse(feed.findViewById(R.id.rel_lay_buddies).isShown());
		TestHost.click(feed, R.id.img_left_slide_out);
		assertFalse(feed.slidingMenuFeeds.isMenuShowing());

		int[] rows = {R.id.rel_lay_buddies, R.id.rel_lay_my_fitnich, R.id.rel_lay_my_settings};
		Class<?>[] targets = {Buddies1BuddiesActivityWithHeader.class, Profile1ProfileActivity.class,
				BodyStreamSettingsActivity.class};
		int[] menus = {R.id.img_left_slide_out, R.id.img_left_slide_out, R.id.img_left_slide_out_settings};
		int[] communities = {R.id.rel_lay_global_container, R.id.rel_lay_featured_container, R.id.rel_lay_following_container};
		String[] first = {"seen globally", "featured pick", "my own soup"};
		for (int i = 0; i < rows.length; i++) {
			TestHost.click(feed, R.id.img_left_slide_out);
			TestHost.click(feed, rows[i]);
			assertTrue(feed.isFinishing());
			Activity other = TestHost.follow(feed);
			assertEquals(targets[i], other.getClass());
			Feeds.frames();
			TestHost.click(other, menus[i]);
			TestHost.click(other, communities[i]);
			assertTrue(other.isFinishing());
			feed = Feeds.start(TestHost.nextStarted(other));
			assertTrue(first[i], Feeds.shows(feed, first[i]));
		}
	}

	private static String header(FeedScreenActivity feed) {
		return ((TextView) feed.findViewById(R.id.tv_feedscreen_header_label)).getText().toString();
	}

	/** Picks a community in the left menu. */
	private static void community(FeedScreenActivity feed, int row) {
		TestHost.click(feed, R.id.img_left_slide_out);
		TestHost.click(feed, row);
		assertFalse(feed.slidingMenuFeeds.isMenuShowing());
	}
}
