/*
 * Uploads a post image with its named string fields in the background, with the shared progress
 * dialog shown during the transfer. Utilities.uploadAddPostImage performs the request and picks
 * the destination itself, since no URL is passed. Its string response is kept in responce and
 * passed to the listener on the UI thread. The context must be a non-null Activity because it is
 * cast for the dialog, and the listener must be set before execute.
 */
package com.melsaria.pack0.servercommunication;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import com.melsaria.pack0.utilities.AppStatus;
import com.melsaria.pack0.utilities.BodyStreamProgressdialog;
import com.melsaria.pack0.utilities.Logger;
import com.melsaria.pack0.utilities.Utilities;

import java.util.ArrayList;

import org.apache.http.entity.mime.content.StringBody;

/**
 * ImageUploadForAddpostAsyncTask class executes in background to upload a post image to server.
 * 
 */
public class ImageUploadForAddpostAsyncTask extends AsyncTask<String, Void, String> {
	private Context asynContext;
	private AsyncTaskCompleteListener listener;
	private int AsyncTaskNo;
	private Bitmap bitmap;
	private String imageName;
	private ArrayList<StringBody> imageUploadValues;
	private ArrayList<String> imageUploadkeys;
	private String responce;

	public ImageUploadForAddpostAsyncTask(Context mContext,
			Bitmap bitmap, ArrayList<StringBody> imageUploadValues,
			ArrayList<String> imageUploadkeys, String imageName) {

		asynContext = mContext;
		this.bitmap = bitmap;
		this.imageUploadValues = imageUploadValues;
		this.imageUploadkeys = imageUploadkeys;
		this.imageName = imageName;
	}

	public void setOnResultsListener(AsyncTaskCompleteListener obj) {
		listener = obj;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		BodyStreamProgressdialog.showProgressDialog((Activity) asynContext);
	}

	@Override
	protected String doInBackground(String... params) {
		responce = Utilities.uploadAddPostImage(bitmap, imageName, imageUploadValues, imageUploadkeys);
		// This logging runs after the upload returns, so it records the inputs, not the outcome.
		Logger.logger("ImageUploadForAddpostAsyncTask", "imageName====== " + imageName);
		Logger.logger("ImageUploadForAddpostAsyncTask", "imageUploadValues====== " + imageUploadValues);
		Logger.logger("ImageUploadForAddpostAsyncTask", "imageUploadkeys====== " + imageUploadkeys);
		return responce;
	}

	@Override
	protected void onPostExecute(String result) {

		try {
			// Dismissal sits in its own try so that a failure cannot block the callback.
			BodyStreamProgressdialog.dismissProgressDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (AppStatus.getInstance(asynContext).isOnline(asynContext)) {
				listener.onResultsSucceeded(result, AsyncTaskNo);
			} else {
				Utilities.showAlertDialogWithTitle(asynContext, "No internet connection", "Please check your connection and try again.");
			}
		} catch (Exception ex) {
			// This toast appears for any exception from the connectivity check or the callback,
			// not only for a missing listener.
			Toast.makeText(asynContext, "Please set a listner for asyntask", Toast.LENGTH_SHORT).show();
			ex.printStackTrace();
		}
	}
}
