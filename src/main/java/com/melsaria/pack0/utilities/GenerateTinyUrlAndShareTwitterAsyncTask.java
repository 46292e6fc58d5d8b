package com.melsaria.pack0.utilities;

import android.app.Activity;
import android.os.AsyncTask;

import com.melsaria.pack0.network.ServiceClient;
import com.melsaria.pack1.twitterviadialog.TwitterSession;

import java.io.InputStream;
import java.net.URL;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

/*
	Package Path             :: com.melsaria.pack0.utilities
	Class Name               :: GenerateTinyUrlAndShareTwitterAsyncTask
	Description              :: Shares a post on Twitter: makes the short link of the post page, then tweets the
	                            post text with the link, and the post's picture when it has one, from the account linked to
	                            the app (TwitterSession).
	Constant Used            :: TWITTER_CONSUMER_KEY, TWITTER_CONSUMER_SECRET, MAX_TWEET_LENGTH
	Instance Private Variable:: mActivity, imageUrl, description, postId, errorMessage
	Private/Public Methods   :: onPreExecute, doInBackground, onPostExecute
*/
public class GenerateTinyUrlAndShareTwitterAsyncTask extends AsyncTask<Void, Void, Boolean> {

	private static final String TAG = "GenerateTinyUrlAndShareTwitterAsyncTask";
	private static final String TWITTER_CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	private static final String TWITTER_CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
	private static final int MAX_TWEET_LENGTH = 140;

	private Activity mActivity;
	private String imageUrl;
	private String description;
	private String postId;
	private String errorMessage;

	/**
	 * description is the post's decoded_description (Base64 of the text).
	 */
	public GenerateTinyUrlAndShareTwitterAsyncTask(Activity activity, String imageUrl, String description, String postId) {
		this.mActivity = activity;
		this.imageUrl = imageUrl;
		this.description = description;
		this.postId = postId;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		BodyStreamProgressdialog.showProgressDialog(mActivity);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		String link = ServiceClient.SERVER + "/bodystream_app/index.php/video/?post_id=" + postId;
		try {
			link = Utilities.getTinyUrl(link);
		} catch (Exception e) {
			Logger.logger(TAG, "short link failed, sharing the long one: " + e.getMessage());
		}
		String text = Utilities.checkAndGetBase64DecodedText(description).trim();
		int room = MAX_TWEET_LENGTH - link.length() - 1;
		if (text.length() > room) {
			text = text.substring(0, Math.max(0, room - 3)) + "...";
		}
		Logger.logger(TAG, "tweeting post " + postId + " (image " + imageUrl + ")");
		try {
			AccessToken accessToken = new TwitterSession(mActivity).getAccessToken();
			if (accessToken == null) {
				errorMessage = "Please link your Twitter account from your profile.";
				return false;
			}
			Twitter twitter = new TwitterFactory().getInstance();
			twitter.setOAuthConsumer(TWITTER_CONSUMER_KEY, TWITTER_CONSUMER_SECRET);
			twitter.setOAuthAccessToken(accessToken);
			StatusUpdate update = new StatusUpdate(text.length() > 0 ? text + " " + link : link);
			// the post's picture (or video thumbnail) goes with the tweet when there is one
			InputStream picture = imageUrl != null && imageUrl.length() > 0 ? new URL(imageUrl).openStream() : null;
			try {
				if (picture != null) {
					update.media("post.jpg", picture);
				}
				twitter.updateStatus(update);
			} finally {
				if (picture != null) {
					picture.close();
				}
			}
			return true;
		} catch (Exception e) {
			Logger.logger(TAG, e.getMessage());
			errorMessage = "Could not share on Twitter. Please try again.";
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean shared) {
		BodyStreamProgressdialog.dismissProgressDialog();
		if (shared) {
			Utilities.showToast(mActivity, "Shared on Twitter");
		} else {
			Utilities.showAlertDialogWithTitle(mActivity, "Twitter", errorMessage);
		}
	}
}
