/*
 * Robolectric tests of the notification tray, run against a test backend with Ann signed in and
 * one post of hers. Other users' follows, likes and comments are sent through the server's HTTP
 * API, and circle invitations are made directly on the server, so each becomes a notification for
 * Ann. The helpers then wait for the tray's list to fill and tap a row in a freshly opened tray to
 * capture the screen it starts. The tests cover the newest-first order, loading pages as the list
 * reaches its end, routing a tap by notification type, the empty message, and a failing server
 * being asked once per load.
 */
package com.melsaria.circle;

import android.content.Intent;
import android.widget.ListView;

import com.melsaria.R;
import com.melsaria.TestHost;
import com.melsaria.pack2.feeds.FeedScreenActivity;
import com.melsaria.pack3.feeds.comments.ViewCommentsActivityNew;
import com.melsaria.pack4.buddies.Buddies1BuddiesActivityWithHeader;
import com.melsaria.pack4.circle.NotificationTrayActivity;
import com.melsaria.pack5.profile.Profile1ProfileActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import standin.server.BackendServer;

import static com.melsaria.circle.CircleSteps.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class NotificationTrayTest {

	private BackendServer s;
	private int ann, bob, post;

	@Before
	public void setUp() {
		s = TestHost.server();
		ann = user(s, "Ann");
		bob = user(s, "Bob");
		post = s.createPost(ann, 1, "Leg day");
		TestHost.signedIn("" + ann);
	}

	/**
	 * Each pass creates a new user named Fan plus the index and posts their follow of Ann. With
	 * count 9 the followers are Fan0 to Fan8, and Fan8 is the newest.
	 */
	private void followedBy(int count) {
		for (int i = 0; i < count; i++) {
			call(s, "user/follow_unfollow", "user_id", "" + user(s, "Fan" + i), "friend_id", "" + ann, "req_type", "follow");
		}
	}

	private ListView list(NotificationTrayActivity tray) {
		ListView list = (ListView) tray.findViewById(R.id.notification_list);
		// Fails the test if no row is ever laid out, so callers can read rows at once.
		assertTrue(TestHost.idleUntil(() -> list.getChildCount() > 0));
		return list;
	}

	/** Taps the row's view id in a newly opened tray; returns the screen it starts. */
	private Intent tapIn(String row, int id) {
		// A new tray is opened on every call because a tap finishes the tray, as the next lines
		// assert.
		NotificationTrayActivity tray = TestHost.open(new Intent(app(), NotificationTrayActivity.class));
		rowWith(list(tray), R.id.tv_noti_message, row).findViewById(id).performClick();
		assertTrue(tray.isFinishing());
		return TestHost.nextStarted(tray);
	}

	/** J39: the feed's bell opens the tray; pages load as the list ends; a circle invitation opens the buddies screen. */
	@Test
	public void bellShowsNotificationsPageByPage() {
		// Nine follows, one like and one invitation make 11 notifications. One more than the first
		// page holds, so a second page must be fetched.
		followedBy(9);
		call(s, "user/submit_data", "req_type", "like", "user_id", "" + bob, "post_id", "" + post);
		s.addToCircle(s.createCircle(bob, "Yoga Club"), ann, false);
		FeedScreenActivity feed = TestHost.open(new Intent(app(), FeedScreenActivity.class));
		TestHost.click(feed, R.id.img_notification_icon);
		NotificationTrayActivity tray = TestHost.follow(feed);
		ListView list = list(tray);
		assertEquals(10, list.getAdapter().getCount());
		List<String> texts = shown(list, R.id.tv_noti_message);
		// Newest first: the invitation, then the like, then Fan8's follow, the last of the nine
		// follows.
		assertEquals(Arrays.asList("Bob invited you to join  Yoga Club  circle", "Bob liked your Post", "Fan8 started following you"),
				texts.subList(0, 3));
		// Showing row 9, the last of the first page, asks for the next page. It brings the one
		// remaining notification, and the count becomes 10 + 1 = 11.
		list.setSelection(9);
		assertTrue(TestHost.idleUntil(() -> list.getAdapter().getCount() == 11));
		list.setSelection(10);
		// Fan0's follow was sent first, so it lands in the appended row at position 10.
		rowWith(list, R.id.tv_noti_message, "Fan0 started following you");

		list.setSelection(0);
		rowWith(list, R.id.tv_noti_message, texts.get(0)).findViewById(R.id.tv_noti_message).performClick();
		Intent next = TestHost.nextStarted(tray);
		assertEquals(Buddies1BuddiesActivityWithHeader.class.getName(), next.getComponent().getClassName());
		// The invitation opens the buddies screen with the FOLLOWING extra holding its own name as
		// value.
		assertEquals("FOLLOWING", next.getStringExtra("FOLLOWING"));
		assertTrue(tray.isFinishing());
	}

	/** The tapped row's type picks the screen: a follow opens the follower, a like or comment the post, the photo the sender. */
	@Test
	public void tapRoutesByType() {
		followedBy(1);
		call(s, "user/submit_data", "req_type", "like", "user_id", "" + bob, "post_id", "" + post);
		call(s, "user/submit_data", "req_type", "comment", "user_id", "" + bob, "post_id", "" + post,
				"comment_message", "Nice", "tagged_user_id", "", "decoded_message", "");
		// The third entry of Ann's notifications is the oldest of the three, Fan0's follow. Its
		// second |-separated field is the id the follower's profile must receive as friend_id.
		String fan = s.notifications(ann).get(2).split("\\|")[1];
		// Each row gives the message shown, the screen class expected, the extra to read, its
		// expected value and the expected IS_CALLED_FROM_NOTIFICATION flag. A like opens the
		// comments screen without that flag, while a comment and a follow set it.
		String[][] rows = {
				{"Bob commented on your Post", ViewCommentsActivityNew.class.getName(), "FEED_POST_ID", "" + post, "true"},
				{"Bob liked your Post", ViewCommentsActivityNew.class.getName(), "FEED_POST_ID", "" + post, "false"},
				{"Fan0 started following you", Profile1ProfileActivity.class.getName(), "friend_id", fan, "true"}};
		for (String[] row : rows) {
			Intent next = tapIn(row[0], R.id.tv_noti_message);
			assertEquals(row[0], row[1], next.getComponent().getClassName());
			assertEquals(row[0], row[3], next.getStringExtra(row[2]));
			assertEquals(row[0], Boolean.parseBoolean(row[4]), next.getBooleanExtra("IS_CALLED_FROM_NOTIFICATION", false));
		}
		// The sender's picture, not the message, is tapped here, so a like row opens the profile
		// of Bob, who liked the post.
		Intent next = tapIn("Bob liked your Post", R.id.profile_image);
		assertEquals(Profile1ProfileActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("" + bob, next.getStringExtra("friend_id"));
	}

	/** A user without notifications is told so. */
	@Test
	public void noNotificationsSaysSo() {
		TestHost.signedIn("" + bob);
		assertEquals("You have no notifications", message(TestHost.open(new Intent(app(), NotificationTrayActivity.class))));
	}

	/** While the server keeps failing, a further page and the first page are each asked for once and the user is told. */
	@Test
	public void failingServerIsAskedOnceEachTime() {
		// Eleven follows fill the first page of ten and leave one for a second page.
		followedBy(11);
		ListView list = list(TestHost.open(new Intent(app(), NotificationTrayActivity.class)));
		assertEquals(1, TestHost.refused(() -> list.setSelection(9)));
		// with the server back, a later scroll asks for that page again
		list.setSelection(0);
		TestHost.idleUntil(() -> list.getFirstVisiblePosition() == 0);
		list.setSelection(9);
		assertTrue(TestHost.idleUntil(() -> list.getAdapter().getCount() == 11));
		// Opening a new tray while the server refuses sends the first-page request just once.
		assertEquals(1, TestHost.refused(() -> TestHost.open(new Intent(app(), NotificationTrayActivity.class))));
	}
}
