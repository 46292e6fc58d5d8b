/*
 * Binds a user's profile to a list: row 0 is a header built from ProfileInfo, and each later row
 * shows one post from feed_list, so row n maps to feed_list index n - 1. The rows register this
 * adapter as their click listener and store that list index as a string tag. onClick reads the tag
 * back and dispatches on the view id, either to an activity or to a Retrofit request whose
 * callback updates feed_list and the header state and then redraws. The host activity must be a
 * Profile1ProfileActivity, because the share, like, follow and restream paths cast it to that
 * type. The user id sent with every request is read once, when the adapter is built.
 */
package com.melsaria.pack0.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsaria.R;
import com.melsaria.pack0.modelclasses.DeleteOwnPostResponse;
import com.melsaria.pack0.modelclasses.FetchFeedsResponse;
import com.melsaria.pack0.modelclasses.FolloUnFollowResponse;
import com.melsaria.pack0.modelclasses.LikeFeedResponse;
import com.melsaria.pack0.modelclasses.ProfileResponse;
import com.melsaria.pack0.modelclasses.RestreamPostResponse;
import com.melsaria.pack0.modelclasses.UndoRestreamResponse;
import com.melsaria.pack0.network.ServiceClient;
import com.melsaria.pack0.network.WebserviceBuilder;
import com.melsaria.pack0.servercommunication.AsyncTaskCompleteListener;
import com.melsaria.pack0.servercommunication.ImageDownloadAsyncTask;
import com.melsaria.pack0.utilities.BodyStreamProgressdialog;
import com.melsaria.pack0.utilities.GenerateTinyUrlAndShareTwitterAsyncTask;
import com.melsaria.pack0.utilities.Logger;
import com.melsaria.pack0.utilities.MyPrefManager;
import com.melsaria.pack0.utilities.Utilities;
import com.melsaria.pack3.feeds.comments.ViewCommentsActivityNew;
import com.melsaria.pack4.buddies.Buddies1BuddiesActivityWithHeader;
import com.melsaria.pack5.profile.Profile1ProfileActivity;
import com.melsaria.pack5.profile.Profile2EditProfileActivity;
import com.melsaria.pack5.profile.Profile3FollowersFollowingListActivity;
import com.melsaria.widgets.ClickableTextViewPlus;
import com.melsaria.widgets.ResizableImageView;
import com.pinterest.pinit.PinItButton;
import com.pinterest.pinit.PinItListener;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as both the list adapter and the shared click handler, so one onClick method serves every
 * clickable view in every row, and the view id decides the action.
 */
public class ProfileAdapterNew extends FeedsBaseAdapter implements View.OnClickListener {

	/**
	 * The host screen. It inflates rows, starts activities and shows dialogs, and for share, like,
	 * follow and restream results it is cast to Profile1ProfileActivity.
	 */
	private Activity mActivity;
	/**
	 * Chooses the analytics event name on most clicks, and decides whether the follower and
	 * following counts open the friend list screen or the own buddies screen.
	 */
	private boolean isFriend;
	/**
	 * Passed to Utilities.showShowImagePopUp when the profile picture is tapped.
	 */
	private static final int IMAGE_TYPE_FLAG = 2;
	/**
	 * The data the adapter shows. It is public and mutated in place by like, restream, follow,
	 * delete and load-more results, so anything else holding the reference sees those changes.
	 */
	public ProfileResponse profileResponse;
	private String TAG = "ProfileAdapterNew";
	/**
	 * A single holder instance shared by all rows. getView overwrites its fields for each row it
	 * builds, so after a call it refers only to the views of the latest row.
	 */
	private PostViewHolder mPostViewHolder;
	/**
	 * Compared against the follow button's current text to pick the request type in onClick.
	 */
	private final String STATUS_FOLLOW = "FOLLOW";
	private final String STATUS_FOLLOWING = "FOLLOWING";
	/**
	 * Request-type strings sent to the follow/unfollow service. REQ_TYPE_FOLLOW is also matched
	 * case-insensitively to choose whether the follower count goes up or down.
	 */
	private final String REQ_TYPE_FOLLOW = "follow";
	private final String REQ_TYPE_UNFOLLOW = "unfollow";
	/**
	 * Request-type strings sent to the like service.
	 */
	private final String REQ_LIKE = "like";
	private final String REQ_UNLIKE = "unlike";
	/**
	 * Holds the delete-confirmation dialog so that its button listeners can dismiss it. Each call
	 * to showDeleteFeedDialog replaces it.
	 */
	private Dialog dialog = null;
	private String userId = "";

	/**
	 * Takes the profile data and the friend flag as given. Nothing is fetched here, and the user
	 * id is cached for all later web-service calls.
	 */
	public ProfileAdapterNew(Activity mActivity, ProfileResponse profileResponse, boolean isFriend) {
		Logger.logger("========ProfileAdapterNew()=========");
		this.mActivity = mActivity;
		this.profileResponse = profileResponse;
		this.isFriend = isFriend;
		mPostViewHolder = new PostViewHolder();
		// Read once, so a change to the stored value after construction is not seen by this
		// adapter's requests.
		userId = MyPrefManager.getData(mActivity, 10).toString();

	}

	/**
	 * Example: 3 posts give 4 rows (header plus 3), and an empty feed_list still gives 1 row, so
	 * the header always shows.
	 */
	@Override
	public int getCount() {
		// one extra row for the profile header
		return (profileResponse.feed_list.size() > 0) ? profileResponse.feed_list.size() + 1 : 1;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	/**
	 * Inflates a fresh layout on every call and ignores convertView. The header layout is used for
	 * position 0 and the post layout otherwise. Click handling relies on each view's id and tag
	 * rather than on the holder.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Header row: every value comes from the precomputed *Processed fields of ProfileInfo.
		// That is why the follow result handler must write its new state back into them for a
		// redraw to keep it.
		if (position == 0) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.row_user_profile, parent, false);
			mPostViewHolder.imgBuddyProfilePic = (ImageView) convertView.findViewById(R.id.img_profile_pic);
			mPostViewHolder.tvUserName = (TextView) convertView.findViewById(R.id.tv_user_name);
			mPostViewHolder.tvUserType = (TextView) convertView.findViewById(R.id.tv_user_country);
			mPostViewHolder.tvFollowerCount = (TextView) convertView.findViewById(R.id.tv_followers_count);
			mPostViewHolder.tvFollowingCount = (TextView) convertView.findViewById(R.id.tv_following_count);
			mPostViewHolder.tvUserDiscription = (ClickableTextViewPlus) convertView.findViewById(R.id.tv_user_discription_label);
			mPostViewHolder.imgEditProfile = (ImageView) convertView.findViewById(R.id.img_edit_profile);
			mPostViewHolder.btnfollow_unfollow = (Button) convertView.findViewById(R.id.img_follow_unfollow);
			mPostViewHolder.imgBodyprofessional = (ImageView) convertView.findViewById(R.id.img_body_streame_proffesional);
			mPostViewHolder.relLayFollower = (RelativeLayout) convertView.findViewById(R.id.rel_follower);
			mPostViewHolder.relLayFollowing = (RelativeLayout) convertView.findViewById(R.id.rel_following);
			mPostViewHolder.relLayUserName = (RelativeLayout) convertView.findViewById(R.id.rel_profile_details);

			convertView.setTag(mPostViewHolder);

			// Visibility and drawable fields on ProfileInfo already hold View visibility constants
			// and drawable ids, so they are applied directly without branching here.
			mPostViewHolder.imgBodyprofessional.setVisibility(profileResponse.ProfileInfo.imgProfileBodyprofessionalVisiblityProcessed);
			Picasso.with(mActivity).load(profileResponse.ProfileInfo.profile_image_url).placeholder(R.drawable.profile_placeholder).into(mPostViewHolder.imgBuddyProfilePic);
			mPostViewHolder.tvUserDiscription.setText(profileResponse.ProfileInfo.decoded_user_description);

			mPostViewHolder.tvUserName.setText(profileResponse.ProfileInfo.user_name.toUpperCase(Locale.getDefault()));
			mPostViewHolder.tvUserType.setText(profileResponse.ProfileInfo.user_type);
			mPostViewHolder.tvFollowingCount.setText(profileResponse.ProfileInfo.following_count);
			mPostViewHolder.tvFollowerCount.setText(profileResponse.ProfileInfo.follower_count);
			mPostViewHolder.imgEditProfile.setVisibility(profileResponse.ProfileInfo.edtProfileBtnVisibilityProcessed);
			mPostViewHolder.btnfollow_unfollow.setVisibility(profileResponse.ProfileInfo.followunfollowbtnVisibilityProcessed);
			mPostViewHolder.btnfollow_unfollow.setText(profileResponse.ProfileInfo.btnFollowTextProcessed);
			mPostViewHolder.btnfollow_unfollow.setBackgroundResource(profileResponse.ProfileInfo.btnFollowUnfollowBgProcessed);

			// Header tags are the row position "0". The follow button and the profile picture get
			// no tag, so onClick's parse falls back to -1 for them. Those cases never use the
			// position.
			mPostViewHolder.relLayFollowing.setTag(position + "");
			mPostViewHolder.imgBuddyProfilePic.setOnClickListener(this);
			mPostViewHolder.relLayFollowing.setOnClickListener(this);

			mPostViewHolder.relLayFollower.setTag(position + "");
			mPostViewHolder.imgBuddyProfilePic.setOnClickListener(this);
			mPostViewHolder.relLayFollower.setOnClickListener(this);
			mPostViewHolder.btnfollow_unfollow.setOnClickListener(this);
			mPostViewHolder.imgEditProfile.setOnClickListener(this);
			// Tagged with -1 like post rows would be, but the edit-profile click handler never
			// reads the position.
			mPostViewHolder.imgEditProfile.setTag((position - 1) + "");
			mPostViewHolder.relLayUserName.setTag(position + "");

			mPostViewHolder.relLayUserName.setOnClickListener(this);
		} else {

			// Post row: every clickable view is tagged with position - 1, the index into
			// feed_list. Example: the second post sits at row 2 and carries tag "1".
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.row_profile_feeds_layout, null);
			mPostViewHolder.imgBtnplayVideo = (ImageButton) convertView.findViewById(R.id.img_btn_play);
			mPostViewHolder.imgFeedImage = (ResizableImageView) convertView.findViewById(R.id.img_feed_pic);

			mPostViewHolder.feedDiscription = (EmojiconTextView) convertView.findViewById(R.id.tv_feed_description);
			mPostViewHolder.tvCommentsCount = (TextView) convertView.findViewById(R.id.tv_comments_count);

			mPostViewHolder.tvLikeCount = (TextView) convertView.findViewById(R.id.tv_like_count);
			mPostViewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);

			mPostViewHolder.relLayReposted = (RelativeLayout) convertView.findViewById(R.id.reposted_container);
			mPostViewHolder.tvRepostedBy = (TextView) convertView.findViewById(R.id.author_name);

			mPostViewHolder.imgComments = (ImageView) convertView.findViewById(R.id.img_comments);
			mPostViewHolder.toggleBtnLikes = (ImageButton) convertView.findViewById(R.id.imgbtn_likes);
			mPostViewHolder.imgFeedType = (ImageView) convertView.findViewById(R.id.img_feed_type);

			mPostViewHolder.mcommentcontainer = (RelativeLayout) convertView.findViewById(R.id.comment_container);
			mPostViewHolder.mlikecontainer = (RelativeLayout) convertView.findViewById(R.id.like_container);
			mPostViewHolder.imgbtnShareFeed = (ImageButton) convertView.findViewById(R.id.imgbtn_share_feed);
			mPostViewHolder.msharecontainer = (LinearLayout) convertView.findViewById(R.id.expandable);
			mPostViewHolder.imgbtnFbShare = (ImageButton) convertView.findViewById(R.id.imgbtn_share_fb);
			mPostViewHolder.imgbtnTwitterShare = (ImageButton) convertView.findViewById(R.id.imgbtn_share_twitter);
			mPostViewHolder.imgbtnInstragramShare = (ImageButton) convertView.findViewById(R.id.imgbtn_share_instagram);
			mPostViewHolder.imgbtnSharepintrest = (ImageButton) convertView.findViewById(R.id.imgbtn_share_pinterest);
			mPostViewHolder.imgbtnrestream = (ImageButton) convertView.findViewById(R.id.imgbtn_restream_feed);

			mPostViewHolder.imgbtndeletePost = (ImageButton) convertView.findViewById(R.id.imgbtn_delete_post);

			// Tags must be set before clicks can arrive, since onClick parses them to find the
			// post. A view left untagged here would resolve to -1 and fail on feed_list.get.
			mPostViewHolder.imgbtnShareFeed.setTag((position - 1) + "");
			mPostViewHolder.imgbtnFbShare.setTag((position - 1) + "");
			mPostViewHolder.imgbtnTwitterShare.setTag((position - 1) + "");
			mPostViewHolder.imgbtnInstragramShare.setTag((position - 1) + "");
			mPostViewHolder.imgbtnSharepintrest.setTag((position - 1) + "");
			mPostViewHolder.imgbtnrestream.setTag((position - 1) + "");
			mPostViewHolder.imgbtndeletePost.setTag((position - 1) + "");

			mPostViewHolder.mcommentcontainer.setTag((position - 1) + "");
			mPostViewHolder.mlikecontainer.setTag((position - 1) + "");
			mPostViewHolder.imgFeedType.setTag((position - 1) + "");
			mPostViewHolder.toggleBtnLikes.setTag((position - 1) + "");
			mPostViewHolder.imgFeedImage.setTag((position - 1) + "");
			mPostViewHolder.feedDiscription.setTag((position - 1) + "");
			mPostViewHolder.imgBtnplayVideo.setTag((position - 1) + "");

			mPostViewHolder.imgBtnplayVideo.setOnClickListener(this);
			mPostViewHolder.imgbtndeletePost.setOnClickListener(this);
			mPostViewHolder.imgFeedImage.setOnClickListener(this);
			mPostViewHolder.feedDiscription.setOnClickListener(this);
			
			mPostViewHolder.mcommentcontainer.setOnClickListener(this);
			mPostViewHolder.mlikecontainer.setOnClickListener(this);
			mPostViewHolder.imgbtnrestream.setOnClickListener(this);
			mPostViewHolder.imgbtnFbShare.setOnClickListener(this);
			mPostViewHolder.imgbtnTwitterShare.setOnClickListener(this);
			mPostViewHolder.imgbtnInstragramShare.setOnClickListener(this);
			mPostViewHolder.imgbtnSharepintrest.setOnClickListener(this);

			// Row n shows feed_list element n - 1 because row 0 is the header.
			final ProfileResponse.feed_list mFeedObj = profileResponse.feed_list.get(position - 1);

			mPostViewHolder.relLayReposted.setVisibility(mFeedObj.rePostedContainerVisibilityProcessed);
			mPostViewHolder.tvRepostedBy.setText(profileResponse.feed_list.get(position - 1).user_name);
			mPostViewHolder.imgbtndeletePost.setImageResource(mFeedObj.deletePostbtnBgProcessed);
			mPostViewHolder.tvTime.setText(mFeedObj.feedTimeProcessed);
			mPostViewHolder.tvLikeCount.setText(profileResponse.feed_list.get(position - 1).like_count);
			mPostViewHolder.tvCommentsCount.setText(profileResponse.feed_list.get(position - 1).comment_count);

			// The description is passed through Utilities.checkAndGetBase64DecodedText, then real
			// newlines and literal backslash-n sequences are removed and escaped quotes and
			// apostrophes are unescaped before display.
			String decodedDescr = Utilities.checkAndGetBase64DecodedText((profileResponse.feed_list.get(position - 1).decoded_description)).replace("\n", "").replace("\\n", "").replace("\\'", "'")
			.replace("\\\"", "\"");

			mPostViewHolder.feedDiscription.setText(decodedDescr);
			mPostViewHolder.feedDiscription.setVisibility(mFeedObj.feedDescriptionVisibilityProcessed);
			mPostViewHolder.imgFeedType.setImageResource(mFeedObj.feedTypeResourcProcessed);
			mPostViewHolder.imgFeedImage.setVisibility(mFeedObj.feedImageVisibilityProcessed);
			// Picasso loads the post image asynchronously into this row's image view, with a
			// placeholder shown until it arrives.
			Picasso.with(mActivity).load(mFeedObj.feedUrlProcessed).placeholder(R.drawable.post_placeholder).into(mPostViewHolder.imgFeedImage);
			mPostViewHolder.imgBtnplayVideo.setVisibility(mFeedObj.videobtnVisibilityProcessed);
			mPostViewHolder.toggleBtnLikes.setImageResource(mFeedObj.likeBgProcessed);
			mPostViewHolder.imgComments.setImageResource(mFeedObj.commentBgProcessed);
			mPostViewHolder.imgbtnInstragramShare.setImageResource(mFeedObj.btninstagramBgProcessed);
			mPostViewHolder.imgbtnSharepintrest.setImageResource(mFeedObj.btnPintrestBgProcessed);

			mPostViewHolder.imgbtnInstragramShare.setEnabled(mFeedObj.btninstagramEnabledProcessed);
			mPostViewHolder.imgbtnSharepintrest.setEnabled(mFeedObj.btnPintrestEnableProcessed);
			mPostViewHolder.imgbtnTwitterShare.setImageResource(R.drawable.fb_twitter_blue);
			mPostViewHolder.imgbtnFbShare.setImageResource(R.drawable.fb_share_blue);

			mPostViewHolder.imgbtnrestream.setVisibility(mFeedObj.btnreStreamVisibilityProcessed);
			mPostViewHolder.imgbtnrestream.setImageResource(mFeedObj.btnreStreamBgProcessed);
			mPostViewHolder.imgbtnrestream.setEnabled(mFeedObj.btnreStreamEnableProcessed);

			mPostViewHolder.imgbtndeletePost.setVisibility(mFeedObj.btnDeleteVisibilityProcessed);
			
			
			// The share toggle gets its own listener instead of this adapter. It looks for the
			// expandable container among the button's siblings and calls expand or collapse
			// depending on whether the container is currently GONE.
			mPostViewHolder.imgbtnShareFeed.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					RelativeLayout mainContainer = (RelativeLayout) v.getParent();
					mshareContainer = (LinearLayout) mainContainer.findViewById(R.id.expandable);
					if (mshareContainer.getVisibility() == View.GONE) {
						expand();
					} else {
						collapse();
					}
				}
			});

		}
		return convertView;
	}

	/**
	 * Dispatches every registered click by view id. For post views the parsed tag is the feed_list
	 * index; header views use other fields of ProfileInfo.
	 */
	@Override
	public void onClick(View v) {

		// Stays -1 when the tag is missing or not a number. A missing tag makes parseInt receive
		// null and throw, and the exception is caught and printed.
		int position = -1;
		try {
			position = Integer.parseInt((String)v.getTag());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Post-detail clicks (image, play button, description) re-parse the tag inline, while the
		// restream, like, comment and delete cases use the position parsed above. Both give the
		// same index.
		switch (v.getId()) {

		case R.id.img_profile_pic:
			if (isFriend) {
				Utilities.logFlurryEvent("OtherProfile_ProfilePictureFullScreenSelected", mActivity);
			} else {
				Utilities.logFlurryEvent("MyBodystream_ProfilePictureFullScreenClicked", mActivity);
			}

			Utilities.showShowImagePopUp(mActivity, profileResponse.ProfileInfo.profile_image_url, IMAGE_TYPE_FLAG);
			break;

		case R.id.img_feed_pic:
			if (isFriend) {
				Utilities.logFlurryEvent("OtherProfile_PostDetailClicked", mActivity);
			} else {
				Utilities.logFlurryEvent("MyBodystream_PostDetailClicked", mActivity);
			}

			Intent intentpic = new Intent(mActivity, ViewCommentsActivityNew.class);
			// Opens the comments screen for the post, passing its id with surrounding whitespace
			// trimmed.
			intentpic.putExtra("FEED_POST_ID", profileResponse.feed_list.get(Integer.parseInt(v.getTag().toString())).post_id.trim());
			Utilities.startNewActivity(mActivity, intentpic);
			break;

		case R.id.img_btn_play:
			if (isFriend) {
				Utilities.logFlurryEvent("OtherProfile_PostDetailClicked", mActivity);
			} else {
				Utilities.logFlurryEvent("MyBodystream_PostDetailClicked", mActivity);
			}

			Intent intentvideo = new Intent(mActivity, ViewCommentsActivityNew.class);
			intentvideo.putExtra("FEED_POST_ID", profileResponse.feed_list.get(Integer.parseInt(v.getTag().toString())).post_id.trim());
			Utilities.startNewActivity(mActivity, intentvideo);
			break;

		case R.id.tv_feed_description:
			if (isFriend) {
				Utilities.logFlurryEvent("OtherProfile_PostDetailClicked", mActivity);
			} else {
				Utilities.logFlurryEvent("MyBodystream_PostDetailClicked", mActivity);
			}

			Intent intentdec = new Intent(mActivity, ViewCommentsActivityNew.class);
			intentdec.putExtra("FEED_POST_ID", profileResponse.feed_list.get(Integer.parseInt(v.getTag().toString())).post_id.trim());
			Utilities.startNewActivity(mActivity, intentdec);
			break;

		case R.id.imgbtn_restream_feed:
			if (isFriend) {
				Utilities.logFlurryEvent("OtherProfile_PostRestream", mActivity);
			} else {
				Utilities.logFlurryEvent("MyBodystream_PostRestream", mActivity);
			}
			// Sends the restream request; the button stays as it is until
			// checkRestreamStatusAndshowAlert handles a 200 response.
			callAsyncTastToRestream(profileResponse.feed_list.get(position).post_id, position, v);
			break;

		case R.id.imgbtn_share_fb:
			if (isFriend) {
				Utilities.logFlurryEvent("OtherProfile_PostSocialMediaShare", mActivity);
			} else {
				Utilities.logFlurryEvent("MyBodystream_PostSocialMediaShare", mActivity);
			}

			// Facebook sharing is handed to the host activity when the stored connected flag is
			// true; otherwise a dialog offers to open the edit-profile screen to link the account.
			Profile1ProfileActivity profileActivity = (Profile1ProfileActivity) mActivity;
			if (Utilities.getBooleanDataFromPreferences(mActivity, "IS_FACEBOOK_CONNECTED", false)) {
				profileActivity.getFacebookSession(profileResponse.feed_list.get(Integer.parseInt(v.getTag().toString())));
			} else {
				showNotLinkedDialog(1);
			}
			break;

		case R.id.imgbtn_share_twitter:

			if (isFriend) {
				Utilities.logFlurryEvent("OtherProfile_PostSocialMediaShare", mActivity);
			} else {
				Utilities.logFlurryEvent("MyBodystream_PostSocialMediaShare", mActivity);
			}

			ProfileResponse.feed_list feed_object = profileResponse.feed_list.get(Integer.parseInt(v.getTag().toString()));
			if (Utilities.getBooleanDataFromPreferences(mActivity, "IS_TWITTER_CONNECTED", false)) {
				// Video posts (video_flag 1) share their thumbnail URL, and others share the post
				// image URL, together with the description and post id.
				if (feed_object.video_flag == 1) {
					new GenerateTinyUrlAndShareTwitterAsyncTask(mActivity, feed_object.video_thumb, feed_object.decoded_description, feed_object.post_id).execute();
				} else {
					new GenerateTinyUrlAndShareTwitterAsyncTask(mActivity, feed_object.post_image_url, feed_object.decoded_description, feed_object.post_id).execute();
				}
			} else {
				showNotLinkedDialog(2);
			}
			break;

		case R.id.imgbtn_share_pinterest:

			if (isFriend) {
				Utilities.logFlurryEvent("OtherProfile_PostSocialMediaShare", mActivity);
			} else {
				Utilities.logFlurryEvent("MyBodystream_PostSocialMediaShare", mActivity);
			}

			// Builds an unattached PinItButton, fills in the image, link and description, and
			// triggers its click programmatically so that pinning starts without a visible button.
			PinItButton pinIt = new PinItButton(mActivity);
			pinIt.setImageUrl(profileResponse.feed_list.get(Integer.parseInt(v.getTag().toString())).post_image_url);
			pinIt.setUrl("http://placekitten.com");
			pinIt.setDescription(profileResponse.feed_list.get(Integer.parseInt(v.getTag().toString())).decoded_description);
			pinIt.setListener(_listener);
			pinIt.callOnClick();
			break;

		case R.id.imgbtn_share_instagram:

			if (isFriend) {
				Utilities.logFlurryEvent("OtherProfile_PostSocialMediaShare", mActivity);
			} else {
				Utilities.logFlurryEvent("MyBodystream_PostSocialMediaShare", mActivity);
			}

			// The post image is downloaded by ImageDownloadAsyncTask under the name "post.jpg".
			// When it reports success, the handler shares that file to Instagram.
			ImageDownloadAsyncTask imageDownloadAsyncTask = new ImageDownloadAsyncTask(mActivity, profileResponse.feed_list.get(Integer.parseInt(v.getTag().toString())).post_image_url,
					"post.jpg");
			imageDownloadAsyncTask.execute();
			imageDownloadAsyncTask.setOnResultsListener(new AsyncTaskCompleteListener() {

				@Override
				public void onResultsSucceeded(String result, int asyncTaskNo) {

					Logger.logger("FeedScreenBaseActivity", "filterDetailsAsyncTask result=======" + result);
					// The file path is rebuilt from the external storage root, a BodyStream folder
					// and the same file name. The result string is only logged.
					String root = Environment.getExternalStorageDirectory().toString();
					File f = new File(root + "/" + "BodyStream" + "/", "post.jpg");

					Uri imageUri = Uri.fromFile(f);
					shareInstagram(imageUri);
				}
			});

			break;

		case R.id.like_container:

			// The like container is disabled until the request's callback runs, so repeated taps
			// cannot send overlapping like and unlike requests for the same post.
			v.setEnabled(false);
			ImageButton imgbtnLike = (ImageButton) v.findViewById(R.id.imgbtn_likes);
			TextView mcount = (TextView) v.findViewById(R.id.tv_like_count);

			// Optimistic update: the icon and count change before the request. Example:
			// like_status "0" and like_count "5" show 6 at once, and the server's returned status
			// and count then replace the stored values in the success callback.
			if (profileResponse.feed_list.get(position).like_status.equals("0")) {
				int count = Integer.parseInt(profileResponse.feed_list.get(position).like_count) + 1;
				imgbtnLike.setImageResource(R.drawable.feeds_likes_selected_bg);
				mcount.setText(Integer.toString(count));
				if (isFriend) {
					Utilities.logFlurryEvent("OtherProfile_PostLike", mActivity);
				} else {
					Utilities.logFlurryEvent("MyBodystream_PostLike", mActivity);
				}

				profileResponse.feed_list.get(position).likeBgProcessed = R.drawable.feeds_likes_selected_bg;
				// likeBgProcessed is updated before the request so that a redraw before the
				// response still shows the new icon.
				callLikeDislikeAsynkTask(REQ_LIKE, position, v);

			} else {
				if (isFriend) {
					Utilities.logFlurryEvent("OtherProfile_PostUnlike", mActivity);
				} else {
					Utilities.logFlurryEvent("MyBodystream_PostUnlike", mActivity);
				}

				int count = Integer.parseInt(profileResponse.feed_list.get(position).like_count) - 1;
				imgbtnLike.setImageResource(R.drawable.feeds_likes_unselected_bg);
				mcount.setText(Integer.toString(count));
				profileResponse.feed_list.get(position).likeBgProcessed = R.drawable.feeds_likes_unselected_bg;
				callLikeDislikeAsynkTask(REQ_UNLIKE, position, v);
			}
			break;

		// Opens comments for the post without logging an event, and without trimming the id as the
		// post-detail cases do.
		case R.id.comment_container:
			Intent intent = new Intent(mActivity, ViewCommentsActivityNew.class);
			intent.putExtra("FEED_POST_ID", profileResponse.feed_list.get(position).post_id);
			Utilities.startNewActivity(mActivity, intent);
			break;

		// The undo path sends no confirmation; deleting an original post first asks through
		// showDeleteFeedDialog.
		case R.id.imgbtn_delete_post:

			// a restreamed post (not the original) is undone instead of deleted
			if (profileResponse.feed_list.get(position).original_post == 0) {
				Logger.logger("on click ", "call undo restreame web service");
				Utilities.logFlurryEvent("MyBodystream_PostRestream", mActivity);
				callUndoRestreameAsynkTask(position);
			} else {
				Utilities.logFlurryEvent("MyBodystream_PostDelete", mActivity);
				showDeleteFeedDialog(position);
			}
			break;

		// The request type follows the button's current text: "FOLLOW" sends follow, and
		// "FOLLOWING" or any other text, including the empty text shown with the buddy image,
		// sends unfollow.
		case R.id.img_follow_unfollow:
			Button mfollowunfollowbtn = (Button) v;
			if (mfollowunfollowbtn.getText().equals(STATUS_FOLLOW)) {
				callFollowUnFollowAsynkTask(REQ_TYPE_FOLLOW, profileResponse.ProfileInfo.friend_id, mfollowunfollowbtn);
			} else if (mfollowunfollowbtn.getText().equals(STATUS_FOLLOWING)) {
				callFollowUnFollowAsynkTask(REQ_TYPE_UNFOLLOW, profileResponse.ProfileInfo.friend_id, mfollowunfollowbtn);
			} else {
				callFollowUnFollowAsynkTask(REQ_TYPE_UNFOLLOW, profileResponse.ProfileInfo.friend_id, mfollowunfollowbtn);
			}
			break;

		// A friend's profile opens the follower/following list for that friend id. The own profile
		// opens the buddies screen, with the list type passed as the "FOLLOWING" extra.
		case R.id.rel_following:
			if (isFriend) {
				Utilities.logFlurryEvent("OtherProfile_FollowerFollowingSelected", mActivity);
				Utilities.logFlurryEvent("MyBodystream_FollowerFollowingClicked", mActivity);
				Intent intentfollowing = new Intent(mActivity, Profile3FollowersFollowingListActivity.class);
				intentfollowing.putExtra("req_type", "FOLLOWING");
				intentfollowing.putExtra("friend_id", profileResponse.ProfileInfo.friend_id);
				Utilities.startNewActivity(mActivity, intentfollowing);
			} else {
				Utilities.logFlurryEvent("MyBodystream_FollowerFollowingClicked", mActivity);
				Intent intentfollowing = new Intent(mActivity, Buddies1BuddiesActivityWithHeader.class);
				intentfollowing.putExtra("FOLLOWING", "FOLLOWING");
				Utilities.startNewActivity(mActivity, intentfollowing);
			}
			break;

		case R.id.rel_follower:
			if (isFriend) {
				Utilities.logFlurryEvent("OtherProfile_FollowerFollowingSelected", mActivity);

				Intent intentFollower = new Intent(mActivity, Profile3FollowersFollowingListActivity.class);
				intentFollower.putExtra("req_type", "FOLLOWER");
				intentFollower.putExtra("friend_id", profileResponse.ProfileInfo.friend_id);
				Utilities.startNewActivity(mActivity, intentFollower);
			} else {
				Utilities.logFlurryEvent("MyBodystream_FollowerFollowingClicked", mActivity);

				Intent intentFollower = new Intent(mActivity, Buddies1BuddiesActivityWithHeader.class);
				intentFollower.putExtra("FOLLOWING", "FOLLOWER");
				Utilities.startNewActivity(mActivity, intentFollower);
			}
			break;

		// Opens the edit-profile screen with "profile" as the parent extra; showNotLinkedDialog's
		// OK button starts the same screen the same way.
		case R.id.img_edit_profile:
			Intent meditProfileIntent = new Intent(mActivity, Profile2EditProfileActivity.class);
			meditProfileIntent.putExtra("parent", "profile");
			Utilities.startNewActivity(mActivity, meditProfileIntent);

			break;

		}

	}

	/**
	 * Shows the progress dialog, sends an undo-restream request for the post, and dismisses the
	 * dialog in both callbacks. On failure a connection toast is shown and the list is left
	 * unchanged.
	 */
	private void callUndoRestreameAsynkTask(final int position) {
		BodyStreamProgressdialog.showProgressDialog(mActivity);
		String postId = profileResponse.feed_list.get(position).post_id;

		WebserviceBuilder.UndoRestreamFeedWebService mundoRestream = ServiceClient.getInstance().getClient(mActivity, WebserviceBuilder.UndoRestreamFeedWebService.class);
		mundoRestream.undoreStreamFeedData(userId, postId, new Callback<UndoRestreamResponse>() {

			@Override
			public void failure(RetrofitError arg0) {
				BodyStreamProgressdialog.dismissProgressDialog();
				Utilities.showToast(mActivity, "Please check your internet connection");
			}

			@Override
			public void success(final UndoRestreamResponse undoRestreamResponse, Response arg1) {
				BodyStreamProgressdialog.dismissProgressDialog();
				checkUndoRestremeResponseAndShowAlert(undoRestreamResponse, position);
			}
		});
	}

	/**
	 * The status string is parsed to an int, and a parse failure leaves -1 so that no case matches
	 * and nothing changes.
	 */
	protected void checkUndoRestremeResponseAndShowAlert(UndoRestreamResponse undoRestreamResponse, int position) {
		int status = -1;
		try {
			status = Integer.parseInt(undoRestreamResponse.status);
		} catch (Exception e) {
			e.printStackTrace();
		}
		switch (status) {
		case 200:
			// Removes the row by the index captured when the request was sent. If the list changed
			// in the meantime, this index may point at a different post.
			profileResponse.feed_list.remove(position);
			notifyDataSetChanged();
			break;
		case 401:
			Logger.logger("401", undoRestreamResponse.status_info);
			break;
		}
	}

	/**
	 * Shows the progress dialog and sends a delete request for the post at position. Only a
	 * success response with status 200 changes the list, in
	 * checkDeleteOwnPostResponseAndShowAlert.
	 */
	private void callDeletePostAsyankTask(final int position) {
		BodyStreamProgressdialog.showProgressDialog(mActivity);
		String postId = profileResponse.feed_list.get(position).post_id;

		WebserviceBuilder.DeleteFeedWebService mdeletePost = ServiceClient.getInstance().getClient(mActivity, WebserviceBuilder.DeleteFeedWebService.class);
		mdeletePost.deleteFeedData(userId, postId, new Callback<DeleteOwnPostResponse>() {

			@Override
			public void failure(RetrofitError arg0) {
				BodyStreamProgressdialog.dismissProgressDialog();
				Utilities.showToast(mActivity, "Please check your internet connection");
			}

			@Override
			public void success(final DeleteOwnPostResponse deleteOwnPostResponse, Response arg1) {
				BodyStreamProgressdialog.dismissProgressDialog();
				checkDeleteOwnPostResponseAndShowAlert(deleteOwnPostResponse, position);
			}
		});
	}

	/**
	 * Only status 200 is handled. Any other value, including -1 from a parse failure, leaves both
	 * lists untouched.
	 */
	protected void checkDeleteOwnPostResponseAndShowAlert(DeleteOwnPostResponse deleteOwnPostResponse, int position) {
		int status = -1;
		try {
			status = Integer.parseInt(deleteOwnPostResponse.status);
		} catch (Exception e) {
			e.printStackTrace();
		}

		switch (status) {
		case 200:
			Logger.logger("-----------checkDeleteOwnPostResponseAndShowAlert------------");
			Logger.logger("200", "Success");
			// The post id is read before the removal so that the same post can also be removed
			// from the cached feed list afterwards.
			String feedId = profileResponse.feed_list.get(position).post_id;
			profileResponse.feed_list.remove(position);
			notifyDataSetChanged();

			deletePostIfPostIfExistInGlobalList(feedId);
			break;
		}
	}

	/**
	 * Keeps the cached main feed in step: it loads the "FEED_LIST" preference string, removes the
	 * first post whose id matches ignoring case, and saves the list back even when nothing
	 * matched.
	 */
	private void deletePostIfPostIfExistInGlobalList(String feedId) {

		String strFeedList = Utilities.getDataFromPreferences(mActivity, "FEED_LIST", "");
		Logger.logger("===============================FeedsAdapter==========================");
		Logger.logger("FeedsAdapter", strFeedList);
		ArrayList<FetchFeedsResponse.feed_list> listOfFeeds = Utilities.getFeesListFromString(strFeedList);

		// The loop stops at the first match, so only one copy of a duplicated id is removed.
		for (int i = 0; i < listOfFeeds.size(); i++) {
			if (listOfFeeds.get(i).post_id.equalsIgnoreCase(feedId)) {
				listOfFeeds.remove(i);
				break;
			}
		}

		String strFeedListAsString = Utilities.getStringFromFeedList(listOfFeeds);
		Utilities.saveDataToPreferences(mActivity, "FEED_LIST", strFeedListAsString);
	}

	/**
	 * Public so the header's follow button path and other callers can use it. The button is passed
	 * through so the response handler can restyle it, and any exception thrown while building the
	 * request is only logged.
	 */
	public void callFollowUnFollowAsynkTask(final String req_type, String friendsId, final Button mfollowunfollow) {
		try {
			BodyStreamProgressdialog.showProgressDialog(mActivity);

			// The concatenation turns a null friendsId into the text "null" instead of a null
			// argument.
			String strFriedsId = "" + friendsId;

			WebserviceBuilder.FollowUnfollowWebService mfollowunfollowWebService = ServiceClient.getInstance().getClient(mActivity, WebserviceBuilder.FollowUnfollowWebService.class);
			mfollowunfollowWebService.followunfollowUser(userId, strFriedsId, req_type, new Callback<FolloUnFollowResponse>() {

				@Override
				public void failure(RetrofitError arg0) {
					BodyStreamProgressdialog.dismissProgressDialog();
					Utilities.showToast(mActivity, "Please check your internet connection");

				}

				@Override
				public void success(final FolloUnFollowResponse folloUnFollowResponse, Response arg1) {
					BodyStreamProgressdialog.dismissProgressDialog();
					checkFollowUnfollowStatusAndShowResult(folloUnFollowResponse, req_type, mfollowunfollow);
				}
			});
		} catch (Exception e) {
			Logger.logger(e.getMessage());
		}
	}

	/**
	 * Status defaults to 0 here, not -1, so a parse failure still falls outside case 200 and
	 * nothing changes.
	 */
	private void checkFollowUnfollowStatusAndShowResult(FolloUnFollowResponse followunfollowResponse, String req_type, Button mfollowunfollow) {
		// Only status 200 changes state. The follower count moves by one in the requested
		// direction, and the button is restyled from the server's follow_status_flag rather than
		// from the request type.
		int status = 0;
		try {
			status = Integer.parseInt(followunfollowResponse.status);
		} catch (Exception e) {
			Logger.logger(TAG, "Error parsing filterDetailsResponse status....!!!");
			e.printStackTrace();
		}
		switch (status) {
		case 200:
			if (req_type.equalsIgnoreCase(REQ_TYPE_FOLLOW)) {
				// Example: follower_count "10" and a follow request give "11". It is stored in
				// ProfileInfo and pushed to the activity through updateView(0, "11").
				int count = Integer.parseInt(profileResponse.ProfileInfo.follower_count) + 1;
				profileResponse.ProfileInfo.setFollower_count(Integer.toString(count));

				// A mutual buddy relation (buddies_status 1) that is still followed shows the
				// buddy image with empty text, so the next tap on it goes to onClick's unfollow
				// branch.
				if (profileResponse.ProfileInfo.buddies_status == 1 && followunfollowResponse.Result.follow_status_flag.equals("1")) {
					mfollowunfollow.setText("");
					mfollowunfollow.setBackgroundResource(R.drawable.img_buddy);

				} else if (followunfollowResponse.Result.follow_status_flag.equals("1")) {
					mfollowunfollow.setText("FOLLOWING");
					mfollowunfollow.setBackgroundResource(R.drawable.whitebgfollowing);
				} else {
					mfollowunfollow.setText("FOLLOW");
					mfollowunfollow.setBackgroundResource(R.drawable.whitebgfollowing);
				}
				((Profile1ProfileActivity) mActivity).updateView(0, Integer.toString(count));

			} else {

				// The unfollow branch subtracts one, for example "10" gives "9", and applies the
				// same three-way button styling from the returned flag.
				int count = Integer.parseInt(profileResponse.ProfileInfo.follower_count) - 1;
				profileResponse.ProfileInfo.setFollower_count(Integer.toString(count));
				if (profileResponse.ProfileInfo.buddies_status == 1 && followunfollowResponse.Result.follow_status_flag.equals("1")) {
					mfollowunfollow.setText("");
					mfollowunfollow.setBackgroundResource(R.drawable.img_buddy);

				} else if (followunfollowResponse.Result.follow_status_flag.equals("1")) {
					mfollowunfollow.setText("FOLLOWING");
					mfollowunfollow.setBackgroundResource(R.drawable.whitebgfollowing);
				} else {
					mfollowunfollow.setText("FOLLOW");
					mfollowunfollow.setBackgroundResource(R.drawable.whitebgfollowing);
				}

				((Profile1ProfileActivity) mActivity).updateView(0, Integer.toString(count));
			}
			// The header row is rebuilt from ProfileInfo on every redraw, and the next tap reads the
			// button text, so the new state is kept there as well.
			profileResponse.ProfileInfo.follow_status_flag = Integer.parseInt(followunfollowResponse.Result.follow_status_flag);
			profileResponse.ProfileInfo.btnFollowTextProcessed = mfollowunfollow.getText().toString();
			profileResponse.ProfileInfo.btnFollowUnfollowBgProcessed = mfollowunfollow.getText().length() == 0 ? R.drawable.img_buddy : R.drawable.whitebgfollowing;
			break;
		}
	}

	/**
	 * Unlike the other requests, this shows no progress dialog, though both callbacks dismiss it.
	 * Both callbacks also re-enable the tapped container, and a failure keeps the optimistic icon
	 * and count.
	 */
	private void callLikeDislikeAsynkTask(String reqType, final int position, final View v) {
		try {
			String strPostId = profileResponse.feed_list.get(position).post_id;

			WebserviceBuilder.LikeUnLikeWebService mLikeUnLikeWebService = ServiceClient.getInstance().getClient(mActivity, WebserviceBuilder.LikeUnLikeWebService.class);

			mLikeUnLikeWebService.likeFeed(reqType, userId, strPostId, new Callback<LikeFeedResponse>() {

				@Override
				public void failure(RetrofitError arg0) {
					v.setEnabled(true);
					BodyStreamProgressdialog.dismissProgressDialog();

				}

				@Override
				public void success(final LikeFeedResponse likeFeedResponse, Response arg1) {
					// The server's like status and count replace the local guess, and the updated
					// post is passed to the activity's updateItem at the same index.
					v.setEnabled(true);
					BodyStreamProgressdialog.dismissProgressDialog();
					profileResponse.feed_list.get(position).setLike_status(likeFeedResponse.Result.like_status);
					profileResponse.feed_list.get(position).setLike_count(likeFeedResponse.Result.like_count);
					((Profile1ProfileActivity) mActivity).updateItem(position, profileResponse.feed_list.get(position));
				}
			});
		} catch (Exception e) {
			Logger.logger(e.getMessage());
		}
	}

	/**
	 * Appends a further page of posts after the current ones and redraws. Row indexes of existing
	 * posts do not change, because items are only added at the end.
	 */
	public void LoadMoreData(ProfileResponse profileResponsenew) {
		profileResponse.feed_list.addAll(profileResponsenew.feed_list);
		notifyDataSetChanged();

	}

	/**
	 * Holds the views of one row, covering both the header fields and the post fields. Only the
	 * set matching the row's layout is filled on each getView call.
	 */
	static class PostViewHolder {

		RelativeLayout relLayUserName;
		ImageButton imgBtnplayVideo;
		ResizableImageView imgFeedImage;
		EmojiconTextView feedDiscription;
		ImageButton toggleBtnLikes;
		RelativeLayout relLayReposted;
		TextView tvCommentsCount;
		TextView tvLikeCount;
		TextView tvRepostedBy;
		TextView tvTime;
		ImageView imgFeedType;
		ImageView imgComments;
		ImageButton imgbtndeletePost;
		RelativeLayout mcommentcontainer, mlikecontainer;
		ImageButton imgbtnShareFeed;
		LinearLayout msharecontainer;
		ImageButton imgbtnFbShare;
		ImageButton imgbtnTwitterShare;
		ImageButton imgbtnInstragramShare;
		ImageButton imgbtnSharepintrest;
		ImageButton imgbtnrestream;

		TextView tvUserName;
		TextView tvUserType;
		TextView tvFollowerCount;
		TextView tvFollowingCount;
		ClickableTextViewPlus tvUserDiscription;
		ImageView imgEditProfile;
		ImageView imgBuddyProfilePic;
		Button btnfollow_unfollow;

		ImageView imgBodyprofessional;
		RelativeLayout relLayFollower;
		RelativeLayout relLayFollowing;

	}

	/**
	 * Passed to each programmatic PinItButton. Every callback only defers to the default
	 * PinItListener behaviour.
	 */
	PinItListener _listener = new PinItListener() {

		@Override
		public void onStart() {

			super.onStart();
		}

		@Override
		public void onComplete(boolean completed) {
			super.onComplete(completed);
		}

		@Override
		public void onException(Exception e) {
			super.onException(e);
		}

	};

	/**
	 * Sends the image with ACTION_SEND restricted to the Instagram app package. If that app is
	 * missing, startActivity throws, and the exception is turned into an "Application not found"
	 * toast.
	 */
	private void shareInstagram(Uri uri) {
		try {

			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/*");
			shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
			shareIntent.setPackage("com.instagram.android");
			mActivity.startActivity(shareIntent);
		} catch (Exception e) {
			Utilities.showToast(mActivity, "Application not found");
		}
	}

	/**
	 * Shows the progress dialog, sends the restream request with post id and user id, and passes a
	 * success response with the original position to checkRestreamStatusAndshowAlert.
	 */
	private void callAsyncTastToRestream(String post_id, final int position, final View view) {

		BodyStreamProgressdialog.showProgressDialog(mActivity);

		WebserviceBuilder.RestreamFeedWebService mrestreamFeed = ServiceClient.getInstance().getClient(mActivity,
				WebserviceBuilder.RestreamFeedWebService.class);
		mrestreamFeed.reStreamFeedData(post_id, userId, new Callback<RestreamPostResponse>() {
			@Override
			public void failure(RetrofitError arg0) {
				BodyStreamProgressdialog.dismissProgressDialog();
				Utilities.showToast(mActivity, "Please check your internet connection");
			}

			@Override
			public void success(final RestreamPostResponse restreamPostResponse, Response arg1) {
				BodyStreamProgressdialog.dismissProgressDialog();
				checkRestreamStatusAndshowAlert(restreamPostResponse, position, view);
			}
		});
	}

	/**
	 * On 200 the post is marked restreamed, its button gets the active image and is disabled, the
	 * activity's copy is updated and the list is redrawn. 401 and parse failures (-1) only log, or
	 * do nothing.
	 */
	protected void checkRestreamStatusAndshowAlert(RestreamPostResponse restreamPostResponse, int position, View view) {
		int responseStatus = -1;

		try {
			responseStatus = Integer.parseInt(restreamPostResponse.status);
		} catch (Exception e) {
			e.printStackTrace();
		}

		switch (responseStatus) {
		case 200:
			profileResponse.feed_list.get(position).restream_status = "1";
			profileResponse.feed_list.get(position).btnreStreamBgProcessed = R.drawable.restream_active;
			profileResponse.feed_list.get(position).btnreStreamEnableProcessed = false;
			((Profile1ProfileActivity) mActivity).updateItem(position, profileResponse.feed_list.get(position));
			notifyDataSetChanged();

			break;
		case 401:
			Logger.logger("-----------checkRestreamStatusAndshowAlert------------");
			break;
		}

	}

	/**
	 * permissionType 1 fills the dialog with the Facebook texts and 2 with the Twitter texts;
	 * other values leave the layout's default texts. OK opens the edit-profile screen, where
	 * accounts are linked, and Cancel only closes.
	 */
	private void showNotLinkedDialog(int permissionType) {
		Logger.logger("----------showForgotPasswordDialog----------------");
		final Dialog dialog = new Dialog(mActivity, R.style.Dialog_No_Border);

		dialog.setContentView(R.layout.custome_dialog_linke_account_profile);
		TextView tvPermissionText = (TextView) dialog.findViewById(R.id.tv_dialog_text);
		TextView tvPermissionDialog = (TextView) dialog.findViewById(R.id.tv_not_permitted);

		ImageButton imgBtnOk = (ImageButton) dialog.findViewById(R.id.img_btn_ok);
		ImageButton imgBtnCancle = (ImageButton) dialog.findViewById(R.id.img_btn_cancle);

		switch (permissionType) {
		case 1:
			tvPermissionDialog.setText("Facebook Share");
			tvPermissionText.setText("You have not linked your facebook account. Do you want to link your account now?");
			break;
		case 2:
			tvPermissionDialog.setText("Twitter Share");
			tvPermissionText.setText("You have not linked your twitter account. Do you want to link your account now?");
			break;
		}

		// The dialog is shown before its button listeners are attached; they are set within the
		// same call, so they are in place before any tap can be handled.
		dialog.show();

		// If press on button
		imgBtnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				Intent meditProfileIntent = new Intent(mActivity, Profile2EditProfileActivity.class);
				meditProfileIntent.putExtra("parent", "profile");
				Utilities.startNewActivity(mActivity, meditProfileIntent);
			}
		});

		imgBtnCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

	}

	/**
	 * Returns a new bitmap of the same width and height in the requested config, with the source
	 * drawn at its top-left corner; the source bitmap is not modified.
	 */
	public Bitmap convert(Bitmap bitmap, Bitmap.Config config) {
		Bitmap convertedBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), config);
		Canvas canvas = new Canvas(convertedBitmap);
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		canvas.drawBitmap(bitmap, 0, 0, paint);

		return convertedBitmap;
	}

	/**
	 * Asks for confirmation before deleting an original post; the delete request is sent only from
	 * OK, after the dialog is dismissed.
	 */
	private void showDeleteFeedDialog(final int position) {

		// Kept in the field so that the anonymous listeners below dismiss the same dialog
		// instance.
		dialog = new Dialog(mActivity, R.style.Dialog_No_Border);
		dialog.setContentView(R.layout.delete_feed_popup);
		Button btnOk = (Button) dialog.findViewById(R.id.img_btn_ok);
		Button btnCancle = (Button) dialog.findViewById(R.id.img_btn_cancel);
		ImageButton btnClose = (ImageButton) dialog.findViewById(R.id.img_btn_close);
		// The close button is hidden but keeps its listener, so Cancel and OK are the visible ways
		// to close the dialog.
		btnClose.setVisibility(View.INVISIBLE);
		btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		// If Press Cancel on a Dialog
		btnCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Hides any open soft keyboard, using the tapped button's window token, before
				// closing.
				InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				dialog.dismiss();
			}
		});

		// If press on button
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismisses first and then sends the request, which shows its own progress dialog
				// until the response arrives.
				dialog.dismiss();
				// delete post
				callDeletePostAsyankTask(position);
			}
		});
		dialog.show();
	}

}
