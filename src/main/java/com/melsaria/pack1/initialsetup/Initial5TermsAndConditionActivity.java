/*
 * Shows either the terms page or the privacy page in a WebView, with a matching header, and
 * returns the user's answer to the caller. The "settings" extra picks privacy, its absence picks
 * terms, and both the header and the URL are chosen from that one check. Back, Agree and the
 * hardware back key all finish with RESULT_OK and a boolean "accepted" extra, so a caller must
 * start it for a result and read that extra.
 */
package com.melsaria.pack1.initialsetup;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.melsaria.R;

public class Initial5TermsAndConditionActivity extends Activity implements View.OnClickListener {

    private TextView tvBack;

    private TextView tvAgree;

    private WebView webViewTermsCondition;

    private TextView tvHeader;

    private ProgressDialog dialog;

    // The "bodystream.server" setting points both pages at another machine; the given host stays the default
    private final static String PRIVACY_POLICY_URL = System.getProperty("bodystream.server", "http://app-host.example") + "/legal/privacy.html";

    /**
     * Uses the same property and default as the privacy URL, so both pages always come from one
     * host.
     */
    private final static String TERMS_CONDITION_URL = System.getProperty("bodystream.server", "http://app-host.example") + "/legal/terms.html";

    private final static String TERMS_HEADER = "TERMS & CONDITIONS";

    private final static String PRIVACY_HEADER = "PRIVACY & POLICY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.terms_condition);
        initialize();
        loadAboutUsWebview();
    }

    private void initialize() {
        webViewTermsCondition = (WebView) findViewById(R.id.webview_terms_condition);
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvAgree = (TextView) findViewById(R.id.tv_agree);
        tvHeader = (TextView) findViewById(R.id.tv_aboutus_header_label);

        tvBack.setOnClickListener(this);
        tvAgree.setOnClickListener(this);

        // The dialog cannot be cancelled by the user, so it stays up until onPageFinished
        // dismisses it.
        dialog = new ProgressDialog(this, R.style.MyTheme);
        dialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        dialog.setCancelable(false);
        // Keep this check in step with the one in loadAboutUsWebview, or the header would name a
        // different page from the one loaded.
        if (getIntent().hasExtra("settings")) {
            tvHeader.setText(PRIVACY_HEADER);
        } else {
            tvHeader.setText(TERMS_HEADER);
        }
    }

    @Override
    public void onClick(View v) {
        Intent dataBAckIntent = new Intent();

        switch (v.getId()) {

            case R.id.tv_back:
                dataBAckIntent.putExtra("accepted", false);
                // Refusal also uses RESULT_OK, so callers cannot tell the answer from the result
                // code and must read "accepted".
                setResult(RESULT_OK, dataBAckIntent);
                finish();
                break;

            case R.id.tv_agree:
                dataBAckIntent.putExtra("accepted", true);
                setResult(RESULT_OK, dataBAckIntent);
                finish();
                break;

            default:
                break;
        }

    }

    /**
     * The progress dialog is shown and the client installed before loadUrl, so the first
     * page-finish event finds the client and dismisses the dialog.
     */
    public void loadAboutUsWebview() {
        dialog.show();
        webViewTermsCondition.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // onPageFinished can run again for later loads in the same view; the check makes
                // those calls do nothing once the dialog is gone.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        if (getIntent().hasExtra("settings")) {
            webViewTermsCondition.loadUrl(PRIVACY_POLICY_URL);
        } else {
            webViewTermsCondition.loadUrl(TERMS_CONDITION_URL);
        }
        webViewTermsCondition.setBackgroundColor(Color.TRANSPARENT);
        webViewTermsCondition.setBackgroundColor(Color.TRANSPARENT);
        webViewTermsCondition.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        WebSettings webSettings = webViewTermsCondition.getSettings();
        webSettings.setJavaScriptEnabled(true);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // back key counts as not accepted
            Intent dataBAckIntent = new Intent();
            dataBAckIntent.putExtra("accepted", false);
            setResult(RESULT_OK, dataBAckIntent);
            finish();
            return true;
        }
        // Every other key is also reported as handled, so none of them reaches the default key
        // handling.
        return true;
    }
}
