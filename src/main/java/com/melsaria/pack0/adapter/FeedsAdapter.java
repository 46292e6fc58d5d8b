/*
 * Binds a feed list cached in preferences to list rows and handles taps on each row: opening
 * profiles or post details, liking, restreaming or deleting, and sharing to Facebook, Twitter,
 * Pinterest and Instagram. The list is parsed from the FEED_LIST preference string in the
 * constructor or in updateFeedList, and getView copies values already computed and stored on each
 * feed object into recycled views through the viewHolder field. Clickable views carry their row
 * position as a tag, so the one onClick method can find the feed that was tapped. Likes change the
 * in-memory list at once, restream and delete change it on a server reply, and restream and delete
 * also write the list back to FEED_LIST. Server calls use Retrofit callbacks that show and dismiss
 * a progress dialog around each request.
 */
package com.melsaria.pack0.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsaria.R;
import com.melsaria.pack0.modelclasses.DeleteOwnPostResponse;
import com.melsaria.pack0.modelclasses.FetchFeedsResponse;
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
import com.melsaria.pack2.feeds.FeedScreenActivity;
import com.melsaria.pack3.feeds.comments.ViewCommentsActivityNew;
import com.melsaria.pack5.profile.Profile1ProfileActivity;
import com.melsaria.pack5.profile.Profile2EditProfileActivity;
import com.melsaria.widgets.ClickableTextViewPlus;
import com.melsaria.widgets.ResizableImageView;
import com.pinterest.pinit.PinItButton;
import com.pinterest.pinit.PinItListener;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FeedsAdapter extends FeedsBaseAdapter implements View.OnClickListener {
    /**
     * Used to inflate rows, start screens, show dialogs and toasts, and read or write preferences.
     */
    private Activity mActivity;
    /**
     * The only source of row data, changed in place by like, restream, delete and LoadMoreData, so
     * any change must be followed by notifyDataSetChanged to reach the screen.
     */
    private ArrayList<FetchFeedsResponse.feed_list> listOfFeeds;
    private static final String TAG = "FeedsAdapter";
    /**
     * Values of likeStatusProcessed that the like click listener switches on.
     */
    private static final int LIKED_STATUS = 1;
    private static final int UNLIKED_STATUS = 0;
    boolean isfollower = false;
    /**
     * When true, a tap on the restream button of the user's own post deletes that post instead of
     * restreaming it.
     */
    boolean isCircleSelected = false;
    /**
     * Compared with each post's user_id to tell the signed-in user's own posts from other
     * people's.
     */
    private String userId="";

    public FeedsAdapter(Activity mContext, boolean isfollower,
            boolean isCircleSelected) {
        mActivity = mContext;
        // An empty default string is passed when FEED_LIST was never saved, so the parser decides
        // what an empty cache yields.
        String strFeedList = Utilities.getDataFromPreferences(mContext,
                "FEED_LIST", "");
        listOfFeeds = Utilities.getFeesListFromString(strFeedList);
        userId = (String) MyPrefManager.getData(mActivity, 10);
        this.isfollower = isfollower;
        this.isCircleSelected = isCircleSelected;
    }

    public int getFeedListSize() {
        // Returns 0 instead of failing when parsing left no list.
        return (listOfFeeds == null) ? 0 : listOfFeeds.size();
    }

    /**
     * Replaces the list with the stored copy. Rows that were only appended through LoadMoreData
     * and never saved to FEED_LIST are dropped by this call.
     */
    public void updateFeedList() {
        String strFeedList = Utilities.getDataFromPreferences(mActivity,
                "FEED_LIST", "");
        listOfFeeds = Utilities.getFeesListFromString(strFeedList);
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
    public int getCount() {
        return listOfFeeds.size();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        // A new row is inflated only when there is no view to recycle. Its child views are looked
        // up once and kept in a ViewHolder stored as the view's tag, so later binds only read the
        // tag.
        if (null == view) {
            view = LayoutInflater.from(mActivity).inflate(
                    R.layout.row_feeds_layout, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.frmLayFeedPic = (FrameLayout) view
                    .findViewById(R.id.frm_lay_feed);
            viewHolder.imgBtnplayVideo = (ImageButton) view
                    .findViewById(R.id.img_btn_play);
            viewHolder.imgProfilePic = (ImageView) view
                    .findViewById(R.id.img_profile_pic);
            viewHolder.imgFeedPic = (ResizableImageView) view
                    .findViewById(R.id.img_feed_pic);
            viewHolder.tvUserName = (TextView) view
                    .findViewById(R.id.tv_user_name);
            viewHolder.tvUserProfession = (TextView) view
                    .findViewById(R.id.tv_user_profession);
            viewHolder.tvTime = (TextView) view.findViewById(R.id.tv_time);
            viewHolder.tvFeedDescription = (ClickableTextViewPlus) view
                    .findViewById(R.id.tv_feed_description);
            viewHolder.tvLikeCount = (TextView) view
                    .findViewById(R.id.tv_like_count);
            viewHolder.imgComments = (ImageView) view
                    .findViewById(R.id.img_comments);
            viewHolder.imgFeedType = (ImageView) view
                    .findViewById(R.id.img_feed_type);
            viewHolder.tvCommentsCount = (TextView) view
                    .findViewById(R.id.tv_comments_count);
            viewHolder.imgbtnShareFeed = (ImageButton) view
                    .findViewById(R.id.imgbtn_share_feed);
            viewHolder.msharecontainer = (LinearLayout) view
                    .findViewById(R.id.expandable);
            viewHolder.toggleBtnLikes = (ImageButton) view
                    .findViewById(R.id.imgbtn_likes);
            viewHolder.relLayCommentsContainer = (RelativeLayout) view
                    .findViewById(R.id.rel_lay_comments_container);
            viewHolder.relLayLikeContiener = (RelativeLayout) view
                    .findViewById(R.id.rel_lay_inner_likes_container);
            viewHolder.imgbtnFbShare = (ImageButton) view
                    .findViewById(R.id.imgbtn_share_fb);
            viewHolder.imgbtnTwitterShare = (ImageButton) view
                    .findViewById(R.id.imgbtn_share_twitter);
            viewHolder.imgbtnInstragramShare = (ImageButton) view
                    .findViewById(R.id.imgbtn_share_instagram);
            viewHolder.imgbtnSharepintrest = (ImageButton) view
                    .findViewById(R.id.imgbtn_share_pinterest);
            viewHolder.imgbtnrestream = (ImageButton) view
                    .findViewById(R.id.imgbtn_restream_feed);
            viewHolder.restreamingContainer = (RelativeLayout) view
                    .findViewById(R.id.reposted_container);
            viewHolder.repostedAuthorname = (TextView) view
                    .findViewById(R.id.author_name);
            viewHolder.imgBodyprofessional = (ImageView) view
                    .findViewById(R.id.img_body_streame_proffesional);
            view.setTag(viewHolder);
        } else {
            // The viewHolder field is reassigned for each row, and callToggleBtnLikesListener and
            // callCommentsListener read it, so they must run after this point inside the same
            // getView call.
            viewHolder = (ViewHolder) view.getTag();
        }
        FetchFeedsResponse.feed_list feedObj = listOfFeeds.get(position);

        // set the info in view
        viewHolder.tvUserName.setText(feedObj.user_name);
        viewHolder.tvUserProfession.setText(feedObj.user_type);
        viewHolder.tvTime.setText(feedObj.time_diff);
        viewHolder.tvLikeCount.setText(feedObj.like_count);
        viewHolder.tvCommentsCount.setText(feedObj.comment_count);
        viewHolder.imgbtnShareFeed.setTag(position);

        viewHolder.tvFeedDescription.setText(feedObj.decoded_description);

        // The ...Processed fields hold visibility constants, drawable ids and enabled flags
        // computed before binding, so getView only copies them and makes no decisions of its own.
        viewHolder.tvFeedDescription.setVisibility(feedObj.feedDescriptionVisiblityProcessed);
        viewHolder.imgBodyprofessional
                .setVisibility(feedObj.imgBodyprofessionalVisiblityProcessed);

        if (feedObj.profile_image != null) {
            // The author picture is resized to 170 by 180 pixels and center-cropped, with a
            // placeholder shown until it loads.
            Picasso.with(mActivity).load(feedObj.profile_image)
                    .placeholder(R.drawable.profile_placeholder).resize(170, 180)
                    .centerCrop().into(viewHolder.imgProfilePic);// set image to
                                                                 // profile pic
        } else {
            // A recycled row drops the earlier author's picture and any load still pending for it.
            Picasso.with(mActivity).cancelRequest(viewHolder.imgProfilePic);
            viewHolder.imgProfilePic.setImageResource(R.drawable.profile_placeholder);
        }

        viewHolder.imgFeedPic
                .setVisibility(feedObj.feedPicVisibilityProcessed);

        viewHolder.imgBtnplayVideo
                .setVisibility(feedObj.imgBtnplayVideoVisibilityProcessed);
        viewHolder.frmLayFeedPic
                .setVisibility(feedObj.frmLayFeedPicVisibilityProcessed);
        // Loaded for every row, even when the picture views are hidden, so the post image view
        // always gets this row's URL or placeholder in place of a recycled row's image.
        Picasso.with(mActivity).load(feedObj.imgFeedPicUrlProcessed)
                .placeholder(R.drawable.post_placeholder)
                .into(viewHolder.imgFeedPic);// set image to post image view
        viewHolder.imgComments.setImageResource(feedObj.commentBgProcessed);
        setPostCategoryImg(feedObj.post_category); // set image according to
                                                   // type of post

        viewHolder.toggleBtnLikes.setImageResource(feedObj.likeBgProcessed);
        viewHolder.imgbtnInstragramShare
                .setImageResource(feedObj.instagramBgProcessed);
        viewHolder.imgbtnSharepintrest
                .setImageResource(feedObj.pintrestBgProcessed);

        viewHolder.imgbtnInstragramShare
                .setEnabled(feedObj.instagramEnableProcessed);
        viewHolder.imgbtnSharepintrest
                .setEnabled(feedObj.pintrestEnableProcessed);

        // Facebook and Twitter icons are fixed, unlike the Instagram and Pinterest icons, which
        // take per-feed drawables and enabled flags.
        viewHolder.imgbtnFbShare
                .setImageResource(R.drawable.fb_share_blue);
        viewHolder.imgbtnTwitterShare
                .setImageResource(R.drawable.fb_twitter_blue);

        viewHolder.restreamingContainer
                .setVisibility(feedObj.reStreamContainerVisibilityProcessed);
        viewHolder.repostedAuthorname.setText(feedObj.restream_author);
        viewHolder.imgbtnrestream
                .setVisibility(feedObj.reStreamBtnVisibilityProcessed);

        viewHolder.imgbtnrestream.setImageResource(feedObj.reStreamBgProcessed);
        viewHolder.imgbtnrestream.setEnabled(feedObj.reStreamEnableProcessed);

        // Listeners are attached again on every bind so that they capture this row's position and
        // feed object rather than those of the row the view showed before.
        callToggleBtnLikesListener(position);
        callCommentsListener(feedObj);
        viewHolder.imgbtnShareFeed
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The share container is looked up from the tapped button's parent, so the
                        // expand or collapse toggle acts on this row's container. A GONE container
                        // calls expand(), any other visibility calls collapse().
                        RelativeLayout mainContainer = ((RelativeLayout) v
                                .getParent());
                        mshareContainer = (LinearLayout) mainContainer
                                .findViewById(R.id.expandable);
                        if (mshareContainer.getVisibility() == View.GONE) {
                            expand();
                        } else {
                            collapse();
                        }

                    }
                });

        // Recycled rows always start with the share panel closed.
        viewHolder.msharecontainer.setVisibility(View.GONE);
        // Each clickable view stores its row position so the shared onClick can read it back with
        // getTag and find the feed in listOfFeeds.
        viewHolder.msharecontainer.setTag(position);
        viewHolder.imgbtnShareFeed.setTag(position);
        viewHolder.tvUserName.setTag(position);
        viewHolder.imgProfilePic.setTag(position);
        viewHolder.tvFeedDescription.setTag(position);
        viewHolder.imgFeedPic.setTag(position);
        viewHolder.imgbtnFbShare.setTag(position);
        viewHolder.imgbtnTwitterShare.setTag(position);
        viewHolder.imgbtnInstragramShare.setTag(position);
        viewHolder.imgbtnSharepintrest.setTag(position);
        viewHolder.imgbtnrestream.setTag(position);
        viewHolder.imgBtnplayVideo.setTag(position);
        
        // One listener, this adapter, serves all these views; onClick tells them apart by view id.
        viewHolder.imgBtnplayVideo.setOnClickListener(this);
        viewHolder.tvUserName.setOnClickListener(this);

        viewHolder.imgProfilePic.setOnClickListener(this);
        viewHolder.tvFeedDescription.setOnClickListener(this);
        viewHolder.imgFeedPic.setOnClickListener(this);
        viewHolder.imgbtnFbShare.setOnClickListener(this);
        viewHolder.imgbtnTwitterShare.setOnClickListener(this);
        viewHolder.imgbtnInstragramShare.setOnClickListener(this);
        viewHolder.imgbtnSharepintrest.setOnClickListener(this);
        viewHolder.imgbtnrestream.setOnClickListener(this);
        viewHolder.imgbtnrestream.setOnClickListener(this);
        return view;
    }

    private void callToggleBtnLikesListener(final int position) {
        // The click is set on the whole like container, not only the like icon, and it uses the
        // position captured at bind time.
        viewHolder.relLayLikeContiener
                .setOnClickListener(new View.OnClickListener() {
                    // toggles the like state locally, then syncs it with the server
                    @Override
                    public void onClick(View v) {
                        // The container is disabled at once so a quick second tap cannot toggle
                        // the like again while this one is handled; the same view is passed on to
                        // the like or unlike call.
                        v.setEnabled(false);
                        switch (listOfFeeds.get(position).likeStatusProcessed) {
                        case UNLIKED_STATUS:

                            Utilities.logFlurryEvent("FeedDashboard_PostLike",mActivity);
                            // Status, icon and count are changed before the server call, so the
                            // row updates right away.
                            listOfFeeds.get(position).likeStatusProcessed = LIKED_STATUS;
                            listOfFeeds.get(position).likeBgProcessed = R.drawable.feeds_likes_selected_bg;
                            // like_count must hold an integer string, spaces allowed: " 12 " is
                            // trimmed, parsed to 12 and stored back as "13". A count that is not a
                            // number makes parseInt throw.
                            listOfFeeds.get(position).like_count = Integer
                                    .toString(Integer
                                            .parseInt(listOfFeeds
                                                    .get(position).like_count
                                                    .trim().toString()) + 1);
                            // Redraws the rows so the new icon and count from the feed object are
                            // shown.
                            notifyDataSetChanged();

                            // Takes the post id and the position in the current list, read after
                            // the local change has been made.
                            callLikeAsyncTask(
                                    mActivity,
                                    listOfFeeds.get(position).post_id,
                                    listOfFeeds, position, v);
                            break;

                        case LIKED_STATUS:

                            Utilities.logFlurryEvent("FeedDashboard_PostUnlike",mActivity);
                            listOfFeeds.get(position).likeStatusProcessed = UNLIKED_STATUS;
                            listOfFeeds.get(position).likeBgProcessed = R.drawable.feeds_likes_unselected_bg;

                            // Same update as for a like, counting down: "13" becomes "12". Nothing
                            // stops the count from going below zero here.
                            listOfFeeds.get(position).like_count = Integer
                                    .toString(Integer
                                            .parseInt(listOfFeeds
                                                    .get(position).like_count
                                                    .trim().toString()) - 1);
                            notifyDataSetChanged();

                            callUnlikeAsyncTask(
                                    mActivity,
                                    listOfFeeds.get(position).post_id,
                                    listOfFeeds, position, v);

                            break;
                        }
                    }
                });
    }

    /**
     * calling comment page on comment button click
     */
    private void callCommentsListener(final FetchFeedsResponse.feed_list feedObj) {
        viewHolder.relLayCommentsContainer
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The post id is trimmed before it is passed on, the same way the detail
                        // taps in onClick pass it.
                        Intent intent = new Intent(mActivity,
                                ViewCommentsActivityNew.class);
                        intent.putExtra("FEED_POST_ID",
                                feedObj.post_id.trim());
                        Utilities.startNewActivity(mActivity, intent);

                    }
                });
    }

    @Override
    public void onClick(View v) {
        // The row is read from the position tag that getView set on the tapped view, so only views
        // that were given a tag may call this method.
        final FetchFeedsResponse.feed_list feedObj = listOfFeeds
                .get(Integer.parseInt(v.getTag().toString()));
        int position = Integer.parseInt(v.getTag().toString());
        switch (v.getId()) {
        case R.id.img_profile_pic:
            // Tapping the user's own picture opens the profile screen with no extras. Any other
            // author's picture sends friend_id and user_name so that person's profile is shown.
            if (listOfFeeds.get(Integer.parseInt(v.getTag().toString())).user_id
                    .equals(userId)) {
                Intent mprofileIntent = new Intent(mActivity,
                        Profile1ProfileActivity.class);

                Utilities.startNewActivity(mActivity, mprofileIntent);
            }else{
            Intent mprofileIntent = new Intent(mActivity,
                    Profile1ProfileActivity.class);
            mprofileIntent
                    .putExtra(
                            "friend_id",
                            listOfFeeds.get(
                                    Integer.parseInt(v.getTag().toString())).user_id);
            mprofileIntent
                    .putExtra(
                            "user_name",
                            listOfFeeds.get(
                                    Integer.parseInt(v.getTag().toString())).user_name);
            Utilities.startNewActivity(mActivity, mprofileIntent);
            }
            break;
        case R.id.tv_user_name:
            // Same choice as for the profile picture, based on the author's user_id.
            if (listOfFeeds.get(position).user_id.equals(userId)) {
                Intent mprofileIntent = new Intent(mActivity,
                        Profile1ProfileActivity.class);
                Utilities.startNewActivity(mActivity, mprofileIntent);
            }else{
            Intent mprofileIntent = new Intent(mActivity,
                    Profile1ProfileActivity.class);
            mprofileIntent
                    .putExtra("friend_id", listOfFeeds.get(position).user_id);
            mprofileIntent.putExtra("user_name",
                    listOfFeeds.get(position).user_name);
            Utilities.startNewActivity(mActivity, mprofileIntent);
            }
            break;
        // The post picture, the play button and the description all log the same event and open
        // the comments screen for this post.
        case R.id.img_feed_pic:
            Utilities.logFlurryEvent("FeedDashboard_PostDetailClicked",
                    mActivity);
            Intent intentpic = new Intent(mActivity,
                    ViewCommentsActivityNew.class);
            intentpic.putExtra("FEED_POST_ID",
                    feedObj.post_id.trim());
            Utilities.startNewActivity(mActivity, intentpic);
            break;
        case R.id.img_btn_play:
            Utilities.logFlurryEvent("FeedDashboard_PostDetailClicked",
                    mActivity);
            Intent intentViewComments = new Intent(mActivity,
                    ViewCommentsActivityNew.class);
            intentViewComments.putExtra("FEED_POST_ID",
                    feedObj.post_id.trim());
            Utilities.startNewActivity(mActivity, intentViewComments);
            break;
        case R.id.tv_feed_description:
            Utilities.logFlurryEvent("FeedDashboard_PostDetailClicked",
                    mActivity);
            Intent intent = new Intent(mActivity,
                    ViewCommentsActivityNew.class);
            intent.putExtra("FEED_POST_ID",
                    feedObj.post_id.trim());
            Utilities.startNewActivity(mActivity, intent);
            break;

        case R.id.imgbtn_restream_feed:
            // The restream button does a delete only when the circle view is active and the post
            // is the user's own; in every other case it asks the server to restream.
            if (isCircleSelected && userId.equals(feedObj.user_id)) {
                callDeletePostAsyankTask(position);
            } else {
                callAsyncTastToRestream(feedObj.post_id, v);
            }
            break;
        case R.id.imgbtn_share_fb:
            Utilities.logFlurryEvent("FeedDashboard_PostSocialMediaShare", mActivity);
            // Sharing goes ahead only when the Facebook-linked flag saved in preferences is true;
            // otherwise a dialog offers to open profile editing.
            boolean isFacebook = Utilities.getBooleanDataFromPreferences(
                    mActivity, "IS_FACEBOOK_CONNECTED", false);
            if (isFacebook) {
                // The cast requires this adapter to be hosted by FeedScreenActivity; with any
                // other activity it throws ClassCastException.
                FeedScreenActivity mfeed = (FeedScreenActivity)mActivity;
                mfeed.getFacebookSession(feedObj);
            } else {
                showNotLinkedDialog(1);
            }
            break;
        case R.id.imgbtn_share_twitter:
            
            Utilities.logFlurryEvent("FeedDashboard_PostSocialMediaShare", mActivity);
            boolean istwitterConected = Utilities
                    .getBooleanDataFromPreferences(
                            mActivity,
                            "IS_TWITTER_CONNECTED",
                            false);
            if (istwitterConected) {
                // A video post with video_flag 1 shares its thumbnail; any other post shares
                // post_image_url, together with the decoded description and the post id.
                if(feedObj.video_flag == 1){
                    new GenerateTinyUrlAndShareTwitterAsyncTask(mActivity,
                            feedObj.video_thumb, feedObj.decoded_description,feedObj.post_id).execute();
                }else{
                    new GenerateTinyUrlAndShareTwitterAsyncTask(mActivity,
                            feedObj.post_image_url, feedObj.decoded_description,feedObj.post_id).execute();
                }
               
            } else {
                showNotLinkedDialog(2);
            }
            break;
        case R.id.imgbtn_share_pinterest:
        	
        	Utilities.logFlurryEvent("FeedDashboard_PostSocialMediaShare", mActivity);
            Logger.logger(TAG, "imgbtn_share_pinterest()-> post_image_url====="+feedObj.post_image_url);
            // The button is never added to a layout. It is clicked in code to start the pin flow,
            // and pinItListener receives the outcome.
            PinItButton pinIt = new PinItButton(mActivity);
            pinIt.setImageUrl(feedObj.post_image_url);
            pinIt.setUrl("http://placekitten.com");
            pinIt.setDescription(feedObj.description);
            pinIt.setListener(pinItListener);
            pinIt.callOnClick();
            break;
        case R.id.imgbtn_share_instagram:
            Utilities.logFlurryEvent("FeedDashboard_PostSocialMediaShare", mActivity);
            // The post image is downloaded under the name post.jpg, and the listener then builds a
            // path to that same name under the BodyStream folder on external storage.
            ImageDownloadAsyncTask imageDownloadAsyncTask = new ImageDownloadAsyncTask(
                    mActivity, feedObj.post_image_url, "post.jpg");
            imageDownloadAsyncTask.execute();

            imageDownloadAsyncTask
                    .setOnResultsListener(new AsyncTaskCompleteListener() {

                        @Override
                        public void onResultsSucceeded(String result,
                                int asyncTaskNo) {
                            // The task's result string is only logged. The file path is built
                            // again from the external storage root instead of being taken from the
                            // result.
                            Logger.logger(TAG,
                                    "imageDownloadAsyncTask result======="
                                            + result);

                            String root = Environment
                                    .getExternalStorageDirectory().toString();
                            File f = new File(root + "/" + "BodyStream"
                                    + "/", "post.jpg");

                            Uri imageUri = Uri.fromFile(f);
                            shareInstagram(imageUri);
                        }
                    });

            break;
        default:
            break;
        }

    }

    /**
     * Logs the restream event and shows a progress dialog before the request; both the success and
     * the failure callback dismiss it.
     */
    private void callAsyncTastToRestream(final String post_id, final View view) {
        Utilities.logFlurryEvent("FeedDashboard_PostRestream", mActivity);
        BodyStreamProgressdialog.showProgressDialog(mActivity);

        WebserviceBuilder.RestreamFeedWebService mrestreamFeed = ServiceClient
                .getInstance().getClient(mActivity,
                        WebserviceBuilder.RestreamFeedWebService.class);

        // The request sends the post id and the signed-in user's id. The success callback passes
        // the clicked view on so it can be disabled when the restream is confirmed.
        mrestreamFeed.reStreamFeedData(post_id, userId,
                new Callback<RestreamPostResponse>() {

                    @Override
                    public void success(final RestreamPostResponse restreamPostResponse,
                            Response response) {
                        BodyStreamProgressdialog.dismissProgressDialog();

                        checkRestreamStatusAndshowAlert(restreamPostResponse, view);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        BodyStreamProgressdialog.dismissProgressDialog();
                        // Every Retrofit failure, not only a lost connection, shows this same
                        // message and leaves the row unchanged.
                        Utilities.showToast(mActivity,
                                "Please check your internet connection");

                    }
                });

    }

    /**
     * The row is found by the answer's post id when the response arrives, as the view may show
     * another row by then.
     */
    protected void checkRestreamStatusAndshowAlert(
            RestreamPostResponse restreamPostResponse, View view) {
        // Both values start at -1. A null or non-numeric status, or a post no longer in the list,
        // falls through to the default branch, so the rows are left unchanged.
        int responseStatus = -1;
        // position is filled in before the status is parsed, so a post that has left the list
        // skips the parse and stays at -1.
        int position = -1;
        try {
            position = positionOf(restreamPostResponse.post_id);
            responseStatus = position < 0 ? -1 : Integer.parseInt(restreamPostResponse.status);
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (responseStatus) {
        case AdapterServiceResponse.SUCCESS:

            Utilities.logFlurryEvent("FeedDashboard_PostRestream", mActivity);
            // Marks the post as restreamed and disables its button for later binds, since getView
            // reads reStreamBgProcessed and reStreamEnableProcessed.
            listOfFeeds.get(position).restream_status = "1";
            listOfFeeds.get(position).reStreamBgProcessed =R.drawable.restream_active;
            listOfFeeds.get(position).reStreamEnableProcessed = false;
            // The clicked view is disabled at once. notifyDataSetChanged then rebinds every
            // visible row, so each restream button takes its enabled state from its own feed
            // object again.
            view.setEnabled(false);
            notifyDataSetChanged();
            String strFeedListAsString = Utilities
                    .getStringFromFeedList(listOfFeeds);

            // Saving to FEED_LIST keeps the restreamed state when the list is later reloaded from
            // preferences.
            Utilities.saveDataToPreferences(mActivity, "FEED_LIST",
                    strFeedListAsString);

            break;
        default:
            break;
        }
    }

    /**
     * Handles the pin flow started from the Pinterest share tap. The base behavior runs first,
     * then the completion or error is logged.
     */
    PinItListener pinItListener = new PinItListener() {
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onComplete(boolean completed) {
            super.onComplete(completed);
            Logger.logger(TAG, "PinItListener.onComplete");
        }

        @Override
        public void onException(Exception e) {
            super.onException(e);
            System.out.println(e.getMessage());
            Logger.logger(TAG, "PinItListener.onException");
        }
    };

    private void shareInstagram(Uri uri) {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.setPackage("com.instagram.android");
            mActivity.startActivity(shareIntent);
        } catch (Exception e) {
            // If Instagram is not installed, startActivity throws ActivityNotFoundException, which
            // lands here and shows a toast.
            Utilities.showToast(mActivity, "Application not found");
        }

    }

    public void LoadMoreData(List<FetchFeedsResponse.feed_list> listOfFeedsnew) {
        // Appends in place without notifying or saving; the caller has to call
        // notifyDataSetChanged for the new rows to appear.
        listOfFeeds.addAll(listOfFeedsnew);
    }

    /**
	 * show alert while user try to share on facebook and twitter, if user not
	 * linked with facebook, twitter etc
	 * 
	 * @param permissionType
	 *            - facebook or twitter
	 */
	private void showNotLinkedDialog(int permissionType) {
		Logger.logger(TAG, "----------showForgotPasswordDialog----------------");
		// The dialog is built fresh on each call; both buttons dismiss it.
		final Dialog dialog = new Dialog(mActivity, R.style.Dialog_No_Border);
		dialog.setContentView(R.layout.custome_dialog_linke_account);

		TextView tvPermissionText = (TextView) dialog
				.findViewById(R.id.tv_dialog_text);
		TextView tvPermissionDialog = (TextView) dialog
				.findViewById(R.id.tv_not_permitted);
		ImageButton imgBtnOk = (ImageButton) dialog.findViewById(R.id.img_btn_ok);
		ImageButton imgBtnCancle = (ImageButton) dialog
				.findViewById(R.id.img_btn_cancle);

		// Type 1 sets the Facebook texts and type 2 the Twitter texts; any other value leaves the
		// texts the layout already has.
		switch (permissionType) {
		case 1:
			tvPermissionDialog.setText("Facebook Permission");
			tvPermissionText
					.setText("Not permitted to share on facebook.Kindly link your facebook account from profile");
			break;
		case 2:
			tvPermissionDialog.setText("Twitter Permission");
			tvPermissionText.setText("Not permitted to share on twitter.Kindly link your twitter account from profile");
			break;

		default:
			break;
		}

		dialog.show();

		imgBtnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// OK opens the edit-profile screen with parent set to profile, where the account
				// can be linked.
				Intent meditProfileIntent = new Intent(mActivity,
						Profile2EditProfileActivity.class);
				meditProfileIntent.putExtra("parent", "profile");
				Utilities.startNewActivity(mActivity, meditProfileIntent);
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
     * The position the post with this id has in the list now, or -1.
     */
    private int positionOf(String postId) {
        // A linear scan that returns the first match: with post ids [a, b, c], looking up "c"
        // returns 2, and an id not in the list returns -1.
        for (int i = 0; i < listOfFeeds.size(); i++) {
            if (listOfFeeds.get(i).post_id.equals(postId)) {
                return i;
            }
        }
        return -1;
    }

    private void callDeletePostAsyankTask(final int position) {
        // The dialog is shown before the request and dismissed in both callbacks.
        BodyStreamProgressdialog.showProgressDialog(mActivity);

        String strUserId = MyPrefManager.getData(mActivity,
                10).toString();
        // The post id is taken at tap time, and the position is worked out again from it when the
        // answer arrives. If row 3 was tapped and a row above it was removed in the meantime,
        // positionOf returns 2, so the right row is deleted.
        String postId = listOfFeeds.get(position).post_id;

        WebserviceBuilder.DeleteFeedWebService mdeletePost = ServiceClient
                .getInstance().getClient(mActivity,
                        WebserviceBuilder.DeleteFeedWebService.class);
        // Sends the user id read from MyPrefManager again here, not the userId field, together
        // with the post id.
        mdeletePost.deleteFeedData(strUserId, postId,
                new Callback<DeleteOwnPostResponse>() {

                    @Override
                    public void success(
                            DeleteOwnPostResponse deleteOwnPostResponse, Response response) {
                        BodyStreamProgressdialog.dismissProgressDialog();

                        checkDeleteOwnPostResponseAndShowAlert(
                                deleteOwnPostResponse, positionOf(postId));
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        BodyStreamProgressdialog.dismissProgressDialog();
                        Utilities.showToast(mActivity,
                                "Please check your internet connection");
                    }
                });

    }

    /**
     * The position comes from positionOf at reply time, so -1 means the post has left the list
     * since the tap.
     */
    protected void checkDeleteOwnPostResponseAndShowAlert(
            DeleteOwnPostResponse deleteOwnPostResponse, int position) {
        // Only status 200 removes the row. A missing or non-numeric status, or a post no longer in
        // the list (position -1), leaves it at -1, which matches no case.
        int responseStatus = -1;
        try {
            responseStatus = position < 0 ? -1 : Integer.parseInt(deleteOwnPostResponse.status);

        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (responseStatus) {
        case AdapterServiceResponse.SUCCESS:
            // The row is the one holding the deleted post when the answer arrives. As on the
            // restream path, the list is written back to FEED_LIST, which onResume reloads.
            listOfFeeds.remove(position);
            notifyDataSetChanged();
            Utilities.saveDataToPreferences(mActivity, "FEED_LIST",
                    Utilities.getStringFromFeedList(listOfFeeds));
            break;

        }
    }
}
