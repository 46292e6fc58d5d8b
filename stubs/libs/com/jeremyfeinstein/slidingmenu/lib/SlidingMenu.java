/*
 * Stand-in for the SlidingMenu library: a small working replacement,
 * written from this app's calls only; not the library's code.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib.SlidingMenu): a small
 * working replacement, not the library. A FrameLayout that holds a menu (and in LEFT_RIGHT mode a
 * secondary menu on the right) behind the activity's content. attachToActivity moves the
 * activity's content into it; toggle(boolean) and
 * showSecondaryMenu() show a menu (made VISIBLE, the content moved aside up to the behind offset),
 * toggle again or a tap on the uncovered content shows the content again (menus GONE). Menus open
 * only through these calls, never by swiping, as with TOUCHMODE_NONE. Shadow and fade settings are
 * accepted but not drawn.
 */
public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int LEFT_RIGHT = 2;

	public static final int TOUCHMODE_NONE = 2;

	public static final int SLIDING_WINDOW = 0;

	private static final int SHOWING_CONTENT = 0, SHOWING_MENU = 1, SHOWING_SECONDARY = 2;

	private final FrameLayout menu;
	private final FrameLayout secondaryMenu;
	private final FrameLayout content;
	private Activity activity;
	private int mode = LEFT;
	private int behindOffset;
	private int showing = SHOWING_CONTENT;
	private boolean tapOnContent;

	public SlidingMenu(Context context) {
		super(context);
		menu = new FrameLayout(context);
		menu.setId(View.generateViewId());
		secondaryMenu = new FrameLayout(context);
		secondaryMenu.setId(View.generateViewId());
		content = new FrameLayout(context);
		addView(menu);
		addView(secondaryMenu);
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		update();
	}

	public void setMode(int mode) {
		this.mode = mode;
		update();
	}

	public void setTouchModeAbove(int touchModeAbove) {
	}

	/** The part of the content that stays in view while a menu is showing. */
	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		update();
	}

	public void setFadeDegree(float fadeDegree) {
	}

	public void setShadowWidth(int shadowWidth) {
	}

	public void setShadowDrawable(int resId) {
	}

	public void setSecondaryShadowDrawable(int resId) {
	}

	/** Wraps the activity's content; a SlidingMenu can be attached once. */
	public void attachToActivity(Activity activity, int slideStyle) {
		if (getParent() != null) {
			throw new IllegalStateException("This SlidingMenu is already attached");
		}
		this.activity = activity;
		ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
		while (root.getChildCount() > 0) {
			View child = root.getChildAt(0);
			root.removeViewAt(0);
			content.addView(child);
		}
		root.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Inflates the menu layout (it may hold fragments) with the activity's own inflater. */
	public void setMenu(int layoutRes) {
		menu.removeAllViews();
		inflater().inflate(layoutRes, menu, true);
	}

	public void setSecondaryMenu(int layoutRes) {
		secondaryMenu.removeAllViews();
		inflater().inflate(layoutRes, secondaryMenu, true);
	}

	/** Shows the menu when the content is showing, else the content. */
	public void toggle(boolean animate) {
		show(showing == SHOWING_CONTENT ? SHOWING_MENU : SHOWING_CONTENT);
	}

	/** Shows the secondary (right) menu; only LEFT_RIGHT mode has one. */
	public void showSecondaryMenu() {
		if (mode == LEFT_RIGHT) {
			show(SHOWING_SECONDARY);
		}
	}

	public boolean isMenuShowing() {
		return showing != SHOWING_CONTENT;
	}

	private void show(int what) {
		showing = what;
		update();
	}

	private LayoutInflater inflater() {
		Activity owner = activity != null ? activity
				: getContext() instanceof Activity ? (Activity) getContext() : null;
		return owner != null ? owner.getLayoutInflater() : LayoutInflater.from(getContext());
	}

	/** Places the menus by mode and offset, shows the one asked for and moves the content aside. */
	private void update() {
		LayoutParams primary = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.LEFT);
		primary.rightMargin = behindOffset;
		menu.setLayoutParams(primary);
		LayoutParams secondary = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT);
		secondary.leftMargin = behindOffset;
		secondaryMenu.setLayoutParams(secondary);

		menu.setVisibility(showing == SHOWING_MENU ? VISIBLE : GONE);
		secondaryMenu.setVisibility(showing == SHOWING_SECONDARY ? VISIBLE : GONE);
		placeContent();
	}

	private void placeContent() {
		int shift = Math.max(0, getWidth() - behindOffset);
		if (showing == SHOWING_MENU) {
			content.setTranslationX(shift);
		} else if (showing == SHOWING_SECONDARY) {
			content.setTranslationX(-shift);
		} else {
			content.setTranslationX(0);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		placeContent();
	}

	/** While a menu shows, a touch on the part of the content still in view is taken here. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (showing != SHOWING_CONTENT && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			float contentLeft = content.getLeft() + content.getTranslationX();
			if (event.getX() >= contentLeft && event.getX() < contentLeft + content.getWidth()) {
				tapOnContent = true;
				return true;
			}
		}
		return super.onInterceptTouchEvent(event);
	}

	/** ... and closes the menu when the finger lifts. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (tapOnContent) {
			int action = event.getActionMasked();
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				tapOnContent = false;
				if (action == MotionEvent.ACTION_UP) {
					show(SHOWING_CONTENT);
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
