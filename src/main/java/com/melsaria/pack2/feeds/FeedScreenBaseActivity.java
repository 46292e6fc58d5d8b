/*
 * Base activity for the feed screens. On creation it reads the user id from preferences and, when
 * online, registers the device for GCM push messages, both with GCM and with the app server on a
 * background task. It registers a receiver that wakes the device on each display-message
 * broadcast, and onDestroy unregisters that receiver. Subclasses get helpers for building the
 * circle filter list, reading video metadata, formatting byte sizes, highlighting a filter button
 * and precomputing each feed item's visibilities and drawables so an adapter can bind them
 * directly. userid is shared by GCM registration and feed processing, and subclasses must assign
 * the sliding menu and filter buttons before the key and filter methods run.
 */
package com.melsaria.pack2.feeds;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.melsaria.BaseFragmentFlurryActivity;
import com.melsaria.ConnectionDetector;
import com.melsaria.R;
import com.melsaria.ServerUtilities;
import com.melsaria.WakeLocker;
import com.melsaria.pack0.modelclasses.BaseFilter;
import com.melsaria.pack0.modelclasses.FetchFeedsResponse;
import com.melsaria.pack0.modelclasses.FilterDetailsResponse;
import com.melsaria.pack0.utilities.Logger;
import com.melsaria.pack0.utilities.MyPrefManager;
import com.melsaria.pack0.utilities.Utilities;
import com.google.android.gcm.GCMRegistrar;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

public class FeedScreenBaseActivity extends BaseFragmentFlurryActivity {
	
	/**
	 * Assigned by subclasses; onBackPressed checks it for null but onKeyDown does not.
	 */
	public SlidingMenu slidingMenuFeeds;
	public ImageButton btnIntheKitchen, btnIntheMirror ,btnIntheGym,btnallstream,btnCreateCircle;
	public ImageView imgBtnNotificationIcon;
	private ConnectionDetector cd;
	/**
	 * Holds the server-registration task while it runs; onPostExecute sets it back to null.
	 */
	private AsyncTask<Void, Void, Void> mRegisterTask;
	
	public static final String VIDEO_FLAG = "1", IMAGE_FLAG ="0";
	
	
	private String TAG = "FeedScreenBaseActivity";


	/* ********************************** static *************************************************/

	public static final int 
		FACEBOOK_RESULT = 1,SUCCESSFULL_VIDEO_COPYING = 1, UNSUCCESSFULL_VIDEO_COPYING = 2,
		REQUEST_CODE_CROP_IMAGE=3,RESULT_LOAD_GALARY_IMAGE=4,RESULT_LOAD_CAMERA_IMAGE=6,RESULT_EDIT_CIRCLE = 12,
		ALL_FEED_SELECTED = 0 , IN_THE_GYM_SELECTED = 1, IN_THE_KITCHEN_SELECTED = 2, IN_THE_MIRROR_SELECTED = 3;
	
	/**
	 * Ids are kept as strings, matching the string fields of the server responses.
	 */
	public static final String FEATURED_USER = "2", CATEGORY_ID_GYM = "1",CATEGORY_ID_KITCHEN = "2",CATEGORY_ID_MIRROR = "3";
	/**
	 * Request codes for activity results; these are instance fields, unlike the constants above.
	 */
	public final int SELECT_VIDEO = 123, CAPTURE_VIDEO  = 321,COMPRESS_VIDEO = 987; 
	/**
	 * 300 seconds is five minutes, in the same unit that getVideoDurationInSeconds returns.
	 */
	public static final int VIDEO_LIMIT_IN_SECONDS = 300;
	/**
	 * Static, so its value is shared by every feed activity in the process.
	 */
	public static boolean isPostVedioType = false;


	/** 
	 * Post Feed   parameters 
	 */

	public File copiedVideoFile;
	public String strOutputVideoPath,strInputVideoPath;
	public boolean isAddpostallowed = false, isVedioUploadAsynkCalled = false;
	public String post_url = "", description = ""; 
	public String videoUrl = "", username="", userid = "";

	
	/**
	 * HTTP-style status codes that the feed services return.
	 */
	public class ServiceResponse{
		
		public static final int SUCCESS = 200, INVALID_USER_ID = 401,NO_FEED_THIS_TIME = 404, NO_DATA_FOUND = 400;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// userid must be read before registerToGCMServer, because its background task sends it to
		// the server.
		super.onCreate(savedInstanceState);

		//get user id 
		userid = (String)MyPrefManager.getData(FeedScreenBaseActivity.this ,10 );
		
		//call the service to register android device to GCM
		registerToGCMServer();
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open sliding menu and only leaves the screen when no menu is
		// showing.
		if(slidingMenuFeeds != null && slidingMenuFeeds.isMenuShowing())
			slidingMenuFeeds.toggle(true);
		else
			super.onBackPressed();
	}



	/********************************************* GCM Methods **********************************************************/



	@Override
	protected void onDestroy() {
		Logger.logger("**************************** onDestroy()***********************");
		// The receiver is registered only when a connection was present in onCreate, so
		// unregistering can throw; the catch lets super.onDestroy still run.
		try {
			unregisterReceiver(mHandleMessageReceiver);
			GCMRegistrar.onDestroy(this);
		} catch (Exception e) {
			Logger.logger("UnRegister Receiver Error", "> " + e.getMessage());
		}
		super.onDestroy();
	}

	
	/**
	 * method to open menu on menu button press
	 */
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// The menu key toggles the sliding menu and is consumed (flag stays true); other keys go
		// to the default handling.
		if(keyCode == KeyEvent.KEYCODE_MENU)
			slidingMenuFeeds.toggle(true);
		else
			flag =super.onKeyDown(keyCode, event);
		
		return flag;
	}

	private void registerToGCMServer() {
		Logger.logger("FeedScreenBaseActivity", "---------------------------registerToGCMServer()-------------------");
		cd = new ConnectionDetector(getApplicationContext());
		// check for internet connection
		if (!cd.isConnectingToInternet()) {
			// Offline, nothing is registered, including the receiver; onDestroy's catch covers
			// that case.
			Utilities.showToast(getApplicationContext(),"Internet Connection Error");
		}else{
			//make sure that the device supports GCM
			GCMRegistrar.checkDevice(this);
			//make sure that the manifest was properly set
			GCMRegistrar.checkManifest(this);

			// Registered in every online case, whether or not a registration id already exists, so
			// it pairs with the unregister call in onDestroy.
			registerReceiver(mHandleMessageReceiver, new IntentFilter("com.melsaria.DISPLAY_MESSAGE"));
			//get the device GCM id
			final String regId = GCMRegistrar.getRegistrationId(this);
			Logger.logger("FeedScreenBaseActivity", "---------------------------regId-------------------"+ regId);
			// An empty id means GCM has no registration for this device yet, so registration is
			// started and nothing is sent to the server here.
			if (regId.equals("")) {
				Logger.logger("FeedScreenBaseActivity", "reg id can not be recieved ");
				Logger.logger("FeedScreenBaseActivity", "===========SENDER_ID ==========YOUR_GCM_SENDER_ID" );
				//register the device on the GCM server
				GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
			} else {
				// Device is already registered on GCM, check server.
				if (GCMRegistrar.isRegisteredOnServer(this)) {
					// Skips registration.
				} else {
					// Try to register again, but not in the UI thread.
					final Context activity = this;
					// The device already has a GCM id but the server has not been told, so the
					// server call runs off the UI thread.
					mRegisterTask = new AsyncTask<Void, Void, Void>() {

						@Override
						protected Void doInBackground(Void... params) {
							Logger.logger("====================FeedScreenBaseActivity", "---------------------------doInBackground-------------------");
							// The device id is read inside the task and sent together with the GCM
							// id and user id.
							TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
							String device_id = tm.getDeviceId(); 
							// Register on our server
							ServerUtilities.register(activity, regId,userid,device_id);
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							mRegisterTask = null;
						}

					};
					// The three nulls are the Void parameters passed to doInBackground.
					mRegisterTask.execute(null, null, null);
				}
			}
		}

	}

	/**
	 * Receiving push messages
	 * */
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		// The wake lock is acquired and released at once; the intent's content is not read.
		@Override
		public void onReceive(Context context, Intent intent) {
			// Waking up mobile if it is sleeping
			WakeLocker.acquire(getApplicationContext());

			// Releasing wake lock
			WakeLocker.release();

		}
	};

	/************************************************* Methods *****************************************************************/
	
	/**
	 * Method to add the "add a circle" header and the circles to the filter list
	 * @param filterDetailsResponse
	 * @param filterList
	 * @param strUserId
	 * @return the filter list with the circles added
	 */
	
	public ArrayList<BaseFilter> getCirclesFilterList( FilterDetailsResponse filterDetailsResponse ,ArrayList<BaseFilter> filterList, String strUserId){
	  
		  // The header takes the next free index; for example, with four filters already present
		  // the header gets position 4.
		  int posOfCircleHeader = filterList.size();
		 
		 
		 //add the create circle item
		 	filterList.add(new BaseFilter(1,
					3, posOfCircleHeader,
					null, null, null, null, strUserId, "ADD A CIRCLE", null));
		 
		 
		 // The response's own circle objects are changed in place and appended, so the response
		 // and the list share them; filterPosition counts from 0 among the circles, not in the
		 // whole list.
		 for(int i= 0; i  < filterDetailsResponse.circle_list.size() ; i++){
			 BaseFilter mBaseFilterObj = filterDetailsResponse.circle_list.get(i);
			 mBaseFilterObj.isHeader = 0;
			 mBaseFilterObj.filterType = 3; 
			 mBaseFilterObj.filterPosition = i;
			 
			 // decoded_circle arrives Base64-encoded and is replaced by its decoded text.
			 String decodedCircleName = Utilities.getBase64Data(filterDetailsResponse.circle_list.get(i).decoded_circle);
			
			 mBaseFilterObj.circle_name = filterDetailsResponse.circle_list.get(i).circle_name;
			 mBaseFilterObj.decoded_circle = decodedCircleName;
			 
			 filterList.add(mBaseFilterObj);
		 }
		 
		 return filterList;
	}
	
	/**
	 * Method will provide the video file duration in seconds
	 * @param strVideoPath
	 * @return long (in sec)
	 */
	public long getVideoDurationInSeconds(String strVideoPath){
		
		android.media.MediaMetadataRetriever retriever = new android.media.MediaMetadataRetriever();
		// The retriever opens the file at the given path.
		retriever.setDataSource(strVideoPath);

		String time = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION);
		// Duration metadata is in milliseconds; Long.parseLong throws NumberFormatException if it
		// is missing.
		long timeInmillisec = Long.parseLong(time);
		// Integer division drops the fraction: 125,900 ms gives 125 s.
		long duration = timeInmillisec / 1000;

		long hours = duration / 3600;
		long minutes = (duration - hours * 3600) / 60;
		long seconds = duration - (hours * 3600 + minutes * 60);
		// The hour and minute split recombines to the same total: 125 s gives 0 h, 2 min, 5 s,
		// which adds back to 125.
		long totalVideoSeconds = (hours * 3600) + (minutes * 60) + seconds;

		Log.i(TAG, "=======RECORD_VIDEO_FROM_CAMERA======");
		
		return totalVideoSeconds;
	}
	
	/**
	 * Method to get the rotation of the captured video
	 * @param strVideoPath
	 * @return rotation degree in (long)
	 */
	public long getVideoRotation(String strVideoPath){
		
		android.media.MediaMetadataRetriever retriever = new android.media.MediaMetadataRetriever();
		retriever.setDataSource(strVideoPath);
		String rotation ="0";
		
		// The rotation key exists only from API level 17; on older devices the default "0" is
		// used.
		if (Build.VERSION.SDK_INT >= 17){
			rotation = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
		}
		
		// Typical values are 0, 90, 180 or 270 degrees.
		long degree = Long.parseLong(rotation);
		Log.i(TAG, "========rotation== "+rotation);
		return degree;
	}
	
	/**
	 * Method to convert the bytes to human readable format
	 * @param size(bytes)
	 * @return size(in formatted way KB, MB, GB, TB) 
	 */
	public String readableFileSize(long size) {
	    // Zero and negative sizes both give "0" with no unit.
	    if(size <= 0) return "0";
	    final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
	    // Computes floor(log base 1024 of size): 1,536,000 bytes gives 6.186 / 3.010, or about
	    // 2.05, so 2, which means MB.
	    int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
	    // 1,536,000 / 1024² is about 1.46, which formats as "1.5 MB".
	    return new DecimalFormat("#,##0.#").format(size/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
	}

	public void changeFilterIcon(int selectedPosition){

		// Each case resets all four buttons, so the previous selection is cleared; any other value
		// leaves them unchanged, and btnCreateCircle is never touched.
		switch(selectedPosition){

		case ALL_FEED_SELECTED:

			btnIntheMirror.setBackgroundResource(R.drawable.filter_divbg);
			btnIntheGym.setBackgroundResource(R.drawable.filter_divbg);
			btnIntheKitchen.setBackgroundResource(R.drawable.filter_divbg);
			btnallstream.setBackgroundResource(R.drawable.filter_allfeedselectedbg);

			btnIntheMirror.setImageResource(R.drawable.filter_inmirror_textnotactive);
			btnIntheGym.setImageResource(R.drawable.filter_intgym_textnotactive);
			btnIntheKitchen.setImageResource(R.drawable.filter_inkitchen_textnotactive);
			btnallstream.setImageResource(R.drawable.filter_all_textactive);

			break;

		case IN_THE_GYM_SELECTED:

			btnIntheMirror.setBackgroundResource(R.drawable.filter_divbg);
			btnIntheGym.setBackgroundResource( R.drawable.filter_ingymselectedbg);
			btnIntheKitchen.setBackgroundResource(R.drawable.filter_divbg);
			btnallstream.setBackgroundResource(R.drawable.filter_divbg);

			btnIntheMirror.setImageResource(R.drawable.filter_inmirror_textnotactive);
			btnIntheGym.setImageResource(R.drawable.filter_intgym_textactive);
			btnIntheKitchen.setImageResource(R.drawable.filter_inkitchen_textnotactive);
			btnallstream.setImageResource(R.drawable.filter_all_textnotactive);

			break;

		case IN_THE_KITCHEN_SELECTED:

			btnIntheMirror.setBackgroundResource(R.drawable.filter_divbg);
			btnIntheGym.setBackgroundResource(R.drawable.filter_divbg);
			btnIntheKitchen.setBackgroundResource( R.drawable.filter_inkitchenselectedbg);
			btnallstream.setBackgroundResource(R.drawable.filter_divbg);

			btnIntheMirror.setImageResource(R.drawable.filter_inmirror_textnotactive);
			btnIntheGym.setImageResource(R.drawable.filter_intgym_textnotactive);
			btnIntheKitchen.setImageResource(R.drawable.filter_inkitchen_textactive);
			btnallstream.setImageResource(R.drawable.filter_all_textnotactive);

			break;
			
		case IN_THE_MIRROR_SELECTED:

			btnIntheMirror.setBackgroundResource(R.drawable.filter_inmirrorselectedbg);
			btnIntheGym.setBackgroundResource(R.drawable.filter_divbg);
			btnIntheKitchen.setBackgroundResource(R.drawable.filter_divbg);
			btnallstream.setBackgroundResource(R.drawable.filter_divbg);

			btnIntheMirror.setImageResource(R.drawable.filter_inmirror_textactive);
			btnIntheGym.setImageResource(R.drawable.filter_intgym_textnotactive);
			btnIntheKitchen.setImageResource(R.drawable.filter_inkitchen_textnotactive);
			btnallstream.setImageResource(R.drawable.filter_all_textnotactive);
			
			break;
		}
	}
	
	/**
	 * this method prepares every feed of the response for display.
	 * @param mfeedResponse
	 * 
	 */
	public FetchFeedsResponse getProcessedFeedResponse(FetchFeedsResponse mfeedResponse,boolean isGlobalSelected,  boolean isCircleSelected){
		
		// Each feed item is modified in place, and the same response object is returned.
		for(FetchFeedsResponse.feed_list streamDataObj : mfeedResponse.feed_list){
			processFeedData(streamDataObj,isGlobalSelected,  isCircleSelected);
		}
		
		return mfeedResponse;
	}
	
	/* ****************************************************  *************************************************************/

	
	/**
	 * this method prepares the user's feed data for display.
	 * @param mFeedObj
	 * 
	 */
	protected void processFeedData(FetchFeedsResponse.feed_list mFeedObj,boolean isGlobalSelected,  boolean isCircleSelected) {
		// One try covers the whole method, so a null field or a bad number stops processing for
		// this item only; its later fields keep their earlier values and the loop moves to the
		// next item.
		try {
	
		String name = mFeedObj.user_name.trim().toUpperCase(Locale.getDefault()),user_type= mFeedObj.user_type.trim();
		String timeDiff = mFeedObj.time_diff.trim();
		
		mFeedObj.description.trim();
		
		// Decodes the Base64 description and falls back to the plain description when decoding
		// gives an empty string.
		mFeedObj.decoded_description = Utilities.getBase64Data(mFeedObj.decoded_description);

		if(mFeedObj.decoded_description.length() == 0)
			mFeedObj.decoded_description = mFeedObj.description;
		
		// Removes real newlines first, then the two-character sequence backslash-n, then turns
		// escaped quotes back into plain quotes.
		mFeedObj.decoded_description = mFeedObj.decoded_description.replace("\n", "");
		mFeedObj.decoded_description = mFeedObj.decoded_description.replace("\\n", "");
		mFeedObj.decoded_description = mFeedObj.decoded_description.replace("\\'", "'");
		mFeedObj.decoded_description = mFeedObj.decoded_description.replace("\\\"", "\"");
		
		
		String likeCount = mFeedObj.like_count.trim();
		String commentCount = mFeedObj.comment_count.trim();
		// A height of zero or less leaves imageHeightProcessed at its earlier value.
		if( mFeedObj.image_height > 0)
			mFeedObj.imageHeightProcessed = mFeedObj.image_height;
		
	
		// Visibility depends on the raw description, not on the decoded one.
		if(mFeedObj.description.length() == 0)
			mFeedObj.feedDescriptionVisiblityProcessed = android.view.View.GONE;
		else
			mFeedObj.feedDescriptionVisiblityProcessed = android.view.View.VISIBLE;
		
		// Only the status "2" shows the body-professional badge.
		if(mFeedObj.bodyprofessional_request.equals("2"))
			mFeedObj.imgBodyprofessionalVisiblityProcessed = android.view.View.VISIBLE;
		else
			mFeedObj.imgBodyprofessionalVisiblityProcessed = android.view.View.GONE;
		
		/**
		 * check for new feed flag and set values
		 */
		if(mFeedObj.video_flag == 1){
			// A video with a thumbnail shows it with the play button; a video without one leaves
			// all picture visibilities unchanged.
			if((mFeedObj.video_thumb != null) && (mFeedObj.video_thumb.length() > 0)){
				mFeedObj.feedPicVisibilityProcessed = android.view.View.VISIBLE;
				mFeedObj.imgBtnplayVideoVisibilityProcessed = android.view.View.VISIBLE;
				mFeedObj.imgFeedPicUrlProcessed = mFeedObj.video_thumb;
				mFeedObj.frmLayFeedPicVisibilityProcessed = android.view.View.VISIBLE;
			}
		}
		else{
			if((mFeedObj.post_image_url != null) && (mFeedObj.post_image_url.length() > 0)){
				mFeedObj.frmLayFeedPicVisibilityProcessed = android.view.View.VISIBLE;
				mFeedObj.feedPicVisibilityProcessed = android.view.View.VISIBLE;
				mFeedObj.imgBtnplayVideoVisibilityProcessed = android.view.View.GONE;
				mFeedObj.imgFeedPicUrlProcessed = mFeedObj.post_image_url;
			}
			else{
				
				mFeedObj.feedPicVisibilityProcessed = android.view.View.GONE;
				mFeedObj.imgBtnplayVideoVisibilityProcessed = android.view.View.GONE;
				mFeedObj.frmLayFeedPicVisibilityProcessed = android.view.View.GONE;
			}
		}
		
		/**
		 * Comments
		 */
		
		mFeedObj.commentstatucProcessed = Integer.parseInt(mFeedObj.comment_status);
		
		// comment_status must be numeric; otherwise parseInt throws and the catch ends processing
		// of this item.
		if(mFeedObj.commentstatucProcessed == 1)
			mFeedObj.commentBgProcessed = R.drawable.feeds_comment_selectedbg;
		else
			mFeedObj.commentBgProcessed = R.drawable.feeds_comment_unselectedbg;
			
			
		/**
		 * Like 
		 */
		
		mFeedObj.likeStatusProcessed = Integer.parseInt(mFeedObj.like_status);
		
		if(mFeedObj.likeStatusProcessed == 1)
			mFeedObj.likeBgProcessed = R.drawable.feeds_likes_selected_bg;
		else
			mFeedObj.likeBgProcessed = R.drawable.feeds_likes_unselected_bg;
			
			
			
		// Instagram and Pinterest sharing are enabled only when there is an image URL, so a video
		// with only a thumbnail gets the disabled icons.
		if(mFeedObj.post_image_url.equals("")){
			mFeedObj.instagramBgProcessed = R.drawable.feed_share_instagram_icon;
			mFeedObj.pintrestBgProcessed = R.drawable.feed_share_pinterest_icon;
			mFeedObj.instagramEnableProcessed = false;
			mFeedObj.pintrestEnableProcessed = false;
		}
		else{
			mFeedObj.instagramBgProcessed = R.drawable.feed_share_insta_blue;
			mFeedObj.pintrestBgProcessed = R.drawable.feed_share_pintrest_blue;
			mFeedObj.instagramEnableProcessed = true;
			mFeedObj.pintrestEnableProcessed = true;
		}
		
		/**
		 * Circle restream
		 */
		
		
		if(isCircleSelected){
			// In circle view the restream container is always hidden.
			mFeedObj.reStreamContainerVisibilityProcessed = android.view.View.GONE;
		}
		else if(mFeedObj.restream_id.equals("") == false)
		{
			mFeedObj.reStreamContainerVisibilityProcessed = android.view.View.VISIBLE;
			
			//set the restream data
			mFeedObj.restream_author = mFeedObj.restream_author.trim();
			
			// A restream_id equal to the current user's id shows the author as "Me".
			if(mFeedObj.restream_id.equals(userid))
				mFeedObj.restream_author = "Me";
		}
		else
			mFeedObj.reStreamContainerVisibilityProcessed = android.view.View.GONE;
		
		// The user's own posts never get a restream button; in a circle the next branch gives them
		// the delete button.
		if(userid.equals(mFeedObj.user_id) && !isCircleSelected)
			mFeedObj.reStreamBtnVisibilityProcessed = android.view.View.GONE;
		else if(userid.equals(mFeedObj.user_id) && isCircleSelected){
			mFeedObj.reStreamBtnVisibilityProcessed = android.view.View.VISIBLE;
			mFeedObj.reStreamBgProcessed = R.drawable.img_btn_delete_post;
			mFeedObj.reStreamEnableProcessed = true;
		}
		else if(mFeedObj.restream_status.equals("0")){
			if(isCircleSelected)
				
				mFeedObj.reStreamBtnVisibilityProcessed = android.view.View.GONE;
			else if(mFeedObj.restream_id.equals(userid))
				mFeedObj.reStreamBtnVisibilityProcessed = android.view.View.GONE;
			else{
				mFeedObj.reStreamBtnVisibilityProcessed = android.view.View.VISIBLE;
				mFeedObj.reStreamBgProcessed = R.drawable.restream_inactive;
				mFeedObj.reStreamEnableProcessed = true;
			}
		}
		else{
			if(isCircleSelected)
				mFeedObj.reStreamBtnVisibilityProcessed = android.view.View.GONE;
			else{
				mFeedObj.reStreamBtnVisibilityProcessed = android.view.View.VISIBLE;
				mFeedObj.reStreamBgProcessed = R.drawable.restream_active;
				mFeedObj.reStreamEnableProcessed = false;
			}
		}
		
		
		
		
		
		}
		catch (Exception e) {
			// Only the exception message is logged, so a NullPointerException may log null.
			Logger.logger(e.getMessage());
		}

	}
}
