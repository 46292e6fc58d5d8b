/*
 * Shows the settings screen, where the user picks one of two states for each of three stream areas
 * (gym, kitchen, mirror), and links to the terms, privacy policy, tutorial and logout. onCreate
 * builds the views, attaches a left sliding menu and asks the server for the saved choices. The
 * reply writes the IN_THE_* boolean preferences and the 0/1 int fields, and setSwitchData then
 * paints the buttons from those preferences. Taps on a switch pair change only the int fields and
 * the button looks, and the save link sends the three fields to the server. Logout calls the
 * server and, on status 200, wipes stored login and stream data and restarts at the login screen.
 */
package com.melsaria.pack6.settings;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melsaria.BaseFragmentFlurryActivity;
import com.melsaria.R;
import com.melsaria.pack0.modelclasses.GetSettingInfoResponse;
import com.melsaria.pack0.modelclasses.LogOutResponse;
import com.melsaria.pack0.modelclasses.SaveSettingResponse;
import com.melsaria.pack0.network.ServiceClient;
import com.melsaria.pack0.network.WebserviceBuilder;
import com.melsaria.pack0.utilities.BodyStreamProgressdialog;
import com.melsaria.pack0.utilities.Logger;
import com.melsaria.pack0.utilities.MyPrefManager;
import com.melsaria.pack0.utilities.Utilities;
import com.melsaria.pack1.initialsetup.Initial1SplashscreenActivity;
import com.melsaria.pack1.initialsetup.Initial2TutorialActivity;
import com.melsaria.pack1.initialsetup.Initial3LoginScreenActivity;
import com.melsaria.pack1.initialsetup.Initial5TermsAndConditionActivity;
import com.facebook.Session;
import com.google.android.gcm.GCMRegistrar;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * This is the activity for Settings module.
 * 
 */

public class BodyStreamSettingsActivity extends BaseFragmentFlurryActivity implements View.OnClickListener{
	/**
	 * Left-side menu built in initSlidingMenu; the back key, the menu key, the top-left button and
	 * toggleFeedsSlidingMenu all open or close it.
	 */
	private SlidingMenu slidingMenuAboutUs;
	// define the variables here
	private ImageButton imgLeftToSlideOut;
	/**
	 * Text links; Initialise registers this activity as the click listener of each one, and
	 * onClick dispatches on the view id.
	 */
	private TextView tvLogout,tvViewTutorial,tvPrivacyPolicy,tvTermsAndcondition,tvSaveInfo;

	// switch buttons
	private Button btnInTheGymBuddies,btnInTheGymGlobal,btnInTheKitchenBuddies,btnInTheKitchenGlobal
	,btnInTheMirrorBuddies,btnInTheMirrorGlobal;
	// define the input params for these buttons
	private int inTheGym=0,inTheKithchen=0,inTheMirror=0;
	// user credentials
	private String userId = "";

	/**
	 * Order matters here. Initialise sets the layout, loads userId and finds the buttons before
	 * the settings request goes out, because the request sends userId and its callback repaints
	 * those buttons through setSwitchData. The sliding menu is set up after setContentView so that
	 * it wraps content already in place.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Utilities.logFlurryEvent("Settings_PageView", BodyStreamSettingsActivity.this);
		super.onCreate(savedInstanceState);
		Initialise();
		initSlidingMenu();
		callgetSettinginfoWebservice();
	}

	/**
	 * When the screen was opened with the IS_CALLED_FROM_NOTIFICATION extra, back starts the
	 * splash activity instead of the normal back handling. Otherwise an open menu is closed first,
	 * and back leaves normally only when the menu is closed.
	 */
	@Override
	public void onBackPressed() {
		if (getIntent().hasExtra("IS_CALLED_FROM_NOTIFICATION")) {
			Intent splashscreenActivityIntent = new Intent(BodyStreamSettingsActivity.this, Initial1SplashscreenActivity.class);		
			startActivity(splashscreenActivityIntent);

		} else if (slidingMenuAboutUs != null && slidingMenuAboutUs.isMenuShowing()) {
			slidingMenuAboutUs.toggle(true);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * The menu key toggles the sliding menu and returns true to report the event as handled. Every
	 * other key goes to the default handling, and its result is returned.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKeyAvailable = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			slidingMenuAboutUs.toggle(true);
			break;

		default:
			isKeyAvailable = super.onKeyDown(keyCode, event);
			break;
		}
		return isKeyAvailable;
	}

	@Override
	public void onClick(View v) {
		Logger.logger("BodyStreamSettingsActivity", "-----------onClick---------------");
		// Every clickable view set up in Initialise shares this one listener. The switch cases
		// work in pairs, and ids that are not listed fall to the default and do nothing.
		switch (v.getId()) {
		case  R.id.img_left_slide_out_settings:
			slidingMenuAboutUs.toggle(true);
			Utilities.logFlurryEvent("MenuTray_Opened",BodyStreamSettingsActivity.this);
			break;
		case R.id.tv_save:
			Utilities.logFlurryEvent("Settings_StreamVisibilitySaveClicked",BodyStreamSettingsActivity.this);
			callUpdateSettingsWebService();
			break;
			// the on click functionlites of switch
		case R.id.btn_buddies_in_the_gym:
			btnInTheGymBuddies.setBackgroundResource(R.drawable.switch_inactive_bg);
			btnInTheGymGlobal.setBackgroundResource(R.drawable.switch_active_bg); 
			btnInTheGymGlobal.setTextColor(Color.parseColor("#4d6473"));
			btnInTheGymBuddies.setTextColor(Color.parseColor("#ffffff"));
			inTheGym=1;
			break;
		case R.id.btn_global_in_the_gym:
			btnInTheGymGlobal.setBackgroundResource(R.drawable.switch_inactive_bg);
			btnInTheGymBuddies.setBackgroundResource(R.drawable.switch_active_bg); 
			btnInTheGymBuddies.setTextColor(Color.parseColor("#4d6473"));
			btnInTheGymGlobal.setTextColor(Color.parseColor("#ffffff"));
			inTheGym=0;
			break;
		// Kitchen pair, same pattern as the gym pair, writing inTheKithchen.
		case R.id.btn_buddies_in_the_kitchen:
			btnInTheKitchenBuddies.setBackgroundResource(R.drawable.switch_inactive_bg);
			btnInTheKitchenGlobal.setBackgroundResource(R.drawable.switch_active_bg);
			btnInTheKitchenGlobal.setTextColor(Color.parseColor("#4d6473"));
			btnInTheKitchenBuddies.setTextColor(Color.parseColor("#ffffff"));
			inTheKithchen=1;
			break;
		case R.id.btn_global_in_the_kitchen:
			btnInTheKitchenGlobal.setBackgroundResource(R.drawable.switch_inactive_bg);
			btnInTheKitchenBuddies.setBackgroundResource(R.drawable.switch_active_bg);
			btnInTheKitchenBuddies.setTextColor(Color.parseColor("#4d6473"));
			btnInTheKitchenGlobal.setTextColor(Color.parseColor("#ffffff"));
			inTheKithchen=0;
			break;
		// Mirror pair, same pattern, writing inTheMirror.
		case R.id.btn_buddies_in_the_mirror:
			btnInTheMirrorBuddies.setBackgroundResource(R.drawable.switch_inactive_bg);
			btnInTheMirrorGlobal.setBackgroundResource(R.drawable.switch_active_bg);
			btnInTheMirrorGlobal.setTextColor(Color.parseColor("#4d6473"));
			btnInTheMirrorBuddies.setTextColor(Color.parseColor("#ffffff"));
			inTheMirror=1;
			break;
		case R.id.btn_global_in_the_mirror:
			btnInTheMirrorGlobal.setBackgroundResource(R.drawable.switch_inactive_bg);
			btnInTheMirrorBuddies.setBackgroundResource(R.drawable.switch_active_bg);
			btnInTheMirrorBuddies.setTextColor(Color.parseColor("#4d6473"));
			btnInTheMirrorGlobal.setTextColor(Color.parseColor("#ffffff"));
			inTheMirror=0;
			break;

		// Terms and privacy policy both open Initial5TermsAndConditionActivity. Only the policy
		// case adds the extra settings=policy, so that extra is the sole difference between the
		// two intents.
		case R.id.tv_view_terms:
			Utilities.logFlurryEvent("Settings_ViewTermsConditionsClicked",BodyStreamSettingsActivity.this);
			Intent mterms=new Intent(BodyStreamSettingsActivity.this,Initial5TermsAndConditionActivity.class);
			Utilities.startNewActivity(BodyStreamSettingsActivity.this, mterms);
			break;
		case R.id.tv_view_policy:
			Utilities.logFlurryEvent("Settings_ViewPrivacyPolicyClicked",BodyStreamSettingsActivity.this);
			Intent mpolicy=new Intent(BodyStreamSettingsActivity.this,Initial5TermsAndConditionActivity.class);
			mpolicy.putExtra("settings", "policy");
			Utilities.startNewActivity(BodyStreamSettingsActivity.this, mpolicy);
			break;
		case R.id.tv_view_tutorial:
			Utilities.logFlurryEvent("Settings_ViewTutorialClicked",BodyStreamSettingsActivity.this);
			// The tutorial gets the extra settings=settings, the only data passed to it from here.
			Intent mintent=new Intent(BodyStreamSettingsActivity.this,Initial2TutorialActivity.class);
			mintent.putExtra("settings", "settings");
			Utilities.startNewActivity(BodyStreamSettingsActivity.this, mintent);
			break;
		// No analytics event is logged on the tap itself; the success and failure events are
		// logged after the server replies, in checkLogoutStatusAndShowAlert.
		case R.id.tv_logout:
			logoutFromApp();
			break;

		default:
			break;
		}
	}

	/**
	 * This method is for initialise all the variable and call the other method
	 */

	private void Initialise() {
		// setContentView has to come before every findViewById below, or those lookups return
		// null. userId is read from MyPrefManager slot 10, the same slot the logout success path
		// blanks, and it is sent with all three server calls.
		setContentView(R.layout.settings_main);
		userId = MyPrefManager.getData(BodyStreamSettingsActivity.this, 10).toString();
		imgLeftToSlideOut=(ImageButton) findViewById(R.id.img_left_slide_out_settings);
		tvLogout=(TextView) findViewById(R.id.tv_logout);
		tvViewTutorial=(TextView) findViewById(R.id.tv_view_tutorial);
		tvPrivacyPolicy=(TextView) findViewById(R.id.tv_view_policy);
		tvTermsAndcondition =(TextView) findViewById(R.id.tv_view_terms);

		tvSaveInfo=(TextView) findViewById(R.id.tv_save);

		// adding the click listiner to these button
		tvLogout.setOnClickListener(this);
		tvViewTutorial.setOnClickListener(this);
		tvTermsAndcondition.setOnClickListener(this);
		tvPrivacyPolicy.setOnClickListener(this);

		// switch buttons

		btnInTheGymBuddies=(Button) findViewById(R.id.btn_buddies_in_the_gym);
		btnInTheGymGlobal=(Button) findViewById(R.id.btn_global_in_the_gym);
		btnInTheKitchenBuddies=(Button) findViewById(R.id.btn_buddies_in_the_kitchen);
		btnInTheKitchenGlobal=(Button) findViewById(R.id.btn_global_in_the_kitchen);
		btnInTheMirrorBuddies=(Button) findViewById(R.id.btn_buddies_in_the_mirror);
		btnInTheMirrorGlobal=(Button) findViewById(R.id.btn_global_in_the_mirror);

		// setting the click listener to the switch buttons
		btnInTheGymBuddies.setOnClickListener(this);
		btnInTheGymGlobal.setOnClickListener(this);
		btnInTheKitchenBuddies.setOnClickListener(this);
		btnInTheKitchenGlobal.setOnClickListener(this);
		btnInTheMirrorBuddies.setOnClickListener(this);
		btnInTheMirrorGlobal.setOnClickListener(this);

		// The top-left button and the save link share the same listener. Saving sends the current
		// int fields, so a save tapped before the settings load returns sends the field defaults
		// of 0 for all three areas.
		imgLeftToSlideOut.setOnClickListener(this);

		tvSaveInfo.setOnClickListener(this);
	}

	/**
	 * This method is for initialise the sliding menu
	 */

	private void initSlidingMenu() {
		slidingMenuAboutUs = new SlidingMenu(this);
		slidingMenuAboutUs.setMode(SlidingMenu.LEFT);
		// TOUCHMODE_NONE turns off swiping over the content, so the menu opens only through toggle
		// calls.
		slidingMenuAboutUs.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		slidingMenuAboutUs.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenuAboutUs.setFadeDegree(0.99f);
		slidingMenuAboutUs.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
		slidingMenuAboutUs.setMenu(R.layout.slidingmenu_left_fragment_settings);
		slidingMenuAboutUs.setShadowWidth(35);
		slidingMenuAboutUs.setShadowDrawable(R.drawable.shadow);
		// setFadeDegree is called twice; this later 0.35f is the value in effect.
		slidingMenuAboutUs.setFadeDegree(0.35f);
		slidingMenuAboutUs.setSecondaryShadowDrawable(R.drawable.shadow_right);
	}
	/**
	 * Public way to open or close the menu with animation. It needs initSlidingMenu to have run,
	 * since slidingMenuAboutUs is null before that.
	 */
	public void toggleFeedsSlidingMenu() {
		slidingMenuAboutUs.toggle(true);
	}

	/**
	 * Paints the three switch pairs from the IN_THE_* preferences, each read as false when
	 * missing. False gives Buddies switch_active_bg with #4d6473 text and Global
	 * switch_inactive_bg with white text, the look a Global tap produces; true gives the
	 * Buddies-tap look. The local booleans inTheGym and inTheMirror shadow the int fields, so no
	 * field changes here, and checkGetSeetingInfoandShowAlert sets both the preferences and the
	 * fields before calling this.
	 */
	private void 

	setSwitchData() {
		// get switch data from preferance
		boolean inTheGym=Utilities.getBooleanDataFromPreferences(BodyStreamSettingsActivity.this, "IN_THE_GYM", false);
		boolean inTheKitchen=Utilities.getBooleanDataFromPreferences(BodyStreamSettingsActivity.this, "IN_THE_KITCHEN", false);
		boolean inTheMirror=Utilities.getBooleanDataFromPreferences(BodyStreamSettingsActivity.this, "IN_THE_MIRROR",false);

		if(inTheGym==false){
			btnInTheGymGlobal.setBackgroundResource(R.drawable.switch_inactive_bg);
			btnInTheGymBuddies.setBackgroundResource(R.drawable.switch_active_bg); 
			btnInTheGymBuddies.setTextColor(Color.parseColor("#4d6473"));
			btnInTheGymGlobal.setTextColor(Color.parseColor("#ffffff"));
		}
		else{
			btnInTheGymGlobal.setTextColor(Color.parseColor("#4d6473"));
			btnInTheGymBuddies.setTextColor(Color.parseColor("#ffffff"));
			btnInTheGymBuddies.setBackgroundResource(R.drawable.switch_inactive_bg);
			btnInTheGymGlobal.setBackgroundResource(R.drawable.switch_active_bg);  
		}
		if(inTheKitchen==false){
			btnInTheKitchenGlobal.setBackgroundResource(R.drawable.switch_inactive_bg);
			btnInTheKitchenBuddies.setBackgroundResource(R.drawable.switch_active_bg); 
			btnInTheKitchenBuddies.setTextColor(Color.parseColor("#4d6473"));
			btnInTheKitchenGlobal.setTextColor(Color.parseColor("#ffffff"));
		}
		else{
			btnInTheKitchenBuddies.setBackgroundResource(R.drawable.switch_inactive_bg);
			btnInTheKitchenGlobal.setBackgroundResource(R.drawable.switch_active_bg);
			btnInTheKitchenGlobal.setTextColor(Color.parseColor("#4d6473"));
			btnInTheKitchenBuddies.setTextColor(Color.parseColor("#ffffff"));
		}
		if(inTheMirror==false){
			btnInTheMirrorGlobal.setBackgroundResource(R.drawable.switch_inactive_bg);
			btnInTheMirrorBuddies.setBackgroundResource(R.drawable.switch_active_bg); 
			btnInTheMirrorBuddies.setTextColor(Color.parseColor("#4d6473"));
			btnInTheMirrorGlobal.setTextColor(Color.parseColor("#ffffff"));
		}
		else{
			btnInTheMirrorBuddies.setBackgroundResource(R.drawable.switch_inactive_bg);
			btnInTheMirrorGlobal.setBackgroundResource(R.drawable.switch_active_bg);
			btnInTheMirrorGlobal.setTextColor(Color.parseColor("#4d6473"));
			btnInTheMirrorBuddies.setTextColor(Color.parseColor("#ffffff"));
		}
	}

	/**
	 * This method is for logout the User from application or User click on lng out button
	 */

	private void logoutFromApp() {
		// A progress dialog is shown here and dismissed in both callbacks. The request sends
		// userId, the literal "2" and the device id from TelephonyManager.getDeviceId(), then
		// returns at once, and the outcome is handled in the callback.
		BodyStreamProgressdialog.showProgressDialog(BodyStreamSettingsActivity.this);
		TelephonyManager tm=(TelephonyManager)getSystemService(BodyStreamSettingsActivity.this.TELEPHONY_SERVICE);
		String device_id=tm.getDeviceId();
		WebserviceBuilder.LogoutUserWebServiceWebService mlogoutUser=ServiceClient.getInstance().getClient(BodyStreamSettingsActivity.this, WebserviceBuilder.LogoutUserWebServiceWebService.class);
		mlogoutUser.logoutUser(userId, "2", device_id, new Callback<LogOutResponse>() {

			@Override
			public void failure(RetrofitError error) {
				// A failed call only shows a toast; stored login data is left unchanged.
				BodyStreamProgressdialog.dismissProgressDialog();
				Utilities.showToast(BodyStreamSettingsActivity.this, "Please check your internet connection");
			}

			@Override
			public void success(LogOutResponse logOutResponse,
					Response response) {
				BodyStreamProgressdialog.dismissProgressDialog();
				checkLogoutStatusAndShowAlert(logOutResponse);
			}
		});

	}

	/**
	 * This method is for checking the success of logout service
	 * 
	 * @param logOutResponse
	 */
	protected void checkLogoutStatusAndShowAlert(LogOutResponse logOutResponse) {
		// The status arrives as a string. -1 covers a missing or non-numeric value, and a null
		// response also ends here because the resulting NullPointerException is caught. Such
		// replies match no case, so nothing happens.
		int responsestatus = -1;
		try {
			responsestatus = Integer.parseInt(logOutResponse.Status);
		} catch (Exception e) {
			e.printStackTrace();
		}

		switch (responsestatus) {
		// Success clears local state before leaving: the GCM server-registration flag, the filter
		// data, MyPrefManager slots 10 and 11 (blanked) and 12 (false), the active Facebook
		// session with its token, the social connection flags and the IN_THE_* flags.
		case 200:
			Utilities.logFlurryEvent("Settings_LogoutSuccess",BodyStreamSettingsActivity.this);
			GCMRegistrar.setRegisteredOnServer(BodyStreamSettingsActivity.this,false);
			Utilities.resetFilterDataInitialisation(BodyStreamSettingsActivity.this);
			MyPrefManager.saveData(BodyStreamSettingsActivity.this, 10, "");
			MyPrefManager.saveData(BodyStreamSettingsActivity.this, 11, "");
			if (Session.getActiveSession() != null) {
				Session.getActiveSession().closeAndClearTokenInformation();
			}
			Session.setActiveSession(null);
			MyPrefManager.saveData(BodyStreamSettingsActivity.this,	12, false);	
			Utilities.saveBooleanDataToPreferences(BodyStreamSettingsActivity.this, "IS_FACEBOOK_CONNECTED", false);
			Utilities.saveBooleanDataToPreferences(BodyStreamSettingsActivity.this, "IS_TWITTER_CONNECTED", false);	
			Utilities.saveBooleanDataToPreferences(BodyStreamSettingsActivity.this, "IN_THE_GYM", false);	
			Utilities.saveBooleanDataToPreferences(BodyStreamSettingsActivity.this, "IN_THE_KITCHEN", false);	
			Utilities.saveBooleanDataToPreferences(BodyStreamSettingsActivity.this, "IN_THE_MIRROR", false);	
			Intent splashIntent = new Intent(BodyStreamSettingsActivity.this, Initial3LoginScreenActivity.class);
			finish();
			// The login screen starts in a new task with the old task cleared, so back from it
			// cannot return to this or any earlier screen; finish() above also ends this activity.
			splashIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			Utilities.startNewActivity(BodyStreamSettingsActivity.this, splashIntent);
			break;
		// A 400 only logs. Other statuses, including -1, do nothing, and the user sees no message
		// in either case.
		case 400:
			Utilities.logFlurryEvent("Settings_LogoutFailed",BodyStreamSettingsActivity.this);
			Logger.logger("-----------sonmething went wrong ------------");
			break;
		}
	}

	/**
	 * This method is for calling the get settings information service on the server
	 */
	private void callgetSettinginfoWebservice() {
		// Fetches the stored choices for userId, with a dialog shown until either callback
		// dismisses it. On failure the buttons keep the look set by the layout, and the int fields
		// stay 0.
		BodyStreamProgressdialog.showProgressDialog(BodyStreamSettingsActivity.this);

		WebserviceBuilder.SettingInformationWebService mgetSettinginfo=ServiceClient.getInstance().getClient(BodyStreamSettingsActivity.this, WebserviceBuilder.SettingInformationWebService.class);
		mgetSettinginfo.getsettingInformation(userId, new Callback<GetSettingInfoResponse>() {

			@Override
			public void failure(RetrofitError error) {
				BodyStreamProgressdialog.dismissProgressDialog();
				Utilities.showToast(BodyStreamSettingsActivity.this, "Please check your internet connection");
			}

			@Override
			public void success(GetSettingInfoResponse getSettingInfoResponse,
					Response response) {
				BodyStreamProgressdialog.dismissProgressDialog();
				checkGetSeetingInfoandShowAlert(getSettingInfoResponse);
			}
		});
	}

	/**
	 * This method is for check get seetingg information service response
	 * 
	 * @param getSettingInfoResponse
	 */
	protected void checkGetSeetingInfoandShowAlert(GetSettingInfoResponse  getSettingInfoResponse) {
		// Same status parsing as the logout handler; only 200 is acted on.
		int responsestatus = -1;
		try {

			responsestatus = Integer.parseInt(getSettingInfoResponse.Status);
		} catch (Exception e) {
			e.printStackTrace();
		}

		switch (responsestatus) {
		case 200:
			// An area is on only when its value is "1"; any other string, for example "0" or "",
			// means off. Each value is written both to its IN_THE_* preference, which
			// setSwitchData reads, and to its int field, which the save call sends, so the two
			// agree after a load. For example, gym="1", kitchen="0", mirror="1" leaves inTheGym=1,
			// inTheKithchen=0, inTheMirror=1.
			if(getSettingInfoResponse.result.gym.equals("1")){
				Utilities.saveBooleanDataToPreferences(BodyStreamSettingsActivity.this, "IN_THE_GYM",true);
				inTheGym=1;
			}else{
				Utilities.saveBooleanDataToPreferences(BodyStreamSettingsActivity.this, "IN_THE_GYM",false);
				inTheGym=0;

			}
			if(getSettingInfoResponse.result.kitchen.equals("1")){
				Utilities.saveBooleanDataToPreferences(BodyStreamSettingsActivity.this, "IN_THE_KITCHEN",true);
				inTheKithchen=1;
			}else{
				Utilities.saveBooleanDataToPreferences(BodyStreamSettingsActivity.this, "IN_THE_KITCHEN",false);
				inTheKithchen=0;
			}
			if(getSettingInfoResponse.result.mirror.equals("1")){
				Utilities.saveBooleanDataToPreferences(BodyStreamSettingsActivity.this, "IN_THE_MIRROR",true);
				inTheMirror=1;
			}else{
				Utilities.saveBooleanDataToPreferences(BodyStreamSettingsActivity.this, "IN_THE_MIRROR",false);
				inTheMirror=0;
			}

			// Runs after all three preferences are written, because it reads them back rather than
			// the fields.
			setSwitchData();
			break;

		}  
	}

	/**
	 * This method is for calling class for update the setting information service
	 */
	private void callUpdateSettingsWebService() {
		BodyStreamProgressdialog.showProgressDialog(BodyStreamSettingsActivity.this);
		WebserviceBuilder.UpdateSettingInformationWebService mupdatesettingoinfo=ServiceClient.getInstance().getClient(BodyStreamSettingsActivity.this, WebserviceBuilder.UpdateSettingInformationWebService.class);
		// The arguments go in the order kitchen, gym, mirror, not the order in which the fields
		// are declared. Each int becomes a string, so 1 is sent as "1", the same form the get call
		// returns.
		mupdatesettingoinfo.updatesettingInformation(userId, inTheKithchen+"", inTheGym+"", inTheMirror+"", new Callback<SaveSettingResponse>() {

			@Override
			public void failure(RetrofitError error) {
				BodyStreamProgressdialog.dismissProgressDialog();
				Utilities.showToast(BodyStreamSettingsActivity.this, "Please check your internet connection");
			}

			@Override
			public void success(SaveSettingResponse saveSettingResponse,
					Response response) {
				BodyStreamProgressdialog.dismissProgressDialog();
				chechSaveStatusAndShowAlert(saveSettingResponse);

			}
		});
	}

	/**
	 * this method is for check the save  settings web service returned values
	 * @param saveSettingResponse
	 */
	protected void chechSaveStatusAndShowAlert(SaveSettingResponse saveSettingResponse) {
		int responsestatus = -1;
		try {
			responsestatus = Integer.parseInt(saveSettingResponse.Status);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Both 200 and 400 only log. A save never updates the IN_THE_* preferences, so they keep
		// the values from the last settings load until the screen is opened again and reloads.
		switch (responsestatus) {
		case 200:
			Logger.logger("-----------chechSaveStatusAndShowAlert------------");
			Logger.logger("-----------200------------");
			Logger.logger("-----------success------------");

			break;

		case 400:
			Logger.logger("-----------chechSaveStatusAndShowAlert------------");
			Logger.logger("-----------sonmething went wrong ------------");
			break;
		default:
			break;
		}
	}
}
