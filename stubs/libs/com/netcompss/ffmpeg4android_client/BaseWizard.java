/*
 * Stand-in for the ffmpeg4android client library: a plain stand-in (copies, does not transcode),
 * written from this app's calls only; not the library's code.
 */
package com.netcompss.ffmpeg4android_client;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for ffmpeg4android's client activity (com.netcompss.ffmpeg4android_client.BaseWizard):
 * a plain stand-in that does not transcode. runTranscoing() reads the ffmpeg command
 * ("ffmpeg [-y] -i INPUT ... OUTPUT", split at whitespace), copies INPUT unchanged to the output
 * file on a worker thread behind a progress dialog with a Cancel button, and reports to the
 * listener on the UI thread: 1 done, 2 error (bad command, unreadable input, existing output
 * without -y, write failure), 3 cancelled (the partial output is deleted). It installs, reads and
 * checks no licence file.
 */
public class BaseWizard extends Activity {

	private static final String TAG = "ffmpeg4android";
	private static final int DONE = 1, ERROR = 2, CANCELLED = 3;

	private VideoProcessCompleteListener listener;
	private String command;
	private String outputFilePath;
	private String progressDialogTitle = "";
	private String progressDialogMessage = "";
	private volatile boolean cancelled;

	/** The stand-in has no licence or demo files: it does no transcoding and checks no licence. */
	public void copyLicenseAndDemoFilesFromAssetsToSDIfNeeded() {
		Log.i(TAG, "stand-in: no licence or demo files are installed");
	}

	public void setVideoProcessCompleteListner(VideoProcessCompleteListener listener) {
		this.listener = listener;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public void setOutputFilePath(String outputFilePath) {
		this.outputFilePath = outputFilePath;
	}

	public void setProgressDialogTitle(String title) {
		progressDialogTitle = title;
	}

	public void setProgressDialogMessage(String message) {
		progressDialogMessage = message;
	}

	public void runTranscoing() {
		String[] args = command == null ? new String[0] : command.trim().split("\\s+");
		String input = null;
		boolean overwrite = false;
		for (int i = 1; i < args.length; i++) {
			if ("-i".equals(args[i]) && i + 1 < args.length) {
				input = args[i + 1];
			} else if ("-y".equals(args[i])) {
				overwrite = true;
			}
		}
		final File inputFile = input == null ? null : new File(input);
		String output = outputFilePath != null ? outputFilePath : args.length > 3 ? args[args.length - 1] : null;
		final File outputFile = output == null ? null : new File(output);
		final boolean mayOverwrite = overwrite;
		final boolean commandOk = args.length > 0 && "ffmpeg".equals(args[0]);

		cancelled = false;
		final ProgressDialog progress = new ProgressDialog(this);
		progress.setTitle(progressDialogTitle);
		progress.setMessage(progressDialogMessage);
		progress.setCancelable(true);
		progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				cancelled = true;
			}
		});
		progress.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				cancelled = true;
			}
		});
		progress.show();

		new Thread(new Runnable() {
			@Override
			public void run() {
				final int status = commandOk ? copy(inputFile, outputFile, mayOverwrite) : ERROR;
				Log.i(TAG, "stand-in run of '" + command + "' ended with " + status);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							progress.dismiss();
						} catch (RuntimeException e) {
							Log.w(TAG, "progress dialog already gone", e);
						}
						if (listener != null) {
							listener.onVideoProcessCompleted(status);
						}
					}
				});
			}
		}, "ffmpeg4android-standin").start();
	}

	private int copy(File input, File output, boolean overwrite) {
		if (input == null || output == null || !input.isFile() || !input.canRead()
				|| input.getAbsoluteFile().equals(output.getAbsoluteFile())) {
			return ERROR;
		}
		if (output.exists() && !overwrite) {
			return ERROR;
		}
		File folder = output.getAbsoluteFile().getParentFile();
		if (folder != null && !folder.isDirectory() && !folder.mkdirs()) {
			return ERROR;
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(input);
			out = new FileOutputStream(output);
			byte[] buffer = new byte[64 * 1024];
			int read;
			while ((read = in.read(buffer)) != -1) {
				if (cancelled) {
					break;
				}
				out.write(buffer, 0, read);
			}
		} catch (IOException e) {
			Log.w(TAG, "copy failed", e);
			close(in, out);
			output.delete();
			return ERROR;
		}
		close(in, out);
		if (cancelled) {
			output.delete();
			return CANCELLED;
		}
		return DONE;
	}

	private static void close(InputStream in, OutputStream out) {
		try {
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
		} catch (IOException e) {
			Log.w(TAG, "close failed", e);
		}
	}
}
