package com.melsaria.initialsetup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.melsaria.R;
import com.melsaria.TestHost;
import com.melsaria.pack1.initialsetup.Initial3LoginScreenActivity;
import com.melsaria.pack1.initialsetup.Initial4SignUpScreenActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/*
 * Shared steps of the sign-up and login tests: the screens as the app opens them, typing into
 * fields and the text of the app's alert dialog (Utilities.showAlertDialogWithTitle).
 */
final class AuthScreens {

	private static int next;

	private AuthScreens() {
	}

	/** An e-mail address no other test uses (the stand-in keeps its users for the whole run). */
	static String uniqueEmail(String who) {
		return who + "." + System.nanoTime() + "." + (next++) + "@example.com";
	}

	static Initial3LoginScreenActivity login() {
		return TestHost.open(new Intent(RuntimeEnvironment.getApplication(), Initial3LoginScreenActivity.class));
	}

	/** Sign-up as reached from the login screen's "new user" link. */
	static Initial4SignUpScreenActivity signUp() {
		Initial3LoginScreenActivity login = login();
		TestHost.click(login, R.id.rel_lay_newuser_signup_container);
		return TestHost.follow(login);
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static void fillSignUp(Activity signUp, String name, String email, String password) {
		type(signUp, R.id.edt_name, name);
		type(signUp, R.id.edt_email, email);
		type(signUp, R.id.edt_pwd, password);
	}

	/** The message of the alert on top, or "" when none shows. */
	static String alertText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView text = dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(R.id.tv_dialog_text);
		return text == null ? "" : text.getText().toString();
	}

	/** Waits for the alert with this message; returns the message shown at the end. */
	static String awaitAlert(String expected) {
		TestHost.idleUntil(() -> alertText().equals(expected));
		return alertText();
	}
}
