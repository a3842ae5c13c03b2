package com.talvetra.vchat.bb.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout that draws a one-pixel divider along its bottom edge, unless the line is switched off.
 */
public class BottomLineLinearLayout extends LinearLayout {

    private final Paint linePaint = new Paint();
    /**
     * On by default; setLineEnable(false) hides it.
     */
    private boolean lineEnabled = true;

    public BottomLineLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.parseColor("#1A000000"));
        setWillNotDraw(false);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (lineEnabled) {
            // Drawn after the children so they cannot cover it. It fills the bottom pixel row
            // only.
            canvas.drawRect(0, getHeight() - 1, getWidth(), getHeight(), linePaint);
        }
    }

    public void setLineEnable(boolean enable) {
        lineEnabled = enable;
        // Redraws so the change shows at once.
        invalidate();
    }
}
