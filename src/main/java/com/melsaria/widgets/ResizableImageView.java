package com.melsaria.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * Image view for post pictures: it takes the width it is given and sets its height from the
 * drawable's aspect ratio, so a picture is shown whole at full width. Without a drawable of known
 * size it measures like a plain ImageView.
 */
public class ResizableImageView extends ImageView {

	public ResizableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable drawable = getDrawable();
		int width = View.MeasureSpec.getSize(widthMeasureSpec);
		if (drawable == null || drawable.getIntrinsicWidth() <= 0
				|| drawable.getIntrinsicHeight() <= 0
				|| View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.UNSPECIFIED) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		// e.g. a 640x480 picture in a 320 px wide row is drawn 320x240.
		int height = (int) Math.ceil((float) width * drawable.getIntrinsicHeight()
				/ drawable.getIntrinsicWidth());
		setMeasuredDimension(width, height);
	}
}
