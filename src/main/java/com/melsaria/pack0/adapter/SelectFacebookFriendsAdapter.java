/*
 * Drives a two-section HeaderListView of Facebook friends. Section 0 lists friends from the invite
 * response with a follow/following/buddy toggle, and section 1 lists friend details with an invite
 * select toggle. Row views store their row index as a string tag and share this adapter as click
 * listener, so onClick parses the tag back into a list index. Follow taps go through
 * checkWhichSertviseToCall to a Retrofit follow/unfollow request, whose success callback edits the
 * row's flags and calls notifyDataSetChanged to redraw. Invite taps only flip isInviteSelected in
 * memory, and getFBIDS later collects the selected ids.
 */
package com.melsaria.pack0.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.applidium.headerlistview.HeaderListView;
import com.applidium.headerlistview.SectionAdapter;
import com.melsaria.R;
import com.melsaria.pack0.modelclasses.FolloUnFollowResponse;
import com.melsaria.pack0.modelclasses.FriendDetailsResponse;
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

public class SelectFacebookFriendsAdapter extends SectionAdapter implements
		View.OnClickListener {

		private static final String REQ_TYPE_UNFOLLOW = "unfollow";

	private static final String REQ_TYPE_FOLLOW = "follow";

	/**
	 * Backs section 0; its list is read by position in getRowView and checkWhichSertviseToCall,
	 * and the request callback writes follow_status_flag and buddies_status back into it.
	 */
	private InviteFriendsFromFacebookResponse mInviteFriendsFromFacebookResponse;

	private Activity mActivity;

	private static final String FOLLOW_FRIENDS_FROM_FACEBOOK = "FOLLOW FRIENDS FROM FACEBOOK";

	private static final String INVITE_FRIENDS_FROM_FACEBOOK = "INVITE FRIENDS FROM FACEBOOK";

	/**
	 * These hold whichever row was bound last; each getRowView call reassigns them, so they only
	 * describe the current row during that call.
	 */
	private ImageView imgBuddyType, imageViewInvite, imgBuddyPic;

	private ImageView imgBuddyProfilePic;

	/**
	 * Backs section 1; onClick toggles each entry's isInviteSelected between 0 and 1, and getFBIDS
	 * reads those flags.
	 */
	private FriendDetailsResponse friendDetailsForNonBodySrteameUsers;

	public SelectFacebookFriendsAdapter(
			Activity mActivity,
			InviteFriendsFromFacebookResponse mInviteFriendsFromFacebookResponse,
			FriendDetailsResponse friendDetailsForNonBodySrteameUsers,
			HeaderListView mHeaderListView) {
		// Both responses are kept by reference, so the flag edits made here land in the objects
		// the caller passed in.
		this.mActivity = mActivity;
		this.mInviteFriendsFromFacebookResponse = mInviteFriendsFromFacebookResponse;
		this.friendDetailsForNonBodySrteameUsers = friendDetailsForNonBodySrteameUsers;
	}

	@Override
	public int numberOfSections() {
		// Fixed at two sections, with 0 for follow and 1 for invite; numberOfRows and getRowView
		// switch on the same numbers.
		return 2;
	}

	@Override
	public boolean hasSectionHeaderView(int section) {
		return true;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		// A new header view is inflated on every call and convertView is ignored, so no recycled
		// header state carries over.
		LayoutInflater inflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.row_section_header_layout, null);

		TextView tvSectionHeaderLabel = (TextView) view
				.findViewById(R.id.tv_section_header_label);
		TextView tvViewAll = (TextView) view
				.findViewById(R.id.tv_view_all_label);
		RelativeLayout relLayViewAll = (RelativeLayout) view
				.findViewById(R.id.rel_lay_view_all);
		// The view-all container is always hidden; the section number is still tagged on its label
		// below.
		relLayViewAll.setVisibility(View.GONE);

		switch (section) {
		case 0:
			tvViewAll.setTag("" + section);
			tvSectionHeaderLabel.setText(FOLLOW_FRIENDS_FROM_FACEBOOK);
			break;

		case 1:
			tvViewAll.setTag("" + section);
			tvSectionHeaderLabel.setText(INVITE_FRIENDS_FROM_FACEBOOK);
			break;

		default:
			break;
		}
		return view;
	}

	@Override
	public int numberOfRows(int section) {
		int rows = 0;
		switch (section) {
		case 0:

			// Row counts come straight from the lists, so both must be non-null when the list asks
			// for counts; an empty list gives a section with only its header.
			rows = mInviteFriendsFromFacebookResponse.list.size();
			break;
		case 1:
			rows = friendDetailsForNonBodySrteameUsers.data.size();

			break;
		default:
			break;
		}
		return rows;
	}

	@Override
	public View getRowView(int section, final int row, View inConvertView,
			ViewGroup parent) {
		View currentView = inConvertView;
		switch (section) {
		case 0:
			currentView = inConvertView;
		
				// A recycled view is reused only if it has the professional badge view; an invite
				// row handed back by recycling fails this check and a fresh follow row is
				// inflated.
				if (currentView == null
						|| ViewHolder.get(currentView,
								R.id.img_body_streame_proffesional) == null) {

					currentView = LayoutInflater.from(mActivity).inflate(
							R.layout.row_buddy_layout, null);
				}
				imgBuddyProfilePic = ViewHolder.get(currentView,
						R.id.img_profile_pic);
				imgBuddyType = ViewHolder.get(currentView,
						R.id.img_buddy_type);
				TextView tvUserName = ViewHolder.get(currentView,
						R.id.tv_user_name_label);
				TextView tvUserType = ViewHolder.get(currentView,
						R.id.tv_user_type_label);
				ImageView imgBodyprofessional = ViewHolder.get(
						currentView, R.id.img_body_streame_proffesional);
				RelativeLayout relLayMainContainer = ViewHolder
						.get(currentView, R.id.rel_lay_main_row_container);

				tvUserName.setText(mInviteFriendsFromFacebookResponse.list
						.get(row).user_name);
				tvUserType
						.setText(mInviteFriendsFromFacebookResponse.list
								.get(row).user_type);

				// The row index travels as a string tag so onClick can map the tap back to this
				// list entry.
				imgBuddyType.setTag("" + row);
				imgBuddyType.setOnClickListener(this);

				// Shows the body professional badge
				if (mInviteFriendsFromFacebookResponse.list.get(row).bodyprofessional_request
						.equals("2")) {
					imgBodyprofessional.setVisibility(View.VISIBLE);
				} else {
					imgBodyprofessional.setVisibility(View.INVISIBLE);
				}

				Picasso.with(mActivity)
						.load(mInviteFriendsFromFacebookResponse.list.get(row).profile_image_url)
						.placeholder(R.drawable.profile_placeholder)
						.into(imgBuddyProfilePic);

				// Only the last row gets the transparent background; for a list of 3, row 2 gives
				// 3 == 2 + 1.
				if ((mInviteFriendsFromFacebookResponse.list.size() == (row + 1))) {
					relLayMainContainer
							.setBackgroundResource(R.drawable.buddy_bg_transperent);
				} else {
					relLayMainContainer
							.setBackgroundResource(R.drawable.buddied_row_bg);
				}

				// Flag 0 shows the follow icon, and flag 1 shows buddy when buddies_status is 1
				// and following otherwise; any other value leaves the icon as it was on the reused
				// view.
				switch (mInviteFriendsFromFacebookResponse.list
						.get(row).follow_status_flag) {
				case 0:

					imgBuddyType.setImageResource(R.drawable.img_follow);
					break;

				case 1:
					if (mInviteFriendsFromFacebookResponse.list.get(row).buddies_status == 1) {
						imgBuddyType.setImageResource(R.drawable.img_buddy);
					} else {

						imgBuddyType.setImageResource(R.drawable.img_following);
					}
					break;
				}
			
			break;

		case 1:
		{
			// The invite icon's presence marks a reusable invite row; otherwise the invite layout
			// is inflated.
			if (currentView == null
					|| ViewHolder
							.get(currentView, R.id.img_invite) == null) {

				currentView = LayoutInflater.from(mActivity).inflate(
						R.layout.row_invite_facebook_buddy_layout, null);
			}
			TextView tvUsersName = ViewHolder.get(
					currentView, R.id.tv_user_name_label);
			imageViewInvite = ViewHolder.get(currentView,
					R.id.img_invite);
			imgBuddyPic=ViewHolder.get(currentView,
					R.id.img_profile_pic);
			imageViewInvite.setTag("" + row);
			imageViewInvite.setOnClickListener(this);

			tvUsersName.setText(friendDetailsForNonBodySrteameUsers.data
					.get(row).name);
			
			Picasso.with(mActivity)
			.load(friendDetailsForNonBodySrteameUsers.data
					.get(row).pic_square)
			.placeholder(R.drawable.profile_placeholder)
			.into(imgBuddyPic);
			
			// The icon is redrawn from isInviteSelected on every bind, so a recycled view shows
			// the right state for its new row.
			if (friendDetailsForNonBodySrteameUsers.data.get(row).isInviteSelected == 0) {
				imageViewInvite.setImageResource(R.drawable.img_select);
			} else {
				imageViewInvite.setImageResource(R.drawable.img_cancle);
			}
		}
			break;
		default:
			break;
		}
		return currentView;
	}

	@Override
	public Object getRowItem(int section, int row) {
		// Rows expose no item object; data is read directly from the two responses.
		return null;
	}

	/**
	 * Caches child lookups for each row view in a SparseArray keyed by view id and stored as the
	 * row view's tag, so findViewById runs once per id per view. The row view's own tag must
	 * therefore hold nothing else. A null view yields null.
	 */
	public static class ViewHolder {
		@SuppressWarnings("unchecked")
		public static <T extends View> T get(View view, int id) {
			SparseArray<View> viewHolder = null;
			View childView = null;

			if (view != null) {
				viewHolder = (SparseArray<View>) view.getTag();

				if (viewHolder == null) {
					viewHolder = new SparseArray<View>();
					view.setTag(viewHolder);
				}

				childView = viewHolder.get(id);

				// A lookup that finds nothing stores null, so that id is searched again on the
				// next call.
				if (childView == null) {
					childView = view.findViewById(id);

					viewHolder.put(id, childView);
				}
			}
			return (T) childView;
		}
	}

	/**
	 * Joins, in list order, the uid of every entry whose isInviteSelected is 1, separated by
	 * commas; with uids 11 and 22 selected the result is "11,22", and with none selected it is the
	 * empty string.
	 */
	public String getFBIDS() {
		String FBIDS = "";
		for (int i = 0; i < friendDetailsForNonBodySrteameUsers.data.size(); i++) {
			if (friendDetailsForNonBodySrteameUsers.data.get(i).isInviteSelected == 1) {
				// The empty-string check separates the first id from later ones so no leading
				// comma is written.
				if(FBIDS.equals(""))
				{
					FBIDS=friendDetailsForNonBodySrteameUsers.data.get(i).uid+"";

				}
				else
				{
					FBIDS=FBIDS+","+ friendDetailsForNonBodySrteameUsers.data.get(i).uid;	
				}
			}
		}
		return FBIDS;
	}

	@Override
	public void onClick(View v) {
		int position;
		switch (v.getId()) {
		case R.id.img_buddy_type:
			// The tag holds the row index written in getRowView and is parsed back to index the
			// section's list.
			position = Integer.parseInt((String) v.getTag());
			checkWhichSertviseToCall(position);
			break;
		case R.id.img_invite:
			int pos = Integer.parseInt((String) v.getTag());

			ImageView imgInvite = (ImageView) v;
			imgInvite.setImageResource(R.drawable.img_cancle);
			// Toggles the selection and the icon together: 0 becomes 1 with the cancel icon, and 1
			// becomes 0 with the select icon; the change stays in memory until getFBIDS reads it.
			if (friendDetailsForNonBodySrteameUsers.data.get(pos).isInviteSelected == 0) {
				imgInvite.setImageResource(R.drawable.img_cancle);
				friendDetailsForNonBodySrteameUsers.data.get(pos).isInviteSelected = 1;

			} else {

				friendDetailsForNonBodySrteameUsers.data.get(pos).isInviteSelected = 0;
				imgInvite.setImageResource(R.drawable.img_select);

			}
			break;

		default:
			break;
		}

	}

	/**
	 * Picks the request type from the row's current flag: 0 sends follow, 1 sends unfollow, and
	 * any other value sends an empty type; friend_id and the position are passed on.
	 */
	private void checkWhichSertviseToCall(int position) {
		String strFriendsId = "";
		String strReqType = "";
		Logger.logger(
				"--------------------------checkWhichSertviseToCall-----------------",
				position + "");
		strFriendsId = ""
				+ mInviteFriendsFromFacebookResponse.list.get(position).friend_id;
		switch (mInviteFriendsFromFacebookResponse.list.get(position).follow_status_flag) {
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

	/**
	 * Shows the progress dialog, then sends the request asynchronously, and both callbacks dismiss
	 * it; the position is captured so the response updates the same list entry.
	 */
	private void callFollowUnFolllowAsynkTask(String strFriendsId,
			String ReqType, final int position) {
		try {
			BodyStreamProgressdialog.showProgressDialog(mActivity);
			String strMyId = MyPrefManager.getData(mActivity,
					10).toString();
			ServiceClient serviceClient = ServiceClient.getInstance();
			WebserviceBuilder.FollowUnfollowWebService mfollowunfollowWebService = serviceClient
					.getClient(mActivity, WebserviceBuilder.FollowUnfollowWebService.class);
			mfollowunfollowWebService.followunfollowUser(strMyId, strFriendsId,
					ReqType,new Callback<FolloUnFollowResponse>() {

						@Override
						public void failure(RetrofitError error) {
							BodyStreamProgressdialog.dismissProgressDialog();
							// Any Retrofit failure, including an HTTP error response, is reported
							// with the same connectivity message.
							Utilities
									.showToast(mActivity,
											"Please check your internet connection");

						}

						@Override
						public void success(
								FolloUnFollowResponse folloUnFollowResponse,
								Response response) {
							BodyStreamProgressdialog.dismissProgressDialog();
							// Only status 200 changes the row; a non-numeric status string throws
							// NumberFormatException inside the callback.
							if (Integer.parseInt(folloUnFollowResponse.status) == 200) {
								// The server's string flag is mapped back to an int, with "1"
								// giving 1 and any other value 0, and buddies_status is copied as
								// returned, so the next bind chooses follow, following or buddy
								// from these two fields.
								if (folloUnFollowResponse.Result.follow_status_flag
										.equals("1")) {
									mInviteFriendsFromFacebookResponse.list
											.get(position).follow_status_flag = 1;
								} else {
									mInviteFriendsFromFacebookResponse.list
											.get(position).follow_status_flag = 0;
								}
								mInviteFriendsFromFacebookResponse.list.get(position).buddies_status=folloUnFollowResponse.Result. buddies_status;
								// Redraws the list so getRowView rebinds the icon from the updated
								// flags.
								notifyDataSetChanged();
							}
						}
					});
		} catch (Exception e) {
			// Exceptions thrown while building or sending the request are only logged.
			Logger.logger(e.getMessage());
		}
	}
}
