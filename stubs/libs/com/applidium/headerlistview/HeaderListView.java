/*
 * Stand-in for the HeaderListView library: a small working replacement,
 * written from this app's calls only; not the library's code.
 */
package com.applidium.headerlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * Stand-in for the HeaderListView library (com.applidium.headerlistview.HeaderListView): a small
 * working replacement, not the library. A FrameLayout (usable as a layout tag) around a plain
 * ListView (public field mListView) that shows a SectionAdapter's headers and rows in order;
 * headers scroll with the rows (no pinned header).
 */
public class HeaderListView extends FrameLayout {

	public ListView mListView;

	public HeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mListView = new ListView(context);
		addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(SectionAdapter adapter) {
		mListView.setAdapter(adapter);
	}

	public void setDividerHeight(int height) {
		mListView.setDividerHeight(height);
	}
}
