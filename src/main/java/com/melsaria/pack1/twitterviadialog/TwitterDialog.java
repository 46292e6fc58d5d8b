/*
 * Shows the Twitter authorization page in a full-screen WebView and turns its navigation into a
 * single result for a Twitter_Handler.TwDialogListener. The inner WebViewClient checks each
 * redirect and page start for a url beginning with Twitter_Handler.CALLBACK_URL, hands that whole
 * url to onComplete and closes the dialog. A page error or a cancel goes to onError instead. Every
 * path goes through the isListenerCalled flag, so the listener hears at most one outcome even when
 * two callbacks see the callback url. A separate ProgressDialog is shown while a page loads and
 * hidden on finish, error or result.
 */
package com.melsaria.pack1.twitterviadialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.melsaria.pack0.utilities.Logger;

/*
 * TwitterDialog shows Twitter's authorization page in a WebView.
 * When the page redirects to Twitter_Handler.CALLBACK_URL the full
 * callback url (holding the oauth_verifier) is handed to the listener
 * and the dialog closes; a load error or a cancel reports onError.
 * */
public class TwitterDialog extends Dialog {

    private static final String TAG = "TwitterDialog";
    private final String mUrl;
    private final Twitter_Handler.TwDialogListener mListener;
    /**
     * Created in onCreate, so it stays null until the dialog is shown; dismissSpinner and
     * onPageStarted check for that.
     */
    private ProgressDialog mSpinner;
    private WebView mWebView;
    /**
     * Built with the dialog rather than in onCreate, so getWebViewClient returns the client before
     * the dialog is ever shown.
     */
    private final WebViewClient mWebViewClient = new TwitterWebViewClient();
    /** Set once the listener has been told the outcome, so it is told only once. */
    private boolean isListenerCalled = false;

    public TwitterDialog(Activity context, String url, Twitter_Handler.TwDialogListener listener) {
        super(context);
        mUrl = url;
        mListener = listener;
        // Back (or a touch outside) cancels the sign in.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dismissSpinner();
                // When a result was already reported, the flag in reportError turns this into a
                // no-op.
                reportError("Authorization cancelled");
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this comes ahead of building
        // the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        mSpinner = new ProgressDialog(getContext());
        // Done before the spinner is first shown, as window features cannot be requested later.
        mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mSpinner.setMessage("Loading...");

        mWebView = new WebView(getContext());
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(mWebViewClient);

        FrameLayout content = new FrameLayout(getContext());
        content.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(content);
        // A dialog window otherwise wraps its content; this stretches it to the full screen so the
        // page has room.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        Logger.logger(TAG, "Loading authorization url " + mUrl);
        // Starts the chain of client callbacks that ends in reportComplete or reportError.
        mWebView.loadUrl(mUrl);
    }

    /**
     * The WebView showing the authorization page (null until the dialog is shown).
     */
    public WebView getWebView() {
        return mWebView;
    }

    /**
     * The client that watches the WebView's pages for the callback url.
     */
    public WebViewClient getWebViewClient() {
        return mWebViewClient;
    }

    private void dismissSpinner() {
        // Dismissing is guarded so that an exception here is only printed and the result is still
        // reported.
        try {
            if (mSpinner != null && mSpinner.isShowing()) {
                mSpinner.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reportComplete(String url) {
        if (isListenerCalled) {
            return;
        }
        // The flag is set before the listener runs, so a second path that reaches the callback url
        // returns early.
        isListenerCalled = true;
        dismissSpinner();
        mListener.onComplete(url);
        // Uses dismiss rather than cancel, so the cancel listener set in the constructor does not
        // fire after a success.
        dismiss();
    }

    private void reportError(String description) {
        if (isListenerCalled) {
            return;
        }
        isListenerCalled = true;
        // Does not close the dialog; onReceivedError dismisses it itself, and a cancel is already
        // closing it.
        mListener.onError(description);
    }

    private class TwitterWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.logger(TAG, "Redirecting URL " + url);
            // Matches by prefix, so a callback url carrying query parameters still matches;
            // returning true keeps the WebView from loading it.
            if (url.startsWith(Twitter_Handler.CALLBACK_URL)) {
                reportComplete(url);
                return true;
            }
            return false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Logger.logger(TAG, "Page error: " + description);
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The callback scheme cannot be loaded; it has been handled already.
            if (failingUrl != null && failingUrl.startsWith(Twitter_Handler.CALLBACK_URL)) {
                return;
            }
            dismissSpinner();
            reportError(description);
            dismiss();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.logger(TAG, "Loading URL: " + url);
            // Covers loads that reach this point without passing through shouldOverrideUrlLoading;
            // stopLoading keeps the WebView from requesting the callback url.
            if (url.startsWith(Twitter_Handler.CALLBACK_URL)) {
                if (view != null) {
                    view.stopLoading();
                }
                reportComplete(url);
                return;
            }
            super.onPageStarted(view, url, favicon);
            try {
                // The spinner stays hidden once a result is reported, since the dialog is then
                // closing.
                if (!isListenerCalled && mSpinner != null && !mSpinner.isShowing()) {
                    mSpinner.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hidden on every finished page, so a redirect chain shows the spinner only while a
            // load is in progress.
            dismissSpinner();
        }
    }
}
