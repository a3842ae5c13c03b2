package com.talvetra.vchat.bb.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that can draw a one-pixel divider along its bottom edge; the title bar of the
 * base screens. The line is off until setLineEnable(true) and takes the colour set last.
 */
public class BottomLineRelativeLayout extends RelativeLayout {

    private final Paint linePaint = new Paint();
    private boolean lineEnable;

    public BottomLineRelativeLayout(Context context) {
        this(context, null);
    }

    public BottomLineRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.parseColor("#1A000000"));
        setWillNotDraw(false);
    }

    public void setLineEnable(boolean enable) {
        lineEnable = enable;
        invalidate();
    }

    public void setLineColor(int color) {
        // Takes a packed ARGB colour int, not a resource id. It replaces the constructor's
        // default.
        linePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (lineEnable) {
            // Drawn after the children so they cannot cover it. The rectangle is the bottom pixel
            // row, height-1 to height.
            canvas.drawRect(0, getHeight() - 1, getWidth(), getHeight(), linePaint);
        }
    }
}
