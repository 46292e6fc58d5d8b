/*
 * Stand-in for the Emojicon library: a plain stand-in,
 * written from this app's calls only; not the library's code.
 */
package com.rockerhieu.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for the Emojicon library (com.rockerhieu.emojicon.EmojiconTextView): a plain stand-in,
 * a TextView; emoji are drawn by the system font instead of the library's images.
 */
public class EmojiconTextView extends TextView {

	public EmojiconTextView(Context context) {
		super(context);
	}

	public EmojiconTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EmojiconTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
