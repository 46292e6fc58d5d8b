/*
 * Tests two screens reached from the buddies screen. Search is driven through its text field, its
 * button and the keyboard search action; featured users is driven by an item click. Each is
 * checked by the profile intent it starts. Names carry a token built from nanoTime, so searches
 * match only the users this test creates.
 */
package com.melsaria.buddies;

import static com.melsaria.buddies.BuddySteps.intent;
import static com.melsaria.buddies.BuddySteps.rowWith;
import static com.melsaria.buddies.BuddySteps.started;
import static com.melsaria.buddies.BuddySteps.texts;
import static com.melsaria.buddies.BuddySteps.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.melsaria.R;
import com.melsaria.TestHost;
import com.melsaria.pack4.buddies.Buddies1BuddiesActivityWithHeader;
import com.melsaria.pack4.buddies.Buddies6SearchUseresActivity;
import com.melsaria.pack5.profile.Profile1ProfileActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import standin.server.BackendServer;

/** J31 search users and J32 featured users, both reached from the buddies screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class FindBuddiesTest {

	/**
	 * Backend seeded per test; its users are what search and featured lists show.
	 */
	private BackendServer s;
	private int me;

	@Before
	public void setUp() {
		s = TestHost.server();
		me = user(s, "Me Finder");
		TestHost.signedIn("" + me);
	}

	/**
	 * Opens the buddies screen directly and waits for its header list to lay out a row before the
	 * test clicks its buttons.
	 */
	private Buddies1BuddiesActivityWithHeader buddies() {
		Buddies1BuddiesActivityWithHeader b = TestHost.open(intent(Buddies1BuddiesActivityWithHeader.class));
		TestHost.idleUntil(() -> BuddySteps.list(b, R.id.listview_follower_following).getChildCount() > 0);
		return b;
	}

	@Test
	public void searchListsMatchesOpensAProfileAndHidesWhenNothingIsFound() {
		// The token is nanoTime in base 36 behind "Zq", so it is shared by both users and fresh on
		// every run.
		String token = "Zq" + Long.toString(System.nanoTime(), 36);
		int quinn = user(s, "Quinn " + token);
		user(s, "Quincy " + token);
		Buddies1BuddiesActivityWithHeader b = buddies();
		TestHost.click(b, R.id.img_search_friends);
		Activity search = TestHost.follow(b);
		assertTrue(started(search.getIntent(), Buddies6SearchUseresActivity.class));
		EditText field = (EditText) search.findViewById(R.id.et_search);
		ListView list = (ListView) search.findViewById(R.id.list_searched_users);

		// The query is typed in lower case while the names hold the mixed-case token, so both
		// Quinn and Quincy match and exactly two rows show.
		field.setText(token.toLowerCase());
		rowWith(list, "Quinn " + token);
		assertEquals(2, texts(list).size());
		rowWith(list, "Quinn " + token).performClick();
		Intent profile = TestHost.nextStarted(search);
		assertTrue(started(profile, Profile1ProfileActivity.class));
		assertEquals("" + quinn, profile.getStringExtra("friend_id"));

		// A query with no match hides the list (INVISIBLE) instead of showing an empty one.
		field.setText("no one " + token);
		assertTrue(TestHost.idleUntil(() -> list.getVisibility() == View.INVISIBLE));
		// Surrounding spaces still give a match, and the list shows again.
		field.setText("  Quincy " + token + "  ");
		assertTrue(TestHost.idleUntil(() -> list.getVisibility() == View.VISIBLE));
		// the typed text's own search has answered (each answer sets a new adapter); now the button's
		Object typed = list.getAdapter();
		TestHost.click(search, R.id.search_btn);
		assertTrue(TestHost.idleUntil(() -> list.getAdapter() != typed && list.getVisibility() == View.VISIBLE
				&& texts(list).equals(Arrays.asList("Quincy " + token + "|2"))));
		// Typing "Qu" hides the list at once, without idling; the keyboard search action then
		// lists more than one user.
		field.setText("Qu");
		assertEquals(View.INVISIBLE, list.getVisibility());
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(TestHost.idleUntil(() -> list.getVisibility() == View.VISIBLE && texts(list).size() > 1));
	}

	@Test
	public void featuredUsersListOpensTheirProfiles() {
		int star = user(s, "Star " + System.nanoTime());
		// Setting featured to true is what puts this user in the featured list.
		s.setUserField(star, "featured", "true");
		Buddies1BuddiesActivityWithHeader b = buddies();
		rowWith(BuddySteps.list(b, R.id.listview_follower_following), "Featured Users")
				.findViewById(R.id.rel_lay_circle_info_container).performClick();
		Activity featured = TestHost.follow(b);
		ListView list = (ListView) featured.findViewById(R.id.listview_featured_users);
		// The row is found by the user_name the server holds, and performItemClick passes its
		// position as both position and id.
		View row = rowWith(list, s.userField(star, "user_name"));
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, position);
		Intent profile = TestHost.nextStarted(featured);
		assertTrue(started(profile, Profile1ProfileActivity.class));
		assertEquals("" + star, profile.getStringExtra("friend_id"));
		assertEquals(s.userField(star, "user_name"), profile.getStringExtra("user_name"));
	}
}
