/*
 * Collects each distinct e-mail address from the device contacts, sends them all in one
 * comma-separated string with the user id, and lists the reply in two groups. onCreate fills
 * mContactsList before the request is sent. When the reply arrives, getNonBodyStreamContacts
 * filters that same list against the server's email_list. The adapter receives both the server's
 * response and those filtered local contacts. Transport failures show a connection toast, and
 * statuses other than 200 and 0 show the server's message.
 */
package com.melsaria.pack4.buddies;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;

import com.applidium.headerlistview.HeaderListView;
import com.melsaria.R;
import com.melsaria.pack0.adapter.SelectContactsFriendsAdapter;
import com.melsaria.pack0.modelclasses.ContactsToInviteResponse;
import com.melsaria.pack0.modelclasses.InviteFriendsFromContactsListResponse;
import com.melsaria.pack0.network.ServiceClient;
import com.melsaria.pack0.network.WebserviceBuilder;
import com.melsaria.pack0.utilities.BodyStreamProgressdialog;
import com.melsaria.pack0.utilities.Logger;
import com.melsaria.pack0.utilities.MyPrefManager;
import com.melsaria.pack0.utilities.Utilities;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Reads the e-mail addresses of the phone's contacts and sends them to the view_email_list
 * service. Contacts already on BodyStream are listed to follow; the others are listed to invite
 * by e-mail.
 */
public class Buddies5InviteContactsFriendsActivity extends Activity {

	/**
	 * Tag passed to Logger for every message this screen logs.
	 */
	private static final String TAG = "Buddies5InviteContactsFriendsActivity";
	private HeaderListView mHeaderListView;
	/** Every contact with an e-mail address, one entry per address. */
	private ArrayList<ContactsToInviteResponse> mContactsList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utilities.logFlurryEvent("InviteContacts_PageView", this);
		setContentView(R.layout.invite_contacts_friends_layout);
		mHeaderListView = (HeaderListView) findViewById(R.id.listview_invite_contacts_friends);
		mHeaderListView.setDividerHeight(0);

		// The contacts are read before the request is built, and the list is kept in the field
		// because the reply handler filters it again.
		mContactsList = getContactsWithEmail();
		callInviteContactsFriendsWebService(getEmailIds(mContactsList));
	}

	/**
	 * Reads name and e-mail of every contact e-mail address, skipping repeated addresses.
	 */
	private ArrayList<ContactsToInviteResponse> getContactsWithEmail() {
		ArrayList<ContactsToInviteResponse> contacts = new ArrayList<ContactsToInviteResponse>();
		HashSet<String> addedEmails = new HashSet<String>();
		Cursor cursor = null;
		try {
			// The Email data table has one row per address, so a contact with two addresses gives
			// two rows. Sorting by display name keeps the kept entries in name order.
			cursor = getContentResolver().query(
					ContactsContract.CommonDataKinds.Email.CONTENT_URI,
					new String[] { ContactsContract.Contacts.DISPLAY_NAME,
							ContactsContract.CommonDataKinds.Email.ADDRESS }, null, null,
					ContactsContract.Contacts.DISPLAY_NAME + " ASC");
			if (cursor != null) {
				// getColumnIndex returns -1 when a column is absent; the checks below then treat
				// that value as null.
				int nameIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
				int emailIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS);
				while (cursor.moveToNext()) {
					String email = emailIndex >= 0 ? cursor.getString(emailIndex) : null;
					if (email == null || email.trim().length() == 0) {
						continue;
					}
					email = email.trim();
					if (!addedEmails.add(email.toLowerCase(Locale.US))) {
						continue;
					}
					String name = nameIndex >= 0 ? cursor.getString(nameIndex) : null;
					// A contact with no name is listed under its e-mail address.
					if (name == null || name.trim().length() == 0) {
						name = email;
					}
					contacts.add(new ContactsToInviteResponse(name, email));
				}
			}
		} catch (Exception e) {
			// e.g. no permission to read the contacts: nothing to list.
			Logger.logger(TAG, e.getMessage());
		} finally {
			// Closing the cursor in finally releases it even when a read throws.
			if (cursor != null) {
				cursor.close();
			}
		}
		Logger.logger(TAG, "contacts with email ===== " + contacts.size());
		return contacts;
	}

	/**
	 * Joins the e-mail addresses with commas, e.g. "a@x.com,b@y.com"; "" when there are none.
	 */
	private String getEmailIds(ArrayList<ContactsToInviteResponse> contacts) {
		StringBuilder emailIds = new StringBuilder();
		for (ContactsToInviteResponse contact : contacts) {
			// The comma goes before every address except the first, so "a" then "b" gives "a,b"
			// with no trailing separator.
			if (emailIds.length() > 0) {
				emailIds.append(",");
			}
			emailIds.append(contact.email);
		}
		return emailIds.toString();
	}

	/**
	 * Sends every address in one request. Each callback dismisses the progress dialog before it
	 * acts on the result, and the dialog's show and dismiss calls must stay paired.
	 */
	private void callInviteContactsFriendsWebService(final String emailIds) {
		try {
			BodyStreamProgressdialog.showProgressDialog(this);
			// The value stored under pref key 10 is sent as the user id.
			String userId = MyPrefManager.getData(this, 10).toString();
			WebserviceBuilder.InviteFriendContactWebService mInviteFriendContactWebService = ServiceClient
					.getInstance().getClient(this,
							WebserviceBuilder.InviteFriendContactWebService.class);
			mInviteFriendContactWebService.inviteContactFriend(userId, emailIds,
					new Callback<InviteFriendsFromContactsListResponse>() {

						@Override
						public void failure(RetrofitError error) {
							BodyStreamProgressdialog.dismissProgressDialog();
							Logger.logger(TAG, error.getMessage());
							Utilities.showToast(Buddies5InviteContactsFriendsActivity.this,
									"Please check your internet connection");
						}

						@Override
						public void success(InviteFriendsFromContactsListResponse result,
								Response response) {
							BodyStreamProgressdialog.dismissProgressDialog();
							checkStatusAndShowAlert(result);
						}
					});
		} catch (Exception e) {
			Logger.logger(TAG, e.getMessage());
		}
	}

	private void checkStatusAndShowAlert(InviteFriendsFromContactsListResponse response) {
		// A missing or non-numeric status leaves 0, and nothing is shown.
		int status = 0;
		try {
			status = Integer.parseInt(response.status);
		} catch (Exception e) {
			e.printStackTrace();
		}

		switch (status) {
		case 200:
			// A null list is replaced by an empty one, so the adapter always receives a list.
			if (response.list == null) {
				response.list = new ArrayList<InviteFriendsFromContactsListResponse.list>();
			}
			// The adapter gets the server's list together with the local contacts to invite, which
			// are computed from this same response.
			mHeaderListView.setAdapter(new SelectContactsFriendsAdapter(this, response,
					getNonBodyStreamContacts(response)));
			break;

		case 0:
			break;

		default:
			Utilities.showAlertDialogWithTitle(this, "Bodystream",
					response.status_info != null ? response.status_info : "Please try again");
			break;
		}
	}

	/**
	 * The contacts whose e-mail address the server lists in email_list (addresses of no BodyStream
	 * user), so they can be invited; the user's own address is in neither list.
	 */
	private ArrayList<ContactsToInviteResponse> getNonBodyStreamContacts(
			InviteFriendsFromContactsListResponse response) {
		HashSet<String> inviteEmails = new HashSet<String>();
		if (response.email_list != null) {
			for (InviteFriendsFromContactsListResponse.email_list other : response.email_list) {
				if (other.email_id != null) {
					inviteEmails.add(other.email_id.trim().toLowerCase(Locale.US));
				}
			}
		}
		ArrayList<ContactsToInviteResponse> nonBodyStreamContacts = new ArrayList<ContactsToInviteResponse>();
		// The loop walks mContactsList rather than email_list, so the result keeps the name order
		// and the contact names. Addresses in email_list that match no local contact are left out.
		for (ContactsToInviteResponse contact : mContactsList) {
			if (inviteEmails.contains(contact.email.toLowerCase(Locale.US))) {
				nonBodyStreamContacts.add(contact);
			}
		}
		return nonBodyStreamContacts;
	}
}
