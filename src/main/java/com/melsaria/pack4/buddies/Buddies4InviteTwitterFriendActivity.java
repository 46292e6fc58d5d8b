/*
 * Sends the Twitter ids from the "followers_id" extra, with the stored user id, to a Retrofit
 * service and shows the matches in a header list view. The request runs asynchronously. Its
 * success callback parses the numeric status, and on 200 it hands the whole response to
 * InviteTwitterFriendsAdapter. Transport failures show a connection toast. Other statuses show the
 * server's message.
 */
package com.melsaria.pack4.buddies;

import android.app.Activity;
import android.os.Bundle;

import com.applidium.headerlistview.HeaderListView;
import com.melsaria.R;
import com.melsaria.pack0.adapter.InviteTwitterFriendsAdapter;
import com.melsaria.pack0.modelclasses.InviteContactListResponse;
import com.melsaria.pack0.modelclasses.InviteFriendsFromFacebookResponse;
import com.melsaria.pack0.network.ServiceClient;
import com.melsaria.pack0.network.WebserviceBuilder;
import com.melsaria.pack0.utilities.BodyStreamProgressdialog;
import com.melsaria.pack0.utilities.Logger;
import com.melsaria.pack0.utilities.MyPrefManager;
import com.melsaria.pack0.utilities.Utilities;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Lists the Twitter friends who are on BodyStream, to follow or unfollow. The Twitter ids of the
 * friends come from the buddies screen in the "followers_id" extra (comma separated) and are
 * matched by the view_twitter_list service.
 */
public class Buddies4InviteTwitterFriendActivity extends Activity {

	private static final String TAG = "Buddies4InviteTwitterFriendActivity";
	private HeaderListView mHeaderListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utilities.logFlurryEvent("InviteTwitterFriends_PageView", this);
		setContentView(R.layout.invite_twitter_friends_layout);
		mHeaderListView = (HeaderListView) findViewById(R.id.listview_invite_twitter_friends);
		// A zero divider height draws no divider lines between the rows.
		mHeaderListView.setDividerHeight(0);

		String followersId = getIntent().getStringExtra("followers_id");
		// A missing extra becomes an empty string, so the request is still sent, with no ids, and
		// the reply decides what is shown.
		callInviteTwitterFriendsWebService(followersId != null ? followersId : "");
	}

	/**
	 * Sends the Twitter ids of the friends and shows the matched BodyStream users.
	 * 
	 * @param followersId
	 */
	private void callInviteTwitterFriendsWebService(final String followersId) {
		try {
			// The success callback and the failure callback each dismiss this dialog, so each path
			// must keep its dismiss call.
			BodyStreamProgressdialog.showProgressDialog(this);
			String userId = MyPrefManager.getData(this, 10).toString();
			Logger.logger(TAG, "twitter_id ===== " + followersId);
			WebserviceBuilder.InviteTwitterFriendWebService mInviteTwitterFriendWebService = ServiceClient
					.getInstance().getClient(this,
							WebserviceBuilder.InviteTwitterFriendWebService.class);
			// Retrofit's Callback form returns at once and later delivers success or failure on
			// the main thread, so the callbacks can update views.
			mInviteTwitterFriendWebService.inviteTwitterFriend(userId, followersId,
					new Callback<InviteFriendsFromFacebookResponse>() {

						@Override
						public void failure(RetrofitError error) {
							BodyStreamProgressdialog.dismissProgressDialog();
							Logger.logger(TAG, error.getMessage());
							Utilities.showToast(Buddies4InviteTwitterFriendActivity.this,
									"Please check your internet connection");
						}

						@Override
						public void success(InviteFriendsFromFacebookResponse result,
								Response response) {
							BodyStreamProgressdialog.dismissProgressDialog();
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
			status = Integer.parseInt(response.status);
		} catch (Exception e) {
			e.printStackTrace();
		}

		switch (status) {
		case 200:
			// An empty list takes the place of null, so a 200 with no matched friends still sets
			// an adapter, with no rows.
			if (response.list == null) {
				response.list = new ArrayList<InviteContactListResponse>();
			}
			mHeaderListView.setAdapter(new InviteTwitterFriendsAdapter(this, response));
			break;

		// Status 0 comes from a literal "0" or from a parse that failed. Either way nothing is
		// shown and the list stays as it was.
		case 0:
			break;

		default:
			// Any other status, for example 400, shows status_info in a titled alert, or a generic
			// retry text when status_info is null.
			Utilities.showAlertDialogWithTitle(this, "Bodystream",
					response.status_info != null ? response.status_info : "Please try again");
			break;
		}
	}
}
