package com.talvetra.vchat.bb.common.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that remembers the last SpannableStringBuilder it was given, so a span whose image
 * arrives later can set the same text again to have the line measured anew.
 */
public class SpannableTextView extends TextView {
    private SpannableStringBuilder savedSpannableStringBuilder;

    public SpannableTextView(Context context) {
        super(context);
    }

    public SpannableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpannableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (text instanceof SpannableStringBuilder) {
            savedSpannableStringBuilder = (SpannableStringBuilder) text;
        }
        super.setText(text, type);
    }

    public SpannableStringBuilder getSavedSpannableStringBuilder() {
        return savedSpannableStringBuilder;
    }
}
