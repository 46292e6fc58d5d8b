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

	@Before
	public void setUp() {
		s = TestHost.server();
	}

	/** J36: the right menu's "+" creates a circle, invites two buddies and opens the circle's feed. */
	@Test
	public void plusCreatesCircleInvitesBuddiesAndOpensItsFeed() {
		int ann = user(s, "Ann"), bob = user(s, "Bob"), cid = user(s, "Cid");
		buddies(s, ann, bob, cid);
		s.createCircle(ann, "Older");
		TestHost.signedIn("" + ann);
		FeedScreenActivity feed = TestHost.open(new Intent(app(), FeedScreenActivity.class));
		ListView filters = (ListView) feed.findViewById(R.id.listview_filters);
		assertTrue(TestHost.idleUntil(() -> filters.getAdapter() != null));
		TestHost.click(feed, R.id.imgbtn_filter);
		row(filters, 0).findViewById(R.id.imgbtn_add_circles).performClick();
		AddNewCircleActivity add = TestHost.follow(feed);

		Dialog popup = dialogWith(add, R.id.circlename);
		((EditText) popup.findViewById(R.id.circlename)).setText("Morning Run");
		assertEquals("13", ((TextView) popup.findViewById(R.id.tv_chracter)).getText().toString());
		popup.findViewById(R.id.img_btn_create).performClick();
		assertEquals("Circle created successfully", message(add));
		ok(add);
		int circle = s.circleId(ann, "Morning Run");
		assertNotEquals(-1, circle);

		ListView list = (ListView) add.findViewById(R.id.buddies_list);
		row(list, 0).findViewById(R.id.btn_add_cancel).performClick();
		row(list, 1).findViewById(R.id.btn_add_cancel).performClick();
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
		int ann = user(s, "Ann");
		s.createCircle(ann, "Swim Team");
		TestHost.signedIn("" + ann);
		MyPrefManager.saveData(app(), 21, true);
		AddNewCircleActivity add = TestHost.open(new Intent(app(), AddNewCircleActivity.class).putExtra("create_circle", "YES"));

		Dialog popup = dialogWith(add, R.id.circlename);
		((EditText) popup.findViewById(R.id.circlename)).setText("swim team");
		popup.findViewById(R.id.img_btn_create).performClick();
		assertEquals("Circle Name already exist", message(add));
		ok(add);
		Dialog again = dialogWith(add, R.id.circlename);
		assertNotSame(popup, again);
		((EditText) again.findViewById(R.id.circlename)).setText("Swim Squad");
		again.findViewById(R.id.img_btn_create).performClick();
		assertEquals("Circle created successfully", message(add));
		assertNotEquals(-1, s.circleId(ann, "Swim Squad"));
	}

	/** After a visit to a buddy's profile the list is refilled; only the buddies shown as picked are invited. */
	@Test
	public void invitesOnlyThePicksShownAfterComingBack() {
		int ann = user(s, "Ann"), bob = user(s, "Bob"), cid = user(s, "Cid");
		buddies(s, ann, bob, cid);
		TestHost.signedIn("" + ann);
		MyPrefManager.saveData(app(), 21, true);
		ActivityController<AddNewCircleActivity> screen = Robolectric.buildActivity(AddNewCircleActivity.class,
				new Intent(app(), AddNewCircleActivity.class)).setup();
		AddNewCircleActivity add = screen.get();
		Dialog popup = dialogWith(add, R.id.circlename);
		((EditText) popup.findViewById(R.id.circlename)).setText("Pickers");
		popup.findViewById(R.id.img_btn_create).performClick();
		ok(add);
		int circle = s.circleId(ann, "Pickers");

		ListView list = (ListView) add.findViewById(R.id.buddies_list);
		row(list, 0).findViewById(R.id.btn_add_cancel).performClick();
		row(list, 0).findViewById(R.id.user_name).performClick();
		assertNotNull(shadowOf(add).getNextStartedActivity());
		away(screen);
		assertEquals("SELECT", ((TextView) row(list, 0).findViewById(R.id.btn_add_cancel)).getText().toString());
		row(list, 1).findViewById(R.id.btn_add_cancel).performClick();
		TestHost.click(add, R.id.invite_container);
		assertEquals("Buddies invited successfully", message(add));
		assertNull(s.circleRole(circle, bob));
		assertEquals("pending", s.circleRole(circle, cid));
	}
}
