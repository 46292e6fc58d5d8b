package com.melsaria.pack1.twitterviadialog;

import android.content.Context;

import com.melsaria.pack0.utilities.MyPrefManager;

import twitter4j.auth.AccessToken;

/*
 * TwitterSession is able to handle the shared preferences related operations such as
 * storing access token and clearing them.
 */
public class TwitterSession {

	private Context mContext;

	public TwitterSession(Context context) {
		this.mContext = context;
	}

	/**
	 * Stores the token under key 2, the secret under key 3, the name under key 1 and the Twitter
	 * user id under key 4.
	 */
	public void storeAccessToken(AccessToken accessToken, String username,
			String twitterUserId) {
		// stores token, token secret, name of the user and twitter user id
		MyPrefManager.saveData(mContext, 2,
				accessToken.getToken());
		MyPrefManager.saveData(mContext, 3,
				accessToken.getTokenSecret());
		MyPrefManager.saveData(mContext, 1,
				username);
		MyPrefManager.saveData(mContext, 4,
				twitterUserId);
	}

	/**
	 * Clears keys 2, 3 and 1 only. The user id under key 4 stays stored.
	 */
	public void resetAccessToken() {
		MyPrefManager.saveData(mContext, 2, null);
		MyPrefManager.saveData(mContext, 3, null);
		MyPrefManager.saveData(mContext, 1, null);
	}

	public String getUsername() {
		return (String) MyPrefManager.getData(mContext, 1);
	}

	public AccessToken getAccessToken() {
		String token = (String) MyPrefManager.getData(mContext, 2);
		String tokenSecret = (String) MyPrefManager.getData(mContext, 3);

		// Returns null unless both token and secret are present, so a partly cleared pair counts
		// as no token.
		return token != null && tokenSecret != null ? new AccessToken(token,
				tokenSecret) : null;
	}
}
