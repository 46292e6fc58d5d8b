/*
 * Shows either the follower list or the following list of the person whose id arrives in the
 * intent extra "friend_id". onResume reads the "req_type" extra and starts a fetch, and tapping
 * either header tab fetches that tab's list. Each fetch goes through an asynchronous Retrofit
 * callback. On success, checkStatusAndShowAlerts parses the status, has processObject set button
 * text and background on every entry, fills both counts and attaches a new adapter. The
 * isFollowerFollowingClicked flag is true while a request is pending, and onClick ignores tab taps
 * until a callback clears it.
 */
package com.melsaria.pack5.profile;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsaria.R;
import com.melsaria.pack0.adapter.FollowerFollowingAdapter;
import com.melsaria.pack0.modelclasses.FollowerFollowingResponse;
import com.melsaria.pack0.network.ServiceClient;
import com.melsaria.pack0.network.WebserviceBuilder;
import com.melsaria.pack0.utilities.BodyStreamProgressdialog;
import com.melsaria.pack0.utilities.Logger;
import com.melsaria.pack0.utilities.MyPrefManager;
import com.melsaria.pack0.utilities.Utilities;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class Profile3FollowersFollowingListActivity extends Activity implements
		View.OnClickListener {

	private final String TAG = getClass().getSimpleName();

	private ListView mfollowerfollowingListView;
	private TextView tvFollowerCount, tvfollowingCount;
	private RelativeLayout relLayFollower, relLayFollowing;
	/**
	 * Set to true when a request starts and back to false in both the success and failure
	 * callbacks; only onClick reads it.
	 */
	private boolean isFollowerFollowingClicked = false;

	private String friendId = "";
	/**
	 * Holds the value stored in preferences under 10, read in InitialiseView; processObject
	 * compares each entry's friend_id against it to mark the "ME" row.
	 */
	private String userId = "";

	/**
	 * Sent to the server as the request type and also used to pick which response list is shown;
	 * processFollowerFollowingData compares it case-sensitively, while checkStatusAndShowAlerts
	 * ignores case.
	 */
	private static final String REQ_TYPE_VIEW_ALL_FOLLOWINGS = "following";
	private static final String REQ_TYPE_FOLLOWER = "follower";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.follower_following);
		InitialiseView();
	}

	private void InitialiseView() {

		// Must be loaded before any response arrives, because processObject relies on this field.
		userId = MyPrefManager.getData(this, 10)
				.toString();

		mfollowerfollowingListView = (ListView) findViewById(R.id.listview_follower_following);
		tvFollowerCount = ( TextView ) findViewById( R.id.tv_follower_count_label );
		tvfollowingCount = ( TextView ) findViewById( R.id.tv_following_count_label );
		relLayFollower =  ( RelativeLayout ) findViewById( R.id.rel_lay_follower );
		relLayFollowing =  ( RelativeLayout ) findViewById( R.id.rel_lay_following );
		
		// Both tabs share this activity's onClick, which tells them apart by view id.
		relLayFollower.setOnClickListener(this);
		relLayFollowing.setOnClickListener(this);
		

	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Without the "req_type" extra nothing is requested on resume, and the list stays empty
		// until a tab is tapped. Because this runs on every resume, returning to the screen
		// fetches the list again.
		if ( getIntent().hasExtra( "req_type" )) {

			// Only "FOLLOWER" in any letter case selects the follower list; any other value loads
			// the following list. The tab whose list is shown gets the inactive drawable and the
			// other tab gets the active one.
			if ( getIntent().getStringExtra( "req_type" ).equalsIgnoreCase( "FOLLOWER" ) ) {
				relLayFollower.setBackgroundResource( R.drawable.follow_follower_bg_inactive );
				relLayFollowing.setBackgroundResource( R.drawable.follow_follower_bg_active );
				
				friendId = getIntent().getStringExtra("friend_id");
				callViewAllFolloWingsAsynksTask( REQ_TYPE_FOLLOWER, friendId );
			
			} else {
				relLayFollower.setBackgroundResource( R.drawable.follow_follower_bg_active );
				relLayFollowing.setBackgroundResource( R.drawable.follow_follower_bg_inactive );
				
				friendId = getIntent().getStringExtra("friend_id");
				callViewAllFolloWingsAsynksTask( REQ_TYPE_VIEW_ALL_FOLLOWINGS, friendId );
			}
			
		}
		
	}

	@Override
	public void onClick(View v) {

		switch ( v.getId() ) {

		case R.id.rel_lay_follower:
			// Taps during a pending request are dropped, so two overlapping callbacks cannot both
			// set an adapter.
			if ( !isFollowerFollowingClicked ) {
				friendId = getIntent().getStringExtra( "friend_id" );
				BodyStreamProgressdialog.showProgressDialog( this );
				callViewAllFolloWingsAsynksTask( REQ_TYPE_FOLLOWER, friendId );
				
				relLayFollower.setBackgroundResource( R.drawable.follow_follower_bg_inactive );
				relLayFollowing.setBackgroundResource( R.drawable.follow_follower_bg_active );
			}
			break;
		case R.id.rel_lay_following:
			if ( !isFollowerFollowingClicked ) {
				relLayFollower.setBackgroundResource( R.drawable.follow_follower_bg_active );
				relLayFollowing.setBackgroundResource( R.drawable.follow_follower_bg_inactive );				
				
				friendId = getIntent().getStringExtra( "friend_id" );
				BodyStreamProgressdialog.showProgressDialog( this );
				callViewAllFolloWingsAsynksTask( REQ_TYPE_VIEW_ALL_FOLLOWINGS, friendId );
			}
			break;
		}
	}

	/**
	 * Method to fetch the follower or following list of a person; shows a
	 * toast on failure
	 * 
	 * @param req_type
	 *            -- "follower" or "following"
	 * @param friendId
	 *            -- id of the person whose list is requested
	 */
	private void callViewAllFolloWingsAsynksTask( final String req_type, final String friendId ) {

		// Set before the network call so that a tap arriving mid-request is ignored.
		isFollowerFollowingClicked = true;
		try {

			// This local shadows the field and is read fresh for each request.
			String userId = MyPrefManager.getData( this, 10 ).toString();

			WebserviceBuilder.FollowerFollowingWebService mfollowerfollowingWebService = ServiceClient
					.getInstance().getClient(this,
							WebserviceBuilder.FollowerFollowingWebService.class);

			// The call returns at once; the list updates only when one of the callbacks below
			// runs.
			mfollowerfollowingWebService.followerFollowingList( userId, friendId, req_type,
					new Callback<FollowerFollowingResponse>() {

						@Override
						public void failure(RetrofitError error) {
							isFollowerFollowingClicked = false;
							BodyStreamProgressdialog.dismissProgressDialog();
							Utilities.showToast(Profile3FollowersFollowingListActivity.this, "Please check your internet connection");
						}

						@Override
						public void success(
								FollowerFollowingResponse followerfollowingResponse,
								Response response) {
							isFollowerFollowingClicked = false;
							BodyStreamProgressdialog.dismissProgressDialog();
							checkStatusAndShowAlerts(followerfollowingResponse, req_type );
						}

					});

		} catch (Exception e) {
			// Errors raised while building the client or the call are only logged, with no toast
			// and no dialog dismissal.
			Logger.logger(e.getMessage());
		}
	}

	/**
	 * Method to perform operation on the basis of response for a particular
	 * status flag 
	 * @param followerfollowingResponse
	 * @param req_type
	 */
	void checkStatusAndShowAlerts( FollowerFollowingResponse followerfollowingResponse, String req_type ) {

		// Stays 0 if the status is missing or not numeric, and 0 matches no case below, so the
		// screen is left unchanged.
		int status = 0;

		try {
			status = Integer.parseInt( followerfollowingResponse.status );
		} catch (Exception e) {
			e.printStackTrace();
		}
			
		switch (status) {
		case 200: // Success
			// Runs before the adapter is created so that every entry already carries its button
			// text and background when the list first draws.
			processFollowerFollowingData( followerfollowingResponse, req_type );

			
			// Both counts are updated whichever list was requested.
			tvfollowingCount.setText( followerfollowingResponse.following_count );
			tvFollowerCount.setText( followerfollowingResponse.follower_count );
			
			if ( req_type.equalsIgnoreCase( REQ_TYPE_FOLLOWER ) ) {
				
				FollowerFollowingAdapter mfollowerAdapter = new FollowerFollowingAdapter(
						Profile3FollowersFollowingListActivity.this, followerfollowingResponse.follower_list );
				mfollowerfollowingListView.setAdapter(mfollowerAdapter);
				
			} else {
				
				FollowerFollowingAdapter mfollowerAdapter = new FollowerFollowingAdapter(
						Profile3FollowersFollowingListActivity.this, followerfollowingResponse.following_list );
				mfollowerfollowingListView.setAdapter(mfollowerAdapter);			
			}
			break;

		case 401: // 401 status message -- Invalid User Id / post id...!!!
			Logger.logger( TAG, "status 401 -- Invalid User Id / post id...!!!" );
			Utilities.showAlertDialogWithTitle(this, "Bodystream",
					"Invalid User Id...!!!");
			break;			
			
		// Shows the same alert text as the 401 case.
		case 404: // 404 status
			Logger.logger(TAG, "status 404 -- No feeds present...!!!");
			Utilities.showAlertDialogWithTitle(this, "Bodystream",
					"Invalid User Id...!!!");
			break;
		}
	}

	/**
	 * Method to process the follower following data
	 * 
	 * @param followerfollowingResponse
	 * @param req_type
	 */
	private void processFollowerFollowingData(
			FollowerFollowingResponse followerfollowingResponse,String req_type) {

		if(req_type.equals(REQ_TYPE_FOLLOWER)){
			// Entries of following_list use the same follower_list type, so both loops share
			// processObject.
			for (FollowerFollowingResponse.follower_list follwerOBJ : followerfollowingResponse.follower_list) {
				processObject(follwerOBJ);
			}
		} else {
			for (FollowerFollowingResponse.follower_list follwerOBJ : followerfollowingResponse.following_list) {
				processObject(follwerOBJ);
			}
		}		
		

	}
	
	/**
	 * Fills the two display fields from the entry. For example, friend_id equal to userId gives
	 * "ME". A follow_status_flag of "1" with buddies_status 1 gives empty text and the buddy
	 * image, and "1" alone gives "  FOLLOWING  ". "0" gives " FOLLOW ", and any other flag leaves
	 * both fields as they were.
	 */
	public void processObject(FollowerFollowingResponse.follower_list follwerOBJ) {
		// If the listed person is the logged in user.
		if (follwerOBJ.friend_id.equals(userId)) {
			
			// The match against the logged-in user is checked first, so the user's own row never
			// shows a follow state.
			follwerOBJ.followerBtnTextProcessed = "ME";
			follwerOBJ.followerBtnBackgroundProcessed = R.drawable.follow_unfollow_backbg;
			
		} else {
			
			// Show the buddy image for followed persons who are buddies
			if ( follwerOBJ.follow_status_flag.equals("1") && follwerOBJ.buddies_status == 1) {
				
				// The buddy case is tested before the plain "1" case; swapping them would give
				// buddies the FOLLOWING text instead of the image.
				follwerOBJ.followerBtnTextProcessed = "";
				follwerOBJ.followerBtnBackgroundProcessed = R.drawable.img_buddy;

			} else if ( follwerOBJ.follow_status_flag.equals("1")) {
				
				follwerOBJ.followerBtnTextProcessed = "  FOLLOWING  ";
				follwerOBJ.followerBtnBackgroundProcessed = R.drawable.follow_unfollow_backbg;

			} else if (follwerOBJ.follow_status_flag.equals("0")) {
			
				follwerOBJ.followerBtnTextProcessed = " FOLLOW ";
				follwerOBJ.followerBtnBackgroundProcessed = R.drawable.follow_unfollow_backbg;

			}
		}
	}
	
}
