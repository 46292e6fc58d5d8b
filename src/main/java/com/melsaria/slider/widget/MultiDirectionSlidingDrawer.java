package com.melsaria.slider.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.melsaria.R;

/**
 * Drawer laid over the screen. Its content is the child named by the "content" attribute (or,
 * without it, all its children); children are placed as in a FrameLayout. It starts closed with
 * the content hidden; animateOpen slides the content in from the edge given by "direction"
 * (bottomToTop: from the bottom) and animateClose hides it again. The open/closed state changes
 * as soon as either call is made.
 */
public class MultiDirectionSlidingDrawer extends FrameLayout {

	private static final int DIRECTION_TOP_TO_BOTTOM = 0;
	private static final int DIRECTION_BOTTOM_TO_TOP = 1;
	private static final int DIRECTION_LEFT_TO_RIGHT = 2;
	private static final int ANIMATION_DURATION = 300;

	private int mContentId;
	private int mDirection = DIRECTION_BOTTOM_TO_TOP;
	private View mContent;
	private boolean mExpanded = false;

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiDirectionSlidingDrawer);
		mContentId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_content, 0);
		mDirection = a.getInt(R.styleable.MultiDirectionSlidingDrawer_direction, DIRECTION_BOTTOM_TO_TOP);
		a.recycle();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mContent = mContentId != 0 ? findViewById(mContentId) : null;
		if (mContent == null) {
			mContent = this;
		}
		// Closed until animateOpen, whatever the layout says.
		mContent.setVisibility(GONE);
	}

	public boolean isOpened() {
		return mExpanded;
	}

	public void animateOpen() {
		if (mExpanded) {
			return;
		}
		mExpanded = true;
		mContent.setVisibility(VISIBLE);
		float fromX = 0f, fromY = 0f;
		switch (mDirection) {
		case DIRECTION_TOP_TO_BOTTOM:
			fromY = -1f;
			break;
		case DIRECTION_BOTTOM_TO_TOP:
			fromY = 1f;
			break;
		case DIRECTION_LEFT_TO_RIGHT:
			fromX = -1f;
			break;
		default:
			fromX = 1f;
			break;
		}
		TranslateAnimation slideIn = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, 0f);
		slideIn.setDuration(ANIMATION_DURATION);
		mContent.startAnimation(slideIn);
	}

	public void animateClose() {
		if (!mExpanded) {
			return;
		}
		mExpanded = false;
		mContent.clearAnimation();
		mContent.setVisibility(GONE);
	}
}
