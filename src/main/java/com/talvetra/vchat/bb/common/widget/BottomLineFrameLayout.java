package com.talvetra.vchat.bb.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that draws a one-pixel divider along its bottom edge.
 */
public class BottomLineFrameLayout extends FrameLayout {

    private final Paint linePaint = new Paint();

    public BottomLineFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // #1A000000 is black at alpha 0x1A of 0xFF, about 10%.
        linePaint.setColor(Color.parseColor("#1A000000"));
        setWillNotDraw(false);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children so it sits on top of them. It covers the last pixel row,
        // height-1 to height.
        canvas.drawRect(0, getHeight() - 1, getWidth(), getHeight(), linePaint);
    }
}
