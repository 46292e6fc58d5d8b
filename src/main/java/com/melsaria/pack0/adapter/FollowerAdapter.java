/*
 * Fills a two-section list for a HeaderListView: section 0 shows followers, and section 1 shows
 * the user's circles followed by one extra "Featured Users" row. Every clickable child in a row or
 * header uses this adapter as its listener and carries its row or section index as a tag, so
 * onClick can route by view id and then by that index. Clicks either open another activity or
 * start a Retrofit call. The call's callback edits the lists of the shared
 * followerFollowingListResponse in place and then calls notifyDataSetChanged. The header "view
 * all" labels switch between expanding through a server fetch and trimming back locally;
 * isViewAllMyCircleHit and each circle's initialRespoceFlag record whether the circles are
 * expanded.
 */
package com.melsaria.pack0.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.applidium.headerlistview.HeaderListView;
import com.applidium.headerlistview.SectionAdapter;
import com.melsaria.R;
import com.melsaria.pack0.modelclasses.CircleResponse;
import com.melsaria.pack0.modelclasses.ConfirmCircleRequestResponse;
import com.melsaria.pack0.modelclasses.FolloUnFollowResponse;
import com.melsaria.pack0.modelclasses.FollowerFollowingListResponse;
import com.melsaria.pack0.modelclasses.MyFollower;
import com.melsaria.pack0.modelclasses.ViewAllFollowerListResponse;
import com.melsaria.pack0.modelclasses.ViewAllMyCirclesResponse;
import com.melsaria.pack0.network.ServiceClient;
import com.melsaria.pack0.network.WebserviceBuilder;
import com.melsaria.pack0.utilities.BodyStreamProgressdialog;
import com.melsaria.pack0.utilities.Logger;
import com.melsaria.pack0.utilities.MyPrefManager;
import com.melsaria.pack0.utilities.Utilities;
import com.melsaria.pack4.buddies.Buddies1BuddiesActivityWithHeader;
import com.melsaria.pack4.buddies.Buddies7FeaturedUserActivity;
import com.melsaria.pack4.circle.EditCircleActivity;
import com.melsaria.pack5.profile.Profile1ProfileActivity;
import com.melsaria.widgets.ClickableTextViewPlus;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The adapter keeps the response object it was given and changes its follower_list and circle_list
 * directly instead of working on copies.
 */
public class FollowerAdapter extends SectionAdapter implements View.OnClickListener {

	/**
	 * Both codes are compared against status strings after Integer.parseInt in the response
	 * handlers.
	 */
	private static final int SUCCESS = 200;
	private static final int SOMETHING_WRONG = 400;

	private FollowerFollowingListResponse followerFollowingListResponse;
	private Buddies1BuddiesActivityWithHeader mActivity;
	private static final String REQ_TYPE_UNFOLLOW = "unfollow";
	private static final String REQ_TYPE_FOLLOW = "follow";

	private TextView textViewViewAllLabel;
	private static final String REQ_TYPE_VIEW_ALL_FOLLOWER = "follower";

	private ViewAllFollowerListResponse viewAllFollowerListResponse;
	/**
	 * Set to true once the full circle list has replaced the current one, and back to false after
	 * removeEntries; while true, a click on the circle header always trims the list.
	 */
	private boolean isViewAllMyCircleHit = false;
	/**
	 * Sent as the first argument of every service call and compared with friend_id to tell the
	 * user's own profile apart from others.
	 */
	private String userId = "";
	/**
	 * Selector values passed to callConfirmCircleRequestAsynkTask to choose between the cancel and
	 * confirm services.
	 */
	private static final int REQ_CANCLE = 0;
	private static final int REQ_CONFIRM = 1;

	private final int NO_OF_SECTION = 2;
	/**
	 * Parsed values of follow_status_flag that getRowView switches on to pick the follow or buddy
	 * image.
	 */
	private final int FOLLOW_FLAG = 0;
	private final int BUDDY_FLAG = 1;
	/**
	 * Only a bodyprofessional_request equal to this string makes the badge image visible.
	 */
	private final String BODYSTREAM_PROFESSIONAL = "2";

	/**
	 * Kept so that addViewAllToCircleListEntries can scroll the inner list after the circles
	 * expand.
	 */
	private HeaderListView mList;

	public FollowerAdapter(Buddies1BuddiesActivityWithHeader activity, FollowerFollowingListResponse followerFollowingListResponse, HeaderListView mList) {
		mActivity = activity;
		this.followerFollowingListResponse = followerFollowingListResponse;
		// If getData returns null, toString throws here and the adapter is never built.
		userId = MyPrefManager.getData(activity, 10).toString();
		this.mList = mList;
	}

	@Override
	public int numberOfSections() {
		return NO_OF_SECTION;
	}

	@Override
	public int numberOfRows(int section) {
		// Section 1 has one row more than there are circles, for the trailing Featured Users
		// entry; for example, 3 circles give 4 rows, and row 3 is Featured Users.
		return section == 0 ? followerFollowingListResponse.follower_list.size() : (followerFollowingListResponse.circle_list.size() + 1);
	}

	@Override
	public Object getRowItem(int section, int row) {
		// Rows are built straight from the response lists by index, so no row item is ever
		// returned.
		return null;
	}

	@Override
	public boolean hasSectionHeaderView(int section) {
		return true;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getRowView(int section, int row, View convertView, ViewGroup parent) {
		// convertView is ignored; each call inflates a new layout, so rows are never recycled.
		View view;
		if (section == 0) {
			view = LayoutInflater.from(mActivity).inflate(R.layout.row_buddy_layout, null);

			ImageView imgBuddyProfilePic = (ImageView) view.findViewById(R.id.img_profile_pic);
			ImageView imgBuddyType = (ImageView) view.findViewById(R.id.img_buddy_type);
			TextView tvUserName = (TextView) view.findViewById(R.id.tv_user_name_label);
			TextView tvUserType = (TextView) view.findViewById(R.id.tv_user_type_label);
			RelativeLayout relLayMainContainer = (RelativeLayout) view.findViewById(R.id.rel_lay_main_row_container);
			ImageView imgBodyprofessional = (ImageView) view.findViewById(R.id.img_body_streame_proffesional);

			MyFollower mFollowerDataObj = followerFollowingListResponse.follower_list.get(row);
			tvUserName.setText(mFollowerDataObj.user_name);
			tvUserType.setText(mFollowerDataObj.user_type);

			if (mFollowerDataObj.bodyprofessional_request.equals(BODYSTREAM_PROFESSIONAL)) {
				imgBodyprofessional.setVisibility(View.VISIBLE);
			} else {
				imgBodyprofessional.setVisibility(View.GONE);
			}

			Picasso.with(mActivity).load(mFollowerDataObj.profile_image_url).placeholder(R.drawable.profile_placeholder).resize(170, 180).centerCrop().into(imgBuddyProfilePic);

			// Only the last follower row gets the transparent background; with 5 followers that is
			// row 4.
			if (followerFollowingListResponse.follower_list.size() == row + 1) {
				relLayMainContainer.setBackgroundResource(R.drawable.buddy_bg_transperent);
			} else {
				relLayMainContainer.setBackgroundResource(R.drawable.buddied_row_bg);
			}

			// The follow button is tagged with the row as a String because onClick casts its tag
			// with (String); the name and picture get Integer tags, which onClick reads through
			// toString.
			imgBuddyType.setTag(row + "");
			imgBuddyType.setOnClickListener(this);

			tvUserName.setTag(row);
			imgBuddyProfilePic.setTag(row);
			imgBuddyProfilePic.setOnClickListener(this);
			tvUserName.setOnClickListener(this);

			imgBuddyType.setOnClickListener(this);

			// Flag 0 shows the follow image; flag 1 shows the buddy image only when buddies_status
			// is 1. Any other value leaves the image the layout already has.
			switch (Integer.parseInt(followerFollowingListResponse.follower_list.get(row).follow_status_flag)) {
			case FOLLOW_FLAG:
				imgBuddyType.setImageResource(R.drawable.img_follow);
				break;
			case BUDDY_FLAG:
				if (followerFollowingListResponse.follower_list.get(row).buddies_status == 1) {
					imgBuddyType.setImageResource(R.drawable.img_buddy);
				}
				break;
			}

		} else {
			LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(mActivity.LAYOUT_INFLATER_SERVICE);

			view = inflater.inflate(R.layout.row_my_circle_layout, null);

			/** INITIALIZING FIELDS */
			ClickableTextViewPlus tvMyCircleName = (ClickableTextViewPlus) view.findViewById(R.id.tv_circle_name_label);
			TextView tvCicleMemberCount = (TextView) view.findViewById(R.id.tv_circle_member_count);
			ImageView imgConfirmRequest = (ImageView) view.findViewById(R.id.img_confirm_request);
			ImageView ingCancleRequest = (ImageView) view.findViewById(R.id.img_cancle_request);
			ImageView imgViewAll = (ImageView) view.findViewById(R.id.img_view_all);

			RelativeLayout relUserInocontainer = (RelativeLayout) view.findViewById(R.id.rel_lay_circle_info_container);
			RelativeLayout relLayOuterContainer = (RelativeLayout) view.findViewById(R.id.rel_lay_outer_container);

			imgConfirmRequest.setTag(row);
			ingCancleRequest.setTag(row);

			ingCancleRequest.setOnClickListener(this);
			imgConfirmRequest.setOnClickListener(this);
			relUserInocontainer.setOnClickListener(this);

			// Rows below circle_list.size() are circles; the row equal to the size is the Featured
			// Users entry.
			if (row < followerFollowingListResponse.circle_list.size()) {
				relUserInocontainer.setOnClickListener(this);
				relUserInocontainer.setTag(row);
				tvCicleMemberCount.setVisibility(View.VISIBLE);

				// A request_status of "0" marks a pending invitation, so the confirm and cancel
				// buttons and the text "Invited" replace the member count.
				if (followerFollowingListResponse.circle_list.get(row).request_status.equals("0")) {
					imgConfirmRequest.setVisibility(View.VISIBLE);
					ingCancleRequest.setVisibility(View.VISIBLE);
					tvCicleMemberCount.setText("Invited");
				} else {
					tvCicleMemberCount.setText("( " + followerFollowingListResponse.circle_list.get(row).total_no_member + " members" + " )");
					imgConfirmRequest.setVisibility(View.INVISIBLE);
					ingCancleRequest.setVisibility(View.INVISIBLE);
				}

				tvMyCircleName.setTag(row + "");

				// The name shown is decoded_circle passed through Utilities.getBase64Data; onClick
				// makes the same call to build the circle_name extra.
				String decoded = Utilities.getBase64Data(followerFollowingListResponse.circle_list.get(row).decoded_circle);
				tvMyCircleName.setText(decoded.toUpperCase());
			} else {
				// Both containers get the tag row, which equals circle_list.size() here, and
				// onClick uses that value to open the featured users screen.
				relLayOuterContainer.setOnClickListener(this);
				relUserInocontainer.setOnClickListener(this);
				relLayOuterContainer.setTag(row);
				relUserInocontainer.setTag(row);
				tvMyCircleName.setText("Featured Users");
				tvMyCircleName.setTextColor(Color.parseColor("#697B9E"));
				tvMyCircleName.setClickable(false);
				imgConfirmRequest.setVisibility(View.INVISIBLE);
				ingCancleRequest.setVisibility(View.INVISIBLE);
				imgViewAll.setVisibility(View.VISIBLE);
				tvCicleMemberCount.setVisibility(View.GONE);
			}

		}
		return view;
	}

	@Override
	public int getSectionHeaderViewTypeCount() {
		// One header view type per section; section % 2 gives 0 for followers and 1 for circles.
		return 2;
	}

	@Override
	public int getSectionHeaderItemViewType(int section) {
		return section % 2;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(mActivity.LAYOUT_INFLATER_SERVICE);

		View view = inflater.inflate(R.layout.row_section_header_layout, null);

		TextView textViewSectionTitle = (TextView) view.findViewById(R.id.tv_section_header_label);
		// The field keeps the label of whichever header was built most recently, and
		// addFollowerListToExistingList re-enables that label.
		textViewViewAllLabel = (TextView) view.findViewById(R.id.tv_view_all_label);
		RelativeLayout relLay = (RelativeLayout) view.findViewById(R.id.rel_lay_view_all);
		
		textViewViewAllLabel.setOnClickListener(this);
		
		switch (section) {
		case 0:
			// A follower_count of 5 or less hides the whole view-all area, for example a count of
			// 4; the circle header uses 2 as its limit instead.
			if (Integer.parseInt(followerFollowingListResponse.follower_count) <= 5) {
				relLay.setVisibility(View.INVISIBLE);
			}
			textViewViewAllLabel.setTag("" + section);

			textViewSectionTitle.setText("FOLLOWERS");

			// The label reads hide-all once every follower is loaded, for example 12 loaded of a
			// count of 12, and view-all otherwise; onClick makes the same comparison to decide
			// what a click does.
			if (followerFollowingListResponse.follower_list.size() == Integer.parseInt(followerFollowingListResponse.follower_count)) {
				textViewViewAllLabel.setText(mActivity.HIDE_ALL);
			} else {
				textViewViewAllLabel.setText(mActivity.VIEW_ALL);
			}

			textViewSectionTitle.setOnClickListener(this);

			break;

		case 1:
			if (Integer.parseInt(followerFollowingListResponse.circle_count) <= 2) {
				relLay.setVisibility(View.INVISIBLE);
			}
			textViewViewAllLabel.setTag("" + section);
			textViewSectionTitle.setText("MY CIRCLES");
			textViewSectionTitle.setOnClickListener(this);
			// Only the expanded circle list ever has a circle with initialRespoceFlag set to 1, so
			// that check picks the label.
			if (!isAllCirclesView()) {
				textViewViewAllLabel.setText(mActivity.VIEW_ALL);
			} else {
				textViewViewAllLabel.setText(mActivity.HIDE_ALL);
			}
			break;

		}
		return view;
	}

	@Override
	public void onClick(View v) {
		// Views with no tag or a non-numeric tag leave sectionTag at 0, because the null pointer
		// or parse exception is swallowed.
		int sectionTag = 0;
		try {
			sectionTag = Integer.parseInt(v.getTag().toString());
		} catch (Exception e) {
		}
		String strCircleId;
		switch (v.getId()) {

		case R.id.img_profile_pic:
			// A click on the user's own entry opens the profile screen with no extras; any other
			// follower passes friend_id and user_name.
			if (followerFollowingListResponse.follower_list.get(sectionTag).friend_id.equals(userId)) {
				Intent mprofileIntent = new Intent(mActivity, Profile1ProfileActivity.class);
				Utilities.startNewActivity(mActivity, mprofileIntent);
			} else {
				Intent mprofileIntent = new Intent(mActivity, Profile1ProfileActivity.class);
				mprofileIntent.putExtra("friend_id", followerFollowingListResponse.follower_list.get(sectionTag).friend_id);
				mprofileIntent.putExtra("user_name", followerFollowingListResponse.follower_list.get(sectionTag).user_name);
				Utilities.startNewActivity(mActivity, mprofileIntent);
			}
			break;

		case R.id.rel_lay_outer_container:
			Intent featuredUserIntent = new Intent(mActivity, Buddies7FeaturedUserActivity.class);
			Utilities.startNewActivity(mActivity, featuredUserIntent);
			break;

		case R.id.img_buddy_type:
			// This tag was stored as a String in getRowView, so the cast holds.
			int position = Integer.parseInt((String) v.getTag());
			checkWhichSertviseToCall(position);
			break;

		case R.id.tv_user_name_label:
			// go to profile of this user
			if (followerFollowingListResponse.follower_list.get(sectionTag).friend_id.equals(userId)) {
				Intent mprofileIntent = new Intent(mActivity, Profile1ProfileActivity.class);
				Utilities.startNewActivity(mActivity, mprofileIntent);
			} else {
				Intent mprofileIntent = new Intent(mActivity, Profile1ProfileActivity.class);
				mprofileIntent.putExtra("friend_id", followerFollowingListResponse.follower_list.get(sectionTag).friend_id);
				mprofileIntent.putExtra("user_name", followerFollowingListResponse.follower_list.get(sectionTag).user_name);
				Utilities.startNewActivity(mActivity, mprofileIntent);
			}
			break;

		case R.id.rel_lay_circle_info_container:
			int tagPos = Integer.parseInt(v.getTag().toString());

			// A tag equal to the circle count marks the Featured Users row; any smaller tag opens
			// that circle for editing.
			if (tagPos != followerFollowingListResponse.circle_list.size()) {
				Intent mcircleIntent = new Intent(mActivity, EditCircleActivity.class);
				mcircleIntent.putExtra("circle_id", followerFollowingListResponse.circle_list.get(tagPos).circle_id);
				mcircleIntent.putExtra("circle_name", Utilities.getBase64Data(followerFollowingListResponse.circle_list.get(tagPos).decoded_circle));
				Utilities.startNewActivity(mActivity, mcircleIntent);
			} else {
				Intent mcircleIntent = new Intent(mActivity, Buddies7FeaturedUserActivity.class);
				Utilities.startNewActivity(mActivity, mcircleIntent);
			}
			break;

		case R.id.img_confirm_request:
			strCircleId = followerFollowingListResponse.circle_list.get(sectionTag).circle_id;
			// Here sectionTag is the circle's row index, taken from the button's tag.
			callConfirmCircleRequestAsynkTask(strCircleId, followerFollowingListResponse.circle_list.get(sectionTag).request_status, sectionTag, REQ_CONFIRM);
			break;

		case R.id.img_cancle_request:
			strCircleId = followerFollowingListResponse.circle_list.get(sectionTag).circle_id;
			callConfirmCircleRequestAsynkTask(strCircleId, followerFollowingListResponse.circle_list.get(sectionTag).request_status, sectionTag, REQ_CANCLE);
			break;

		case R.id.tv_view_all_label:
			int sectionTag1 = Integer.parseInt((String) v.getTag());
			switch (sectionTag1) {

			case 0:
				// Once all followers are loaded the click collapses the list to five; otherwise it
				// fetches the full list.
				if (followerFollowingListResponse.follower_list.size() == Integer.parseInt(followerFollowingListResponse.follower_count)) {
					removeViewdObjects();
				} else {
					callViewAllFollowersAsynksTask();
				}
				break;

			case 1:
				// After a fetch, or whenever the flags show the expanded state, the click trims
				// the list; otherwise it shows the progress dialog here, and the fetch callbacks
				// dismiss it.
				if (!isViewAllMyCircleHit) {
					if (!isAllCirclesView()) {
						BodyStreamProgressdialog.showProgressDialog(mActivity);
						callViewAllMyCirclesWebService();
					} else {
						removeEntries();
					}
				} else {
					removeEntries();
				}
				break;
			}
			break;
		}
	}

	/**
	 * strRequestType is only passed on to the response handler. Exceptions thrown while setting up
	 * a call are logged and nothing else happens.
	 */
	private void callConfirmCircleRequestAsynkTask(String strCircleId, String strRequestType, int rowPoision, int request) {

		try {

			if (request == REQ_CONFIRM) {
				confirmCircleRequest(strCircleId, strRequestType, rowPoision, request);
			} else {
				cancelCircleRequest(strCircleId, strRequestType, rowPoision, request);
			}
		} catch (Exception e) {
			Logger.logger(e.getMessage());
		}
	}

	private void confirmCircleRequest(String strCircleId, final String strRequestType, final int rowPoision, final int request) {

		// The dialog opens before the async call and both callbacks close it; a failure gives the
		// user no message.
		BodyStreamProgressdialog.showProgressDialog(mActivity);

		WebserviceBuilder.ConfirmCircleRequestWebService mConfirmCircleRequest = ServiceClient.getInstance().getClient(mActivity, WebserviceBuilder.ConfirmCircleRequestWebService.class);

		mConfirmCircleRequest.confirmcircleRequest(userId, strCircleId, new Callback<ConfirmCircleRequestResponse>() {

			@Override
			public void failure(RetrofitError error) {
				BodyStreamProgressdialog.dismissProgressDialog();
			}

			@Override
			public void success(ConfirmCircleRequestResponse circleRequestResponse, Response retrofitResponse) {
				BodyStreamProgressdialog.dismissProgressDialog();

				checkConfirmCancleRequestAndShowAlert(circleRequestResponse, strRequestType, rowPoision, request);
			}
		});
	}

	private void cancelCircleRequest(String strCircleId, final String strRequestType, final int rowPoision, final int request) {

		BodyStreamProgressdialog.showProgressDialog(mActivity);

		WebserviceBuilder.CancelCircleRequestWebService mConfirmCircleRequest = ServiceClient.getInstance().getClient(mActivity, WebserviceBuilder.CancelCircleRequestWebService.class);

		mConfirmCircleRequest.cancelcircleRequest(userId, strCircleId, new Callback<ConfirmCircleRequestResponse>() {

			@Override
			public void failure(RetrofitError error) {
				BodyStreamProgressdialog.dismissProgressDialog();
			}

			@Override
			public void success(ConfirmCircleRequestResponse circleRequestResponse, Response retrofitResponse) {
				BodyStreamProgressdialog.dismissProgressDialog();

				checkConfirmCancleRequestAndShowAlert(circleRequestResponse, strRequestType, rowPoision, request);
			}
		});
	}

	protected void checkConfirmCancleRequestAndShowAlert(ConfirmCircleRequestResponse circleRequestResponse, String strRequestType, int rowPoision, int requestTypeCancleConfirm) {

		// The default of -1 matches no case, so a missing or unparsable status changes nothing.
		int ststus = -1;
		try {
			ststus = Integer.parseInt(circleRequestResponse.Status);
		} catch (Exception e) {
			e.printStackTrace();
		}
		switch (ststus) {
		case SUCCESS:
			if (requestTypeCancleConfirm == REQ_CONFIRM) {
				// A confirm marks the circle as accepted and raises its member count string by
				// one, for example "4" to "5"; a cancel removes the row, which shifts every later
				// row index down by one.
				followerFollowingListResponse.circle_list.get(rowPoision).request_status = "1";
				followerFollowingListResponse.circle_list.get(rowPoision).total_no_member = (Integer.parseInt(followerFollowingListResponse.circle_list.get(rowPoision).total_no_member) + 1) + "";
				notifyDataSetChanged();
			} else {
				followerFollowingListResponse.circle_list.remove(rowPoision);
				notifyDataSetChanged();
			}
			break;

		case SOMETHING_WRONG:
			Logger.logger("400", "something went wrong");
			break;
		}

	}

	private void removeViewdObjects() {
		// Keeps the first five followers. This is reached only when the list holds all
		// follower_count entries, and the link is visible only when that count is above 5.
		ArrayList<MyFollower> tempFollowerList = new ArrayList<MyFollower>();
		for (int i = 0; i < 5; i++) {
			tempFollowerList.add(followerFollowingListResponse.follower_list.get(i));
		}
		followerFollowingListResponse.follower_list.clear();
		followerFollowingListResponse.follower_list.addAll(tempFollowerList);
		notifyDataSetChanged();
	}

	/**
	 * initialRespoceFlag is set to 1 only on circles that were already shown before the expand, so
	 * any such flag means the expanded list is on screen.
	 */
	private boolean isAllCirclesView() {

		for (int i = 0; i < followerFollowingListResponse.circle_list.size(); i++) {
			if (followerFollowingListResponse.circle_list.get(i).initialRespoceFlag == 1) {
				return true;
			}
		}

		return false;
	}

	private void callViewAllFollowersAsynksTask() {
		try {
			BodyStreamProgressdialog.showProgressDialog(mActivity);
			WebserviceBuilder.FollowerFollowingWebService mfollowerfollowingWebService = ServiceClient.getInstance().getClient(mActivity, WebserviceBuilder.FollowerFollowingWebService.class);
			mfollowerfollowingWebService.allfollowerList(userId, REQ_TYPE_VIEW_ALL_FOLLOWER, new Callback<ViewAllFollowerListResponse>() {
				@Override
				public void failure(RetrofitError error) {
					BodyStreamProgressdialog.dismissProgressDialog();

					Utilities.showToast(mActivity, "Please check your internet connection");
				}

				@Override
				public void success(ViewAllFollowerListResponse allFollowerListResponse, Response retrofitResponse) {
					BodyStreamProgressdialog.dismissProgressDialog();

					viewAllFollowerListResponse = allFollowerListResponse;

					checkViewAllFollowerAndShowAlert();
				}
			});
		} catch (Exception e) {
			Logger.logger(e.getMessage());
		}
	}

	private void checkViewAllFollowerAndShowAlert() {

		// A status that is missing or unparsable stays 0 and matches no case, so nothing is shown.
		int status = 0;
		try {
			status = Integer.parseInt(viewAllFollowerListResponse.status);
		} catch (Exception ecException) {
			ecException.printStackTrace();
		}
		switch (status) {
		case SUCCESS:
			Logger.logger("checkViewAllFollowerAndShowAlert", "status 200 ");
			addFollowerListToExistingList();
			break;

		case 404:
			Logger.logger("checkViewAllFollowerAndShowAlert", "status 404 ");
			// The alert text comes from the StatusInfo of the original response, not from the one
			// just received.
			Utilities.showAlertDialogWithTitle(mActivity, "Bodystream", followerFollowingListResponse.StatusInfo);
			break;
		}
	}

	private void addFollowerListToExistingList() {

		// Each fetched follower is marked 1 if its friend_id is not in the current list and -1 if
		// it is; for example, shown A and B with fetched A, B and C marks only C with 1. The
		// fetched list then replaces the current one entirely.
		for (int i = 0; i < viewAllFollowerListResponse.follower_list.size(); i++) {
			boolean isObjectPresent = false;
			for (int j = 0; j < followerFollowingListResponse.follower_list.size(); j++) {

				if (viewAllFollowerListResponse.follower_list.get(i).friend_id.equals(followerFollowingListResponse.follower_list.get(j).friend_id)) {
					isObjectPresent = true;
				}
			}
			if (!isObjectPresent) {
				viewAllFollowerListResponse.follower_list.get(i).flagIsitemFronviewAll = 1;
			} else {
				viewAllFollowerListResponse.follower_list.get(i).flagIsitemFronviewAll = -1;
			}
		}

		followerFollowingListResponse.follower_list.clear();
		followerFollowingListResponse.follower_list.addAll(viewAllFollowerListResponse.follower_list);
		notifyDataSetChanged();
		textViewViewAllLabel.setEnabled(true);
	}

	private void removeEntries() {
		// Collapses the circles to those flagged 1, meaning those present before the expand, and
		// resets each flag to -1 so that isAllCirclesView returns false afterwards.
		ArrayList<CircleResponse> tempCircleList = new ArrayList<CircleResponse>();
		for (int i = 0; i < followerFollowingListResponse.circle_list.size(); i++) {
			if (followerFollowingListResponse.circle_list.get(i).initialRespoceFlag == 1) {
				followerFollowingListResponse.circle_list.get(i).initialRespoceFlag = -1;
				tempCircleList.add(followerFollowingListResponse.circle_list.get(i));
				Logger.logger("added", "" + followerFollowingListResponse.circle_list.get(i).initialRespoceFlag);
			}
		}

		followerFollowingListResponse.circle_list.clear();
		followerFollowingListResponse.circle_list.addAll(tempCircleList);
		isViewAllMyCircleHit = false;
		notifyDataSetChanged();
	}

	private void callViewAllMyCirclesWebService() {
		try {
			// No progress dialog is shown here; the caller in onClick opens it and both callbacks
			// close it.
			WebserviceBuilder.GetAllCircleListWebService mgetAllCircleWebService = ServiceClient.getInstance().getClient(mActivity, WebserviceBuilder.GetAllCircleListWebService.class);
			mgetAllCircleWebService.allCircleList(userId, new Callback<ViewAllMyCirclesResponse>() {
				@Override
				public void failure(RetrofitError error) {
					BodyStreamProgressdialog.dismissProgressDialog();
					Utilities.showToast(mActivity, "Please check your internet connection");
				}

				@Override
				public void success(ViewAllMyCirclesResponse viewAllMyCirclesResponse, Response retrofitResponse) {
					BodyStreamProgressdialog.dismissProgressDialog();

					checkViewAllStatusAndShowAlert(viewAllMyCirclesResponse);
				}
			});
		} catch (Exception e) {
			Logger.logger(e.getMessage());
		}
	}

	/***
	 * checks status of All user Circle and shows alert
	 */
	private void checkViewAllStatusAndShowAlert(ViewAllMyCirclesResponse viewAllMyCirclesResponse) {
		int status = 0;
		try {
			status = Integer.parseInt(viewAllMyCirclesResponse.status);
		} catch (Exception ecException) {
			ecException.printStackTrace();
		}
		switch (status) {
		case SUCCESS:
			addViewAllToCircleListEntries(viewAllMyCirclesResponse.circle_list);
			break;
		case 404:
			Logger.logger("checkViewAllStatusAndShowAlert", "status 404 ");
			Utilities.showAlertDialogWithTitle(mActivity, "Bodystream", followerFollowingListResponse.StatusInfo);
			break;
		default:
			break;
		}
	}

	private void checkWhichSertviseToCall(int position) {
		String strFriendsId = "";
		String strReqType = "";

		strFriendsId = followerFollowingListResponse.follower_list.get(position).friend_id;

		// A flag of "1" sends an unfollow request; any other value sends a follow request.
		if (followerFollowingListResponse.follower_list.get(position).follow_status_flag.equals("1")) {
			strReqType = REQ_TYPE_UNFOLLOW;
			Logger.logger("if (mListTypeToDisplay == 1) req type", "callFollow" + strReqType);
		} else {
			strReqType = REQ_TYPE_FOLLOW;
			Logger.logger("else (mListTypeToDisplay == 1) req type", "callFollow" + strReqType);
		}

		callFollowUnFolllowAsynkTask(strFriendsId, strReqType, position);
	}

	private void callFollowUnFolllowAsynkTask(String strFriendsId, String requestType, final int position) {
		try {
			BodyStreamProgressdialog.showProgressDialog(mActivity);

			WebserviceBuilder.FollowUnfollowWebService mfollowunfollowWebService = ServiceClient.getInstance().getClient(mActivity, WebserviceBuilder.FollowUnfollowWebService.class);

			mfollowunfollowWebService.followunfollowUser(userId, strFriendsId, requestType, new Callback<FolloUnFollowResponse>() {

				@Override
				public void failure(RetrofitError error) {
					BodyStreamProgressdialog.dismissProgressDialog();
					Utilities.showToast(mActivity, "Please check your internet connection");

				}

				@Override
				public void success(FolloUnFollowResponse folloUnFollowResponse, Response retrofitResponse) {
					BodyStreamProgressdialog.dismissProgressDialog();
					// This parse has no try block. On 200 the new flag goes to the activity's
					// followUnfollowInFollowersAdapter together with the row position; this
					// adapter does not change its own list here.
					int success = Integer.parseInt(folloUnFollowResponse.status);

					if (success == SUCCESS) {
						mActivity.followUnfollowInFollowersAdapter(position, Integer.parseInt(folloUnFollowResponse.Result.follow_status_flag));
					}
				}
			});
		} catch (Exception e) {
			Logger.logger(e.getMessage());
		}
	}

	/**
	 * Circles are matched by circle_name, and every fetched circle that matches a currently shown
	 * one gets initialRespoceFlag 1, which removeEntries later uses to decide what to keep.
	 */
	public void addViewAllToCircleListEntries(List<CircleResponse> circleListToAdd) {

		for (int i = 0; i < circleListToAdd.size(); i++) {

			for (int j = 0; j < followerFollowingListResponse.circle_list.size(); j++) {
				if (circleListToAdd.get(i).circle_name.equals(followerFollowingListResponse.circle_list.get(j).circle_name)) {
					circleListToAdd.get(i).initialRespoceFlag = 1;
					Logger.logger("flga ", "" + circleListToAdd.get(i).initialRespoceFlag);
				} else {
					Logger.logger("flag ", "" + circleListToAdd.get(i).initialRespoceFlag);
				}
			}
		}

		followerFollowingListResponse.circle_list.clear();
		followerFollowingListResponse.circle_list.addAll(circleListToAdd);
		isViewAllMyCircleHit = true;
		notifyDataSetChanged();
		// Scrolls to follower_list.size() + 1, which is 6 when there are 5 followers; with the
		// followers header and its rows ahead, that position is where the circles section starts.
		mList.mListView.setSelection(followerFollowingListResponse.follower_list.size() + 1);
	}

}
