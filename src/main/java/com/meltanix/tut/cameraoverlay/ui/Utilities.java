package com.meltanix.tut.cameraoverlay.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.widget.ImageView;

/*
	Package Path             :: com.meltanix.tut.cameraoverlay.ui
	Class Name               :: Utilities
	Description              :: Shows a captured or picked picture in an ImageView.
	Private/Public Methods   :: showProcessedImage
*/
public class Utilities {

	/**
	 * Decodes the image file, mirrors it when it comes from the front camera (so it looks as on the
	 * preview), shows it in imageView and returns it; null (and nothing shown) when unreadable.
	 */
	public static Bitmap showProcessedImage(Activity activity, String imagePath, ImageView imageView, boolean isFromFrontCamera) {
		if (imagePath == null) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
		if (bitmap == null) {
			return null;
		}
		if (isFromFrontCamera) {
			Matrix mirror = new Matrix();
			mirror.preScale(-1, 1);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mirror, true);
		}
		if (imageView != null) {
			imageView.setImageBitmap(bitmap);
		}
		return bitmap;
	}
}
