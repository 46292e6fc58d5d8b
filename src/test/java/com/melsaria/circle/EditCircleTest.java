package com.melsaria.circle;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.applidium.headerlistview.HeaderListView;
import com.melsaria.R;
import com.melsaria.TestHost;
import com.melsaria.pack0.utilities.MyPrefManager;
import com.melsaria.pack2.feeds.FeedScreenActivity;
import com.melsaria.pack4.buddies.Buddies1BuddiesActivityWithHeader;
import com.melsaria.pack4.circle.EditCircleActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.Arrays;

import standin.server.BackendServer;

import static com.melsaria.circle.CircleSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditCircleTest {

	private BackendServer s;
	private int ann, bob, cid;

	/** The feed registers the device in the background when it opens a second time. */
	@After
	public void tearDown() {
		TestHost.finishTasks();
	}

	@Before
	public void setUp() {
		s = TestHost.server();
		ann = user(s, "Ann");
		bob = user(s, "Bob");
		cid = user(s, "Cid");
		TestHost.signedIn("" + ann);
	}

	private int circle(String name, int... members) {
		int id = s.createCircle(ann, name);
		for (int m : members) {
			s.addToCircle(id, m, true);
		}
		return id;
	}

	private ActivityController<FeedScreenActivity> feed(Intent intent) {
		ActivityController<FeedScreenActivity> feed = Robolectric.buildActivity(FeedScreenActivity.class, intent).setup();
		// the right menu is built when the filter list arrives
		assertTrue(TestHost.idleUntil(() -> filters(feed) != null && filters(feed).getAdapter() != null));
		return feed;
	}

	private static ListView filters(ActivityController<FeedScreenActivity> feed) {
		return (ListView) feed.get().findViewById(R.id.listview_filters);
	}

	private void select(ActivityController<FeedScreenActivity> feed, String circle) {
		TestHost.click(feed.get(), R.id.imgbtn_filter);
		tap(filters(feed), rowWith(filters(feed), R.id.tv_filter_name, circle));
	}

	/** The feed's edit link; returns the request the feed made. */
	private IntentForResult editLink(ActivityController<FeedScreenActivity> feed) {
		assertTrue(TestHost.idleUntil(() -> feed.get().findViewById(R.id.tv_edit_circle).isShown()));
		TestHost.click(feed.get(), R.id.tv_edit_circle);
		IntentForResult request = shadowOf(feed.get()).getNextStartedActivityForResult();
		assertEquals(12, request.requestCode);
		shadowOf(feed.get()).getNextStartedActivity();
		return request;
	}

	/** The back key on the edit screen, its result handed to the feed as the system does. */
	private void backToFeed(EditCircleActivity edit, IntentForResult request, ActivityController<FeedScreenActivity> feed) {
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(edit.isFinishing());
		assertNull(shadowOf(edit).getNextStartedActivity());
		feed.pause().stop();
		shadowOf(feed.get()).receiveResult(request.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		feed.restart().start().resume();
		TestHost.click(feed.get(), R.id.imgbtn_filter);
	}

	private EditCircleActivity edit(Intent intent, int members) {
		EditCircleActivity edit = TestHost.open(intent);
		assertTrue(TestHost.idleUntil(() -> ((ListView) edit.findViewById(R.id.buddies_list)).getChildCount() == members));
		return edit;
	}

	private void mark(EditCircleActivity edit, String member) {
		rowWith((ListView) edit.findViewById(R.id.buddies_list), R.id.user_name, member).findViewById(R.id.btn_add_cancel).performClick();
	}

	/** J37: the admin lists the members, renames the circle and removes one; the feed shows the new name. */
	@Test
	public void adminRenamesAndRemovesAndFeedShowsNewName() {
		circle("Alpha");
		int lifters = circle("Lifters", bob, cid);
		ActivityController<FeedScreenActivity> feed = feed(new Intent(app(), FeedScreenActivity.class));
		select(feed, "LIFTERS");
		IntentForResult request = editLink(feed);
		EditCircleActivity edit = edit(request.intent, 3);
		ListView members = (ListView) edit.findViewById(R.id.buddies_list);
		assertEquals(Arrays.asList("Ann", "Bob", "Cid"), shown(members, R.id.user_name));
		assertEquals("LIFTERS", text(edit, R.id.tv_dash_label));
		TestHost.click(edit, R.id.imgbtn_editcircle);
		((EditText) edit.findViewById(R.id.tv_dash_label)).setText("Night Owls ");
		mark(edit, "Bob");
		assertEquals(Arrays.asList("ADMIN", "CANCEL", "REMOVE"), shown(members, R.id.btn_add_cancel));
		TestHost.click(edit, R.id.imgbtn_editcircle);
		assertTrue(TestHost.idleUntil(() -> members.getChildCount() == 2));
		assertNull(s.circleRole(lifters, bob));
		assertEquals("member", s.circleRole(lifters, cid));
		assertEquals(lifters, s.circleId(ann, "Night Owls"));
		assertEquals("Night Owls", text(edit, R.id.tv_dash_label));

		backToFeed(edit, request, feed);
		assertEquals(Arrays.asList("ADD A CIRCLE", "ALPHA", "NIGHT OWLS"), shown(filters(feed), R.id.tv_filter_name).subList(0, 3));
		assertEquals("Night Owls", text(feed.get(), R.id.tv_feedscreen_header_label));
	}

	/** Opened after add-circle, the feed writes the new name at the edited circle's row, not at its filter position. */
	@Test
	public void renameReachesTheEditedRowAfterAddCircle() {
		circle("Alpha");
		int beta = circle("Beta", bob);
		feed(new Intent(app(), FeedScreenActivity.class)); // the feed the circle was added from
		ActivityController<FeedScreenActivity> feed = feed(new Intent(app(), FeedScreenActivity.class)
				.putExtra("IS_CALLED_FROM_ADD_CIRCLE", true).putExtra("ADDED_CIRCLE_ID", "" + beta));
		IntentForResult request = editLink(feed);
		EditCircleActivity edit = edit(request.intent, 2);
		TestHost.click(edit, R.id.imgbtn_editcircle);
		((EditText) edit.findViewById(R.id.tv_dash_label)).setText("Gamma");
		TestHost.click(edit, R.id.imgbtn_editcircle);
		// the screen has taken the answer once it keeps the new name (preference 13)
		assertTrue(TestHost.idleUntil(() -> "Gamma".equals(MyPrefManager.getData(edit, 13))));
		assertEquals(beta, s.circleId(ann, "Gamma"));

		backToFeed(edit, request, feed);
		assertEquals(Arrays.asList("ADD A CIRCLE", "ALPHA", "GAMMA"), shown(filters(feed), R.id.tv_filter_name).subList(0, 3));
	}

	/** A member who is not the admin opens the circle from the buddies screen: members, but no edit and no ADD BUDDIES. */
	@Test
	public void nonAdminSeesNoEdit() {
		circle("Club", bob, cid);
		TestHost.signedIn("" + bob);
		Buddies1BuddiesActivityWithHeader buddiesScreen = TestHost.open(new Intent(app(), Buddies1BuddiesActivityWithHeader.class));
		rowWith(((HeaderListView) buddiesScreen.findViewById(R.id.listview_follower_following)).mListView,
				R.id.tv_circle_name_label, "CLUB").findViewById(R.id.rel_lay_circle_info_container).performClick();
		EditCircleActivity edit = edit(TestHost.nextStarted(buddiesScreen), 3);
		assertEquals("CLUB", text(edit, R.id.tv_dash_label));
		assertFalse(edit.findViewById(R.id.imgbtn_editcircle).isShown());
		assertFalse(edit.findViewById(R.id.tv_invite_all).isShown());
		assertFalse(rowWith((ListView) edit.findViewById(R.id.buddies_list), R.id.user_name, "Cid").findViewById(R.id.btn_add_cancel).isShown());
	}

	/**
	 * A removal marked before a cancelled delete is not sent with a later save; the confirmed delete
	 * removes the circle, clears the feed's circle selection and opens the feed.
	 */
	@Test
	public void cancelledDeleteDropsMarksAndConfirmedDeleteClearsSelection() {
		int doomed = circle("Doomed", bob, cid);
		ActivityController<FeedScreenActivity> feed = feed(new Intent(app(), FeedScreenActivity.class));
		select(feed, "DOOMED");
		EditCircleActivity edit = edit(editLink(feed).intent, 3);
		TestHost.click(edit, R.id.imgbtn_editcircle);
		mark(edit, "Bob");
		TestHost.click(edit, R.id.tv_delete_circle);
		dialogWith(edit, R.id.tv_confirm_delete_circle_label).findViewById(R.id.img_btn_cancle).performClick();
		assertFalse(edit.findViewById(R.id.tv_delete_circle).isShown());
		TestHost.click(edit, R.id.imgbtn_editcircle);
		TestHost.click(edit, R.id.imgbtn_editcircle);
		assertTrue(TestHost.idleUntil(() -> !edit.findViewById(R.id.tv_delete_circle).isShown()));
		assertEquals("member", s.circleRole(doomed, bob));

		assertEquals(0, MyPrefManager.getData(app(), 8));
		TestHost.click(edit, R.id.imgbtn_editcircle);
		TestHost.click(edit, R.id.tv_delete_circle);
		dialogWith(edit, R.id.tv_confirm_delete_circle_label).findViewById(R.id.img_btn_ok).performClick();
		assertEquals(FeedScreenActivity.class.getName(), TestHost.nextStarted(edit).getComponent().getClassName());
		assertTrue(edit.isFinishing());
		assertNull(s.circleRole(doomed, ann));
		assertEquals(-1, MyPrefManager.getData(app(), 8));
	}

	/** While the server keeps failing, a save and the members' reload on return are each sent once and the user is told. */
	@Test
	public void failingServerIsAskedOnceEachTime() {
		int crew = circle("Crew", bob);
		ActivityController<EditCircleActivity> screen = Robolectric.buildActivity(EditCircleActivity.class,
				new Intent(app(), EditCircleActivity.class).putExtra("circle_id", "" + crew).putExtra("circle_name", "Crew")).setup();
		EditCircleActivity edit = screen.get();
		assertTrue(TestHost.idleUntil(() -> ((ListView) edit.findViewById(R.id.buddies_list)).getChildCount() == 2));
		TestHost.click(edit, R.id.imgbtn_editcircle);
		assertEquals(1, TestHost.refused(() -> TestHost.click(edit, R.id.imgbtn_editcircle)));
		assertEquals(1, TestHost.refused(() -> screen.pause().stop().restart().start().resume()));
	}

	/** A member marked for removal still shows CANCEL when the list scrolls away and back. */
	@Test
	public void markStaysShownAfterScrolling() {
		int[] many = new int[12];
		for (int i = 0; i < many.length; i++) {
			many[i] = user(s, "Member" + i);
		}
		int big = circle("Big", many);
		EditCircleActivity edit = TestHost.open(new Intent(app(), EditCircleActivity.class).putExtra("circle_id", "" + big).putExtra("circle_name", "Big"));
		ListView members = (ListView) edit.findViewById(R.id.buddies_list);
		rowWith(members, R.id.user_name, "Member0");
		TestHost.click(edit, R.id.imgbtn_editcircle);
		mark(edit, "Member0");
		scrollDownAndBack(members);
		assertEquals("CANCEL", ((TextView) rowWith(members, R.id.user_name, "Member0").findViewById(R.id.btn_add_cancel)).getText().toString());
	}
}
