/*
 * Tests the screen that invites phone contacts by e-mail, reading contacts from a ContentProvider
 * registered under the contacts authority. Tests save contacts through the resolver and reach the
 * screen from the buddies screen. They then check which contacts it offers to follow (addresses
 * that belong to users) and which to invite. The provider keeps display names by raw contact id
 * and a list of e-mail rows, and answers queries only for the Email content URI, joining the two.
 */
package com.melsaria.buddies;

import static com.melsaria.buddies.BuddySteps.email;
import static com.melsaria.buddies.BuddySteps.iconOf;
import static com.melsaria.buddies.BuddySteps.intent;
import static com.melsaria.buddies.BuddySteps.rowWith;
import static com.melsaria.buddies.BuddySteps.texts;
import static com.melsaria.buddies.BuddySteps.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.widget.ListView;

import com.melsaria.R;
import com.melsaria.TestHost;
import com.melsaria.pack4.buddies.Buddies1BuddiesActivityWithHeader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.server.BackendServer;

/** J35: inviting the phone's contacts by e-mail (Buddies5InviteContactsFriendsActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class InviteContactsTest {

	/**
	 * The phone's contacts store as far as a contacts app fills it and the screen reads it: raw
	 * contacts, their name and e-mail data rows, and the e-mail view with each address's display name.
	 */
	public static class Contacts extends ContentProvider {
		/**
		 * Display name of each raw contact, keyed by raw contact id.
		 */
		private final Map<Long, String> names = new HashMap<Long, String>();
		/**
		 * One {raw id, address} pair per e-mail row in insert order, so the same address saved
		 * under two contacts appears twice.
		 */
		private final List<Object[]> emails = new ArrayList<Object[]>();
		/**
		 * One counter numbers both raw contacts and data rows; a contact with a name and one
		 * address uses 1, 2 and 3, so the next raw id is 4.
		 */
		private long next = 1;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// A raw contact insert only hands out an id and stores nothing.
			if (uri.equals(RawContacts.CONTENT_URI)) {
				return ContentUris.withAppendedId(uri, next++);
			}
			// Every data insert must carry RAW_CONTACT_ID, since the value is unboxed into a long.
			long raw = values.getAsLong(Data.RAW_CONTACT_ID);
			if (StructuredName.CONTENT_ITEM_TYPE.equals(values.getAsString(Data.MIMETYPE))) {
				names.put(raw, values.getAsString(StructuredName.DISPLAY_NAME));
			} else if (Email.CONTENT_ITEM_TYPE.equals(values.getAsString(Data.MIMETYPE))) {
				emails.add(new Object[] { raw, values.getAsString(Email.ADDRESS) });
			}
			return ContentUris.withAppendedId(uri, next++);
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Columns follow the caller's projection; any URI but Email.CONTENT_URI gets an empty
			// cursor with those columns.
			MatrixCursor cursor = new MatrixCursor(projection);
			if (uri.equals(Email.CONTENT_URI)) {
				for (Object[] e : emails) {
					Object[] row = new Object[projection.length];
					for (int i = 0; i < projection.length; i++) {
						// Only the address and Contacts.DISPLAY_NAME are filled, the name being
						// looked up by the row's raw id; other columns stay null.
						row[i] = projection[i].equals(Email.ADDRESS) ? e[1]
								: projection[i].equals(ContactsContract.Contacts.DISPLAY_NAME) ? names.get(e[0]) : null;
					}
					cursor.addRow(row);
				}
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private BackendServer s;
	private int me;
	private ContentResolver resolver;

	@Before
	public void setUp() {
		s = TestHost.server();
		me = user(s, "Me Inviter");
		TestHost.signedIn("" + me);
		// Registers the provider under ContactsContract.AUTHORITY so the app's resolver queries
		// reach it; it must be in place before contacts are saved.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		resolver = RuntimeEnvironment.getApplication().getContentResolver();
	}

	/** Saves a contact as a contacts app does: a raw contact with a name row and e-mail rows. */
	private void contact(String name, String... addresses) {
		// The id at the end of the returned URI is the raw contact id that the later data rows
		// point to.
		long raw = ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, new ContentValues()));
		ContentValues v = new ContentValues();
		v.put(Data.RAW_CONTACT_ID, raw);
		v.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		v.put(StructuredName.DISPLAY_NAME, name);
		resolver.insert(Data.CONTENT_URI, v);
		// Each address becomes its own e-mail row under the same raw contact.
		for (String address : addresses) {
			v = new ContentValues();
			v.put(Data.RAW_CONTACT_ID, raw);
			v.put(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
			v.put(Email.ADDRESS, address);
			resolver.insert(Data.CONTENT_URI, v);
		}
	}

	/**
	 * Clicks the invite-contacts button without waiting for the buddies list, then waits for the
	 * invite screen's own header list.
	 */
	private Activity openFromBuddies() {
		Buddies1BuddiesActivityWithHeader b = TestHost.open(intent(Buddies1BuddiesActivityWithHeader.class));
		TestHost.click(b, R.id.img_invite_contacts_buddy);
		Activity invite = TestHost.follow(b);
		TestHost.idleUntil(() -> BuddySteps.list(invite, R.id.listview_invite_contacts_friends).getChildCount() > 0);
		return invite;
	}

	@Test
	public void membersAreFollowedAndOthersInvitedLeavingTheList() {
		int mia = user(s, "Mia Member");
		s.follow(mia, me);
		String nora = email(), otto = email();
		// Mia's contact uses her account address, so she is offered to follow under her server
		// name, "Mia Member", not the phone name.
		contact("Mia Phone", s.userField(mia, "email_id"));
		contact("Nora Outside", nora);
		// Otto also holds Nora's address, yet the expected rows show Otto with his own address
		// only. The contact holding my own address shows nowhere.
		contact("Otto Outside", otto, nora);
		contact("Myself", s.userField(me, "email_id"));

		Activity invite = openFromBuddies();
		ListView list = BuddySteps.list(invite, R.id.listview_invite_contacts_friends);
		assertEquals(Arrays.asList("FOLLOW FRIENDS FROM CONTACTS LIST", "Mia Member|2", "INVITE FRIENDS FROM CONTACTS LIST",
				"Nora Outside|" + nora, "Otto Outside|" + otto), texts(list));
		assertEquals(R.drawable.img_follow, iconOf(rowWith(list, "Mia Member")));

		rowWith(list, "Mia Member").findViewById(R.id.img_buddy_type).performClick();
		assertTrue(TestHost.idleUntil(() -> iconOf(rowWith(list, "Mia Member")) == R.drawable.img_buddy));
		assertTrue(s.isFollowing(me, mia));

		// Inviting Nora removes her row and records her address on the server.
		rowWith(list, "Nora Outside").findViewById(R.id.img_invite).performClick();
		assertTrue(TestHost.idleUntil(() -> !texts(list).contains("Nora Outside|" + nora)));
		assertEquals(Arrays.asList(nora), s.invitedEmails(me));
		// Inviting Otto empties the invite section, whose header row then reads No Contacts Found;
		// invites are recorded in order, Nora then Otto.
		rowWith(list, "Otto Outside").findViewById(R.id.img_invite).performClick();
		assertTrue(TestHost.idleUntil(() -> texts(list).contains("INVITE FRIENDS FROM CONTACTS LIST|No Contacts Found")));
		assertEquals(Arrays.asList(nora, otto), s.invitedEmails(me));
	}

	@Test
	public void aFailedInviteEndsWithAToastAndKeepsTheContact() {
		String nora = email();
		contact("Nora Outside", nora);
		Activity invite = openFromBuddies();
		ListView list = BuddySteps.list(invite, R.id.listview_invite_contacts_friends);
		// The test expects one refused invite; Nora's row stays and nothing is recorded.
		assertEquals(1, TestHost.refused(() -> rowWith(list, "Nora Outside").findViewById(R.id.img_invite).performClick()));
		assertTrue(texts(list).contains("Nora Outside|" + nora));
		assertTrue(s.invitedEmails(me).isEmpty());
	}
}
