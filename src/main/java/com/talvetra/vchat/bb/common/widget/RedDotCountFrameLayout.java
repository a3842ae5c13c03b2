package com.talvetra.vchat.bb.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that draws a red dot at its top-right corner while enabled, with the count in it
 * when the count is above zero ("99+" past 99).
 */
public class RedDotCountFrameLayout extends FrameLayout {

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean enableRedDot;
    private int count;

    public RedDotCountFrameLayout(Context context) {
        this(context, null);
    }

    public RedDotCountFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setColor(Color.parseColor("#FF3B30"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
        setWillNotDraw(false);
    }

    public void setEnableRedDot(boolean enable) {
        enableRedDot = enable;
        invalidate();
    }

    public void setCount(int count) {
        this.count = count;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!enableRedDot) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        if (count <= 0) {
            float radius = 4 * density;
            canvas.drawCircle(getWidth() - radius, radius, radius, dotPaint);
            return;
        }
        String text = count > 99 ? "99+" : String.valueOf(count);
        float height = 16 * density;
        float width = Math.max(height, textPaint.measureText(text) + 8 * density);
        float left = getWidth() - width;
        canvas.drawRoundRect(left, 0, getWidth(), height, height / 2, height / 2, dotPaint);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float baseline = height / 2 - (metrics.ascent + metrics.descent) / 2;
        canvas.drawText(text, left + width / 2, baseline, textPaint);
    }
}
