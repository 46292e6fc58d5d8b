/*
 * Runs the main feed screen. It loads feed pages from web services and shows them in a list, and
 * it lets the user switch streams, communities and circles, write image or video posts in a
 * sliding drawer, and share a post to Facebook. Every feed request goes through
 * callFetchFeedsAsyncTask, and handleFeedResponse sends each answer either to a full reload
 * (checkStatusAndShowAlerts) or to an appended page (checkStatusAndLoadMoreData). The current
 * filter lives in fields such as strFilterId and isCircleSelected, in the static FilterConstants
 * and in MyPrefManager keys, and callServiceToLoadData rebuilds it from those keys. onCreate must
 * measure the screen before initialize places the draggable post button.
 */
package com.melsaria.pack2.feeds;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melsaria.R;
import com.melsaria.pack0.adapter.FeedsAdapter;
import com.melsaria.pack0.forseupdate.ForceUpdateActivity;
import com.melsaria.pack0.modelclasses.BaseFilter;
import com.melsaria.pack0.modelclasses.FetchFeedsResponse;
import com.melsaria.pack0.modelclasses.FilterDetailsResponse;
import com.melsaria.pack0.modelclasses.UploadPostResponce;
import com.melsaria.pack0.network.ServiceClient;
import com.melsaria.pack0.network.WebserviceBuilder;
import com.melsaria.pack0.servercommunication.AsyncTaskCompleteListener;
import com.melsaria.pack0.servercommunication.ImageUploadForAddpostAsyncTask;
import com.melsaria.pack0.servercommunication.VideoUploadAsynkTask;
import com.melsaria.pack0.utilities.BodyStreamProgressdialog;
import com.melsaria.pack0.utilities.BodystreamConstants;
import com.melsaria.pack0.utilities.FilterConstants;
import com.melsaria.pack0.utilities.Logger;
import com.melsaria.pack0.utilities.MyPrefManager;
import com.melsaria.pack0.utilities.Utilities;
import com.melsaria.pack1.initialsetup.Initial1SplashscreenActivity;
import com.melsaria.pack2.compression.CompressSelectedVideoActivity;
import com.melsaria.pack2.feeds.leftmenu.LeftMenu1FragmentOfFeeds;
import com.melsaria.pack2.feeds.rightmenu.RightMenuFragment;
import com.melsaria.pack4.buddies.Buddies1BuddiesActivityWithHeader;
import com.melsaria.pack4.circle.EditCircleActivity;
import com.melsaria.pack4.circle.NotificationTrayActivity;
import com.melsaria.slider.widget.MultiDirectionSlidingDrawer;
import com.melsaria.widgets.ClickableTextViewPlus;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.pinterest.pinit.PinItButton;
import com.rockerhieu.emojicon.EmojiconEditText;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.apache.http.entity.mime.content.StringBody;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class FeedScreenActivity extends FeedScreenBaseActivity implements
		View.OnClickListener, View.OnDragListener, SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Set in onCreate from the runtime class name, so anything logged with it before that uses a
	 * null tag.
	 */
	private String TAG;
	private ListView listViewFeeds;
	private FeedsAdapter mfeedAdapter;
	private ImageView imgToSlide;
	private TextView tvNotificationCount;

	private ClickableTextViewPlus tvFeedScreenHeaderLabel;
	/**
	 * Set true in onActivityResult after a circle is renamed. Being static, it can be read by
	 * other classes without a reference to this activity.
	 */
	public static boolean isCircleNameUpdated = false; 
	/**
	 * When true, mode-1 requests go to the featured endpoint whatever the global and circle flags
	 * say. applyFeaturedFilter sets it and applyFiltersAndHitFeedsWebservice clears it.
	 */
	private boolean isfeaturedCummunitySelected = false;
	/**
	 * Chooses the request mode for paging and pull-to-refresh. True sends mode 1 with the stored
	 * filter fields, and false sends the unfiltered mode 2. callServiceToLoadData reloads it from
	 * preference key 22.
	 */
	private boolean applyRefreshListForFilters = false;
	private SwipeRefreshLayout swipeView;
	/**
	 * True only while a next-page request is out. onScroll checks it so it does not ask twice, and
	 * handleFeedResponse uses it to tell an appended page from a full reload.
	 */
	private boolean isLoading = false;
	private RelativeLayout mloadMoredatacontainer;

	private Activity mCurrentActivity;
	/**
	 * Paging state copied from each non-empty answer: the server's total count and the offset to
	 * send next. Every reload sets offset back to 0 before its request, and paging stops once the
	 * adapter holds total_num_of_record rows.
	 */
	private int total_num_of_record = 0;
	private int offset = 0;
	private MultiDirectionSlidingDrawer mDrawer;
	private TextView tevPostTitle, tvEditircleBuddieds;
	private Dialog dialog;
	private ArrayList<BaseFilter> arrayListBaseFilters;

	private EmojiconEditText edtPostText;
	private ImageButton imgbtnClose, imgbtnAddPostGym, imgbtnAddPostKitchen,
			imgbtnAddPostMirror, imgbtnCamera, imgbtnTick;

	private String imageName;
	private ImageView imgArrowAddPostGym, imgArrowAddPostKitchen,
			imgArrowAddPostMirror;
	private RelativeLayout relLayDataContainer;
	private RelativeLayout relLayFeedsHeader;
	/**
	 * These flags, with strFilterId and clickedStreamPosition, describe the feed on screen.
	 * Paging, refresh and the response handler read these fields rather than the arguments a
	 * request was sent with.
	 */
	private boolean isGlobalSelected;
	private boolean isCircleSelected = false;
	/**
	 * Set when an image or video is attached. While it is true, the text watcher keeps the tick
	 * enabled even for an empty caption.
	 */
	private boolean isImageSelected = false;

	/**
	 * Pixel size of the default display, filled by setScreenResolution. The placement arithmetic
	 * in getHeight and getYOffset scales from SCREEN_HEIGHT.
	 */
	private int SCREEN_HEIGHT, SCREEN_WIDTH;

	private ImageButton imgLeftToSlideOut;
	/**
	 * The stream chosen in the add-post drawer, "1" to "3". It is sent as category_id with the
	 * upload and parsed by applyFilerandGetDtreamData to reload that stream afterwards.
	 */
	private String strCategoryIdClicked;
	/**
	 * Bitmap handed to the image upload task. getEdtFocusAndCloseKeyboard clears it, and that runs
	 * only after the upload task has been built with it.
	 */
	private Bitmap imageToUpload;
	private ImageView imgPostPic;
	private LinearLayout mBottomTabContainer;
	private RelativeLayout relLayaddpostcontainer;
	private AlertDialog alertDialog;
	/**
	 * Whether the next request shows the blocking progress dialog. Paging and pull-to-refresh set
	 * it false so their own indicators show instead, and it returns to true once an answer or a
	 * failure is handled.
	 */
	private boolean isShowProgressdialog = true;
	private int clickedStreamPosition;
	private String strFilterId;
	/**
	 * Sent as the first argument of the global filtered request.
	 */
	private static final String FILTERS_FOR_GLOBAL = "1";
	/**
	 * Stream number last chosen by a stream button or after a post: 0 all, 1 gym, 2 kitchen, 3
	 * mirror, as the comments where it is set say.
	 */
	private int FILTER_ID = 0;

	/**
	 * File the camera app writes a captured photo to; the RESULT_LOAD_CAMERA_IMAGE branch of
	 * onActivityResult reads it back.
	 */
	String path = Environment.getExternalStorageDirectory() + "/camera.jpg";
	/**
	 * Path of the chosen or recorded video. The tick button copies this file before compression.
	 */
	private String exsistingFileName = "";
	/**
	 * MediaStore entry created for a video recording, kept across recreation by
	 * onSaveInstanceState and onRestoreInstanceState.
	 */
	private Uri fileUri;
	/**
	 * Rotation of the selected video in degrees, as text, passed to VideoUploadAsynkTask.
	 */
	private String videoMode = "0";
	/**
	 * Short link for the post being shared. It is written on the background thread of
	 * GenerateTinyUrlForFacebookFeedAsyncTask and read by publishFeedDialog.
	 */
	private String tinyUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCurrentActivity = this;
		setContentView(R.layout.feeds_screen_layout);

		Utilities.logFlurryEvent("FeedDashboard_PageView", mCurrentActivity);

		// Must run before initialize, which places the draggable button from SCREEN_WIDTH and
		// SCREEN_HEIGHT. With both still 0, its margins would come out as 0.
		setScreenResolution(this); 

		PinItButton.setDebugMode(true);
		PinItButton.setPartnerId("YOUR_PINTEREST_PARTNER_ID");
		TAG = getClass().getSimpleName();

		initialize();
		handleEnterKeyPressForPostDescription();
		// Starts with the all-streams icon. The header and icon are set again when the first feed
		// answer arrives.
		changeFilterIcon(ALL_FEED_SELECTED);
		// Restores the filter choice that onPause saved into FilterConstants before any request
		// reads it.
		getandSetFilterDataFromPref();

		Intent intentReceived = getIntent();
		boolean setCircleRelatedData = false;
		String addedCircleId = null;
		// When this screen comes back from adding a circle, checkStatusAndShowAlerts loads that
		// circle's feed once the filter details arrive, so the default load below is skipped.
		if(intentReceived.hasExtra("IS_CALLED_FROM_ADD_CIRCLE")) {
			addedCircleId = intentReceived.getStringExtra("ADDED_CIRCLE_ID");
			Logger.logger(TAG, "onCreate()-> addedCircleId ======== " + addedCircleId);
			setCircleRelatedData = true;
		}

		// Filter details are always requested. The sliding menus are built only when that request
		// completes, so the menu buttons ask again and show a connection message until then.
		callFilterDetailsAsyncTask(setCircleRelatedData, addedCircleId);

		if(setCircleRelatedData) {
			Logger.logger(TAG, "DON'T LOAD DATA... CIRCLE DATA ALREADY LOADED.....");
		} else {
			Logger.logger(FilterConstants.circleSelection+"");
			callServiceToLoadData();
		}

		setTextWatcherForEdtPostText();
		
	}

	/*
	 * reassing fileUri to store video file
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		fileUri = savedInstanceState.getParcelable("file_uri");
	}

	/*
	 * store uri of video file in case of changing in screen orientation
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("file_uri", fileUri);
	}

	private void setTextWatcherForEdtPostText() {
		edtPostText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The tick stays disabled only when the trimmed text is empty and nothing is
				// attached. For example, typing only spaces keeps it off, but with a picture
				// selected an empty caption can still be posted.
				if(s.toString().trim().toString().length() == 0 && !isImageSelected) {
					imgbtnTick.setImageResource(R.drawable.add_post_tick_unselected_icon);
					imgbtnTick.setEnabled(false);
				} else {
					imgbtnTick.setImageResource(R.drawable.add_post_tick_selected_icon);
					imgbtnTick.setEnabled(true);
				}
				
			}
		});
			
	}

	/**
	 * Handles the answer to a next-page request. On success with rows it appends them to the
	 * adapter and to the FEED_LIST preference; otherwise it dismisses the progress dialog and
	 * reacts to the status code.
	 */
	private void checkStatusAndLoadMoreData(FetchFeedsResponse fetchFeedsResponse,
			int applyFiltersToFeeds,
			boolean isGlobalSelected,
			boolean isCircleSelected,
			int clickedStreamPosition) {

		// Any answer ends the page request, so a later scroll can ask again. The footer keeps its
		// place until a page arrives: a GONE footer lays the list out again, and that scroll
		// callback would ask for the same page at once.
		isLoading = false;
		mloadMoredatacontainer.setVisibility(View.INVISIBLE);
		int status = Integer.parseInt(fetchFeedsResponse.status);

		switch (status) {
		case ServiceResponse.SUCCESS:
			try {
				// getProcessedFeedResponse gets the same global and circle flags that the full
				// reload passes, so a later page is processed the same way as the first one.
				FetchFeedsResponse processedFrredResponse=((FeedScreenBaseActivity)mCurrentActivity).getProcessedFeedResponse(fetchFeedsResponse, isGlobalSelected, 
						isCircleSelected);

				BodyStreamProgressdialog.dismissProgressDialog();

				if(processedFrredResponse.feed_list!=null && processedFrredResponse.feed_list.size()>0) {
					// Both counts arrive as strings. The server's offset becomes the value sent
					// with the next page request.
					total_num_of_record=Integer.parseInt(processedFrredResponse.total_num_records);
					offset =Integer.parseInt(processedFrredResponse.offset);
					mloadMoredatacontainer.setVisibility(View.GONE);
					
					// notification
					if(processedFrredResponse.new_notification_status != 0) {
						tvNotificationCount.setVisibility(View.VISIBLE);
						tvNotificationCount.setText(processedFrredResponse.new_notification_status+"");
					} else {
						tvNotificationCount.setVisibility(View.GONE);
					}

					// isLoading is already cleared above, which allows the next page request.
					isLoading = false;
					isShowProgressdialog=true;

					//set data to adpter on Load of data
					mfeedAdapter.LoadMoreData(processedFrredResponse.feed_list);
					// The adapter and the FEED_LIST preference grow together: each new page is
					// appended to both, so the stored list follows the rows on screen.
					mfeedAdapter.notifyDataSetChanged();

					//get from preference
					String strFeedListAsString = Utilities.getDataFromPreferences(this, 
							"FEED_LIST", "");

					//parse to List obj
					ArrayList<FetchFeedsResponse.feed_list> listOfFeeds = Utilities.getFeesListFromString(strFeedListAsString);
					//add new datato existing list
					listOfFeeds.addAll(processedFrredResponse.feed_list);
					// again change list of feeds to JSON string to save it into shared preferences
					strFeedListAsString = Utilities.getStringFromFeedList(listOfFeeds);
					Utilities.saveDataToPreferences(this, "FEED_LIST",
							strFeedListAsString);
				} else {
					// An empty success page hides the footer but leaves offset and total
					// unchanged. The next scroll near the end therefore asks for the same offset
					// again.
					mloadMoredatacontainer.setVisibility(View.GONE);
					isLoading = false;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case ServiceResponse.NO_FEED_THIS_TIME:
			try {
				BodyStreamProgressdialog.dismissProgressDialog();
				Utilities.showAlertDialogWithTitle(this, "Bodystream", "No feeds at this time.");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case ServiceResponse.NO_DATA_FOUND:
			try {
				BodyStreamProgressdialog.dismissProgressDialog();
				Logger.logger(TAG, "status 400 -- No data found.");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		// Status 500 replaces this screen with ForceUpdateActivity, flagged with KEY_UPDATE_APP.
		// finish removes the feed screen from the back stack.
		case 500:
			try {
				BodyStreamProgressdialog.dismissProgressDialog();

				//go and update app screen
				Intent updateAppIntent = new Intent(this, ForceUpdateActivity.class);
				updateAppIntent.putExtra("KEY_UPDATE_APP", "KEY_UPDATE_APP");
				Utilities.startNewActivity(this, updateAppIntent);
				finish();

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		// Status 502 opens the same screen with the maintenance extra instead.
		case 502:
			try {
				BodyStreamProgressdialog.dismissProgressDialog();

				Intent miantimanceAppIntent = new Intent(this, ForceUpdateActivity.class);
				miantimanceAppIntent.putExtra("KEY_APP_UNDER_MAINTANANCE", "KEY_APP_UNDER_MAINTANANCE");
				Utilities.startNewActivity(this, miantimanceAppIntent);
				finish();

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		// Status 510 shows the server's own status_info text.
		case 510:
			try {
				BodyStreamProgressdialog.dismissProgressDialog();

				Utilities.showAlertDialogWithTitle(this, "Bodystream", 
						fetchFeedsResponse.status_info);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case ServiceResponse.INVALID_USER_ID:
			try {
				BodyStreamProgressdialog.dismissProgressDialog();

				Utilities.showAlertDialogWithTitle(this, "Bodystream", "Invalid User Id...!!!");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(alertDialog!=null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
		if(dialog!=null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Persists the static filter choice so getandSetFilterDataFromPref can restore it in the
		// next onCreate: key 5 takes the community, key 6 the stream position and key 7 the stream
		// id.
		MyPrefManager.saveData(this, 5, FilterConstants.communitySelection);
		MyPrefManager.saveData(this, 6, FilterConstants.streamSelection);
		MyPrefManager.saveData(this, 7, FilterConstants.streamSelectedId);
		Logger.logger("=================================" + MyPrefManager.getData(mCurrentActivity, 7).toString());
	}

	private void getandSetFilterDataFromPref() {
		Logger.logger(TAG, "--------------- getandSetFilterDataFromPref() --------------");
		// A stored 0 means no community was saved, and the community falls back to 2.
		// callServiceToLoadData treats 2 as global.
		if (((Integer) MyPrefManager.getData(FeedScreenActivity.this, 5)).intValue() == 0) {
			FilterConstants.lastCommunitySelection = 2;
		} else {
			FilterConstants.lastCommunitySelection = (Integer) MyPrefManager.getData(this, 5);
		}
		FilterConstants.communitySelection = FilterConstants.lastCommunitySelection;
		BodystreamConstants.COMMUNITY_SELECTED  = FilterConstants.communitySelection ;

		// The stream id kept in FilterConstants is the position as text, so position 2 gives "2".
		if (((Integer) MyPrefManager.getData(FeedScreenActivity.this, 6)).intValue() == 0) {
			FilterConstants.lastStreamSelection = 0;
		} else {
			FilterConstants.lastStreamSelection = (Integer) MyPrefManager.getData(FeedScreenActivity.this, 6);
		}
		FilterConstants.streamSelection = FilterConstants.lastStreamSelection;
		FilterConstants.streamSelectedId = Integer.toString(FilterConstants.streamSelection);

		FilterConstants.lastStreamSelectedId = FilterConstants.streamSelectedId;

		// Key 8 holds the selected circle's position, with -1 meaning no circle.
		// callServiceToLoadData treats a lastCircleSelection of -1 as the stream view and anything
		// else as a circle view.
		if (((Integer) MyPrefManager.getData(FeedScreenActivity.this, 8)).intValue() == -1) {
			Logger.logger(TAG, "CIRCLE_SELECTED_POSITION IS 0... SO, lastCircleSelection = -1 !!!!!!!!!!");
			FilterConstants.lastCircleSelection = -1;
		} else {
			Logger.logger(TAG, "CIRCLE_SELECTED_POSITION IS NOT 0... SO, lastCircleSelection = CIRCLE_SELECTED_POSITION !!!!!!!!!!");
			FilterConstants.lastCircleSelection = (Integer)MyPrefManager.getData(FeedScreenActivity.this, 8);
		}
		FilterConstants.circleSelection = FilterConstants.lastCircleSelection;
		Logger.logger(TAG, "........FilterConstants.circleSelection ====== " + FilterConstants.circleSelection);
	}

	/**
	 * Requests the filter details for the user id stored under key 10. The callback runs
	 * checkStatusAndShowAlerts, which builds the circle list and, if they are still missing, the
	 * sliding menus. The two arguments are only passed through, to select a just-added circle.
	 */
	private void callFilterDetailsAsyncTask(
			final boolean setCircleRelatedData,
			final String addedCircleId) {
		try {
			WebserviceBuilder.GetFilterDetailWebService mgetFilterDetailWebService = 
					ServiceClient.getInstance().getClient(FeedScreenActivity.this, WebserviceBuilder.GetFilterDetailWebService.class);
			mgetFilterDetailWebService.getFilterDetail(MyPrefManager.getData(mCurrentActivity, 
		    		10).toString(), 
					new retrofit.Callback<FilterDetailsResponse>() {
		    	@Override
		    	public void failure(RetrofitError error) {
		    		BodyStreamProgressdialog.dismissProgressDialog();
		    		// A failure is not repeated; the menus stay unbuilt until a menu button asks again.
		    		Utilities.showToast(mCurrentActivity, "Please check your internet connection");
	    		}

	    		@Override
	    		public void success(FilterDetailsResponse filterDetailsResponse,
	    				Response response) {
		        	BodyStreamProgressdialog.dismissProgressDialog();
		        	checkStatusAndShowAlerts(filterDetailsResponse, setCircleRelatedData, addedCircleId);
				}
			});
		} catch (Exception e) {
			// Building the client or sending can throw before any callback. Then only a log line
			// is written and the menus stay unbuilt.
			Logger.logger(e.getMessage());
		}
	}

	/*
	 * check status and show data
	 */
	private void checkStatusAndShowAlerts(FilterDetailsResponse filterDetailsResponse, 
			boolean setCircleRelatedData,
			String addedCircleId) { 

		// status stays 0 when it cannot be parsed. 0 matches no case, so only the menu creation
		// below runs.
		int status = 0;
		try {
			status =  Integer.parseInt(filterDetailsResponse.status);
		} catch (Exception e) {
			Logger.logger(TAG, "Error parsing filterDetailsResponse status....!!!");
			e.printStackTrace();
		}

		switch (status) {
		case ServiceResponse.SUCCESS:
			String strUserId = MyPrefManager.getData(FeedScreenActivity.this, 
					10).toString();

			arrayListBaseFilters = new ArrayList<BaseFilter>();
			// getCirclesFilterList fills the new list from the response. Each entry carries
			// circle_id, the names, and the filterPosition that becomes
			// FilterConstants.circleSelection when that circle is chosen.
			arrayListBaseFilters = getCirclesFilterList(filterDetailsResponse,
					arrayListBaseFilters, strUserId);

			Logger.logger(TAG, "checkStatusAndShowAlerts()-> setCircleRelatedData ======== " + setCircleRelatedData);
			if(setCircleRelatedData) {
				Logger.logger(TAG, "checkStatusAndShowAlerts()-> addedCircleId ======== " + addedCircleId);
				// Looks for the circle just added, matching ids without regard to case. A match
				// becomes the selected circle: its name is saved under key 13, its position under
				// key 8 and its id under CIRCLE_ID_CLICKED, where callServiceToLoadData and the
				// header read them. Its feed is then loaded in filtered mode as a non-global
				// circle.
				for (BaseFilter baseFilterObj : arrayListBaseFilters) {
					if(baseFilterObj.circle_id != null && baseFilterObj.circle_id.equalsIgnoreCase(addedCircleId)) {
						Logger.logger(TAG, "circle_id ======== " + baseFilterObj.circle_id );
						Logger.logger(TAG, "circle_name ======== " + baseFilterObj.circle_name );
						Logger.logger(TAG, "filterPosition ======== " + baseFilterObj.filterPosition);
						Logger.logger(TAG, "---------------------------------------------------");
						
						//set circle selected
						FilterConstants.circleSelection = baseFilterObj.filterPosition;
						Logger.logger(TAG, "checkStatusAndShowAlerts()-> FilterConstants.circleSelection == " + FilterConstants.circleSelection);
						FilterConstants.lastCircleSelection = FilterConstants.circleSelection;

						Logger.logger(TAG, "checkStatusAndShowAlerts()-> FilterConstants.lastCircleSelection ======== "
						+ FilterConstants.lastCircleSelection);
						
						Logger.logger(TAG, "---------------------------------------------------");
						//reset filter list and select its position
						RightMenuFragment.resetFiltersAdapter();
						LeftMenu1FragmentOfFeeds.reSetBackground();
						MyPrefManager.saveData(FeedScreenActivity.this, 
								13, baseFilterObj.decoded_circle);
						MyPrefManager.saveData(FeedScreenActivity.this, 8, FilterConstants.circleSelection);
						Utilities.saveDataToPreferences(mCurrentActivity, "CIRCLE_ID_CLICKED", baseFilterObj.circle_id);
						applyFiltersAndHitFeedsWebservice(false,
								baseFilterObj.circle_id, true, 
								baseFilterObj.filterPosition, false);
					}
				}
			}

			// The whole list is stored as a string under FILTERS_STRING, written again on each
			// success answer.
			String filterString = Utilities.filtersListToString(arrayListBaseFilters);
			Utilities.saveDataToPreferences(mCurrentActivity, "FILTERS_STRING",
					filterString);
			break;
		}
		// Runs for every status, so the menus are created even when the response was not 200, once
		// even when a menu tap asked again.
		if(slidingMenuFeeds==null) initSlidingMenu();	
	} 

	/**
	 * Looks up every view and wires its listeners. It must run after setContentView and
	 * setScreenResolution.
	 */
	private void initialize() {
		imgLeftToSlideOut = (ImageButton) findViewById(R.id.img_left_slide_out);
		imgLeftToSlideOut.setOnClickListener(this);
		listViewFeeds = (ListView) findViewById(R.id.listview_feeds);
		tvFeedScreenHeaderLabel=(ClickableTextViewPlus) findViewById(R.id.tv_feedscreen_header_label);
		relLayFeedsHeader=(RelativeLayout)findViewById(R.id.rel_lay_feeds_header);

		mloadMoredatacontainer=(RelativeLayout) findViewById(R.id.progrescontainer);
		tevPostTitle=(TextView) findViewById(R.id.tv_post_text);
		tvEditircleBuddieds=(TextView) findViewById(R.id.tv_edit_circle);
		imgToSlide=(ImageView) findViewById(R.id.img_slide_icon);
		imgBtnNotificationIcon=(ImageView) findViewById(R.id.img_notification_icon);
		tvNotificationCount=(TextView) findViewById(R.id.tv_notification_count);
		mBottomTabContainer=(LinearLayout) findViewById(R.id.bottomContainer);
		findViewById(R.id.drag_layout).setOnDragListener(this);
		mDrawer=(MultiDirectionSlidingDrawer) findViewById(R.id.drawer);
		imgbtnClose=(ImageButton) findViewById(R.id.imgbtn_close);
		imgArrowAddPostGym=(ImageView) findViewById(R.id.img_add_post_gym);
		imgArrowAddPostKitchen=(ImageView) findViewById(R.id.img_add_post_kitchen);
		imgArrowAddPostMirror=(ImageView) findViewById(R.id.img_add_post_mirror);
		imgbtnAddPostGym=(ImageButton) findViewById(R.id.imgbtn_add_post_gym);
		imgbtnAddPostKitchen=(ImageButton) findViewById(R.id.imgbtn_add_post_kitchen);
		imgbtnAddPostMirror=(ImageButton) findViewById(R.id.imgbtn_add_post_mirror);
		imgbtnCamera=(ImageButton) findViewById(R.id.imgbtn_camera);
		imgbtnTick=(ImageButton) findViewById(R.id.imgbtn_tick);
		imgPostPic=(ImageView) findViewById(R.id.img_post_pic);
		relLayDataContainer=(RelativeLayout) findViewById(R.id.rel_lay_data_container);
		relLayaddpostcontainer=(RelativeLayout) findViewById(R.id.rel_addpost_mainlayout);

		swipeView = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
		swipeView.setColorScheme(R.color.orange_header, R.color.dark_blue_header, R.color.green_header,R.color.blue_header);

		/*
		 * filter buttons
		 */
		btnIntheMirror = (ImageButton)findViewById(R.id.btn_inthemirror); 
		btnIntheGym=(ImageButton)findViewById(R.id.btn_inthegym);
		btnIntheKitchen=(ImageButton)findViewById(R.id.btn_inthekitchen);
		btnallstream=(ImageButton)findViewById(R.id.btn_intheall);

		// Despite the field name, this button opens the right-hand filter menu in onClick.
		btnCreateCircle=(ImageButton)findViewById(R.id.imgbtn_filter);
		btnIntheMirror.setOnClickListener(this);
		btnIntheGym.setOnClickListener(this);
		btnIntheKitchen.setOnClickListener(this);
		btnallstream.setOnClickListener(this);
		btnCreateCircle.setOnClickListener(this);

		swipeView.setOnRefreshListener(this);
		// swallow clicks on the add post container
		relLayaddpostcontainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		edtPostText=(EmojiconEditText) findViewById(R.id.edt_post_text);
		edtPostText.setHintTextColor(Color.BLACK);
		tvEditircleBuddieds.setOnClickListener(this);
		imgbtnClose.setOnClickListener(this);
		imgbtnAddPostGym.setOnClickListener(this);
		imgbtnAddPostKitchen.setOnClickListener(this);
		imgbtnAddPostMirror.setOnClickListener(this);
		imgBtnNotificationIcon.setOnClickListener(this);
		imgbtnCamera.setOnClickListener(this);
		// The tick starts disabled. The text watcher and the attach branches of onActivityResult
		// enable it.
		imgbtnTick.setEnabled(false);
		imgbtnTick.setOnClickListener(this);


		// Places the floating post button near the bottom right. For a 480x800 screen,
		// getHeight(100) is 112 and getHeight(150) is 200, which gives a left margin of 368 and a
		// top margin of 600.
		android.widget.LinearLayout.LayoutParams mParams=(android.widget.LinearLayout.LayoutParams) imgToSlide.getLayoutParams();
		mParams.leftMargin=SCREEN_WIDTH-getHeight(100);
		mParams.topMargin=SCREEN_HEIGHT-getHeight(150);
		imgToSlide.setLayoutParams(mParams);
		/*
		 * drag view on long click
		 */
		imgToSlide.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(
						v);
				// The view itself travels as the drag's local state so onDrag can find it on drop.
				// It is hidden while its shadow is dragged.
				v.startDrag(null, shadowBuilder, v, 0);
				v.setVisibility(View.INVISIBLE);
				return true;
			}
		});

		// onclick on imgtoslide

		imgToSlide.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opening the drawer hides the floating button. In a circle view, the edit-circle
				// link gives way to the bottom tab row.
				if (!mDrawer.isOpened()) {
					mDrawer.animateOpen();
					imgToSlide.setVisibility(View.GONE);
					if (isCircleSelected) {
						tvEditircleBuddieds.setVisibility(View.GONE);
						mBottomTabContainer.setVisibility(View.VISIBLE);
					}
				}
			}
		});

		listViewFeeds.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves every touch to the list's normal scrolling.
				return false;
			}
		});

		listViewFeeds.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// True when the last visible row is the last item. With 10 items and 5 visible,
				// firstVisibleItem 5 gives 11 > 10, while firstVisibleItem 4 gives 10 and does not
				// trigger.
				if ((firstVisibleItem + 1 + visibleItemCount) >totalItemCount) {
					if (!isLoading) {
						if(mfeedAdapter!=null) {
							// Asks only while fewer rows are shown than the server's total.
							// isLoading is set before the request so that further scroll callbacks
							// wait for it.
							if (mfeedAdapter.getFeedListSize() < total_num_of_record) {
								isLoading = true;
								isShowProgressdialog=false;
								mloadMoredatacontainer.setVisibility(View.VISIBLE);

								try {
									// Pages follow the mode of the view on screen, using the
									// stored filter fields in mode 1, so each next page comes from
									// the same endpoint as the first.
									if(applyRefreshListForFilters) {
										callFetchFeedsAsyncTask(1,
												isGlobalSelected, 
												strFilterId, isCircleSelected, clickedStreamPosition);
									} else {
										callFetchFeedsAsyncTask(2, 
												false, null, false, -1);
									}
								} catch (Exception e) {
									Utilities.showToast(getApplicationContext(), "Error");
								}
							}
						}
					}
				}
			}
		});
	}

	/*
	 * handle enter key press for "POST DESCRIPTION"
	 */
	private void handleEnterKeyPressForPostDescription() {
		// Enter is consumed on key-down, so a hardware Enter never inserts a line break in the
		// post text. Other keys pass through.
		edtPostText.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// If the event is a key-down event on the "enter" button, consume it
				if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
						(keyCode == KeyEvent.KEYCODE_ENTER)) {
					Logger.logger("DON'T ALLOW KEYCODE_ENTER TO PRESSED......!!!");
					return true;
				}
				return false;
			}
		});
	}

	/** this function is used for initialise sliding menu. 
	 * 
	 */

	private void initSlidingMenu() {
		// Builds one menu with a left and a right panel attached over the whole window. Touch mode
		// NONE disables swiping, so the panels open only from code: the header buttons and
		// toggleFeedsSlidingMenu.
		try {
			slidingMenuFeeds = new SlidingMenu(this);
			slidingMenuFeeds.setMode(SlidingMenu.LEFT_RIGHT);
			slidingMenuFeeds.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
			slidingMenuFeeds.setBehindOffsetRes(R.dimen.slidingmenu_offset);
			slidingMenuFeeds.setFadeDegree(0.99f);
			slidingMenuFeeds.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
			slidingMenuFeeds.setMenu(R.layout.slidingmenu_left_fragment);
			slidingMenuFeeds.setSecondaryMenu(R.layout.slidingmenu_right_fragment);

			slidingMenuFeeds.setShadowWidth(35);
			slidingMenuFeeds.setShadowDrawable(R.drawable.shadow);
			slidingMenuFeeds.setFadeDegree(0.35f);
			slidingMenuFeeds.setSecondaryShadowDrawable(R.drawable.shadow_right);
		} catch (Exception e) {
			Logger.logger(e.getMessage());
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Closing the drawer discards the draft: the text, attachment, stream arrows and add-post
		// flag are all reset, and the floating button comes back.
		case R.id.imgbtn_close:
			edtPostText.setText("");
			hideArrowsAndEdittext();
			mDrawer.animateClose();
			getEdtFocusAndCloseKeyboard();
			imgToSlide.setVisibility(View.VISIBLE);
			isAddpostallowed=false;
			if(isCircleSelected) {
				tvEditircleBuddieds.setVisibility(View.VISIBLE);
				
			}
			break;
		case R.id.img_left_slide_out:
			Utilities.logFlurryEvent("MenuTray_Opened", mCurrentActivity);
			// slidingMenuFeeds stays null until the filter-details request has completed once.
			// Until then the request is sent again and this message is shown instead of the menu.
			if(slidingMenuFeeds!=null) {

				//check if add post is open
				if (mDrawer.isOpened()) {
					hideArrowsAndEdittext();
					mDrawer.animateClose();
					getEdtFocusAndCloseKeyboard();
					imgToSlide.setVisibility(View.VISIBLE);
				} 

				// now toggle
				slidingMenuFeeds.toggle(true);
			}else{
				callFilterDetailsAsyncTask(false, null);
				Utilities.showAlertDialogWithTitle(this, "No internet connection", "Please check your connection and try again.");
			}
			break;

		case R.id.imgbtn_filter:
			Utilities.logFlurryEvent("FilterTray_Opened", mCurrentActivity);
			if(slidingMenuFeeds!=null){

				//check if add post is open
				if (mDrawer.isOpened()) {
					hideArrowsAndEdittext();
					mDrawer.animateClose();
					getEdtFocusAndCloseKeyboard();
					imgToSlide.setVisibility(View.VISIBLE);
				} 

				// now show the filter menu
				slidingMenuFeeds.showSecondaryMenu();
			}else{
				callFilterDetailsAsyncTask(false, null);
				Utilities.showAlertDialogWithTitle(this, "No internet connection", "Please check your connection and try again.");
			}
			break;

		case R.id.img_notification_icon:
			// make text view invisible
			tvNotificationCount.setVisibility(View.GONE);
			Intent intent = new Intent(FeedScreenActivity.this,NotificationTrayActivity.class);
			Utilities.startNewActivity(FeedScreenActivity.this, intent);
			break;

		// Opens the circle editor for strFilterId with the name stored under key 13. The new name
		// comes back to onActivityResult under RESULT_EDIT_CIRCLE.
		case R.id.tv_edit_circle:
			Logger.logger(MyPrefManager.getData(FeedScreenActivity.this, 8).toString());
			Utilities.logFlurryEvent("FeedDashboard_ViewAllCircleMemberClicked", mCurrentActivity);
			Intent editCirclrIntent = new Intent(FeedScreenActivity.this,EditCircleActivity.class);
			editCirclrIntent.putExtra("circle_id", strFilterId);
			editCirclrIntent.putExtra("FEED_SCREEN",true);
			editCirclrIntent.putExtra("circle_name", MyPrefManager.getData(mCurrentActivity, 
				13).toString());
			startActivityForResult(editCirclrIntent,RESULT_EDIT_CIRCLE);
			break;

			// In Gym button
		case R.id.btn_inthegym:
			// Each stream button resets paging and passes its number to applyFiltersToFeedScreen,
			// but only when a network is reported. Offline it only shows a toast.
			if(Utilities.isOnline(FeedScreenActivity.this)) {
				FILTER_ID = 1; // for in gym
				offset = 0;
				applyFiltersToFeedScreen(FILTER_ID);
			} else {
				Utilities.showToast(this, "Please check your internet connection");
			}
			break;

			// In Kitchen button
		case R.id.btn_inthekitchen:
			if(Utilities.isOnline(FeedScreenActivity.this)) {
				FILTER_ID = 2; // for in kitchen
				offset = 0;
				applyFiltersToFeedScreen(FILTER_ID);
			} else {
				Utilities.showToast(this, "Please check your internet connection");
			}
			break;

			// In the mirror
		case R.id.btn_inthemirror:
			if(Utilities.isOnline(FeedScreenActivity.this)) {
				FILTER_ID = 3; // for in mirror
				offset = 0;
				applyFiltersToFeedScreen(FILTER_ID);
			} else {
				Utilities.showToast(this, "Please check your internet connection");
			}
			break;

			// All button
		case R.id.btn_intheall:
			if(Utilities.isOnline(FeedScreenActivity.this)) {
				FILTER_ID = 0; // for all streams
				offset = 0;
				applyFiltersToFeedScreen(FILTER_ID);
			} else {
				Utilities.showToast(this, "Please check your internet connection");
			}
			break;

		// Choosing a stream in the drawer sets the category sent with the post, shows the text
		// field and moves the pointer arrow to that stream.
		case R.id.imgbtn_add_post_gym:
			getEdtFocusAndOpenKeyboard();
			strCategoryIdClicked = "1";
			tevPostTitle.setText("IN THE GYM");
			relLayDataContainer.setVisibility(View.VISIBLE);
			imgArrowAddPostGym.setVisibility(View.VISIBLE);
			imgArrowAddPostKitchen.setVisibility(View.INVISIBLE);
			imgArrowAddPostMirror.setVisibility(View.INVISIBLE);
			break;

		case R.id.imgbtn_add_post_kitchen:
			getEdtFocusAndOpenKeyboard();
			strCategoryIdClicked = "2";
			tevPostTitle.setText("IN THE KITCHEN");
			relLayDataContainer.setVisibility(View.VISIBLE);
			imgArrowAddPostGym.setVisibility(View.INVISIBLE);
			imgArrowAddPostKitchen.setVisibility(View.VISIBLE);
			imgArrowAddPostMirror.setVisibility(View.INVISIBLE);
			break;

		case R.id.imgbtn_add_post_mirror:
			getEdtFocusAndOpenKeyboard();
			tevPostTitle.setText("IN THE MIRROR");
			strCategoryIdClicked = "3";
			relLayDataContainer.setVisibility(View.VISIBLE);
			imgArrowAddPostGym.setVisibility(View.INVISIBLE);
			imgArrowAddPostKitchen.setVisibility(View.INVISIBLE);
			imgArrowAddPostMirror.setVisibility(View.VISIBLE);
			break;

		case R.id.imgbtn_camera:
			showSelectImageAlertDialog();
			break;

		case R.id.imgbtn_tick: 
			// A video is copied, compressed in CompressSelectedVideoActivity and uploaded from
			// onActivityResult, while an image goes up at once. In both cases the keyboard is then
			// closed, which also clears imageToUpload after the upload task has taken it.
			if(isPostVedioType) {
				File sourceFile = new File(exsistingFileName);

				if(sourceFile.exists()) {
					// copy video file temporarily
					new CopyVideoAsyncTask().execute(sourceFile);
				} else {
					Toast.makeText(this, "Error Selecting Video File !!!", 
							Toast.LENGTH_SHORT).show();
				}
			} else {
				uploadImageToServer(strCategoryIdClicked);
			}
			getEdtFocusAndCloseKeyboard();
			break;
		}
	}

	/**
	 * Sends one feed request. Mode 2 asks for the unfiltered feed and mode 1 picks a filtered
	 * endpoint. Every request sends the current offset, so callers set it to 0 for a fresh list.
	 * Success goes to handleFeedResponse, which reads the activity's filter fields, not these
	 * arguments.
	 */
	public void callFetchFeedsAsyncTask(int applyFiltersToFeeds,
			boolean isGlobalSelected, 
			String strFilterId,
			boolean isCircleSelected,
			int clickedStreamPosition) {
		Logger.logger(TAG, "------ callFetchFeedsAsyncTask() -----");
		Logger.logger(TAG, "applyFiltersToFeeds ==== " + applyFiltersToFeeds);
		Logger.logger(TAG, "isGlobalSelected ==== " + isGlobalSelected);
		Logger.logger(TAG, "strFilterId ==== " + strFilterId);
		Logger.logger(TAG, "isCircleSelected ==== " + isCircleSelected);
		Logger.logger(TAG, "clickedStreamPosition ==== " + clickedStreamPosition);
		Logger.logger(TAG, "........FilterConstants.circleSelection ====== " + FilterConstants.circleSelection);

		// Paging and pull-to-refresh clear this flag so that the blocking dialog does not cover
		// the list.
		if(isShowProgressdialog) {
			BodyStreamProgressdialog.showProgressDialog(this);
		}
		String APP_VERSION = Utilities.getAppVersion(this);
		switch (applyFiltersToFeeds) {
		case 2:
			WebserviceBuilder.GetFeedDataWebService mgetFeeddataNoFilter = 
					ServiceClient.getInstance().getClient(this, WebserviceBuilder.GetFeedDataWebService.class);
			mgetFeeddataNoFilter.getFeedDataDontApplyFilter(userid, offset + "", APP_VERSION, "2",
					new retrofit.Callback<FetchFeedsResponse>() {
				@Override
				public void failure(RetrofitError error) {
					BodyStreamProgressdialog.dismissProgressDialog();
					// A failed feed request is not repeated: it ends with a toast.
					endFailedFeedRequest();
				}

				@Override
				public void success(
						FetchFeedsResponse feedResponse,
						Response response) {
					Logger.logger("-----------getFeedDataDontApplyFilter()------------");
					Logger.logger("user_id = " + userid + 
							",offset = " + offset +
							",version = " + APP_VERSION + ",type = 2");
					Logger.logger("----------------------------------------------------------------");
					handleFeedResponse(feedResponse, applyFiltersToFeeds);
				}
			});
			break;

		case 1:
			Logger.logger(TAG, "--------APPLY_FILTERS ==== ");
			// Featured takes priority over every flag. Otherwise: global without a circle uses the
			// global endpoint with the stream id; a circle, even under global, uses the circle
			// endpoint; everything else uses the stream endpoint.
			if(!isfeaturedCummunitySelected) {
				if(isGlobalSelected && !isCircleSelected) {
					Logger.logger(TAG, "APPLY_FILTERS ==== > IF");
					//for global
					WebserviceBuilder.GetFeedDataWebService mgetFeeddata = 
							ServiceClient.getInstance().getClient(this, WebserviceBuilder.GetFeedDataWebService.class);
					mgetFeeddata.getGlobalFeedDataApplyFilter(FILTERS_FOR_GLOBAL, strFilterId, userid,
							offset + "", "2", APP_VERSION,
							new retrofit.Callback<FetchFeedsResponse>() {
						@Override
						public void failure(RetrofitError error) {
							BodyStreamProgressdialog.dismissProgressDialog();
							endFailedFeedRequest();
						}

						@Override
						public void success(
								FetchFeedsResponse feedResponse,
								Response response) {
							Logger.logger("-----------getGlobalFeedDataApplyFilter()------------");
							Logger.logger("global_feed = " + 1 + ",category_id = " +
							strFilterId + ",user_id = " + userid + ",offset = " + offset +
							",type = 2,version = " + APP_VERSION);
							Logger.logger("----------------------------------------------------------------");
							handleFeedResponse(feedResponse, applyFiltersToFeeds);
						}
					});
				}else {
					Logger.logger(TAG, "APPLY_FILTERS ==== > ELSE");
					if(isCircleSelected) {
						Logger.logger(TAG, "APPLY_FILTERS ==== > ELSE->  isCircleSelected ===>IF ");
						//for circle
						WebserviceBuilder.GetFeedDataWebService mgetFeeddata = 
								ServiceClient.getInstance().getClient(this, WebserviceBuilder.GetFeedDataWebService.class);
						// Here strFilterId is the circle id, and the stream comes from
						// FilterConstants.streamSelectedId.
						mgetFeeddata.getFeedCircleSelectedApplyFilter(FilterConstants.streamSelectedId, strFilterId, userid,
								offset + "", "2", APP_VERSION,
								new retrofit.Callback<FetchFeedsResponse>() {
							@Override
							public void failure(RetrofitError error) {
								BodyStreamProgressdialog.dismissProgressDialog();
								endFailedFeedRequest();
							}

							@Override
							public void success(
									FetchFeedsResponse feedResponse,
									Response response) {
								Logger.logger("-----------getFeedCircleSelectedApplyFilter()------------");
								Logger.logger("category_id = " + FilterConstants.streamSelectedId +
								",circle_id = " + strFilterId +
								",user_id = " + userid + ",offset = " + offset +
								",type = 2,version = " + APP_VERSION);
								Logger.logger("----------------------------------------------------------------");

								handleFeedResponse(feedResponse, applyFiltersToFeeds);
							}
						});
					} else {
						Logger.logger(TAG, "APPLY_FILTERS ==== > ELSE->  isCircleSelected ===> ELSE ");
						//for stream id and circle un selected
						WebserviceBuilder.GetFeedDataWebService mgetFeeddata = 
								ServiceClient.getInstance().getClient(this, WebserviceBuilder.GetFeedDataWebService.class);
						mgetFeeddata.getFeedwithStreamApplyFilter(userid, strFilterId,
								offset + "", "2", APP_VERSION,
								new retrofit.Callback<FetchFeedsResponse>() {
							@Override
							public void failure(RetrofitError error) {
								BodyStreamProgressdialog.dismissProgressDialog();
								endFailedFeedRequest();
							}

							@Override
							public void success(
									FetchFeedsResponse feedResponse,
									Response response) {
								Logger.logger("-----------getFeedwithStreamApplyFilter()------------");
								Logger.logger("user_id = " + userid + ",category_id = " +
										strFilterId + ",offset = " + offset + ",type = 2,version = " + APP_VERSION);
								Logger.logger("----------------------------------------------------------------");
								handleFeedResponse(feedResponse, applyFiltersToFeeds);
							}
						});
					}
				}
			} else {
				WebserviceBuilder.GetFeedDataWebService mgetFeeddata = 
						ServiceClient.getInstance().getClient(this, WebserviceBuilder.GetFeedDataWebService.class);
				mgetFeeddata.getFeaturedFeedData(userid, strFilterId,
						offset + "", "2", "2", APP_VERSION,
						new retrofit.Callback<FetchFeedsResponse>() {
					@Override
					public void failure(RetrofitError error) {
						BodyStreamProgressdialog.dismissProgressDialog();
						endFailedFeedRequest();
					}

					@Override
					public void success(
							FetchFeedsResponse feedResponse,
							Response response) {
						Logger.logger("-----------getFeaturedFeedData()------------");
						Logger.logger("user_id = " + userid + 
								",category_id = " + strFilterId +
								",offset = " + offset +
								",type = 2,version = " + APP_VERSION);
						Logger.logger("----------------------------------------------------------------");
						handleFeedResponse(feedResponse, applyFiltersToFeeds);
					}
				});
			}
			break;
		}
	}

	/**
	 * Ends a feed request that got no answer with the usual toast. A page request's footer is
	 * hidden as an answer hides it, so the next scroll asks again; a pull's spinner stops.
	 */
	private void endFailedFeedRequest() {
		if (isLoading) {
			isLoading = false;
			mloadMoredatacontainer.setVisibility(View.INVISIBLE);
		}
		swipeView.setRefreshing(false);
		// Restores the blocking dialog for the next full reload, since paging and refresh had
		// turned it off.
		isShowProgressdialog = true;
		Utilities.showToast(mCurrentActivity, "Please check your internet connection");
	}

	private void handleFeedResponse(
			FetchFeedsResponse feedResponse, int applyFiltersToFeeds) {
		Logger.logger("-----------handleFeedResponse()------------");
		Logger.logger(TAG, "........FilterConstants.circleSelection ====== " + FilterConstants.circleSelection);
		// An existing adapter plus a pending page means this answer is a next page. Otherwise the
		// whole list is replaced, as for the first load, a filter change or a pull-to-refresh,
		// none of which sets isLoading.
		if(mfeedAdapter!=null && isLoading) {
			Logger.logger("-----------handleFeedResponse() ---> ELSE");
			checkStatusAndLoadMoreData(feedResponse, applyFiltersToFeeds, 
					isGlobalSelected, isCircleSelected, clickedStreamPosition);	
		} else {
			Logger.logger("-----------handleFeedResponse() ---> IF");
			checkStatusAndShowAlerts(feedResponse, 
					applyFiltersToFeeds, isGlobalSelected, isCircleSelected, clickedStreamPosition);
			// Stops the pull-to-refresh spinner and re-enables the blocking dialog for the next
			// reload.
			swipeView.setRefreshing(false);
			isShowProgressdialog=true;
		}
	}

	/**
	 * Handles an answer that replaces the list. On success with rows it stores the counts, sets
	 * the header, colour and filter icon for the mode, and installs a new adapter. Other statuses
	 * show a message, move to the update or splash screen, or only dismiss the progress dialog.
	 */
	private void checkStatusAndShowAlerts(FetchFeedsResponse fetchFeedsResponse,
			int applyFiltersToFeeds,
			boolean isGlobalSelected,
			boolean isCircleSelected,
			int clickedStreamPosition) {
		Logger.logger("-----------checkStatusAndShowAlerts()------------");
		// The edit-circle link follows the circle flag passed in, which handleFeedResponse takes
		// from the field.
		if(isCircleSelected) {
			tvEditircleBuddieds.setVisibility(View.VISIBLE);
		} else {
			tvEditircleBuddieds.setVisibility(View.GONE);
		}
		int status = Integer.parseInt(fetchFeedsResponse.status);

		switch (status) {
		case ServiceResponse.SUCCESS:
			FetchFeedsResponse processedFrredResponse=
			getProcessedFeedResponse(fetchFeedsResponse, isGlobalSelected, isCircleSelected);
			BodyStreamProgressdialog.dismissProgressDialog();

			if(processedFrredResponse.feed_list!=null && processedFrredResponse.feed_list.size()>0) {
				total_num_of_record=Integer.parseInt(processedFrredResponse.total_num_records);
				offset =Integer.parseInt(processedFrredResponse.offset);
				listViewFeeds.setVisibility(View.VISIBLE);

				// notification
				if(processedFrredResponse.new_notification_status != 0) {
					tvNotificationCount.setVisibility(View.VISIBLE);
					tvNotificationCount.setText(processedFrredResponse.new_notification_status+"");
				} else {
					tvNotificationCount.setVisibility(View.GONE);
				}

				setHeaderBackground(applyFiltersToFeeds, isGlobalSelected, isCircleSelected, 
						clickedStreamPosition);
				successfulReceivedResult(processedFrredResponse);
			} else {
				// An empty result hides the list but still sets the header, so the screen names
				// the filter that had no posts. Global, circle or featured views get a plain
				// notice; the rest are offered a find-buddies dialog.
				listViewFeeds.setVisibility(View.INVISIBLE);
				setHeaderBackground(applyFiltersToFeeds, isGlobalSelected, isCircleSelected, 
						clickedStreamPosition);
				//for stream
				if(isGlobalSelected || isCircleSelected || isfeaturedCummunitySelected) {
					ShowAlertDailogforNoPost("Bodystream", "No feeds present...!!!");
				} else {
					showAlertDialogForFilters(this, "BodyStream",
							getResources().getString(R.string.dialog_filter_text));
				}
			}
			break;

		case ServiceResponse.NO_FEED_THIS_TIME:
			BodyStreamProgressdialog.dismissProgressDialog();
			Utilities.showAlertDialogWithTitle(this, "Bodystream", "No feeds at this time.");
			break;

		case ServiceResponse.NO_DATA_FOUND:
			BodyStreamProgressdialog.dismissProgressDialog();
			Logger.logger(TAG, "status 400 -- No data found.");
			break;

		case 500:
			BodyStreamProgressdialog.dismissProgressDialog();

			//go and update app screen
			Intent updateAppIntent = new Intent(this, ForceUpdateActivity.class);
			updateAppIntent.putExtra("KEY_UPDATE_APP", "KEY_UPDATE_APP");
			Utilities.startNewActivity(this, updateAppIntent);
			finish();

			break;

		case 502:
			BodyStreamProgressdialog.dismissProgressDialog();

			Intent miantimanceAppIntent = new Intent(this, ForceUpdateActivity.class);
			miantimanceAppIntent.putExtra("KEY_APP_UNDER_MAINTANANCE", "KEY_APP_UNDER_MAINTANANCE");
			Utilities.startNewActivity(this, miantimanceAppIntent);
			finish();

			break;

		case 510:
			BodyStreamProgressdialog.dismissProgressDialog();

			Utilities.showAlertDialogWithTitle(this, "Bodystream", 
					fetchFeedsResponse.status_info);
			break;
			
		case ServiceResponse.INVALID_USER_ID:
			BodyStreamProgressdialog.dismissProgressDialog();
			
			Utilities.showAlertDialogWithTitle(this, "Bodystream", "Invalid User Id...!!!");
			break;
			
		// Status 403 resets the saved filter: key 22 true, keys 5 and 6 to 0, key 7 empty and key
		// 8 to -1. It then finishes and starts the splash screen.
		case 403:
			BodyStreamProgressdialog.dismissProgressDialog();
			
				MyPrefManager.saveData(FeedScreenActivity.this, 22, true);
				MyPrefManager.saveData(FeedScreenActivity.this, 5, 0);
				MyPrefManager.saveData(FeedScreenActivity.this, 6, 0);
				MyPrefManager.saveData(FeedScreenActivity.this, 7, "");
				MyPrefManager.saveData(FeedScreenActivity.this, 8, -1);
				
				finish();	
				Utilities.startNewActivity(this, new Intent(this, Initial1SplashscreenActivity.class));
			break;

		}
	}

	/**
	 * Replaces the list with a new adapter, and overwrites FEED_LIST with just this page;
	 * checkStatusAndLoadMoreData appends later pages to it. The rows are not passed to the new
	 * adapter: the only place they are written before it is built is the FEED_LIST preference.
	 */
	private void successfulReceivedResult(
			FetchFeedsResponse fetchFeedsResponse) {
		Logger.logger(TAG,"status 200 --fetchFeedsResponse.feed_list.size()===== " + fetchFeedsResponse.feed_list.size());

		String strFeedListAsString = Utilities.getStringFromFeedList(fetchFeedsResponse.feed_list);

		Utilities.saveDataToPreferences(this, "FEED_LIST",
				strFeedListAsString);

		// The two boolean flags of the adapter depend on the mode. As in the request, a circle
		// wins when global is set too (a stream button in a circle under the Global community).
		if(isGlobalSelected && !isCircleSelected) {
			mfeedAdapter = new FeedsAdapter(this, false, false);
		} else if(isCircleSelected) {
			mfeedAdapter = new FeedsAdapter(this, false, true);
		} else {
			mfeedAdapter = new FeedsAdapter(this,true, false);
		}
		listViewFeeds.setAdapter(mfeedAdapter);

	}

	/**
	 * slidingMenuFeeds must already exist, which is only after a filter-details request has
	 * returned an answer.
	 */
	public void toggleFeedsSlidingMenu() {
		slidingMenuFeeds.toggle(true);
	}

	/**
	 * Switches to the featured feed for the given stream. The request goes out in mode 1 with the
	 * global and circle arguments false, and the list stays hidden until checkStatusAndShowAlerts
	 * shows it again. It does not reset offset; both callers set it to 0 first.
	 */
	public void applyFeaturedFilter(int mClickedStreamPosition,
			String strFilterIdSelected) {
		try {
			this.clickedStreamPosition = mClickedStreamPosition;
			isfeaturedCummunitySelected = true;
			// Featured is a filtered mode: recorded (key 22) as the other filters record theirs, so
			// paging, refresh and a reload repeat it.
			MyPrefManager.saveData(this, 22, true);
			applyRefreshListForFilters = true;

			//show or hide edit circle text view
			if(isCircleSelected) {
				tvEditircleBuddieds.setVisibility(View.VISIBLE);
			} else {
				tvEditircleBuddieds.setVisibility(View.GONE);
			}

			callFetchFeedsAsyncTask(1,
					false, strFilterIdSelected, false, mClickedStreamPosition);

			listViewFeeds.setVisibility(View.INVISIBLE);

		} catch (Exception e) {
			Logger.logger(e.getMessage());
		}
	}

	/**
	 * Stores a new filter and requests its first page. The all-streams case clears every filter
	 * field and sends mode 2. Any other case records the arguments in the fields read by paging,
	 * refresh and the response handler, and sends mode 1. isfeaturedCummunitySelected is cleared
	 * in both cases.
	 */
	public void applyFiltersAndHitFeedsWebservice(boolean isGlobalSelected,
			String strFilterId,
			boolean isCircleSelected,
			int clickedStreamPosition,
			final boolean isClickedOnFollowersAndAllStreams) {
		offset = 0;
		try {
			isfeaturedCummunitySelected = false;
			if(isClickedOnFollowersAndAllStreams) {
				// Key 22 is the filtered flag that callServiceToLoadData reads back into
				// applyRefreshListForFilters.
				MyPrefManager.saveData(this, 22,false);
				applyRefreshListForFilters = false;
				this.isGlobalSelected = false;
				this.strFilterId = null;
				this.isCircleSelected = false;
				this.clickedStreamPosition = -1;

				callFetchFeedsAsyncTask(2,
						false, null, false, -1);
			} else {
				MyPrefManager.saveData(this, 22,true);
				applyRefreshListForFilters = true;
				this.isGlobalSelected = isGlobalSelected;
				this.strFilterId = strFilterId;
				this.isCircleSelected = isCircleSelected;
				this.clickedStreamPosition = clickedStreamPosition;

				callFetchFeedsAsyncTask(1,
						isGlobalSelected, strFilterId, isCircleSelected, clickedStreamPosition);
			}
		} catch (Exception e) {
			Logger.logger(e.getMessage());
		} 
	}

	private void showAlertDialogForFilters(Context mContext,
			String title, String msg) {
		// The dialog is a local here, not the dialog field, so onPause and callServiceToLoadData
		// do not dismiss it.
		final Dialog dialog = new Dialog(mContext,com.melsaria.R.style.Dialog_No_Border);
		dialog.setContentView(R.layout.find_buddies_popup);

		TextView tvPermissionText=(TextView) dialog.findViewById(R.id.tv_dialog_text);
		TextView tvPermissionDialog=(TextView) dialog.findViewById(R.id.tv_not_permitted);
		Button img_btn_ok=(Button) dialog.findViewById(R.id.img_btn_ok);
		Button img_btn_find_buddies=(Button) dialog.findViewById(R.id.img_btn_find_buddies);
		tvPermissionText.setText(msg);
		tvPermissionDialog.setText(title);
		dialog.show();
		img_btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		img_btn_find_buddies.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent=new Intent(FeedScreenActivity.this,Buddies1BuddiesActivityWithHeader.class);
				Utilities.startNewActivity(FeedScreenActivity.this, intent);

			}
		});
	}

	public void ShowAlertDailogforNoPost(String title,String msg){
		// Stored in the dialog field, so onPause and callServiceToLoadData can dismiss it.
		dialog=new Dialog(mCurrentActivity,com.melsaria.R.style.Dialog_No_Border);
		dialog.setContentView(R.layout.custome_dialog_not_linked);

		TextView tvPermissionText=(TextView) dialog.findViewById(R.id.tv_dialog_text);
		TextView tvPermissionDialog=(TextView) dialog.findViewById(R.id.tv_not_permitted);
		tvPermissionText.setText(msg);
		tvPermissionDialog.setText(title);
		TextView tvOk=(TextView) dialog.findViewById(R.id.tv_ok);
		dialog.show();

		tvOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	private void setHeaderBackground(int applyFiltersToFeeds,
			boolean isGlobalSelected,
			boolean isCircleSelected, 
			int clickdStreamPosition) {
		// Mode 2 always shows the all-streams header. In mode 1: global without a circle uses the
		// last stored stream id, or 0 when strFilterId is "0"; a circle shows its name with the
		// current stream; the rest use the clicked stream position. A parse failure is only logged
		// and leaves the header as it was.
		try {  
			switch (applyFiltersToFeeds) {
			case 2:
				setBlueHeaderForCommunityText();
				break;

			case 1:
				if(isGlobalSelected && !isCircleSelected) {
					if(strFilterId.equals("0")) {
						setHeaderTextForAppliedFilter(0);			
					} else {
						setHeaderTextForAppliedFilter(Integer.parseInt(FilterConstants.lastStreamSelectedId));
					}
				} else if(isCircleSelected) {
					setHeaderForCircle(Integer.parseInt(FilterConstants.streamSelectedId));
				} else {
					setHeaderTextForAppliedFilter(clickedStreamPosition);
				}
				break;
			}
		} catch (Exception e) {
			Logger.logger(e.getMessage());
		}
	}

	/**
	 * Resets the header to the all-streams look and records stream 0 in key 6 and in
	 * FilterConstants, so the stored stream matches what the header shows.
	 */
	private void setBlueHeaderForCommunityText() { 
		tvFeedScreenHeaderLabel.setText("BODYSTREAM");
		MyPrefManager.saveData(this, 6,0);
		FilterConstants.streamSelectedId = Integer.toString(0);
		changeFilterIcon(ALL_FEED_SELECTED);
		relLayFeedsHeader.setBackgroundColor(getResources().getColor(
				R.color.blue_header));
	}

	/**
	 * Sets the label, colour and filter icon for streams 0 to 3, saving the stream in key 6 and in
	 * FilterConstants.streamSelectedId. -1, or any other value, leaves the header unchanged.
	 */
	private void setHeaderTextForAppliedFilter(int clickedStreamPosition) {
		if(clickedStreamPosition != -1) {
			switch (clickedStreamPosition) {
			case 0:
				setBlueHeaderForCommunityText();
				break;

			case 1:
				tvFeedScreenHeaderLabel.setText("In the Gym");
				MyPrefManager.saveData(this, 6,1);
				FilterConstants.streamSelectedId = Integer.toString(1);
				changeFilterIcon(IN_THE_GYM_SELECTED);
				relLayFeedsHeader.setBackgroundColor(getResources()
						.getColor(R.color.orange_header));
				break;

			case 2:
				tvFeedScreenHeaderLabel.setText("In the Kitchen");
				MyPrefManager.saveData(this, 6,2);
				FilterConstants.streamSelectedId = Integer.toString(2);
				changeFilterIcon(IN_THE_KITCHEN_SELECTED);
				relLayFeedsHeader.setBackgroundColor(getResources().getColor(
						R.color.green_header));
				break;

			case 3:
				tvFeedScreenHeaderLabel.setText("In the Mirror");
				MyPrefManager.saveData(this, 6, 3);
				FilterConstants.streamSelectedId = Integer.toString(3);
				changeFilterIcon(IN_THE_MIRROR_SELECTED);
				relLayFeedsHeader.setBackgroundColor(getResources().getColor(
						R.color.dark_blue_header));
				break;
			}
		}
	}
	
	/**
	 * Labels the header with the circle name from key 13 in capitals. It then colours and records
	 * the stream as setHeaderTextForAppliedFilter does, but keeps the circle name in place of the
	 * stream name.
	 */
	private void setHeaderForCircle(int streamId) {
		tvFeedScreenHeaderLabel.setText(MyPrefManager.getData(mCurrentActivity, 
				13).toString().toUpperCase());
		switch (streamId) {
		case 0:
			MyPrefManager.saveData(this, 6,0);
			FilterConstants.streamSelectedId = Integer.toString(0);
			changeFilterIcon(ALL_FEED_SELECTED);
			relLayFeedsHeader.setBackgroundColor(getResources().getColor(
					R.color.blue_header));
			break;

		case 1:
			MyPrefManager.saveData(this, 6,1);
			FilterConstants.streamSelectedId = Integer.toString(1);
			changeFilterIcon(IN_THE_GYM_SELECTED);
			relLayFeedsHeader.setBackgroundColor(getResources()
					.getColor(R.color.orange_header));
			break;

		case 2:
			MyPrefManager.saveData(this, 6,2);
			FilterConstants.streamSelectedId = Integer.toString(2);
			changeFilterIcon(IN_THE_KITCHEN_SELECTED);
			relLayFeedsHeader.setBackgroundColor(getResources().getColor(
					R.color.green_header));
			break;

		case 3:
			MyPrefManager.saveData(this, 6, 3);
			FilterConstants.streamSelectedId = Integer.toString(3);
			changeFilterIcon(IN_THE_MIRROR_SELECTED);
			relLayFeedsHeader.setBackgroundColor(getResources().getColor(
					R.color.dark_blue_header));
			break;
		}
	}
	
	/*
	 * facebook post for Video post
	 */
	
	public void getFacebookSession(final FetchFeedsResponse.feed_list feedObj) {
		// Copies the post's picture, text and author into the fields publishFeedDialog reads,
		// using the video thumbnail for video posts. It then builds the short link before sharing.
		post_url = feedObj.post_image_url;
		description = feedObj.decoded_description;
		username  = feedObj.user_name;
		// callServiceToLoadData requests nothing while this flag is set, so the share flow does
		// not trigger a reload. The share dialog's completion clears it.
		isAddpostallowed=true;
		if(feedObj.video_flag == 1) {
			post_url = feedObj.video_thumb;
		}
		
		new GenerateTinyUrlForFacebookFeedAsyncTask(feedObj).execute();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Routes results by request code: Facebook login, circle edit, gallery image, camera
		// photo, crop, video pick, video compression and video capture.
		if (requestCode == FACEBOOK_RESULT && resultCode == RESULT_OK) {
			// Publishes once FacebookSessionActivity has opened the session (a cancelled login
			// shares nothing). Login was started only when no open session existed.
			publishFeedDialog();
		} else if(requestCode  == RESULT_EDIT_CIRCLE) {
			Logger.logger("FEEDSCREEN", "RESULT_EDIT_CIRCLE");
			if(data != null && data.hasExtra("circle_name")) {
				String circleName = data.getStringExtra("circle_name");

				// The edited circle's row is the one holding strFilterId, the circle id the edit
				// screen was opened with (clickedStreamPosition is a row only after a tap in the
				// right menu). The name goes where the menu reads it, and is also stored so the
				// right menu can pick it up through isCircleNameUpdated. Without a filter list
				// (its request failed) there is no menu to rename, only the header.
				if (arrayListBaseFilters != null) {
					// Rows are compared in order from 0. The search assumes strFilterId matches
					// one circle_id in the list.
					int circleRow = 0;
					while (!strFilterId.equals(arrayListBaseFilters.get(circleRow).circle_id)) circleRow++;
					arrayListBaseFilters.get(circleRow).decoded_circle = circleName;
					isCircleNameUpdated=true;
					Utilities.saveIntegerDataToPreferences(mCurrentActivity, 
							"UPDATED_CIRCLE_POSITION", circleRow);
					Utilities.saveDataToPreferences(mCurrentActivity, 
							"UPDATED_CIRCLE_NAME", circleName);
				}
				tvFeedScreenHeaderLabel.setText(circleName);
			}
		} else if(RESULT_LOAD_GALARY_IMAGE == requestCode && resultCode == RESULT_OK && null != data) {
			Logger.logger("FEEDSCREEN", "Data == " + data);
			isAddpostallowed=true;
			isPostVedioType=false;
			// inspect copies and scales the picked image, and its setImageToPopUp step enables the
			// tick.
			inspect(data.getData());
		} else if (RESULT_LOAD_CAMERA_IMAGE == requestCode && resultCode == RESULT_OK) {
			isAddpostallowed=true;
			isPostVedioType = false; 
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 4;
				// The camera wrote the photo to path. It is copied to the add-post image file, on
				// external storage when mounted or app-private storage otherwise, and then scaled.
				Uri sourceUri = Uri.fromFile(new File(path));
				File mFileTemp;
				String state = Environment.getExternalStorageState();
				if (Environment.MEDIA_MOUNTED.equals(state)) {
					mFileTemp = new File(Environment.getExternalStorageDirectory(), 
							BodystreamConstants.add_post_img_name);
				} else {
					mFileTemp = new File(getFilesDir(), BodystreamConstants.add_post_img_name);
				} 
				InputStream inputStream = getContentResolver()
						.openInputStream(sourceUri);
				FileOutputStream fileOutputStream = new FileOutputStream(
						mFileTemp);
				copyStream(inputStream, fileOutputStream);
				fileOutputStream.close();
				inputStream.close();

				String originalImagePath = mFileTemp.getPath();
				String dummyImagePath = getCompressedImagePath(originalImagePath);
				imageToUpload = com.meltanix.tut.cameraoverlay.ui.Utilities.showProcessedImage(this, 
						dummyImagePath, imgPostPic, false);

				com.meltanix.tut.cameraoverlay.ui.Utilities.showProcessedImage(this, dummyImagePath, imgPostPic, 
						false);
				setImageToPopUp();
			} catch (Exception e) { 
				Logger.logger(e.getMessage());
			}
		} else if (requestCode == REQUEST_CODE_CROP_IMAGE) {
			// The cropped image is read back from a fixed file under the BodyStream folder on
			// external storage. The image-path extra only has to be non-null.
			if (null != data && null != data.getStringExtra("image-path")) {
				Bitmap bitmap = BitmapFactory.decodeFile(Environment
						.getExternalStorageDirectory().toString()
						+ "/"
						+ "BodyStream"
						+ "/"
						+ BodystreamConstants.add_post_img_name);
				isAddpostallowed=true; 
				imageToUpload = bitmap;
				// Gives each image a fresh name: the current milliseconds followed by camera.jpg.
				imageName = System.currentTimeMillis() + "camera.jpg";
				Logger.logger("FEEDSCREEN", "Camera Image path = " + imageName);
				imgPostPic.setImageBitmap(bitmap);
				imgbtnTick.setImageResource(R.drawable.add_post_tick_selected_icon);
				imgbtnTick.setEnabled(true);
				isImageSelected=true;
			}
		} else if(requestCode == SELECT_VIDEO) { // for video picker
			if(resultCode == Activity.RESULT_OK) {
				try {
					isImageSelected = true;
					isAddpostallowed=true;

					// Reads the path and duration of the chosen video from MediaStore. The
					// duration is stored in milliseconds and truncated to whole seconds, so 90500
					// ms gives 90.
					Uri selectedVideo = data.getData();

					String[] filePathColumn = {MediaStore.Video.Media.DATA,
											MediaStore.Video.Media.SIZE, 
											MediaStore.Video.Media.DURATION};

					//	After calling Uri of a video, we check what is its data type using DATA tag
					Cursor cursor = getContentResolver().query(selectedVideo,
							filePathColumn, null, null, null);
					cursor.moveToFirst();

					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					String videoPath = cursor.getString(columnIndex);

					long duration = TimeUnit.MILLISECONDS.toSeconds
							(cursor.getInt(cursor.getColumnIndexOrThrow
									(MediaStore.Video.Media.DURATION)));
					
					// The rotation from getVideoRotation, in degrees, travels with the upload as
					// videoMode.
					long deegriRotation = getVideoRotation(videoPath);
					videoMode = deegriRotation+"";

					// The test is strictly greater, so a video exactly at VIDEO_LIMIT_IN_SECONDS
					// is accepted.
					if (duration > VIDEO_LIMIT_IN_SECONDS) {
						/*
						 * If the duration of the video is more than 300 seconds,
						 * a pop up tells the user that the video is too long
						 */
						cursor.close();
						hideArrowsAndEdittext();
						mDrawer.animateClose();
						getEdtFocusAndCloseKeyboard();
						imgToSlide.setVisibility(View.VISIBLE);
						isAddpostallowed=false;
						showVideoLimitExitDialog();
					} else {
						cursor.close();
						// Only the path is kept here. The file is copied and compressed when the
						// tick is pressed.
						exsistingFileName = videoPath;

						Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(
								exsistingFileName, MediaStore.Images.Thumbnails.MICRO_KIND);
						imgPostPic.setImageBitmap(bitmap);
						isPostVedioType = true;
						imgbtnTick.setImageResource(R.drawable.add_post_tick_selected_icon);
						imgbtnTick.setEnabled(true);
					}
				} catch (Exception e) {
					// Any failure while reading the chosen video ends in this toast.
					Utilities.showToast(this, "Problem in loading video");
				}
			}
		} else if(requestCode == COMPRESS_VIDEO 
				&& resultCode == Activity.RESULT_OK) {
			isImageSelected = true;
			// Statuses 1 and 2 both upload the path the compressor returns, 2 after a failed
			// compression. Status 3, a cancel, closes the drawer and drops the video.
			switch (data.getIntExtra("VIDEO_COMPRESSION_STATUS", 0)) {
			case 1:
				Logger.logger(TAG, "COMPRESSION_STATUS_SUCCESS");
				uplodVedioToserver(strCategoryIdClicked,
						data.getStringExtra("VIDEO_COMPRSSED_PATH"));
				break;

			case 2:
				uplodVedioToserver(strCategoryIdClicked,
						data.getStringExtra("VIDEO_COMPRSSED_PATH"));
				Logger.logger(TAG, "COMPRESSION_STATUS_FAILURE");
				break;

			case 3:
				mDrawer.animateClose();
				isAddpostallowed=false;
				isPostVedioType=false;
				imgToSlide.setVisibility(View.VISIBLE);
				Logger.logger(TAG, "COMPRESSION_STATUS_CANCEL");
				break;
			}
		} else if(requestCode ==  CAPTURE_VIDEO && resultCode == RESULT_OK) {
			isImageSelected = true;
			isAddpostallowed=true;
			Toast.makeText(getApplicationContext(),
					"video successfully recorded", Toast.LENGTH_SHORT).show();

			// The recorded video is taken to be the newest MediaStore video, which
			// getLastPhotoOrVideo finds by date added.
			exsistingFileName = getLastPhotoOrVideo(this); // implementation in case of camera record
			// The value from getVideoDurationInSeconds is compared against 300 in the same way as
			// the picked-video branch.
			long duration = getVideoDurationInSeconds(exsistingFileName);
			long deegriRotation = getVideoRotation(exsistingFileName);
			
			videoMode = deegriRotation+"";
			if (duration > VIDEO_LIMIT_IN_SECONDS) {
				/*
				 * If the duration of the video is more than 300 seconds,
				 * a pop up tells the user that the video is too long
				 */

				hideArrowsAndEdittext();
				mDrawer.animateClose();
				getEdtFocusAndCloseKeyboard();
				imgToSlide.setVisibility(View.VISIBLE);
				isAddpostallowed=false;
				showVideoLimitExitDialog();

			} else {
				Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(
						exsistingFileName, MediaStore.Images.Thumbnails.MICRO_KIND);
				imgPostPic.setImageBitmap(bitmap);
				isPostVedioType = true;
				imgbtnTick.setImageResource(R.drawable.add_post_tick_selected_icon);
				imgbtnTick.setEnabled(true);
			}
		}
	}

	/*
	 * get selected image data in bitmap
	 */
	private void inspect(Uri uri) {
		// Copies through the content resolver, so any URI the picker returns becomes a plain file
		// that getCompressedImagePath can open by path. It then scales the image and shows it in
		// the drawer.
		try {
			File mFileTemp;
			String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				mFileTemp = new File(Environment.getExternalStorageDirectory(), "temp_moment_image.jpg");
			} else {
				mFileTemp = new File(getFilesDir(), "temp_moment_image.jpg");
			}
			InputStream inputStream = getContentResolver().openInputStream(
					uri);
			FileOutputStream fileOutputStream = new FileOutputStream(
					mFileTemp);
			copyStream(inputStream, fileOutputStream);
			fileOutputStream.close();
			inputStream.close();

			String originalImagePath = mFileTemp.getPath();
			String dummyImagePath = getCompressedImagePath(originalImagePath);
			imageToUpload = com.meltanix.tut.cameraoverlay.ui.Utilities.showProcessedImage(this, dummyImagePath,
					imgPostPic, false);

			setImageToPopUp();
		} catch (Exception e) {
			// Errors are only logged. setImageToPopUp is then skipped, so this call does not
			// enable the tick.
			Log.e("", "Error while creating temp file", e);
		}
	}

	// Copy an InputStream to an OutputStream.
	private void copyStream(InputStream input, OutputStream output)
			throws IOException {
		// Copies in 1 KB chunks until read returns -1. Neither stream is closed here; the callers
		// close both.
		byte[] buffer = new byte[1024];
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1) {
			output.write(buffer, 0, bytesRead);
		}
	}

	/**
	 * Builds a target size from the integer ratio of the sides: the side larger in the image gets
	 * 1000 and the other gets 1000 times the ratio. A 3000x4000 image (width x height) gives ratio
	 * 1 and 1000x1000; 1000x3000 gives ratio 3, a target width of 3000 and height 1000. The result
	 * is null when the file cannot be decoded.
	 */
	private String getCompressedImagePath(String strFilePath) {
		Bitmap bm = Utilities.getImageFromSDCard(
				Uri.fromFile(new File(strFilePath)), this);
		String dummyImagePath = null;
		if (bm != null) {
			int height = bm.getHeight();
			int width = bm.getWidth();
			int imageWidth = 1000;
			int imageHeight = 1000;
			int resx = imageWidth, resy = imageHeight;
			int maxSize = 1000;
			if (height > width) {
				int radio = height / width;
				resy = maxSize;
				resx = maxSize * radio;
				dummyImagePath = Utilities.decodeFile(strFilePath, resx, resy, true);

			} else {
				int radio = width / height;
				resx = maxSize;
				resy = maxSize * radio;
				dummyImagePath = Utilities.decodeFile(strFilePath, resx, resy, true);
			}
		} else {
			dummyImagePath = null;
		}

		return dummyImagePath;
	}

	// let the user choose an image or video source for the post
	private void showSelectImageAlertDialog() {
	
		//append video option in the dialog box
		final CharSequence[] items = { "Select Image", "Capture Image", "Record video", 
				"Select Video","Cancel" };
		// Offers five sources by list position. The handler switches on that index, so the order
		// of items and cases must stay in step.
		AlertDialog.Builder builder = new AlertDialog.Builder(mCurrentActivity);
		builder.setTitle("Select Photo");
		builder.setItems(items, new DialogInterface.OnClickListener() { 
			@Override
			public void onClick(DialogInterface dialog, int item) {
				switch (item) {
				case 0:
					isAddpostallowed=true;
					Utilities.openGalaryForTakingPhoto(mCurrentActivity,RESULT_LOAD_GALARY_IMAGE);
					break;

				case 1:
					isAddpostallowed=true;
					// The camera writes to path, which the RESULT_LOAD_CAMERA_IMAGE branch reads
					// back.
					File file = new File(path);
					Uri outputFileUri = Uri.fromFile(file);

					Intent intent = new Intent(
							android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
							outputFileUri);
					startActivityForResult(intent, RESULT_LOAD_CAMERA_IMAGE);
					break;

				case 2: //start video capturing here
					Utilities.showToast(FeedScreenActivity.this, "Record video");
					Intent recordIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
					// A MediaStore row is created first, and its URI is given as the output and
					// kept in fileUri across rotation.
					ContentValues values = new ContentValues();
					values.put (MediaStore.Video.Media.TITLE, "123.mp4");
					fileUri = getContentResolver().insert (MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
					recordIntent.putExtra (MediaStore.EXTRA_VIDEO_QUALITY, 1);
					recordIntent.putExtra (MediaStore.EXTRA_OUTPUT, fileUri);
					startActivityForResult(recordIntent, CAPTURE_VIDEO);
					break;

				case 3: // action for selecting gallery videos
					Utilities.showToast(FeedScreenActivity.this, "select gallary video");
					Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
					photoPickerIntent.setType("video/*");
					startActivityForResult(photoPickerIntent, SELECT_VIDEO);
					break;

				case 4:
					isAddpostallowed=false;
					break;

				default:
					break;
				}
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Posts the drawer's text and image. circle_id is the current circle or "0", video_flag is
	 * "0", and the description is sent both as typed and through Utilities.getDatainBase64. Values
	 * and keys are paired by index, so both lists must be filled in the same order.
	 */
	private void uploadImageToServer(String strCategoryId) {
		String circleId = "0";
		if(isCircleSelected) {
			circleId= strFilterId;
		}
		mDrawer.animateClose();
		hideArrowsAndEdittext();

		ArrayList<StringBody> imageUploadValues = new ArrayList<StringBody>();
		ArrayList<String> imageUploadkeys = new ArrayList<String>();
		try {
			imageUploadValues.add(new StringBody(userid));
			imageUploadValues.add(new StringBody(strCategoryId));
			imageUploadValues.add(new StringBody(edtPostText.getText().toString()
					.trim()));
			
			imageUploadValues.add(new StringBody(Utilities.getDatainBase64(edtPostText.getText().toString()
					.trim())));
			
			imageUploadValues.add(new StringBody(circleId));
			imageUploadValues.add(new StringBody("0"));

			imageUploadkeys.add("user_id");
			imageUploadkeys.add("category_id");
			imageUploadkeys.add("post_description");
			imageUploadkeys.add("decoded_description");
			imageUploadkeys.add("circle_id");
			imageUploadkeys.add("video_flag");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		ImageUploadForAddpostAsyncTask uploadImage = 
				new ImageUploadForAddpostAsyncTask(this, imageToUpload,
						imageUploadValues, imageUploadkeys, imageName);
		uploadImage.execute();

		// On success the text is cleared and the stream the post went to is reloaded.
		uploadImage.setOnResultsListener(new AsyncTaskCompleteListener() {
			@Override
			public void onResultsSucceeded(String result, int asyncTaskNo) {
				Logger.logger(TAG, "uploadImage Result === " + result);
				isAddpostallowed=false;
				imgToSlide.setVisibility(View.VISIBLE);
				Utilities.logFlurryEvent("FeedDashboard_PostCreationSuccess", mCurrentActivity);
					
				edtPostText.setText("");
				applyFilerandGetDtreamData();
			}
		});
	}

	private void applyFilerandGetDtreamData() {
		// Reloads the stream the post went to, taken from strCategoryIdClicked. For example, "2"
		// sets FILTER_ID 2 and reloads from offset 0. Values other than 0 to 3 do nothing.
		int clickedPosition = 0;
		clickedPosition = Integer.parseInt(strCategoryIdClicked);
		
		switch (clickedPosition) {
		case 0:
			FILTER_ID = 0; // for body stream
			offset = 0;
			applyFiltersToFeedScreen(FILTER_ID);
			break;

		case 1:
			FILTER_ID = 1; // for in gym
			offset = 0;
			applyFiltersToFeedScreen(FILTER_ID);
			break;

		case 3:
			FILTER_ID = 3; // for in mirror
			offset = 0;
			applyFiltersToFeedScreen(FILTER_ID);
			break;

		case 2:
			FILTER_ID = 2; // for in kitchen
			offset = 0;
			applyFiltersToFeedScreen(FILTER_ID);
			break;
		}
	}

	/**
	 * Reloads the first page for the saved filter. With key 22 off it asks for mode 2. With it on
	 * it rebuilds the filter fields from FilterConstants and preferences, sets the header, and
	 * asks in mode 1, or goes featured when the community is 3 without a circle. Nothing is
	 * requested while isAddpostallowed is set.
	 */
	protected void callServiceToLoadData() {
		Logger.logger(TAG, "------ callServiceToLoadData() -----");
		videoUrl = "";
		if(alertDialog!=null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
		if(dialog!=null && dialog.isShowing()) {
			dialog.dismiss();
		}
		offset = 0;
		imgToSlide.setVisibility(View.VISIBLE);
		applyRefreshListForFilters = (Boolean) MyPrefManager.getData(this, 
				22);

		if(!isAddpostallowed) {
			if(applyRefreshListForFilters) {
				Logger.logger(TAG, "*************applyRefreshListForFilters IF -------------");
				Logger.logger(TAG, "FilterConstants.lastCommunitySelection == " + FilterConstants.lastCommunitySelection);
				//get community selected and circle selected
				if(FilterConstants.lastCommunitySelection == 2) {
					isGlobalSelected = true;
				} else {
					isGlobalSelected = false;
				}

				Logger.logger(TAG, "FilterConstants.lastCircleSelection == " + 
						FilterConstants.lastCircleSelection);
				// Without a circle, the stream id and position come from FilterConstants and key
				// 6. With one, the circle id comes from CIRCLE_ID_CLICKED and the position from
				// key 8.
				if(FilterConstants.lastCircleSelection == -1) {
					isCircleSelected = false;
					strFilterId = FilterConstants.lastStreamSelectedId;
					clickedStreamPosition = (Integer) MyPrefManager.getData(this, 6);
				} else {
					isCircleSelected = true;
					strFilterId = 
							Utilities.getDataFromPreferences(mCurrentActivity,
									"CIRCLE_ID_CLICKED", "No Circle id");
		
					clickedStreamPosition = 
							(Integer) MyPrefManager.getData(mCurrentActivity, 
									8);
				}
				
				Logger.logger(TAG, "isCircleSelected == " + 
						isCircleSelected);
			
				//set header on the basis of filter selected
				if(isCircleSelected) {
					// A circle view gets its header through setHeaderBackground in mode 1, which
					// shows the circle's name.
					setHeaderBackground(1,
							isGlobalSelected, isCircleSelected, clickedStreamPosition);
				} else {
					setHeaderTextForAppliedFilter(clickedStreamPosition);
				}
	
				if(FilterConstants.lastCommunitySelection == 3 &&
						!isCircleSelected) {
					applyFeaturedFilter(clickedStreamPosition, strFilterId);

				} else {
					Logger.logger(TAG, "applyRefreshListForFilters IF ---> APPLY_FILTERS");
					callFetchFeedsAsyncTask(1,
							isGlobalSelected, strFilterId, isCircleSelected, clickedStreamPosition);	
				}
			} else {
				Logger.logger(TAG, "applyRefreshListForFilters ELSE ---> DONT_APPLY_FILTERS");
				callFetchFeedsAsyncTask(2, 
						false, null, false, -1);
			}
		}
	}

	@Override
	public boolean onDrag(View layoutview, DragEvent dragevent) {
		// On drop, the button goes back to the right edge at the drop height. Leaving the drop
		// target resets it to the bottom right. Returning true keeps every drag event coming to
		// this listener.
		int action = dragevent.getAction();
		switch (action) {
		case DragEvent.ACTION_DROP:
			// Dropped, reassign View to ViewGroup
			View view = (View) dragevent.getLocalState();
			view.setVisibility(View.VISIBLE);

			LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) imgToSlide
					.getLayoutParams();

			int x = (int) dragevent.getX();
			int y = (int) dragevent.getY();

			if (x > SCREEN_WIDTH - getHeight(150)) {
				mParams.leftMargin = SCREEN_WIDTH - getHeight(100);
			}

			// For a 480x800 screen, getHeight(50) is 32, so a drop below y 768 is moved up to 600.
			if (y > SCREEN_HEIGHT - getHeight(50)) {
				y = SCREEN_HEIGHT - getHeight(150);
			}

			mParams.leftMargin = SCREEN_WIDTH - getHeight(100);
			mParams.topMargin = y;

			imgToSlide.setLayoutParams(mParams);

			break;
		case DragEvent.ACTION_DRAG_EXITED:
			LinearLayout.LayoutParams mParams1 = (LinearLayout.LayoutParams) imgToSlide
					.getLayoutParams();
			mParams1.leftMargin = SCREEN_WIDTH - getHeight(100);
			mParams1.topMargin = SCREEN_HEIGHT - getHeight(100);
			imgToSlide.setLayoutParams(mParams1);
			imgToSlide.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * converts the actual pixels to the pixels provided by the designer with
	 * respect to the default pixels provided by the designer.
	 * 
	 * @param px
	 *            as per the designer
	 * @return device specific pixels result of conversion
	 */
	public int getHeight(final int px) {
		// For an 800-pixel screen and px 100: temp is 20, yoffset is getYOffset(30) = 48, and the
		// result is 800*20/100 - 48 = 112. Integer division truncates at each step.
		int temp = (100 * px) / 480;
		int yoffset = getYOffset(25);
		if (SCREEN_HEIGHT > 1300) {
			yoffset = getYOffset(35);
		} else if (SCREEN_HEIGHT > 800) {
			yoffset = getYOffset(35);
		} else if (SCREEN_HEIGHT > 500) {
			yoffset = getYOffset(30);
		} else if (SCREEN_HEIGHT <= 500) {
			yoffset = getYOffset(18);
		}
		return (SCREEN_HEIGHT * temp) / 100 - yoffset;
	}

	public int getYOffset(final int px) {
		// Scales a value given for a 480-pixel height by SCREEN_HEIGHT: px 30 on an 800-pixel
		// screen gives 3000/480 = 6, then 800*6/100 = 48.
		int temp = (100 * px) / 480;
		return (SCREEN_HEIGHT * temp) / 100;
	}

	public void setScreenResolution(final Activity mcontext) {
		// Stores the display size in pixels. It must run before any layout arithmetic, as onCreate
		// calls it before initialize.
		DisplayMetrics dm = new DisplayMetrics();
		mcontext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		SCREEN_HEIGHT = dm.heightPixels;
		SCREEN_WIDTH = dm.widthPixels;

		if (SCREEN_HEIGHT > 700 && SCREEN_HEIGHT <= 900) { // mobile

		} else if (SCREEN_HEIGHT > 900) { // tablet
		}
	}

	/** this function is used for hide hail arrow,images and edittext
	 */
	private void hideArrowsAndEdittext() {
		// Clears the attachment state and disables the tick but leaves the typed text; callers
		// clear that themselves where needed.
		imgPostPic.setImageBitmap(null);
		imgbtnTick.setImageResource(R.drawable.add_post_tick_unselected_icon);
		imgbtnTick.setEnabled(false);
		relLayDataContainer.setVisibility(View.GONE);
		imgArrowAddPostGym.setVisibility(View.INVISIBLE);
		imgArrowAddPostKitchen.setVisibility(View.INVISIBLE);
		imgArrowAddPostMirror.setVisibility(View.INVISIBLE);
		isImageSelected=false;
		// A video left in the closed drawer (or refused) must not go out with the next post.
		isPostVedioType=false;
	}

	/** this function is used for get edittext focus
	 */
	private void getEdtFocusAndOpenKeyboard() {
		edtPostText.requestFocus();
		// The keyboard call runs 200 ms after the focus request, through the view's message queue
		// on the UI thread.
		edtPostText.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager keyboard = (InputMethodManager)
						getSystemService(Context.INPUT_METHOD_SERVICE);
				keyboard.showSoftInput(edtPostText, 0);
			}
		}, 200);

	}
	private void getEdtFocusAndCloseKeyboard() {
		// Clearing imageToUpload here means an image must be attached again for each post.
		imageToUpload = null; 
		edtPostText.requestFocus();
		edtPostText.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager keyboard = (InputMethodManager)
						getSystemService(Context.INPUT_METHOD_SERVICE);
				keyboard.hideSoftInputFromWindow(edtPostText.getWindowToken(), 0);
			}
		}, 200);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back sends the user to the home screen and finishes this activity. Every key returns
		// true, so no key reaches the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		}

		return true;
	}

	String getLastPhotoOrVideo(Context context) {
		// Returns the DATA path of the newest external video by DATE_ADDED. The capture branch of
		// onActivityResult uses it as the file just recorded.
		String localPath;

		String[] columns = { MediaStore.Video.Media.DATA,
				MediaStore.Video.Media.DATE_ADDED };     
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 
				columns, null, null, MediaStore.Video.Media.DATE_ADDED+" DESC");     
		int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);     
		cursor.moveToFirst();

		localPath = cursor.getString(column_index_data);
		cursor.close();
		Log.i("---------------------getLastPhotoOrVideo-----------------", localPath);

		return localPath;    
	} 

	/*
	 * upload VideoTo server
	 */
	private void uplodVedioToserver(String strCategoryId, String videoFilePath) {

		// Uses the same form fields as the image upload, with video_flag "1". The upload task
		// takes the compressed file path, the text, the circle and the rotation in videoMode.
		String circleId = "0";
		if(isCircleSelected) {
			Logger.logger("cicleId", ""+ strFilterId);
			circleId = strFilterId;
		}
		mDrawer.animateClose();
		hideArrowsAndEdittext();

		ArrayList<StringBody> imageUploadValues = new ArrayList<StringBody>();
		ArrayList<String> imageUploadkeys = new ArrayList<String>();
		try {
			imageUploadValues.add(new StringBody(userid));
			imageUploadValues.add(new StringBody(strCategoryId));
			imageUploadValues.add(new StringBody(edtPostText.getText().toString()
					.trim()));
			imageUploadValues.add(new StringBody(Utilities.getDatainBase64(edtPostText.getText().toString()
					.trim())));
			imageUploadValues.add(new StringBody(circleId));
			imageUploadValues.add(new StringBody("1"));

			imageUploadkeys.add("user_id");
			imageUploadkeys.add("category_id");
			imageUploadkeys.add("post_description");
			imageUploadkeys.add("decoded_description");
			imageUploadkeys.add("circle_id");
			imageUploadkeys.add("video_flag");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		VideoUploadAsynkTask vedioUploadAsynkTask = 
				new VideoUploadAsynkTask(FeedScreenActivity.this, userid, videoFilePath, strCategoryId, 
						edtPostText.getText().toString().trim(), circleId, "1", videoMode);

		vedioUploadAsynkTask.execute();
		vedioUploadAsynkTask.setOnResultsListener(new AsyncTaskCompleteListener() {
			@Override
			public void onResultsSucceeded(String result, int asyncTaskNo) { 

				// The result goes to checkVideoUploadStatusAndshowAlert, which reloads the post's
				// stream on success.
				edtPostText.setText("");

				Logger.logger("----------------------uplodVedioToserver--------------------------------");
				Logger.logger("result==", result);
				isVedioUploadAsynkCalled = true;
				checkVideoUploadStatusAndshowAlert(result);
				}
		});
	}
	
	/*
	 * check video upload status and show alert
	 */

	protected void checkVideoUploadStatusAndshowAlert(String result) {
		// Parses the upload answer. An unreadable status stays 0 and matches no case, so only the
		// flags are reset and the floating button is shown.
		UploadPostResponce uploadPostResponce
		= (UploadPostResponce) Utilities.getParsedResponse(result, 
				UploadPostResponce.class);
		int status = 0;
		
		isVedioUploadAsynkCalled=false;
		isPostVedioType=false;

		try {
			imgToSlide.setVisibility(View.VISIBLE);
			status = Integer.parseInt(uploadPostResponce.status);
		} catch (Exception e) {
			Logger.logger(TAG, "Error parsing UploadPostResponce status....!!!");
			e.printStackTrace();
		}

		switch (status) {
		case ServiceResponse.SUCCESS:
			Utilities.logFlurryEvent("FeedDashboard_PostCreationSuccess", mCurrentActivity);
			isAddpostallowed=false;
			
			applyFilerandGetDtreamData();  
			break;

		// Status 404 shows the server's status_info.
		case 404:
			Utilities.logFlurryEvent("FeedDashboard_PostCreationFailed", mCurrentActivity);
			Logger.logger("checkVideoUploadStatusAndshowAlert", "status 404 " );
			Utilities.showAlertDialogWithTitle(this, "Bodystream", uploadPostResponce.status_info);
			break;
		}
	}
	
	private void showVideoLimitExitDialog() {
		Utilities.showAlertDialogWithTitle(this, "Bodystream", "please select video less than " + VIDEO_LIMIT_IN_SECONDS + " seconds");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Asks the existing adapter to refresh its feed list and redraw each time the screen comes
		// back.
		if(mfeedAdapter!=null) { 
			mfeedAdapter.updateFeedList();
			mfeedAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Builds a short link to the post's page off the UI thread, behind a spinner that cannot be
	 * cancelled. It then shares through an open Facebook session, or starts
	 * FacebookSessionActivity, which returns to onActivityResult with FACEBOOK_RESULT.
	 */
	private class GenerateTinyUrlForFacebookFeedAsyncTask extends AsyncTask<Void, Void, String> {

		private ProgressDialog mProgressDialog;
		private FetchFeedsResponse.feed_list feedObj;

		public GenerateTinyUrlForFacebookFeedAsyncTask(FetchFeedsResponse.feed_list feedObj) {
			this.feedObj = feedObj;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = new ProgressDialog(FeedScreenActivity.this);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setCancelable(false);
			if(mProgressDialog==null) {
				mProgressDialog = new ProgressDialog(FeedScreenActivity.this);
			}
			try {
				mProgressDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				// On failure tinyUrl keeps its previous value, and that value is returned and
				// shared.
				tinyUrl = Utilities.getTinyUrl(ServiceClient.SERVER + "/bodystream_app/index.php/video/?post_id=" + feedObj.post_id);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return tinyUrl;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Logger.logger(TAG, "onPostExecute() -> result ===== " + result);
			try {
				if(mProgressDialog!=null) {
					mProgressDialog.dismiss();
				}
				mProgressDialog = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
			Session session = Session.getActiveSession();

			if(session!=null && session.isOpened()) {
				publishFeedDialog();
			} else {
				Intent intent = new Intent(FeedScreenActivity.this,FacebookSessionActivity.class);
				startActivityForResult(intent, FACEBOOK_RESULT);
			}
			
		}
		
	}

	/**
	 * publish feed to post on the wall.
	 */
	private void publishFeedDialog() {
		Logger.logger(TAG, "===== publishFeedDialog() ===== ");
		// Builds the feed dialog from the fields getFacebookSession filled.
		// BodystreamConstants.iconUrl is used when the post has no picture.
		Bundle params = new Bundle();

		params.putString("name", "BodyStream post");
		params.putString("caption", "Post created by "
				+ username);

		params.putString("description", description);
		Logger.logger(TAG, "publishFeedDialog() -> tinyUrl ===== "+tinyUrl);
		params.putString("link", tinyUrl);
	
		if(description.length()==0) {
			params.putString("description", "");
		} else {
			params.putString("description", description);
		}
		
		if(post_url==null||post_url.equals("")) {
			params.putString("picture", BodystreamConstants.iconUrl);
		} else {
			params.putString("picture", post_url);
		}
		WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(this,
				Session.getActiveSession(), params)).setOnCompleteListener(
				new WebDialog.OnCompleteListener() {

					@Override
					public void onComplete(Bundle values,
							FacebookException error) {
						// Any completion clears the share flag so callServiceToLoadData can reload
						// again. A null error without a post_id counts as a cancel.
						isAddpostallowed=false;
						if (error == null) {
							// When the story is posted, show success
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

				}).build();
		feedDialog.show();

	}

	
	/**
	 * this function will convert bytes to mb/kb etc...
	 * @return
	 */

	@Override
	public String readableFileSize(long size) {
		// Picks the unit from the base-1024 logarithm. 1536 gives digitGroups 1 and 1536/1024 =
		// 1.5, shown as "1.5 KB"; zero or a negative size gives "0".
		if (size <= 0)
			return "0";
		final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
		int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
		return new DecimalFormat("#,##0.#").format(size
				/ Math.pow(1024, digitGroups)) + " " + units[digitGroups];
	}
	
	/**
	 * Handles a stream choice (0 to 3) under the current community and circle. A selected circle
	 * is reloaded with the new stream, and community 3 goes featured. Otherwise the stream loads
	 * in filtered mode, or unfiltered when community 1 meets stream 0.
	 */
	public void applyFiltersToFeedScreen(int position) {
		try { 
			offset = 0;
			boolean isGlobalClicked = false;

			// Community 0 means none has been chosen yet; it becomes 2, which counts as global
			// below.
			if(FilterConstants.communitySelection == 0) {
				FilterConstants.communitySelection = 2;
				FilterConstants.lastCommunitySelection = FilterConstants.communitySelection;
			}

			FilterConstants.streamSelection = position;
			FilterConstants.streamSelectedId = Integer.toString(position);
			strFilterId = FilterConstants.streamSelectedId;

			int clickedStreamPosition = FilterConstants.streamSelection;
			FilterConstants.lastStreamSelection = FilterConstants.streamSelection;
			FilterConstants.lastStreamSelectedId = FilterConstants.streamSelectedId;
			String strStreamId=FilterConstants.streamSelectedId;

			//set filter id , Global selected
			if(FilterConstants.communitySelection == 2) {
				isGlobalClicked = true;
				isGlobalSelected= true;
			}
			//set circle id
			if(FilterConstants.circleSelection == -1 ) {
				isCircleSelected = false;
			}

			// With a circle, the request's filter id is the circle id from CIRCLE_ID_CLICKED,
			// while FilterConstants.streamSelectedId, set above, carries the stream to the circle
			// request.
			if(FilterConstants.circleSelection != -1) {
				applyFiltersAndHitFeedsWebservice(isGlobalClicked, 
						Utilities.getDataFromPreferences(mCurrentActivity, 
								"CIRCLE_ID_CLICKED", ""),
										isCircleSelected, clickedStreamPosition, false);
			} else {
				if(FilterConstants.communitySelection == 3) {
					MyPrefManager.saveData(mCurrentActivity, 6, clickedStreamPosition);
					applyFeaturedFilter(clickedStreamPosition, FilterConstants.streamSelectedId);
				} else {
					// keep track of the clicked stream position
					MyPrefManager.saveData(mCurrentActivity, 6, clickedStreamPosition);
					if(FilterConstants.communitySelection == 1 && FilterConstants.streamSelection == 0) {
						applyFiltersAndHitFeedsWebservice(isGlobalClicked, strStreamId,
								isCircleSelected, clickedStreamPosition, true);
					} else {
						applyFiltersAndHitFeedsWebservice(isGlobalClicked, strStreamId,
								isCircleSelected, clickedStreamPosition, false);
					}
				}
			}
		} catch (Exception e) {
			Logger.logger(e.getMessage());
		}
	}
	
	private void setImageToPopUp() {
		// Marks a picture as attached and gives it a new name from the current milliseconds,
		// enabling the tick even with empty text.
		isAddpostallowed=true;
		imageName = System.currentTimeMillis() + "camera.jpg";
		imgPostPic.setVisibility(View.VISIBLE);
		imgbtnTick.setImageResource(R.drawable.add_post_tick_selected_icon);
		imgbtnTick.setEnabled(true);
		isImageSelected=true;
	}
	
	
	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads the first page in the current mode without the blocking dialog.
		// handleFeedResponse stops the spinner once the answer is handled.
		offset = 0;
		isShowProgressdialog = false;
		if(applyRefreshListForFilters) {
			callFetchFeedsAsyncTask(1,
					isGlobalSelected, strFilterId, 
					isCircleSelected, 
					clickedStreamPosition);	
		} else { 
			callFetchFeedsAsyncTask(2,
					false, null, 
					false, -1);	
		}
	}
	
	/**
	 * Copies the chosen video to Copied_Video/copy.mp4 on external storage behind a spinner, then
	 * hands that copy to CompressSelectedVideoActivity. The result returns to onActivityResult as
	 * COMPRESS_VIDEO.
	 */
	private class CopyVideoAsyncTask extends AsyncTask<File, Void, Integer> {

		private String strPathToCopyVideo;
		private ProgressDialog pd;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			strPathToCopyVideo = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Copied_Video/"
					+ "copy.mp4";
			copiedVideoFile = new File(strPathToCopyVideo);
			// Logs the size of any copy already at that path, because the new copy has not been
			// made yet.
			Logger.logger("---copiedVideoFile size --", 
					readableFileSize(copiedVideoFile.length()));
			
			pd = new ProgressDialog(FeedScreenActivity.this);
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setMessage("Fetching video you've selected...");
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected Integer doInBackground(File... params) {
			File sourceFile = params[0];
			int status = SUCCESSFULL_VIDEO_COPYING;
			try {
				// Commons IO overwrites any earlier copy at the same path.
				FileUtils.copyFile(sourceFile, copiedVideoFile);
				status = SUCCESSFULL_VIDEO_COPYING;
			} catch (IOException e) {
				e.printStackTrace();
				status = UNSUCCESSFULL_VIDEO_COPYING;
			}
			return status;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			
			switch (result) {
			case SUCCESSFULL_VIDEO_COPYING:
				strInputVideoPath = strPathToCopyVideo;
				Logger.logger("-------------------------SUCCESSFULL_VIDEO_COPYING------------------------------------");
				Log.i(TAG, "strInputVideoPath" + strInputVideoPath);

				Intent compressIntent = new Intent(FeedScreenActivity.this,
						CompressSelectedVideoActivity.class);
				compressIntent.putExtra("VIDEO_PATH", strInputVideoPath);
				startActivityForResult(compressIntent, COMPRESS_VIDEO);				
				break;

			case UNSUCCESSFULL_VIDEO_COPYING:
				Log.i(TAG, "Exception during copyDirectory()........!!!");
				Toast.makeText(FeedScreenActivity.this, "Retry selecting video...", Toast.LENGTH_LONG).show();
				break;
			}

			try {
				if(pd != null) {
					pd.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}	
	}

	public void postVideo(){
		// Uploads sample1.mp4 from external storage through the open Facebook session, first
		// requesting the video_upload permission when it is missing. The result is shown as a
		// toast.
		String path=Environment.getExternalStorageDirectory()+ File.separator + "sample1.mp4";


		Session session = Session.getActiveSession();
		if (session.isOpened())                    
		{                               
			//checking Video upload permission
			if (!session.getPermissions().contains("video_upload"))                           
			{
				Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(mCurrentActivity, Arrays.asList("video_upload"));                            
				session.requestNewReadPermissions(newPermissionsRequest);

			}                               

			File file = new File(path);
			try                                 
			{
				Request videoRequest = Request.newUploadVideoRequest(session, file, new Request.Callback() {
					@Override
					public void onCompleted(com.facebook.Response response)                                         
					{
						if(response.getError()==null)
						{
							Toast.makeText(mCurrentActivity, "video shared successfully", Toast.LENGTH_SHORT).show();

						}                                                 
						else 
						{
							Toast.makeText(mCurrentActivity, response.getError().getErrorMessage(), Toast.LENGTH_SHORT).show();       
						}

					}
				});
				videoRequest.executeAsync();                                 
			}                                 
			catch(FileNotFoundException e)                                 
			{
				e.printStackTrace();
			}
		}else{
			Toast.makeText(getApplicationContext(), "Please login to facebook first", Toast.LENGTH_SHORT).show();
		}

	}

}
