/*
 * Shows a user's profile and posts in a paged list, either the signed-in user's own profile or,
 * when the intent carries friend_id, another user's. onCreate picks the mode and calls one of two
 * Retrofit services with the current offset. Each success callback stores the response and fills
 * its display fields (visibilities, drawables, texts) in place. It then either builds a new
 * adapter or appends the page to the existing one. A scroll listener asks for the next page near
 * the list's end, and onResume merges like and comment changes read from the COMMENT_DATA
 * preference. Sharing a post goes through an AsyncTask that shortens its link, then publishes a
 * Facebook feed dialog, opening FacebookSessionActivity first when no session is open.
 */
package com.melsaria.pack5.profile;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsaria.BaseFragmentFlurryActivity;
import com.melsaria.R;
import com.melsaria.pack0.adapter.ProfileAdapterNew;
import com.melsaria.pack0.modelclasses.FetchCommentsResponse;
import com.melsaria.pack0.modelclasses.FetchFeedsResponse;
import com.melsaria.pack0.modelclasses.ProfileResponse;
import com.melsaria.pack0.network.ServiceClient;
import com.melsaria.pack0.network.WebserviceBuilder;
import com.melsaria.pack0.utilities.BodyStreamProgressdialog;
import com.melsaria.pack0.utilities.BodystreamConstants;
import com.melsaria.pack0.utilities.Logger;
import com.melsaria.pack0.utilities.MyPrefManager;
import com.melsaria.pack0.utilities.Utilities;
import com.melsaria.pack1.initialsetup.Initial1SplashscreenActivity;
import com.melsaria.pack2.feeds.FacebookSessionActivity;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements OnClickListener only for the slide-out menu button, which initialize() registers with
 * this activity.
 */
public class Profile1ProfileActivity extends BaseFragmentFlurryActivity implements View.OnClickListener {

	private ListView profileListview;
	private TextView mheaderText;
	private RelativeLayout mloadMoredatacontainer;
	public SlidingMenu slidingMenuFeeds;
	private ImageButton imgLeftToSlideOut;
	// to check if the called user profile is a friend's profile
	private boolean isFriend = false;
	/**
	 * Total record count reported by the server; paging stops once offset reaches this value.
	 */
	private int total_num_of_record = 0;
	/**
	 * Paging cursor sent with each request; after every status 200 response it is replaced by the
	 * offset the server returns, and 0 marks a fresh first load.
	 */
	private int offset = 0;
	/**
	 * Set by any touch or scroll-state change, so onScroll calls made during layout alone do not
	 * start a page load.
	 */
	private boolean isTouched = false;
	/**
	 * Blocks a second page request while one is running; only CheckStatusandLoadData clears it,
	 * after a status 200 page.
	 */
	private boolean isLoading = false;
	private ProfileAdapterNew mprofileadapter;
	/** posting data on facebook **/
	public String post_url = "";
	public String description = "";
	public String username = "";
	/**
	 * Written by the background task and read later by publishFeedDialog as the shared link.
	 */
	private String tinyUrl = "";
	public String userId;
	/**
	 * Latest server response; getProcessedProfileResponse edits it in place before it reaches the
	 * adapter.
	 */
	private ProfileResponse profileResponse;

	/**
	 * initialize() has to run first, because it calls setContentView and finds mheaderText, which
	 * is used next. A launch with friend_id must also carry user_name, since that value is
	 * upper-cased directly.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialize();
		initSlidingMenu();
		offset = 0;
		if (getIntent().hasExtra("friend_id")) {// if the user is a buddy to
			// friend's profile
			Utilities.logFlurryEvent("OtherProfile_PageView", Profile1ProfileActivity.this);
			isFriend = true;
			// Call friend details api
			String userName = getIntent().getStringExtra("user_name").toUpperCase();
			mheaderText.setText(userName);
			callFriendProfileAsynkTask(getIntent().getStringExtra("friend_id"));
		} else {// if the user is of his own profile
			Utilities.logFlurryEvent("MyBodystream_PageView", Profile1ProfileActivity.this);
			isFriend = false;
			// Call own profile details api
			mheaderText.setText("MY BODYSTREAM");
			callUserProfileAsynkTask();
		}
	}

	/**
	 * Animated open or close of the left menu, the same call that the menu button and the back key
	 * make.
	 */
	public void toggleFeedsSlidingMenu() {
		slidingMenuFeeds.toggle(true);
	}

	/**
	 * Reads the feed list cached as a string under FEED_LIST, updates the matching post through
	 * containsPostId and writes the whole list back; when no post matches, the preference is left
	 * as it was.
	 */
	public void updateItem(int position, ProfileResponse.feed_list mFeedData) {
		/**** updating the feedlist after changes ****/
	 	ArrayList<FetchFeedsResponse.feed_list> listOfFeeds = Utilities.getFeesListFromString(Utilities.getDataFromPreferences(Profile1ProfileActivity.this, "FEED_LIST", ""));
		
		if (containsPostId(listOfFeeds, mFeedData)) {
			String strFeedListAsString = Utilities.getStringFromFeedList(listOfFeeds);
			Utilities.saveDataToPreferences(Profile1ProfileActivity.this, "FEED_LIST", strFeedListAsString);
		}
	}

	/**
	 * Besides answering, this updates the first entry whose post_id matches (case ignored) through
	 * Utilities.updateFeedInProfileResponce and stops there; null entries are skipped.
	 */
	public boolean containsPostId(ArrayList<FetchFeedsResponse.feed_list> listOfFeeds, ProfileResponse.feed_list feed_list) {
		for (FetchFeedsResponse.feed_list feed : listOfFeeds) {
			if (feed != null && feed.post_id.equalsIgnoreCase(feed_list.post_id)) {
				Utilities.updateFeedInProfileResponce(feed, feed_list);
				return true;
			}
		}

		return false;
	}

	/**
	 * TOUCHMODE_NONE disables swiping above, so the menu opens or closes only through toggle calls
	 * from the button or the back key.
	 */
	private void initSlidingMenu() {
		// configure the SlidingMenu
		slidingMenuFeeds = new SlidingMenu(this);
		slidingMenuFeeds.setMode(SlidingMenu.LEFT);
		slidingMenuFeeds.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		slidingMenuFeeds.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenuFeeds.setFadeDegree(0.99f);
		slidingMenuFeeds.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
		slidingMenuFeeds.setMenu(R.layout.slidingmenu_left_fragment_for_profile);
		slidingMenuFeeds.setShadowWidth(35);

		slidingMenuFeeds.setShadowDrawable(R.drawable.shadow);
		slidingMenuFeeds.setFadeDegree(0.35f);
		slidingMenuFeeds.setSecondaryShadowDrawable(R.drawable.shadow_right);

	}

	/**
	 * When launched from a notification, back goes to the splash screen and finishes this activity
	 * instead of returning; otherwise an open menu is closed before normal back handling.
	 */
	public void onBackPressed() {
		if (getIntent().hasExtra("IS_CALLED_FROM_NOTIFICATION")) {
			Intent splashscreenActivityIntent = new Intent(Profile1ProfileActivity.this, Initial1SplashscreenActivity.class);
			startActivity(splashscreenActivityIntent);
			finish();

		} else {
			if (slidingMenuFeeds != null && slidingMenuFeeds.isMenuShowing()) {
				slidingMenuFeeds.toggle(true);
			} else {
				super.onBackPressed();
			}
		}
	}

	/**
	 * Takes one of two paths: a full reload of the own profile after a profile image edit, or a
	 * merge of saved comment and like state into the current adapter. Any exception is only
	 * logged.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		try {
			// The static flag is cleared before reloading, so each edit causes one reload;
			// resetting offset to 0 makes the success callback build a new adapter.
			if (Profile2EditProfileActivity.isProfileImageEdited) {
				Profile2EditProfileActivity.isProfileImageEdited = false;
				offset = 0;
				Utilities.logFlurryEvent("MyBodystream_PageView", Profile1ProfileActivity.this);
				isFriend = false;
				// Call own profile details api
				mheaderText.setText("MY BODYSTREAM");
				callUserProfileAsynkTask();
			} else {
				if (mprofileadapter != null) {
					/**-----------updating the comment details in FEEDS--------------------------**/
					FetchCommentsResponse.feed_list mdata = Utilities.getCommentFeesListFromString(Utilities.getDataFromPreferences(Profile1ProfileActivity.this, "COMMENT_DATA","")); 
					if(mdata != null){
						for (int i = 0; i < mprofileadapter.profileResponse.feed_list.size(); i++) {
							if(mprofileadapter.profileResponse.feed_list.get(i).post_id.equals(mdata.post_id)){
								mprofileadapter.profileResponse.feed_list.get(i).commentBgProcessed = mdata.commentBgProcessed;
								mprofileadapter.profileResponse.feed_list.get(i).likeBgProcessed = mdata.LikeBgProcessed;
								mprofileadapter.profileResponse.feed_list.get(i).comment_count = mdata.comment_count;
								mprofileadapter.profileResponse.feed_list.get(i).like_count = mdata.like_count;
								mprofileadapter.profileResponse.feed_list.get(i).restream_status = mdata.restream_status;
								mprofileadapter.profileResponse.feed_list.get(i).like_status = mdata.like_status;
								mprofileadapter.profileResponse.feed_list.get(i).comment_status = mdata.comment_status;
							}
						}
						mprofileadapter.notifyDataSetChanged(); 
					}
				}
			}
		} catch (Exception e) {
			Logger.logger(e.getMessage());
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
			
		case R.id.img_left_slide_out:
			Utilities.logFlurryEvent("MenuTray_Opened", Profile1ProfileActivity.this);
			slidingMenuFeeds.toggle(true);
			break;

		default:
			break;
		}
	}

	// Method for calling the friend profile page
	private void callFriendProfileAsynkTask( final String friendId) {
		// The viewer's id from preferences, the friend's id and the offset as text go to the
		// server; the progress dialog shown here is dismissed in both callbacks.
		String userId = MyPrefManager.getData(Profile1ProfileActivity.this, 10).toString();
		BodyStreamProgressdialog.showProgressDialog(Profile1ProfileActivity.this);
		WebserviceBuilder.FriendProfileWebServiceWebService mgetFriendProfile = ServiceClient.getInstance().getClient(Profile1ProfileActivity.this,
				WebserviceBuilder.FriendProfileWebServiceWebService.class);
		
		mgetFriendProfile.getFriendProfileData(userId, friendId, Integer.toString(offset), new Callback<ProfileResponse>() {

			@Override
			public void failure(RetrofitError error) {
				// On failure only a toast is shown.
				BodyStreamProgressdialog.dismissProgressDialog();
				Utilities.showToast(Profile1ProfileActivity.this, "Please check your internet connection");
			}

			@Override
			public void success(ProfileResponse profile, Response response) {
				BodyStreamProgressdialog.dismissProgressDialog();
				profileResponse = profile;
				getProcessedProfileResponse();
				// In friend mode a page is appended whenever an adapter already exists.
				if (mprofileadapter == null) {
					checkProfileResponseAndShowAlert(profileResponse);
				} else {
					CheckStatusandLoadData(profileResponse);
				}

			}
		});
	}

	private void callUserProfileAsynkTask() {
		// Same request flow as the friend version, but only the viewer's id and the offset are
		// sent.
		String userId = MyPrefManager.getData(Profile1ProfileActivity.this, 10).toString();
		BodyStreamProgressdialog.showProgressDialog(Profile1ProfileActivity.this);
		WebserviceBuilder.OwnProfileWebServiceWebService mownprofiledata = ServiceClient.getInstance().getClient(Profile1ProfileActivity.this,
				WebserviceBuilder.OwnProfileWebServiceWebService.class);
		mownprofiledata.getownProfileData(userId, Integer.toString(offset), new Callback<ProfileResponse>() {

			@Override
			public void failure(RetrofitError error) {
				BodyStreamProgressdialog.dismissProgressDialog();
				Utilities.showToast(Profile1ProfileActivity.this, "Please check your internet connection");
			}

			@Override
			public void success(ProfileResponse profile, Response response) {
				BodyStreamProgressdialog.dismissProgressDialog();
				profileResponse = profile;
				getProcessedProfileResponse();
				// Offset 0 marks a fresh load, such as after onResume resets it: an existing
				// adapter is replaced rather than appended to. Example: offset 0 with an adapter
				// present leads to checkProfileResponseAndShowAlert and a new adapter.
				if (mprofileadapter == null || offset == 0) {
					checkProfileResponseAndShowAlert(profileResponse);
				} else {
					CheckStatusandLoadData(profileResponse);
				}
			}
		});

	}

	/**
	 * Handles a first-page response. A status that is not a number leaves status at 0, which falls
	 * to default and changes nothing.
	 */
	private void checkProfileResponseAndShowAlert(ProfileResponse profileResponse) {
		int status = 0;
		try {
			status = Integer.parseInt(profileResponse.status);
		} catch (Exception ecException) {
			ecException.printStackTrace();
		}
		switch (status) {
		case 200:
			// This parse is outside the try, so a total_num_records that is not a number throws
			// here.
			total_num_of_record = Integer.parseInt(profileResponse.total_num_records);
			offset = profileResponse.offset;
			// A new adapter takes the whole processed response; later pages go through
			// LoadMoreData instead.
			mprofileadapter = new ProfileAdapterNew(Profile1ProfileActivity.this, profileResponse, isFriend);
			profileListview.setAdapter(mprofileadapter);
			break;

		case 404:
			// For 404 the server's status_info text is shown as the alert body.
			Utilities.showAlertDialogWithTitle(Profile1ProfileActivity.this, "Bodystream", profileResponse.status_info);
			break;

		default:
			break;
		}
	}

	private void initialize() {
		// Must come before the findViewById calls below.
		setContentView(R.layout.profile_screen_layout);
		profileListview = (ListView) findViewById(R.id.listview_profile_data);
		profileListview.setDividerHeight(0);
		mheaderText = (TextView) findViewById(R.id.tv_dash_label);
		mloadMoredatacontainer = (RelativeLayout) findViewById(R.id.progrescontainer);
		imgLeftToSlideOut = (ImageButton) findViewById(R.id.img_left_slide_out);
		userId = MyPrefManager.getData(Profile1ProfileActivity.this, 10).toString();
		
	        // The menu button appears only when the launching intent carries a menu extra;
	        // INVISIBLE keeps its space in the header layout.
	        if(getIntent().hasExtra("menu")) {
	        	imgLeftToSlideOut.setVisibility(View.VISIBLE);
	        }else{
	        	imgLeftToSlideOut.setVisibility(View.INVISIBLE);
	        }
	    
		
		imgLeftToSlideOut.setOnClickListener(this);

		// Returning false lets the list still handle the touch and scroll normally.
		profileListview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				isTouched = true;
				return false;
			}
		});
		profileListview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				// Loads a page when the last rows are near: for example first 3, visible 7 and
				// total 10 give 3 + 1 + 7 = 11 > 10. Offset must be above 0 and below the total:
				// offset 20 with total 45 loads, offset 45 stops.
				if ((firstVisibleItem + 1 + visibleItemCount > totalItemCount) && isTouched && (!isLoading) && (offset < total_num_of_record)&&(offset>0)) {
					isLoading = true;
					mloadMoredatacontainer.setVisibility(View.VISIBLE);
					// Repeats the mode choice from onCreate so the page comes from the same
					// service as the first one.
					if (getIntent().hasExtra("friend_id")) {// if the user is a buddy to
															// friend's profile
						isFriend = true;
						// Call friend details api
						callFriendProfileAsynkTask(getIntent().getStringExtra("friend_id"));
					} else {// if the user is of his own profile
							// Call own profile details api
						callUserProfileAsynkTask();
					}
				}

			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any scroll state change, including a fling, counts as user interaction for the
				// paging check.
				isTouched = true;

			}
		});
	}

	/**
	 * Looks up the followers count TextView in child 0, the topmost row attached to the list.
	 */
	public void updateView(final int index, final String followercount) {
		View v = profileListview.getChildAt(0);
		TextView tvFollowersCount = (TextView) v.findViewById(R.id.tv_followers_count);
		tvFollowersCount.setText(followercount);
	}
	/**
	 * getChildAt takes an index among the rows on screen, not an adapter position. Status "0"
	 * gives the unselected background, and any other value gives the selected one; the count is
	 * written in both cases.
	 */
	public void updateViewLikeUnLike(int index, String status, String count){
		View v = profileListview.getChildAt(index);
		TextView tv_count = (TextView) v.findViewById(R.id.tv_like_count);
		
		if (status.equals("0")) {
			v.setBackgroundResource(R.drawable.feeds_likes_unselected_bg);
			tv_count.setText(count);
		} else {
			v.setBackgroundResource(R.drawable.feeds_likes_selected_bg);
			tv_count.setText(count);
		}
	}

	/**
	 * Handles a later page. For 200 it hides the footer spinner, clears isLoading so scrolling can
	 * ask for the next page, records the new paging values and appends through LoadMoreData.
	 */
	private void CheckStatusandLoadData(ProfileResponse profileResponse) {
		int status = 0;
		try {
			status = Integer.parseInt(profileResponse.status);
		} catch (Exception ecException) {
			ecException.printStackTrace();
		}
		switch (status) {
		case 200:
			mloadMoredatacontainer.setVisibility(View.GONE);
			isLoading = false;
			// Like the first-page path, a total that is not a number throws here.
			total_num_of_record = Integer.parseInt(profileResponse.total_num_records);
			offset = profileResponse.offset;
			mprofileadapter.LoadMoreData(profileResponse);
			break;

		case 404:
			Logger.logger("checkViewAllFollowerAndShowAlert", "status 404 ");
			Utilities.showAlertDialogWithTitle(Profile1ProfileActivity.this, "Bodystream", profileResponse.status_info);
			break;

		default:
			break;
		}
	}
	/**
	 * Copies the post's fields into the public fields that publishFeedDialog reads; for a video
	 * post the thumbnail replaces the image as the picture.
	 */
	public void getFacebookSession(ProfileResponse.feed_list feedObj){
		post_url = feedObj.post_image_url;
		description = feedObj.decoded_description;
		username = feedObj.user_name;
		if(feedObj.video_flag==1){
			post_url = feedObj.video_thumb;
		}
		GenerateTinyUrlForFacebookProfileAsyncTask mGenerateTinyUrlForFacebookAsyncTask = new GenerateTinyUrlForFacebookProfileAsyncTask(feedObj);
		mGenerateTinyUrlForFacebookAsyncTask.execute();
		
	}
	 /**
	  * onPreExecute shows a spinner that cannot be cancelled, doInBackground builds and shortens
	  * the share link off the main thread, and onPostExecute dismisses the spinner and goes on to
	  * publishing.
	  */
	 private class GenerateTinyUrlForFacebookProfileAsyncTask extends AsyncTask<Void, Void, String> {
	    	private final ProfileResponse.feed_list feedObj;
	    	private ProgressDialog mProgressDialog;

	    	public GenerateTinyUrlForFacebookProfileAsyncTask(ProfileResponse.feed_list feedObj) {
	    		this.feedObj = feedObj;
	    	}

	    	@Override
	    	protected void onPreExecute() {
	    		super.onPreExecute();
	    		mProgressDialog = new ProgressDialog(Profile1ProfileActivity.this);
	    		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    		mProgressDialog.setCancelable(false);
	    		
	    		if (mProgressDialog == null){
	    			mProgressDialog = new ProgressDialog(Profile1ProfileActivity.this);
	    		}
	    		
	    		try{
	    			mProgressDialog.show();
	    		}catch (Exception e) {
	    			e.printStackTrace();
				}
	    	}
	    	
	    	@Override
	    	protected String doInBackground(Void... params) {
	    		try{
	    			// The link is built from ServiceClient.SERVER and the post id; if shortening
	    			// throws, tinyUrl keeps whatever value it held before.
	    			tinyUrl = Utilities.getTinyUrl(ServiceClient.SERVER + "/bodystream_app/index.php/video/?post_id="+ feedObj.post_id);
	    		}catch (Exception e) {
					e.printStackTrace();
				}
		
			return tinyUrl;
		}

	    	@Override
	    	protected void onPostExecute(String result) {
	    		super.onPostExecute(result);
	    		Logger.logger("Profile1ProfileActivity", "onPostExecute() -> result ===== " + result);
	    		try{
	    			if(mProgressDialog != null)
	    				mProgressDialog.dismiss();
	    			mProgressDialog = null;
	    		}catch (Exception e) {
	    			e.printStackTrace();
	    		}
	    		
	    		// With an open session the dialog appears at once; otherwise
	    		// FacebookSessionActivity is started and onActivityResult continues the flow.
	    		Session session = Session.getActiveSession();
				if (session != null && session.isOpened()) {
					publishFeedDialog();
				}else{
					Intent intent = new Intent(Profile1ProfileActivity.this, FacebookSessionActivity.class);
					startActivityForResult(intent, FACEBOOK_RESULT);
					
				}
			}
		}

		/**
		 * Request code that ties the FacebookSessionActivity result back to publishing.
		 */
		private static final int FACEBOOK_RESULT = 1;

		/**
		 * Only FACEBOOK_RESULT is handled; other request codes do nothing here.
		 */
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			switch (requestCode) {
			case FACEBOOK_RESULT:
				// Publishes once FacebookSessionActivity has opened the session.
				if (resultCode == RESULT_OK)
					publishFeedDialog();
				break;
			default:
				break;
			}
		}

		/**
		 * Builds the feed dialog from the fields set in getFacebookSession and from tinyUrl. The
		 * later description entry replaces the earlier one, and description must not be null since
		 * its length is read.
		 */
		private void publishFeedDialog() {
			
			Bundle params = new Bundle();
	        params.putString("name", "BodyStream post");
	        params.putString("caption", "Post created by "+username);
	        params.putString("description", description);
	        params.putString("link", tinyUrl);
	        if(description.length()==0){
	        	params.putString("description", "");
	        }else{
	        	params.putString("description", description);
	        }
	        
	        // A null or empty post_url falls back to the app icon URL from BodystreamConstants.
	        if(post_url!=null && !post_url.equals("")){
	        	params.putString("picture",post_url);
	        }else{
	        	params.putString("picture", BodystreamConstants.iconUrl);
	        	
	        }
	        
	        
	        WebDialog feedDialog = (
	            new WebDialog.FeedDialogBuilder(this,
	                Session.getActiveSession(),
	                params)).setOnCompleteListener(new WebDialog.OnCompleteListener() {

	                @Override
	                public void onComplete(Bundle values,
	                    FacebookException error) {
	                    // Result to toast: no error with a post_id is a success, no error without
	                    // one is the Cancel button, a cancel exception is the close button, and
	                    // anything else is a posting error.
	                    if (error == null) {
	                        // When the story is posted, echo the success
	                        final String postId = values.getString("post_id");
	                        if (postId != null) {
	                        	Utilities.showToast(getApplicationContext(), "Successfully posted on facebook");
	                        } else {
	                            // User clicked the Cancel button
	                        	Utilities.showToast(getApplicationContext(), "Post cancelled successfully");
	                        }
	                    } else if (error instanceof FacebookOperationCanceledException) {
	                        // User clicked the "x" button
	                    	Utilities.showToast(getApplicationContext(), "Post cancelled successfully");
	                    } else {
	                        // Generic, ex: network error
	                    	Utilities.showToast(getApplicationContext(), "Posting error");
	                    }
	                }

	            })
	            .build();
	        feedDialog.show();
		}
	
	/**
	 * Both success callbacks call this before any adapter use; it fills the Processed fields the
	 * adapter reads, and the results depend on isFriend.
	 */
	private ProfileResponse getProcessedProfileResponse() {

		/** profile data processing **/

		
		if (profileResponse.ProfileInfo.bodyprofessional_request.equals("2")) {
			// A bodyprofessional_request of "2" shows the professional badge image; any other
			// value hides it.
			profileResponse.ProfileInfo.imgProfileBodyprofessionalVisiblityProcessed = View.VISIBLE;
		} else {
			profileResponse.ProfileInfo.imgProfileBodyprofessionalVisiblityProcessed = View.GONE;
		}

		profileResponse.ProfileInfo.user_name.toUpperCase(Locale.getDefault());

		profileResponse.ProfileInfo.description.trim();

		// The text is decoded with Utilities.getBase64Data, then literal and escaped newlines are
		// removed and escaped quotes unescaped; for example a backslash-quote pair becomes a plain
		// quote.
		profileResponse.ProfileInfo.decoded_user_description = Utilities.getBase64Data(profileResponse.ProfileInfo.decoded_user_description);
		profileResponse.ProfileInfo.decoded_user_description = profileResponse.ProfileInfo.decoded_user_description.replace("\n", "");
		profileResponse.ProfileInfo.decoded_user_description = profileResponse.ProfileInfo.decoded_user_description.replace("\\n", "");
		profileResponse.ProfileInfo.decoded_user_description = profileResponse.ProfileInfo.decoded_user_description.replace("\\'", "\'");
		profileResponse.ProfileInfo.decoded_user_description = profileResponse.ProfileInfo.decoded_user_description.replace("\\\"", "\"");
		profileResponse.ProfileInfo.user_type.trim();

		if (isFriend) {
			// In friend mode edit is hidden and follow shown. Both flags at 1 means buddies, shown
			// as an image with no text; follow only shows FOLLOWING, and otherwise FOLLOW.
			profileResponse.ProfileInfo.edtProfileBtnVisibilityProcessed = View.GONE;
			profileResponse.ProfileInfo.followunfollowbtnVisibilityProcessed = View.VISIBLE;

			if (profileResponse.ProfileInfo.buddies_status == 1 && profileResponse.ProfileInfo.follow_status_flag == 1) {
				profileResponse.ProfileInfo.btnFollowTextProcessed = "";
				profileResponse.ProfileInfo.btnFollowUnfollowBgProcessed = R.drawable.img_buddy;
			} else if (profileResponse.ProfileInfo.follow_status_flag == 1) {
				profileResponse.ProfileInfo.btnFollowTextProcessed = "FOLLOWING";
				profileResponse.ProfileInfo.btnFollowUnfollowBgProcessed = R.drawable.whitebgfollowing;
			} else {
				profileResponse.ProfileInfo.btnFollowTextProcessed = "FOLLOW";
				profileResponse.ProfileInfo.btnFollowUnfollowBgProcessed = R.drawable.whitebgfollowing;
			}

		} else {
			profileResponse.ProfileInfo.edtProfileBtnVisibilityProcessed = View.VISIBLE;
			profileResponse.ProfileInfo.followunfollowbtnVisibilityProcessed = View.GONE;
		}

		/** feed data processing **/
		for (ProfileResponse.feed_list mfeedObj : profileResponse.feed_list) {
			// Each post in the response is processed in place.
			getProfileFeedProcessedData(mfeedObj);
		}

		return profileResponse;
	}

	/**
	 * Fills per-post display fields for the adapter; the parseInt calls below throw if a status is
	 * not a number.
	 */
	private void getProfileFeedProcessedData(ProfileResponse.feed_list mfeedObj) {
		// The trimmed text is decoded; when the decoded result is empty, the raw description is
		// used instead.
		mfeedObj.decoded_description = Utilities.getBase64Data(mfeedObj.decoded_description.trim());
		if (mfeedObj.decoded_description.length() == 0) {
			mfeedObj.decoded_description = mfeedObj.description;
		}
		// A repost (original_post 0) on the own profile shows the repost container and the active
		// restream image on the delete button.
		if (mfeedObj.original_post == 0 && !isFriend) {
			mfeedObj.rePostedContainerVisibilityProcessed = View.VISIBLE;
			mfeedObj.deletePostbtnBgProcessed = R.drawable.restream_active;
		} else {
			mfeedObj.rePostedContainerVisibilityProcessed = View.GONE;
			mfeedObj.deletePostbtnBgProcessed = R.drawable.img_btn_delete_post;
		}

		if (mfeedObj.cicle_flag == 1) {
			// For a post in a circle, time_diff "2h" and circle_name "Yoga" give "2h in Yoga".
			mfeedObj.feedTimeProcessed = new StringBuilder().append(mfeedObj.time_diff).append(" in ").append(mfeedObj.circle_name).toString();
		} else {
			mfeedObj.feedTimeProcessed = mfeedObj.time_diff;
		}

		mfeedObj.commentStatusProcessed = Integer.parseInt(mfeedObj.comment_status);
		mfeedObj.likeStatusProcessed = Integer.parseInt(mfeedObj.like_status);

		if (mfeedObj.likeStatusProcessed == 0) {
			mfeedObj.likeBgProcessed = R.drawable.feeds_likes_unselected_bg;
		} else {
			mfeedObj.likeBgProcessed = R.drawable.feeds_likes_selected_bg;
		}

		if (mfeedObj.commentStatusProcessed == 1) {
			mfeedObj.commentBgProcessed = R.drawable.feeds_comment_selectedbg;
		} else {
			mfeedObj.commentBgProcessed = R.drawable.feeds_comment_unselectedbg;
		}

		if (mfeedObj.description.length() == 0) {
			mfeedObj.feedDescriptionVisibilityProcessed = View.GONE;
		} else {
			mfeedObj.feedDescriptionVisibilityProcessed = View.VISIBLE;
		}

		// A category that matches none of the three keeps its previous feedTypeResourcProcessed
		// value.
		if (mfeedObj.post_category.equalsIgnoreCase("In the Gym")) {
			mfeedObj.feedTypeResourcProcessed = R.drawable.feed_type_gym;
		} else if (mfeedObj.post_category.equalsIgnoreCase("In the Kitchen")) {
			mfeedObj.feedTypeResourcProcessed = R.drawable.feed_type_kitchen;
		} else if (mfeedObj.post_category.equalsIgnoreCase("In the Mirror")) {
			mfeedObj.feedTypeResourcProcessed = R.drawable.feed_type_mirror;
		}

		// A video without a thumbnail sets none of the image fields, so they keep their earlier
		// values.
		if (mfeedObj.video_flag == 1) {
			if (mfeedObj.video_thumb != null && mfeedObj.video_thumb.length() > 0) {
				mfeedObj.feedImageVisibilityProcessed = View.VISIBLE;
				mfeedObj.videobtnVisibilityProcessed = View.VISIBLE;
				mfeedObj.feedUrlProcessed = mfeedObj.video_thumb;
			}

		} else {
			if (mfeedObj.post_image_url != null && mfeedObj.post_image_url.length() > 0) {
				mfeedObj.feedImageVisibilityProcessed = View.VISIBLE;
				mfeedObj.videobtnVisibilityProcessed = View.GONE;
				mfeedObj.feedUrlProcessed = mfeedObj.post_image_url;
			} else {
				mfeedObj.feedImageVisibilityProcessed = View.GONE;
				mfeedObj.videobtnVisibilityProcessed = View.GONE;
			}
		}

		// Instagram and Pinterest sharing depends on post_image_url alone, whether or not the post
		// is a video.
		if (mfeedObj.post_image_url != null && mfeedObj.post_image_url.length() > 0) {
			mfeedObj.btninstagramBgProcessed = R.drawable.feed_share_insta_blue;
			mfeedObj.btnPintrestBgProcessed = R.drawable.feed_share_pintrest_blue;
			mfeedObj.btninstagramEnabledProcessed = true;
			mfeedObj.btnPintrestEnableProcessed = true;
		} else {
			mfeedObj.btninstagramBgProcessed = R.drawable.feed_share_instagram_icon;
			mfeedObj.btnPintrestBgProcessed = R.drawable.feed_share_pinterest_icon;
			mfeedObj.btninstagramEnabledProcessed = false;
			mfeedObj.btnPintrestEnableProcessed = false;
		}
		// Friends see the restream button, enabled only while restream_status is "0", and never a
		// delete button; on the own profile it is the reverse.
		if (isFriend) {
			mfeedObj.btnreStreamVisibilityProcessed = View.VISIBLE;
			if (mfeedObj.restream_status.equals("0")) {
				mfeedObj.btnreStreamBgProcessed = R.drawable.restream_inactive;
				mfeedObj.btnreStreamEnableProcessed = true;
				mfeedObj.btnDeleteVisibilityProcessed = View.GONE;
			} else {
				mfeedObj.btnreStreamBgProcessed = R.drawable.restream_active;
				mfeedObj.btnreStreamEnableProcessed = false;
				mfeedObj.btnDeleteVisibilityProcessed = View.GONE;
			}
		} else {
			mfeedObj.btnreStreamVisibilityProcessed = View.GONE;
			mfeedObj.btnDeleteVisibilityProcessed = View.VISIBLE;
		}
	}
	
}
