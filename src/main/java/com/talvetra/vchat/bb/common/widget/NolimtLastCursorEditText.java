package com.talvetra.vchat.bb.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText whose cursor is not held at the end of the text: a tap or selection may place it
 * anywhere, as in a plain EditText.
 */
public class NolimtLastCursorEditText extends AppCompatEditText {

    public NolimtLastCursorEditText(Context context) {
        super(context);
    }

    public NolimtLastCursorEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NolimtLastCursorEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
