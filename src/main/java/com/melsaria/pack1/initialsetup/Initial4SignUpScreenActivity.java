/*
 * Runs the sign-up screen, which has three routes: a name, email and password form, a Facebook
 * button and a Twitter button. The form route checks the fields, posts them to the register
 * endpoint and acts on the returned status. The social routes first get an id and name, either
 * from a Graph "me" request or from MyPrefManager after the Twitter dialog finishes. They then ask
 * the server whether that account exists: status 200 logs the user in, and status 400 opens a
 * dialog that collects an email and password and registers through the social endpoint. The fields
 * strEmail, strFBID and strFbName, and the flags isFbLogin and isLoginWebserviceHit, carry state
 * between these asynchronous callbacks, and status 500 or 502 from any endpoint hands off to
 * ForceUpdateActivity.
 */
package com.melsaria.pack1.initialsetup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsaria.BaseFlurryActivity;
import com.melsaria.R;
import com.melsaria.pack0.forseupdate.ForceUpdateActivity;
import com.melsaria.pack0.modelclasses.CustomSignUpResponse;
import com.melsaria.pack0.modelclasses.FacebookLoginAndSignupResponse;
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
 * Implementing OnClickListener lets initialize register this activity for the form button, the
 * Twitter button, both terms labels and the already-signed-up row. The Facebook button is also
 * registered there, but updateView replaces its listener straight after, so onClick has no case
 * for it.
 */
public class Initial4SignUpScreenActivity extends BaseFlurryActivity
        implements View.OnClickListener {

    private EditText edtName, edtEmail, edtPwd;
    /**
     * strEmail is shared by several routes: the form writes it, the Graph user's email overwrites
     * it when present, and the create-account dialog reads it to prefill. strPwd stays null until
     * the form is submitted.
     */
    private String strName = "", strEmail = "", strPwd;
    private ImageButton imgbtnCustomSignUp, imgbtnFbSignUp, imgbtnTwitterSignUp, imgbtnTermscondition;
    /**
     * Holds the simple class name, set in onCreate, and is used as the log tag.
     */
    private String tag;

    private RelativeLayout relLayAlreadySignedLabel;

    /**
     * A single instance is used so that onStart and onStop add and remove the same object, and the
     * same one is passed to every session open. Each session state change reruns updateView.
     */
    private Session.StatusCallback statusCallback = new SessionStatusCallback();
    /**
     * isFbLogin marks that the user asked for a Facebook sign-in, and the Graph callback consumes
     * it. isLoginWebserviceHit stops a second server check once a Graph user has been handled;
     * only cleareflag resets it. isTermsaccepted only flips the check image.
     */
    private boolean isLoginWebserviceHit = false,
            isFbLogin = false,
            isTermsaccepted = false;

    /**
     * Set to this in onCreate, so anonymous callbacks can pass the activity as a Context without
     * qualifying this.
     */
    private Initial4SignUpScreenActivity mCurrentActivity;

    /**
     * Holds the social id and name from either the Graph user or the Twitter listener.
     * callFbTwitterAsyncTask sends these fields, not its own parameters.
     */
    private String strFbName = "", strFBID = "";

    /**
     * Because this is final with a constant initializer, it is a compile-time constant, which is
     * what lets it serve as a case label in checkEmailexiststatusAndShowAlert.
     */
    private final int EMAIL_NOT_PRESENT = 400; // if email id not exist on
    // database of b_stream, then
    // it will be 400...!!!

    private final String REQ_TYPE_FB = "fb";
    /**
     * Every reqType that is not "fb" takes the Twitter branch in the calls below. The string is
     * also stored under preference key 11 after a social login succeeds.
     */
    private final String REQ_TYPE_TWITTER = "twitter";

    /**
     * Compared with user_info.user_type in both social status handlers. A match stores false under
     * key 12 on the first check, and always leads to Profile2EditProfileActivity.
     */
    private static final String USER_NOT_CONFIRMED = "1";
    private TextView tv_agree, tv_terms_condition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCurrentActivity = this;
        Utilities.logFlurryEvent("Signup_PageView");
        setContentView(R.layout.signup_screen_new_layout);
        // Must be set before initialize or any callback logs with it.
        tag = getClass().getSimpleName();
        // initialize has to run before updateView, because updateView sets the listener on
        // imgbtnFbSignUp, which initialize looks up.
        initialize();
        // Makes the Facebook SDK's own logging include access tokens.
        Settings.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);

        // Start Facebook Login

        Session session = Session.getActiveSession();
        // An already active session is reused as is. Only when there is none is a session restored
        // from the Bundle written by onSaveInstanceState, or else a fresh one is created.
        if (session == null) {
            if (savedInstanceState != null) {
                session = Session.restoreSession(this, null, statusCallback,
                        savedInstanceState);
            }
            if (session == null) {
                session = new Session(this);
            }
            Session.setActiveSession(session);
            // CREATED_TOKEN_LOADED means a cached token was found, so the session is opened for
            // read without a login screen. When it reaches OPENED, statusCallback reruns
            // updateView.
            if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
                session.openForRead(new Session.OpenRequest(this).setCallback(statusCallback));
            }
        }

        // The active session is non-null here, since it either existed or was set just above, so
        // updateView can read its state.
        updateView();

        // End Facebook Login

    }

    /**
     * Binds the form views and wires the listeners. The terms check image is not clickable itself;
     * only tv_accept_term toggles it.
     */
    private void initialize() {
        edtName = (EditText) findViewById(R.id.edt_name);
        edtEmail = (EditText) findViewById(R.id.edt_email);
        edtPwd = (EditText) findViewById(R.id.edt_pwd);

        imgbtnCustomSignUp = (ImageButton) findViewById(R.id.imgbtn_custom_sign_up);
        imgbtnFbSignUp = (ImageButton) findViewById(R.id.imgbtn_fb_sign_up);
        imgbtnTwitterSignUp = (ImageButton) findViewById(R.id.imgbtn_twitter_sign_up);
        imgbtnTermscondition = (ImageButton) findViewById(R.id.imgbtn_terms_condition);

        relLayAlreadySignedLabel = (RelativeLayout) findViewById(R.id.rel_lay_already_signed_label_containers);
        tv_agree = (TextView) findViewById(R.id.tv_accept_term);
        tv_terms_condition = (TextView) findViewById(R.id.tv_term_condition);

        tv_agree.setOnClickListener(this);
        tv_terms_condition.setOnClickListener(this);

        imgbtnCustomSignUp.setOnClickListener(this);
        imgbtnFbSignUp.setOnClickListener(this);
        imgbtnTwitterSignUp.setOnClickListener(this);

        relLayAlreadySignedLabel.setOnClickListener(this);
    }

    /**
     * Runs when the create-account dialog is closed or cancelled. It blanks keys 10 and 11 with
     * "", stores false under key 12, and resets the social and IN_THE_* flags. Closing the
     * Facebook session and clearing its token makes the next tap go through the login UI again.
     */
    private void cleareflag() {
        MyPrefManager.saveData(mCurrentActivity, 10,
                "");
        MyPrefManager.saveData(mCurrentActivity,
                11, "");
        // isFbLogin stays true and the hit guard is reset, so the Graph callback after the next
        // successful open runs the server check again.
        isFbLogin = true;
        isLoginWebserviceHit = false;
        // The null check is there because the active session can be absent at this point.
        if (Session.getActiveSession() != null) {
            Session.getActiveSession().closeAndClearTokenInformation();
        }
        MyPrefManager.saveData(mCurrentActivity, 12,
                false);
        Utilities.saveBooleanDataToPreferences(Initial4SignUpScreenActivity.this, "IS_FACEBOOK_CONNECTED", false);
        Utilities.saveBooleanDataToPreferences(Initial4SignUpScreenActivity.this, "IS_TWITTER_CONNECTED", false);

        Utilities.saveBooleanDataToPreferences(this, "IN_THE_GYM", false);
        Utilities.saveBooleanDataToPreferences(this, "IN_THE_KITCHEN", false);
        Utilities.saveBooleanDataToPreferences(this, "IN_THE_MIRROR", false);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Ids without a case, including the Facebook button, which has its
        // own listener, fall through to default.
        switch (v.getId()) {
            case R.id.imgbtn_custom_sign_up:
                hideKeyboard();
                Utilities.logFlurryEvent("Signup_SignupClicked");


                // Validates the form and, when every check passes, starts the register call.
                checkEnteredDataAndShowAlerts();
                break;
            case R.id.tv_accept_term:
                // A plain toggle: each tap on the label flips the flag and swaps the check image.
                if (!isTermsaccepted) {
                    isTermsaccepted = true;
                    imgbtnTermscondition.setImageResource(R.drawable.btn_checked);


                } else {
                    isTermsaccepted = false;
                    imgbtnTermscondition.setImageResource(R.drawable.btn_unchecked);

                }

                break;
            case R.id.tv_term_condition:


                Utilities.logFlurryEvent("Signup_TermsConditionsClicked");
                Intent mintent = new Intent(Initial4SignUpScreenActivity.this, Initial5TermsAndConditionActivity.class);
                // Request code 5 is matched in onActivityResult to read the terms screen's
                // "accepted" extra.
                startActivityForResult(mintent, 5);
                break;
            case R.id.rel_lay_already_signed_label_containers:
                Utilities.startNewActivity(this, new Intent(Initial4SignUpScreenActivity.this,
                        Initial3LoginScreenActivity.class));
                // Finishing keeps the back button from returning to sign-up after the user
                // switches to the login screen.
                this.finish();
                break;

            case R.id.imgbtn_twitter_sign_up:
                Utilities.logFlurryEvent("Signup_SignupClicked");
                // The connectivity check runs before the Twitter dialog is built. When offline,
                // only an alert is shown.
                if (Utilities.isOnline(this)) {

                    Twitter_Login twitt = new
                            Twitter_Login(this, "YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");
                    // The login result arrives in mTwLoginDialogListener.onComplete, which starts
                    // the email-exists check.
                    twitt.loginToTwitter(mTwLoginDialogListener);
                } else {
                    Utilities.showAlertDialogWithTitle(Initial4SignUpScreenActivity.this, "BodyStream", "No internet connection");
                }
                break;

            default:
                break;
        }
    }

    /**
     * Reads and trims all three fields into the shared strings, then shows exactly one alert for
     * the first failing check in order: name, then email, then password. For example, a name of "
     * " trims to "", so only "Please enter name!!" is shown. The register call starts only when no
     * alert is shown.
     */
    private void checkEnteredDataAndShowAlerts() {
        strName = edtName.getText().toString().trim();
        strEmail = edtEmail.getText().toString().trim();
        strPwd = edtPwd.getText().toString().trim();

        if (strName.length() < 1) {

            Utilities.showAlertDialogWithTitle(this, "Error",
                    "Please enter name!!");

        } else if (strEmail.length() < 1
                || !Utilities.isEmailValid(strEmail)) {
            Utilities.showAlertDialogWithTitle(this, "Error",
                    "Please enter valid  email id!!");
        } else if (strPwd.length() < 1) {
            Utilities.showAlertDialogWithTitle(this, "Error",
                    "Please enter password!!");
        } else if (!Utilities.isEmailValid(strEmail)) {
            Utilities.showAlertDialogWithTitle(this, "Error",
                    "Email address is invalid...!!!");
        } else {


            // start api call

            BodyStreamProgressdialog.showProgressDialog(this);
            callRegisterNewUserApi();

        }

    }

    private void hideKeyboard() {
        // The keyboard is hidden through the sign-up button's window token, which is the window
        // holding the focused field.
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(imgbtnCustomSignUp.getWindowToken(), 0);
    }

    /**
     * Reads strEmail, strName and strPwd as set by checkEnteredDataAndShowAlerts, so it must only
     * be called after that method has filled them.
     */
    private void callRegisterNewUserApi() {
        try {

            String APP_VERSION = Utilities.getAppVersion(this);

            // Sent as a fixed string with every request in this class.
            String DEVICE_TYPE = "2";

            WebserviceBuilder.RegisterUserWebService mRegisterUserWebService = ServiceClient
                    .getInstance().getClient(this, WebserviceBuilder.RegisterUserWebService.class);
            // With a Callback argument, Retrofit runs the request in the background and delivers
            // success or failure on the main thread, which is why the callbacks can touch views
            // and start activities.
            mRegisterUserWebService.registerUser(strEmail, strName, strPwd, Utilities.getDeviceToken(this), DEVICE_TYPE,
                    APP_VERSION, new Callback<CustomSignUpResponse>() {

                        @Override
                        public void failure(RetrofitError error) {
                            BodyStreamProgressdialog.dismissProgressDialog();
                            // Any RetrofitError, whether network, HTTP or conversion, produces the
                            // same connectivity toast.
                            Utilities.showToast(Initial4SignUpScreenActivity.this, "Please check your internet connection");
                        }

                        @Override
                        public void success(CustomSignUpResponse customSignUpResponse,
                                            Response response) {

                            BodyStreamProgressdialog.dismissProgressDialog();
                            onNewUserRegistrationSuccess(customSignUpResponse);

                        }

                    });

        } catch (Exception exception) {
            // Only exceptions thrown while building or queueing the call land here, and they are
            // logged.
            Logger.logger(exception.getMessage());
        }
    }

    /**
     * Branches on the numeric status of the register response. Only 200 needs user_info, and
     * statuses without a case are ignored.
     */
    private void onNewUserRegistrationSuccess(CustomSignUpResponse customSignUpResponse) {
        switch (customSignUpResponse.status) {

            case 200:// when registration success...!!!

                // A custom sign-up clears both social flags and stores false under key 12 before
                // the new user id and login type are saved.
                Utilities.saveBooleanDataToPreferences(Initial4SignUpScreenActivity.this, "IS_FACEBOOK_CONNECTED", false);
                Utilities.saveBooleanDataToPreferences(Initial4SignUpScreenActivity.this, "IS_TWITTER_CONNECTED", false);

                MyPrefManager.saveData(mCurrentActivity, 12, false);


                // save logged in user id*******************
                MyPrefManager.saveData(mCurrentActivity,
                        10,
                        String.valueOf(customSignUpResponse.user_info.user_id));

                Utilities.saveDataToPreferences(this, "LOGIN_USER_NAME", String.valueOf(customSignUpResponse.user_info.user_name));
                // save type of login for keep remember to track logged in or
                // out***********
                MyPrefManager.saveData(mCurrentActivity,
                        11, "CUSTOM");
                Utilities.logFlurryEvent("Signup_SignupSuccess", this);
                // After a successful sign-up the user goes to profile editing, and this screen is
                // finished so back does not return to it.
                Utilities.startNewActivity(this, new Intent(Initial4SignUpScreenActivity.this, Profile2EditProfileActivity.class));
                // finish this activity
                this.finish();
                break;
            case 400:
                Utilities.logFlurryEvent("Signup_Failed");
                Utilities.showAlertDialogWithTitle(this, "Bodystream",
                        "Missing Email id / pwd...!!!");
                break;
            case 401:
                Utilities.logFlurryEvent("Signup_Failed");

                Utilities
                        .showAlertDialogWithTitle(this, "Bodystream",
                                "User already exists...!!!");
                break;
            case 403:
                Utilities.logFlurryEvent("Signup_Failed");
                Utilities.showAlertDialogWithTitle(this, "Bodystream",
                        "Missing request type..!!!");
                break;
            case 500:
                // Status 500 opens ForceUpdateActivity with the KEY_UPDATE_APP extra and finishes
                // this screen.
                Intent updateAppIntent = new Intent(this,
                        ForceUpdateActivity.class);
                updateAppIntent.putExtra("KEY_UPDATE_APP", "KEY_UPDATE_APP");
                Utilities.startNewActivity(this, updateAppIntent);
                this.finish();
                break;
            case 502:
                // Status 502 opens the same activity with the maintenance extra instead.
                Intent cunstructionAppIntent = new Intent(this,
                        ForceUpdateActivity.class);
                cunstructionAppIntent.putExtra("KEY_APP_UNDER_MAINTANANCE",
                        "KEY_APP_UNDER_MAINTANANCE");
                Utilities.startNewActivity(this, cunstructionAppIntent);
                this.finish();
                break;
            default:

                break;

        }
    }

    // FacebookLogin Methods

    private void printGraphUserDataAndCallFbTask(GraphUser user) {
        // Called at most once per Facebook tap, through the flag checks in updateView's Graph
        // callback.
        strFbName = user.getName();
        strFBID = user.getId();


        // The email is present in the map only when the user granted it. Otherwise strEmail keeps
        // its earlier value, which may be "" or whatever the form last held, and is sent as is.
        if (user.asMap().get("email") != null) {
            strEmail = user.asMap().get("email").toString();
        }

        callIsEmailIdExistAsynkTask(strEmail, strFBID, REQ_TYPE_FB);
    }

    /**
     * Shows the progress dialog, then calls the "fb" endpoint for reqType "fb" and the Twitter
     * endpoint for any other value. Both endpoints get the same arguments, and both success
     * callbacks pass the response and reqType to checkEmailexiststatusAndShowAlert.
     */
    private void callIsEmailIdExistAsynkTask(String strEmailId, String strSocialId,
                                             String reqType) {
        try {
            BodyStreamProgressdialog.showProgressDialog(this);

            String APP_VERSION = Utilities.getAppVersion(this);

            String DEVICE_TYPE = "2";

            WebserviceBuilder.CheckEmailIdonServerWebService mCheckFbIdWebService = ServiceClient
                    .getInstance().getClient(this, WebserviceBuilder.CheckEmailIdonServerWebService.class);
            if (reqType.equals(REQ_TYPE_FB)) {

                mCheckFbIdWebService.checkFbEmailId(reqType, strSocialId, strEmailId,
                        DEVICE_TYPE, APP_VERSION, new Callback<IsEmailIdExistResponse>() {

                            @Override
                            public void failure(RetrofitError error) {
                                BodyStreamProgressdialog.dismissProgressDialog();
                                // Every callback dismisses the progress dialog before reporting,
                                // so a failure does not leave the screen blocked.
                                Utilities.showToast(mCurrentActivity, "Please check your internet connection");
                            }

                            @Override
                            public void success(IsEmailIdExistResponse isEmailExitsResponse,
                                                Response response) {

                                BodyStreamProgressdialog.dismissProgressDialog();

                                checkEmailexiststatusAndShowAlert(isEmailExitsResponse, reqType);
                            }
                        });

            } else {
                mCheckFbIdWebService.checkTwitterEmailId(reqType, strSocialId, strEmailId,
                        DEVICE_TYPE, APP_VERSION, new Callback<IsEmailIdExistResponse>() {

                            @Override
                            public void failure(RetrofitError error) {
                                BodyStreamProgressdialog.dismissProgressDialog();
                                Utilities.showToast(mCurrentActivity, "Please check your internet connection");
                            }

                            @Override
                            public void success(IsEmailIdExistResponse isEmailExitsResponse,
                                                Response response) {

                                BodyStreamProgressdialog.dismissProgressDialog();

                                checkEmailexiststatusAndShowAlert(isEmailExitsResponse, reqType);
                            }
                        });

            }
        } catch (Exception exception) {
            // Only a synchronous exception while building the call is logged here.
            Logger.logger(exception.getMessage());
        }
    }

    // Handle status here...!!!
    private void checkEmailexiststatusAndShowAlert(
            IsEmailIdExistResponse isEmailIdExistResponse, String reqType) {

        // The status arrives as a string. A value that cannot be parsed, or a null, leaves -1,
        // which reaches default and does nothing. For example, "400" becomes 400 and opens the
        // create-account dialog, while "ok" becomes -1.
        int status = -1;
        try {
            status = Integer.parseInt(isEmailIdExistResponse.status);
        } catch (Exception e) {
            e.printStackTrace();
        }

        switch (status) {

            // Status 200 means the account already exists, so the user is logged in: the id goes
            // under key 10, reqType under key 11, and exactly one connected flag is set true.
            case 200:

                // save logged in user id*******************
                MyPrefManager.saveData(mCurrentActivity,
                        10,
                        String.valueOf(isEmailIdExistResponse.user_info.user_id));
                // save type of login for keep remember to track logged in or out
                MyPrefManager.saveData(mCurrentActivity,
                        11, reqType);
                if (reqType.equals(REQ_TYPE_FB)) {
                    Utilities.saveBooleanDataToPreferences(mCurrentActivity,
                            "IS_FACEBOOK_CONNECTED", true);
                    Utilities.saveBooleanDataToPreferences(mCurrentActivity,
                            "IS_TWITTER_CONNECTED", false);

                } else {
                    Utilities.saveBooleanDataToPreferences(mCurrentActivity,
                            "IS_FACEBOOK_CONNECTED", false);
                    Utilities.saveBooleanDataToPreferences(mCurrentActivity,
                            "IS_TWITTER_CONNECTED", true);

                }


                // An unconfirmed user, with user_type "1", stores false under key 12 and goes to
                // profile editing. Any other type stores true and goes to the feed.
                if (isEmailIdExistResponse.user_info.user_type
                        .equals(USER_NOT_CONFIRMED)) {

                    MyPrefManager.saveData(mCurrentActivity,
                            12, false);

                    Utilities.saveDataToPreferences(this, "LOGIN_USER_NAME", isEmailIdExistResponse.user_info.user_name);
                    Utilities.startNewActivity(this, new Intent(Initial4SignUpScreenActivity.this,
                            Profile2EditProfileActivity.class));

                    // finish this activity
                    this.finish();

                } else {

                    MyPrefManager.saveData(mCurrentActivity,
                            12, true);

                    Utilities.saveDataToPreferences(this, "LOGIN_USER_NAME", isEmailIdExistResponse.user_info.user_name);
                    Utilities.startNewActivity(this, new Intent(Initial4SignUpScreenActivity.this, FeedScreenActivity.class));
                    // finish this activity

                    this.finish();

                }
                break;
            case EMAIL_NOT_PRESENT: // 400
                // Status 400, the value of EMAIL_NOT_PRESENT, means no account matches, so the
                // user is asked for an email and password to create one.
                Logger.logger("400", "Success");
                // Alert to create account on Bodystream
                showCreateBodystreameAccountDialog(reqType);

                break;
            case 500:
                Intent updateAppIntent = new Intent(this,
                        ForceUpdateActivity.class);
                updateAppIntent.putExtra("KEY_UPDATE_APP", "KEY_UPDATE_APP");
                Utilities.startNewActivity(this, updateAppIntent);
                this.finish();
                break;
            case 502:
                Intent cunstructionAppIntent = new Intent(this,
                        ForceUpdateActivity.class);
                cunstructionAppIntent.putExtra("KEY_APP_UNDER_MAINTANANCE",
                        "KEY_APP_UNDER_MAINTANANCE");
                Utilities.startNewActivity(this, cunstructionAppIntent);
                this.finish();
                break;

            default:
                break;

        }

    }

    /**
     * Builds a borderless dialog holding email and password fields. Close and Cancel both dismiss
     * it and run cleareflag. OK validates the fields and calls callFbTwitterAsyncTask, while the
     * dialog stays open behind the progress dialog.
     */
    private void showCreateBodystreameAccountDialog(final String reqType) {
        Logger.logger(tag, "showForgotPasswordDialog");
        final Dialog dialog = new Dialog(mCurrentActivity, R.style.Dialog_No_Border);
        dialog.setContentView(R.layout.custome_dialog_change_pwd_ok_cancle);

        ImageButton btnOk = (ImageButton) dialog.findViewById(R.id.img_btn_ok);
        // This local edtEmail shadows the form's field, so every edtEmail read inside this method
        // and its listeners refers to the dialog's input.
        final EditText edtEmail = (EditText) dialog
                .findViewById(R.id.edt_email);
        final EditText edtPassword = (EditText) dialog
                .findViewById(R.id.edt_pwd);

        ImageButton btnCancle = (ImageButton) dialog
                .findViewById(R.id.img_btn_cancle);

        ImageButton btnClose = (ImageButton) dialog
                .findViewById(R.id.img_btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                Logger.logger("showCreateBodystreameAccountDialog", "onClick btnClose");
                cleareflag();
            }
        });
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                Logger.logger("showCreateBodystreameAccountDialog", "onClick btnCancle");
                cleareflag();

            }
        });
        // Only the Facebook route prefills the email. The Twitter route starts the check with ""
        // as the email, so its field stays empty.
        if (reqType.equals(REQ_TYPE_FB)) {// if request type is fb then email
            // id come from facebook
            if (strEmail.length() > 0) {
                edtEmail.setText(strEmail);
            }
        }

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The password is checked for length without trimming, so a password of spaces
                // passes. An empty password is reported before the email is checked.
                if (edtPassword.getText().toString().length() > 0) {
                    if (Utilities.isEmailValid(edtEmail.getText().toString())) {

                        // The name and id come from the shared fields set by the Graph or Twitter
                        // callback, and the email and password from this dialog.
                        callFbTwitterAsyncTask(reqType, strFBID, strFbName,
                                edtEmail.getText().toString(), edtPassword.getText()
                                        .toString());
                    } else {
                        Utilities.showToast(Initial4SignUpScreenActivity.this,
                                "Invalid email id");
                    }
                } else {
                    Utilities.showToast(Initial4SignUpScreenActivity.this,
                            "password cannot be empty");
                }
            }
        });

        dialog.show();
    }

    /**
     * Both calls read id and name from the fields set by the Graph or Twitter callback, and
     * send the email and password typed in the dialog.
     */
    private void callFbTwitterAsyncTask(final String reqType, String fbId,
                                        String fbName, String email, String password) {

        try {

            // The progress dialog is dismissed by whichever Retrofit callback fires.
            BodyStreamProgressdialog.showProgressDialog(mCurrentActivity);

            String APP_VERSION = Utilities.getAppVersion(this);

            String DEVICE_TYPE = "2";

            // One service interface serves both providers, and reqType selects registerLoginviaFb
            // or registerLoginviaTwitter with the same argument order.
            WebserviceBuilder.RegisterLoginViaFacebookWebService mRegisterUserViaFbWebService = ServiceClient
                    .getInstance().getClient(this, WebserviceBuilder.RegisterLoginViaFacebookWebService.class);

            if (reqType.equals(REQ_TYPE_FB)) {

                mRegisterUserViaFbWebService.registerLoginviaFb(reqType, strFBID,
                        email, strFbName, Utilities.getDeviceToken(mCurrentActivity), password, DEVICE_TYPE,
                        APP_VERSION, new Callback<FacebookLoginAndSignupResponse>() {

                            @Override
                            public void failure(RetrofitError error) {
                                BodyStreamProgressdialog.dismissProgressDialog();
                                Utilities.showToast(mCurrentActivity, "Please check your internet connection");
                            }

                            @Override
                            public void success(
                                    FacebookLoginAndSignupResponse facebookSignupResponse,
                                    Response response) {


                                BodyStreamProgressdialog.dismissProgressDialog();
                                // reqType is final here so that both anonymous callbacks can pass
                                // it on to checkStatusAndShowAlerts.
                                checkStatusAndShowAlerts(facebookSignupResponse, reqType);

                            }
                        });

            } else {
                mRegisterUserViaFbWebService.registerLoginviaTwitter(reqType, strFBID,
                        email, strFbName, Utilities.getDeviceToken(mCurrentActivity), password, DEVICE_TYPE,
                        APP_VERSION, new Callback<FacebookLoginAndSignupResponse>() {

                            @Override
                            public void failure(RetrofitError error) {
                                BodyStreamProgressdialog.dismissProgressDialog();
                                Utilities.showToast(mCurrentActivity, "Please check your internet connection");
                            }

                            @Override
                            public void success(
                                    FacebookLoginAndSignupResponse facebookSignupResponse,
                                    Response response) {


                                BodyStreamProgressdialog.dismissProgressDialog();
                                checkStatusAndShowAlerts(facebookSignupResponse, reqType);

                            }
                        });

            }
        } catch (Exception exception) {
            Logger.logger(exception.getMessage());
        }

    }

    // Handle status here...!!!
    void checkStatusAndShowAlerts(
            FacebookLoginAndSignupResponse facebookSignupResponse,
            String reqType)

    {

        // Reads status as an int, unlike the email-exists response. On 200 it stores the id under
        // key 10 and reqType under key 11 and sets one connected flag, then always opens profile
        // editing and finishes. The only difference between the two user_type branches is that
        // only the confirmed branch writes true under key 12.
        switch (facebookSignupResponse.status) {
            case 200:

                // save logged in user id*******************
                MyPrefManager.saveData(mCurrentActivity,
                        10,
                        String.valueOf(facebookSignupResponse.user_info.user_id));
                // save type of login for keep remember to track logged in or out
                MyPrefManager.saveData(mCurrentActivity,
                        11, reqType);
                // The connected flags are set in the opposite order to the email-exists handler,
                // but end in the same state for each provider.
                if (reqType.equals(REQ_TYPE_FB)) {
                    Utilities.saveBooleanDataToPreferences(mCurrentActivity,
                            "IS_TWITTER_CONNECTED", false);
                    Utilities.saveBooleanDataToPreferences(mCurrentActivity,
                            "IS_FACEBOOK_CONNECTED", true);

                } else {
                    Utilities.saveBooleanDataToPreferences(mCurrentActivity,
                            "IS_TWITTER_CONNECTED", true);
                    Utilities.saveBooleanDataToPreferences(mCurrentActivity,
                            "IS_FACEBOOK_CONNECTED", false);

                }


                // An unconfirmed user skips the key 12 write, so that slot keeps whatever value it
                // held before.
                if (facebookSignupResponse.user_info.user_type
                        .equals(USER_NOT_CONFIRMED)) {

                    Utilities.saveDataToPreferences(this, "LOGIN_USER_NAME", facebookSignupResponse.user_info.user_name);

                    Utilities.logFlurryEvent("Signup_SignupSuccess", this);

                    Utilities.startNewActivity(this, new Intent(Initial4SignUpScreenActivity.this, Profile2EditProfileActivity.class));

                    // finish this activity

                    this.finish();

                } else {
                    MyPrefManager.saveData(mCurrentActivity,
                            12, true);

                    Utilities.saveDataToPreferences(this, "LOGIN_USER_NAME", facebookSignupResponse.user_info.user_name);

                    Utilities.logFlurryEvent("Signup_SignupSuccess", this);

                    Utilities.startNewActivity(this, new Intent(Initial4SignUpScreenActivity.this, Profile2EditProfileActivity.class));

                    this.finish();

                }
                break;
            case 400:
                // The 400, 401 and 403 cases each log the event, write a log line and show their
                // own alert, and the activity stays open so the user can retry from the dialog.
                Utilities.logFlurryEvent("Signup_Failed");

                Logger.logger(tag, "status 404 -- Missing parameters...!!!");
                Utilities.showAlertDialogWithTitle(this,
                        "Bodystream",
                        "Missing parameters..!!!");
                break;
            case 401:
                Utilities.logFlurryEvent("Signup_Failed");
                Logger.logger(tag,
                        "status 401 -- Authentication failure. Please try again / Invalid Request type..!!!");
                Utilities.showAlertDialogWithTitle(this,
                        "Bodystream",
                        "Please try again...!!!");
                break;
            case 403:


                Utilities.logFlurryEvent("Signup_Failed");
                Logger.logger(tag, "status 403 -- Invalid email id...!!!");
                Utilities.showAlertDialogWithTitle(this,
                        "Bodystream",
                        "Invalid Email Id...!!!");
                break;
            case 500:
                // Status 500 and 502 are handled the same way as in the other two handlers:
                // ForceUpdateActivity opens with the matching extra and this screen finishes.
                Intent updateAppIntent = new Intent(this,
                        ForceUpdateActivity.class);
                updateAppIntent.putExtra("KEY_UPDATE_APP", "KEY_UPDATE_APP");
                Utilities.startNewActivity(this, updateAppIntent);
                this.finish();
                break;
            case 502:
                Intent cunstructionAppIntent = new Intent(this,
                        ForceUpdateActivity.class);
                cunstructionAppIntent.putExtra("KEY_APP_UNDER_MAINTANANCE",
                        "KEY_APP_UNDER_MAINTANANCE");
                Utilities.startNewActivity(this, cunstructionAppIntent);
                this.finish();
                break;
            default:
                break;

        }
    }

    /**
     * Called from onCreate, from statusCallback on every session state change, and from the
     * Facebook tap while the session is open. It reads the active session, which onCreate
     * guarantees is set. While the session is open it rewires the button and fires a Graph "me"
     * request. While it is not open, the button's listener starts a login instead.
     */
    private void updateView() {
        Session session = Session.getActiveSession();
        if (session.isOpened()) {

            // While a session is open, a tap sets the flag and runs updateView again, whose Graph
            // callback reads it.
            imgbtnFbSignUp.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    Utilities.logFlurryEvent("Signup_SignupClicked");

                    isFbLogin = true;
                    updateView();

                }
            });

            // A "me" request is sent on every call while the session is open, including those
            // caused by state changes, but its callback acts only after a tap. For example, a
            // cached token opens in onCreate, the request returns while isFbLogin is false, and
            // nothing happens. A tap then sets the flag, sends a new request, and that callback
            // runs the server check once.
            Request.newMeRequest(session, new Request.GraphUserCallback() {
                @Override
                public void onCompleted(GraphUser user, com.facebook.Response response) {

                    Logger.logger("MainActivity",
                            "=======================User fb  Drta ===================");
                    if (user != null && !isLoginWebserviceHit && isFbLogin) {
                        // The hit guard is set before the server check starts, so later Graph
                        // callbacks from further state changes are ignored until cleareflag resets
                        // it.
                        isLoginWebserviceHit = true;

                        if (isFbLogin) {
                            // The flag is cleared as well, so each tap is consumed by at most one
                            // Graph callback.
                            isFbLogin = false;
                            printGraphUserDataAndCallFbTask(user);
                        }
                    }
                }
            }).executeAsync();

        } else {
            // While no session is open, the tap sets isFbLogin and starts a login. When the
            // session reaches OPENED, statusCallback calls updateView, whose Graph callback sees
            // the flag and continues.
            imgbtnFbSignUp.setClickable(true);
            imgbtnFbSignUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utilities.logFlurryEvent("Signup_SignupClicked");

                    isFbLogin = true;
                    onClickLogin();

                }
            });
        }
    }

    // Click on button when not login
    protected void onClickLogin() {
        // A session that is neither opened nor closed, such as one just created, is replaced by a
        // new session that asks for the email and user_hometown permissions. A closed session goes
        // through openActiveSession instead, without that permission list.
        Session session = Session.getActiveSession();
        if (!session.isOpened() && !session.isClosed()) {

            openMyActiveSession(
                    Initial4SignUpScreenActivity.this,
                    true,
                    statusCallback,
                    Arrays.asList("email", "user_hometown"));
        } else {
            Session.openActiveSession(this, true, statusCallback);
        }
    }

    // openMyActiveSession
    private static Session openMyActiveSession(Activity activity,
                                               boolean allowLoginUI, Session.StatusCallback callback,
                                               List<String> permissions) {
        // The OpenRequest carries the permissions and callback. Building a new Session, rather
        // than reusing the active one, lets this request open a session of its own.
        Session.OpenRequest openRequest = new Session.OpenRequest(activity)
                .setPermissions(permissions).setCallback(callback);

        Session session = new Session.Builder(activity).build();

        // The caller always passes true for allowLoginUI, so the new session is always made active
        // and opened. Null is returned only when the login UI is not allowed and no cached token
        // exists.
        if (SessionState.CREATED_TOKEN_LOADED.equals(session.getState())
                || allowLoginUI) {
            Session.setActiveSession(session);
            session.openForRead(openRequest);
            return session;

        }
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with onStop on the same statusCallback instance, so while the activity is in the
        // foreground the active session reports to updateView. This assumes onCreate has set an
        // active session.
        Session.getActiveSession().addCallback(statusCallback);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removing the callback stops updateView from running against this activity while it is
        // stopped.
        Session.getActiveSession().removeCallback(statusCallback);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Session session = Session.getActiveSession();
        // Writes the session into the Bundle that onCreate passes to restoreSession after the
        // activity is recreated.
        Session.saveSession(session, outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 5 is the terms screen. A null Intent counts as not accepted, and acceptance
        // hides both terms labels.
        if (requestCode == 5) {


            boolean isaccepted = data != null && data.getBooleanExtra("accepted", false);
            if (isaccepted) {
                tv_agree.setVisibility(View.INVISIBLE);
                tv_terms_condition.setVisibility(View.INVISIBLE);


            }


        } else

        {
            // All other results are forwarded to the Facebook session so a login started by
            // onClickLogin can finish opening. statusCallback then reruns updateView.
            Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
        }

    }

    /**
     * Forwards every session state change, whether opening, opened or closed, to updateView. The
     * flag checks there keep repeated calls from starting more than one server check per tap.
     */
    private class SessionStatusCallback implements Session.StatusCallback {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            updateView();
        }
    }

    /**
     * Receives the Twitter dialog's result. onComplete ignores its argument and reads preference
     * keys 4 and 1 into strFBID and strFbName, the same fields the Facebook route uses, so the
     * create-account dialog and callFbTwitterAsyncTask work for both providers.
     */
    private final Twitter_Handler.TwDialogListener mTwLoginDialogListener = new Twitter_Handler.TwDialogListener() {
        @Override
        public void onComplete(String value) {

            strFBID = (String) MyPrefManager.getData(mCurrentActivity, 4);

            strFbName = (String) MyPrefManager.getData(mCurrentActivity, 1);

            // The email is sent as "". If the server answers 400, the dialog opens with an empty
            // email field for the user to fill in.
            callIsEmailIdExistAsynkTask("", MyPrefManager.getData(mCurrentActivity, 4)
                            .toString(),
                    REQ_TYPE_TWITTER);


        }

        @Override
        public void onError(String value) {
            // The error text is both logged and shown to the user unchanged, and no server call is
            // made.
            Logger.logger(value);
            Utilities.showToast(mCurrentActivity, value);
        }
    };
}
