/*
 * Starts a fresh Twitter sign-in; constructing one clears any saved token, and loginToTwitter then
 * always runs authorization, reporting through the given listener.
 */
package com.melsaria.pack1.twitterviadialog;

import android.app.Activity;

/*
 * Starts the Twitter sign-in flow via dialog
 * */
public class Twitter_Login {

    private final Activity activity;
    private final Twitter_Handler mTwitter;

    public Twitter_Login(Activity act, String consumer_key, String consumer_secret) {
        activity = act;
        mTwitter = new Twitter_Handler(activity, consumer_key, consumer_secret);
        // Clearing here makes a stored login always be replaced.
        mTwitter.resetAccessToken();
    }

    public void loginToTwitter(Twitter_Handler.TwDialogListener mTwLoginDialogListener) {
        mTwitter.setListener(mTwLoginDialogListener);
        mTwitter.authorize();

    }

}
