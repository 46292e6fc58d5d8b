package com.meltanix.tut.cameraoverlay.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.List;

/**
 * <b>CameraPreview</b> class implementation<br>
 * This class will show camera preview
 */
public class CameraPreviewNew extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "CameraPreviewNew";
    private Camera mCamera;
    private SurfaceHolder mHolder;
    /**
     * 0 means use mPreviewSize from onMeasure; values from 1 index mSupportedPreviewSizes after
     * failed starts. Never reset, so later starts reuse the last index.
     */
    private int previewSizeCounter = 0;
    private List<Camera.Size> mSupportedPreviewSizes;
    private Camera.Size mPreviewSize;

    //calls the super class with context as constructor
    public CameraPreviewNew(final Context context) {
        super(context);
    }

    /**
     * XML constructors leave mCamera null; init or initFrontOrRearCamera must supply it before the
     * surface is created.
     */
    public CameraPreviewNew(final Context context, final Camera camera) {
        super(context);
        mCamera = camera;
        mSupportedPreviewSizes = mCamera.getParameters().getSupportedPreviewSizes();
        initSurfaceHolder();
    }

    public CameraPreviewNew(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraPreviewNew(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Must run before measuring, since onMeasure needs the supported sizes to pick mPreviewSize.
     */
    public void init(Camera camera) {
        Log.i(TAG, "======init()");
        this.mCamera = camera;
        this.mSupportedPreviewSizes = this.mCamera.getParameters().getSupportedPreviewSizes();
        for (Camera.Size size : mSupportedPreviewSizes)
            Log.i(TAG, "mSupportedPreviewSizes == " + size.width + "/" + size.height);
        initSurfaceHolder();
    }

    /**
     * The supported sizes stay those read in init; only the camera is replaced.
     */
    public void initFrontOrRearCamera(Camera camera, boolean shouldShowFlashlight) {
        Log.i(TAG, "======initFrontOrRearCamera()");
        this.mCamera = camera;
        initSurfaceHolderAndCamera(shouldShowFlashlight);
    }

    private void initSurfaceHolderAndCamera(boolean shouldShowFlashlight) {
        Log.i(TAG, "======initSurfaceHolderAndCamera()");
        // Install a SurfaceHolder.Callback so we get notified when the
        // underlying surface is created and destroyed.
        mHolder = getHolder();
        mHolder.addCallback(this);
        // Ignored on API 11 and above, where the type is set automatically.
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Starts the preview at once because after a flip the surface already exists and
        // surfaceCreated will not fire again.
        initCamera(mHolder, shouldShowFlashlight);
    }

    private void initSurfaceHolder() {
        Log.i(TAG, "======initSurfaceHolder()");
        // Install a SurfaceHolder.Callback so we get notified when the
        // underlying surface is created and destroyed.
        mHolder = getHolder();
        mHolder.addCallback(this);
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * Always starts without torch; torch is only requested through initFrontOrRearCamera.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        // The Surface has been created, now tell the camera where to draw the
        // preview.
        if (mHolder.getSurface() == null) {
            // preview surface does not exist

            return;
        }
        // stop preview before making changes
        try {
            mCamera.stopPreview();
        } catch (Exception e) {
            // ignore: tried to stop a non-existent preview
        }

        // make any resize, rotate or reformatting changes here
        // start preview with new settings
        initCamera(mHolder, false);
    }

    /**
     * On any failure the counter advances and the start is retried with the next size. Example:
     * with 5 sizes, failures try indexes 1, 2, 3, 4 in turn, then the preview is left unstarted.
     * If mPreviewSize is still null, the resulting exception also moves to index 1.
     */
    private void initCamera(SurfaceHolder holder, boolean shouldShowFlashlight) {
        Log.i(TAG, "======initCamera()======");
        Log.i(TAG, "shouldShowFlashlight ==== " + shouldShowFlashlight);
        if (mCamera != null) {
            Log.i(TAG, "initCamera()-> camera IS NOT NULL......!!!!!!!");
        } else {
            Log.i(TAG, "initCamera()-> camera IS  NULL......!!!!!!!");
        }

        try {
            Camera.Parameters parameters = mCamera.getParameters();
            Log.i(TAG, "****** previewSizeCounter ==== " + previewSizeCounter);
            if (previewSizeCounter > 0
                    && previewSizeCounter < mSupportedPreviewSizes.size()) {
                Camera.Size size = mSupportedPreviewSizes.get(previewSizeCounter);
                Log.i(TAG,
                        "******* width/height==   " + size.width + "/"
                                + size.height);
                parameters.setPreviewSize(size.width, size.height);
                // The picture size is kept equal to the preview size, so the saved JPEG has the
                // previewed dimensions.
                parameters.setPictureSize(size.width, size.height);
            } else {
                parameters.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
                parameters.setPictureSize(mPreviewSize.width, mPreviewSize.height);
            }
            // Tags the JPEG with a 90-degree rotation; setDisplayOrientation below rotates only
            // the preview. Both assume portrait use.
            parameters.setRotation(90);
            parameters.setJpegQuality(100);
            parameters.setPictureFormat(ImageFormat.JPEG);
            if (shouldShowFlashlight) {
                Log.i(TAG, "####### setting FLASH_MODE_TORCH");
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else {
                Log.i(TAG, "####### NOT setting FLASH_MODE_TORCH");
            }


            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                mCamera.setParameters(parameters);
            } else {
                Log.i(TAG, "FOCUS MODE continuous-picture NOT SUPPORTED......!!!");
            }
            mCamera.setParameters(parameters);
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();

        } catch (Exception e) {
            Log.e(TAG,
                    "Error starting camera preview: " + e.getMessage());

            // Increase the previewsizeCounter in order to change the preview size, while sizes are
            // left to try
            previewSizeCounter++;
            if (previewSizeCounter < mSupportedPreviewSizes.size())
                initCamera(holder, shouldShowFlashlight);
        }
    }



    public void surfaceDestroyed(SurfaceHolder holder) {
        // empty. Take care of releasing the Camera preview in your activity.
    }

    /**
     * Left empty: size changes do not restart the preview.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width comes from the parent; height is derived from the preview aspect so the image is
        // not stretched.
        final int width = resolveSize(getSuggestedMinimumWidth(),
                widthMeasureSpec);
        final int height = resolveSize(getSuggestedMinimumHeight(),
                heightMeasureSpec);

        // Recomputed on every measure; if sizes are unknown, the previous mPreviewSize is kept.
        if (mSupportedPreviewSizes != null) {
            mPreviewSize = getOptimalPreviewSize(mSupportedPreviewSizes, width,
                    height);
        } else {
            Log.i(TAG,"mSupportedPreviewSizes == null");
        }

        // No camera sizes known yet, so measure without an aspect ratio
        if (mPreviewSize == null) {
            setMeasuredDimension(width, height);
            return;
        }

        Log.i(TAG, "========onMeasure()==========");
        Log.i(TAG, "width/height==   " + mPreviewSize.width + "/" + mPreviewSize.height);
        Log.i(TAG, "=======================================");

        float ratio;

        // The ratio is always long side over short side, so it is at least 1. Example: 1280x720
        // preview and width 1080 give ratio 1.778 and height 1920.
        if (mPreviewSize.height >= mPreviewSize.width) {
            ratio = (float) mPreviewSize.height / (float) mPreviewSize.width;
        } else {
            ratio = (float) mPreviewSize.width / (float) mPreviewSize.height;
        }

        setMeasuredDimension(width, (int) (width * ratio));

    }

    /**
     * Compares size height/width against h/w within 0.1, then picks the height nearest h. Example:
     * w=1920, h=1080 target 0.5625; 1280x720 matches, 640x480 (0.75) is skipped. Ties keep the
     * earlier size. Returns null only for a null or empty list.
     */
    private Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {
        final double ASPECT_TOLERANCE = 0.1;
        double targetRatio = (double) h / w;

        if (sizes == null)
            return null;

        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;

        int targetHeight = h;

        // Try to find an size match aspect ratio and size
        for (Camera.Size size : sizes) {
            double ratio = (double) size.height / size.width;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) //skip sizes whose ratio differs by more than the tolerance
                continue;
            if ((Math.abs(size.height - targetHeight) < minDiff)) { //if difference between height is less than minimum
                optimalSize = size;
                minDiff = Math.abs(size.height - targetHeight);
            }
        }

        // Cannot find the one match the aspect ratio, ignore the requirement
        if (optimalSize == null) {
            // Fallback ignores aspect and takes the height nearest h.
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : sizes) {
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
        }
        return optimalSize;
    }
}
