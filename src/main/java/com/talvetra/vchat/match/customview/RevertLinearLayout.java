/*
 * LinearLayout flipped vertically by a Y scale of -1, set at construction, so it renders upside
 * down about its pivot, which defaults to its centre.
 */
package com.talvetra.vchat.match.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RevertLinearLayout extends LinearLayout {
    /**
     * Delegates so that both constructors apply the flip.
     */
    public RevertLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RevertLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleY(-1);
    }
}
