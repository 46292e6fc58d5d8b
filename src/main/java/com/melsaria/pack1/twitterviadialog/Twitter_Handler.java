/*
 * Runs the three-legged OAuth sign-in for Twitter and posts status updates through the shared
 * client. authorize fetches a request token on a background thread, and the handler then shows a
 * dialog with the authorization page; the dialog's callback URL gives a verifier that processToken
 * exchanges for an access token, which is checked and saved through TwitterSession. Background
 * threads report only through mHandler, with what 0 for success or 1 for failure and arg1 1 for
 * the request step or 2 for the access step, so listener calls run on the thread that built the
 * handler. The consumer carries token state between the two steps, so authorize must come before
 * processToken.
 */
package com.melsaria.pack1.twitterviadialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.melsaria.pack0.utilities.BodyStreamProgressdialog;
import com.melsaria.pack0.utilities.Logger;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

import oauth.signpost.OAuthProvider;
import oauth.signpost.basic.DefaultOAuthProvider;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;

/*
 * Twitter_Handler controls the UI flows depending on different
 * states in the 3-legged authorization process and
 * issue request to post update on user's Twitter account
 * */
public class Twitter_Handler {

    private TwitterSession mSession;
    private AccessToken mAccessToken;
    /**
     * Holds the request token after retrieveRequestToken and the access token after
     * retrieveAccessToken, so the same instance must serve both steps.
     */
    private CommonsHttpOAuthConsumer mHttpOauthConsumer;
    private OAuthProvider mHttpOauthprovider;
    private String mConsumerKey;
    private String mSecretKey;
    private TwDialogListener mListener;
    /**
     * Static and replaced by every constructor and by resetAccessToken, so all handlers share the
     * instance made most recently.
     */
    public static Twitter twitterObj;

    // twitter4j's own settings (system properties twitter4j.oauth.*) may point these at another server
    private static final String TWITTER_REQUEST_URL = System.getProperty("twitter4j.oauth.requestTokenURL", "https://api.twitter.com/oauth/request_token");
    private static final String TWITTER_ACCESS_TOKEN_URL = System.getProperty("twitter4j.oauth.accessTokenURL", "https://api.twitter.com/oauth/access_token");
    private static final String TWITTER_AUTHORZE_URL = System.getProperty("twitter4j.oauth.authorizationURL", "https://api.twitter.com/oauth/authorize");
    public static final String CALLBACK_URL = "twitterapp://connect";

    private final Activity context;

    public Twitter_Handler(Activity context, String consumerKey, String secretKey) {
        this.context = context;
        twitterObj = new TwitterFactory().getInstance();
        mSession = new TwitterSession(context);

        mConsumerKey = consumerKey;
        mSecretKey = secretKey;

        mHttpOauthConsumer = new CommonsHttpOAuthConsumer(mConsumerKey, mSecretKey);
        mHttpOauthprovider = new DefaultOAuthProvider(TWITTER_REQUEST_URL, TWITTER_ACCESS_TOKEN_URL, TWITTER_AUTHORZE_URL);

        // A token saved by an earlier sign-in is loaded here, and configureToken readies the
        // client without a new login.
        mAccessToken = mSession.getAccessToken();
        configureToken();
    }

    public void setListener(TwDialogListener listener) {
        mListener = listener;
    }

    /**
     * Consumer credentials go onto the client only together with an access token.
     */
    private void configureToken() {
        if (mAccessToken != null) {
            twitterObj.setOAuthConsumer(mConsumerKey, mSecretKey);
            twitterObj.setOAuthAccessToken(mAccessToken);
        }
    }

    public boolean hasAccessToken() {
        return (mAccessToken == null) ? false : true;
    }

    /**
     * Clears the stored token, the in-memory token and the client holding it, but only when a
     * token was loaded or obtained.
     */
    public void resetAccessToken() {
        if (mAccessToken != null) {
            mSession.resetAccessToken();
            mAccessToken = null;
            twitterObj = new TwitterFactory().getInstance();
        }
    }

    public String getUsername() {
        return mSession.getUsername();
    }

    public void updateStatus(String status) throws Exception {
        try {
            // Posts with the static client, which needs a token set up by this handler or by
            // whichever handler last replaced it.
            twitterObj.updateStatus(status);

        } catch (TwitterException e) {

            throw e;
        }
    }

    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            BodyStreamProgressdialog.dismissProgressDialog();
            // what 1 marks failure, and arg1 tells which step failed, so the listener gets a
            // message naming that step.
            if (msg.what == 1) {
                if (msg.arg1 == 1)
                    mListener.onError("Error getting request token");
                else
                    mListener.onError("Error getting access token");
            } else {
                // A successful step 1 carries the authorization URL in obj and opens the dialog; a
                // successful step 2 reports completion with an empty string.
                if (msg.arg1 == 1)
                    showLoginDialog((String) msg.obj);
                else
                    mListener.onComplete("");
            }

        }
    };

    public void authorize() {

        BodyStreamProgressdialog.showProgressDialog(context);

        new Thread() {
            @Override
            public void run() {
                // If the request fails, authUrl stays empty and what stays 1, yet a message is
                // still sent, so the progress dialog is always dismissed.
                String authUrl = "";
                int what = 1;

                try {
                    authUrl = mHttpOauthprovider.retrieveRequestToken(mHttpOauthConsumer, CALLBACK_URL);
                    what = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Sends what, arg1 1 for the request step, arg2 0, and the URL as obj.
                mHandler.sendMessage(mHandler.obtainMessage(what, 1, 0, authUrl));
            }
        }.start();

    }

    public void processToken(String callbackUrl) {
        BodyStreamProgressdialog.showProgressDialog(context);

        // The verifier is parsed on the calling thread before the network work starts.
        final String verifier = getVerifier(callbackUrl);

        new Thread() {
            @Override
            public void run() {
                int what = 1;

                try {
                    mHttpOauthprovider.retrieveAccessToken(mHttpOauthConsumer, verifier);

                    // The access token and secret are read back from the consumer, which the
                    // exchange has just filled.
                    mAccessToken = new AccessToken(mHttpOauthConsumer.getToken(), mHttpOauthConsumer.getTokenSecret());

                    configureToken();

                    // The token is saved only after this call succeeds, and it supplies the name
                    // and numeric id that get stored with it.
                    User user = twitterObj.verifyCredentials();

                    mSession.storeAccessToken(mAccessToken, user.getName(), String.valueOf(user.getId()));

                    what = 0;
                } catch (Exception e) {
                    Logger.logger(e.getMessage());
                    e.printStackTrace();
                }

                // arg1 2 marks the access step; no obj is needed because success only triggers
                // onComplete.
                mHandler.sendMessage(mHandler.obtainMessage(what, 2, 0));
            }
        }.start();
    }

    private String getVerifier(String callbackUrl) {
        String verifier = "";

        try {
            callbackUrl = callbackUrl.replace("twitterapp", "http");

            URL url = new URL(callbackUrl);
            String query = url.getQuery();

            String parameters[] = query.split("&");

            for (String parameter : parameters) {
                String nameAndValue[] = parameter.split("=");

                if (URLDecoder.decode(nameAndValue[0]).equals("oauth_verifier")) {
                    verifier = URLDecoder.decode(nameAndValue[1]);
                    break;
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return verifier;
    }

    private void showLoginDialog(String url) {
        // Wraps the caller's listener: a completed dialog passes its callback URL to processToken,
        // and any dialog error becomes one fixed message.
        final TwDialogListener listener = new TwDialogListener() {

            @Override
            public void onComplete(String value) {
                processToken(value);
            }

            @Override
            public void onError(String value) {
                mListener.onError("Failed opening authorization page");
            }
        };

        new TwitterDialog(context, url, listener).show();
    }

    public static interface TwDialogListener {

        public void onComplete(String value);

        public void onError(String value);
    }

}
