/*
 * Fills a sectioned list of Facebook friends through chained asynchronous steps, then sends
 * invitations through Facebook's request dialog. onCreate starts the first friend query and
 * registers this activity as the completion listener. facebookapiCallCompleted then starts the
 * second query after the first, and posts the gathered uids to the invite service after the
 * second. A 200 reply builds the SelectFacebookFriendsAdapter from that reply and the list of
 * non-member friends, and the invite button does nothing until that adapter exists. A sent request
 * clears each friend's selection flag and redraws the list.
 */
package com.melsaria.pack4.buddies;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.applidium.headerlistview.HeaderListView;
import com.melsaria.R;
import com.melsaria.pack0.adapter.SelectFacebookFriendsAdapter;
import com.melsaria.pack0.modelclasses.FriendDetailsResponse;
import com.melsaria.pack0.modelclasses.InviteContactListResponse;
import com.melsaria.pack0.modelclasses.InviteFriendsFromFacebookResponse;
import com.melsaria.pack0.network.ServiceClient;
import com.melsaria.pack0.network.WebserviceBuilder;
import com.melsaria.pack0.utilities.BodyStreamProgressdialog;
import com.melsaria.pack0.utilities.Logger;
import com.melsaria.pack0.utilities.MyPrefManager;
import com.melsaria.pack0.utilities.Utilities;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.widget.WebDialog;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Lists the Facebook friends: those on BodyStream (matched by the view_facebook_list service) to
 * follow or unfollow, and the others to select and invite through a Facebook request dialog.
 * Opened by Buddies2GetFbSessionActivity once the Facebook session is open.
 */
public class Buddies3InviteFacebookFriendsActivity extends BaseFacebookApiCallActivity implements
		FacebookApiCompleteListener, View.OnClickListener {

	private static final String TAG = "Buddies3InviteFacebookFriendsActivity";
	private HeaderListView mHeaderListView;
	private TextView tvInviteFriends;
	private SelectFacebookFriendsAdapter mSelectFacebookFriendsAdapter;
	/** The friends on BodyStream are fetched first, then the other friends. */
	private boolean isBodyStreamFriendsLoaded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utilities.logFlurryEvent("InviteFacebookFriends_PageView", this);
		setContentView(R.layout.invite_facebook_friends_layout);
		mHeaderListView = (HeaderListView) findViewById(R.id.listview_invite_fb_friends);
		mHeaderListView.setDividerHeight(0);
		tvInviteFriends = (TextView) findViewById(R.id.tv_invite_fb_friends);
		tvInviteFriends.setOnClickListener(this);

		// Registered before the first query starts, so its completion always reaches
		// facebookapiCallCompleted.
		setFacebookApiCallCompleteListener(this);
		if (Utilities.isOnline(this)) {
			// This progress dialog is dismissed in facebookapiCallCompleted once the first query
			// finishes.
			BodyStreamProgressdialog.showProgressDialog(this);
			callAsyncTaskForSelectingBodyStreamUpFriends();
		} else {
			Utilities.showAlertDialogWithTitle(this, "Bodystream", "No internet connection");
		}
	}

	/**
	 * Called once for each friend query: after the first (friends on BodyStream) the second
	 * (other friends) is started; after the second the BodyStream users are looked up.
	 */
	@Override
	public void facebookapiCallCompleted() {
		if (!isBodyStreamFriendsLoaded) {
			isBodyStreamFriendsLoaded = true;
			BodyStreamProgressdialog.dismissProgressDialog();
			callAsyncTaskForSelectingNonBodyStreameFriends();
		} else {
			// Replaced with an empty list so the adapter built in the 200 case, and
			// clearInviteSelection, always have a list to walk.
			if (friendDetailsForNonBodySrteameUsers.data == null) {
				friendDetailsForNonBodySrteameUsers.data = new ArrayList<FriendDetailsResponse.data>();
			}
			callInviteFacebookFriendsWebService(getFacebookIds(friendDetailsResponse));
		}
	}

	/**
	 * Joins the Facebook uids of the friends with commas, e.g. "11,22"; "" when there are none.
	 */
	private String getFacebookIds(FriendDetailsResponse friendDetails) {
		StringBuilder fbIds = new StringBuilder();
		if (friendDetails != null && friendDetails.data != null) {
			for (FriendDetailsResponse.data friend : friendDetails.data) {
				// A comma goes in only ahead of the second and later uids, so there is no leading
				// or trailing comma: uids 11 and 22 give "11,22".
				if (fbIds.length() > 0) {
					fbIds.append(",");
				}
				fbIds.append(friend.uid);
			}
		}
		return fbIds.toString();
	}

	private void callInviteFacebookFriendsWebService(final String fbIds) {
		try {
			BodyStreamProgressdialog.showProgressDialog(this);
			// The user id is read from preferences and sent as a string along with the
			// comma-joined uids.
			String userId = MyPrefManager.getData(this, 10).toString();
			Logger.logger(TAG, "fb_id ===== " + fbIds);
			WebserviceBuilder.InviteFacebookFriendWebService mInviteFacebookFriendWebService = ServiceClient
					.getInstance().getClient(this,
							WebserviceBuilder.InviteFacebookFriendWebService.class);
			// The reply arrives later through the callback, so the try block only covers building
			// and starting the request; each callback dismisses the progress dialog itself.
			mInviteFacebookFriendWebService.invitefacebookFriend(userId, fbIds,
					new Callback<InviteFriendsFromFacebookResponse>() {

						@Override
						public void failure(RetrofitError error) {
							BodyStreamProgressdialog.dismissProgressDialog();
							Logger.logger(TAG, error.getMessage());
							Utilities.showToast(Buddies3InviteFacebookFriendsActivity.this,
									"Please check your internet connection");
						}

						@Override
						public void success(InviteFriendsFromFacebookResponse result,
								Response response) {
							BodyStreamProgressdialog.dismissProgressDialog();
							// The reply's list and status decide whether the list view is filled
							// or an alert is shown.
							checkStatusAndShowAlert(result);
						}
					});
		} catch (Exception e) {
			Logger.logger(TAG, e.getMessage());
		}
	}

	private void checkStatusAndShowAlert(InviteFriendsFromFacebookResponse response) {
		// A missing or non-numeric status leaves 0, and nothing is shown.
		int status = 0;
		try {
			// A null response also throws here, so it too ends in case 0 and shows nothing.
			status = Integer.parseInt(response.status);
		} catch (Exception e) {
			e.printStackTrace();
		}

		switch (status) {
		case 200:
			if (response.list == null) {
				response.list = new ArrayList<InviteContactListResponse>();
			}
			// The adapter combines the service reply, which may now hold an empty list, with the
			// non-member friends and the list view it draws into.
			mSelectFacebookFriendsAdapter = new SelectFacebookFriendsAdapter(this, response,
					friendDetailsForNonBodySrteameUsers, mHeaderListView);
			mHeaderListView.setAdapter(mSelectFacebookFriendsAdapter);
			break;

		case 0:
			break;

		default:
			// Any other status shows an alert. For example, "404" shows the reply's status_info,
			// or "Please try again" when that is null.
			Utilities.showAlertDialogWithTitle(this, "Bodystream",
					response.status_info != null ? response.status_info : "Please try again");
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_invite_fb_friends:
			// Until the invite service has answered with 200 there is no adapter, and a tap is
			// ignored.
			if (mSelectFacebookFriendsAdapter == null) {
				break;
			}
			String fbIds = mSelectFacebookFriendsAdapter.getFBIDS();
			// An empty string means no friend is selected in the adapter.
			if (fbIds.equals("")) {
				Utilities.showAlertDialogWithTitle(this, "Bodystream",
						"Please select friends to invite");
			} else {
				Utilities.logFlurryEvent("InviteFacebookFriends_InviteClicked", this);
				sendFacebookInvite(fbIds);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Opens Facebook's request dialog addressed to the selected friends. A sent request clears
	 * the selection.
	 * 
	 * @param fbIds
	 */
	private void sendFacebookInvite(String fbIds) {
		Session session = Session.getActiveSession();
		// The request dialog needs an open session; without one the user only gets a toast.
		if (session == null || !session.isOpened()) {
			Utilities.showToast(this, "Please login to facebook first");
			return;
		}
		Bundle params = new Bundle();
		params.putString("message", "Join me on BodyStream");
		// The "to" parameter carries the comma-joined uids returned by getFacebookIds, addressing
		// one request to all the selected friends.
		params.putString("to", fbIds);

		WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(this, session, params))
				.setOnCompleteListener(new WebDialog.OnCompleteListener() {

					@Override
					public void onComplete(Bundle values, FacebookException error) {
						if (error == null) {
							// Only a sent request comes back with a "request" id; a null bundle or
							// a missing id is treated as a cancel.
							final String requestId = values != null ? values.getString("request") : null;
							if (requestId != null) {
								Utilities.showToast(getApplicationContext(), "Invitation sent successfully");
								clearInviteSelection();
							} else {
								// User clicked the Cancel button
								Utilities.showToast(getApplicationContext(), "Invitation cancelled");
							}
						} else if (error instanceof FacebookOperationCanceledException) {
							// User clicked the "x" button
							Utilities.showToast(getApplicationContext(), "Invitation cancelled");
						} else {
							// Generic, ex: network error
							Logger.logger(TAG, error.getMessage());
							// A network or other failure is logged and reported with a toast, and
							// the selection is left as it was.
							Utilities.showToast(getApplicationContext(), "Invitation error");
						}
					}
				}).build();
		requestsDialog.show();
	}

	private void clearInviteSelection() {
		// Every friend's flag is reset to 0, not just the invited ones, so the whole list starts
		// unselected again.
		for (FriendDetailsResponse.data friend : friendDetailsForNonBodySrteameUsers.data) {
			friend.isInviteSelected = 0;
		}
		// Redraws the list so the cleared selections show.
		mSelectFacebookFriendsAdapter.notifyDataSetChanged();
	}
}
