/*
 * Holds feed helpers behind an adapter that draws nothing (zero rows, null views).
 * callLikeAsyncTask and callUnlikeAsyncTask send a like or unlike request through a client from
 * ServiceClient. Each callback re-enables the tapped view and dismisses the progress dialog, then
 * checks the status: 200 saves the whole feed list to preferences under FEED_LIST, and 400, 401 or
 * 500 show a retry alert. expand and collapse animate the width of mshareContainer, which the
 * caller must assign first. setPostCategoryImg writes into the static viewHolder, which must also
 * be set before the call.
 */
package com.melsaria.pack0.adapter;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.media.FaceDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsaria.R;
import com.melsaria.pack0.modelclasses.FetchFeedsResponse;
import com.melsaria.pack0.modelclasses.LikeFeedResponse;
import com.melsaria.pack0.modelclasses.UnlikeFeedResponse;
import com.melsaria.pack0.network.ServiceClient;
import com.melsaria.pack0.network.WebserviceBuilder;
import com.melsaria.pack0.utilities.BodyStreamProgressdialog;
import com.melsaria.pack0.utilities.Logger;
import com.melsaria.pack0.utilities.MyPrefManager;
import com.melsaria.pack0.utilities.Utilities;
import com.melsaria.widgets.ClickableTextViewPlus;
import com.melsaria.widgets.ResizableImageView;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FeedsBaseAdapter extends BaseAdapter {
	
	private static final String REQ_LIKE = "like";
	private static final String REQ_UNLIKE = "unlike";

	/**
	 * Static, so every instance shares one holder; setPostCategoryImg changes whichever holder was
	 * assigned last.
	 */
	public static ViewHolder viewHolder;

	/**
	 * The view that expand and collapse resize; slideAnimator reads this field on every frame, so
	 * reassigning it during an animation moves the rest of that animation to the new view.
	 */
	public LinearLayout mshareContainer;
	public int viewHeight, viewWidth;

	/**
	 * Status codes compared with the integer parsed from a response's status string.
	 */
	public class AdapterServiceResponse {
		public static final int SUCCESS = 200;
		public static final int PROVIDE_USER_ID = 400;
		public static final int INVALID_USER_ID_POSTIT = 401;
		public static final int SOMETHING_WRONG = 500;
	}

	public FeedsBaseAdapter() {
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	/**
	 * Both callbacks re-enable v and dismiss the progress dialog, so a caller that disabled v gets
	 * it back whether the request succeeds or fails. An exception while building the request is
	 * printed and handled as a failure.
	 */
	public void callLikeAsyncTask(final Activity mActivity, String strPostId, final ArrayList<FetchFeedsResponse.feed_list> listOfFeeds, final int positionOfFeedClicked, final View v) {
		
		try {
			WebserviceBuilder.LikeUnLikeWebService mLikeUnLikeWebService = ServiceClient
					.getInstance().getClient(mActivity,
							WebserviceBuilder.LikeUnLikeWebService.class);
			
			// Sends the like action, the value MyPrefManager keeps under key 10, and the post id;
			// the result arrives later in the callback, not as a return value.
			mLikeUnLikeWebService.likeFeed(REQ_LIKE, MyPrefManager
					.getData(mActivity, 10).toString(),
                    strPostId, new Callback<LikeFeedResponse>() {
						public void failure(RetrofitError error) {
							v.setEnabled(true);
							BodyStreamProgressdialog.dismissProgressDialog();
						};

						@Override
						public void success(LikeFeedResponse likeFeedResponse,
								Response response) {
							v.setEnabled(true);
							BodyStreamProgressdialog.dismissProgressDialog();
							// The dialog is dismissed and the view re-enabled before the status
							// check, so an alert shown there appears with the button already
							// usable again.
							checkStatusAndShowAlertsLike(mActivity, likeFeedResponse, listOfFeeds, positionOfFeedClicked);
						}
					});

		} catch (Exception e) {

			e.printStackTrace();
			v.setEnabled(true);
			BodyStreamProgressdialog.dismissProgressDialog();
		}
	}

	void checkStatusAndShowAlertsLike(final Activity mActivity, final LikeFeedResponse likeFeedResponse, 
			final ArrayList<FetchFeedsResponse.feed_list> listOfFeeds, final int positionOfFeedClicked) {
		
		// If status is null or not a number, it stays 0, matches no case, and the like ends with
		// no alert and nothing saved.
		int status = 0;
		try {
			status = Integer.parseInt(likeFeedResponse.status);
		} catch (Exception e) {
			Logger.logger("FeedsBaseAdapter",
					"Error parsing likeFeedResponse status....!!!");
			e.printStackTrace();
		}
	
		switch (status) {
		case AdapterServiceResponse.SUCCESS:
			// Stores listOfFeeds exactly as passed in; nothing here changes it, so any change to
			// the feed data must already be in that list before the request.
			String strFeedListAsString = Utilities.getStringFromFeedList(listOfFeeds);
			Utilities.saveDataToPreferences(mActivity, "FEED_LIST",
					strFeedListAsString);
			Utilities.logFlurryEvent("FeedDashboard_PostLike",mActivity);
			Logger.logger("FeedsBaseAdapter",
					"status 200 -- like feed parsed Successfully.");
			break;

		case AdapterServiceResponse.PROVIDE_USER_ID:
			Logger.logger("FeedsBaseAdapter",
					"status 400 -- Provide user Id/Post id.");
			// 400, 401 and 500 all show the same retry alert; any other code, such as 404, falls
			// out of the switch silently.
			Utilities.showAlertDialogWithTitle(mActivity, "Bodystream",
					"Retry, Something went wrong...");
			break;

		case AdapterServiceResponse.INVALID_USER_ID_POSTIT:
			Logger.logger("FeedsBaseAdapter",
					"status 401 -- Invalid User Id / post id...!!!");
			Utilities.showAlertDialogWithTitle(mActivity, "Bodystream",
					"Retry, Something went wrong...");
			break;

		case AdapterServiceResponse.SOMETHING_WRONG:
			Logger.logger(
					"FeedsBaseAdapter",
					"status 500 -- Something went wrong. Please try again later...!!!");
			Utilities.showAlertDialogWithTitle(mActivity, "Bodystream",
					"Retry, Something went wrong...");
			break;
		}
	}

	public void callUnlikeAsyncTask(final Activity mActivity, String strPostId,
			final ArrayList<FetchFeedsResponse.feed_list> listOfFeeds,
			final int positionOfFeedClicked, final View v) {
		
		try {
			WebserviceBuilder.LikeUnLikeWebService mLikeUnLikeWebService = ServiceClient.getInstance()
					.getClient(mActivity, WebserviceBuilder.LikeUnLikeWebService.class);

			// Mirrors the like call with the unlike action and the same user and post values.
			mLikeUnLikeWebService.unLikeFeed(REQ_UNLIKE, MyPrefManager.getData(
					mActivity, 10).toString(), strPostId,
					new Callback<UnlikeFeedResponse>() {
						@Override
						public void failure(RetrofitError error) {
							v.setEnabled(true);
							BodyStreamProgressdialog.dismissProgressDialog();
						}

						@Override
						public void success(
								UnlikeFeedResponse unlikeFeedResponse,
								Response response) {
							v.setEnabled(true);
							BodyStreamProgressdialog.dismissProgressDialog();
							checkStatusAndShowAlertsUnlike(mActivity,unlikeFeedResponse, listOfFeeds, positionOfFeedClicked);
						}
					});

		} catch (Exception e) {
			// Only the message is logged here. The like path prints the stack trace instead. Both
			// then end as a failure does.
			Logger.logger(e.getMessage());
			v.setEnabled(true);
			BodyStreamProgressdialog.dismissProgressDialog();
		}
	}

	void checkStatusAndShowAlertsUnlike(Activity mActivity,
			UnlikeFeedResponse unlikeFeedResponse,
			ArrayList<FetchFeedsResponse.feed_list> listOfFeeds,
			int positionOfFeedClicked) {
		int status = 0;
		try {
			status = Integer.parseInt(unlikeFeedResponse.status);
		} catch (Exception e) {
			Logger.logger("FeedsBaseAdapter",
					"Error parsing unlikeFeedResponse status....!!!");
			e.printStackTrace();
		}

		// Uses the same code mapping as the like path; the only difference is that success logs
		// its analytics event before saving the list.
		switch (status) {
		case AdapterServiceResponse.SUCCESS:
			Utilities.logFlurryEvent("FeedDashboard_PostUnlike",mActivity);
			String strFeedListAsString = Utilities
					.getStringFromFeedList(listOfFeeds);
			Utilities.saveDataToPreferences(mActivity, "FEED_LIST",
					strFeedListAsString);
			break;

		case AdapterServiceResponse.PROVIDE_USER_ID:
			Logger.logger("FeedsBaseAdapter",
					"status 400 -- Provide user Id/Post id.");
			Utilities.showAlertDialogWithTitle(mActivity, "Bodystream",
					"Retry, Something went wrong...");
			break;

		case AdapterServiceResponse.INVALID_USER_ID_POSTIT:
			Logger.logger("FeedsBaseAdapter",
					"status 401 -- Invalid User Id / post id...!!!");
			Utilities.showAlertDialogWithTitle(mActivity, "Bodystream",
					"Retry, Something went wrong...");
			break;

		case AdapterServiceResponse.SOMETHING_WRONG:
			Logger.logger(
					"FeedsBaseAdapter",
					"status 500 -- Something went wrong. Please try again later...!!!");
			Utilities.showAlertDialogWithTitle(mActivity, "Bodystream",
					"Retry, Something went wrong...");
			break;

		}
	}

	/**
	 * Each test trims and ignores case, so " in the gym " selects the gym icon. Any other category
	 * leaves the icon untouched, so a reused holder keeps the icon it showed before.
	 */
	public void setPostCategoryImg(String strPostCategory) {
		if (strPostCategory.trim().equalsIgnoreCase("In the Gym")) {
			viewHolder.imgFeedType.setImageResource(R.drawable.feed_type_gym);
		} else if (strPostCategory.trim().equalsIgnoreCase("In the Kitchen")) {
			viewHolder.imgFeedType
					.setImageResource(R.drawable.feed_type_kitchen);
		} else if (strPostCategory.trim().equalsIgnoreCase("In the Mirror")) {
			viewHolder.imgFeedType
					.setImageResource(R.drawable.feed_type_mirror);
		}
	}

	/**
	 * Nothing in this class fills these views; setPostCategoryImg only sets imgFeedType, through
	 * the static viewHolder.
	 */
	static class ViewHolder {

		TextView tvUserName, tvUserProfession, tvTime, tvCommentsCount,
				tvLikeCount;

		ImageView imgProfilePic, imgFeedType, imgComments;

		ResizableImageView imgFeedPic;

		ImageButton imgbtnShareFeed, imgbtnFbShare, imgbtnTwitterShare,
				imgbtnInstragramShare, imgbtnSharepintrest, imgBtnplayVideo,
				toggleBtnLikes,imgbtnrestream;

		LinearLayout msharecontainer;

		RelativeLayout relLayLikeContiener, relLayCommentsContainer,restreamingContainer;

		FrameLayout frmLayFeedPic;

		ClickableTextViewPlus tvFeedDescription;
		
		ImageView imgBodyprofessional;
		TextView repostedAuthorname;
	}

	/**
	 * The container is made visible before measuring, and UNSPECIFIED specs give its natural
	 * width. The width then animates from 0 up to that size; for example, a natural width of 300
	 * grows from 0 to 300.
	 */
	public void expand() {
		// set Visible
		mshareContainer.setVisibility(View.VISIBLE);

		final int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		final int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);

		mshareContainer.measure(widthSpec, heightSpec);

		ValueAnimator mAnimator = slideAnimator(0,
				mshareContainer.getMeasuredWidth());
		mAnimator.start();
	}

	/**
	 * Measures the natural width again rather than reading the current width, then animates from
	 * that value down to 0.
	 */
	public void collapse() {

		final int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		final int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);

		mshareContainer.measure(widthSpec, heightSpec);

		ValueAnimator mAnimator = slideAnimator(
				mshareContainer.getMeasuredWidth(), 0);
		// The listener hides the container once the animation ends, so it takes no layout space
		// after collapsing.
		mAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationEnd(Animator animator) {
				// Width is 0 now; hide the container as well
				mshareContainer.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationStart(Animator animator) {
			}

			@Override
			public void onAnimationCancel(Animator animator) {
			}

			@Override
			public void onAnimationRepeat(Animator animator) {
			}
		});
		mAnimator.start();
	}

	/**
	 * Each frame writes the animated integer into the container's layout width. The params are
	 * then set back on the view so the new width is laid out; changing the object alone would not
	 * request a new layout.
	 */
	private ValueAnimator slideAnimator(int start, int end) {

		ValueAnimator animator = ValueAnimator.ofInt(start, end);

		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				int value = (Integer) valueAnimator.getAnimatedValue();
				
				ViewGroup.LayoutParams layoutParams = mshareContainer
						.getLayoutParams();
				layoutParams.width = value;
				mshareContainer.setLayoutParams(layoutParams);
			}
		});
		return animator;
	}
	
	public static final int NUMBER_OF_FACES = 5;  //largest number of faces
	public FaceDetector myFaceDetect;
	public FaceDetector.Face[] myFace;
	public float myEyesDistance;

}
