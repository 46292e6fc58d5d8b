/*
 * Runs the login screen. A typed email and password are checked and posted to the server. The
 * Facebook and Twitter buttons first get a social identity, then ask the server whether it is
 * registered, and open a create-account dialog on status 400. Each successful login stores the
 * user id, login type and a boolean in preference slots 10, 11 and 12, sets the social connected
 * flags, then opens the profile editor for user type "1" or the feed otherwise, and finishes.
 * Facebook session changes reach updateView through statusCallback, where two flags gate the
 * server check.
 */
package com.melsaria.pack1.initialsetup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsaria.BaseFlurryActivity;
import com.melsaria.R;
import com.melsaria.pack0.forseupdate.ForceUpdateActivity;
import com.melsaria.pack0.modelclasses.CustomLoginResponse;
import com.melsaria.pack0.modelclasses.FacebookLoginAndSignupResponse;
import com.melsaria.pack0.modelclasses.ForgetPwdResponse;
import com.melsaria.pack0.modelclasses.IsEmailIdExistResponse;
import com.melsaria.pack0.network.ServiceClient;
import com.melsaria.pack0.network.WebserviceBuilder;
import com.melsaria.pack0.utilities.BodyStreamProgressdialog;
import com.melsaria.pack0.utilities.Logger;
import com.melsaria.pack0.utilities.MyPrefManager;
import com.melsaria.pack0.utilities.Utilities;
import com.melsaria.pack1.twitterviadialog.Twitter_Handler;
import com.melsaria.pack1.twitterviadialog.Twitter_Login;
import com.melsaria.pack2.feeds.FeedScreenActivity;
import com.melsaria.pack5.profile.Profile2EditProfileActivity;
import com.facebook.LoggingBehavior;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.facebook.model.GraphUser;

import java.util.Arrays;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Login screen containing email & password fields
 * 
 */
public class Initial3LoginScreenActivity extends BaseFlurryActivity implements View.OnClickListener, SessionCallMethodCompleteListenerForFb {
	/**
	 * Log tag set to the simple class name in onCreate, before any other method logs with it.
	 */
	private String tag;
	/**
	 * This activity, used as the context inside anonymous callbacks and for the progress dialog
	 * and preference calls.
	 */
	private Initial3LoginScreenActivity mCurrentActivity;
	private EditText edtEmail;
	private EditText edtPwd;
	/**
	 * Social id and display name from the last Facebook user fetched or Twitter login completed;
	 * callFbTwitterAsyncTask sends these fields when it creates an account.
	 */
	private String strFBID;
	private String strFbName;
	private ImageButton imgbtnCustomLogin, imgbtnFbLogin, imgbtnTwitterLogin;
	private RelativeLayout relLayNewuserSignupContainer;
	private TextView tvForgotPasswordLabel;
	/**
	 * Starts empty so the length checks in printGraphUserDataAndCallFbTask and
	 * showCreateBodystreameAccountDialog have a value. A custom login overwrites it with the typed
	 * email, and a Facebook user overwrites it with the returned email.
	 */
	private String strEmail = "";
	private String strPwd;
	/**
	 * One instance is passed to every session open and added in onStart, so each Facebook state
	 * change calls updateView.
	 */
	private Session.StatusCallback statusCallback = new SessionStatusCallback();

	/**
	 * Latched once a fetched Facebook user is sent to the server check, so later Graph responses
	 * for the same session are dropped; only cleareflag resets it.
	 */
	private boolean isLoginWebserviceHit = false;
	/**
	 * Server user_type that sends the user to the profile editor instead of the feed after any
	 * successful login.
	 */
	private static final String USER_NOT_CONFIRMED = "1";
	/**
	 * Raised by a tap on the Facebook button and by cleareflag. The first Graph response in
	 * updateView that passes its checks consumes it.
	 */
	private boolean isFbLogin = false;
	/**
	 * Status codes shared by the three response handlers. A status that none of the handlers lists
	 * matches no case, so no message is shown.
	 */
	class WebServiceStatus {
		public static final int INVALID_REQUEST_TYPE = 401;
		public static final int INVALID_EMAILID = 403;
		public static final int MISSING_PARAMETER = 404;
		public static final int SOMETHING_WRONG = 500;
	}
	public static boolean isfbbtnclicked = false;
	/**
	 * Status from the email-exists check meaning the social account has no server account yet; it
	 * opens the create-account dialog.
	 */
	private final int EMAIL_NOT_PRESENT = 400;
	/**
	 * Request type strings sent to the server and stored in slot 11; every comparison treats any
	 * value other than REQ_TYPE_FB as Twitter.
	 */
	private final String REQ_TYPE_FB = "fb";
	private final String REQ_TYPE_TWITTER = "twitter";
	/**
	 * Views are bound before any session work, because updateView at the end reads imgbtnFbLogin.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_screen_layout);
		mCurrentActivity = this;
		Utilities.logFlurryEvent("Login_PageView");
	

		tag = getClass().getSimpleName();
		initialize();

		// Makes the Facebook SDK include access tokens in its log output.
		Settings.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);
		// An existing active session is kept as is. Otherwise one is restored from the saved state
		// or built fresh, then made active.
		Session session = Session.getActiveSession();
		if (session == null) {
			if (savedInstanceState != null) {
				session = Session.restoreSession(this, null, statusCallback, savedInstanceState);
			}
			if (session == null) {
				session = new Session(this);
			}
			Session.setActiveSession(session);
			// A token cached from an earlier run is opened straight away, asking for the email and
			// hometown permissions.
			if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
				openMyActiveSession(this, true, statusCallback, Arrays.asList(new String[] { "email", "user_hometown" }));
			}
		}
		// Binds the Facebook button according to whether the session is already open.
		updateView();
	}

	/**
	 * Finds the views and makes this activity their click listener; updateView replaces the
	 * Facebook button's listener right after.
	 */
	private void initialize() {
		edtEmail = (EditText) findViewById(R.id.edt_login_email);
		edtPwd = (EditText) findViewById(R.id.edt_login_pwd);
		imgbtnCustomLogin = (ImageButton) findViewById(R.id.imgbtn_custom_login);
		imgbtnFbLogin = (ImageButton) findViewById(R.id.imgbtn_fb_login_sign_up);
		imgbtnTwitterLogin = ((ImageButton) findViewById(R.id.imgbtn_login_twitter_sign_up));
		imgbtnCustomLogin.setOnClickListener(this);
		imgbtnFbLogin.setOnClickListener(this);
		imgbtnTwitterLogin.setOnClickListener(this);
		tvForgotPasswordLabel = (TextView) findViewById(R.id.tv_forgot_pwd_label);
		tvForgotPasswordLabel.setOnClickListener(this);
		relLayNewuserSignupContainer = (RelativeLayout) findViewById(R.id.rel_lay_newuser_signup_container);
		relLayNewuserSignupContainer.setOnClickListener(this);
	}

	/**
	 * Handles custom login, forgot password, sign-up and Twitter taps. Facebook taps are handled
	 * by the listeners that updateView installs.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_custom_login:
			Utilities.logFlurryEvent("Login_LoginClicked");
			hideKeyboard();
			checkEnteredDataAndShowAlerts();
			break;
		case R.id.tv_forgot_pwd_label:
			showForgotPasswordDialog(this);
			break;
		// Sign-up replaces this screen rather than stacking on top of it.
		case R.id.rel_lay_newuser_signup_container:
			Intent mIntent = new Intent(Initial3LoginScreenActivity.this, Initial4SignUpScreenActivity.class);
			Utilities.startNewActivity(Initial3LoginScreenActivity.this, mIntent);
			Initial3LoginScreenActivity.this.finish();
			break;
		case R.id.imgbtn_login_twitter_sign_up:
			Utilities.logFlurryEvent("Login_LoginClicked");
			// Twitter login starts only when the device is online; its result arrives in
			// mTwLoginDialogListener.
			if (Utilities.isOnline(this)) {
				Twitter_Login twitt = new Twitter_Login(Initial3LoginScreenActivity.this, "YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");
				twitt.loginToTwitter(mTwLoginDialogListener);
			} else {
				Utilities.showAlertDialogWithTitle(this, "BodyStream", "Network not available.");
			}
			break;
		}
	}

	/**
	 * The login button's window token identifies this window to the input method manager.
	 */
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(imgbtnCustomLogin.getWindowToken(), 0);
	}

	/**
	 * Trims both fields and reports the first missing one, email before password. For example, a
	 * blank email with a filled password shows the email message. The email format is checked and
	 * the request sent only when both fields are present.
	 */
	private void checkEnteredDataAndShowAlerts() {
		strEmail = edtEmail.getText().toString().trim();
		strPwd = edtPwd.getText().toString().trim();
		if (strEmail.length() > 0 && strPwd.length() > 0) {
			// The format check reads the untrimmed field text, while the trimmed strEmail is what
			// gets sent.
			if (Utilities.isEmailValid(edtEmail.getText().toString())) {
				BodyStreamProgressdialog.showProgressDialog(mCurrentActivity);
				callCustomLoginAsyncTask();
			} else {
				Utilities.showAlertDialogWithTitle(this, "Error", "Please enter valid email.");
			}
		} else if(strEmail.length() < 1 || strPwd.length() < 1){
			if(strEmail.length() < 1){
				Utilities.showAlertDialogWithTitle(this, "Error", "Please enter valid email.");
			} else if(strPwd.length() < 1){
				Utilities.showAlertDialogWithTitle(this, "Error", "Please enter password.");
			}
		}
	}

	/**
	 * Login with email & password on server
	 */
	private void callCustomLoginAsyncTask() {
		// Sends the type "custom", the trimmed email and password, device token, device type and
		// app version. The Retrofit callback runs later, dismisses the progress dialog and passes
		// the body to checkStatusAndShowAlerts. A network failure logs an analytics event but
		// shows no message.
		try {
			BodyStreamProgressdialog.showProgressDialog(mCurrentActivity);
			String APP_VERSION = Utilities.getAppVersion(this);
			String DEVICE_TYPE = "2";
			WebserviceBuilder.CustomLoginWebService mCustomLoginWebService = ServiceClient.getInstance().getClient(this,WebserviceBuilder.CustomLoginWebService.class);
			mCustomLoginWebService.loginUser("custom", strEmail, strPwd, 
					Utilities.getDeviceToken(this),DEVICE_TYPE, APP_VERSION, new Callback<CustomLoginResponse>() {
				@Override
				public void success(CustomLoginResponse customLoginResponse, Response arg1) {
					BodyStreamProgressdialog.dismissProgressDialog();
					checkStatusAndShowAlerts(customLoginResponse);
				}

				@Override
				public void failure(RetrofitError arg0) {
					Utilities.logFlurryEvent("Login_LoginFailed");
					BodyStreamProgressdialog.dismissProgressDialog();
				}
			});
		} catch (Exception e) {
			// Exceptions thrown while building the request are only logged.
			Logger.logger(e.getMessage());
		}
	}

	/**
	 * Check successful response or error & show appropriate messages
	 */
	void checkStatusAndShowAlerts(CustomLoginResponse customLoginResponse) {
		// Dispatches on the integer status. On 200 it stores the user id in slot 10 and "CUSTOM"
		// in slot 11, sets both social connected flags false and saves the user name before
		// routing by user_type.
		switch (customLoginResponse.status) {
		case 200:
			// Save profile data to shared preferences
			MyPrefManager.saveData(mCurrentActivity, 10,String.valueOf(customLoginResponse.user_info.user_id));
			MyPrefManager.saveData(mCurrentActivity, 11, "CUSTOM");
			// User type "1" stores false in slot 12 and opens the profile editor; any other type
			// stores true and opens the feed. Both finish this screen.
			if(customLoginResponse.user_info.user_type.equals(USER_NOT_CONFIRMED)){
				MyPrefManager.saveData(mCurrentActivity, 12,false);
				Utilities.saveBooleanDataToPreferences(Initial3LoginScreenActivity.this, "IS_FACEBOOK_CONNECTED", false);
				Utilities.saveBooleanDataToPreferences(Initial3LoginScreenActivity.this, "IS_TWITTER_CONNECTED", false);
				Utilities.saveDataToPreferences(this, "LOGIN_USER_NAME", customLoginResponse.user_info.user_name);
				Utilities.logFlurryEvent("Login_LoginSuccess",this);
				// Navigate to PROFILE & close login screen
				Intent mIntent = new Intent(Initial3LoginScreenActivity.this, Profile2EditProfileActivity.class);
				Utilities.startNewActivity(Initial3LoginScreenActivity.this, mIntent);
				Initial3LoginScreenActivity.this.finish();
			} else {
				Utilities.saveBooleanDataToPreferences(Initial3LoginScreenActivity.this, "IS_FACEBOOK_CONNECTED", false);
				Utilities.saveBooleanDataToPreferences(Initial3LoginScreenActivity.this, "IS_TWITTER_CONNECTED", false);
				MyPrefManager.saveData(mCurrentActivity, 12,true);
				Utilities.saveDataToPreferences(this, "LOGIN_USER_NAME", customLoginResponse.user_info.user_name);
				Utilities.logFlurryEvent("Login_LoginSuccess",this);
				// Navigate to Feed
				Intent mIntent = new Intent(Initial3LoginScreenActivity.this, FeedScreenActivity.class);
				Utilities.startNewActivity(Initial3LoginScreenActivity.this, mIntent);
				Initial3LoginScreenActivity.this.finish();
			}
						break;
		// Error statuses log a failed-login event and show an alert; the screen stays open for
		// another try.
		case WebServiceStatus.INVALID_REQUEST_TYPE:
			Utilities.logFlurryEvent("Login_LoginFailed");
			Utilities.showAlertDialogWithTitle(Initial3LoginScreenActivity.this, "Bodystream",
					"Please try again...!!!");
			break;
		case WebServiceStatus.INVALID_EMAILID:
			Utilities.logFlurryEvent("Login_LoginFailed");
			Utilities.showAlertDialogWithTitle(Initial3LoginScreenActivity.this, "Bodystream",
					"Invalid Email Id...!!!");
			break;
		case WebServiceStatus.MISSING_PARAMETER:
			Utilities.logFlurryEvent("Login_LoginFailed");
			Utilities.showAlertDialogWithTitle(Initial3LoginScreenActivity.this, "Bodystream",
					"Missing parameters..!!!");
			break;
		case WebServiceStatus.SOMETHING_WRONG:
			Utilities.logFlurryEvent("Login_LoginFailed");
			Utilities.showAlertDialogWithTitle(Initial3LoginScreenActivity.this, "Bodystream",
					"Retry, Something went wrong...");
			break;
		}
	}

	/**
	 * Called once the session call method finishes executing
	 */
	@Override
	public void onSessionCallMethodCompleted(GraphUser mUser) {
		// Takes the same path as a user fetched in updateView.
		Logger.logger(tag, "LoginScreenActivity onSessionCallMethodCompleted");
		printGraphUserDataAndCallFbTask(mUser);
	}

	/**
	 * print Graph user data
	 */
	private void printGraphUserDataAndCallFbTask(GraphUser user) {
		// Kept in fields because the create-account dialog and request read them later.
		strFbName = user.getName();
		strFBID = user.getId();
		user.getLink();
		// The email comes from the raw Graph map and is absent when Facebook returns none.
		// strEmail then keeps whatever it held before.
		if (user.asMap().get("email") != null) {
			strEmail = user.asMap().get("email").toString();
			Logger.logger(tag, "strEmail=======" + strEmail);
		} else {
			Logger.logger(tag, "Email not obtained.......!!!");
		}
		// An empty email ends the Facebook attempt through cleareflag, which also closes the
		// session. Otherwise the server is asked whether this email and Facebook id are
		// registered.
		if (strEmail.equals("") && strEmail.length() <= 0) {
			cleareflag();

		} else {
			callIsEmailIdExistAsynkTask(strEmail, strFBID, REQ_TYPE_FB);
			
		}
	}
	/**
	 * check whether user email id is registered on server or not.
	 */
	private void callIsEmailIdExistAsynkTask(String strEmailId, String strSocialId,	final String reqType) {
		// Shows the progress dialog and calls the Facebook or Twitter variant of the check, chosen
		// by reqType. Both callbacks dismiss the dialog, then either toast a connection message or
		// pass the body and reqType on to checkEmailexiststatusAndShowAlert. For Twitter the email
		// argument is the empty string from mTwLoginDialogListener.
		try {
			BodyStreamProgressdialog.showProgressDialog(mCurrentActivity);
			String APP_VERSION = Utilities.getAppVersion(this);
			String DEVICE_TYPE = "2";
			WebserviceBuilder.CheckEmailIdonServerWebService mCheckFbIdWebService = ServiceClient.getInstance().getClient(this,WebserviceBuilder.CheckEmailIdonServerWebService.class);
			if (reqType.equals(REQ_TYPE_FB)) {
				mCheckFbIdWebService.checkFbEmailId(reqType, strSocialId, strEmailId, DEVICE_TYPE, APP_VERSION,
						new Callback<IsEmailIdExistResponse>() {
							@Override
							public void failure(RetrofitError arg0) {
								BodyStreamProgressdialog.dismissProgressDialog();
								Utilities.showToast(mCurrentActivity, "Please check your internet connection");
							}

							@Override
							public void success(IsEmailIdExistResponse isEmailExitsResponse,
									Response arg1) {
								BodyStreamProgressdialog.dismissProgressDialog();
								checkEmailexiststatusAndShowAlert(isEmailExitsResponse,
										reqType);
							}
						});
			} else {
				mCheckFbIdWebService.checkTwitterEmailId(reqType, strSocialId, strEmailId, DEVICE_TYPE, APP_VERSION,
						new Callback<IsEmailIdExistResponse>() {
							@Override
							public void failure(RetrofitError arg0) {
								BodyStreamProgressdialog.dismissProgressDialog();
								Utilities.showToast(mCurrentActivity, "Please check your internet connection");
							}

							@Override
							public void success(IsEmailIdExistResponse isEmailExitsResponse,
									Response arg1) {
								BodyStreamProgressdialog.dismissProgressDialog();
								checkEmailexiststatusAndShowAlert(isEmailExitsResponse,
										reqType);
							}
						});
			}

		} catch (Exception e) {
			Logger.logger(e.getMessage());
		}
	}

	
	/** save user data and navigate to feed screen */
	private void checkEmailexiststatusAndShowAlert(IsEmailIdExistResponse isEmailIdExistResponse, String reqType) {
		// The status arrives as a string. A value that does not parse leaves -1, which matches no
		// case, so nothing further happens.
		int status = -1;
		try {
			status = Integer.parseInt(isEmailIdExistResponse.status);
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		switch (status) {
		case 200:
			// By reqType, one of the Facebook and Twitter connected flags is set true and the
			// other false.
			if (reqType.equals(REQ_TYPE_FB)) {
				Utilities.saveBooleanDataToPreferences(this, "IS_FACEBOOK_CONNECTED", true);
				Utilities.saveBooleanDataToPreferences(this, "IS_TWITTER_CONNECTED", false);
			} else {
				Utilities.saveBooleanDataToPreferences(this, "IS_FACEBOOK_CONNECTED", false);
				Utilities.saveBooleanDataToPreferences(this, "IS_TWITTER_CONNECTED", true);
			}
			// Same routing as the custom login: user type "1" goes to the profile editor with
			// false in slot 12, and anything else goes to the feed with true. Slot 11 receives
			// reqType here instead of "CUSTOM".
			if (isEmailIdExistResponse.user_info.user_type.equals(USER_NOT_CONFIRMED)) {
				MyPrefManager.saveData(mCurrentActivity, 10,String.valueOf(isEmailIdExistResponse.user_info.user_id));
				MyPrefManager.saveData(mCurrentActivity, 11, reqType);
				MyPrefManager.saveData(mCurrentActivity, 12,false);
				Utilities.saveDataToPreferences(this, "LOGIN_USER_NAME", isEmailIdExistResponse.user_info.user_name);
				Intent mIntent = new Intent(Initial3LoginScreenActivity.this, Profile2EditProfileActivity.class);
				Utilities.startNewActivity(Initial3LoginScreenActivity.this, mIntent);
				Initial3LoginScreenActivity.this.finish();	
			}else{
				MyPrefManager.saveData(mCurrentActivity, 10,String.valueOf(isEmailIdExistResponse.user_info.user_id));
				MyPrefManager.saveData(mCurrentActivity, 11, reqType);
				MyPrefManager.saveData(mCurrentActivity, 12,true);
				Utilities.saveDataToPreferences(this, "LOGIN_USER_NAME", isEmailIdExistResponse.user_info.user_name);
				Intent mIntent = new Intent(Initial3LoginScreenActivity.this, FeedScreenActivity.class);
				Utilities.startNewActivity(Initial3LoginScreenActivity.this, mIntent);
				Initial3LoginScreenActivity.this.finish();	
			}
			
			
			break;
		// No server account exists for this social login, so the user is asked for an email and
		// password to create one.
		case EMAIL_NOT_PRESENT:
			showCreateBodystreameAccountDialog(reqType);
			break;
		// Unlike the custom login handler, 500 here leaves for the force-update screen. 502 opens
		// the same screen with the maintenance extra. Both finish this activity.
		case WebServiceStatus.SOMETHING_WRONG:
			Intent mIntent1 = new Intent(this, ForceUpdateActivity.class);
			mIntent1.putExtra("KEY_UPDATE_APP", "KEY_UPDATE_APP");
			Utilities.startNewActivity(this, mIntent1);
			finish();
			break;
		case 502:
			Intent intintForAppMaintanance = new Intent(this, ForceUpdateActivity.class);
			intintForAppMaintanance.putExtra("KEY_APP_UNDER_MAINTANANCE", "KEY_APP_UNDER_MAINTANANCE");
			Utilities.startNewActivity(this, intintForAppMaintanance);
			finish();
			break;
		}
	}

	/**
	 * Method to show dialog to create account on BODYSTREAM
	 * 
	 * @param reqType
	 */
	private void showCreateBodystreameAccountDialog(final String reqType) {

		// Borderless dialog whose local edtEmail shadows the activity's field; it collects the
		// email and password for the new account.
		final Dialog dialog = new Dialog(mCurrentActivity, R.style.Dialog_No_Border);
		dialog.setContentView(R.layout.custome_dialog_change_pwd_ok_cancle);

		ImageButton btnOk = (ImageButton) dialog.findViewById(R.id.img_btn_ok);

		final EditText edtEmail = (EditText) dialog.findViewById(R.id.edt_email);

		final EditText edtPassword = (EditText) dialog.findViewById(R.id.edt_pwd);

		ImageButton btnCancle = (ImageButton) dialog.findViewById(R.id.img_btn_cancle);
		ImageButton btnClose = (ImageButton) dialog.findViewById(R.id.img_btn_close);
		// Only a Facebook login prefills the email, and only when strEmail holds a value. Twitter
		// users type it themselves.
		if (reqType.equals(REQ_TYPE_FB) && strEmail.length() > 0) {
			edtEmail.setText(strEmail);
		}
		// Close and cancel both dismiss the dialog and reset the login through cleareflag.
		btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				cleareflag();
			}
		});
		btnCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				cleareflag();

			}
		});
		// OK checks that the password is non-empty before checking the email format, and toasts on
		// the first failure. On valid input it sends the create request, and the dialog is left
		// open either way.
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (edtPassword.getText().toString().length() > 0) {
					if (Utilities.isEmailValid(edtEmail.getText().toString())) {
						callFbTwitterAsyncTask(reqType, strFBID, strFbName, edtEmail.getText().toString(),
								edtPassword.getText().toString());
					} else {
						Utilities.showToast(Initial3LoginScreenActivity.this, "Invalid email id");
					}
				} else {
					Utilities.showToast(Initial3LoginScreenActivity.this, "password cannot be empty");
				}
			}
		});

		dialog.show();
	}

	/**
	 * Resets to a signed-out state. It empties slots 10 and 11, stores false in slot 12 and in the
	 * Facebook, Twitter and three IN_THE_ flags, and closes the active Facebook session and clears
	 * its token. It leaves isFbLogin true and isLoginWebserviceHit false, so the Graph user of the
	 * next opened session goes to the server check without another tap.
	 */
	private void cleareflag() {
		MyPrefManager.saveData(mCurrentActivity, 10, "");
		MyPrefManager.saveData(mCurrentActivity, 11, "");
		isFbLogin = true;
		isLoginWebserviceHit = false;
		if (Session.getActiveSession() != null) {
		    Session.getActiveSession().closeAndClearTokenInformation();
		}
		MyPrefManager.saveData(mCurrentActivity, 12, false);
		Utilities.saveBooleanDataToPreferences(this, "IS_FACEBOOK_CONNECTED", false);
		Utilities.saveBooleanDataToPreferences(this, "IS_TWITTER_CONNECTED", false);
		Utilities.saveBooleanDataToPreferences(this, "IN_THE_GYM", false);
		Utilities.saveBooleanDataToPreferences(this, "IN_THE_KITCHEN", false);
		Utilities.saveBooleanDataToPreferences(this, "IN_THE_MIRROR", false);
		if(Session.getActiveSession() != null)
		   Session.getActiveSession().closeAndClearTokenInformation();
	}

	/** create account on server via fb & twitter */
	private void callFbTwitterAsyncTask(final String reqType, String fbid, String fbname, String email, String password) {

		// Registers or logs in the social account with the dialog's email and password. It sends
		// the strFBID and strFbName fields, device token, device type and app version through the
		// Facebook or Twitter endpoint chosen by reqType. Both callbacks dismiss the progress
		// dialog, then toast on network failure or pass the body to the two-argument
		// checkStatusAndShowAlerts.
		String APP_VERSION = Utilities.getAppVersion(this);
		String DEVICE_TYPE = "2";
		BodyStreamProgressdialog.showProgressDialog(mCurrentActivity);
		WebserviceBuilder.RegisterLoginViaFacebookWebService mRegisterUserViaFbWebService = ServiceClient
				.getInstance().getClient(this, WebserviceBuilder.RegisterLoginViaFacebookWebService.class);
		if (reqType.equals(REQ_TYPE_FB)) {
			mRegisterUserViaFbWebService.registerLoginviaFb(reqType, strFBID, email, strFbName,
					Utilities.getDeviceToken(mCurrentActivity), password, DEVICE_TYPE, APP_VERSION,
					new Callback<FacebookLoginAndSignupResponse>() {
						@Override
						public void success(FacebookLoginAndSignupResponse facebookSignupResponse, Response arg1) {
							BodyStreamProgressdialog.dismissProgressDialog();
							checkStatusAndShowAlerts(facebookSignupResponse, reqType);
						}

						@Override
						public void failure(RetrofitError arg0) {
							BodyStreamProgressdialog.dismissProgressDialog();
							Utilities.showToast(mCurrentActivity, "Please check your internet connection");
						}

					});

		} else {
			mRegisterUserViaFbWebService.registerLoginviaTwitter(reqType, strFBID, email, strFbName,
					Utilities.getDeviceToken(mCurrentActivity), password, DEVICE_TYPE, APP_VERSION,
					new Callback<FacebookLoginAndSignupResponse>() {
						@Override
						public void success(FacebookLoginAndSignupResponse facebookSignupResponse, Response arg1) {
							BodyStreamProgressdialog.dismissProgressDialog();
							checkStatusAndShowAlerts(facebookSignupResponse, reqType);
						}

						@Override
						public void failure(RetrofitError arg0) {
							BodyStreamProgressdialog.dismissProgressDialog();
							Utilities.showToast(mCurrentActivity, "Please check your internet connection");
						}

					});
		}

	}

	/** Handle response status on server */
	void checkStatusAndShowAlerts(FacebookLoginAndSignupResponse facebookSignupResponse, String reqType) {
		// On 200 it stores the id and reqType, sets exactly one connected flag, logs a success
		// event, then routes by user_type like the other handlers. 401, 403 and 404 show an alert
		// and leave the dialog and screen open. 500 and 502 leave for the force-update screen with
		// the update or maintenance extra.
		switch (facebookSignupResponse.status) {
		case 200:
			MyPrefManager.saveData(mCurrentActivity, 10,String.valueOf(facebookSignupResponse.user_info.user_id));
			MyPrefManager.saveData(mCurrentActivity, 11, reqType);
			if (reqType.equals(REQ_TYPE_FB)) {
				Utilities.saveBooleanDataToPreferences(this, "IS_TWITTER_CONNECTED", false);
				Utilities.saveBooleanDataToPreferences(this, "IS_FACEBOOK_CONNECTED", true);
			} else {
				Utilities.saveBooleanDataToPreferences(this, "IS_TWITTER_CONNECTED", true);
				Utilities.saveBooleanDataToPreferences(this, "IS_FACEBOOK_CONNECTED", false);
			}
			if (facebookSignupResponse.user_info.user_type.equals(USER_NOT_CONFIRMED)) {
				MyPrefManager.saveData(mCurrentActivity, 12,false);
				Utilities.saveDataToPreferences(this, "LOGIN_USER_NAME", facebookSignupResponse.user_info.user_name);
				Utilities.logFlurryEvent("Login_LoginSuccess",this);
				Intent mIntent = new Intent(Initial3LoginScreenActivity.this, Profile2EditProfileActivity.class);
				Utilities.startNewActivity(Initial3LoginScreenActivity.this, mIntent);
				Initial3LoginScreenActivity.this.finish();
			} else {
				MyPrefManager.saveData(mCurrentActivity, 12,true);

				Utilities.saveDataToPreferences(this, "LOGIN_USER_NAME", facebookSignupResponse.user_info.user_name);
				Utilities.logFlurryEvent("Login_LoginSuccess",this);
				Intent mIntent = new Intent(Initial3LoginScreenActivity.this, FeedScreenActivity.class);
				Utilities.startNewActivity(Initial3LoginScreenActivity.this, mIntent);
				Initial3LoginScreenActivity.this.finish();
			}
			break;
		case WebServiceStatus.INVALID_REQUEST_TYPE:
			Utilities.logFlurryEvent("Login_LoginFailed");
			Utilities.showAlertDialogWithTitle(Initial3LoginScreenActivity.this, "Bodystream",
					"Please try again...!!!");
			break;
		case WebServiceStatus.INVALID_EMAILID:
			Utilities.logFlurryEvent("Login_LoginFailed");
			Utilities.showAlertDialogWithTitle(Initial3LoginScreenActivity.this, "Bodystream",
					"Invalid Email Id...!!!");
			break;
		case WebServiceStatus.MISSING_PARAMETER:
			Utilities.logFlurryEvent("Login_LoginFailed");
			Utilities.showAlertDialogWithTitle(Initial3LoginScreenActivity.this, "Bodystream",
					"Missing parameters..!!!");
			break;
		case WebServiceStatus.SOMETHING_WRONG:
			Intent mIntent1 = new Intent(this, ForceUpdateActivity.class);
			mIntent1.putExtra("KEY_UPDATE_APP", "KEY_UPDATE_APP");
			Utilities.startNewActivity(this, mIntent1);
			finish();
			break;
		case 502:
			Intent miantimanceAppIntent = new Intent(this, ForceUpdateActivity.class);
			miantimanceAppIntent.putExtra("KEY_APP_UNDER_MAINTANANCE", "KEY_APP_UNDER_MAINTANANCE");
			Utilities.startNewActivity(this, miantimanceAppIntent);
			finish();
			break;
		}
	}

	/**
	 * Method to show dialog to reset the password
	 * 
	 * @param mContext
	 */
	public void showForgotPasswordDialog(Context mContext) {
		Utilities.logFlurryEvent("ForgotPassword_PageView");
		Logger.logger(tag, "showForgotPasswordDialog");
		// Reuses a generic OK/cancel layout and retitles it; close and cancel only dismiss the
		// dialog.
		final Dialog dialog = new Dialog(mContext, R.style.Dialog_No_Border);
		dialog.setContentView(R.layout.custome_dialog_forgot_pwd_ok_cancle);

		TextView tvForgotPassword = (TextView) dialog.findViewById(R.id.tv_forgot_password);

		final EditText edtEmail = (EditText) dialog.findViewById(R.id.edt_enter_email);

		ImageButton btnOk = (ImageButton) dialog.findViewById(R.id.img_btn_ok);

		ImageButton btnCancle = (ImageButton) dialog.findViewById(R.id.img_btn_cancle);

		ImageButton btnClose = (ImageButton) dialog.findViewById(R.id.img_btn_close);

		tvForgotPassword.setText("Reset Password");

		btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				Logger.logger(tag, "onClick btnClose");
			}
		});

		btnCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Logger.logger(tag, "onClick btnCancle");
			}
		});

		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is dismissed before validation, so after an invalid email the alert
				// shows and the user must reopen the dialog.
				dialog.dismiss();
				hideKeyboard();
				Logger.logger(tag, "onClick btnOk ");
				String email = edtEmail.getText().toString();
				if (Utilities.isEmailValid(edtEmail.getText().toString())) {
					// The progress dialog is raised here because both callbacks in
					// callForgotPasswordAsynkTask dismiss it.
					BodyStreamProgressdialog.showProgressDialog(mCurrentActivity);
					callForgotPasswordAsynkTask(email);
				} else {
					Utilities.showAlertDialogWithTitle(Initial3LoginScreenActivity.this, "Error",
							"Entered email address is invalid...!!!");
				}
			}
		});
		dialog.show();
	}

	/**
	 * Send forgot password request on server & fetch password at entered email
	 * address
	 */

	private void callForgotPasswordAsynkTask(String strEmail) {
		// Posts only the email. A network failure just dismisses the progress dialog with no
		// message, and a reply goes to the one-argument checkStatusAndShowAlerts.
		try {
			WebserviceBuilder.ForgorPasswordWebService mForgotPasswordWebService = ServiceClient
					.getInstance().getClient(this, WebserviceBuilder.ForgorPasswordWebService.class);
			mForgotPasswordWebService.forgotPassword(strEmail, new Callback<ForgetPwdResponse>() {
				@Override
				public void success(ForgetPwdResponse forgotPasswordResponse, Response arg1) {
					BodyStreamProgressdialog.dismissProgressDialog();
					checkStatusAndShowAlerts(forgotPasswordResponse);
				}

				@Override
				public void failure(RetrofitError arg0) {
					BodyStreamProgressdialog.dismissProgressDialog();
				}
			});
		} catch (Exception e) {
			Logger.logger(e.getMessage());
		}
	}

	/**
	 * Handle success & error response of server
	 */
	void checkStatusAndShowAlerts(ForgetPwdResponse forgotPasswordResponse) {
		// 200 confirms that the password was mailed. 500 shows the server's own message instead of
		// fixed text. A status not listed shows nothing.
		switch (forgotPasswordResponse.status) {
		case 200:
			Utilities.showAlertDialogWithTitle(Initial3LoginScreenActivity.this, "Bodystream",
					"Password sent to your email address");
			Utilities.logFlurryEvent("ForgotPassword_ForgotPasswordSuccess");
			break;
		case WebServiceStatus.INVALID_REQUEST_TYPE:
			Utilities.logFlurryEvent("ForgotPassword_ForgotPasswordFailed");
			Utilities.showAlertDialogWithTitle(Initial3LoginScreenActivity.this, "Bodystream",
					"Please try again...!!!");
			break;
		case WebServiceStatus.INVALID_EMAILID:
			Utilities.logFlurryEvent("ForgotPassword_ForgotPasswordFailed");
			Utilities.showAlertDialogWithTitle(Initial3LoginScreenActivity.this, "Bodystream",
					"Invalid Email Id...!!!");
			break;
		case WebServiceStatus.MISSING_PARAMETER:
			Utilities.logFlurryEvent("ForgotPassword_ForgotPasswordFailed");
			Logger.logger(tag, "status 404 -- Missing parameters...!!!");
			Utilities.showAlertDialogWithTitle(Initial3LoginScreenActivity.this, "Bodystream",
					"Missing parameters..!!!");
			break;
		case WebServiceStatus.SOMETHING_WRONG:
			Utilities.logFlurryEvent("ForgotPassword_ForgotPasswordFailed");
			Logger.logger(tag, "status 500 -- Something went wrong. Please try again later...!!!");
			Utilities.showAlertDialogWithTitle(Initial3LoginScreenActivity.this, "Bodystream",
					forgotPasswordResponse.message);
			break;
		}
	}

	
	/**
	 * Routes each Facebook session state change, including opens started from onCreate and
	 * onClickLogin, to updateView.
	 */
	private class SessionStatusCallback implements Session.StatusCallback {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			
			if (session != null) {
				updateView();
			}
		}
	}

	/**
	 * Rebinds the Facebook button by session state. While the session is open, each call fires a
	 * me request, and a tap sets isFbLogin and calls updateView again to fire another. A Graph
	 * response goes on to the server check only when it has a user, no check has run yet and
	 * isFbLogin is set; isFbLogin is then cleared. While not open, a tap sets isFbLogin and starts
	 * login through onClickLogin.
	 */
	private void updateView() {

		Session session = Session.getActiveSession();
		if (session.isOpened()) {
			
			imgbtnFbLogin.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					Utilities.logFlurryEvent("Login_LoginClicked");
					isFbLogin = true;
					updateView();
				}
			});
			Request.newMeRequest(session, new Request.GraphUserCallback() {
				// callback after Graph API response with user object
				@Override
				public void onCompleted(GraphUser user, com.facebook.Response response) {
					
					if (user != null && !isLoginWebserviceHit) {
						if (isFbLogin) {
							// Latched before the check so that any later response for the same
							// session is dropped.
							isLoginWebserviceHit = true;
						}
						if (isFbLogin) {
							isFbLogin = false;
							printGraphUserDataAndCallFbTask(user);
						}
						
					}
				}
			}).executeAsync();

		} else {
			
			imgbtnFbLogin.setClickable(true);
			imgbtnFbLogin.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					Utilities.logFlurryEvent("Login_LoginClicked");
					isFbLogin = true;
					onClickLogin();
				}
			});
		}
	}

	/**
	 * A session neither opened nor closed, such as the one built in onCreate, is opened with email
	 * and hometown permissions. A closed one is replaced through the SDK's openActiveSession
	 * without extra permissions, using the same callback.
	 */
	protected void onClickLogin() {
		Session session = Session.getActiveSession();
		Logger.logger(tag, "onClickLogin");
		if (!session.isOpened() && !session.isClosed()) {
			openMyActiveSession(this, true, statusCallback, Arrays.asList(new String[] { "email", "user_hometown" }));
			Logger.logger(tag, "with email permission");
		} else {
			Logger.logger(tag, "without email permission");
			Session.openActiveSession(this, true, statusCallback);
		}
	}

	/**
	 * Builds a fresh session rather than reusing the active one, makes it active and opens it for
	 * reading with the given permissions and callback. With allowLoginUI true, as at both call
	 * sites, it always opens. With false it opens only when a cached token was loaded, and
	 * otherwise returns null.
	 */
	private Session openMyActiveSession(Activity activity, boolean allowLoginUI, Session.StatusCallback callback,
			List<String> permissions) {
		Session.OpenRequest openRequest = new Session.OpenRequest(activity).setPermissions(permissions).setCallback(callback);

		Session session = new Session.Builder(activity).build();
		if (SessionState.CREATED_TOKEN_LOADED.equals(session.getState()) || allowLoginUI) {
			Session.setActiveSession(session);
			session.openForRead(openRequest);
			return session;
		}
		return null;
	}

	/**
	 * Re-attaches statusCallback so session changes reach updateView while the screen is visible;
	 * onStop removes it.
	 */
	@Override
	public void onStart() {
		super.onStart();
		Logger.logger(tag, "onStart");
		if (Session.getActiveSession() != null)
		Session.getActiveSession().addCallback(statusCallback);
	}

	@Override
	public void onStop() {
		super.onStop();
		Logger.logger(tag, "onStop");
		
		Session.getActiveSession().removeCallback(statusCallback);
	}

	/**
	 * Saves the active session so onCreate can restore it through Session.restoreSession after the
	 * activity is recreated.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Logger.logger(tag, "onSaveInstanceState");
		Session session = Session.getActiveSession();
		Session.saveSession(session, outState);
		
	}

	/**
	 * Any non-cancelled result, whatever its request code, goes to the Facebook session to finish
	 * its login. A cancelled result resets everything through cleareflag.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_CANCELED) {
			Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
		} else {
			cleareflag();
		}
	}



	/**
	 * Back sends the user to the home screen and finishes this activity. The method returns true
	 * for every key, so all key-down events stop here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent setIntent = new Intent(Intent.ACTION_MAIN);
			setIntent.addCategory(Intent.CATEGORY_HOME);
			setIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(setIntent);
			finish();
		}
		return true;
	}

	/**
	 * On a completed Twitter login, reads preference slots 4 and 1 into the same fields that
	 * Facebook uses. It then runs the email-exists check with an empty email and the Twitter
	 * request type.
	 */
	private final Twitter_Handler.TwDialogListener mTwLoginDialogListener = new Twitter_Handler.TwDialogListener() {

		@Override
		public void onComplete(String value) {
			strFBID = ((String) MyPrefManager.getData(mCurrentActivity, 4));
			strFbName = ((String) MyPrefManager.getData(mCurrentActivity, 1));
			callIsEmailIdExistAsynkTask("",(MyPrefManager.getData(mCurrentActivity, 4)).toString(),REQ_TYPE_TWITTER);
		}

		@Override
		public void onError(String value) {
			Logger.logger(value);
			Utilities.showToast(mCurrentActivity, value);
		}
	};

}
