/*
 * Drives the custom camera screen through Robolectric's camera shadows: each test builds the
 * activity, lets `Feeds.frames()` run, then fires `surfaceCreated` on the preview's callbacks so
 * the screen opens and previews a camera. `ShownSurfaceView` applies to every test and gives the
 * preview a real `Surface`; `DeviceCamera` applies only to the tests that name it and makes
 * `setParameters` and `startPreview` fail the way a device can. Camera info for a back camera (id
 * 0) and a front camera (id 1) is registered before each test, and it is cleared afterwards
 * together with the static `busy` flag. `camera()` reads the activity's current `Camera` by
 * reflection, so it is called again after each flip.
 */
package com.melsaria.feeds;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageButton;

import com.melsaria.R;
import com.meltanix.tut.cameraoverlay.ui.CameraActivity;
import com.meltanix.tut.cameraoverlay.ui.widget.CameraPreviewNew;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J21: the custom camera screen on Robolectric's camera. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraActivityTest.ShownSurfaceView.class)
public class CameraActivityTest {

	/** Robolectric's SurfaceView whose holder has a surface once shown, as on a device. */
	@Implements(SurfaceView.class)
	public static class ShownSurfaceView extends ShadowSurfaceView {
		/**
		 * One holder serves both `getHolder()` and `getFakeSurfaceHolder()`, so the callbacks the
		 * preview adds through `getHolder()` are the same ones the tests later find and fire.
		 */
		private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
			// The `Surface` is created once per shadow, so `getSurface()` gives the same non-null
			// instance on every call.
			private final Surface surface = new Surface();

			@Override
			public Surface getSurface() {
				return surface;
			}
		};

		@Implementation
		@Override
		protected SurfaceHolder getHolder() {
			return holder;
		}

		@Override
		public FakeSurfaceHolder getFakeSurfaceHolder() {
			return holder;
		}
	}

	/** Robolectric's camera as strict as a device: it refuses a focus mode it does not list, and may be busy. */
	@Implements(Camera.class)
	public static class DeviceCamera extends ShadowCamera {
		/**
		 * Static, so a test sets it before the screen opens; `noCameras()` resets it so it cannot
		 * reach later tests.
		 */
		static boolean busy;

		@Implementation
		@Override
		protected void setParameters(Camera.Parameters parameters) {
			// A `Parameters` whose focus mode is not in its own supported list is refused before
			// Robolectric stores it, so the camera keeps its earlier settings.
			if (!parameters.getSupportedFocusModes().contains(parameters.getFocusMode())) {
				throw new RuntimeException("setParameters failed");
			}
			super.setParameters(parameters);
		}

		@Implementation
		@Override
		protected void startPreview() {
			// While `busy` is set, `startPreview` throws, so the shadow never records a preview
			// and `isPreviewing()` stays false.
			if (busy) {
				throw new RuntimeException("startPreview failed");
			}
			super.startPreview();
		}
	}

	@Before
	public void cameras() {
		// a phone's two cameras
		ShadowCamera.addCameraInfo(0, info(Camera.CameraInfo.CAMERA_FACING_BACK));
		ShadowCamera.addCameraInfo(1, info(Camera.CameraInfo.CAMERA_FACING_FRONT));
	}

	@After
	public void noCameras() {
		// Camera info is static in `ShadowCamera`, so it is cleared here or the next test would
		// see these cameras twice.
		ShadowCamera.clearCameraInfo();
		DeviceCamera.busy = false;
	}

	/** Opens the camera screen by the app's Intent and shows its preview's surface. */
	private static ActivityController<CameraActivity> show() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class);
		ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class, intent).setup();
		Feeds.frames();
		SurfaceView preview = (SurfaceView) controller.get().findViewById(R.id.camera_preview);
		// Robolectric does not create surfaces by itself; calling each registered callback here
		// acts as the window showing the preview.
		for (SurfaceHolder.Callback callback : ((ShadowSurfaceView) Shadow.extract(preview)).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(preview.getHolder());
		}
		return controller;
	}

	@Test
	public void flipOnAPhoneWithoutFrontCameraKeepsTheScreen() throws Exception {
		// The defaults from `cameras()` are replaced by one back camera, so a flip finds no front
		// camera.
		ShadowCamera.clearCameraInfo();
		ShadowCamera.addCameraInfo(0, info(Camera.CameraInfo.CAMERA_FACING_BACK));
		CameraActivity screen = show().get();
		screen.findViewById(R.id.imgbtn_flip).performClick();
		assertEquals("Your device does not have provision for front camera!", ShadowToast.getTextOfLatestToast());
		// With no front camera, a capture must still leave the screen open.
		screen.findViewById(R.id.imgbtn_capture).performClick();
		assertFalse(screen.isFinishing());
		// flipping again brings the rear camera back
		screen.findViewById(R.id.imgbtn_flip).performClick();
		assertTrue(shadowOf(camera(screen)).isPreviewing());
	}

	@Test
	@Config(shadows = DeviceCamera.class)
	public void busyCameraLeavesTheScreenWithoutPreview() throws Exception {
		// Set before `show()` so that the first `startPreview` throws.
		DeviceCamera.busy = true;
		CameraActivity screen = show().get();
		assertFalse(shadowOf(camera(screen)).isPreviewing());
		assertFalse(screen.isFinishing());
	}

	@Test
	@Config(shadows = DeviceCamera.class)
	public void flipBackToARearCameraWithoutContinuousFocusLightsTheTorch() throws Exception {
		CameraActivity screen = show().get();
		// Two flips go back, then front, then back; under `DeviceCamera` the rear camera only
		// previews if the screen asks for a focus mode that the camera lists.
		screen.findViewById(R.id.imgbtn_flip).performClick();
		screen.findViewById(R.id.imgbtn_flip).performClick();
		Camera rear = camera(screen);
		assertTrue(shadowOf(rear).isPreviewing());
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, rear.getParameters().getFlashMode());
	}

	@Test
	public void returningToTheScreenMatchesTheReopenedRearCamera() throws Exception {
		ActivityController<CameraActivity> controller = show();
		CameraActivity screen = controller.get();
		ImageButton flash = (ImageButton) screen.findViewById(R.id.imgbtn_flash);
		flash.performClick();
		// the rear camera comes back with its torch off
		controller.pause().resume();
		assertEquals(R.drawable.moments_camera_splash_off, shadowOf(flash.getDrawable()).getCreatedFromResId());
		screen.findViewById(R.id.imgbtn_flip).performClick();
		controller.pause().resume();
		// After a flip to the front, a `pause` and `resume` reopens id 0, the rear camera.
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		flash.performClick();
		assertEquals(R.drawable.moments_camera_splash_on, shadowOf(flash.getDrawable()).getCreatedFromResId());
		screen.findViewById(R.id.imgbtn_capture).performClick();
		// The default is `true`, so this passes only if the extra is present and `false`.
		assertFalse(shadowOf(screen).getResultIntent().getBooleanExtra("EXTRA_IS_FROM_FRONT_CAMERA", true));
	}

	@Test
	public void previewFlashFlipCaptureAndResult() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class);
		ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class, intent).setup();
		CameraActivity screen = controller.get();
		Feeds.frames();
		// the window shows the preview's surface
		CameraPreviewNew preview = (CameraPreviewNew) screen.findViewById(R.id.camera_preview);
		SurfaceHolder holder = preview.getHolder();
		for (SurfaceHolder.Callback callback : ((ShadowSurfaceView) Shadow.extract(preview)).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		assertFalse(screen.isFinishing());
		Camera camera = camera(screen);
		assertTrue(shadowOf(camera).isPreviewing());
		// The camera must draw into the same holder that the preview view hands out.
		assertEquals(holder, shadowOf(camera).getPreviewDisplay());

		ImageButton flash = (ImageButton) screen.findViewById(R.id.imgbtn_flash);
		flash.performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		assertEquals(R.drawable.moments_camera_splash_on, shadowOf(flash.getDrawable()).getCreatedFromResId());

		screen.findViewById(R.id.imgbtn_flip).performClick();
		// The old camera is released before camera id 1 is opened.
		assertTrue(shadowOf(camera).isReleased());
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		Camera front = camera(screen);
		assertTrue(shadowOf(front).isPreviewing());
		assertEquals(R.drawable.moments_camera_splash_off, shadowOf(flash.getDrawable()).getCreatedFromResId());

		screen.findViewById(R.id.imgbtn_capture).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		Intent result = shadowOf(screen).getResultIntent();
		// The path extra must name a file that was actually written.
		File picture = new File(result.getStringExtra(CameraActivity.EXTRA_IMAGE_PATH));
		assertTrue(picture.isFile());
		// The default is `false`, so this passes only if the extra is present and `true`.
		assertTrue(result.getBooleanExtra("EXTRA_IS_FROM_FRONT_CAMERA", false));
	}

	private static Camera camera(CameraActivity screen) throws ReflectiveOperationException {
		// Reads the private `camera` field of the activity; it throws `NoSuchFieldException` if
		// that field is renamed.
		java.lang.reflect.Field field = CameraActivity.class.getDeclaredField("camera");
		field.setAccessible(true);
		return (Camera) field.get(screen);
	}

	private static Camera.CameraInfo info(int facing) {
		// Only `facing` is set; the other fields keep the defaults of a new `CameraInfo`.
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = facing;
		return info;
	}
}
