/*
 * Downloads one image URL into a named file in the app's external folder, showing the shared
 * progress dialog meanwhile. doInBackground returns the absolute path, or null on any failure.
 * onPostExecute then either shows an alert or hands the path to the listener, so
 * setOnResultsListener must be called before execute. The varargs passed to execute are not read;
 * the URL and file name come from the constructor.
 */
package com.melsaria.pack0.servercommunication;

import android.app.Activity;
import android.os.AsyncTask;

import com.melsaria.pack0.utilities.BodyStreamProgressdialog;
import com.melsaria.pack0.utilities.Logger;
import com.melsaria.pack0.utilities.Utilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * ImageDownloadAsyncTask class executes in background to download an image
 * from the given url into the BodyStream folder of the external storage
 * (BodyStream/fileName) and hands the saved file's path to the listener.
 * 
 */
public class ImageDownloadAsyncTask extends AsyncTask<String, Void, String> {

	private static final String TAG = "ImageDownloadAsyncTask";
	private Activity asynContext;
	private AsyncTaskCompleteListener listener;
	/**
	 * Never assigned in this class, so the listener always receives 0 here.
	 */
	private int AsyncTaskNo;
	private String imageUrl;
	private String fileName;

	public ImageDownloadAsyncTask(Activity mContext, String imageUrl, String fileName) {
		this.asynContext = mContext;
		this.imageUrl = imageUrl;
		this.fileName = fileName;
	}

	public void setOnResultsListener(AsyncTaskCompleteListener obj) {
		listener = obj;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// A null activity simply means the download runs with no dialog.
		if (asynContext != null)
			BodyStreamProgressdialog.showProgressDialog(asynContext);
	}

	@Override
	protected String doInBackground(String... params) {
		HttpURLConnection connection = null;
		InputStream input = null;
		OutputStream output = null;
		try {
			// An existing file with this name is truncated and overwritten by the FileOutputStream
			// below.
			File file = new File(Utilities.createDirIfNotExists(), fileName);

			connection = (HttpURLConnection) new URL(imageUrl).openConnection();
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			connection.setInstanceFollowRedirects(true);
			// Asking for the status opens the connection; any answer but 200 (for example 404)
			// yields null and writes no file.
			int statusCode = connection.getResponseCode();
			if (statusCode != HttpURLConnection.HTTP_OK) {
				Logger.logger(TAG, "HTTP Fail, Response Code== " + statusCode);
				return null;
			}

			input = connection.getInputStream();
			output = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int read;
			// Copies the body in 8 KB chunks until read returns -1 at the end of the stream.
			while ((read = input.read(buffer)) != -1) {
				output.write(buffer, 0, read);
			}
			output.flush();
			Logger.logger(TAG, "image saved ===  " + file.getAbsolutePath());
			return file.getAbsolutePath();

		} catch (Exception e) {
			Logger.logger(TAG, e.getMessage());
			e.printStackTrace();
			return null;
		} finally {
			// Both streams are closed before the connection is disconnected, whether the copy
			// succeeded, failed or returned early.
			try {
				if (output != null)
					output.close();
				if (input != null)
					input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (connection != null)
				connection.disconnect();
		}
	}

	@Override
	protected void onPostExecute(String result) {

		try {
			// Closes the dialog opened in onPreExecute.
			BodyStreamProgressdialog.dismissProgressDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The listener reads the saved file, so it is called only when the image was written.
		if (result == null) {
			Utilities.showAlertDialogWithTitle(asynContext, "Bodystream",
					"Unable to download the image, please try again.");
			return;
		}
		// A missing listener throws inside this block, which ends in a toast instead of a crash.
		try {
			listener.onResultsSucceeded(result, AsyncTaskNo);
		} catch (Exception ex) {
			Utilities.showToast(asynContext, "Please set a listner for asyntask");
			ex.printStackTrace();
		}
	}
}
