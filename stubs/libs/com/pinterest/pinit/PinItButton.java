/*
 * Stand-in for the Pinterest Pin It SDK: a plain stand-in,
 * written from this app's calls only; not the library's code.
 */
package com.pinterest.pinit;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

/**
 * Stand-in for the Pin It SDK (com.pinterest.pinit.PinItButton): a plain stand-in. A click (also
 * callOnClick()) hands the pin to the system as an ACTION_VIEW Intent for Pinterest's pin-create
 * page (url, media = image url, description) and tells the listener how it went: onStart, then
 * onComplete(true), or onException and onComplete(false) when there is no image url or no
 * activity takes the Intent.
 */
public class PinItButton extends ImageView {

	private static final String TAG = "PinItButton";
	private static final String PIN_CREATE_PAGE = "https://www.pinterest.com/pin/create/button/";
	private static String partnerId;
	private static boolean debugMode;

	private String imageUrl;
	private String url;
	private String description;
	private PinItListener listener;

	public PinItButton(Context context) {
		super(context);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pinIt();
			}
		});
	}

	public static void setPartnerId(String id) {
		partnerId = id;
	}

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setListener(PinItListener listener) {
		this.listener = listener;
	}

	private void pinIt() {
		PinItListener target = listener != null ? listener : new PinItListener();
		target.onStart();
		if (imageUrl == null || imageUrl.trim().length() == 0) {
			target.onException(new IllegalArgumentException("An image url is needed to pin"));
			target.onComplete(false);
			return;
		}
		Uri pin = Uri.parse(PIN_CREATE_PAGE).buildUpon()
				.appendQueryParameter("url", url == null ? "" : url)
				.appendQueryParameter("media", imageUrl)
				.appendQueryParameter("description", description == null ? "" : description)
				.build();
		Intent intent = new Intent(Intent.ACTION_VIEW, pin);
		if (!(getContext() instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		if (debugMode) {
			Log.d(TAG, "partner " + partnerId + " pins " + pin);
		}
		try {
			getContext().startActivity(intent);
			target.onComplete(true);
		} catch (ActivityNotFoundException e) {
			target.onException(e);
			target.onComplete(false);
		}
	}
}
