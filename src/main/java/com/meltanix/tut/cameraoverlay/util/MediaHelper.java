package com.meltanix.tut.cameraoverlay.util;

import android.util.Log;

import com.melsaria.pack0.utilities.BodystreamConstants;
import com.melsaria.pack0.utilities.Utilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/*
	Package Path             :: com.meltanix.tut.cameraoverlay.util
	Class Name               :: MediaHelper
	Description              :: Where a captured picture is stored and how it is written.
	Private/Public Methods   :: getOutputMediaFile, saveToFile
*/
public class MediaHelper {

	private static final String TAG = "MediaHelper";

	/**
	 * The post image file in the BodyStream folder of external storage (the file the feed screen reads
	 * after the custom camera); the folder is created when missing.
	 */
	public static File getOutputMediaFile() {
		return new File(Utilities.createDirIfNotExists(), BodystreamConstants.add_post_img_name);
	}

	/**
	 * Writes the JPEG bytes to file; failures are logged.
	 */
	public static void saveToFile(byte[] data, File file) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(data);
		} catch (IOException e) {
			Log.e(TAG, "Could not save picture: " + e.getMessage());
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Log.e(TAG, e.getMessage());
				}
			}
		}
	}
}
