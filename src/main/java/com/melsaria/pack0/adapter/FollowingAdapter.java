/*
 * Drives a two-section header list: section 0 shows the followed users in following_list, and
 * section 1 shows circle_list plus one trailing "Featured Users" row. The shared
 * FollowerFollowingListResponse is both the data source and the mutable state. Click handlers
 * expand or collapse its lists by replacing their contents in place and then call
 * notifyDataSetChanged, so the list re-reads row counts and rebuilds views. Row and section
 * indices reach onClick as view tags, and onClick routes by view id to navigation or to Retrofit
 * calls made through ServiceClient. Circle expansion is tracked by initialRespoceFlag on each item
 * together with the isViewAllMyCircleHit field.
 */
package com.melsaria.pack0.adapter;

import android.content.Context;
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
import com.melsaria.pack0.modelclasses.ViewAllFollowingListResponse;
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
 * The adapter is also the single click listener for every clickable child it creates, so each
 * click is dispatched in onClick by view id rather than by separate listeners.
 */
public class FollowingAdapter extends SectionAdapter implements View.OnClickListener{

	
	private Buddies1BuddiesActivityWithHeader mActivity;
	private FollowerFollowingListResponse mFollowerFollowingListResponse;
	private ArrayList<CircleResponse>tempcircleListToAdd;

	
	private static final String REQ_TYPE_FOLLOW = "follow";
	private static final String REQ_TYPE_UNFOLLOW = "unfollow";
	private static final String REQ_TYPE_VIEW_ALL_FOLLOWINGS = "following";
	
	private static final String TAG = "FollowingAdapter";
	/**
	 * Selects which circle-request service callConfirmCircleRequestAsynkTask calls, and how
	 * checkConfirmCancleRequestAndShowAlert changes the row on success.
	 */
	private static final int REQ_CANCLE = 0;
	private static final int REQ_CONFIRM = 1;
	/**
	 * Set to true by addEntries once the full circle list from the server is shown, and reset by
	 * removeEntries; while true, a section-1 view-all click collapses instead of fetching.
	 */
	private  boolean isViewAllMyCircleHit = false;
	private HeaderListView mList;
	/**
	 * Read from MyPrefManager in the constructor; it is sent with every request and compared with
	 * friend_id to detect the user's own profile.
	 */
	private String userId="";
	/**
	 * Keeps references to the response and its lists rather than copies, so every in-place change
	 * made by this adapter is seen by anything else holding the same response.
	 */
	public FollowingAdapter(Buddies1BuddiesActivityWithHeader activity,
			FollowerFollowingListResponse mFollowerFollowingListResponse, HeaderListView mList) {
		this.mActivity = activity;
		this.mFollowerFollowingListResponse = mFollowerFollowingListResponse;
		tempcircleListToAdd = new ArrayList<CircleResponse>();
		isViewAllMyCircleHit = false;
		tempcircleListToAdd.addAll(mFollowerFollowingListResponse.circle_list);
		userId = MyPrefManager.getData(activity, 10).toString();
		this.mList= mList;
	}

	@Override
	public int numberOfSections() {
		// The count is fixed: following is always section 0 and circles are always section 1, and
		// every switch on section below relies on this order.
		return 2;
	}

	@Override
	public int numberOfRows(int section) {
		// For example, three circles give four rows in section 1, and the featured row's index (3)
		// equals circle_list.size(), which getRowView and onClick use to recognise it.
		int size = 0;
		if (section == 0) {
			size = mFollowerFollowingListResponse.following_list.size();
		} else {
			// one extra row for the "Featured Users" entry
			size = mFollowerFollowingListResponse.circle_list.size() + 1;
		}

		return size;
	}

	@Override
	public Object getRowItem(int section, int row) {
		// Rows are built in getRowView straight from the response lists, so no item object is
		// supplied here.
		return null;
	}

	@Override
	public boolean hasSectionHeaderView(int section) {
		return true;
	}

	@Override
	public View getRowView(final int section, final int row,
			View convertView, ViewGroup parent) {
		// convertView is ignored and a fresh layout is inflated on each call, so the visibilities,
		// tags and listeners set below always start from the layout's defaults.
		View v;
		if (section == 0) {
			v = LayoutInflater.from(mActivity).inflate(
					R.layout.row_buddy_layout, null);

			ImageView imgBuddyProfilePic = (ImageView) v.findViewById(R.id.img_profile_pic);
			ImageView imgBuddyType = (ImageView) v.findViewById(R.id.img_buddy_type);
			TextView tvUserName = (TextView) v.findViewById(R.id.tv_user_name_label);
			TextView tvUserType = (TextView) v.findViewById(R.id.tv_user_type_label);
			ImageView imgBodyprofessional = (ImageView) v.findViewById(R.id.img_body_streame_proffesional);

			MyFollower mFollowingDataObj =  mFollowerFollowingListResponse.following_list.get(row);
		
			tvUserName.setText(mFollowingDataObj.user_name);
			tvUserType.setText(mFollowingDataObj.user_type);
			imgBodyprofessional.setVisibility(mFollowingDataObj.imgBodyStreamProfessionalVisibilityProcessed);
			RelativeLayout relLayMainContainer =(RelativeLayout)v.findViewById(R.id.rel_lay_main_row_container);
			// Only the last followed row gets the transparent background; for example, with five
			// entries, row 4 gets it and rows 0 to 3 get the normal row background.
			if (mFollowerFollowingListResponse.following_list.size() == row+1 ){
				relLayMainContainer.setBackgroundResource(R.drawable.buddy_bg_transperent);
			}else{
				relLayMainContainer.setBackgroundResource(R.drawable.buddied_row_bg);
			}

			// set imageview according to response
			Picasso.with(mActivity)
			.load(mFollowingDataObj.profile_image_url)
			.placeholder(R.drawable.profile_placeholder)  //  from local resources until image download from server.
			.resize(170,180).centerCrop()
			.into(imgBuddyProfilePic);   
			imgBuddyType.setImageResource(mFollowingDataObj.imgBuddyTypeResourceProcessed);
			// This tag is a String because onClick casts it with (String) for img_buddy_type; the
			// other tags are Integers, which onClick reads through toString.
			imgBuddyType.setTag(""+row);
			imgBuddyType.setOnClickListener(this);
			
			tvUserName.setTag(row);
			tvUserName.setOnClickListener(this);

			imgBuddyProfilePic.setTag(row);
			imgBuddyProfilePic.setOnClickListener(this);
			
		} else {
			v = LayoutInflater.from(mActivity).inflate(
					R.layout.row_my_circle_layout, null);

			ClickableTextViewPlus tvMyCircleName = (ClickableTextViewPlus) 
					v.findViewById(R.id.tv_circle_name_label);
			ImageView imgConfirmRequest = (ImageView)v.findViewById(R.id.img_confirm_request);
			ImageView ingCancleRequest = (ImageView)v.findViewById(R.id.img_cancle_request);
			TextView tvCicleMemberCount =  (TextView)v.findViewById(R.id.tv_circle_member_count);
			RelativeLayout relUserInocontainer  = (RelativeLayout)v.findViewById(R.id.rel_lay_circle_info_container);

			RelativeLayout relLayOuterContainer = (RelativeLayout)v.findViewById(R.id.rel_lay_outer_container);
			// Confirm and cancel get row tags and listeners in every circle row, including the
			// featured row, where they are hidden with INVISIBLE and so receive no clicks.
			imgConfirmRequest.setTag(row);
			ingCancleRequest.setTag(row);
			ingCancleRequest.setOnClickListener(this);
			imgConfirmRequest.setOnClickListener(this);
			
			
			ImageView imgViewAll =(ImageView)v.findViewById(R.id.img_view_all);
			// Rows below circle_list.size() are real circles; the one row equal to the size is the
			// featured-users row.
			if (row < mFollowerFollowingListResponse.circle_list
					.size()) {
				relUserInocontainer.setOnClickListener(this);
				relUserInocontainer.setTag(row);
				tvCicleMemberCount.setText("( " + mFollowerFollowingListResponse.circle_list.get(row).total_no_member+" members"+" )");
				tvCicleMemberCount.setVisibility(View.VISIBLE);
				// A request_status of "0" shows "Invited" with the confirm and cancel buttons; any
				// other value shows the member count and hides both buttons.
				if (mFollowerFollowingListResponse.circle_list.get(row).request_status.equals("0")){
					imgConfirmRequest.setVisibility(View.VISIBLE);
					ingCancleRequest.setVisibility(View.VISIBLE);
					tvCicleMemberCount.setText("Invited");
				}
				else{
					tvCicleMemberCount.setText("( " + mFollowerFollowingListResponse.circle_list.get(row).total_no_member+" members"+" )");
					imgConfirmRequest.setVisibility(View.INVISIBLE);
					ingCancleRequest.setVisibility(View.INVISIBLE);
				}
				
				tvMyCircleName.setTag("" + row);
				// circle names arrive base64 encoded
				tvMyCircleName.setText(Utilities.getBase64Data(mFollowerFollowingListResponse.circle_list.get(row).decoded_circle).toUpperCase());
				

			} else {

				// On the featured row, both containers carry row == circle_list.size(), so the
				// outer container opens featured users directly and the info container reaches the
				// same screen through the size comparison in onClick.
				relLayOuterContainer.setOnClickListener(this);
				relUserInocontainer.setOnClickListener(this);
				relLayOuterContainer.setTag(row);
				relUserInocontainer.setTag(row);
				tvMyCircleName.setText("Featured Users              ");
				tvMyCircleName.setTextColor(Color.parseColor("#697B9E"));
				tvMyCircleName.setClickable(false);
				 imgViewAll.setVisibility(View.VISIBLE);
				 imgConfirmRequest.setVisibility(View.INVISIBLE);
					ingCancleRequest.setVisibility(View.INVISIBLE);
					tvCicleMemberCount.setVisibility(View.GONE);

			}

		}
		return v;
	}

	@Override
	public int getSectionHeaderViewTypeCount() {
		// Two header view types, one for each section.
		return 2;
	}

	@Override
	public int getSectionHeaderItemViewType(int section) {
		// section % 2 maps section 0 to type 0 and section 1 to type 1.
		return section % 2;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		// Headers are also inflated fresh each time, so the view-all visibility set below is never
		// carried over from an earlier section.
		View v = ((LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.row_section_header_layout, null);
		
		TextView textView = (TextView) v
				.findViewById(R.id.tv_section_header_label);

		TextView textViewViewAllLabel = (TextView) v
				.findViewById(R.id.tv_view_all_label);

		RelativeLayout relLayViewAll = (RelativeLayout) v
				.findViewById(R.id.rel_lay_view_all);
		

		// The label's tag is the section as a String, and onClick casts it back with (String) in
		// the tv_view_all_label case.
		textViewViewAllLabel.setOnClickListener(this);

		switch (section) {
		case 0:
			// The view-all area stays at its layout default only when the server's following_count
			// is above 5; for example, a count of "5" hides it. A non-numeric count throws
			// NumberFormatException here.
			if (Integer.parseInt(mFollowerFollowingListResponse.following_count) > 5) {
			} else {
				relLayViewAll.setVisibility(View.INVISIBLE);

			}
			textViewViewAllLabel.setTag("" + section);
			textView.setText("FOLLOWING");
			// The label reads HIDE_ALL once the loaded list holds as many entries as
			// following_count, which means the full list is showing.
			if (mFollowerFollowingListResponse.following_list.size() == Integer.parseInt(mFollowerFollowingListResponse.following_count)) {
				textViewViewAllLabel.setText(mActivity.HIDE_ALL);
			} else {
				textViewViewAllLabel.setText(mActivity.VIEW_ALL);
			}

			break;

		case 1:
			// The circle view-all area is shown only when circle_count is above 2.
			if (Integer.parseInt(mFollowerFollowingListResponse.circle_count) > 2) {

			} else {
				relLayViewAll.setVisibility(View.INVISIBLE);
			}
			textViewViewAllLabel.setTag("" + section);
			textView.setText("MY CIRCLES");
			// The label follows isAllCirclesView, which is true only while the expanded circle
			// list carries flagged entries.
			if (isAllCirclesView() == false) {
				textViewViewAllLabel.setText(mActivity.VIEW_ALL);

			} else {
				textViewViewAllLabel.setText(mActivity.HIDE_ALL);

			}
			break;

		}

		return v;
	}

	@Override
	public void onClick(View v) {

		// Every view that gets this listener must carry a tag that parses as an int, because this
		// parse runs before the switch for all of them. For the profile picture and name, the tag
		// is the row in following_list.
		int row = Integer.parseInt(v.getTag().toString());
		// sectionTag holds the same tag value as row and is used as the circle_list index in the
		// confirm and cancel cases.
		int sectionTag = 0;
		
		try{
		 sectionTag = Integer.parseInt(v.getTag().toString());
		}catch(Exception e){
			
		};

		String strCircleId;
		// Each case relies on the tag type and meaning set for that view id in getRowView or
		// getSectionHeaderView.
		switch (v.getId()) {
		case R.id.img_profile_pic: {
			Intent mprofileIntent = new Intent(mActivity,
					Profile1ProfileActivity.class);
			// the user's own profile opens without friend extras
			if (!mFollowerFollowingListResponse.following_list.get(row).friend_id.equals(userId)) {
				mprofileIntent.putExtra("friend_id",
						mFollowerFollowingListResponse.following_list.get(row).friend_id);
				mprofileIntent.putExtra("user_name",
						mFollowerFollowingListResponse.following_list.get(row).user_name);
			}
			Utilities.startNewActivity(mActivity, mprofileIntent);
			break;
		}
		case R.id.img_buddy_type:
		
			
			// The String tag set on the buddy-type icon is the index in following_list whose
			// follow state is toggled.
			int position = Integer.parseInt((String) v.getTag());
			checkWhichSertviseToCall(position);
		

			break;
		case R.id.tv_user_name_label: {
			Intent mprofileIntent = new Intent(mActivity,
					Profile1ProfileActivity.class);
			// the user's own profile opens without friend extras
			if (!mFollowerFollowingListResponse.following_list.get(row).friend_id.equals(userId)) {
				mprofileIntent.putExtra("friend_id",
						mFollowerFollowingListResponse.following_list.get(row).friend_id);
				mprofileIntent.putExtra("user_name",
						mFollowerFollowingListResponse.following_list.get(row).user_name);
			}
			Utilities.startNewActivity(mActivity, mprofileIntent);
			break;
		}
		// Only the featured-users row gives this container a listener.
		case R.id.rel_lay_outer_container:
			Intent featuredUserIntent = new Intent(mActivity,
					Buddies7FeaturedUserActivity.class);
			Utilities.startNewActivity(mActivity, featuredUserIntent);
			break;

		case R.id.rel_lay_circle_info_container:

			int tagPos = Integer.parseInt(v.getTag().toString());
			Logger.logger("position  ", "" + tagPos);
			// A tag equal to circle_list.size() can only come from the featured-users row, so that
			// case opens featured users instead of a circle.
			if (tagPos != mFollowerFollowingListResponse.circle_list.size()) {
				
				Utilities.logFlurryEvent("Buddies_CircleClicked", mActivity);
				
				Intent mcircleIntent = new Intent(mActivity,
						EditCircleActivity.class);
				mcircleIntent.putExtra("circle_id",
						mFollowerFollowingListResponse.circle_list.get(tagPos).circle_id);

				// The circle name goes through the same getBase64Data conversion as the row label,
				// without the upper-casing.
				mcircleIntent.putExtra("circle_name",Utilities.getBase64Data(mFollowerFollowingListResponse.circle_list.get(tagPos).decoded_circle));
				
				Utilities.startNewActivity(mActivity, mcircleIntent);

			} else {
				Utilities.logFlurryEvent("Buddies_FeaturedUsersClicked", mActivity);
				Logger.logger(TAG,"-------------- featured user clicked  --------------");
				Intent mcircleIntent = new Intent(mActivity,
						Buddies7FeaturedUserActivity.class);
				Utilities.startNewActivity(mActivity, mcircleIntent);
			}

			break;

		case R.id.img_confirm_request:
			Utilities.logFlurryEvent("Buddies_CircleConfirmRequestSelected", mActivity);
			Logger.logger("R.id.img_confirm_request");
			// sectionTag is the circle's row, which indexes circle_list directly because section 1
			// rows map one-to-one onto it.
			strCircleId = mFollowerFollowingListResponse.circle_list
					.get(sectionTag).circle_id;
			callConfirmCircleRequestAsynkTask(strCircleId,
					mFollowerFollowingListResponse.circle_list
							.get(sectionTag).request_status,sectionTag,REQ_CONFIRM);
			break;
		case R.id.img_cancle_request:
			Utilities.logFlurryEvent("Buddies_CircleCancelRequestSelected", mActivity);
			strCircleId = mFollowerFollowingListResponse.circle_list
					.get(sectionTag).circle_id;
			callConfirmCircleRequestAsynkTask(strCircleId,
					mFollowerFollowingListResponse.circle_list
							.get(sectionTag).request_status,sectionTag,REQ_CANCLE);
			break;

		case R.id.tv_view_all_label:
			int sectionTag1 = Integer.parseInt(((String) v.getTag()));
			switch (sectionTag1) {
			case 0:
				// If the full list is already shown, it collapses to five entries; otherwise it
				// fetches the full list from the server.
				if (mFollowerFollowingListResponse.following_list.size() ==  Integer.parseInt(mFollowerFollowingListResponse.following_count) ){
					 removeViewdObjects();
				}else{
					callViewAllFolloWingsAsynksTask();
				}
				
				break;

			case 1:
				Logger.logger("view all section 1 ");
				// Fetches only when the circles are not expanded, by either marker; in every other
				// case it collapses back to the circles that were shown before expanding.
				if (isViewAllMyCircleHit == false) {

					if (isAllCirclesView() == false) {
						// Shown here because callViewAllMyCirclesWebService does not show the
						// dialog itself, yet dismisses it in both callbacks.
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

		}
		
	}

	/**
	 * Keeps the first five followed users. It needs at least five entries or get throws
	 * IndexOutOfBoundsException; it is reached only when the list size equals following_count, and
	 * the view-all label is visible only when that count is above 5.
	 */
	private void removeViewdObjects() {
		ArrayList<MyFollower>tempFollowerList = new ArrayList<MyFollower>();
		for (int i = 0  ; i  <  5 ;i++){
			tempFollowerList.add(mFollowerFollowingListResponse.following_list.get(i));
		}
		// The copy is taken first because clearing the list before addAll would discard the
		// entries being kept.
		mFollowerFollowingListResponse.following_list.clear();
		mFollowerFollowingListResponse.following_list.addAll(tempFollowerList);
		notifyDataSetChanged();
	}

	/**
	 * Routes on the request constant: REQ_CONFIRM calls the confirm service, and any other value
	 * calls the cancel service.
	 */
	private void callConfirmCircleRequestAsynkTask(String strCircleId,String strRequestType,int rowPoision,int request) {

		if (request ==REQ_CONFIRM ){
		confirmCircleRequest(strCircleId,strRequestType,rowPoision,request);

		}else{
			
			cancelCircleRequest(strCircleId,strRequestType,rowPoision,request);
		}

	}

	/**
	 * The progress dialog is shown before the request and dismissed in both callbacks; a failure
	 * changes nothing else and leaves the row as it was.
	 */
	private void confirmCircleRequest(String strCircleId,final String strRequestType,final int rowPoision,final int request) {
		BodyStreamProgressdialog.showProgressDialog(mActivity);
		WebserviceBuilder.ConfirmCircleRequestWebService mConfirmCircleRequest = ServiceClient
				.getInstance().getClient(mActivity,
						WebserviceBuilder.ConfirmCircleRequestWebService.class);
		mConfirmCircleRequest.confirmcircleRequest(userId, strCircleId,
				new Callback<ConfirmCircleRequestResponse>() {

					@Override
					public void failure(RetrofitError error) {
						BodyStreamProgressdialog.dismissProgressDialog();

					}

					@Override
					public void success(
							ConfirmCircleRequestResponse circleRequestResponse,
							Response response) {
						BodyStreamProgressdialog.dismissProgressDialog();
						checkConfirmCancleRequestAndShowAlert(
								circleRequestResponse, strRequestType,rowPoision,request);
						

					}
				});
	}

	/**
	 * Mirrors confirmCircleRequest with the cancel service; the same result handler decides what
	 * happens to the row.
	 */
	private void cancelCircleRequest(String strCircleId,final String strRequestType,final int rowPoision,final int request) {
		BodyStreamProgressdialog.showProgressDialog(mActivity);
		WebserviceBuilder.CancelCircleRequestWebService mConfirmCircleRequest = ServiceClient
				.getInstance().getClient(mActivity,
						WebserviceBuilder.CancelCircleRequestWebService.class);
		mConfirmCircleRequest.cancelcircleRequest(userId, strCircleId,
				new Callback<ConfirmCircleRequestResponse>() {

					@Override
					public void failure(RetrofitError error) {
						BodyStreamProgressdialog.dismissProgressDialog();

					}

					@Override
					public void success(
							ConfirmCircleRequestResponse circleRequestResponse,
							Response response) {
						BodyStreamProgressdialog.dismissProgressDialog();
						checkConfirmCancleRequestAndShowAlert(
								circleRequestResponse, strRequestType,rowPoision,request);
						

					}
				});
	}

	/**
	 * If Status cannot be parsed, ststus stays -1 and matches no case, so the list is left
	 * unchanged. Status 200 updates or removes the row at rowPoision; 400 only logs.
	 */
	protected void checkConfirmCancleRequestAndShowAlert(
			ConfirmCircleRequestResponse circleRequestResponse,
			String strRequestType, int rowPoision,int requestTypeCancleConfirm) {

		int ststus = -1;
		try {
			ststus = Integer.parseInt(circleRequestResponse.Status);
		} catch (Exception e) {
			e.printStackTrace();
		}
		switch (ststus) {
		case 200:
			if (requestTypeCancleConfirm == REQ_CONFIRM ){
			
			mFollowerFollowingListResponse.circle_list
					.get(rowPoision).request_status="1";
			
			
			// total_no_member is kept as a String, so it is parsed, incremented and turned back
			// into text; for example, "4" becomes "5". A non-numeric value throws here.
			mFollowerFollowingListResponse.circle_list.get(rowPoision).total_no_member = ""+(Integer.parseInt(mFollowerFollowingListResponse.circle_list.get(rowPoision).total_no_member) + 1);
			notifyDataSetChanged();
			
			}else{
				// The row is removed by index; later circles shift up by one, and their tags are
				// refreshed when notifyDataSetChanged rebuilds the rows.
				mFollowerFollowingListResponse.circle_list.remove(rowPoision);
				notifyDataSetChanged();
			}
			break;

		case 400:
			Logger.logger("-----------checkConfirmRequestAndShowAlert------------");
			Logger.logger("400", "something went wrong");
			break;
		}

	}

	/**
	 * Requests the full following list with the "following" request type. The dialog is dismissed
	 * in both callbacks, and a failure shows a connection toast.
	 */
	private void callViewAllFolloWingsAsynksTask() {
		

		try {
			BodyStreamProgressdialog.showProgressDialog(mActivity);
			WebserviceBuilder.FollowerFollowingWebService mfollowerfollowingWebService = ServiceClient
					.getInstance().getClient(mActivity,
							WebserviceBuilder.FollowerFollowingWebService.class);

			mfollowerfollowingWebService.allfollowingList(
					userId,
					REQ_TYPE_VIEW_ALL_FOLLOWINGS,
					new Callback<ViewAllFollowingListResponse>() {

						@Override
						public void failure(RetrofitError error) {

							BodyStreamProgressdialog.dismissProgressDialog();
							Utilities.showToast(mActivity,"Please check your internet connection");

						}

						@Override
						public void success(
								ViewAllFollowingListResponse viewAllFollowerListResponse,
								Response response) {

							BodyStreamProgressdialog.dismissProgressDialog();
							checkViewAllFollowingsAndShowAlert(viewAllFollowerListResponse);

						}
					});
		} catch (Exception e) {

			Logger.logger( e.getMessage());
		}
	
		
	}
	
	

	/**
	 * If status cannot be parsed, it stays 0 and nothing happens. On 200, each entry goes through
	 * the activity's getProcessedFollowingData before being merged. On 404, the alert shows
	 * StatusInfo from the adapter's original response, not from the new one.
	 */
	private void checkViewAllFollowingsAndShowAlert(
			ViewAllFollowingListResponse viewAllFollowingListResponse) {

		int status = 0;
		try {
			status = Integer.parseInt(viewAllFollowingListResponse.status);
		} catch (Exception ecException) {
			ecException.printStackTrace();
		}
		switch (status) {
		case 200:
			for (MyFollower followingDataObj :viewAllFollowingListResponse.following_list){
				mActivity.getProcessedFollowingData(followingDataObj);
			}
			addFollowerListToExistingList(viewAllFollowingListResponse.following_list);
			break;
		case 404:
			Logger.logger("checkViewAllFollowerAndShowAlert", "status 404 ");
			Utilities.showAlertDialogWithTitle(mActivity, "Bodystream",
					mFollowerFollowingListResponse.StatusInfo);
			break;
		}

	}

	/**
	 * Marks each fetched user not found by friend_id in the current list, then replaces the
	 * current list with the fetched one. For example, shown A,B and fetched A,B,C leaves A,B,C
	 * with only C flagged.
	 */
	private void addFollowerListToExistingList(
			ArrayList<MyFollower> viewAllFollowerList) {

		for (int i = 0; i < viewAllFollowerList.size(); i++) {
			boolean isObjectPresent =false ;
			for (int j = 0; j < mFollowerFollowingListResponse.following_list
					.size(); j++) {
				if (viewAllFollowerList.get(i).friend_id
						.equals(mFollowerFollowingListResponse.following_list
								.get(j).friend_id)) {
					isObjectPresent = true;

				} 
				
			
			}
			
			// mark entries that only came with the full list
			if (isObjectPresent == false){
				viewAllFollowerList.get(i).flagIsitemFronviewAll = 1;
			}
		}

		mFollowerFollowingListResponse.following_list
				.clear();
		mFollowerFollowingListResponse.following_list
				.addAll(viewAllFollowerList);
		notifyDataSetChanged();

	}

	/**
	 * Returns true if any circle has initialRespoceFlag 1; addEntries sets that flag on fetched
	 * circles that were already shown, and removeEntries clears it.
	 */
	private boolean isAllCirclesView() {

		for (int i = 0; i < mFollowerFollowingListResponse.circle_list.size(); i++) {
			if (mFollowerFollowingListResponse.circle_list.get(i).initialRespoceFlag == 1) {
				return true;

			}
		}

		return false;

	}

	/**
	 * Collapses to the circles that were shown before expanding and sets their flag to -1, so
	 * isAllCirclesView turns false again. For example, X,Y expanded to X,Y,Z (X and Y flagged)
	 * collapses back to X,Y.
	 */
	private void removeEntries() {
		ArrayList<CircleResponse> tempList = new ArrayList<CircleResponse>();
		for (int i = 0; i < mFollowerFollowingListResponse.circle_list.size(); i++) {
			if (mFollowerFollowingListResponse.circle_list.get(i).initialRespoceFlag == 1) {
				mFollowerFollowingListResponse.circle_list.get(i).initialRespoceFlag = -1;
				tempList.add(mFollowerFollowingListResponse.circle_list.get(i));
				Logger.logger("added",
						"" + mFollowerFollowingListResponse.circle_list
								.get(i).initialRespoceFlag);

			}

		}
		mFollowerFollowingListResponse.circle_list.clear();
		mFollowerFollowingListResponse.circle_list.addAll(tempList);
		isViewAllMyCircleHit = false;
		notifyDataSetChanged();

	}

	
	
	/**
	 * A follow_status_flag of "1" sends an unfollow request; any other value sends a follow
	 * request.
	 */
	private void checkWhichSertviseToCall(int position) {
		Logger.logger("--------------------------checkWhichSertviseToCall-----------------", "" + position);
		String  strFriendsId = "";
		String strReqType ="";
		
		
		strFriendsId = mFollowerFollowingListResponse.following_list
				.get(position).friend_id;
		if (mFollowerFollowingListResponse.following_list
				.get(position).follow_status_flag.equals("1")) {
			strReqType =REQ_TYPE_UNFOLLOW;
			Logger.logger("if (mListTypeToDisplay == 1) req type", "callFollow" + strReqType);
		}  else {
			strReqType = REQ_TYPE_FOLLOW;
			Logger.logger("else (mListTypeToDisplay == 1) req type", "callFollow" + strReqType);
		}

		callFollowUnFolllowWebService(strFriendsId, strReqType,position);
	}
	
	
/**
 * On status 200, the new follow_status_flag and the row position go to the activity's
 * refeshAdapter; other statuses only dismiss the dialog, and a failure also shows a connection
 * toast.
 */
private void callFollowUnFolllowWebService(String strFriendsId, String strReqType, final int position) {
		

	try {
		BodyStreamProgressdialog.showProgressDialog(mActivity);
		WebserviceBuilder.FollowUnfollowWebService mfollowunfollowWebService = ServiceClient
				.getInstance().getClient(mActivity,
						WebserviceBuilder.FollowUnfollowWebService.class);
		
		mfollowunfollowWebService.followunfollowUser(userId, strFriendsId, strReqType, new Callback<FolloUnFollowResponse>() {
			
			@Override
			public void success(FolloUnFollowResponse folloUnFollowResponse, Response response) {
				BodyStreamProgressdialog.dismissProgressDialog();
				if (Integer.parseInt(folloUnFollowResponse.status) == 200) {
					mActivity.refeshAdapter(position,Integer.parseInt(folloUnFollowResponse.Result.follow_status_flag));
				}
				
			}
			
			@Override
			public void failure(RetrofitError error) {
				BodyStreamProgressdialog.dismissProgressDialog();
				Utilities.showToast(mActivity,"Please check your internet connection");
				
			}
		});

		
	} catch (Exception e) {
		Logger.logger(e.getMessage());
	}
				
		
	}



	/**
	 * Flags each fetched circle whose circle_id matches a circle already shown; the else branch
	 * only logs. The list is then replaced with the fetched circles and marked as expanded.
	 */
	public void addEntries(List<CircleResponse> circleListToAdd) {

		for (int i = 0; i < circleListToAdd.size(); i++) {

			for (int j = 0; j < mFollowerFollowingListResponse.circle_list
					.size(); j++) {

				if (circleListToAdd.get(i).circle_id
						.equals(mFollowerFollowingListResponse.circle_list
								.get(j).circle_id)) {
					circleListToAdd.get(i).initialRespoceFlag = 1;
					Logger.logger(
							"flga ",
									"" + circleListToAdd
											.get(i).initialRespoceFlag);

				} else {
					Logger.logger(
							"flag ",
							"" + circleListToAdd.get(i).initialRespoceFlag);
				}

			}

		}
		
		mFollowerFollowingListResponse.circle_list.clear();
		mFollowerFollowingListResponse.circle_list
				.addAll(circleListToAdd);
		isViewAllMyCircleHit = true;
		notifyDataSetChanged();
		// Scrolls the inner list to following_list.size() + 1, for example position 6 when five
		// followed users are shown.
		mList.mListView.setSelection((mFollowerFollowingListResponse.following_list.size() + 1 ));

	}



	/**
	 * Sends no progress dialog call of its own; the section-1 view-all click shows it before
	 * calling this method.
	 */
	private void callViewAllMyCirclesWebService() {

		try {
			WebserviceBuilder.GetAllCircleListWebService mgetAllCircleWebService = ServiceClient
					.getInstance().getClient(mActivity,
							WebserviceBuilder.GetAllCircleListWebService.class);

			mgetAllCircleWebService.allCircleList(
					userId,  new Callback<ViewAllMyCirclesResponse>() {

						@Override
						public void failure(RetrofitError error) {

							BodyStreamProgressdialog.dismissProgressDialog();
							// The progress dialog was shown by the caller before the request.
							Utilities.showToast(mActivity,"Please check your internet connection");

						}

						@Override
						public void success(
								ViewAllMyCirclesResponse viewAllMyCirclesResponse,
								Response response) {

							BodyStreamProgressdialog.dismissProgressDialog();
							checkViewAllStatusAndShowAlert(viewAllMyCirclesResponse);

						}
					});
		} catch (Exception e) {

			Logger.logger( e.getMessage());
		}

	}

	/**
	 * Same status handling as checkViewAllFollowingsAndShowAlert: an unparsable status stays 0 and
	 * does nothing, 200 expands through addEntries, and 404 shows the original response's
	 * StatusInfo.
	 */
	private void checkViewAllStatusAndShowAlert(
			ViewAllMyCirclesResponse viewAllMyCirclesResponse) {
		int status = 0;
		try {
			status = Integer.parseInt(viewAllMyCirclesResponse.status);
		} catch (Exception ecException) {
			ecException.printStackTrace();
		}
		switch (status) {
		case 200:
			addEntries(viewAllMyCirclesResponse.circle_list);
			break;
		case 404:
			Logger.logger("checkViewAllStatusAndShowAlert", "status 404 ");
			Utilities.showAlertDialogWithTitle(mActivity, "Bodystream",
					mFollowerFollowingListResponse.StatusInfo);
			break;
		}

	}

}
