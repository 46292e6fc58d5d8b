/*
 * Robolectric tests that drive the profile screen (Profile1ProfileActivity) and the followers and
 * following screen against the BackendServer from TestHost.server(). Each test seeds users, posts
 * and follows on that server, then reaches a profile through the feed with mine() or
 * authorOfFirstRow(). Both helpers hand the Intent the feed started to open(), which waits for the
 * list adapter. Rows are read through PostSteps.row and text, and results are checked three ways:
 * on the server, in the rows, and in the FEED_LIST preference through saved(). setUp has me
 * following other, and several expected counts and labels depend on that.
 */
package com.melsaria.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melsaria.R;
import com.melsaria.TestHost;
import com.melsaria.comments.PostSteps;
import com.melsaria.pack0.modelclasses.FetchFeedsResponse;
import com.melsaria.pack0.utilities.Utilities;
import com.melsaria.pack2.feeds.FacebookSessionActivity;
import com.melsaria.pack2.feeds.FeedScreenActivity;
import com.melsaria.pack3.feeds.comments.ViewCommentsActivityNew;
import com.melsaria.pack5.profile.Profile1ProfileActivity;
import com.melsaria.pack5.profile.Profile2EditProfileActivity;
import com.melsaria.pack5.profile.Profile3FollowersFollowingListActivity;
import com.facebook.Session;
import com.facebook.widget.WebDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.server.BackendServer;

import static com.melsaria.comments.PostSteps.row;
import static com.melsaria.comments.PostSteps.text;
import static com.melsaria.comments.PostSteps.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J26-J28 and J16-J18 on the profile screens, opened from the left menu or a feed row. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	/**
	 * A fresh server and two users for each test; me is the signed-in viewer and other is the
	 * author whose profile most tests open.
	 */
	private BackendServer server;
	private int me, other;

	@Before
	public void setUp() {
		server = TestHost.server();
		me = user("Mira");
		other = user("Olga");
		// This follow is why other's header starts at FOLLOWING with one follower, and why my own
		// following count is 1.
		server.follow(me, other);
	}

	/**
	 * setup() runs the activity through create, start and resume. The wait on a non-null adapter
	 * keeps assertions from reading rows before the screen has filled its list.
	 */
	private static <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
		TestHost.idleUntil(() -> list(c.get()).getAdapter() != null);
		return c;
	}

	/**
	 * The profile screen and the follower list screen use different list ids, so the second id is
	 * tried only when the first lookup returns null.
	 */
	private static ListView list(Activity screen) {
		ListView list = (ListView) screen.findViewById(R.id.listview_profile_data);
		return list != null ? list : (ListView) screen.findViewById(R.id.listview_follower_following);
	}

	/** My profile from the feed's left menu. */
	private ActivityController<Profile1ProfileActivity> mine() {
		ActivityController<FeedScreenActivity> feed = PostSteps.feed(me);
		// The menu row is clicked only after the slide-out is opened, in the same order a user
		// would use.
		TestHost.click(feed.get(), R.id.img_left_slide_out);
		TestHost.click(feed.get(), R.id.rel_lay_my_fitnich);
		return open(Profile1ProfileActivity.class, TestHost.nextStarted(feed.get()));
	}

	/** The profile of the feed's first row's author, from the row's picture. */
	private ActivityController<Profile1ProfileActivity> authorOfFirstRow() {
		ActivityController<FeedScreenActivity> feed = PostSteps.feed(me);
		// Tests that call this create a single post by other first, so row 0 of my feed is theirs
		// and its picture opens their profile.
		row((ListView) feed.get().findViewById(R.id.listview_feeds), 0, R.id.img_profile_pic).performClick();
		return open(Profile1ProfileActivity.class, TestHost.nextStarted(feed.get()));
	}

	/**
	 * Parses the FEED_LIST preference into feed rows and picks the one whose post_id string equals
	 * the number. It returns null when no saved row matches, which is how deletion is checked.
	 */
	private static FetchFeedsResponse.feed_list saved(int post) {
		return Utilities.getFeesListFromString(Utilities.getDataFromPreferences(RuntimeEnvironment.getApplication(), "FEED_LIST", ""))
				.stream().filter(f -> f.post_id.equals("" + post)).findFirst().orElse(null);
	}

	@Test
	public void myProfileShowsHeaderAndPostsAndPagesOnScroll() {
		// With other following me and me following other from setUp, both header counts are
		// expected to be 1.
		server.follow(other, me);
		PostSteps.api("user/update_profile", "user_id", "" + me, "user_name", "", "email_id", "", "description", "Lifts daily");
		for (int i = 0; i < 12; i++) {
			server.createPost(me, 1, "Post " + i);
		}
		Profile1ProfileActivity profile = mine().get();

		assertEquals("MY BODYSTREAM", ((TextView) profile.findViewById(R.id.tv_dash_label)).getText().toString());
		ListView list = list(profile);
		assertEquals("MIRA", text(list, 0, R.id.tv_user_name));
		assertEquals("1", text(list, 0, R.id.tv_followers_count));
		assertEquals("1", text(list, 0, R.id.tv_following_count));
		assertEquals("Lifts daily", text(list, 0, R.id.tv_user_discription_label));
		// The first page gives 11 rows: one header row plus 10 of the 12 posts, so two posts are
		// left for paging.
		assertEquals(11, list.getCount());
		// Row 1 shows the last post created, so the list runs newest first.
		assertEquals("Post 11", text(list, 1, R.id.tv_feed_description));

		long t = SystemClock.uptimeMillis();
		// An upward drag from y 400 to 0: 20 moves of 20 px, at times t+20 through t+400, then the
		// lift at t+420.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
		for (int y = 380; y >= 0; y -= 20) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400 - y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 420, MotionEvent.ACTION_UP, 100, 0, 0));
		// Asks for row 10, the last loaded post, so its view is built at the bottom of the list.
		row(list, 10, R.id.tv_feed_description);
		// 13 rows means the header plus all 12 posts after the second page.
		TestHost.idleUntil(() -> list.getCount() == 13);
		assertEquals("Post 0", text(list, 12, R.id.tv_feed_description));
	}

	@Test
	public void followStateInAnotherProfileSurvivesARedraw() {
		server.createPost(other, 1, "Hill runs");
		ListView list = list(authorOfFirstRow().get());
		// Row 0 is the header, and the follow from setUp makes it read FOLLOWING.
		assertEquals("FOLLOWING", text(list, 0, R.id.img_follow_unfollow));

		row(list, 0, R.id.img_follow_unfollow).performClick();
		// Waits for the reply before the server and the header are checked.
		PostSteps.answered();
		assertFalse(server.isFollowing(me, other));
		// Unfollowing drops other's follower count from 1 to 0.
		assertEquals("0", text(list, 0, R.id.tv_followers_count));
		// a restream redraws every row, the header from its model
		row(list, 1, R.id.imgbtn_restream_feed).performClick();
		PostSteps.answered();
		// FOLLOW after the redraw shows the unfollow was kept in the header's model, not only on
		// the button.
		assertEquals("FOLLOW", text(list, 0, R.id.img_follow_unfollow));

		row(list, 0, R.id.img_follow_unfollow).performClick();
		PostSteps.answered();
		assertTrue(server.isFollowing(me, other));
		assertEquals("FOLLOWING", text(list, 0, R.id.img_follow_unfollow));
		// Following again brings the count back to 1.
		assertEquals("1", text(list, 0, R.id.tv_followers_count));
	}

	@Test
	public void likeRestreamAndCommentOnAProfileRowAreSaved() {
		int post = server.createPost(other, 1, "Box jumps");
		ActivityController<Profile1ProfileActivity> profile = authorOfFirstRow();
		ListView list = list(profile.get());

		row(list, 1, R.id.like_container).performClick();
		// The like container is disabled while the like is pending, so the restream waits until it
		// is enabled again.
		TestHost.idleUntil(() -> row(list, 1, R.id.like_container).isEnabled());
		row(list, 1, R.id.imgbtn_restream_feed).performClick();
		PostSteps.answered();
		assertEquals("1", server.postField(post, "like_count"));
		assertEquals("1", server.postField(post, "restream_count"));
		assertEquals("1", text(list, 1, R.id.tv_like_count));
		// After one restream the button stays disabled.
		assertFalse(row(list, 1, R.id.imgbtn_restream_feed).isEnabled());
		// The like and restream also reach the saved FEED_LIST entry, not just the server and the
		// row.
		assertEquals("1", saved(post).like_count);
		assertEquals("1", saved(post).restream_status);

		ActivityController<ViewCommentsActivityNew> detail = PostSteps.detail(profile, row(list, 1, R.id.comment_container));
		((EditText) detail.get().findViewById(R.id.edt_comment)).setText("Nice");
		TestHost.click(detail.get(), R.id.btn_post_comment);
		// Waits until the comment list's count reaches 3 after posting.
		TestHost.idleUntil(() -> detail.get().listViewComments.mListView.getCount() == 3);
		detail.pause().stop();
		// Restarting the profile after the detail screen stops is what makes it show the new
		// comment count of 1 on row 1.
		profile.restart().start().resume();
		assertEquals("1", text(list, 1, R.id.tv_comments_count));
	}

	@Test
	public void deleteOwnPostAndUndoOwnRestream() {
		int theirs = server.createPost(other, 2, "Salad");
		PostSteps.api("feed/restream", "post_id", "" + theirs, "user_id", "" + me);
		int mine = server.createPost(me, 1, "Mine");
		ListView list = list(mine().get());
		// Header, my own post and my restream of other's post make 3 rows.
		assertEquals(3, list.getCount());
		assertTrue(saved(mine) != null);

		// Deleting my own post asks for confirmation, so the dialog's OK button is pressed before
		// waiting for the reply.
		row(list, 1, R.id.imgbtn_delete_post).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.img_btn_ok).performClick();
		PostSteps.answered();
		// A null user_id means the server no longer has the post.
		assertNull(server.postField(mine, "user_id"));
		assertEquals(2, list.getCount());
		assertNull(saved(mine));

		assertEquals("Salad", text(list, 1, R.id.tv_feed_description));
		// On a restreamed row the same button undoes the restream. No confirmation is pressed
		// here.
		row(list, 1, R.id.imgbtn_delete_post).performClick();
		PostSteps.answered();
		assertEquals("0", server.postField(theirs, "restream_count"));
		assertEquals(1, list.getCount());
	}

	@Test
	public void editIconOpensEditProfileAndASaveReloads() {
		ActivityController<Profile1ProfileActivity> profile = mine();
		ListView list = list(profile.get());
		row(list, 0, R.id.img_edit_profile).performClick();
		Intent intent = TestHost.nextStarted(profile.get());
		// The parent extra tells the edit screen it was opened from the profile.
		assertEquals("profile", intent.getStringExtra("parent"));
		// The profile is paused and stopped as if the edit screen covered it, so the later restart
		// runs its return path.
		profile.pause().stop();

		Profile2EditProfileActivity edit = TestHost.open(intent);
		// Waits until the name field is filled, so the save sends the loaded profile with only the
		// description changed.
		TestHost.idleUntil(() -> ((EditText) edit.findViewById(R.id.edt_edit_profile_name)).length() > 0);
		((EditText) edit.findViewById(R.id.edt_edit_profile_description)).setText("New season");
		TestHost.click(edit, R.id.tv_edit_profile_save);
		TestHost.idleUntil(edit::isFinishing);

		profile.restart().start().resume();
		// The header is refreshed after the restart, so the test waits for the new description
		// instead of reading it at once.
		TestHost.idleUntil(() -> "New season".equals(text(list, 0, R.id.tv_user_discription_label)));
		assertEquals("New season", text(list, 0, R.id.tv_user_discription_label));
	}

	@Test
	public void followerListsOfAnotherUser() {
		int fan = user("Fanny");
		server.follow(fan, other);
		server.follow(other, fan);
		server.follow(fan, me);
		server.createPost(other, 1, "Rings");
		ActivityController<Profile1ProfileActivity> profile = authorOfFirstRow();
		row(list(profile.get()), 0, R.id.rel_follower).performClick();
		Intent intent = TestHost.nextStarted(profile.get());
		Profile3FollowersFollowingListActivity lists = open(Profile3FollowersFollowingListActivity.class, intent).get();

		ListView list = list(lists);
		assertEquals("2", ((TextView) lists.findViewById(R.id.tv_follower_count_label)).getText().toString());
		assertEquals("1", ((TextView) lists.findViewById(R.id.tv_following_count_label)).getText().toString());
		// The two follower rows may come in either order, so Fanny's row is found by name and mine
		// is the other one.
		int fanRow = text(list, 0, R.id.user_name).equals("Fanny") ? 0 : 1;
		// My own row shows ME instead of a follow button.
		assertEquals("ME", text(list, 1 - fanRow, R.id.btn_add_cancel));
		assertEquals("FOLLOW", text(list, fanRow, R.id.btn_add_cancel));
		row(list, fanRow, R.id.btn_add_cancel).performClick();
		PostSteps.answered();
		assertTrue(server.isFollowing(me, fan));
		assertEquals("", text(list, fanRow, R.id.btn_add_cancel));

		TestHost.click(lists, R.id.rel_lay_following);
		// The following tab of other holds only Fanny.
		TestHost.idleUntil(() -> list.getCount() == 1);
		assertEquals("Fanny", text(list, 0, R.id.user_name));
		row(list, 0, R.id.user_name).performClick();
		Intent next = TestHost.nextStarted(lists);
		assertEquals(Profile1ProfileActivity.class.getName(), next.getComponent().getClassName());
		// Tapping a name opens a profile, and the user's id travels as the friend_id string.
		assertEquals("" + fan, next.getStringExtra("friend_id"));
	}

	@Test
	public void aFailingServerEndsEachProfileFetchWithOneToast() {
		server.createPost(other, 1, "Dips");
		ActivityController<FeedScreenActivity> feed = PostSteps.feed(me);
		row((ListView) feed.get().findViewById(R.id.listview_feeds), 0, R.id.img_profile_pic).performClick();
		// The Intent is taken while the server still answers, so only the profile fetch runs
		// inside refused.
		Intent friend = TestHost.nextStarted(feed.get());
		// TestHost.refused must report 1 for building the friend's profile, one per fetch.
		assertEquals(1, TestHost.refused(() -> Robolectric.buildActivity(Profile1ProfileActivity.class, friend).setup()));

		TestHost.click(feed.get(), R.id.img_left_slide_out);
		TestHost.click(feed.get(), R.id.rel_lay_my_fitnich);
		Intent mine = TestHost.nextStarted(feed.get());
		// My own profile from the left menu must also report exactly 1.
		assertEquals(1, TestHost.refused(() -> Robolectric.buildActivity(Profile1ProfileActivity.class, mine).setup()));
	}

	@Test
	public void aFailingServerEndsAFollowAndAListFetchWithOneToast() {
		int fan = user("Fay");
		server.follow(fan, other);
		server.createPost(other, 1, "Lunges");
		ActivityController<Profile1ProfileActivity> profile = authorOfFirstRow();
		row(list(profile.get()), 0, R.id.rel_follower).performClick();
		Profile3FollowersFollowingListActivity lists = open(Profile3FollowersFollowingListActivity.class, TestHost.nextStarted(profile.get())).get();
		ListView list = list(lists);
		// Fay's row is found by name because the follower order is not fixed.
		View follow = row(list, text(list, 0, R.id.user_name).equals("Fay") ? 0 : 1, R.id.btn_add_cancel);
		assertEquals(1, TestHost.refused(follow::performClick));
		assertEquals(1, TestHost.refused(() -> TestHost.click(lists, R.id.rel_lay_following)));
		// The refused follow leaves the server unchanged.
		assertFalse(server.isFollowing(me, fan));
	}

	@Test
	public void aCancelledFacebookLoginSharesNoProfilePost() {
		server.createPost(other, 1, "Planks");
		// Marking Facebook as connected sends the share button down the Facebook path.
		Utilities.saveBooleanDataToPreferences(RuntimeEnvironment.getApplication(), "IS_FACEBOOK_CONNECTED", true);
		Profile1ProfileActivity profile = authorOfFirstRow().get();
		Session.setActiveSession(null);
		// The consent property and the active session are set only for this test, and the finally
		// block resets both.
		System.setProperty("facebook.consent", "cancel");
		try {
			row(list(profile), 1, R.id.imgbtn_share_fb).performClick();
			// A one-slot array lets the lambda below keep the entry it found.
			ShadowActivity.IntentForResult[] login = new ShadowActivity.IntentForResult[1];
			// the list of starts for a result also holds the start of this profile
			assertTrue(TestHost.idleUntil(() -> (login[0] = shadowOf(profile).getNextStartedActivityForResult()) != null
					&& login[0].requestCode != -1));
			// Runs the login activity from the captured Intent until it finishes with the
			// cancelled result.
			FacebookSessionActivity session = Robolectric.buildActivity(FacebookSessionActivity.class, login[0].intent).setup().get();
			assertTrue(TestHost.idleUntil(session::isFinishing));
			// Hands that result code back to the profile, as the system would after a start for a
			// result.
			shadowOf(profile).receiveResult(login[0].intent, shadowOf(session).getResultCode(), null);
			// Idles the main looper so the profile handles the result before the dialog is
			// checked.
			shadowOf(Looper.getMainLooper()).idle();
			// With the login cancelled, the latest dialog must not be a WebDialog, so nothing was
			// shared.
			assertFalse(ShadowDialog.getLatestDialog() instanceof WebDialog);
		} finally {
			System.clearProperty("facebook.consent");
			Session.setActiveSession(null);
		}
	}
}
