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
import com.melsaria.pack4.circle.AddNewCircleActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.server.BackendServer;

import static com.melsaria.circle.CircleSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddNewCircleTest {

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
		buddies(s, ann, bob, cid);
		TestHost.signedIn("" + ann);
	}

	/** Types the name into the create popup and taps create. */
	private void create(AddNewCircleActivity add, String name) {
		Dialog popup = dialogWith(add, R.id.circlename);
		((EditText) popup.findViewById(R.id.circlename)).setText(name);
		assertEquals("" + (24 - name.length()), ((TextView) popup.findViewById(R.id.tv_chracter)).getText().toString());
		popup.findViewById(R.id.img_btn_create).performClick();
	}

	/** The screen opened with its create popup to show, kept under control for leaving and coming back. */
	private ActivityController<AddNewCircleActivity> screen() {
		MyPrefManager.saveData(app(), 21, true);
		return Robolectric.buildActivity(AddNewCircleActivity.class, new Intent(app(), AddNewCircleActivity.class)).setup();
	}

	private void pick(AddNewCircleActivity add, String name) {
		rowWith((ListView) add.findViewById(R.id.buddies_list), R.id.user_name, name).findViewById(R.id.btn_add_cancel).performClick();
	}

	/** J36: the right menu's "+" creates a circle, invites two buddies and opens the circle's feed. */
	@Test
	public void plusCreatesCircleInvitesBuddiesAndOpensItsFeed() {
		s.createCircle(ann, "Older");
		FeedScreenActivity feed = TestHost.open(new Intent(app(), FeedScreenActivity.class));
		// the right menu is built when the filter list arrives
		assertTrue(TestHost.idleUntil(() -> feed.findViewById(R.id.listview_filters) != null
				&& ((ListView) feed.findViewById(R.id.listview_filters)).getAdapter() != null));
		ListView filters = (ListView) feed.findViewById(R.id.listview_filters);
		TestHost.click(feed, R.id.imgbtn_filter);
		rowWith(filters, R.id.tv_filter_name, "ADD A CIRCLE").findViewById(R.id.imgbtn_add_circles).performClick();
		AddNewCircleActivity add = TestHost.follow(feed);

		create(add, "Morning Run");
		assertEquals("Circle created successfully", message(add));
		ok(add);
		int circle = s.circleId(ann, "Morning Run");
		pick(add, "Bob");
		pick(add, "Cid");
		TestHost.click(add, R.id.invite_container);
		assertEquals("Buddies invited successfully", message(add));
		ok(add);
		assertEquals("pending", s.circleRole(circle, bob));
		assertEquals("pending", s.circleRole(circle, cid));

		FeedScreenActivity circleFeed = TestHost.follow(add);
		assertEquals("No feeds present...!!!", message(circleFeed));
		assertEquals("MORNING RUN", text(circleFeed, R.id.tv_feedscreen_header_label));
		assertTrue(circleFeed.findViewById(R.id.tv_edit_circle).isShown());
		assertEquals("Morning Run", MyPrefManager.getData(app(), 13));
	}

	/** A taken name shows the server's message and the create popup again for another name. */
	@Test
	public void takenNameReopensThePopup() {
		s.createCircle(ann, "Swim Team");
		MyPrefManager.saveData(app(), 21, true);
		AddNewCircleActivity add = TestHost.open(new Intent(app(), AddNewCircleActivity.class).putExtra("create_circle", "YES"));
		create(add, "swim team");
		assertEquals("Circle Name already exist", message(add));
		ok(add);
		create(add, "Swim Squad");
		assertEquals("Circle created successfully", message(add));
		assertNotEquals(-1, s.circleId(ann, "Swim Squad"));
	}

	/** After a visit to a buddy's profile the list is refilled; only the buddies shown as picked are invited. */
	@Test
	public void invitesOnlyThePicksShownAfterComingBack() {
		ActivityController<AddNewCircleActivity> screen = screen();
		AddNewCircleActivity add = screen.get();
		create(add, "Pickers");
		ok(add);
		int circle = s.circleId(ann, "Pickers");
		pick(add, "Bob");
		rowWith((ListView) add.findViewById(R.id.buddies_list), R.id.user_name, "Bob").findViewById(R.id.user_name).performClick();
		assertNotNull(shadowOf(add).getNextStartedActivity());
		away(screen, (ListView) add.findViewById(R.id.buddies_list));
		pick(add, "Cid");
		TestHost.click(add, R.id.invite_container);
		assertEquals("Buddies invited successfully", message(add));
		assertNull(s.circleRole(circle, bob));
		assertEquals("pending", s.circleRole(circle, cid));
	}

	/** While the server keeps failing, a create and the buddies' reload on return are each sent once and the user is told; the popup comes back for another try. */
	@Test
	public void failingServerIsAskedOnceEachTime() {
		ActivityController<AddNewCircleActivity> screen = screen();
		AddNewCircleActivity add = screen.get();
		dialogWith(add, R.id.circlename);
		assertEquals(1, TestHost.refused(() -> create(add, "Offline")));
		create(add, "Online");
		assertEquals("Circle created successfully", message(add));
		ok(add);
		assertEquals(1, TestHost.refused(() -> screen.pause().stop().restart().start().resume()));
	}
}
