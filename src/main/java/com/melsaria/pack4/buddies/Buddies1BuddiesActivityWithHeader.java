/*
 * Shows the user's followers and followings in a header list view, with two panels that switch
 * between them, a left sliding menu, and buttons to invite or search for buddies. Each onResume
 * fetches the combined response over Retrofit and stores it in followerFollowingListResponse. It
 * then precomputes per-row display fields and installs a FollowerAdapter or FollowingAdapter
 * according to isFollwerSelected. The public follow/unfollow methods change that shared response
 * in place, adjust the following counter text and rebuild the adapter. The Twitter button logs in
 * first, then a background task pages through friend ids and passes them as one comma-separated
 * string to the invite screen.
 */
package com.melsaria.pack4.buddies;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.applidium.headerlistview.HeaderListView;
import com.melsaria.BaseFragmentFlurryActivity;
import com.melsaria.R;
import com.melsaria.pack0.adapter.FollowerAdapter;
import com.melsaria.pack0.adapter.FollowingAdapter;
import com.melsaria.pack0.modelclasses.CircleResponse;
import com.melsaria.pack0.modelclasses.FollowerFollowingListResponse;
import com.melsaria.pack0.modelclasses.MyFollower;
import com.melsaria.pack0.network.ServiceClient;
import com.melsaria.pack0.network.WebserviceBuilder;
import com.melsaria.pack0.utilities.BodyStreamProgressdialog;
import com.melsaria.pack0.utilities.Logger;
import com.melsaria.pack0.utilities.MyPrefManager;
import com.melsaria.pack0.utilities.Utilities;
import com.melsaria.pack1.initialsetup.Initial1SplashscreenActivity;
import com.melsaria.pack1.twitterviadialog.Twitter_Handler;
import com.melsaria.pack1.twitterviadialog.Twitter_Login;
import com.melsaria.pack5.profile.Profile2EditProfileActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import twitter4j.IDs;
import twitter4j.TwitterException;

public class Buddies1BuddiesActivityWithHeader extends BaseFragmentFlurryActivity implements
		View.OnClickListener {

	/**
	 * Created in initSlidingMenu and null until then, which is why onBackPressed checks it before
	 * use.
	 */
	public SlidingMenu slidingMenuFeeds;
	private HeaderListView mHeaderListView;
	/**
	 * Last successful server response, null until the first fetch succeeds; the tab clicks check
	 * it and show a connectivity toast instead of switching while it is null.
	 */
	private FollowerFollowingListResponse followerFollowingListResponse;
	private static final String TAG = "Buddies1BuddiesActivityWithHeader";
	private ImageButton imgLeftToSlideOut;
	private TextView tvfollowingCount;
	private TextView tvFollowerCount;
	private RelativeLayout relLayFollower;
	private RelativeLayout relLayFollowing;
	/**
	 * Flags for updateFollowingCount: only FLAG_INCREASE_FOLLOWING_COUNT increments, and any other
	 * value decrements.
	 */
	private final int FLAG_INCREASE_FOLLOWING_COUNT = 1;
	private final int FLAG_DICREASE_FOLLOWING_COUNT = 2;
	private TextView tvFollowingLabel;
	private TextView tvFollowerLabel;
	private ImageView imgInviteFbFriends;
	private ImageView imgInviteContactsFriends;
	private ImageView imgInviteTwitterFriends;
	/**
	 * Chooses which adapter each fetch installs; starts on followers unless the launching intent
	 * asked for FOLLOWING.
	 */
	private boolean isFollwerSelected = true;
	public String VIEW_ALL = "View all";
	public String HIDE_ALL = "Hide all";
	private Twitter_Login twitt;
	private ImageView imgSearchFriends;
	/**
	 * Reference to this activity, so anonymous callbacks can pass it where an activity is
	 * required.
	 */
	private Buddies1BuddiesActivityWithHeader mCurrentActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCurrentActivity = this;
		Utilities.logFlurryEvent("Buddies_PageView", mCurrentActivity);
		// hasExtra is tested first because getStringExtra returns null for an absent key; the
		// value is matched case-insensitively.
		if (getIntent().hasExtra("FOLLOWING")
				&& getIntent().getStringExtra("FOLLOWING").equalsIgnoreCase(
						"FOLLOWING")) {
			isFollwerSelected = false;

		}
		// initialise sets the content view, so it runs before the sliding menu is attached to the
		// window.
		initialise();
		initSlidingMenu();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetches on every resume, including the first one after onCreate, so lists and counts
		// pick up changes made on screens opened from here.
		callFollowUnFollowingWebService();
	}

	@Override
	public void onBackPressed() {
		// When launched from a notification, back restarts from the splash screen and finishes
		// this activity rather than returning to the previous screen.
		if (getIntent().hasExtra("IS_CALLED_FROM_NOTIFICATION")) {
			Intent splashscreenActivityIntent = new Intent(this, Initial1SplashscreenActivity.class);
			startActivity(splashscreenActivityIntent);
			finish();

		} else if (slidingMenuFeeds != null && slidingMenuFeeds.isMenuShowing()) {
			slidingMenuFeeds.toggle(true);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_left_slide_out:
			slidingMenuFeeds.toggle(true);
			Utilities.logFlurryEvent("MenuTray_Opened", mCurrentActivity);
			break;
		// Switches to the followers view. The selected panel gets white text and the
		// follow_follower_bg_inactive drawable, and the other panel gets the muted colour and the
		// _active drawable.
		case R.id.rel_lay_follower:
			if (null != followerFollowingListResponse) {
				tvFollowerLabel.setTextColor(Color.WHITE);
				tvFollowerCount.setTextColor(Color.WHITE);

				tvfollowingCount.setTextColor(Color.parseColor("#697B9E"));
				tvFollowingLabel.setTextColor(Color.parseColor("#697B9E"));

				isFollwerSelected = true;
				relLayFollower
						.setBackgroundResource(R.drawable.follow_follower_bg_inactive);
				relLayFollowing
						.setBackgroundResource(R.drawable.follow_follower_bg_active);
				mHeaderListView.setAdapter(new FollowerAdapter(this,
						followerFollowingListResponse, mHeaderListView));

			} else
				Utilities.showToast(this,
						"Please check your internet connection");

			break;
		case R.id.rel_lay_following:

			if (null != followerFollowingListResponse) {
				isFollwerSelected = false;
				// Runs before the FollowingAdapter is built, so rows marked isViewToRemove by an
				// earlier unfollow disappear when the user returns to this view.
				removeUnfollowedObject();
				tvfollowingCount.setTextColor(Color.WHITE);
				tvFollowingLabel.setTextColor(Color.WHITE);
				tvFollowerLabel.setTextColor(Color.parseColor("#697B9E"));
				tvFollowerCount.setTextColor(Color.parseColor("#697B9E"));

				tvFollowingLabel.setTextColor(Color.WHITE);
				tvFollowingLabel.setTextColor(Color.WHITE);
				tvFollowerLabel.setTextColor(Color.parseColor("#697B9E"));
				tvFollowerCount.setTextColor(Color.parseColor("#697B9E"));
				relLayFollower
						.setBackgroundResource(R.drawable.follow_follower_bg_active);
				relLayFollowing
						.setBackgroundResource(R.drawable.follow_follower_bg_inactive);

				mHeaderListView.setAdapter(new FollowingAdapter(this,
						followerFollowingListResponse, mHeaderListView));

			} else
				Utilities.showToast(this,
						"Please check your internet connection");

			break;
		// Facebook invites need the IS_FACEBOOK_CONNECTED preference set; otherwise
		// showNotLinkedDialog(1) offers to open profile editing.
		case R.id.img_invite_fb_buddy:
			Utilities.logFlurryEvent("Buddies_FindBuddiesSelected",mCurrentActivity);
			if (Utilities.isOnline(this)) {

				boolean isfbConnected = Utilities.getBooleanDataFromPreferences(
						this, "IS_FACEBOOK_CONNECTED", false);
				if (isfbConnected) {
					Intent mtwitterIntent = new Intent(this,
							Buddies2GetFbSessionActivity.class);
					Utilities.startNewActivity(this, mtwitterIntent);
				} else {
					showNotLinkedDialog(1);
				}
			} else {
				Utilities.showAlertDialogWithTitle(this, "BodyStream",
						"Network not available");
			}
			break;
		case R.id.img_invite_twitter_buddy:
			Utilities.logFlurryEvent("Buddies_FindBuddiesSelected",mCurrentActivity);
			if (Utilities.isOnline(this)) {
				boolean isTwitterLinked = Utilities
						.getBooleanDataFromPreferences(this,
								"IS_TWITTER_CONNECTED", false);

				// The login result arrives in mTwLoginDialogListener, whose onComplete starts
				// InviteTwitterFriendAsyncTask.
				if (isTwitterLinked) {
					twitt = new Twitter_Login(this,
							"YOUR_TWITTER_CONSUMER_KEY",
							"YOUR_TWITTER_CONSUMER_SECRET");
					twitt.loginToTwitter(mTwLoginDialogListener);
				} else {
					// show dialog here..You need to link twitter account
					showNotLinkedDialog(2);
				}
			} else {
				Utilities.showAlertDialogWithTitle(this, "BodyStream",
						"Network not available");
			}
			break;

		
		// The contacts and search screens open without the network check that the Facebook and
		// Twitter buttons make.
		case R.id.img_invite_contacts_buddy:
			Utilities.logFlurryEvent("Buddies_FindBuddiesSelected",mCurrentActivity);
			Utilities.startNewActivity(this, new Intent(this,
					Buddies5InviteContactsFriendsActivity.class));

			break;
		case R.id.img_search_friends:
			Utilities.logFlurryEvent("Buddies_FindBuddiesSelected",mCurrentActivity);
			Utilities.startNewActivity(this, new Intent(this,
					Buddies6SearchUseresActivity.class));

			break;

		default:
			break;
		}
	}

	/* Initilise all layouts and variable to use further */
	private void initialise() {

		// Every view this screen uses is looked up once here, and onClick dispatches on these ids,
		// so a view not registered below gets no clicks.
		setContentView(R.layout.buddies_screen_layout_with_header);
		mHeaderListView = (HeaderListView) findViewById(R.id.listview_follower_following);
		// A divider height of zero removes separator lines between rows.
		mHeaderListView.setDividerHeight(0);

		tvFollowerCount = (TextView) findViewById(R.id.tv_follower_count_label);
		tvfollowingCount = (TextView) findViewById(R.id.tv_following_count_label);

		relLayFollower = (RelativeLayout) findViewById(R.id.rel_lay_follower);
		relLayFollowing = (RelativeLayout) findViewById(R.id.rel_lay_following);
		imgInviteFbFriends = (ImageView) findViewById(R.id.img_invite_fb_buddy);

		imgInviteContactsFriends = (ImageView) findViewById(R.id.img_invite_contacts_buddy);
		imgInviteTwitterFriends = (ImageView) findViewById(R.id.img_invite_twitter_buddy);
		imgLeftToSlideOut = (ImageButton) findViewById(R.id.img_left_slide_out);

		tvFollowingLabel = (TextView) findViewById(R.id.tv_following_label);
		tvFollowerLabel = (TextView) findViewById(R.id.tv_follower_label);
		imgSearchFriends = (ImageView) findViewById(R.id.img_search_friends);

		imgLeftToSlideOut.setOnClickListener(this);
		imgInviteTwitterFriends.setOnClickListener(this);
		imgInviteContactsFriends.setOnClickListener(this);
		imgInviteFbFriends.setOnClickListener(this);
		relLayFollower.setOnClickListener(this);
		relLayFollowing.setOnClickListener(this);
		imgSearchFriends.setOnClickListener(this);

	}

	/**
	 * Reads the current number back from the following TextView, so that text must parse as an
	 * integer, as set from following_count after a fetch. For example, "12" with FLAG_INCREASE
	 * gives "13", and with any other flag gives "11".
	 */
	public void updateFollowingCount(int flagUpdateCount) {
		int count = Integer.parseInt(tvfollowingCount.getText().toString());
		if (flagUpdateCount == FLAG_INCREASE_FOLLOWING_COUNT) {
			++count;
		} else {
			--count;
		}
		tvfollowingCount.setText("" + count);
	}

	/**
	 * Applies a follow (1) or unfollow (0) made on following_list at position. It updates that
	 * row, mirrors the status onto the follower_list entry with the same friend_id, adjusts the
	 * counter and rebuilds the FollowingAdapter. Any other status does nothing.
	 */
	public void refeshAdapter(int position, int followUnfollowStatus) {
		switch (followUnfollowStatus) {
		case 0:// unfollow

			String friendId = followerFollowingListResponse.following_list.get(
					position).friend_id;
			// The unfollowed row stays listed, marked with isViewToRemove = 1, until
			// removeUnfollowedObject drops it on the next switch to the following view.
			followerFollowingListResponse.following_list.get(position).isViewToRemove = 1;
			boolean isUserUrintheFollowerList = false;
			// for updating the follower list as well if user u is following
			// here
			for (int i = 0; i < followerFollowingListResponse.follower_list
					.size(); i++) {
				if (followerFollowingListResponse.follower_list.get(i).friend_id
						.equals(friendId)) {
					followerFollowingListResponse.follower_list.get(i).follow_status_flag = ""
							+ followUnfollowStatus;
					isUserUrintheFollowerList = true;
					updateFollowingCount(FLAG_DICREASE_FOLLOWING_COUNT);
					break;

				}
			}
			// Together with the decrement inside the loop, the counter drops by exactly one
			// whether or not the friend is also a follower.
			if (!isUserUrintheFollowerList) {

				updateFollowingCount(FLAG_DICREASE_FOLLOWING_COUNT);
			}
			followerFollowingListResponse.following_list.get(position).follow_status_flag = ""
					+ followUnfollowStatus;

			mHeaderListView.setAdapter(new FollowingAdapter(this,
					followerFollowingListResponse, mHeaderListView));
			// Unfollow also refetches, which replaces the whole response and the counts; the
			// follow case below only changes local state.
			callFollowUnFollowingWebService();
			break;

		case 1:// follow
			followerFollowingListResponse.following_list.get(position).follow_status_flag = ""
					+ followUnfollowStatus;
			String frieId = followerFollowingListResponse.following_list.get(
					position).friend_id;
			// Clearing the mark keeps a re-followed row from being dropped on the next switch to
			// the following view.
			followerFollowingListResponse.following_list.get(position).isViewToRemove = 0;
			for (int i = 0; i < followerFollowingListResponse.follower_list
					.size(); i++) {
				if (followerFollowingListResponse.follower_list.get(i).friend_id
						.equals(frieId)) {
					followerFollowingListResponse.follower_list.get(i).follow_status_flag = ""
							+ followUnfollowStatus;
					break;

				}
			}
			mHeaderListView.setAdapter(new FollowingAdapter(this,
					followerFollowingListResponse, mHeaderListView));
			updateFollowingCount(FLAG_INCREASE_FOLLOWING_COUNT);
			break;

		}

	}

	/**
	 * permissionType 1 fills in Facebook texts and 2 fills in Twitter texts; any other value
	 * leaves the layout's own texts.
	 */
	private void showNotLinkedDialog(int permissionType) {
		final Dialog dialog = new Dialog(this, R.style.Dialog_No_Border);
		dialog.setContentView(R.layout.custome_dialog_linke_account);

		TextView tvPermissionText = (TextView) dialog
				.findViewById(R.id.tv_dialog_text);
		TextView tvPermissionDialog = (TextView) dialog
				.findViewById(R.id.tv_not_permitted);
		ImageButton imgBtnCancle = (ImageButton) dialog
				.findViewById(R.id.img_btn_cancle);
		ImageButton imgBtn = (ImageButton) dialog
				.findViewById(R.id.img_btn_ok);
		switch (permissionType) {
		case 1:// facebook
			tvPermissionDialog.setText("Facebook Permission");
			tvPermissionText
					.setText("Not permitted to invite on facebook.Kindly link your facebook account from profile");
			break;

		case 2:// twitter
			tvPermissionDialog.setText("Twitter Permission");
			tvPermissionText
					.setText("Not permitted to invite on twitter.Kindly link your twitter account from profile");
			break;

		}
		dialog.show();

		// OK opens profile editing with extra parent=profile, where the account can be linked;
		// cancel only dismisses.
		imgBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent meditProfileIntent = new Intent(
						Buddies1BuddiesActivityWithHeader.this,
						Profile2EditProfileActivity.class);
				meditProfileIntent.putExtra("parent", "profile");
				Utilities.startNewActivity(
						Buddies1BuddiesActivityWithHeader.this,
						meditProfileIntent);

			}
		});
		imgBtnCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	/**
	 * Fetches the ids returned by getFriendsIDs for the user id stored in MyPrefManager, off the
	 * main thread, behind a progress dialog.
	 */
	private class InviteTwitterFriendAsyncTask extends
			AsyncTask<Void, Void, Void> {
		/**
		 * Ids accumulated in doInBackground and read in onPostExecute; it stays empty if the first
		 * request fails.
		 */
		String followersIds = "";

		@Override
		protected Void doInBackground(Void... params) {
			// A cursor of -1 asks the Twitter API for the first page of ids.
			long lCursor = -1;
			// Parsed outside the try, so a non-numeric stored value throws rather than being
			// caught.
			// Read exactly: Twitter ids pass 2^53, more than a double holds ("12345.0" still reads).
			long userId = new java.math.BigDecimal(MyPrefManager.getData(
					getApplicationContext(), 4).toString()).longValue();
			try {
				IDs followersIDs;
				// Each page supplies the cursor for the next one, and the loop ends when hasNext
				// is false. For example, pages [11, 22] and [33] give "11,22,33", with the comma
				// added only after the first id.
				do {
					followersIDs = Twitter_Handler.twitterObj.getFriendsIDs(userId, lCursor);
					for (long i : followersIDs.getIDs()) {

						if (followersIds.equals(""))
							followersIds = String.valueOf(i);
						else
							followersIds += "," + String.valueOf(i);
						Log.d("follower ID #", String.valueOf(i));

					}
					// move on to the next page of ids
					lCursor = followersIDs.getNextCursor();
				} while (followersIDs.hasNext());
			} catch (TwitterException e) {
				// A Twitter error stops the paging but keeps the ids already gathered, and
				// onPostExecute still opens the invite screen.
				Log.i("fetchFollowers", String.valueOf(e.getErrorMessage()));
			}
			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the main thread after the fetch, closing the dialog from onPreExecute before
			// the invite screen starts.
			BodyStreamProgressdialog.dismissProgressDialog();
			Intent invitetwitterFriend = new Intent(
					Buddies1BuddiesActivityWithHeader.this,
					Buddies4InviteTwitterFriendActivity.class);
			invitetwitterFriend.putExtra("followers_id", followersIds);
			Utilities.startNewActivity(Buddies1BuddiesActivityWithHeader.this,
					invitetwitterFriend);

		}

		@Override
		protected void onPreExecute() {
			BodyStreamProgressdialog
					.showProgressDialog(Buddies1BuddiesActivityWithHeader.this);
			super.onPreExecute();
		}

	}

	/* Here we are creating a sliding menu which appear from left to right */
	private void initSlidingMenu() {
		// setFadeDegree is called twice below, and the later value of 0.35f is the one in effect.
		slidingMenuFeeds = new SlidingMenu(this);
		slidingMenuFeeds.setMode(SlidingMenu.LEFT);

		slidingMenuFeeds
				.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		slidingMenuFeeds.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenuFeeds.setFadeDegree(0.99f);
		slidingMenuFeeds.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
		slidingMenuFeeds.setMenu(R.layout.slidingmenu_left_fragment_for_buddies);
		slidingMenuFeeds.setShadowWidth(35);
		slidingMenuFeeds.setShadowDrawable(R.drawable.shadow);
		slidingMenuFeeds.setFadeDegree(0.35f);
		slidingMenuFeeds.setSecondaryShadowDrawable(R.drawable.shadow_right);

	}

	/**
	 * Shows a progress dialog and requests both lists for the user id read from MyPrefManager. On
	 * success it stores the response, precomputes row fields, then sets counts and the adapter.
	 * Both callbacks dismiss the dialog.
	 */
	private void callFollowUnFollowingWebService() {
		try {
			BodyStreamProgressdialog.showProgressDialog(this);
			String userId = MyPrefManager.getData(this,
					10)
					.toString();
			WebserviceBuilder.BuddiesFollowerFollowingWebService mFollowerFollowingWebService = ServiceClient
					.getInstance().getClient(this,
							WebserviceBuilder.BuddiesFollowerFollowingWebService.class);
			mFollowerFollowingWebService.buddiesfollowerFollowingList(userId,
					new Callback<FollowerFollowingListResponse>() {
						@Override
						public void failure(RetrofitError error) {
							BodyStreamProgressdialog.dismissProgressDialog();
							Utilities
									.showToast(mCurrentActivity,
											"Please check your internet connection");
						}

						@Override
						public void success(
								FollowerFollowingListResponse result,
								Response response) {
							BodyStreamProgressdialog.dismissProgressDialog();
							followerFollowingListResponse = result;
							// Runs before checkStatusAndshowAlert, so rows carry their precomputed
							// visibility and icon fields before an adapter is built from them.
							getProcessBuddiesData();
							checkStatusAndshowAlert(followerFollowingListResponse);

						}

					});
		} catch (Exception e) {
			// Exceptions thrown while building or sending the request are only logged.
			Logger.logger(Buddies1BuddiesActivityWithHeader.TAG,
					e.getMessage());
		}

	}

	private void checkStatusAndshowAlert(
			FollowerFollowingListResponse mFollowerFollowingListResponse) {
		// If status cannot be parsed, the exception is caught before the counts are set, status
		// stays 0, and neither case below runs.
		int status = 0;
		try {
			status = Integer
					.parseInt(followerFollowingListResponse.status);
			tvFollowerCount.setText(followerFollowingListResponse.follower_count);
			tvfollowingCount
					.setText(followerFollowingListResponse.following_count);
		} catch (Exception ecException) {
			ecException.printStackTrace();
		}

		// 200 installs the adapter for the current selection, 404 shows the server's StatusInfo,
		// and other codes change nothing.
		switch (status) {
		case 200:
			if (!isFollwerSelected) {
				relLayFollower
						.setBackgroundResource(R.drawable.follow_follower_bg_active);
				relLayFollowing
						.setBackgroundResource(R.drawable.follow_follower_bg_inactive);

				mHeaderListView.setAdapter(new FollowingAdapter(this,
						followerFollowingListResponse, mHeaderListView));
			} else {

				relLayFollower
						.setBackgroundResource(R.drawable.follow_follower_bg_inactive);
				relLayFollowing
						.setBackgroundResource(R.drawable.follow_follower_bg_active);

				mHeaderListView.setAdapter(new FollowerAdapter(this,
						followerFollowingListResponse, mHeaderListView));

			}
			break;
		case 404:
			Utilities.showAlertDialogWithTitle(this, "Bodystream",
					followerFollowingListResponse.StatusInfo);
			break;

		}

	}

	/* Here we are removing entries from the circle list once user selection */
	public void removeEntries(ArrayList<CircleResponse> tempCircleList,
			int flagSetAdapterAdapter) {
		// removeAll matches entries by CircleResponse equals. Flag 1 rebuilds the follower
		// adapter, 2 the following adapter, and other values only remove. A null list does
		// nothing.
		if (null != tempCircleList) {
			followerFollowingListResponse.circle_list.removeAll(tempCircleList);
			switch (flagSetAdapterAdapter) {
			case 1:
				mHeaderListView.setAdapter(new FollowerAdapter(this,
						followerFollowingListResponse, mHeaderListView));
				break;
			case 2:
				mHeaderListView.setAdapter(new FollowingAdapter(this,
						followerFollowingListResponse, mHeaderListView));
				break;
			}

		}
	}

	/**
	 * Applies a follow (1) or unfollow (0) made on follower_list at position, mirrored into
	 * following_list by friend_id.
	 */
	public void followUnfollowInFollowersAdapter(int position,
			int followUnfollowStatus) {
		switch (followUnfollowStatus) {
		case 0:// unfollow in follower list

			String friendId = followerFollowingListResponse.follower_list.get(
					position).friend_id;
			for (int i = 0; i < followerFollowingListResponse.following_list
					.size(); i++) {
				if (followerFollowingListResponse.following_list.get(i).friend_id
						.equals(friendId)) {
					// Unlike refeshAdapter, unfollow here removes the matching following entry at
					// once rather than marking it, then refetches from the server.
					followerFollowingListResponse.following_list.remove(i);
					break;
				}
			}

			updateFollowingCount(FLAG_DICREASE_FOLLOWING_COUNT);
			callFollowUnFollowingWebService();
			break;

		case 1:// follow in follower list
			boolean isFriendInFollowingList = false;
			String frindId = followerFollowingListResponse.follower_list.get(
					position).friend_id;
			// for updating the follower list as well if user u is following
			// here
			for (int i = 0; i < followerFollowingListResponse.following_list
					.size(); i++) {
				if (followerFollowingListResponse.following_list.get(i).friend_id
						.equals(frindId)) {
					followerFollowingListResponse.following_list.get(i).follow_status_flag = ""
							+ followUnfollowStatus;
					followerFollowingListResponse.following_list.get(i).isViewToRemove = 0;

					isFriendInFollowingList = true;
					break;
				}
			}
			// A follower not yet in following_list has its own MyFollower object prepared for
			// following display and appended, so both lists then hold the same object.
			if (!isFriendInFollowingList) {
				followerFollowingListResponse.follower_list.get(position).isViewToRemove = 0;
				MyFollower mAdddFollowing = followerFollowingListResponse.follower_list
						.get(position);
				mAdddFollowing.follow_status_flag = followUnfollowStatus + "";
				getProcessedFollowingData(mAdddFollowing);
				followerFollowingListResponse.following_list
						.add(mAdddFollowing);
			}
			// The counter rises by one in both branches, whether the entry was found or appended.
			updateFollowingCount(FLAG_INCREASE_FOLLOWING_COUNT);
			followerFollowingListResponse.follower_list.get(position).follow_status_flag = ""
					+ followUnfollowStatus;

			mHeaderListView.setAdapter(new FollowerAdapter(this,
					followerFollowingListResponse, mHeaderListView));

			break;

		}

	}

	private void removeUnfollowedObject() {
		// Marked rows are gathered first and removed in one removeAll, so the list is not shrunk
		// while the loop indexes it.
		ArrayList<MyFollower> tempList = new ArrayList<MyFollower>();
		for (int i = 0; i < followerFollowingListResponse.following_list.size(); i++) {

			if (followerFollowingListResponse.following_list.get(i).isViewToRemove == 1)
				tempList.add(followerFollowingListResponse.following_list
						.get(i));

		}
		followerFollowingListResponse.following_list.removeAll(tempList);

	}

	/**
	 * onComplete starts the friend-id fetch, and onError only shows a toast.
	 */
	private final Twitter_Handler.TwDialogListener mTwLoginDialogListener = new Twitter_Handler.TwDialogListener() {

		@Override
		public void onError(String value) {
			Utilities.showToast(getApplicationContext(),
					"Please check your internet connection");
		}

		@Override
		public void onComplete(String value) {

			new InviteTwitterFriendAsyncTask().execute();
		}

	};

	public void toggleFeedsSlidingMenu() {
		slidingMenuFeeds.toggle(true);
	}

	/**
	 * Precomputes display fields for every row of both lists: the follower pass sets the
	 * professional badge visibility, and the following pass also sets the buddy icon.
	 */
	private void getProcessBuddiesData() {
		for (MyFollower followerDataObj : followerFollowingListResponse.follower_list) {

			getProcessedFollowerdata(followerDataObj);
		}
		for (MyFollower followingDataObj : followerFollowingListResponse.following_list) {

			getProcessedFollowingData(followingDataObj);
		}
	}

	private void getProcessedFollowerdata(MyFollower followerDataObj) {
		followerDataObj.user_name.trim();
		followerDataObj.user_type.trim();

		// A bodyprofessional_request of exactly "2" shows the professional badge, and any other
		// value hides it.
		if (followerDataObj.bodyprofessional_request.equals("2")) {
			followerDataObj.imgBodyStreamProfessionalVisibilityProcessed = View.VISIBLE;
		} else {
			followerDataObj.imgBodyStreamProfessionalVisibilityProcessed = View.GONE;
		}

	}

	public void getProcessedFollowingData(MyFollower followingDataObj) {
		followingDataObj.user_name.trim();
		followingDataObj.user_type.trim();

		if (followingDataObj.bodyprofessional_request.equals("2")) {
			followingDataObj.imgBodyStreamProfessionalVisibilityProcessed = View.VISIBLE;
		} else {
			followingDataObj.imgBodyStreamProfessionalVisibilityProcessed = View.GONE;
		}
		// follow_status_flag must parse as an int. 0 gives img_follow, and 1 gives img_buddy when
		// buddies_status is 1, else img_following. Other values leave the icon field unchanged.
		switch (Integer.parseInt(followingDataObj.follow_status_flag)) {

		case 0:

			followingDataObj.imgBuddyTypeResourceProcessed = R.drawable.img_follow;
			break;

		case 1:

			if (followingDataObj.buddies_status == 1) {
				followingDataObj.imgBuddyTypeResourceProcessed = R.drawable.img_buddy;
			} else {
				followingDataObj.imgBuddyTypeResourceProcessed = R.drawable.img_following;
			}
			break;

		}

	}
}
