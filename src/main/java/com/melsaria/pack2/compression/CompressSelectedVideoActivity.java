package com.melsaria.pack2.compression;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.netcompss.ffmpeg4android_client.BaseWizard;
import com.netcompss.ffmpeg4android_client.Prefs;
import com.netcompss.ffmpeg4android_client.VideoProcessCompleteListener;

import java.io.File;
import java.text.DecimalFormat;

public class CompressSelectedVideoActivity extends BaseWizard implements VideoProcessCompleteListener{

	private String TAG = "SelectAndCompressVideoActivity";
	/*
	 * output path of the compressed video, input path of the selected video
	 * and the ffmpeg command used to compress it
	 */
	private String strOutputVideoPath = "",
	strInputVideoPath= "",strVideoCompressCommand;
	

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// check and copy the license file to SD card
		copyLicenseAndDemoFilesFromAssetsToSDIfNeeded();

		setVideoProcessCompleteListner(this);

		// Every run writes to the same file; the -y flag in the command lets ffmpeg overwrite the
		// previous result without prompting.
		strOutputVideoPath = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/videokit/out.mp4";
		
		// Without VIDEO_PATH no command is built and no result is set, so the activity stays open.
		if(getIntent().hasExtra("VIDEO_PATH")){
			strInputVideoPath = getIntent().getStringExtra("VIDEO_PATH");
			if (strInputVideoPath == null || !isSingleCommandToken(strInputVideoPath)) {
				// the command is split into arguments at whitespace, so such a path
				// cannot be compressed; the original video is returned instead
				onVideoProcessCompleted(2);
				return;
			}
			// ----------------------------------------------------------------------------------

			// ffmpeg command

			strVideoCompressCommand = new StringBuilder("ffmpeg -y -i ").append(strInputVideoPath).
					append(" -strict experimental -s 160x120 -r 5 -aspect 4:3 -ab 48000 -ac 2 -ar 22050 -b 2097k -vcodec mpeg4 ").
					append(strOutputVideoPath).toString();
			
			
			// ----------------------------------------------------------------------------------
			compressVideoUsingFFmpeg();
		}
		
	}

	/**
	 * Checks that the value forms exactly one argument of the ffmpeg command
	 */
	private static boolean isSingleCommandToken(String value) {
		for (int i = 0; i < value.length(); i++) {
			// isSpaceChar also catches Unicode space separators such as the no-break space, which
			// isWhitespace does not count.
			if (Character.isWhitespace(value.charAt(i)) || Character.isSpaceChar(value.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * This method is used to compress the video using FFmpeg
	 */
	private void compressVideoUsingFFmpeg() {
		
		Log.i("ffmpeg4android", "Overriding the command with hard coded command");
		setCommand(strVideoCompressCommand);
		setOutputFilePath(strOutputVideoPath);
		setProgressDialogTitle("Exporting As MP4 Video");
		setProgressDialogMessage("Depends on your video size, it can take a few minutes");
		Log.i("ffmpeg4android", "ffmpeg4android library version: " + Prefs.getLibraryVersionName());

		runTranscoing();
	}


	@Override
	public void onVideoProcessCompleted(int successStatus) {

		//SUCCESSFUL // ERROR // CANCELED

		Log.i(TAG, "===== onVideoProcessCompleted() ===== ");
		Log.i(TAG, "successStatus=== " + successStatus);
		
		Intent databackIntent = new Intent();
		
		switch(successStatus){
		
		case 1 :
			Log.i(TAG, "VIDEO COMPRESSION SUCCESSFULL=======");
			// File.length() returns 0 for a missing file, and readableFileSize then returns "0".
			File myFile = new File(strOutputVideoPath);
			long lengthb = myFile.length();
			Log.i(TAG, "Compressed Video Size :: "+ readableFileSize(lengthb));
			
			databackIntent.putExtra("VIDEO_COMPRESSION_STATUS", 1);
			databackIntent.putExtra("VIDEO_COMPRSSED_PATH", strOutputVideoPath);
			
			// All three statuses return RESULT_OK, so the caller must read
			// VIDEO_COMPRESSION_STATUS (1, 2 or 3) to tell them apart.
			setResult(Activity.RESULT_OK, databackIntent);
			finish();	
			
			break;
			
		case 2 :
			
			Log.i(TAG, "AS ERROR OCCURED IN COMPRESSING VIDEO, SO UPLOADING ORIGINAL VIDEO=======");
			
			databackIntent.putExtra("VIDEO_COMPRESSION_STATUS", 2);
			// On error the input path goes back under the same key, so the caller can use the
			// original video.
			databackIntent.putExtra("VIDEO_COMPRSSED_PATH", strInputVideoPath);
			
			setResult(Activity.RESULT_OK, databackIntent);
			finish();
			
			break;
			
		case 3 :
			
			Log.i(TAG, "VIDEO COMPRESSION CANCELLED=======");
			
			databackIntent.putExtra("VIDEO_COMPRESSION_STATUS", 3);
			databackIntent.putExtra("VIDEO_COMPRSSED_PATH", strOutputVideoPath);
			
			setResult(Activity.RESULT_OK, databackIntent);
			finish();
			finish();
			
			break;
		}
	}
	
	public String readableFileSize(long size) {
	    if(size <= 0) return "0";
	    final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
	    // The unit index is the whole number of 1024 steps. For example, 1,500,000 bytes gives 2,
	    // and 1,500,000 / 1024² ≈ 1.43 prints "1.4 MB".
	    int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
	    return new DecimalFormat("#,##0.#").format(size/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
	}


	
}
