package com.melsaria.feeds;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.melsaria.R;
import com.melsaria.TestHost;
import com.melsaria.pack0.utilities.MyPrefManager;
import com.melsaria.pack2.feeds.FeedScreenActivity;
import com.melsaria.pack4.circle.AddNewCircleActivity;
import com.melsaria.pack4.circle.EditCircleActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import standin.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Circles on the feed screen: the right menu, a circle's feed, and deleting one's own post in it. */
@RunWith(RobolectricTestRunner.class)
public class FeedCircleTest {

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

	/** J13: the right menu lists the circles; one picked shows its feed and name; edit and "+" open their screens. */
	@Test
	public void rightMenuPicksEditsAndAddsCircles() {
		int me = Feeds.user("Owner");
		int pal = Feeds.user("Member");
		int lifters = server.createCircle(me, "Lifters");
		server.addToCircle(lifters, pal, true);
		server.createCircle(me, "Cooks");
		Feeds.post(pal, 1, "circle squat", lifters, null);

		FeedScreenActivity feed = Feeds.open(me);
		pickCircle(feed, "LIFTERS");
		assertTrue(Feeds.shows(feed, "circle squat"));
		assertFalse(feed.slidingMenuFeeds.isMenuShowing());
		assertEquals("LIFTERS", ((TextView) feed.findViewById(R.id.tv_feedscreen_header_label)).getText().toString());
		assertEquals(View.VISIBLE, feed.findViewById(R.id.tv_edit_circle).getVisibility());

		TestHost.click(feed, R.id.tv_edit_circle);
		ShadowActivity.IntentForResult edit = shadowOf(feed).getNextStartedActivityForResult();
		assertEquals(EditCircleActivity.class.getName(), edit.intent.getComponent().getClassName());
		assertEquals(12, edit.requestCode);
		assertEquals("" + lifters, edit.intent.getStringExtra("circle_id"));
		assertEquals("Lifters", edit.intent.getStringExtra("circle_name"));

		TestHost.click(feed, R.id.imgbtn_filter);
		Feeds.frames();
		ListView filters = (ListView) feed.findViewById(R.id.listview_filters);
		assertEquals("ADD A CIRCLE", ((TextView) filters.getChildAt(0).findViewById(R.id.tv_filter_name)).getText().toString());
		filters.getChildAt(0).findViewById(R.id.imgbtn_add_circles).performClick();
		assertEquals(AddNewCircleActivity.class.getName(), TestHost.nextStarted(feed).getComponent().getClassName());
		assertTrue((Boolean) MyPrefManager.getData(feed, 21));
		assertFalse(feed.slidingMenuFeeds.isMenuShowing());
	}

	/** J18: one's own post in a circle has the delete button; deleting removes it for good. */
	@Test
	public void ownPostInCircleIsDeleted() {
		int me = Feeds.user("Poster");
		int pal = Feeds.user("Buddy");
		int circle = server.createCircle(me, "Gym Pals");
		server.addToCircle(circle, pal, true);
		Feeds.post(pal, 1, "pal in circle", circle, null);
		Feeds.post(me, 1, "mine outside", 0, null);

		FeedScreenActivity feed = Feeds.open(me);
		assertTrue(Feeds.shows(feed, "mine outside"));
		// outside a circle one's own post has neither restream nor delete
		assertEquals(View.GONE, Feeds.row(feed, 0).findViewById(R.id.imgbtn_restream_feed).getVisibility());

		pickCircle(feed, "GYM PALS");
		assertTrue(Feeds.shows(feed, "pal in circle"));
		TestHost.click(feed, R.id.img_slide_icon);
		TestHost.click(feed, R.id.imgbtn_add_post_gym);
		((TextView) feed.findViewById(R.id.edt_post_text)).setText("mine to delete");
		TestHost.click(feed, R.id.imgbtn_tick);
		assertTrue(Feeds.shows(feed, "mine to delete"));
		int mine = server.postIds(me).get(server.postIds(me).size() - 1);
		assertEquals("" + circle, server.postField(mine, "circle_id"));

		assertEquals(View.GONE, Feeds.row(feed, 1).findViewById(R.id.imgbtn_restream_feed).getVisibility());
		ImageButton delete = (ImageButton) Feeds.row(feed, 0).findViewById(R.id.imgbtn_restream_feed);
		assertEquals(View.VISIBLE, delete.getVisibility());
		assertEquals(R.drawable.img_btn_delete_post, shadowOf(delete.getDrawable()).getCreatedFromResId());

		delete.performClick();
		assertTrue(TestHost.idleUntil(() -> server.postField(mine, "description") == null));
		assertTrue(Feeds.shows(feed, "pal in circle"));
		assertEquals(1, Feeds.list(feed).getCount());

		// back on the screen (it reloads the saved rows) the post stays gone
		Feeds.controller.pause().resume();
		Feeds.frames();
		assertEquals(1, Feeds.list(feed).getCount());
		assertEquals("pal in circle", Feeds.text(feed, 0, R.id.tv_feed_description));
	}

	/** J18: a delete the server does not answer is sent once and the post stays. */
	@Test
	public void refusedDeleteIsSentOnceAndKeepsThePost() {
		int me = Feeds.user("Tidier");
		int circle = server.createCircle(me, "Tidy");
		for (String text : new String[] {"first", "second", "third"}) {
			Feeds.post(me, 1, text, circle, null);
		}
		FeedScreenActivity feed = Feeds.open(me);
		pickCircle(feed, "TIDY");
		assertTrue(Feeds.shows(feed, "third"));

		assertEquals(1, TestHost.refused(() -> Feeds.row(feed, 0).findViewById(R.id.imgbtn_restream_feed).performClick()));
		assertEquals(3, server.postIds(me).size());
	}

	/** J11 in a circle: a refused next page ends its request; a later scroll loads it. */
	@Test
	public void refusedCirclePageLoadsOnALaterScroll() {
		int me = Feeds.user("Member");
		int owner = Feeds.user("Owner");
		int circle = server.createCircle(owner, "Big");
		server.addToCircle(circle, me, true);
		for (int i = 1; i <= 12; i++) {
			Feeds.post(owner, 1, "big " + i, circle, null);
		}
		FeedScreenActivity feed = Feeds.open(me);
		pickCircle(feed, "BIG");
		assertTrue(Feeds.shows(feed, "big 12"));

		// while the membership is pending the next page is refused (403)
		server.addToCircle(circle, me, false);
		View footer = feed.findViewById(R.id.progrescontainer);
		Feeds.list(feed).setSelection(9);
		assertTrue(TestHost.idleUntil(() -> footer.getVisibility() != View.VISIBLE));
		assertEquals(10, Feeds.list(feed).getCount());

		server.addToCircle(circle, me, true);
		Feeds.list(feed).setSelection(0);
		Feeds.frames();
		Feeds.list(feed).setSelection(9);
		assertTrue(TestHost.idleUntil(() -> Feeds.list(feed).getCount() == 12));
	}

	/** A circle's feed opened while the server fails: one try of each request; renaming the circle then works. */
	@Test
	public void circleOpenedWhileServerDownTriesOnce() {
		int me = Feeds.user("Offline");
		server.createCircle(me, "Quiet");
		FeedScreenActivity feed = Feeds.open(me);
		pickCircle(feed, "QUIET");
		Feeds.frames();
		// the device is registered already, so the next screen sends no registration
		com.google.android.gcm.GCMRegistrar.setRegisteredOnServer(feed, true);

		Activity[] opened = new Activity[1];
		// the filter list and the circle's feed
		assertEquals(2, TestHost.refused(() -> opened[0] = Robolectric.buildActivity(FeedScreenActivity.class,
				new Intent(feed, FeedScreenActivity.class)).setup().get()));
		Activity again = opened[0];

		TestHost.click(again, R.id.tv_edit_circle);
		ShadowActivity.IntentForResult edit = shadowOf(again).getNextStartedActivityForResult();
		assertEquals(12, edit.requestCode);
		shadowOf(again).receiveResult(edit.intent, Activity.RESULT_OK, new Intent().putExtra("circle_name", "Calm"));
		assertEquals("Calm", ((TextView) again.findViewById(R.id.tv_feedscreen_header_label)).getText().toString());
		// with the server back, the menu button asks for the menus again
		TestHost.click(again, R.id.img_left_slide_out);
		assertTrue(TestHost.idleUntil(() -> ((FeedScreenActivity) again).slidingMenuFeeds != null));
	}

	/** J12/J13 rule: a community picked after a circle is what the screen shows when started again. */
	@Test
	public void communityAfterCircleOutlivesTheScreen() {
		int me = Feeds.user("Switcher");
		int circle = server.createCircle(me, "Runners");
		Feeds.post(me, 2, "circle only", circle, null);
		server.createPost(Feeds.user("Anyone"), 2, "for everyone");

		FeedScreenActivity feed = Feeds.open(me);
		pickCircle(feed, "RUNNERS");
		assertTrue(Feeds.shows(feed, "circle only"));
		TestHost.click(feed, R.id.img_left_slide_out);
		TestHost.click(feed, R.id.rel_lay_global_container);
		assertTrue(Feeds.shows(feed, "for everyone"));

		// started again as other screens start it (e.g. back from a deleted post's comments)
		FeedScreenActivity again = Feeds.start(new Intent(feed, FeedScreenActivity.class));
		assertTrue(Feeds.shows(again, "for everyone"));
		assertEquals(View.GONE, again.findViewById(R.id.tv_edit_circle).getVisibility());
		assertEquals("BODYSTREAM", ((TextView) again.findViewById(R.id.tv_feedscreen_header_label)).getText().toString());
	}

	/** Opens the right menu and picks the circle with this name. */
	static void pickCircle(FeedScreenActivity feed, String name) {
		TestHost.click(feed, R.id.imgbtn_filter);
		Feeds.frames();
		ListView filters = (ListView) feed.findViewById(R.id.listview_filters);
		for (int i = 0; i < filters.getChildCount(); i++) {
			View row = filters.getChildAt(i);
			if (name.equals(((TextView) row.findViewById(R.id.tv_filter_name)).getText().toString())) {
				filters.performItemClick(row, i + filters.getFirstVisiblePosition(), 0);
				return;
			}
		}
		throw new AssertionError("no circle " + name + " in the right menu");
	}
}
