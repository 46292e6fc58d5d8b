package com.melsaria.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * A list that lays its adapter's rows out side by side and scrolls sideways by drag or fling.
 * A tap on a row is reported to the OnItemClickListener with the row's adapter position.
 * Rows are measured from the first one on each layout, which suits the short lists it shows.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/** Horizontal scroll offset in pixels, between 0 and mMaxScrollX. */
	private int mScrollX = 0;
	/** Known once a layout has reached the last row; until then scrolling is not capped. */
	private int mMaxScrollX = Integer.MAX_VALUE;
	/** Adapter position of the first child on screen. */
	private int mFirstPosition = 0;
	private final LinkedList<View> mRecycledViews = new LinkedList<View>();
	private Scroller mScroller;
	private GestureDetector mGestureDetector;

	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mMaxScrollX = Integer.MAX_VALUE;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			reset();
			requestLayout();
			invalidate();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onDown(MotionEvent e) {
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				getParent().requestDisallowInterceptTouchEvent(true);
				scrollByPixels((int) distanceX);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				int max = mMaxScrollX == Integer.MAX_VALUE ? Integer.MAX_VALUE / 2 : mMaxScrollX;
				mScroller.fling(mScrollX, 0, (int) -velocityX, 0, 0, max, 0, 0);
				post(mFlingRunnable);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				Rect rect = new Rect();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					child.getHitRect(rect);
					if (rect.contains((int) e.getX(), (int) e.getY())) {
						int position = mFirstPosition + i;
						performItemClick(child, position, mAdapter.getItemId(position));
						return true;
					}
				}
				return false;
			}
		});
	}

	private final Runnable mFlingRunnable = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				scrollByPixels(mScroller.getCurrX() - mScrollX);
				if (!mScroller.isFinished()) {
					post(this);
				}
			}
		}
	};

	private void scrollByPixels(int dx) {
		int newScrollX = Math.max(0, Math.min(mScrollX + dx, mMaxScrollX));
		if (newScrollX != mScrollX) {
			mScrollX = newScrollX;
			requestLayout();
		}
	}

	private void reset() {
		mScroller.forceFinished(true);
		mScrollX = 0;
		mMaxScrollX = Integer.MAX_VALUE;
		mFirstPosition = 0;
		mRecycledViews.clear();
		removeAllViewsInLayout();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		reset();
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
		// Rows are not selectable; the list only scrolls.
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Rows hold no clickable views, so every touch is handled by the list itself.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	private int getContentHeightSpec(int heightMeasureSpec) {
		int padding = getPaddingTop() + getPaddingBottom();
		return View.MeasureSpec.makeMeasureSpec(
				Math.max(0, View.MeasureSpec.getSize(heightMeasureSpec) - padding),
				View.MeasureSpec.getMode(heightMeasureSpec));
	}

	/**
	 * Measures a row at its own width; its height follows its layout_height within the list's.
	 */
	private void measureChild(View child, int contentHeightSpec) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			child.setLayoutParams(params);
		}
		int widthSpec = params.width > 0
				? View.MeasureSpec.makeMeasureSpec(params.width, View.MeasureSpec.EXACTLY)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		child.measure(widthSpec, ViewGroup.getChildMeasureSpec(contentHeightSpec, 0, params.height));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
		if (heightMode == View.MeasureSpec.EXACTLY || mAdapter == null || mAdapter.getCount() == 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		// wrap_content: as tall as the tallest row of the first ones that fit the width.
		int heightSpec = getContentHeightSpec(heightMeasureSpec);
		int available = View.MeasureSpec.getSize(widthMeasureSpec);
		int usedWidth = 0;
		int maxHeight = 0;
		for (int position = 0; position < mAdapter.getCount() && usedWidth <= available; position++) {
			View child = mAdapter.getView(position, mRecycledViews.poll(), this);
			measureChild(child, heightSpec);
			usedWidth += child.getMeasuredWidth();
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
			mRecycledViews.add(child);
		}
		int height = maxHeight + getPaddingTop() + getPaddingBottom();
		if (heightMode == View.MeasureSpec.AT_MOST) {
			height = Math.min(height, View.MeasureSpec.getSize(heightMeasureSpec));
		}
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		for (int i = 0; i < getChildCount(); i++) {
			mRecycledViews.add(getChildAt(i));
		}
		removeAllViewsInLayout();
		mFirstPosition = 0;
		if (mAdapter == null) {
			return;
		}

		int width = right - left;
		int heightSpec = View.MeasureSpec.makeMeasureSpec(
				Math.max(0, bottom - top - getPaddingTop() - getPaddingBottom()), View.MeasureSpec.EXACTLY);
		int visibleRight = width - getPaddingRight();
		int x = getPaddingLeft() - mScrollX;
		int count = mAdapter.getCount();
		int position = 0;
		boolean firstAdded = false;
		for (; position < count && x < visibleRight; position++) {
			View child = mAdapter.getView(position, mRecycledViews.poll(), this);
			measureChild(child, heightSpec);
			int childWidth = child.getMeasuredWidth();
			if (x + childWidth > getPaddingLeft()) {
				if (!firstAdded) {
					mFirstPosition = position;
					firstAdded = true;
				}
				addViewInLayout(child, -1, child.getLayoutParams(), true);
				int childTop = getPaddingTop();
				child.layout(x, childTop, x + childWidth, childTop + child.getMeasuredHeight());
			} else {
				mRecycledViews.add(child);
			}
			x += childWidth;
		}
		if (position >= count) {
			// The last row has been placed: cap the scroll so it ends at the right edge.
			mMaxScrollX = Math.max(0, mScrollX + x - visibleRight);
			if (mScrollX > mMaxScrollX) {
				mScrollX = mMaxScrollX;
				requestLayout();
			}
		}
		invalidate();
	}
}
