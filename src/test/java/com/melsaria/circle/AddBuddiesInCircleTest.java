/*
 * Tests the screen for adding buddies to a circle, reached from the circle edit screen or opened
 * directly with a circle_id extra. setUp makes Ann buddies with four users and the owner of Crew,
 * with Bob as a member and Cid pending. The list's buttons therefore start as ADDED, PENDING,
 * SELECT and SELECT. Picking turns SELECT into REMOVE, and tv_invite_all invites the picks and
 * finishes the screen.
 */
package com.melsaria.circle;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.melsaria.R;
import com.melsaria.TestHost;
import com.melsaria.pack4.circle.AddBuddiesInCircleActivity;
import com.melsaria.pack4.circle.EditCircleActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import standin.server.BackendServer;

import static com.melsaria.circle.CircleSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddBuddiesInCircleTest {

	private BackendServer s;
	/**
	 * User ids and the Crew circle id, all made fresh in setUp.
	 */
	private int ann, bob, cid, dan, eve, crew;

	@Before
	public void setUp() {
		s = TestHost.server();
		ann = user(s, "Ann");
		bob = user(s, "Bob");
		cid = user(s, "Cid");
		dan = user(s, "Dan");
		eve = user(s, "Eve");
		buddies(s, ann, bob, cid, dan, eve);
		crew = s.createCircle(ann, "Crew");
		// true adds Bob as a member, and false leaves Cid pending.
		s.addToCircle(crew, bob, true);
		s.addToCircle(crew, cid, false);
		TestHost.signedIn("" + ann);
	}

	/**
	 * Finds the row by its user_name text and clicks its add/cancel button, which the tests expect
	 * to turn SELECT into REMOVE.
	 */
	private void pick(AddBuddiesInCircleActivity add, String name) {
		rowWith((ListView) add.findViewById(R.id.buddies_list), R.id.user_name, name).findViewById(R.id.btn_add_cancel).performClick();
	}

	/**
	 * The test waits until the screen finishes, since invites are checked on the server only after
	 * that.
	 */
	private void invite(AddBuddiesInCircleActivity add) {
		TestHost.click(add, R.id.tv_invite_all);
		assertTrue(TestHost.idleUntil(add::isFinishing));
	}

	/** J38: ADD BUDDIES lists the buddies with their states in the circle and invites the picked ones. */
	@Test
	public void addBuddiesShowsStatesAndInvitesPicks() {
		EditCircleActivity edit = TestHost.open(new Intent(app(), EditCircleActivity.class)
				.putExtra("circle_id", "" + crew).putExtra("circle_name", "Crew"));
		// The edit screen lists two rows, Bob and Cid, the circle's people other than Ann.
		assertTrue(TestHost.idleUntil(() -> edit.findViewById(R.id.tv_invite_all).isShown()
				&& ((ListView) edit.findViewById(R.id.buddies_list)).getChildCount() == 2));
		TestHost.click(edit, R.id.tv_invite_all);
		AddBuddiesInCircleActivity add = TestHost.follow(edit);
		ListView list = (ListView) add.findViewById(R.id.buddies_list);
		// The add screen lists Ann's four buddies: Bob and Cid with their circle states, Dan and
		// Eve selectable.
		assertTrue(TestHost.idleUntil(() -> list.getChildCount() == 4));
		assertEquals(Arrays.asList("Bob", "Cid", "Dan", "Eve"), shown(list, R.id.user_name));
		assertEquals(Arrays.asList("ADDED", "PENDING", "SELECT", "SELECT"), shown(list, R.id.btn_add_cancel));
		// A pending buddy's button is disabled.
		assertFalse(rowWith(list, R.id.user_name, "Cid").findViewById(R.id.btn_add_cancel).isEnabled());
		pick(add, "Dan");
		pick(add, "Eve");
		assertEquals(Arrays.asList("ADDED", "PENDING", "REMOVE", "REMOVE"), shown(list, R.id.btn_add_cancel));
		invite(add);
		assertEquals("pending", s.circleRole(crew, dan));
		assertEquals("pending", s.circleRole(crew, eve));
		assertEquals("member", s.circleRole(crew, bob));
	}

	/** After a visit to a buddy's profile the list is refilled; only the buddies shown as picked are invited. */
	@Test
	public void invitesOnlyThePicksShownAfterComingBack() {
		// Built through its own controller so the test can pass it to away along with the list.
		ActivityController<AddBuddiesInCircleActivity> screen = Robolectric.buildActivity(AddBuddiesInCircleActivity.class,
				new Intent(app(), AddBuddiesInCircleActivity.class).putExtra("circle_id", "" + crew)).setup();
		AddBuddiesInCircleActivity add = screen.get();
		ListView list = (ListView) add.findViewById(R.id.buddies_list);
		pick(add, "Dan");
		// Clicking Dan's name starts another activity, which takes the test away from this screen.
		rowWith(list, R.id.user_name, "Dan").findViewById(R.id.user_name).performClick();
		assertNotNull(shadowOf(add).getNextStartedActivity());
		away(screen, (ListView) add.findViewById(R.id.buddies_list));
		// After coming back Dan's pick is gone, so only Eve, picked afterwards, is invited and Dan
		// gets no role.
		assertEquals(Arrays.asList("ADDED", "PENDING", "SELECT", "SELECT"), shown(list, R.id.btn_add_cancel));
		pick(add, "Eve");
		invite(add);
		assertNull(s.circleRole(crew, dan));
		assertEquals("pending", s.circleRole(crew, eve));
	}

	/** A picked buddy still shows REMOVE when the list scrolls away and back. */
	@Test
	public void pickStaysShownAfterScrolling() {
		// Ten more buddies make fourteen rows, enough for the list to scroll past Dan and back.
		for (int i = 0; i < 10; i++) {
			buddies(s, ann, user(s, "Fan" + i));
		}
		AddBuddiesInCircleActivity add = TestHost.open(new Intent(app(), AddBuddiesInCircleActivity.class).putExtra("circle_id", "" + crew));
		ListView list = (ListView) add.findViewById(R.id.buddies_list);
		pick(add, "Dan");
		scrollDownAndBack(list);
		assertEquals("REMOVE", ((TextView) rowWith(list, R.id.user_name, "Dan").findViewById(R.id.btn_add_cancel)).getText().toString());
	}
}
