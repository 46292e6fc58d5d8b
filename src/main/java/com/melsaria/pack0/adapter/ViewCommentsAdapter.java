/*
 * Binds a comment screen into a two-section list: section 0 is the single post taken from
 * feed_list index 0, with its like, restream, flag, share and media controls, and section 1 has
 * one row per entry of list under a count header. Every clickable view carries its model index as
 * a tag and sends taps to onClick, which opens profiles, media and share flows or dialogs, or
 * starts Retrofit calls. The like, restream and flag callbacks write their results back into the
 * shared FetchCommentsResponse, so later binds show the new state. Restream also calls
 * notifyDataSetChanged. The share button's own listener fills mshareContainer before expand or
 * collapse animate its width.
 */
package com.melsaria.pack0.adapter;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.applidium.headerlistview.SectionAdapter;
import com.melsaria.R;
import com.melsaria.pack0.modelclasses.FetchCommentsResponse;
import com.melsaria.pack0.modelclasses.FlagResponse;
import com.melsaria.pack0.modelclasses.LikeFeedResponse;
import com.melsaria.pack0.modelclasses.RestreamPostResponse;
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
import com.melsaria.pack5.profile.Profile1ProfileActivity;
import com.melsaria.pack5.profile.Profile2EditProfileActivity;
import com.melsaria.pack5.profile.Profile4PlayVideoActivity;
import com.melsaria.widgets.ClickableTextViewPlus;
import com.melsaria.widgets.ResizableImageView;
import com.melsaria.widgets.TextViewPlus;
import com.pinterest.pinit.PinItButton;
import com.pinterest.pinit.PinItListener;
import com.squareup.picasso.Picasso;

import java.io.File;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ViewCommentsAdapter extends SectionAdapter implements
		View.OnClickListener {
	/**
	 * Section 0 always holds exactly NO_OF_ROW (one) post row, and section 1 holds the comments,
	 * giving NO_OF_SECTION sections in all.
	 */
	private static final int NO_OF_SECTION = 2;
	private static final int NO_OF_ROW = 1;
	/**
	 * Variable used to hold the activity object
	 */
	private ViewCommentsActivityNew mActivity;
	
	/**
	 * Variable used to hold the response for comments
	 */
	private FetchCommentsResponse fetchcomentsResponce;
	
	/**
	 * Variable to hold the container for share
	 */
	private LinearLayout mshareContainer;
	
	/**
	 * Variable to hold the user id
	 */
	private String userId = "";
	
	/**
	 * This is the like request string constant
	 */
	private static final String REQ_LIKE = "like";
	
	/**
	 * This is the Unlike request string constant
	 */
	private static final String REQ_UNLIKE = "unlike";
	
	/**
	 * Flag to check if it is feed image or video thumb for full screen image
	 * purpose
	 */
	private static final int IMAGE_TYPE_FLAG = 1;
	
	/**
	 * Dialog object to show feed image or video thumb to full screen
	 */
	private static Dialog showFeedImageDialog;
	
	/**
	 * Given to each PinItButton built in the Pinterest share branch of onClick; every override
	 * only defers to the library's default behaviour.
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
	 * Constructor of the ViewCommentsAdapter class
	 * 
	 * @param mActivity
	 */
	public ViewCommentsAdapter(
			ViewCommentsActivityNew mActivity,
			FetchCommentsResponse mcommentResponse) {
		// userId is read from MyPrefManager once, here. It is sent with the like, restream and
		// flag requests and compared in moveToProfile.
		Logger.logger("========ViewCommentsAdapter()=========");
		this.mActivity = mActivity;
		this.fetchcomentsResponce = mcommentResponse;
		userId = MyPrefManager.getData(mActivity, 10).toString();
		
	}

	@Override
	public int numberOfSections() {
		// The count is fixed, so a post with no comments still has a second section, whose header
		// reads "0 Comment".
		return this.NO_OF_SECTION;
	}

	@Override
	public int numberOfRows(int section) {

		// Section 0 returns one row whatever feed_list holds, while section 1 follows list.size(),
		// so list must be non-null before the adapter is drawn.
		if(section==0){
			return this.NO_OF_ROW;	
		}else{
			return  fetchcomentsResponce.list.size();
		}
		
	}

	@Override
	public Object getRowItem(int section, int row) {
		// Rows are bound straight from fetchcomentsResponce in getRowView, so no item object is
		// handed out.
		return null;
	}
	
	 @Override
     public boolean hasSectionHeaderView(int section) {
         // Only the comments section gets a header; the post row in section 0 has none.
         return section != 0;
         }

	
	@Override
	public View getRowView(int section, int row, View convertView,
			ViewGroup parent) {
		// A fresh layout is inflated on each call, so every field is bound again from the model
		// each time. This is how the model changes made by the callbacks reach the screen.
		View view = null;
		if(section==0){
			LayoutInflater inflater = (LayoutInflater) mActivity
					      .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Section 0 builds the post row with its media, counters, share strip and action
			// buttons.
			view = inflater.inflate(R.layout.row_view_coments, null);
			
			ImageButton imgBtnplayVideo = (ImageButton) view
					.findViewById(R.id.img_btn_play);
			ResizableImageView imgViewFeedPic = (ResizableImageView) view
					.findViewById(R.id.img_feed_pic);
			ImageView imgViewProfilePicPic = (ImageView) view
					.findViewById(R.id.img_profile_pic);

			ClickableTextViewPlus tvFeedDiscp = (ClickableTextViewPlus) view
					.findViewById(R.id.tv_feed_description);
			TextView tvUserName = (TextView) view
					.findViewById(R.id.tv_user_name);
			TextView tvUserProfession = (TextView) view
					.findViewById(R.id.tv_user_profession);
			TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
			TextView tvCommentsCount = (TextView) view
					.findViewById(R.id.tv_comments_count);
			TextView tvLikeCount = (TextView) view
					.findViewById(R.id.tv_like_count);
			ImageView imgFeedType = (ImageView) view
					.findViewById(R.id.img_feed_type);
			ImageView imgCommentdStatus = (ImageView) view
					.findViewById(R.id.img_comments);
			ImageButton imglikebtn = (ImageButton) view
					.findViewById(R.id.imgbtn_likes);
			RelativeLayout likebtncontainer = (RelativeLayout) view
					.findViewById(R.id.rel_lay_likebtn_container);
			ImageButton imgbtnShareFeed = (ImageButton) view
					.findViewById(R.id.imgbtn_share_feed);
			ImageView img_flag = (ImageView) view
					.findViewById(R.id.img_flag_option);

			ImageView imgBodyprofessional = (ImageView) view
					.findViewById(R.id.img_body_streame_proffesional);
			
			ImageButton imgbtnFbShare = (ImageButton) view
					.findViewById(R.id.imgbtn_share_fb);	
			ImageButton imgbtnTwitterShare = (ImageButton) view
					.findViewById(R.id.imgbtn_share_twitter);
			ImageButton imgbtnInstragramShare = (ImageButton) view
					.findViewById(R.id.imgbtn_share_instagram);
			ImageButton imgbtnSharepintrest = (ImageButton) view
					.findViewById(R.id.imgbtn_share_pinterest);
			ImageButton imgbtnrestream = (ImageButton) view
					.findViewById(R.id.imgbtn_restream_feed);
			RelativeLayout restreamingContainer = (RelativeLayout) view
					.findViewById(R.id.reposted_container);
			
			TextView repostedAuthorname =(TextView) view
					.findViewById(R.id.author_name);
			
			// The fields ending in Processed hold ready visibility flags, drawable ids and enabled
			// states that are applied as they are. The callbacks below rewrite some of them (like,
			// restream) so the next bind reflects the server's answer.
			FetchCommentsResponse.feed_list   mFeeDObj = fetchcomentsResponce.feed_list.get(0);
			imgbtnrestream.setVisibility(mFeeDObj.reStreamBtnVisibilityProcessed);
			img_flag.setVisibility(mFeeDObj.flagbtnVisibilityProcessed);
			tvLikeCount.setText(fetchcomentsResponce.feed_list.get(0).like_count);
			tvCommentsCount.setText(fetchcomentsResponce.feed_list.get(0).comment_count);
			tvUserProfession.setText(fetchcomentsResponce.feed_list.get(0).user_type);
			tvUserName.setText(fetchcomentsResponce.feed_list.get(0).user_name);
			// After decoding, real newlines and literal backslash-n pairs are removed, and escaped
			// quotes are unescaped. For example, the text a\nb \'x\' becomes ab 'x'.
			String decodedDescr = Utilities.checkAndGetBase64DecodedText(
					fetchcomentsResponce.feed_list.get(0).decoded_description)
					.replace("\n", "").replace("\\n", "").replace("\\'", "'")
					.replace("\\\"", "\"");
			
			tvFeedDiscp.setText(decodedDescr);
			tvTime.setText(fetchcomentsResponce.feed_list.get(0).time_diff);
			imgBodyprofessional.setVisibility(mFeeDObj.bodyStreamProfessionalVisibilityProcessed);
		
			tvFeedDiscp.setVisibility(mFeeDObj.feedDescriptionVisibilityProcessed);
			imgbtnInstragramShare.setImageResource(mFeeDObj.instragrambtnBgProcessed);
			imgbtnSharepintrest.setImageResource(mFeeDObj.pintrestBtnBgProcessed);
			imgbtnInstragramShare.setEnabled(mFeeDObj.instagramBtnEnableProcessed);
			imgbtnSharepintrest.setEnabled(mFeeDObj.pintrestEnableProcessed);
			
			imgFeedType.setImageResource(mFeeDObj.feedTypeBgProcessed);
			imgCommentdStatus.setImageResource(mFeeDObj.commentBgProcessed);
			
			imgbtnFbShare.setImageResource(R.drawable.fb_share_blue);
			imgbtnTwitterShare.setImageResource(R.drawable.fb_twitter_blue);
			
			imgViewFeedPic.setVisibility(mFeeDObj.feedImageVisibilityProcessed);
			// The post picture goes through Picasso with a placeholder while it loads; its
			// visibility was set just before from feedImageVisibilityProcessed.
			Picasso.with(mActivity).load(mFeeDObj.feedUrlProcessed)
					.placeholder(R.drawable.post_placeholder)
					.into(imgViewFeedPic);
			
			imgBtnplayVideo.setVisibility(mFeeDObj.videobtnVisibilityProcessed);
			imglikebtn.setImageResource(mFeeDObj.LikeBgProcessed);
			// The profile picture is only requested when its URL is non-empty. With an empty URL
			// the ImageView keeps whatever the layout gives it. Here row is always 0, because
			// section 0 has a single row.
			if (fetchcomentsResponce.feed_list.get(0).profile_image.length() > 0) {
				
				Picasso.with(mActivity).load(fetchcomentsResponce.feed_list.get(row).profile_image)
						.placeholder(R.drawable.profile_placeholder)
						.resize(170, 180).centerCrop().into(imgViewProfilePicPic);
			}
			restreamingContainer.setVisibility(mFeeDObj.reStreamContainerVisibilityProcessed);
			repostedAuthorname.setText(mFeeDObj.restream_author);
			imgbtnrestream.setImageResource(mFeeDObj.reStreamBgProcessed);
			imgbtnrestream.setEnabled(mFeeDObj.reStreamEnableProcessed);
				
				//----------------------------------------set tag---------------------------------------------
				
				
				img_flag.setTag("0");
				// Each post-row control gets the tag 0, the feed_list index that onClick parses
				// back. The restream button gets the Integer 0 and the profile picture gets row;
				// toString turns both into the same text "0".
				imgbtnShareFeed.setTag("0");
				imgbtnFbShare.setTag("0");
				imgbtnTwitterShare.setTag("0");
				imgbtnInstragramShare.setTag("0");
				imgbtnSharepintrest.setTag("0");
				imgbtnrestream.setTag(0);
				imglikebtn.setTag("0");
				likebtncontainer.setTag("0");
				imgBtnplayVideo.setTag("0");
	
		

				// All these views share this adapter as click listener, and onClick tells them
				// apart by view id.
				likebtncontainer.setOnClickListener(this);
				imgBtnplayVideo.setOnClickListener(this);
				img_flag.setOnClickListener(this);
				imglikebtn.setOnClickListener(this);
				imgbtnrestream.setOnClickListener(this);
				tvUserName.setOnClickListener(this);
				imgViewFeedPic.setOnClickListener(this);
				tvFeedDiscp.setOnClickListener(this);

				tvUserName.setTag("0");
				imgViewFeedPic.setTag("0");
				tvFeedDiscp.setTag("0");

				imgViewProfilePicPic.setTag(row);
				imgViewProfilePicPic.setOnClickListener(this);
				tvFeedDiscp.setOnClickListener(this);
				imgbtnShareFeed.setOnClickListener(this);
				imgbtnFbShare.setOnClickListener(this);
				imgbtnTwitterShare.setOnClickListener(this);
				imgbtnInstragramShare.setOnClickListener(this);
				imgbtnSharepintrest.setOnClickListener(this);

				// This replaces the adapter listener set just above on the same button, because a
				// view keeps only its last click listener. Share taps therefore toggle the strip
				// here and never reach onClick.
				imgbtnShareFeed.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The button's parent must be a RelativeLayout holding R.id.expandable, or
						// the cast fails. The found strip is stored in mshareContainer, which
						// expand, collapse and slideAnimator all act on.
						RelativeLayout mainContainer=(RelativeLayout) v
								.getParent();
						mshareContainer = (LinearLayout) mainContainer
								.findViewById(R.id.expandable);
						// GONE means the strip is closed, so it opens; VISIBLE or INVISIBLE closes
						// it, and collapse sets GONE again when it ends.
						if (mshareContainer.getVisibility() == View.GONE) {
							
							expand();
						} else {
							
							collapse();
						}
					}
				});
		}else{
			LayoutInflater inflater = (LayoutInflater) mActivity
				      .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Section 1 builds one comment row from list.get(row).
			view = inflater.inflate(R.layout.row_commenting_user_layout, null);

			TextViewPlus tvUserName = (TextViewPlus) view
			        .findViewById(R.id.tv_commenting_user_name);
			TextViewPlus tvUserProfession = (TextViewPlus) view
			        .findViewById(R.id.tv_commenting_user_profession);
			TextViewPlus tvTimeDiff = (TextViewPlus) view
					.findViewById(R.id.tv_time);

			ClickableTextViewPlus tvCommentMessage = (ClickableTextViewPlus) view
					.findViewById(R.id.tv_comment);
			ImageView imgProfilePic = (ImageView) view
			        .findViewById(R.id.img_commenting_user_profile_pic);
			ImageView imgBodyprofessional = (ImageView) view
					.findViewById(R.id.img_body_streame_proffesional);
			
			FetchCommentsResponse.FetchedComments mCommentdata =fetchcomentsResponce.list.get(row);
			imgBodyprofessional.setVisibility(mCommentdata.bodyStreamProfessionalVisibilityProcessed);
			if (fetchcomentsResponce.list.get(row).profile_image_url.length() > 0) {
				Picasso.with(mActivity).load(fetchcomentsResponce.list.get(row).profile_image_url)
						.placeholder(R.drawable.profile_placeholder)
						.resize(170, 180).centerCrop().into(imgProfilePic);
			}

			tvUserName.setText(fetchcomentsResponce.list.get(row).user_name);
			tvUserProfession.setText(fetchcomentsResponce.list.get(row).user_type);
			tvTimeDiff.setText(fetchcomentsResponce.list.get(row).time_diff);
			// The message is trimmed before base64 checking. The adapter, row and tagged_user go
			// to setCommentText, which has what it needs to call moveToProfile for tagged names.
			tvCommentMessage.setCommentText(mActivity,
					Utilities.checkAndGetBase64DecodedText(fetchcomentsResponce.list.get(row).decoded_message.trim()),
					ViewCommentsAdapter.this, row,
					fetchcomentsResponce.list.get(row).tagged_user);
			// The tags hold the comment index as a string, so the profile-picture and user-name
			// branches of onClick can find this entry in list.
			tvUserName.setTag("" + row);
			imgProfilePic.setTag("" + row);

			imgProfilePic.setOnClickListener(this);
			tvUserName.setOnClickListener(this);
			imgProfilePic.setOnClickListener(this);
	
	   }
		
		
		
		return view;
	}
			
	@Override
	public int getSectionHeaderViewTypeCount() {
	    // Two header view types match getSectionHeaderItemViewType, which maps sections 0 and 1 to
	    // types 0 and 1.
	    return 2;
	    }
			
	@Override
	public int getSectionHeaderItemViewType(int section) {
	    return section % 2;
	    }
	 @Override
     public View getSectionHeaderView(int section, View convertView,ViewGroup parent) {

     LayoutInflater inflater = (LayoutInflater) mActivity
        		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         View view= inflater.inflate(R.layout.row_comments_section_header_layout, null);

     	TextView tvSectionHeaderLabel = (TextView) view
     			.findViewById(R.id.tv_section_header_label);
     	// The label pluralises above one: 3 comments give "3 Comments", and 1 gives "1 Comment".
     	if(fetchcomentsResponce.list.size()>1)
     	{
     		tvSectionHeaderLabel.setText(""+fetchcomentsResponce.list.size()+" Comments");
     	}else{
     		tvSectionHeaderLabel.setText(""+fetchcomentsResponce.list.size()+" Comment");
     	}

     return view;

     }

	@Override
	public void onClick(final View v) {



		// Each branch recovers its model index by parsing the tag set in getRowView. Post controls
		// always give 0, and comment views give their row.
		switch (v.getId()) {
		
		case R.id.img_profile_pic:
				
				int position = Integer.parseInt(v.getTag().toString());
				// When the tapped user is the signed-in user (mActivity.UserId), the profile opens
				// without extras. Any other user opens with friend_id and user_name extras.
				if(fetchcomentsResponce.feed_list.get(position).user_id.equals(mActivity.UserId)){
					
					Intent mprofileIntent= new Intent(mActivity, Profile1ProfileActivity.class);
					Utilities.startNewActivity(mActivity, mprofileIntent);
					
				}else{

					Intent mprofileIntent= new Intent(mActivity, Profile1ProfileActivity.class);
					mprofileIntent.putExtra("friend_id", fetchcomentsResponce.feed_list.get(position).user_id);
					mprofileIntent.putExtra("user_name", fetchcomentsResponce.feed_list.get(position).user_name);
					Utilities.startNewActivity(mActivity, mprofileIntent);
				}
				
				break;
				
			case R.id.img_commenting_user_profile_pic:
				
				// The tag here is the comment row, so lookups go into list rather than feed_list.
				int positionComment= Integer.parseInt(v.getTag().toString());
				
				if(fetchcomentsResponce.list.get(positionComment).user_id.equals(mActivity.UserId)){
					Intent mprofileIntent= new Intent(mActivity, Profile1ProfileActivity.class);
					Utilities.startNewActivity(mActivity, mprofileIntent);
					
				}else{

					Intent mprofileIntent= new Intent(mActivity, Profile1ProfileActivity.class);
					mprofileIntent.putExtra("friend_id", fetchcomentsResponce.list.get(positionComment).user_id);
					mprofileIntent.putExtra("user_name", fetchcomentsResponce.list.get(positionComment).user_name);
					Utilities.startNewActivity(mActivity, mprofileIntent);
				}
				
				break;
		case R.id.tv_commenting_user_name:

			// This branch parses the same tag as the profile-picture branch and follows the same
			// own-profile or friend-profile rule.
			if(fetchcomentsResponce.list.get(Integer.parseInt(v.getTag().toString())).user_id.equals(mActivity.UserId)){
				Intent mprofileIntent= new Intent(mActivity, Profile1ProfileActivity.class);
				Utilities.startNewActivity(mActivity, mprofileIntent);
				
			}else{
				int mposi= Integer.parseInt(v.getTag().toString());
				Intent mprofileIntent= new Intent(mActivity, Profile1ProfileActivity.class);
				mprofileIntent.putExtra("friend_id", fetchcomentsResponce.list.get(mposi).user_id);
				mprofileIntent.putExtra("user_name", fetchcomentsResponce.list.get(mposi).user_name);
				Utilities.startNewActivity(mActivity, mprofileIntent);
			}
			
			break;
			
		case R.id.tv_user_name:
			// The user name in the post row carries tag "0", so this always reads the post's
			// author.
			int positionUserName = Integer.parseInt(v.getTag().toString());
			if(fetchcomentsResponce.feed_list.get(positionUserName).user_id.equals(mActivity.UserId)){
				Intent mprofileIntent= new Intent(mActivity, Profile1ProfileActivity.class);
				Utilities.startNewActivity(mActivity, mprofileIntent);
				
			}else{

				Intent mprofileIntent= new Intent(mActivity, Profile1ProfileActivity.class);
				mprofileIntent.putExtra("friend_id", fetchcomentsResponce.feed_list.get(positionUserName).user_id);
				mprofileIntent.putExtra("user_name", fetchcomentsResponce.feed_list.get(positionUserName).user_name);
				Utilities.startNewActivity(mActivity, mprofileIntent);
			}
			
			break;
			
		case R.id.img_feed_pic:

			// A video_flag of 0 means a picture: it opens full screen only when post_image_url is
			// not blank. The dialog is kept in the static field so dismissDialogShowFeedImage can
			// close it. Any other flag opens the video player with post_video_url.
			if (fetchcomentsResponce.feed_list.get(0).video_flag == 0) {
				Utilities.logFlurryEvent(
						"FeedDetail_PictureVideoFullScreenClicked", mActivity);
				if(fetchcomentsResponce.feed_list.get(0).post_image_url.trim().length()>0){
				showFeedImageDialog = Utilities
						.showShowImagePopUp(
								mActivity,
								fetchcomentsResponce.feed_list.get(0).post_image_url,
								IMAGE_TYPE_FLAG);
				}

			} else {
				Utilities.logFlurryEvent(
						"FeedDetail_PictureVideoFullScreenClicked", mActivity);
				Intent intent = new Intent(mActivity,
						Profile4PlayVideoActivity.class);
				intent.putExtra("KEY_VIDEO_URL",
						fetchcomentsResponce.feed_list.get(0).post_video_url);
				Utilities.startNewActivity(mActivity, intent);
			}

			break;

		case R.id.img_btn_play:
			// The play button skips the video_flag check and always starts the player with
			// post_video_url.
			Intent intentPlayVideo = new Intent(mActivity,
					Profile4PlayVideoActivity.class);
			intentPlayVideo.putExtra("KEY_VIDEO_URL",
					fetchcomentsResponce.feed_list.get(0).post_video_url);
			Utilities.startNewActivity(mActivity, intentPlayVideo);
			break;
		case R.id.imgbtn_restream_feed:
			Utilities.logFlurryEvent("FeedDetail_PostRestream", mActivity);
			
			// The restream button's tag is the Integer 0, which toString turns into "0", the index
			// of the post.
			int positionRestream = Integer.parseInt(v.getTag().toString());
			callAsyncTastToRestream(
					fetchcomentsResponce.feed_list.get(positionRestream).post_id,
					v, positionRestream);
			break;
			
		case R.id.imgbtn_share_fb:
			Utilities.logFlurryEvent("FeedDetail_PostSocialMediaShare", mActivity);
		
			int positionfb = Integer.parseInt(v.getTag().toString());
			// The preference defaults to false, so an account with no stored flag gets the
			// not-linked dialog of type 1 instead of a share.
			if (Utilities.getBooleanDataFromPreferences(mActivity,"IS_FACEBOOK_CONNECTED", false)) {
				
				mActivity.getFacebookSession(fetchcomentsResponce.feed_list.get(positionfb));
			
				
			} else {
				showNotLinkedDialog(1);
			}
			break;
			
		case R.id.imgbtn_share_twitter:
			Utilities.logFlurryEvent("FeedDetail_PostSocialMediaShare", mActivity);
			if (Utilities.getBooleanDataFromPreferences(mActivity,"IS_TWITTER_CONNECTED", false)) 
			{
				int positiontwitter = Integer.parseInt(v.getTag().toString());
				
				// For a video post (video_flag 1) the task gets the video thumbnail; otherwise it
				// gets post_image_url. The description and post id go with either.
				if(fetchcomentsResponce.feed_list.get(positiontwitter).video_flag==1){
				
					GenerateTinyUrlAndShareTwitterAsyncTask mTinyUrl=	new GenerateTinyUrlAndShareTwitterAsyncTask(
						mActivity,
						fetchcomentsResponce.feed_list.get(positiontwitter).video_thumb,
						fetchcomentsResponce.feed_list.get(positiontwitter).decoded_description,fetchcomentsResponce.feed_list.get(positiontwitter).post_id);
						
					mTinyUrl.execute();
					
				}else{
					
					GenerateTinyUrlAndShareTwitterAsyncTask mTinyUrl=	new GenerateTinyUrlAndShareTwitterAsyncTask(
						mActivity,
						fetchcomentsResponce.feed_list.get(positiontwitter).post_image_url,
						fetchcomentsResponce.feed_list.get(positiontwitter).decoded_description,fetchcomentsResponce.feed_list.get(positiontwitter).post_id);
						
					mTinyUrl.execute();
			}
			}else{
				showNotLinkedDialog(2);
			}
		
			break;
			
		case R.id.imgbtn_share_pinterest:
			Utilities.logFlurryEvent("FeedDetail_PostSocialMediaShare", mActivity);
			int positionpintrest = Integer.parseInt(v.getTag().toString());
		    // The PinItButton is built here and never added to a layout. callOnClick starts its
		    // click handling directly with the image, link and description set above.
		    PinItButton pinIt = new PinItButton(mActivity);
		     
		    pinIt.setImageUrl(fetchcomentsResponce.feed_list.get(positionpintrest).post_image_url);
		    pinIt.setUrl("http://placekitten.com");
		    pinIt.setDescription(fetchcomentsResponce.feed_list.get(positionpintrest).decoded_description);
		     
		    pinIt.setListener(_listener);
		    pinIt.callOnClick();
		    
			break;
			
		case R.id.imgbtn_share_instagram:
			Utilities.logFlurryEvent("FeedDetail_PostSocialMediaShare", mActivity);
			int positionintrgram = Integer.parseInt(v.getTag().toString());
			
				// The post image is downloaded under the name post.jpg. When the task reports a
				// result, the listener below reads that same file name back.
				ImageDownloadAsyncTask imageDownloadAsyncTask = new ImageDownloadAsyncTask(
						mActivity, fetchcomentsResponce.feed_list.get(positionintrgram).post_image_url,
						"post.jpg");
				imageDownloadAsyncTask.execute();
				imageDownloadAsyncTask
						.setOnResultsListener(new AsyncTaskCompleteListener() {

							@Override
							public void onResultsSucceeded(String result, int asyncTaskNo) {
								Logger.logger("FeedScreenBaseActivity",
										"filterDetailsAsyncTask result======="
												+ result);
								
								
							
										// The shared file is the one at BodyStream/post.jpg under
										// external storage. Its file URI is passed to
										// shareInstagram.
										String root = Environment
												.getExternalStorageDirectory()
												.toString();
										File f = new File(root + "/"
												+ "BodyStream" + "/", "post.jpg");

										Uri imageUri = Uri.fromFile(f);

										shareInstagram(imageUri);
									
								

							}

						});
					

			
		    
			break;
			
		case R.id.img_flag_option:
			
			// A flag_status of "0" means the post is not yet flagged and offers the flag dialog.
			// Any other value shows an alert instead. HitServicesToFlagPost sets it to "1" on
			// success.
			if(fetchcomentsResponce.feed_list.get(0).flag_status.equals("0")){
				
			showFlagAlertDialog(v);	
				
			}else{
			 Utilities.showAlertDialogWithTitle(mActivity, "Error", "You have already flag this post");		
			}
			
			break;
			
		case R.id.imgbtn_likes:
			// The picture sits inside rel_lay_likebtn_container, so its tap likes as a tap on the
			// container does, unless the container waits for a like request.
			if (((View) v.getParent()).isEnabled()) {
				onClick((View) v.getParent());
			}
			break;

		case R.id.rel_lay_likebtn_container:
			
			// The container stays disabled until the like request's callback re-enables it, so
			// repeated taps cannot send overlapping requests. The imgbtn_likes branch above checks
			// the same flag.
			v.setEnabled(false);
			RelativeLayout btncontainer = (RelativeLayout) v;
			ImageButton imgbtn = (ImageButton) btncontainer
					.findViewById(R.id.imgbtn_likes);
			TextView mlikecount = (TextView) btncontainer
					.findViewById(R.id.tv_like_count);
			int positionLike = Integer.parseInt(v.getTag().toString());
			// A likeStatusProcessed of 0 means not liked, so the tap likes. The count is updated
			// before the server answers: a like_count of "4" shows 5 on like, or 3 on unlike. The
			// model's like_count itself stays unchanged until the callback.
			if (fetchcomentsResponce.feed_list.get(positionLike).likeStatusProcessed==0) {
				
				int count =Integer.parseInt(fetchcomentsResponce.feed_list.get(positionLike).like_count)+1;
				
				imgbtn.setImageResource(R.drawable.feeds_likes_selected_bg);
				mlikecount.setText(Integer.toString(count));
				imgbtn.setImageResource(R.drawable.feeds_likes_selected_bg);
				Utilities.logFlurryEvent("FeedDetail_PostLike", mActivity);
				callLikeDislikeAsynkTask(REQ_LIKE, positionLike,v);
				
			} else {
				
				Utilities.logFlurryEvent("FeedDetail_PostUnlike", mActivity);
				
				int count =Integer.parseInt(fetchcomentsResponce.feed_list.get(positionLike).like_count)-1;
				
				imgbtn.setImageResource(R.drawable.feeds_likes_unselected_bg);
				mlikecount.setText(Integer.toString(count));
				imgbtn.setImageResource(R.drawable.feeds_likes_unselected_bg);
				
				callLikeDislikeAsynkTask(REQ_UNLIKE, positionLike,v);
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * This funtion is used to call the like and dislike service both it also
	 * makes a web service call...
	 * 
	 * @param reqType
	 *            Request type say like or unlike...
	 * @param v
	 *            view on witch the request is called
	 */
	private void callLikeDislikeAsynkTask(final String reqType, final int position, final View v) {
		// Exceptions raised while building or sending the call, such as a bad index, are only
		// logged. In that case the container passed in stays disabled.
		try {

			
			
			String strPostId = fetchcomentsResponce.feed_list.get(position).post_id;
			
			WebserviceBuilder.LikeUnLikeWebService mLikeUnLikeWebService = ServiceClient
					.getInstance().getClient(mActivity,
							WebserviceBuilder.LikeUnLikeWebService.class);
			
			mLikeUnLikeWebService.likeFeed(reqType,
					userId, strPostId,
					new Callback<LikeFeedResponse>() {

						@Override
						public void failure(RetrofitError arg0) {

							// Both callbacks re-enable the tapped container, so a failed request
							// can be retried with another tap.
							v.setEnabled(true);
							BodyStreamProgressdialog.dismissProgressDialog();
						}

						@Override
						public void success(LikeFeedResponse likeFeedResponse,
								Response arg1) {

							v.setEnabled(true);
							BodyStreamProgressdialog.dismissProgressDialog();
							if (likeFeedResponse != null) {
								
								// The server's like_status and count overwrite the model.
								// getRowView reads these fields the next time it binds, which
								// replaces the count shown by onClick.
								fetchcomentsResponce.feed_list.get(position).likeStatusProcessed=Integer.parseInt(likeFeedResponse.Result.like_status);
								
								fetchcomentsResponce.feed_list.get(position).setLike_count(likeFeedResponse.Result.like_count);
								fetchcomentsResponce.feed_list.get(position).like_status = likeFeedResponse.Result.like_status;
								// The heart drawable follows the type of request sent, not the
								// returned like_status.
								if (reqType.equals(REQ_LIKE)) {
									fetchcomentsResponce.feed_list
											.get(position).LikeBgProcessed =
											R.drawable.feeds_likes_selected_bg;

								} else {
									fetchcomentsResponce.feed_list
									.get(position).LikeBgProcessed  = 
											R.drawable.feeds_likes_unselected_bg;

								}

							}

						}
					});
		} catch (Exception e) {
			Logger.logger(e.getMessage());
		}
	}
	
	/**
	 * THis function is used to expand the share container dynamucally
	 */
	private void expand() {

		// set Visible
		mshareContainer.setVisibility(View.VISIBLE);
		
		
		
		// Measuring with UNSPECIFIED specs gives the strip's natural width, which becomes the
		// target width of the slide-open.
		final int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		final int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		mshareContainer.measure(widthSpec, heightSpec);

		// The width grows from 0 to the measured width, one layout change per frame in
		// slideAnimator.
		ValueAnimator mAnimator = slideAnimator(0,
				mshareContainer.getMeasuredWidth());
		mAnimator.start();
	}

	/**
	 * This function is used to collapse the share container dynamicalyy
	 */
	private void collapse() {

		// The strip is measured again so the slide starts from its natural width.
		final int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		final int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		mshareContainer.measure(widthSpec, heightSpec);

		ValueAnimator mAnimator = slideAnimator(
				mshareContainer.getMeasuredWidth(), 0);
		// Only onAnimationEnd acts: it sets the strip to GONE once the width reaches 0, so the
		// next share tap sees GONE and expands again.
		mAnimator.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator arg0) {
			}
			
			@Override
			public void onAnimationRepeat(Animator arg0) {
			}
			
			@Override
			public void onAnimationEnd(Animator animator) {
				mshareContainer.setVisibility(View.GONE);

			}
			
			@Override
			public void onAnimationCancel(Animator arg0) {
			}
		});
		mAnimator.start();
	}

	/**
	 * This function is user to slide in animation to control the share button
	 * container
	 * 
	 * @param start
	 *            starting width
	 * @param end
	 *            ending width
	 * @return the value animtor object according to the value of start to end
	 */
	private ValueAnimator slideAnimator(int start, int end) {
		// Each animated integer becomes the strip's layout width. Both expand and collapse rely on
		// mshareContainer already being set by the share button's listener.
		ValueAnimator animator = ValueAnimator.ofInt(start, end);

		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {

				int value = (Integer) valueAnimator.getAnimatedValue();
				ViewGroup.LayoutParams layoutParams = mshareContainer.getLayoutParams();
				layoutParams.width = value;
				mshareContainer.setLayoutParams(layoutParams);
			}
		});
		return animator;
	}
	

	private void shareInstagram(Uri uri) {
		try {
			// The share is limited to one app package. If that app is missing, startActivity
			// throws ActivityNotFoundException, which lands in the catch and shows a toast.
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/*");

			shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
			shareIntent.setPackage("com.instagram.android");

			mActivity.startActivity(shareIntent);

		} catch (Exception e) {
			Utilities.showToast(mActivity, "Application not found");
		}
	}
	
	/**
	 * This funtion is used to hit the services to restream or not 
	 * @param post_id
	 * @param view
	 * @param positionRestream
	 */
	private void callAsyncTastToRestream(String post_id, final View view,
			final int positionRestream) {
		// The progress dialog is dismissed in both callbacks, whatever the server answers.
		BodyStreamProgressdialog.showProgressDialog(mActivity);
		WebserviceBuilder.RestreamFeedWebService mrestreamFeed = ServiceClient
				.getInstance().getClient(mActivity,
						WebserviceBuilder.RestreamFeedWebService.class);
		
		mrestreamFeed.reStreamFeedData(post_id, userId,
				new Callback<RestreamPostResponse>() {

					@Override
					public void failure(RetrofitError arg0) {
						BodyStreamProgressdialog.dismissProgressDialog();
						Utilities.showToast(mActivity,
								"Please check your internet connection");
					}

					@Override
					public void success(RestreamPostResponse restreamPostResponse,
							Response arg1) {
						BodyStreamProgressdialog.dismissProgressDialog();
						
						// Only a "200" answer restreams; restream_status is what the cached feed
						// row and COMMENT_DATA take over in onPause.
						if ("200".equals(restreamPostResponse.status)) {
							fetchcomentsResponce.feed_list.get(positionRestream).restream_status = "1";
							fetchcomentsResponce.feed_list.get(positionRestream)
							.reStreamBgProcessed = R.drawable.restream_active;
						
						fetchcomentsResponce.feed_list.get(positionRestream)
								.reStreamEnableProcessed = false;
						}
						
						// The list is rebuilt after every success, so a "200" answer shows the
						// active restream drawable and a disabled button on the next bind.
						notifyDataSetChanged();
					}
				});

	}
	
	/**
	 * This funtion is used to show flag option alert dialog
	 * 
	 * @param v
	 */

	private void showFlagAlertDialog(final View v) {
		// Choosing index 0 flags the post. Choosing Cancel (index 1) falls to default and just
		// closes the list.
		final CharSequence[] items = { "Flag as Inappropriate","Cancel" };
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle("");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				switch (item) {
				case 0:
					Utilities.logFlurryEvent("FeedDetail_PostFlag", mActivity);
					HitServicesToFlagPost(v);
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
	 * This funcion is used to hit the service to flag a post
	 * 
	 * @param v
	 * 
	 */
	protected void HitServicesToFlagPost(View v) {

		// Flagging always targets the post at feed_list index 0, whichever view was tapped.
		String postid = fetchcomentsResponce.feed_list.get(0).post_id;

		BodyStreamProgressdialog.showProgressDialog(mActivity);
		WebserviceBuilder.FlagFeedWebService mFlagPost = ServiceClient
				.getInstance().getClient(mActivity,
						WebserviceBuilder.FlagFeedWebService.class);
		mFlagPost.flagFeedData(postid, userId,
				new Callback<FlagResponse>() {

					@Override
					public void failure(RetrofitError arg0) {
						
						BodyStreamProgressdialog.dismissProgressDialog();
					}

					@Override
					public void success(FlagResponse flagResponse, Response arg1) {
						
						BodyStreamProgressdialog.dismissProgressDialog();
						// flag_status changes only on a non-null "200" response, which turns later
						// flag taps into the already-flagged alert. A failure changes nothing, so
						// the user can try again.
						if (flagResponse != null &&  flagResponse.status.equals("200")) {
							fetchcomentsResponce.feed_list.get(0).flag_status="1";
						}
					}
				});

	
	}
	
	/**
	 * This function isused to dismiss the dialog showing full screen image
	 * or video thumb of post
	 */
	public static void dismissDialogShowFeedImage() {

		// The dialog field is static, so this closes the last full-screen image opened by any
		// adapter instance.
		if (showFeedImageDialog != null) {
			showFeedImageDialog.dismiss();
		}
	}
	
	/**
	 * This Dialog is used to tell the user that the facebook or twitter
	 * account is not linked
	 */
	
	
	private void showNotLinkedDialog(int permissionType) {

		Logger.logger("----------showForgotPasswordDialog----------------");

		// One borderless dialog serves both services. permissionType picks its title and text: 1
		// for Facebook, 2 for Twitter. Any other value keeps the layout's own text.
		final Dialog dialog = new Dialog(mActivity, R.style.Dialog_No_Border);
		dialog.setContentView(R.layout.custome_dialog_linke_account);

		TextView tvPermissionText = (TextView) dialog
				.findViewById(R.id.tv_dialog_text);
		TextView tvPermissionDialog = (TextView) dialog
				.findViewById(R.id.tv_not_permitted);

		ImageButton imgBtnOk = (ImageButton) dialog
				.findViewById(R.id.img_btn_ok);
		ImageButton imgBtnCancle = (ImageButton) dialog
				.findViewById(R.id.img_btn_cancle);
		switch (permissionType) {
		case 1:
			tvPermissionDialog.setText("Facebook Permission");
			tvPermissionText
					.setText("Not permitted to share on facebook.Kindly link your facebook account from profile");
			break;
		case 2:

			tvPermissionDialog.setText("Twitter Permission");
			tvPermissionText
					.setText("Not permitted to share on twitter.Kindly link your twitter account from profile");
			break;

		default:
			break;
		}

		dialog.show();

		// On OK button click
		imgBtnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				dialog.dismiss();
				// OK closes the dialog and opens profile editing with the extra parent set to
				// "profile".
				Intent meditProfileIntent = new Intent(mActivity,
						Profile2EditProfileActivity.class);
				
				meditProfileIntent.putExtra("parent", "profile");
				Utilities.startNewActivity(mActivity, meditProfileIntent);
			}
		});

		// On Cancel Button clicked
		imgBtnCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

	}
	
	/**
	 * Works like the profile branches of onClick, but compares against the userId from preferences
	 * instead of mActivity.UserId. Its own user opens the plain profile; anyone else opens with
	 * friend_id and user_name extras.
	 */
	public void moveToProfile(int position, String userid, String username) {
		
			if(userid.equals(userId)){
				Intent mprofileIntent= new Intent(mActivity, Profile1ProfileActivity.class);
				Utilities.startNewActivity(mActivity, mprofileIntent);
				
			}else{

				Intent mprofileIntent= new Intent(mActivity, Profile1ProfileActivity.class);
				mprofileIntent.putExtra("friend_id",userid);
				mprofileIntent.putExtra("user_name",username);
				Utilities.startNewActivity(mActivity, mprofileIntent);
			}
		}
}
