/*
 * Turns a fetched-comments response into values ready for display, changing the response object in
 * place and returning it. Only the first feed entry is handled: its description is decoded, and
 * visibility constants, drawable ids and enable flags are chosen by comparing server status
 * strings and ids with UserId. Every comment in the list is then handled by
 * getCommentListProcessedData. UserId must be set before getCommentResponseProcessed is called,
 * because it is dereferenced with equals.
 */
package com.melsaria.pack3.feeds.comments;

import android.view.View;

import com.melsaria.BaseFragmentFlurryActivity;
import com.melsaria.R;
import com.melsaria.pack0.modelclasses.FetchCommentsResponse;
import com.melsaria.pack0.utilities.Logger;
import com.melsaria.pack0.utilities.Utilities;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.Locale;

public class ViewCommentsBaseActivityNew extends BaseFragmentFlurryActivity {

	public String UserId;

	/**
	 * Server status strings are compared with equals, so "1" selects the selected comment and like
	 * backgrounds, and "2" marks a professional badge.
	 */
	private final String BODY_STREAM_PROFESSIONAL = "2";
	private final String COMMENT_BG_SELECTED = "1";
	private final String LIKE_BG_SELECTED = "1";

	public final String RESTREAM_INACTIVE="0";

	public SlidingMenu slidingMenuComments;
	/**
	 * Groups the integer status codes the comment service can return.
	 */
	class CommentServiceResponse {
		public static final int INVALID_REQTYPE = 401, MISSING_PARAMETER = 400,SOMETHING_WENT_WRONG=500,
		POST_DELEATED=402;
	}

	/**
	 * Expects feed_list to hold at least one entry, since entry 0 is read without a size check.
	 */
	public FetchCommentsResponse getCommentResponseProcessed(FetchCommentsResponse mCommentResponse) {

		FetchCommentsResponse.feed_list mFeedObj = mCommentResponse.feed_list.get(0);

		// If decoding gives an empty string, the raw description is shown instead.
		mFeedObj.decoded_description = Utilities.getBase64Data(mFeedObj.decoded_description);
		if (mFeedObj.decoded_description.length() == 0) {
			mFeedObj.decoded_description = mFeedObj.description;
		}
		// A post's own author gets no flag button.
		if (UserId.equals(mFeedObj.user_id)) {
			mFeedObj.flagbtnVisibilityProcessed = View.GONE;
		} else {
			mFeedObj.flagbtnVisibilityProcessed = View.VISIBLE;
		}
		// parseInt throws NumberFormatException when a status is not numeric. The same strings are
		// also compared as text below.
		mFeedObj.commentStatusProcessed = Integer.parseInt(mFeedObj.comment_status);
		mFeedObj.likeStatusProcessed = Integer.parseInt(mFeedObj.like_status);

		if (mFeedObj.comment_status.equals(COMMENT_BG_SELECTED)) {
			mFeedObj.commentBgProcessed = R.drawable.feeds_comment_selectedbg;
		} else {
			mFeedObj.commentBgProcessed = R.drawable.feeds_comment_unselectedbg;
		}
		if (mFeedObj.like_status.equals(LIKE_BG_SELECTED)) {
			mFeedObj.LikeBgProcessed = R.drawable.feeds_likes_selected_bg;
		} else {
			mFeedObj.LikeBgProcessed = R.drawable.feeds_likes_unselected_bg;
		}

		// The restream button is hidden for the user's own posts and when cicle_flag is 1.
		// Otherwise it is hidden only when restream_id equals UserId, for example a post this user
		// already restreamed.
		if (UserId.equals(mFeedObj.user_id) || mFeedObj.cicle_flag == 1) {
			mFeedObj.reStreamBtnVisibilityProcessed = View.GONE;
		}
		else {

			Logger.logger("re_id == "+mFeedObj.restream_id+"   author == "+mFeedObj.restream_author);
			if(mFeedObj.restream_id.equals(UserId)){
				Logger.logger("reStreamBtnVisibilityProcessed GONE ---------");
				mFeedObj.reStreamBtnVisibilityProcessed = View.GONE;
			}else {
				Logger.logger("reStreamBtnVisibilityProcessed VISIBLE ---------");

				mFeedObj.reStreamBtnVisibilityProcessed = View.VISIBLE;
			}


		}

		mFeedObj.user_name.trim().toUpperCase(Locale.getDefault());

		if (mFeedObj.bodyprofessional_request.equals(BODY_STREAM_PROFESSIONAL)) {
			mFeedObj.bodyStreamProfessionalVisibilityProcessed = View.VISIBLE;
		} else {
			mFeedObj.bodyStreamProfessionalVisibilityProcessed = View.GONE;
		}

		// Visibility depends on the raw description, not on the decoded one.
		if (mFeedObj.description.length() == 0) {
			mFeedObj.feedDescriptionVisibilityProcessed = View.GONE;
		} else {
			mFeedObj.feedDescriptionVisibilityProcessed = View.VISIBLE;
		}

		// Instagram and Pinterest sharing needs an image. An empty URL gives the plain icons with
		// both buttons disabled.
		if (mFeedObj.post_image_url.equals("")) {
			mFeedObj.instragrambtnBgProcessed = R.drawable.feed_share_instagram_icon;
			mFeedObj.pintrestBtnBgProcessed = R.drawable.feed_share_pinterest_icon;
			mFeedObj.instagramBtnEnableProcessed = false;
			mFeedObj.pintrestEnableProcessed = false;
		} else {
			mFeedObj.instragrambtnBgProcessed = R.drawable.feed_share_insta_blue;
			mFeedObj.pintrestBtnBgProcessed = R.drawable.feed_share_pintrest_blue;
			mFeedObj.instagramBtnEnableProcessed = true;
			mFeedObj.pintrestEnableProcessed = true;
		}

		// Categories are matched after trimming and ignoring case. Any other category leaves
		// feedTypeBgProcessed unchanged.
		if (mFeedObj.post_category.trim().equalsIgnoreCase("In the Gym")) {
			mFeedObj.feedTypeBgProcessed = R.drawable.feed_type_gym;
		} else if (mFeedObj.post_category.trim().equalsIgnoreCase("In the Kitchen")) {
			mFeedObj.feedTypeBgProcessed = R.drawable.feed_type_kitchen;
		} else if (mFeedObj.post_category.trim().equalsIgnoreCase("In the Mirror")) {
			mFeedObj.feedTypeBgProcessed = R.drawable.feed_type_mirror;
		}

		// Video posts show their thumbnail with a play button. A video with no thumbnail leaves
		// the image, button and URL fields untouched.
		if (mFeedObj.video_flag == 1) {
			if (mFeedObj.video_thumb != null && mFeedObj.video_thumb.length() > 0) {
				mFeedObj.feedImageVisibilityProcessed = View.VISIBLE;
				mFeedObj.videobtnVisibilityProcessed = View.VISIBLE;
				mFeedObj.feedUrlProcessed = mFeedObj.video_thumb;
			}
		}
		else {
			if (mFeedObj.post_image_url != null && mFeedObj.post_image_url.length() > 0) {
				mFeedObj.feedImageVisibilityProcessed = View.VISIBLE;
				mFeedObj.videobtnVisibilityProcessed = View.GONE;
				mFeedObj.feedUrlProcessed = mFeedObj.post_image_url;
			}
			else {
				mFeedObj.feedImageVisibilityProcessed = View.GONE;
				mFeedObj.videobtnVisibilityProcessed = View.GONE;
			}
		}

		// A non-empty restream_id shows the restream container. When the current user did the
		// restream, the author is shown as "Me".
		if(!mFeedObj.restream_id.equals("")){
			mFeedObj.reStreamContainerVisibilityProcessed = View.VISIBLE;
			Logger.logger("re_id == "+mFeedObj.restream_id+"   author == "+mFeedObj.restream_author);

			if(mFeedObj.restream_id.equals(UserId)){
				mFeedObj.restream_author = "Me";
			}
		}else {
			mFeedObj.reStreamContainerVisibilityProcessed = View.GONE;
		}

		// restream_status "0" gives the inactive drawable and enables the button. Any other value,
		// such as "1", gives the active drawable and disables it.
		if (mFeedObj.restream_status.equals(RESTREAM_INACTIVE)) {
			Logger.logger("re_id == "+mFeedObj.restream_id+"   author == "+mFeedObj.restream_author);

			Logger.logger("restream_inactive gray--------------------------------------");

			mFeedObj.reStreamBgProcessed = R.drawable.restream_inactive;
			mFeedObj.reStreamEnableProcessed = true;
		} else {
			Logger.logger("re_id == "+mFeedObj.restream_id+"   author == "+mFeedObj.restream_author);

			Logger.logger("restream_active green--------------------------------------");

			mFeedObj.reStreamBgProcessed = R.drawable.restream_active;
			mFeedObj.reStreamEnableProcessed = false;
		}

		for (FetchCommentsResponse.FetchedComments mCommentData : mCommentResponse.list) {
			getCommentListProcessedData(mCommentData);

		}

		return mCommentResponse;
	}

	/**
	 * Sets the professional badge visibility and decodes the message of a single comment in place.
	 */
	private void getCommentListProcessedData(FetchCommentsResponse.FetchedComments mCommentData) {

		if (mCommentData.bodyprofessional_request.equals(BODY_STREAM_PROFESSIONAL)) {
			mCommentData.bodyStreamProfessionalVisibilityProcessed = View.VISIBLE;
		} else {
			mCommentData.bodyStreamProfessionalVisibilityProcessed = View.GONE;
		}

		mCommentData.user_name.trim().toUpperCase(Locale.getDefault());
		mCommentData.user_type.trim();
		mCommentData.time_diff.trim();

		// If decoding throws, the exception is logged and decoded_message keeps its earlier value.
		try {
			mCommentData.decoded_message = Utilities.getBase64Data(mCommentData.decoded_message);
		}
		catch (Exception e){
			Logger.logger(e.getMessage());
		}


	}
}
