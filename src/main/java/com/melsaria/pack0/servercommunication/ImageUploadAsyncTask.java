/*
 * Uploads a bitmap with its named string fields to a given URL on a background thread, with a
 * shared progress dialog shown during the transfer. The whole request is delegated to
 * Utilities.uploadImage, whose returned string goes to the listener. The context must be an
 * Activity, since the dialog helper receives it cast to one.
 */
package com.melsaria.pack0.servercommunication;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import com.melsaria.pack0.utilities.BodyStreamProgressdialog;
import com.melsaria.pack0.utilities.Utilities;

import java.util.ArrayList;

import org.apache.http.entity.mime.content.StringBody;

/**
 * ImageUploadAsyncTask class executes in background to upload image to server.
 * 
 */
public class ImageUploadAsyncTask extends AsyncTask<String, Void, String> {
	private Context asynContext;
	private AsyncTaskCompleteListener listener;
	private int AsyncTaskNo;
	private Bitmap bitmap;
	private String imageName;
	private ArrayList<StringBody> imageUploadValues;
	private ArrayList<String> imageUploadkeys;
	private String imageUrl;

	public ImageUploadAsyncTask(Context mContext, Bitmap bitmap, ArrayList<StringBody> imageUploadValues, ArrayList<String> imageUploadkeys,String imageUrl, String imageName) {
		this.asynContext = mContext;
		this.bitmap = bitmap;
		this.imageUploadValues = imageUploadValues;
		this.imageUploadkeys = imageUploadkeys;
		this.imageName = imageName;
		this.imageUrl=imageUrl;
	}

	public void setOnResultsListener(AsyncTaskCompleteListener obj) {
		listener = obj;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (asynContext != null)
			BodyStreamProgressdialog.showProgressDialog((Activity) asynContext);
	}
@Override
	protected String doInBackground(String... params) {
		return Utilities.uploadImage(bitmap, imageName,
				imageUploadValues, imageUploadkeys,imageUrl);
	}

	@Override
	protected void onPostExecute(String result) {

		try {
			// The dialog is dismissed first, in its own try, so a dismissal failure never stops
			// result delivery.
			BodyStreamProgressdialog.dismissProgressDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Connectivity is checked after the upload has finished; when offline, the result is
			// discarded and an alert is shown instead.
			if (Utilities.isOnline(asynContext)) {
				listener.onResultsSucceeded(result, AsyncTaskNo);
			} else {
				Utilities.showAlertDialogWithTitle(asynContext, "",
						"No internet Connection Available");
			}
		} catch (Exception ex) {
			// Only a missing listener produces the toast; any other exception from the callback is
			// just printed.
			if (listener == null)
				Toast.makeText(asynContext, "Please set a listner for asyntask",
						Toast.LENGTH_SHORT).show();
			ex.printStackTrace();
		}
	}
}
