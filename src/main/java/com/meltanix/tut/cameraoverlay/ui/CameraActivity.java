package com.meltanix.tut.cameraoverlay.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaActionSound;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.meltanix.tut.cameraoverlay.ui.widget.CameraPreviewNew;
import com.meltanix.tut.cameraoverlay.util.CameraHelper;
import com.meltanix.tut.cameraoverlay.util.MediaHelper;
import com.melsaria.R;

import java.io.File;
import java.util.List;

/**
 * CameraActivity class implementation<br>
 * To handle all cameraOverlay related operation like -
 * <p/>
 * <pre>
 * a)capture picture
 * b)toggle flashlight
 * c)front/rear camera flip
 * d)save image to file
 * </pre>
 */
public class CameraActivity extends Activity implements Camera.PictureCallback, View.OnClickListener, Camera.ShutterCallback {

    /**
     * Result-intent key for a boolean telling the caller whether the front camera was active at
     * capture.
     */
    protected static final String EXTRA_IS_FROM_FRONT_CAMERA = "EXTRA_IS_FROM_FRONT_CAMERA";
    /**
     * Result-intent key for the absolute path of the saved JPEG.
     */
    public static final String EXTRA_IMAGE_PATH = "com.meltanix.tut.cameraoverlay.ui.CameraActivity.EXTRA_IMAGE_PATH";
    private static final int REQ_CODE_GALLERY = 1;

    private CameraPreviewNew cameraPreview;
    private ImageButton imgbtnClose;
    private ImageButton imgbtnCapture;
    private ImageButton imgbtnFlip;
    private ImageButton imgbtnFlashOnOff;
    private Context mContext;
    private String TAG;
    private Camera camera;
    /**
     * Tracks the torch state so the button icon and flash mode stay in step; only toggleFlashLight
     * and onResume change it.
     */
    private boolean isFlashLightOn = false;
    /**
     * Selects which lens the next flip opens and is reported back in the result intent.
     */
    private boolean isFrontCameraOn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        TAG = getClass().getSimpleName();
        mContext = this;
        initialise();
        // Closing or backing out returns canceled until a picture is
        // saved.
        setResult(RESULT_CANCELED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Create an instance of Camera
        camera = CameraHelper.getCameraInstance();
        // The rear camera is reopened and its preview starts without torch, so the flags and the
        // flash icon start over to match it.
        isFrontCameraOn = false;
        isFlashLightOn = false;
        imgbtnFlashOnOff.setImageResource(R.drawable.moments_camera_splash_off);
        if (camera != null) {
            Log.i(TAG, "onResume()-> camera IS NOT NULL......!!!!!!!");
        } else {
            Log.i(TAG, "onResume()-> camera IS  NULL......!!!!!!!");
        }
        if (CameraHelper.cameraAvailable(camera)) {
            initCameraPreview();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Data is null when the returning activity sent nothing; only the gallery request reads
        // the URI, then falls through to the shared break.
        if (data != null) {
            Log.i(TAG, "onActivityResult()-> data IS NOT NULL......!!!!!!!");
            switch (requestCode) {
                case REQ_CODE_GALLERY: {
                    // In case of REQ_CODE_GALLERY, we get its image URI
                    Uri galleryImageUri = data.getData();
                    Log.i(TAG, "onActivityResult()-> galleryImageUri =\n" + galleryImageUri);
                }
                //fall through
                default: {
                    break;
                }
            }
        } else {
            Log.i(TAG, "onActivityResult()-> data IS NULL......!!!!!!!");

        }
    }

    private void initialise() {
        imgbtnClose = (ImageButton) findViewById(R.id.imgbtn_close);
        imgbtnFlashOnOff = (ImageButton) findViewById(R.id.imgbtn_flash);
        imgbtnCapture = (ImageButton) findViewById(R.id.imgbtn_capture);
        imgbtnFlip = (ImageButton) findViewById(R.id.imgbtn_flip);
        imgbtnClose.setOnClickListener(this);
        imgbtnFlashOnOff.setOnClickListener(this);
        imgbtnCapture.setOnClickListener(this);
        imgbtnFlip.setOnClickListener(this);
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.imgbtn_close: {
                finish();
            }
            break;
            case R.id.imgbtn_flash: {
                Log.i(TAG, "====onClick()-> imgbtn_flash======");
                Log.i(TAG, "isFlashLightOn========" + isFlashLightOn);
                // Torch is only toggled when the open camera reports a usable flash mode;
                // otherwise the toast names the active lens.
                if (isFlashlightSupported()) {
                    toggleFlashLight();
                } else {
                    if (isFrontCameraOn)
                        Toast.makeText(mContext, "Your device does not have provision for front flashlight !", Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(mContext, "Your device does not have provision for rear flashlight !", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case R.id.imgbtn_capture: {
                onCaptureClick();
            }
            break;
            case R.id.imgbtn_flip: {
                Log.i(TAG, "onClick()-> imgbtn_flip======");
                Log.i(TAG, "isFlashLightOn========" + isFlashLightOn);
                // The current camera is released before the other is opened, since a held camera
                // blocks a new open.
                releaseCamera();
                toggleFrontOrRearCamera();
                // Runs after the switch: moving to front with the torch lit turns it off; moving
                // to rear, where the preview starts with torch, this sets the flag and icon to on.
                // It is skipped when no camera opened.
                if (CameraHelper.cameraAvailable(camera))
                    toggleFlashLight();
            }
            break;
            default: {
                break;
            }
        }
    }

    private void toggleFrontOrRearCamera() {
        Log.i(TAG, "====toggleFrontOrRearCamera()====");

        // The flag is flipped before the open attempt, so it records the requested lens even when
        // opening fails.
        if (isFrontCameraOn) {
            isFrontCameraOn = false;
            camera = CameraHelper.getCameraInstance();
            if (CameraHelper.cameraAvailable(camera)) {
                Log.i(TAG, "Rear camera Available.......!!!");
                // true asks the preview to start with the torch on.
                cameraPreview.initFrontOrRearCamera(camera, true);
            } else {
                Toast.makeText(mContext, "Your device does not have provision for rear camera!", Toast.LENGTH_SHORT).show();
                Log.i(TAG, "Rear camera not Available.......!!!");
            }
        } else {
            isFrontCameraOn = true;
            camera = showFrontCamera();
            if (CameraHelper.cameraAvailable(camera)) {
                Log.i(TAG, "Front camera Available.......!!!");
                cameraPreview.initFrontOrRearCamera(camera, false);
            } else {
                Log.i(TAG, "Front camera not Available.......!!!");
                Toast.makeText(mContext, "Your device does not have provision for front camera!", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Flips the current state of FlashLight off --> on | on --> off
     */
    private void toggleFlashLight() {
        Log.i(TAG, "=========toggleFlashLight()===========");
        Log.i(TAG, "isFlashLightOn========" + isFlashLightOn);
        Log.i(TAG, "isFrontCameraOn========" + isFrontCameraOn);
        Log.i(TAG, "===================================");

        // Requires camera to be non-null; getParameters is called unconditionally.
        Camera.Parameters params = camera.getParameters();
        if (isFlashLightOn) {
            isFlashLightOn = false;
            Log.i(TAG, "isFlashLightOn true, moments_camera_splash_off====");
            imgbtnFlashOnOff.setImageResource(R.drawable.moments_camera_splash_off);
            params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(params);
        } else {
            // The front camera never gets torch mode; the flag stays false so the icon stays off.
            if (isFrontCameraOn) {
                Log.i(TAG, "isFlashLightOn false, But isFrontCameraOn true... So,not showing flash====");
            } else {
                isFlashLightOn = true;
                Log.i(TAG, "isFlashLightOn false, moments_camera_splash_on====");
                imgbtnFlashOnOff.setImageResource(R.drawable.moments_camera_splash_on);
                params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(params);
            }
        }
    }

    /**
     * Utility to check whether current device's camera supports a flash mode
     * other than off.
     *
     * @return true in case supported, else false.
     */
    private boolean isFlashlightSupported() {
        if (camera == null) {
            return false;
        }

        Camera.Parameters parameters = camera.getParameters();
        // A null flash mode means the camera has no flash unit.
        if (parameters.getFlashMode() == null) {
            return false;
        }

        List<String> supportedFlashModes = parameters.getSupportedFlashModes();
        // && binds tighter than ||, so the single-entry test applies only to a list holding just
        // "off"; such a list counts as unsupported.
        if (supportedFlashModes == null || supportedFlashModes.isEmpty() || supportedFlashModes.size() == 1
                && supportedFlashModes.get(0).equals(Camera.Parameters.FLASH_MODE_OFF)) {
            return false;
        }
        return true;
    }

    @SuppressWarnings("deprecation")
    private Camera showFrontCamera() {
        // Checks every camera index; if several face front, the last one that opens is returned.
        // Returns null when none exists or none opens.
        int cameraCount = 0;
        Camera cam = null;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        cameraCount = Camera.getNumberOfCameras();
        for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
            Camera.getCameraInfo(camIdx, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                try {
                    Log.i(TAG, "CAMERA_FACING_FRONT============");
                    cam = Camera.open(camIdx);
                } catch (RuntimeException e) {
                    Log.e(TAG, "Camera failed to open: " + e.getLocalizedMessage());
                }
            }
        }
        return cam;
    }

    private void initCameraPreview() {
        Log.i(TAG, "=====initCameraPreview()======");
        cameraPreview = (CameraPreviewNew) findViewById(R.id.camera_preview);
        // Gives the preview the camera and its supported sizes before requesting focus.
        cameraPreview.init(camera);

        Camera.Parameters params = camera.getParameters();
        // Continuous-picture focus is set only when the device lists it.
        if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(params);
        } else {
            Log.i(TAG, "FOCUS MODE continuous-picture NOT SUPPORTED......!!!");
        }
    }

    /**
     * Click listener for capture button
     */
    public void onCaptureClick() {
        /**
         * Get a picture from the camera<br>
         * Camera.PictureCallback (jpeg) ==> onPictureTaken ==> savePictureToFileSystem ==> setResult ==> finish()
         */
        Log.i(TAG, "onCaptureClick()=============");
        //Here I tell it to take a picture, when a flip has left a camera open
        if (CameraHelper.cameraAvailable(camera))
            camera.takePicture(this, null, this);
    }

    @Override
    public void onPictureTaken(final byte[] data, final Camera camera) {
        Log.i(TAG, "onPictureTaken()=============");
        // Save the image to the file system and put its path into the result intent
        String path = savePictureToFileSystem(data);
        // The result must be set before finish so the caller receives path and lens.
        setResult(path, data);
        finish();
    }

    /**
     * Saves the picture data to a new media file
     *
     * @param data picture data
     * @return absolute path of the saved file
     */
    private static String savePictureToFileSystem(final byte[] data) {
        File file = MediaHelper.getOutputMediaFile();
        MediaHelper.saveToFile(data, file);
        return file.getAbsolutePath();
    }

    private void setResult(final String path, final byte[] data) {
        Log.i(TAG, "setResult()=============");
        Intent intent = new Intent();
        intent.putExtra(EXTRA_IMAGE_PATH, path);
        // Sent alongside the path so the caller knows which lens took the picture.
        intent.putExtra(EXTRA_IS_FROM_FRONT_CAMERA, isFrontCameraOn);
        setResult(RESULT_OK, intent);
    }

    @Override
    protected void onPause() {
        Log.i(TAG, "onPause()=============");
        super.onPause();
        /**
         * Call release() immediately when your application is done using the camera. For example when your application exits
         * or when the activity exits. If your application does not properly release the camera, all subsequent attempts to access
         * the camera, including by your own aplication, will fail and may cause your or other applications to be shut down.
         */
        releaseCamera();
    }

    /**
     * Nulling the field makes repeated calls harmless; both onPause and the flip button call this.
     */
    private void releaseCamera() {
        Log.i(TAG, "releaseCamera()=============");
        if (camera != null) {
            Log.i(TAG, "camera != null true..............");
            camera.release();
            camera = null;
        }
    }

    /**
     * Invoked by takePicture at the moment of capture to play a sound.
     */
    @Override
    public void onShutter() {
        new MediaActionSound().play(MediaActionSound.SHUTTER_CLICK);
    }
}
