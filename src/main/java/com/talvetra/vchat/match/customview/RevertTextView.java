/*
 * TextView flipped vertically by a Y scale of -1, set at construction, so its text renders upside
 * down about its pivot, which defaults to the centre.
 */
package com.talvetra.vchat.match.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class RevertTextView extends TextView {
    /**
     * Delegates so that both constructors apply the flip.
     */
    public RevertTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RevertTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleY(-1);
    }
}
