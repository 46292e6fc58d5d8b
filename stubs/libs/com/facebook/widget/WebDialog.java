/*
 * Stand-in for the Facebook Android SDK 3: a plain stand-in (local sign-in),
 * written from this app's calls only; not the library's code.
 */
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.LocalIdentity;
import com.facebook.Session;

/**
 * Stand-in for the Facebook SDK 3 (com.facebook.widget.WebDialog): a plain stand-in for the feed and
 * requests dialogs, no web page. The feed dialog shows the story (name, caption, description, link,
 * picture) with "Share" and "Cancel"; Share answers a new post id (key "post_id") for the local
 * identity. The requests dialog shows the message and the receivers ("to", comma-separated uids)
 * with "Send" and "Cancel"; Send answers a request id (key "request") and the receivers (keys
 * "to[0]", "to[1]", ...). Both answer a FacebookException instead when the session is not open;
 * Cancel, Back or dismissing answers a FacebookOperationCanceledException. The listener hears
 * exactly once.
 */
public class WebDialog extends Dialog {

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	public static class FeedDialogBuilder {
		private final Context context;
		private final Session session;
		private final Bundle parameters;
		private OnCompleteListener listener;

		public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
			this.context = context;
			this.session = session;
			this.parameters = parameters == null ? new Bundle() : parameters;
		}

		public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(context, session, parameters, listener, false);
		}
	}

	public static class RequestsDialogBuilder {
		private final Context context;
		private final Session session;
		private final Bundle parameters;
		private OnCompleteListener listener;

		public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
			this.context = context;
			this.session = session;
			this.parameters = parameters == null ? new Bundle() : parameters;
		}

		public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(context, session, parameters, listener, true);
		}
	}

	private static int answerCount;

	private final Session session;
	private final Bundle parameters;
	private final OnCompleteListener listener;
	private final boolean requests;
	private boolean completed;

	private WebDialog(Context context, Session session, Bundle parameters, OnCompleteListener listener,
			boolean requests) {
		super(context);
		this.session = session;
		this.parameters = parameters;
		this.listener = listener;
		this.requests = requests;
		setTitle("Facebook");

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		String[] shown = requests ? new String[] { "message", "to" }
				: new String[] { "name", "caption", "description", "link", "picture" };
		for (String key : shown) {
			String value = parameters.getString(key);
			if (value != null && value.length() > 0) {
				TextView text = new TextView(context);
				text.setText(value);
				layout.addView(text);
			}
		}
		Button share = new Button(context);
		share.setText(requests ? "Send" : "Share");
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share();
			}
		});
		Button cancel = new Button(context);
		cancel.setText("Cancel");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		layout.addView(share);
		layout.addView(cancel);
		setContentView(layout);

		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				complete(null, new FacebookOperationCanceledException("User canceled the dialog."));
			}
		});
	}

	private void share() {
		if (session == null || !session.isOpened()) {
			complete(null, new FacebookException("Attempted to use a session that was not open."));
		} else if (requests) {
			Bundle values = new Bundle();
			values.putString("request", String.valueOf(nextAnswerNumber()));
			String to = parameters.getString("to");
			String[] receivers = to == null || to.trim().length() == 0 ? new String[0] : to.split(",");
			for (int i = 0; i < receivers.length; i++) {
				values.putString("to[" + i + "]", receivers[i].trim());
			}
			complete(values, null);
		} else {
			Bundle values = new Bundle();
			values.putString("post_id", LocalIdentity.userId() + "_" + nextAnswerNumber());
			complete(values, null);
		}
		dismiss();
	}

	private static synchronized int nextAnswerNumber() {
		return ++answerCount;
	}

	private void complete(Bundle values, FacebookException error) {
		if (completed) {
			return;
		}
		completed = true;
		if (listener != null) {
			listener.onComplete(values, error);
		}
	}
}
