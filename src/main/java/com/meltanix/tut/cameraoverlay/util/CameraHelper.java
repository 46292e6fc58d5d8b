package com.meltanix.tut.cameraoverlay.util;

import android.hardware.Camera;
import android.util.Log;

/*
	Package Path             :: com.meltanix.tut.cameraoverlay.util
	Class Name               :: CameraHelper
	Description              :: Opens the default (rear) camera without throwing.
	Private/Public Methods   :: getCameraInstance, cameraAvailable
*/
@SuppressWarnings("deprecation")
public class CameraHelper {

	private static final String TAG = "CameraHelper";

	/**
	 * The first rear-facing camera, or null when there is none or it is in use.
	 */
	public static Camera getCameraInstance() {
		try {
			return Camera.open();
		} catch (Exception e) {
			Log.e(TAG, "Camera is not available: " + e.getMessage());
			return null;
		}
	}

	public static boolean cameraAvailable(Camera camera) {
		return camera != null;
	}
}
