/*
 * Drives the buddies screen under Robolectric against a BackendServer that each test seeds. Each
 * test creates users, follows and circles on the server, then opens the screen from another
 * activity or directly. It then reads the list's laid-out rows as "|"-joined texts, and checks the
 * counts, the icons, the intents its clicks start and the server state after each action. setUp
 * signs in a fresh user that every test treats as "me". open waits for the header list to lay out
 * a row before any check reads it. The tall screen qualifier gives that list room to lay out more
 * rows, since texts reads only laid-out children.
 */
package com.melsaria.buddies;

import static com.melsaria.buddies.BuddySteps.iconOf;
import static com.melsaria.buddies.BuddySteps.intent;
import static com.melsaria.buddies.BuddySteps.rowWith;
import static com.melsaria.buddies.BuddySteps.started;
import static com.melsaria.buddies.BuddySteps.text;
import static com.melsaria.buddies.BuddySteps.texts;
import static com.melsaria.buddies.BuddySteps.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melsaria.R;
import com.melsaria.TestHost;
import com.melsaria.pack1.initialsetup.Initial1SplashscreenActivity;
import com.melsaria.pack2.feeds.FeedScreenActivity;
import com.melsaria.pack4.buddies.Buddies1BuddiesActivityWithHeader;
import com.melsaria.pack4.buddies.Buddies7FeaturedUserActivity;
import com.melsaria.pack4.circle.EditCircleActivity;
import com.melsaria.pack4.circle.NotificationTrayActivity;
import com.melsaria.pack5.profile.Profile1ProfileActivity;
import com.melsaria.pack5.profile.Profile2EditProfileActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import standin.server.BackendServer;

/** J30: the buddies screen (Buddies1BuddiesActivityWithHeader with FollowerAdapter/FollowingAdapter). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class BuddiesTest {

	/**
	 * Backend whose state the screen's actions change, so tests seed it before opening a screen
	 * and read it back after clicks, for example with isFollowing or circleRole.
	 */
	private BackendServer s;
	/**
	 * Id of the signed-in user; its string form is what signedIn receives and what intents such as
	 * friend_id carry.
	 */
	private int me;

	@Before
	public void setUp() {
		s = TestHost.server();
		me = user(s, "Me Person");
		TestHost.signedIn("" + me);
	}

	/**
	 * Opens the buddies screen with any intent, including one another screen's click produced, and
	 * waits until its header list lays out a row so callers can read texts and counts at once.
	 */
	private Buddies1BuddiesActivityWithHeader open(Intent intent) {
		Buddies1BuddiesActivityWithHeader b = TestHost.open(intent);
		TestHost.idleUntil(() -> BuddySteps.list(b, R.id.listview_follower_following).getChildCount() > 0);
		return b;
	}

	/**
	 * Looks up the inner ListView again on each call, so rows rebuilt after a tab switch are still
	 * found.
	 */
	private static ListView list(Activity b) {
		return BuddySteps.list(b, R.id.listview_follower_following);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void leftMenuOpensTabsWithCountsCirclesAndFeaturedRow() {
		int alice = user(s, "Alice Buddy"), bob = user(s, "Bob Follower"), carl = user(s, "Carl Followed");
		s.follow(me, alice);
		s.follow(alice, me);
		s.follow(bob, me);
		s.follow(me, carl);
		// Runners is mine, and addToCircle with true makes Alice a member right away; the row
		// later reads ( 2 members ), which counts me plus Alice.
		int runners = s.createCircle(me, "Runners");
		s.addToCircle(runners, alice, true);

		Activity feed = TestHost.open(intent(FeedScreenActivity.class));
		TestHost.click(feed, R.id.rel_lay_buddies);
		Buddies1BuddiesActivityWithHeader b = open(TestHost.nextStarted(feed));
		// Leaving the feed for the buddies screen finishes the feed.
		assertTrue(feed.isFinishing());
		// Followers are Alice and Bob and following are Alice and Carl, so both counts read 2.
		assertEquals("2", text(b, R.id.tv_follower_count_label));
		assertEquals("2", text(b, R.id.tv_following_count_label));
		assertEquals(Arrays.asList("FOLLOWERS", "Alice Buddy|2", "Bob Follower|2", "MY CIRCLES", "RUNNERS|( 2 members )",
				"Featured Users"), texts(list(b)));
		// each section title stands on one line
		assertEquals(1, ((TextView) rowWith(list(b), "MY CIRCLES").findViewById(R.id.tv_section_header_label)).getLineCount());
		assertEquals(R.drawable.img_buddy, iconOf(rowWith(list(b), "Alice Buddy")));
		assertEquals(R.drawable.img_follow, iconOf(rowWith(list(b), "Bob Follower")));

		TestHost.click(b, R.id.rel_lay_following);
		assertEquals("FOLLOWING", texts(list(b)).get(0));
		assertEquals(R.drawable.img_following, iconOf(rowWith(list(b), "Carl Followed")));
		// Clicking a person's name starts the profile with the id as a string and the name as
		// shown.
		rowWith(list(b), "Carl Followed").findViewById(R.id.tv_user_name_label).performClick();
		Intent profile = TestHost.nextStarted(b);
		assertTrue(started(profile, Profile1ProfileActivity.class));
		assertEquals("" + carl, profile.getStringExtra("friend_id"));
		assertEquals("Carl Followed", profile.getStringExtra("user_name"));

		// The circle row shows its name in capitals, but the EditCircleActivity intent carries the
		// name as created, "Runners".
		rowWith(list(b), "RUNNERS").findViewById(R.id.rel_lay_circle_info_container).performClick();
		Intent circle = TestHost.nextStarted(b);
		assertTrue(started(circle, EditCircleActivity.class));
		assertEquals("" + runners, circle.getStringExtra("circle_id"));
		assertEquals("Runners", circle.getStringExtra("circle_name"));

		// The Featured Users row uses the same container id as circle rows, so the same click path
		// opens it.
		rowWith(list(b), "Featured Users").findViewById(R.id.rel_lay_circle_info_container).performClick();
		assertTrue(started(TestHost.nextStarted(b), Buddies7FeaturedUserActivity.class));
	}

	@Test
	public void followAndUnfollowFromTheTabsKeepCountsAndBuddyIcons() {
		int bob = user(s, "Bob Follower"), carl = user(s, "Carl Followed");
		s.follow(bob, me);
		s.follow(me, carl);
		Activity profile = TestHost.open(intent(Profile1ProfileActivity.class));
		ListView profileList = (ListView) profile.findViewById(R.id.listview_profile_data);
		// Waits for the follower row itself as well as for any rows, because findViewById on a
		// ListView only searches rows that are already laid out.
		TestHost.idleUntil(() -> profileList.getChildCount() > 0 && profileList.findViewById(R.id.rel_follower) != null);
		profileList.findViewById(R.id.rel_follower).performClick();
		Intent tab = TestHost.nextStarted(profile);
		// The profile's follower row asks for the followers tab through extra key FOLLOWING with
		// value FOLLOWER.
		assertEquals("FOLLOWER", tab.getStringExtra("FOLLOWING"));
		Buddies1BuddiesActivityWithHeader b = open(tab);
		assertEquals("FOLLOWERS", texts(list(b)).get(0));

		// Following Bob back raises my following count from 1 (Carl) to 2, and his icon turns to
		// img_buddy.
		rowWith(list(b), "Bob Follower").findViewById(R.id.img_buddy_type).performClick();
		assertTrue(TestHost.idleUntil(() -> "2".equals(text(b, R.id.tv_following_count_label))));
		assertTrue(s.isFollowing(me, bob));
		assertEquals(R.drawable.img_buddy, iconOf(rowWith(list(b), "Bob Follower")));

		TestHost.click(b, R.id.rel_lay_following);
		// Bob now shows on the following tab too, still as a buddy.
		assertEquals(R.drawable.img_buddy, iconOf(rowWith(list(b), "Bob Follower")));
		// Unfollowing Carl drops his row and leaves the count at 1, for Bob alone.
		rowWith(list(b), "Carl Followed").findViewById(R.id.img_buddy_type).performClick();
		assertTrue(TestHost.idleUntil(() -> !s.isFollowing(me, carl)));
		assertTrue(TestHost.idleUntil(() -> !texts(list(b)).contains("Carl Followed|2")));
		assertEquals("1", text(b, R.id.tv_following_count_label));

		// Unfollowing Bob from the followers tab takes the count to 0, but he stays listed as a
		// follower with img_follow.
		TestHost.click(b, R.id.rel_lay_follower);
		rowWith(list(b), "Bob Follower").findViewById(R.id.img_buddy_type).performClick();
		assertTrue(TestHost.idleUntil(() -> "0".equals(text(b, R.id.tv_following_count_label))));
		assertFalse(s.isFollowing(me, bob));
		assertTrue(TestHost.idleUntil(() -> iconOf(rowWith(list(b), "Bob Follower")) == R.drawable.img_follow));
	}

	@Test
	public void circleRequestNotificationOpensInvitationsToAcceptOrDecline() {
		int olga = user(s, "Olga Owner");
		// Olga owns both circles, and addToCircle with false leaves me invited but pending in
		// each.
		int yoga = s.createCircle(olga, "Yoga"), pilates = s.createCircle(olga, "Pilates");
		s.addToCircle(yoga, me, false);
		s.addToCircle(pilates, me, false);
		Activity tray = TestHost.open(intent(NotificationTrayActivity.class));
		ListView notes = (ListView) tray.findViewById(R.id.notification_list);
		// The tray message has two spaces on each side of the circle name, so the text must match
		// exactly.
		rowWith(notes, "Olga Owner invited you to join  Yoga  circle").findViewById(R.id.tv_noti_message).performClick();
		Intent fromNote = TestHost.nextStarted(tray);
		// Opening the buddies screen from a notification finishes the tray, and the screen starts
		// on the following tab.
		assertTrue(tray.isFinishing());
		Buddies1BuddiesActivityWithHeader b = open(fromNote);
		assertEquals("FOLLOWING", texts(list(b)).get(0));

		// Confirming Yoga makes me a member; rowWith then waits for the row to read ( 2 members ),
		// Olga plus me, and fails if it never does.
		rowWith(list(b), "YOGA").findViewById(R.id.img_confirm_request).performClick();
		rowWith(list(b), "YOGA|( 2 members )");
		assertEquals("member", s.circleRole(yoga, me));
		// Declining Pilates removes my role entirely (null) and then its Invited row.
		rowWith(list(b), "PILATES").findViewById(R.id.img_cancle_request).performClick();
		assertTrue(TestHost.idleUntil(() -> s.circleRole(pilates, me) == null));
		assertTrue(TestHost.idleUntil(() -> !texts(list(b)).contains("PILATES|Invited")));

		// Back from this screen starts the splash screen and finishes the buddies screen, rather
		// than only returning.
		b.onBackPressed();
		assertTrue(started(TestHost.nextStarted(b), Initial1SplashscreenActivity.class));
		assertTrue(b.isFinishing());
	}

	/** Buddies "Fan 1".."Fan n" (following each other with me) and my circles "Club 1".."Club m". */
	private void fansAndClubs(int fans, int clubs) {
		// Each fan follows both ways, so with n fans both counts read n and every fan row shows
		// img_buddy.
		for (int i = 1; i <= fans; i++) {
			int fan = user(s, "Fan " + i);
			s.follow(fan, me);
			s.follow(me, fan);
		}
		for (int i = 1; i <= clubs; i++) {
			// Clubs get no added members, so each row reads ( 1 members ), the owner only.
			s.createCircle(me, "Club " + i);
		}
	}

	@Test
	public void viewAllAndHideAllPeopleAndCircles() {
		// Seven fans and four clubs exceed what each collapsed section shows (five people, two
		// circles), so the section headers carry View all.
		fansAndClubs(7, 4);
		Buddies1BuddiesActivityWithHeader b = open(intent(Buddies1BuddiesActivityWithHeader.class));
		assertEquals("7", text(b, R.id.tv_following_count_label));
		assertEquals(Arrays.asList("View all|FOLLOWERS", "Fan 1|2", "Fan 2|2", "Fan 3|2", "Fan 4|2", "Fan 5|2",
				"View all|MY CIRCLES", "CLUB 1|( 1 members )", "CLUB 2|( 1 members )", "Featured Users"), texts(list(b)));

		// View all fetches the rest (up to Fan 7) and relabels the header Hide all; a second click
		// collapses it back to five, so Fan 6 disappears.
		rowWith(list(b), "FOLLOWERS").findViewById(R.id.tv_view_all_label).performClick();
		assertTrue(TestHost.idleUntil(() -> texts(list(b)).contains("Fan 7|2")));
		assertEquals("Hide all|FOLLOWERS", texts(list(b)).get(0));
		rowWith(list(b), "FOLLOWERS").findViewById(R.id.tv_view_all_label).performClick();
		assertTrue(TestHost.idleUntil(() -> !texts(list(b)).contains("Fan 6|2")));

		// Circles expand to all four, then collapse back to two: CLUB 3 goes and CLUB 2 stays.
		rowWith(list(b), "MY CIRCLES").findViewById(R.id.tv_view_all_label).performClick();
		assertTrue(TestHost.idleUntil(() -> texts(list(b)).contains("CLUB 4|( 1 members )")));
		assertTrue(texts(list(b)).contains("Hide all|MY CIRCLES"));
		rowWith(list(b), "MY CIRCLES").findViewById(R.id.tv_view_all_label).performClick();
		assertTrue(TestHost.idleUntil(() -> !texts(list(b)).contains("CLUB 3|( 1 members )")));
		assertTrue(texts(list(b)).contains("CLUB 2|( 1 members )"));

		// The following tab expands and collapses the same way, and the late-loaded Fan 7 row
		// still gets the buddy icon.
		TestHost.click(b, R.id.rel_lay_following);
		rowWith(list(b), "FOLLOWING").findViewById(R.id.tv_view_all_label).performClick();
		assertTrue(TestHost.idleUntil(() -> texts(list(b)).contains("Fan 7|2")));
		assertEquals(R.drawable.img_buddy, iconOf(rowWith(list(b), "Fan 7")));
		assertEquals("Hide all|FOLLOWING", texts(list(b)).get(0));
		rowWith(list(b), "FOLLOWING").findViewById(R.id.tv_view_all_label).performClick();
		assertTrue(TestHost.idleUntil(() -> !texts(list(b)).contains("Fan 6|2")));
	}

	@Test
	public void failedListRequestsEndWithAToastInsteadOfRetrying() {
		// Six fans and three clubs are one more than each collapsed section shows, so every
		// section still offers View all to click.
		fansAndClubs(6, 3);
		Buddies1BuddiesActivityWithHeader b = open(intent(Buddies1BuddiesActivityWithHeader.class));
		// For each expansion the test expects TestHost.refused to report exactly 1, and the test
		// name says the screen ends with a toast and does not retry.
		assertEquals(1, TestHost.refused(() -> rowWith(list(b), "FOLLOWERS").findViewById(R.id.tv_view_all_label).performClick()));
		assertEquals(1, TestHost.refused(() -> rowWith(list(b), "MY CIRCLES").findViewById(R.id.tv_view_all_label).performClick()));
		TestHost.click(b, R.id.rel_lay_following);
		assertEquals(1, TestHost.refused(() -> rowWith(list(b), "FOLLOWING").findViewById(R.id.tv_view_all_label).performClick()));
		assertEquals(1, TestHost.refused(() -> rowWith(list(b), "MY CIRCLES").findViewById(R.id.tv_view_all_label).performClick()));
		// the screen's own load, while the device reports being online
		assertEquals(1, TestHost.refused(() -> TestHost.open(intent(Buddies1BuddiesActivityWithHeader.class))));
	}

	@Test
	public void inviteWithoutALinkedAccountOffersToEditTheProfile() {
		Buddies1BuddiesActivityWithHeader b = open(intent(Buddies1BuddiesActivityWithHeader.class));
		// With no linked Twitter account the invite button shows a permission dialog; Cancel
		// closes it and starts nothing.
		TestHost.click(b, R.id.img_invite_twitter_buddy);
		Dialog twitter = ShadowDialog.getLatestDialog();
		assertEquals("Twitter Permission", ((TextView) twitter.findViewById(R.id.tv_not_permitted)).getText().toString());
		twitter.findViewById(R.id.img_btn_cancle).performClick();
		assertFalse(twitter.isShowing());
		assertNull(shadowOf(b).getNextStartedActivity());

		TestHost.click(b, R.id.img_invite_fb_buddy);
		// ShadowDialog.getLatestDialog returns the dialog shown most recently, here the Facebook
		// one.
		Dialog facebook = ShadowDialog.getLatestDialog();
		assertEquals("Facebook Permission", ((TextView) facebook.findViewById(R.id.tv_not_permitted)).getText().toString());
		// OK starts the profile editor with parent set to "profile" and closes the dialog.
		facebook.findViewById(R.id.img_btn_ok).performClick();
		Intent edit = TestHost.nextStarted(b);
		assertTrue(started(edit, Profile2EditProfileActivity.class));
		assertEquals("profile", edit.getStringExtra("parent"));
		assertFalse(facebook.isShowing());
	}
}
