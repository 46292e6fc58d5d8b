/*
 * Adapts a friend lookup result to a sectioned list from the headerlistview library. Each row
 * shows picture, name, user type, professional badge, and a follow, following or buddy image.
 * numberOfSections returns 1, so only section 0 and its Twitter heading are shown; the section 1
 * branches build Facebook invite rows. Tapping the follow image runs onClick, which calls
 * checkWhichSertviseToCall to choose follow or unfollow from the entry's follow_status_flag. That
 * passes to callFollowUnFolllowAsynkTask, which sends the request and, on status 200, updates that
 * flag and refreshes the list.
 */
package com.melsaria.pack0.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.applidium.headerlistview.SectionAdapter;
import com.melsaria.R;
import com.melsaria.pack0.modelclasses.FolloUnFollowResponse;
import com.melsaria.pack0.modelclasses.InviteFriendsFromFacebookResponse;
import com.melsaria.pack0.network.ServiceClient;
import com.melsaria.pack0.network.WebserviceBuilder;
import com.melsaria.pack0.utilities.BodyStreamProgressdialog;
import com.melsaria.pack0.utilities.Logger;
import com.melsaria.pack0.utilities.MyPrefManager;
import com.melsaria.pack0.utilities.Utilities;
import com.squareup.picasso.Picasso;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class InviteTwitterFriendsAdapter extends SectionAdapter implements View.OnClickListener {

	private Activity mActivity;
	private InviteFriendsFromFacebookResponse mInviteFriendsFromTwitteresponse;

	private static final String INVITE_FRIENDS_FROM_FACEBOOK = "INVITE FRIENDS FROM FACEBOOK";
	private static final String FOLLOW_FRIENDS_FROM_TWITTER = "FOLLOW FRIENDS FROM TWITTER";

	private static final String REQ_TYPE_FOLLOW = "follow";
	private static final String REQ_TYPE_UNFOLLOW = "unfollow";

	public InviteTwitterFriendsAdapter(Activity mActivity, InviteFriendsFromFacebookResponse mInviteFriendsFromTwitteresponse) {
		this.mActivity = mActivity;
		this.mInviteFriendsFromTwitteresponse = mInviteFriendsFromTwitteresponse;
	}

	@Override
	public int numberOfSections() {
		return 1;
	}

	@Override
	public boolean hasSectionHeaderView(int section) {
		// Every section gets a header view.
		return true;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		// A fresh header is inflated on every call; convertView is not reused.
		LayoutInflater mLayoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = null;

		view = mLayoutInflater.inflate(R.layout.row_section_header_layout, null);
		TextView tvSectionHeaderLabel = (TextView) view.findViewById(R.id.tv_section_header_label);
		TextView tvViewAllLabel = (TextView) view.findViewById(R.id.tv_view_all_label);
		RelativeLayout relLayViewAll = (RelativeLayout) view.findViewById(R.id.rel_lay_view_all);

		// The view-all area is hidden for every section, though its label still receives the
		// section number as a string tag.
		relLayViewAll.setVisibility(View.GONE);

		switch (section) {
		case 0:
			tvViewAllLabel.setTag(section + "");
			tvSectionHeaderLabel.setText(FOLLOW_FRIENDS_FROM_TWITTER);
			break;

		case 1:

			tvViewAllLabel.setTag(section + "");
			tvSectionHeaderLabel.setText(INVITE_FRIENDS_FROM_FACEBOOK);

			break;

		default:
			break;
		}

		return view;

	}

	@Override
	public int numberOfRows(int section) {
		// Every section reports the same row count, the size of the response list.
		return mInviteFriendsFromTwitteresponse.list.size();
	}

	@Override
	public View getRowView(int section, final int rowNumber, View convertView, ViewGroup parent) {

		// Each row is inflated anew regardless of convertView, so tags and listeners are always
		// set on a fresh view.
		switch (section) {
		case 0:
			LayoutInflater mLayoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mLayoutInflater.inflate(R.layout.row_buddy_layout, null);

			// ProfilePic
			ImageView imgBuddyProfilePic = (ImageView) convertView.findViewById(R.id.img_profile_pic);

			// Buddy_type/Follow/Following
			ImageView imgBuddyType = (ImageView) convertView.findViewById(R.id.img_buddy_type);
			// tagging int as a string
			imgBuddyType.setTag("" + rowNumber);
			imgBuddyType.setOnClickListener(this);

			TextView tvUserName = (TextView) convertView.findViewById(R.id.tv_user_name_label);
			TextView tvUserType = (TextView) convertView.findViewById(R.id.tv_user_type_label);
			ImageView imgBodyprofessional = (ImageView) convertView.findViewById(R.id.img_body_streame_proffesional);

			tvUserName.setText(mInviteFriendsFromTwitteresponse.list.get(rowNumber).user_name);
			tvUserType.setText(mInviteFriendsFromTwitteresponse.list.get(rowNumber).user_type);

			// bodyprofessional_request
			if (mInviteFriendsFromTwitteresponse.list.get(rowNumber).bodyprofessional_request.equals("2")) {
				// Only the value "2" shows the badge; INVISIBLE keeps its space in the row.
				imgBodyprofessional.setVisibility(View.VISIBLE);
			} else {
				imgBodyprofessional.setVisibility(View.INVISIBLE);
			}

			Picasso.with(mActivity).load(mInviteFriendsFromTwitteresponse.list.get(rowNumber).profile_image_url)
					.placeholder(R.drawable.profile_placeholder).into(imgBuddyProfilePic);

			RelativeLayout relLayMainContainer = (RelativeLayout) convertView.findViewById(R.id.rel_lay_main_row_container);

			// The last row, for example rowNumber 2 in a list of 3, gets the transparent
			// background; all others get the regular row background.
			if (mInviteFriendsFromTwitteresponse.list.size() == rowNumber + 1) {
				relLayMainContainer.setBackgroundResource(R.drawable.buddy_bg_transperent);
			} else {
				relLayMainContainer.setBackgroundResource(R.drawable.buddied_row_bg);

			}

			switch (mInviteFriendsFromTwitteresponse.list.get(rowNumber).follow_status_flag) {
			// if follow_status == 0 then show follow button else show buddy or following
			// button
			case 0:
				imgBuddyType.setImageResource(R.drawable.img_follow);
				break;
			case 1:
				// With flag 1, buddies_status 1 shows the buddy image and any other value shows
				// following. Flags other than 0 or 1 leave the layout's default image.
				if (mInviteFriendsFromTwitteresponse.list.get(rowNumber).buddies_status == 1) {
					imgBuddyType.setImageResource(R.drawable.img_buddy);
				} else {
					imgBuddyType.setImageResource(R.drawable.img_following);
				}
				break;
			default:
				break;
			}

			break;

		case 1:
			LayoutInflater mLayoutInflater1 = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mLayoutInflater1.inflate(R.layout.row_invite_facebook_buddy_layout, null);
			// Invite friend button

			Button imageViewInvite = (Button) convertView.findViewById(R.id.img_invite);
			// tagging int as a string
			imageViewInvite.setTag(rowNumber + "");
			imageViewInvite.setOnClickListener(this);
			break;

		default:
			break;
		}
		return convertView;
	}

	@Override
	public Object getRowItem(int section, int row) {
		return null;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.img_buddy_type:
			// getRowView tags views with strings, so the cast to String before parseInt matches
			// it. Only img_buddy_type clicks are acted on; other ids reach the default branch.
			int position = Integer.parseInt((String) view.getTag());
			checkWhichSertviseToCall(position);
			break;

		default:
			break;
		}

	}

	// checking which service to call

	private void checkWhichSertviseToCall(int position) {
		String strReqType = "";

		Logger.logger("--------------------------checkWhichSertviseToCall-----------------", position + "");

		// friend_id is concatenated into a string because the request takes string arguments.
		String strFriendsId = mInviteFriendsFromTwitteresponse.list.get(position).friend_id + "";

		// Flag 0 means not yet followed, so the request is follow; flag 1 requests unfollow.
		switch (mInviteFriendsFromTwitteresponse.list.get(position).follow_status_flag) {
		case 0:
			strReqType = REQ_TYPE_FOLLOW;
			Logger.logger(strReqType + "");
			break;

		case 1:
			strReqType = REQ_TYPE_UNFOLLOW;
			Logger.logger(strReqType + "");
			break;

		}

		callFollowUnFolllowAsynkTask(strFriendsId, strReqType, position);

	}

	// call follow unfollow asynk task
	private void callFollowUnFolllowAsynkTask(String strFriendsId, String reqType, final int position) {
		try {

			BodyStreamProgressdialog.showProgressDialog(mActivity);

			// Read from preference slot 10 on each request and sent as the first argument of
			// followunfollowUser.
			String userId = MyPrefManager.getData(mActivity, 10).toString();

			WebserviceBuilder.FollowUnfollowWebService mfollowunfollowWebService = ServiceClient.getInstance().getClient(mActivity,
					WebserviceBuilder.FollowUnfollowWebService.class);

			mfollowunfollowWebService.followunfollowUser(userId, strFriendsId, reqType, new Callback<FolloUnFollowResponse>() {

				@Override
				public void failure(RetrofitError error) {
					BodyStreamProgressdialog.dismissProgressDialog();
					Utilities.showToast(mActivity, "Please check your internet connection");
				}

				@Override
				public void success(FolloUnFollowResponse folloUnFollowResponse, Response response) {

					BodyStreamProgressdialog.dismissProgressDialog();

					// Only status 200 changes the entry; the dialog has already been dismissed
					// either way.
					if (Integer.parseInt(folloUnFollowResponse.status) == 200) {

						// The response flag is a string while the entry's is an int, so "1"
						// becomes 1 and any other value 0. buddies_status is not updated, so a
						// newly followed row shows the buddy image only if its buddies_status was
						// already 1.
						if (folloUnFollowResponse.Result.follow_status_flag.equals("1")) {
							mInviteFriendsFromTwitteresponse.list.get(position).follow_status_flag = 1;
						} else {
							mInviteFriendsFromTwitteresponse.list.get(position).follow_status_flag = 0;
						}

						// Triggers a redraw, so getRowView picks the image that matches the new
						// flag.
						notifyDataSetChanged();

					}
				}
			});
		} catch (Exception e) {
			Logger.logger(e.getMessage());

		}

	}

}
