/*
 * Robolectric tests of the post detail screen, opened by tapping a feed row's comments area for a
 * reader who follows the author, so the author's posts appear in the reader's feed. The detail's
 * list puts the post at row 0, the comment count header at row 1 and comments from row 2 on. The
 * tests drive views and then check both that layout and the server's stored post fields and
 * notifications. They cover comments, tagging through the suggestion strip, flagging, media, likes
 * and restreams, a deleted post, and a failing server.
 */
package com.melsaria.comments;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.melsaria.R;
import com.melsaria.TestHost;
import com.melsaria.pack2.feeds.FeedScreenActivity;
import com.melsaria.pack3.feeds.comments.ViewCommentsActivityNew;
import com.melsaria.pack5.profile.Profile1ProfileActivity;
import com.melsaria.widgets.HorizontalListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.server.BackendServer;

import static com.melsaria.comments.PostSteps.row;
import static com.melsaria.comments.PostSteps.text;
import static com.melsaria.comments.PostSteps.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J22-J25 and J16/J17 on the post detail, opened from a feed row of a reader who follows the author. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

	private BackendServer server;
	private int me, author;

	@Before
	public void setUp() {
		server = TestHost.server();
		me = user("Reader");
		author = user("Author");
		server.follow(me, author);
	}

	/**
	 * The comments container of the feed row at position is the tap target, and PostSteps.detail
	 * builds the detail screen from it.
	 */
	private static ActivityController<ViewCommentsActivityNew> fromFeed(ActivityController<FeedScreenActivity> feed, int position) {
		return PostSteps.detail(feed, row((ListView) feed.get().findViewById(R.id.listview_feeds), position, R.id.rel_lay_comments_container));
	}

	/**
	 * Builds a new feed for the reader each time and opens its first row, so a test with one post
	 * always reaches that post.
	 */
	private ViewCommentsActivityNew detail() {
		return fromFeed(PostSteps.feed(me), 0).get();
	}

	private static ListView list(ViewCommentsActivityNew detail) {
		// The header list view wraps a plain ListView. Rows are read from that inner list.
		return detail.listViewComments.mListView;
	}

	@Test
	public void aFeedRowOpensThePostAndComments() {
		int post = server.createPost(author, 2, "Oats and berries");
		PostSteps.comment(me, post, "Looks good");
		PostSteps.comment(author, post, "Thanks");

		ListView list = list(detail());
		assertEquals("Author", text(list, 0, R.id.tv_user_name));
		assertEquals("Oats and berries", text(list, 0, R.id.tv_feed_description));
		// Two comments: row 0 holds the post with its count, row 1 the header, and rows 2 and 3
		// the comments in the order they were sent.
		assertEquals("2", text(list, 0, R.id.tv_comments_count));
		assertEquals("2 Comments", text(list, 1, R.id.tv_section_header_label));
		assertEquals("Reader", text(list, 2, R.id.tv_commenting_user_name));
		assertEquals("Looks good", text(list, 2, R.id.tv_comment));
		assertEquals("Thanks", text(list, 3, R.id.tv_comment));
	}

	@Test
	public void aDeletedPostRefusesARestreamAndClosesToTheFeed() {
		int post = server.createPost(author, 1, "Soon gone");
		ActivityController<ViewCommentsActivityNew> detail = fromFeed(PostSteps.feed(me), 0);
		// The post is deleted through the API after the detail has loaded it, so the screen still
		// shows it.
		PostSteps.api("feed/delete_feed", "user_id", "" + author, "post_id", "" + post);

		row(list(detail.get()), 0, R.id.imgbtn_restream_feed).performClick();
		PostSteps.answered();
		// A refused restream leaves the button enabled, unlike a successful one, which disables
		// it.
		assertTrue(row(list(detail.get()), 0, R.id.imgbtn_restream_feed).isEnabled());
		// back on the screen, the refetch hears 402
		detail.pause().resume();
		assertEquals(FeedScreenActivity.class.getName(), TestHost.nextStarted(detail.get()).getComponent().getClassName());
		assertTrue(detail.get().isFinishing());
		// the closing screen pauses with a reply that holds no post
		detail.pause();
	}

	/** Types text ending in "@" and part of a name; returns the suggestion row once it shows. */
	private static HorizontalListView type(ViewCommentsActivityNew detail, String text) {
		((EditText) detail.findViewById(R.id.edt_comment)).setText(text);
		HorizontalListView suggestions = (HorizontalListView) detail.findViewById(R.id.user_list);
		// Only waits; if no suggestion arrives, the caller's getChildAt(0) fails instead.
		TestHost.idleUntil(() -> suggestions.getVisibility() == View.VISIBLE && suggestions.getChildCount() > 0);
		return suggestions;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aTaggedCommentPostsAndItsMentionOpensTheProfile() {
		// The name gets a space so the test can check how mentions with spaces are stored.
		String name = PostSteps.uniq("Tg") + " Lee";
		int tagged = user(name);
		int post = server.createPost(author, 1, "Deadlift day");
		ViewCommentsActivityNew detail = detail();

		// Typing "@" and the name's first six characters starts the user search.
		HorizontalListView suggestions = type(detail, "Strong @" + name.substring(0, 6));
		TextView suggested = (TextView) suggestions.getChildAt(0).findViewById(R.id.tv_tag_user_name);
		assertEquals(name, suggested.getText().toString());
		// the strip leaves the name a whole line under the picture
		assertTrue(suggested.getHeight() >= suggested.getLineHeight());
		suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
		// The pick replaces the typed part with " @" and the whole name, which leaves two spaces
		// after "Strong".
		assertEquals("Strong  @" + name, ((EditText) detail.findViewById(R.id.edt_comment)).getText().toString());
		TestHost.click(detail, R.id.btn_post_comment);

		ListView list = list(detail);
		// Three rows: the post, the header and the new comment.
		TestHost.idleUntil(() -> list.getCount() == 3);
		assertEquals("1", text(list, 0, R.id.tv_comments_count));
		assertEquals("1 Comment", text(list, 1, R.id.tv_section_header_label));
		// On screen the mention shows without "@" and the doubled space collapses to one.
		assertEquals("Strong " + name, text(list, 2, R.id.tv_comment));
		// The server keeps the mention with each space turned into "#||#" and a trailing space.
		// For example, "Ab Lee" becomes "@Ab#||#Lee ".
		assertTrue(server.postField(post, "last_comment").endsWith("@" + name.replace(" ", "#||#") + " "));
		// The tagged user's newest notification starts with the prefix "7|" and the post's id.
		assertTrue(server.notifications(tagged).get(0).startsWith("7|" + post + "|"));

		TextView comment = row(list, 2, R.id.tv_comment);
		ClickableSpan[] mention = ((Spanned) comment.getText()).getSpans(0, comment.length(), ClickableSpan.class);
		// One mention gives exactly one clickable span, and clicking it should open the tagged
		// user's profile.
		assertEquals(1, mention.length);
		mention[0].onClick(comment);
		Intent profile = TestHost.nextStarted(detail);
		assertEquals(Profile1ProfileActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("" + tagged, profile.getStringExtra("friend_id"));
		assertEquals(name, profile.getStringExtra("user_name"));
	}

	@Test
	public void aSuggestionKeptAfterAnEmptySearchTagsItsUser() {
		String name = PostSteps.uniq("Sg");
		int shown = user(name);
		int post = server.createPost(author, 1, "Row day");
		ViewCommentsActivityNew detail = detail();

		HorizontalListView suggestions = type(detail, "@" + name.substring(0, 5));
		// more letters match nobody: the search answers 400 and the row shown stays
		((EditText) detail.findViewById(R.id.edt_comment)).setText("@" + name.substring(0, 5) + "zzzq");
		// One second of real time gives the failing search time to answer before the kept
		// suggestion is tapped.
		long later = System.nanoTime() + 1_000_000_000L;
		TestHost.idleUntil(() -> System.nanoTime() > later);
		suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
		TestHost.click(detail, R.id.btn_post_comment);

		TestHost.idleUntil(() -> "1".equals(server.postField(post, "comment_count")));
		// The kept suggestion still tags its user: their newest notification points at this post.
		assertTrue(server.notifications(shown).get(0).startsWith("7|" + post + "|"));
	}

	@Test
	public void aFlagIsRecordedOnceThenRefused() {
		int post = server.createPost(author, 3, "Mirror check");
		ListView list = list(detail());

		row(list, 0, R.id.img_flag_option).performClick();
		// Picks the first item of the flag menu.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		PostSteps.answered();
		assertEquals("1", server.postField(post, "flag_count"));

		row(list, 0, R.id.img_flag_option).performClick();
		// A second flag is refused on the device with an alert, and the server's count stays at 1.
		assertEquals("You have already flag this post", PostSteps.alert());
		assertEquals("1", server.postField(post, "flag_count"));
	}

	@Test
	public void aPictureOpensFullScreenAndAVideoPlays() {
		// The video post is made second and appears at feed position 0, and the picture post at
		// position 1.
		PostSteps.mediaPost(author, false, "Squat form");
		int clip = PostSteps.mediaPost(author, true, "Sprints");
		ActivityController<FeedScreenActivity> feed = PostSteps.feed(me);

		row(list(fromFeed(feed, 1).get()), 0, R.id.img_feed_pic).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Brings the feed back to the front before it opens the second detail.
		feed.restart().start().resume();

		ViewCommentsActivityNew detail = fromFeed(feed, 0).get();
		row(list(detail), 0, R.id.img_btn_play).performClick();
		Intent play = TestHost.nextStarted(detail);
		assertEquals(server.postField(clip, "post_video_url"), play.getStringExtra("KEY_VIDEO_URL"));
		VideoView video = (VideoView) TestHost.open(play).findViewById(R.id.video_view);
		assertEquals(play.getStringExtra("KEY_VIDEO_URL"), shadowOf(video).getVideoURIString());
		// The test calls the prepared listener itself. Once prepared, the video view should be
		// playing.
		shadowOf(video).getOnPreparedListener().onPrepared(null);
		assertTrue(video.isPlaying());
	}

	@Test
	public void likeAndRestreamShowOnTheFeedOnReturn() {
		int post = server.createPost(author, 1, "Bench");
		ActivityController<FeedScreenActivity> feed = PostSteps.feed(me);
		ActivityController<ViewCommentsActivityNew> detail = fromFeed(feed, 0);
		ListView list = list(detail.get());

		row(list, 0, R.id.rel_lay_likebtn_container).performClick();
		// The like container is disabled while the like is sent; waiting until it is enabled again
		// keeps the restream from overlapping it.
		TestHost.idleUntil(() -> row(list, 0, R.id.rel_lay_likebtn_container).isEnabled());
		row(list, 0, R.id.imgbtn_restream_feed).performClick();
		PostSteps.answered();
		assertEquals("1", server.postField(post, "like_count"));
		assertEquals("1", server.postField(post, "restream_count"));
		assertEquals("1", text(list, 0, R.id.tv_like_count));
		assertFalse(row(list, 0, R.id.imgbtn_restream_feed).isEnabled());

		detail.pause().stop();
		// On return the feed shows the like count and the disabled restream from the detail
		// without the test reloading it.
		feed.restart().start().resume();
		ListView rows = (ListView) feed.get().findViewById(R.id.listview_feeds);
		assertEquals("1", text(rows, 0, R.id.tv_like_count));
		assertFalse(row(rows, 0, R.id.imgbtn_restream_feed).isEnabled());
	}

	@Test
	public void aTapOnTheLikePictureLikesThePost() {
		int post = server.createPost(author, 1, "Curls");
		ListView list = list(detail());
		row(list, 0, R.id.imgbtn_likes).performClick();
		// Waits for the server to record the like before checking the count shown.
		TestHost.idleUntil(() -> "1".equals(server.postField(post, "like_count")));
		assertEquals("1", server.postField(post, "like_count"));
		assertEquals("1", text(list, 0, R.id.tv_like_count));
	}

	@Test
	public void aSuggestionTappedAfterItsAtSignWasDeletedAddsTheName() {
		String name = PostSteps.uniq("Dl");
		user(name);
		server.createPost(author, 1, "Plank");
		ViewCommentsActivityNew detail = detail();
		HorizontalListView suggestions = type(detail, "Go @" + name.substring(0, 5));
		EditText field = (EditText) detail.findViewById(R.id.edt_comment);
		// The "@" and typed letters are deleted before the pick, yet the pick still appends " @"
		// and the name.
		field.setText("Go ");
		suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
		assertEquals("Go  @" + name, field.getText().toString());
	}

	@Test
	public void twoTaggedUsersMentionedOutOfPickOrderAreEachPostedOnce() {
		String first = PostSteps.uniq("Fa"), second = PostSteps.uniq("Sb");
		user(first);
		user(second);
		int post = server.createPost(author, 1, "Squats");
		ViewCommentsActivityNew detail = detail();
		EditText field = (EditText) detail.findViewById(R.id.edt_comment);
		HorizontalListView suggestions = type(detail, "@" + first.substring(0, 5));
		suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
		suggestions = type(detail, field.getText() + " @" + second.substring(0, 5));
		suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
		// Mentions the two users in the opposite order to the one they were picked in.
		field.setText("Hi @" + second + " and @" + first);
		TestHost.click(detail, R.id.btn_post_comment);

		TestHost.idleUntil(() -> "1".equals(server.postField(post, "comment_count")));
		String posted = server.postField(post, "last_comment");
		// Splitting on the second name gives two pieces only when it occurs once, inside the text,
		// so a duplicated tag fails.
		assertEquals(posted, 2, posted.split(second).length);
	}

	@Test
	public void aFailingServerEndsEachCommentRequestWithOneToast() {
		server.createPost(author, 1, "Pull-ups");
		ActivityController<FeedScreenActivity> feed = PostSteps.feed(me);
		row((ListView) feed.get().findViewById(R.id.listview_feeds), 0, R.id.rel_lay_comments_container).performClick();
		// The detail is built but not set up here, so its first load runs inside refused below.
		ActivityController<ViewCommentsActivityNew> detail = Robolectric.buildActivity(ViewCommentsActivityNew.class,
				TestHost.nextStarted(feed.get()));
		feed.pause().stop();
		// Setting up the screen while the server refuses sends its load once.
		assertEquals(1, TestHost.refused(detail::setup));
		EditText field = (EditText) detail.get().findViewById(R.id.edt_comment);
		field.setText("Strong");
		// Posting a comment sends one request.
		assertEquals(1, TestHost.refused(() -> TestHost.click(detail.get(), R.id.btn_post_comment)));
		// Typing "@" and letters starts one user search.
		assertEquals(1, TestHost.refused(() -> field.setText("@Abc")));
	}
}
