package com.melsaria.circle;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melsaria.R;
import com.melsaria.TestHost;
import com.melsaria.pack0.utilities.MyPrefManager;
import com.melsaria.pack2.feeds.FeedScreenActivity;
import com.melsaria.pack4.circle.EditCircleActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import standin.server.BackendServer;

import static com.melsaria.circle.CircleSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditCircleTest {

	private BackendServer s;
	private int ann, bob, cid;

	@Before
	public void setUp() {
		s = TestHost.server();
		ann = user(s, "Ann");
		bob = user(s, "Bob");
		cid = user(s, "Cid");
	}

	private int circle(String name, int... members) {
		int id = s.createCircle(ann, name);
		for (int m : members) {
			s.addToCircle(id, m, true);
		}
		return id;
	}

	/** Opens the circle's edit screen by the feed's edit link and returns the request the feed made. */
	private ShadowActivity.IntentForResult editLink(FeedScreenActivity feed) {
		assertTrue(TestHost.idleUntil(() -> feed.findViewById(R.id.tv_edit_circle).isShown()));
		TestHost.click(feed, R.id.tv_edit_circle);
		ShadowActivity.IntentForResult request = shadowOf(feed).getNextStartedActivityForResult();
		assertEquals(12, request.requestCode);
		return request;
	}

	/** Leaves the edit screen by the back key and hands its result to the feed as the system does. */
	private void backToFeed(EditCircleActivity edit, ShadowActivity.IntentForResult request,
			ActivityController<FeedScreenActivity> feed) {
		back(edit);
		assertTrue(edit.isFinishing());
		for (Intent next; (next = shadowOf(edit).getNextStartedActivity()) != null; ) {
			assertNotEquals(FeedScreenActivity.class.getName(), next.getComponent().getClassName());
		}
		feed.pause().stop();
		shadowOf(feed.get()).receiveResult(request.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		feed.restart().start().resume();
	}

	private void rename(EditCircleActivity edit, String name) {
		((EditText) edit.findViewById(R.id.tv_dash_label)).setText(name);
	}

	/** J37: the admin lists the members, renames the circle and removes one; the feed shows the new name. */
	@Test
	public void adminRenamesAndRemovesAndFeedShowsNewName() {
		circle("Alpha");
		int lifters = circle("Lifters", bob, cid);
		TestHost.signedIn("" + ann);
		ActivityController<FeedScreenActivity> feed = Robolectric.buildActivity(FeedScreenActivity.class,
				new Intent(app(), FeedScreenActivity.class)).setup();
		ListView filters = (ListView) feed.get().findViewById(R.id.listview_filters);
		assertTrue(TestHost.idleUntil(() -> filters.getAdapter() != null));
		TestHost.click(feed.get(), R.id.imgbtn_filter);
		tap(filters, rowWith(filters, R.id.tv_filter_name, "LIFTERS"));
		ShadowActivity.IntentForResult request = editLink(feed.get());

		EditCircleActivity edit = TestHost.open(request.intent);
		ListView members = (ListView) edit.findViewById(R.id.buddies_list);
		assertTrue(TestHost.idleUntil(() -> members.getChildCount() == 3));
		assertEquals(Arrays.asList("Ann", "Bob", "Cid"), shown(members, R.id.user_name));
		assertEquals("LIFTERS", text(edit, R.id.tv_dash_label));
		TestHost.click(edit, R.id.imgbtn_editcircle);
		rename(edit, "Night Owls ");
		TextView remove = (TextView) rowWith(members, R.id.user_name, "Bob").findViewById(R.id.btn_add_cancel);
		remove.performClick();
		assertEquals("CANCEL", remove.getText().toString());
		TestHost.click(edit, R.id.imgbtn_editcircle);
		assertTrue(TestHost.idleUntil(() -> members.getChildCount() == 2));
		assertNull(s.circleRole(lifters, bob));
		assertEquals("member", s.circleRole(lifters, cid));
		assertEquals(lifters, s.circleId(ann, "Night Owls"));
		assertEquals("Night Owls", text(edit, R.id.tv_dash_label));

		backToFeed(edit, request, feed);
		TestHost.click(feed.get(), R.id.imgbtn_filter);
		assertEquals(Arrays.asList("ADD A CIRCLE", "ALPHA", "NIGHT OWLS"), shown(filters, R.id.tv_filter_name).subList(0, 3));
		assertEquals("Night Owls", text(feed.get(), R.id.tv_feedscreen_header_label));
		assertEquals("Night Owls", MyPrefManager.getData(app(), 13));
	}

	/** Opened after add-circle, the feed writes the new name at the edited circle's row, not at its filter position. */
	@Test
	public void renameReachesTheEditedRowAfterAddCircle() {
		circle("Alpha");
		int beta = circle("Beta", bob);
		TestHost.signedIn("" + ann);
		// the feed the user added the circle from, then the one the add-circle screen opens
		FeedScreenActivity first = TestHost.open(new Intent(app(), FeedScreenActivity.class));
		assertTrue(TestHost.idleUntil(() -> ((ListView) first.findViewById(R.id.listview_filters)).getAdapter() != null));
		ActivityController<FeedScreenActivity> feed = Robolectric.buildActivity(FeedScreenActivity.class,
				new Intent(app(), FeedScreenActivity.class).putExtra("IS_CALLED_FROM_ADD_CIRCLE", true)
						.putExtra("ADDED_CIRCLE_ID", "" + beta)).setup();
		ShadowActivity.IntentForResult request = editLink(feed.get());
		EditCircleActivity edit = TestHost.open(request.intent);
		assertEquals("BETA", text(edit, R.id.tv_dash_label));
		assertTrue(TestHost.idleUntil(() -> edit.findViewById(R.id.imgbtn_editcircle).isShown()));
		TestHost.click(edit, R.id.imgbtn_editcircle);
		rename(edit, "Gamma");
		TestHost.click(edit, R.id.imgbtn_editcircle);
		assertTrue(TestHost.idleUntil(() -> beta == s.circleId(ann, "Gamma")));

		backToFeed(edit, request, feed);
		TestHost.click(feed.get(), R.id.imgbtn_filter);
		ListView filters = (ListView) feed.get().findViewById(R.id.listview_filters);
		assertEquals(Arrays.asList("ADD A CIRCLE", "ALPHA", "GAMMA"), shown(filters, R.id.tv_filter_name).subList(0, 3));
	}

	/** A member who is not the admin sees the members but neither edit nor ADD BUDDIES. */
	@Test
	public void nonAdminSeesNoEdit() {
		int club = circle("Club", bob, cid);
		TestHost.signedIn("" + bob);
		EditCircleActivity edit = TestHost.open(new Intent(app(), EditCircleActivity.class)
				.putExtra("circle_id", "" + club).putExtra("circle_name", "Club"));
		ListView members = (ListView) edit.findViewById(R.id.buddies_list);
		assertTrue(TestHost.idleUntil(() -> members.getChildCount() == 3));
		assertFalse(edit.findViewById(R.id.imgbtn_editcircle).isShown());
		assertFalse(edit.findViewById(R.id.tv_invite_all).isShown());
		assertFalse(rowWith(members, R.id.user_name, "Cid").findViewById(R.id.btn_add_cancel).isShown());
		assertEquals("ADMIN", ((TextView) rowWith(members, R.id.user_name, "Ann").findViewById(R.id.btn_add_cancel)).getText().toString());
	}

	/**
	 * A removal marked before a cancelled delete is not sent with a later save; the confirmed delete
	 * removes the circle, clears the feed's circle selection and opens the feed.
	 */
	@Test
	public void cancelledDeleteDropsMarksAndConfirmedDeleteClearsSelection() {
		int doomed = circle("Doomed", bob, cid);
		TestHost.signedIn("" + ann);
		FeedScreenActivity feed = TestHost.open(new Intent(app(), FeedScreenActivity.class));
		ListView filters = (ListView) feed.findViewById(R.id.listview_filters);
		assertTrue(TestHost.idleUntil(() -> filters.getAdapter() != null));
		TestHost.click(feed, R.id.imgbtn_filter);
		tap(filters, rowWith(filters, R.id.tv_filter_name, "DOOMED"));
		EditCircleActivity edit = TestHost.open(editLink(feed).intent);
		ListView members = (ListView) edit.findViewById(R.id.buddies_list);
		assertTrue(TestHost.idleUntil(() -> members.getChildCount() == 3));
		TestHost.click(edit, R.id.imgbtn_editcircle);
		rowWith(members, R.id.user_name, "Bob").findViewById(R.id.btn_add_cancel).performClick();
		TestHost.click(edit, R.id.tv_delete_circle);
		dialogWith(edit, R.id.tv_confirm_delete_circle_label).findViewById(R.id.img_btn_cancle).performClick();
		assertFalse(edit.findViewById(R.id.tv_delete_circle).isShown());

		TestHost.click(edit, R.id.imgbtn_editcircle);
		TestHost.click(edit, R.id.imgbtn_editcircle);
		assertTrue(TestHost.idleUntil(() -> !edit.findViewById(R.id.tv_delete_circle).isShown()));
		assertEquals("member", s.circleRole(doomed, bob));

		assertEquals(0, (int) (Integer) MyPrefManager.getData(app(), 8));
		TestHost.click(edit, R.id.imgbtn_editcircle);
		TestHost.click(edit, R.id.tv_delete_circle);
		dialogWith(edit, R.id.tv_confirm_delete_circle_label).findViewById(R.id.img_btn_ok).performClick();
		Intent next = TestHost.nextStarted(edit);
		assertEquals(FeedScreenActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(edit.isFinishing());
		assertNull(s.circleRole(doomed, ann));
		assertEquals(-1, (int) (Integer) MyPrefManager.getData(app(), 8));
	}
}
