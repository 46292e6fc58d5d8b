/*
 * Shows a blocking screen whose button label, message and click action depend on which extra the
 * launching intent carries. onCreate binds both views, registers itself as click listener, then
 * calls setDataOnIntent, which also closes and clears any active Facebook session. A button click
 * calls handleClickAccordingToIntent, which reads the same intent again: the update extra opens a
 * market details URI, and the maintenance extra finishes this screen and starts the login activity
 * in a new task. With neither extra, the layout's own text stays and the button does nothing.
 */
package com.melsaria.pack0.forseupdate;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.melsaria.R;
import com.melsaria.pack0.utilities.Logger;
import com.melsaria.pack0.utilities.Utilities;
import com.melsaria.pack1.initialsetup.Initial3LoginScreenActivity;
import com.facebook.Session;

public class ForceUpdateActivity extends Activity implements OnClickListener
{
	private Button btnUpdateApp;
	private TextView tvUpdateMessage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.force_update_layout);
		btnUpdateApp = (Button)findViewById(R.id.btn_update);
		tvUpdateMessage = (TextView)findViewById(R.id.tv_update_msg);
		btnUpdateApp.setOnClickListener(this);
		// Must run after both views are bound, since it writes their text.
		setDataOnIntent();
	}
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.btn_update:
			handleClickAccordingToIntent();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
		finish();
	}
	
	private void setDataOnIntent()
	{
		try {
			if (Session.getActiveSession() != null)
				Session.getActiveSession().closeAndClearTokenInformation();
			Intent dataIntent = getIntent();
			// The update extra is tested first, so an intent carrying both extras is treated as an
			// update.
			if (dataIntent.hasExtra("KEY_UPDATE_APP")) {
				btnUpdateApp.setText("Update");
				tvUpdateMessage.setText("Please update Bodystre.am to the latest version to continue.");
			} else if (dataIntent.hasExtra("KEY_APP_UNDER_MAINTANANCE")) {
				btnUpdateApp.setText("Retry");
				tvUpdateMessage.setText("Bodystre.am is under maintenance now, please try again later.");
			}
		} catch (Exception e) {
			// Any exception, including one from the session call, is only logged, and the views
			// keep whatever text they had.
			Logger.logger(e.getMessage());
		}
	}
	
	private void handleClickAccordingToIntent()
	{
		Intent dataIntent = getIntent();
		if(dataIntent.hasExtra("KEY_UPDATE_APP"))
		{
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.melsaria")));
		}else if (dataIntent.hasExtra("KEY_APP_UNDER_MAINTANANCE")) {
			Intent loginIntent = new Intent(this, Initial3LoginScreenActivity.class);
			finish();
			// NEW_TASK with CLEAR_TASK makes the login screen the root of a fresh task, so back
			// cannot return here.
			loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			Utilities.startNewActivity(ForceUpdateActivity.this, loginIntent);
		}
	}
}
