/*
 * Stand-in for the Emojicon library: a plain stand-in,
 * written from this app's calls only; not the library's code.
 */
package com.rockerhieu.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Stand-in for the Emojicon library (com.rockerhieu.emojicon.EmojiconEditText): a plain stand-in,
 * an EditText; emoji are drawn by the system font instead of the library's images.
 */
public class EmojiconEditText extends EditText {

	public EmojiconEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
