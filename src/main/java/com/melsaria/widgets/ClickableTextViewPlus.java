/*
 * Renders a comment as styled text in which each "@" mention becomes a tappable name that opens a
 * tagged user's profile. setCommentText stores the adapter, row position and tagged-user list in
 * fields, then splits the comment into words and hands each to appendWord. appendWord appends
 * plain words as they are and turns "@" words into bold, non-underlined clickable spans. The
 * span's click handler reads the stored fields, so setCommentText must run before any tap.
 */
package com.melsaria.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.melsaria.R;
import com.melsaria.pack0.adapter.ViewCommentsAdapter;
import com.melsaria.pack0.modelclasses.FetchCommentsResponse;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class ClickableTextViewPlus extends EmojiconTextView {
    private static final String TAG = "TextView";
    /**
     * These three fields are read later by the mention click handlers and are replaced on each
     * setCommentText call.
     */
    private ViewCommentsAdapter madapter;
    private int position;
    private ArrayList<FetchCommentsResponse.tagged_user> taggedUser;

    public ClickableTextViewPlus(Context context) {
        super(context);
    }

    public ClickableTextViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context, attrs);
    }

    public ClickableTextViewPlus(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setCustomFont(context, attrs);
    }

    private void setCustomFont(Context ctx, AttributeSet attrs) {
        TypedArray typedArray = ctx.obtainStyledAttributes(attrs, R.styleable.TextViewPlus);
        String customFont = typedArray.getString(R.styleable.TextViewPlus_customFont);
        setCustomFont(ctx, customFont);
        typedArray.recycle();
    }

    /**
     * Returns false and leaves the current typeface unchanged when the asset cannot be loaded,
     * logging the error.
     */
    public boolean setCustomFont(Context ctx, String asset) {
        Typeface tf = null;
        try {
            tf = Typeface.createFromAsset(ctx.getAssets(), asset);
        } catch (Exception e) {
            Log.e(TAG, "Could not get typeface: " + e.getMessage());
            return false;
        }

        setTypeface(tf);
        return true;
    }

    /**
     * Inside a mention, "#" stands for a space, so the span shows the name with "#" turned back
     * into spaces; a trailing space is always appended after the word.
     */
    private void appendWord(final String word, final Context ctx) {
        if (word.startsWith("@")) {
            SpannableString ss = new SpannableString(word.substring(1).replaceAll("#", " "));
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    try {
                        Typeface tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/Roboto-Bold.ttf");
                        ds.setTypeface(tf);
                    } catch (Exception e) {
                        Log.e(TAG, "Could not get typeface: " + e.getMessage());
                    }
                    ds.setUnderlineText(false);
                }

                public void onClick(View tv) {
                    String userid = "", username = "";
                    // Matches by prefix and keeps the last matching user in the list.
                    for (int i = 0; i < taggedUser.size(); i++) {
                        if (taggedUser.get(i).user_name.startsWith(word.substring(1).replaceAll("#", " "))) {
                            userid = taggedUser.get(i).user_id;
                            username = taggedUser.get(i).user_name;
                        }
                    }
                    // An empty id means no tagged user matched, so the tap does nothing.
                    if (userid.length() > 0)
                        madapter.moveToProfile(position, userid, username);
                }
            };
            // The end index equals the span text's length, since dropping "@" removes one
            // character and replacing "#" keeps the length.
            ss.setSpan(clickableSpan, 0, word.length() - 1, 0);
            // Without LinkMovementMethod the ClickableSpan would not receive taps.
            setMovementMethod(LinkMovementMethod.getInstance());
            append(ss);
            append(" ");
        } else {
            append(word);
            append(" ");
        }
    }

    public void setCommentText(Context ctx, String comment, ViewCommentsAdapter adapter, int pos, ArrayList<FetchCommentsResponse.tagged_user> taggedUsers) {
        madapter = adapter;
        position = pos;
        taggedUser = taggedUsers;

        // Cleared first because appendWord only appends.
        setText("");
        String text = comment.replaceAll(",", "");
        // For "Hi @Ann#Lee, ok" this yields "Hi  @Ann#Lee ok", giving tokens "Hi", "@Ann#Lee" and
        // "ok".
        StringTokenizer words = new StringTokenizer(text.replace("#||#", "#").replaceAll("@", " @"));
        while (words.hasMoreElements()) {
            appendWord(words.nextToken(), ctx);
        }
    }
}
