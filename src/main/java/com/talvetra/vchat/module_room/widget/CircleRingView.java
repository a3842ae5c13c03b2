/*
 * A view that draws one stroked circle centered in its bounds. The constructor reads the ring
 * color and width from the theme, with DefaultRingStyle as the fallback style, and builds the
 * stroke paint. onSizeChanged computes the center and a radius that keeps the stroke inside the
 * view, and onDraw draws the circle from those values.
 */
package com.talvetra.vchat.module_room.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.talvetra.vchat.module_room.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 绘制圆环
 */
public class CircleRingView extends View {

    private float centerX;
    private float centerY;
    private float radius;
    private int ringColor;
    private int ringWidth;
    private Paint ringPaint;
    public static ChangeQuickRedirect changeQuickRedirect;

    public CircleRingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleRingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // DefaultRingStyle is passed as the default style resource, so it supplies values that
        // neither the XML nor a theme style named by defStyleAttr provides.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.CircleRingView, defStyleAttr,
                R.style.DefaultRingStyle);
        // Black and 0 px apply only when neither the XML nor the styles set these attributes.
        ringColor = typedArray.getColor(R.styleable.CircleRingView_ringColor, Color.BLACK);
        ringWidth = typedArray.getDimensionPixelOffset(R.styleable.CircleRingView_ringWidth, 0);
        // The text size is 0 because this paint is used only for stroking.
        ringPaint = createPaint(ringColor, 0, Paint.Style.STROKE, ringWidth);
        typedArray.recycle();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (PatchProxy.proxy(new Object[]{new Integer(w), new Integer(h), new Integer(oldw), new Integer(oldh)}, this, changeQuickRedirect, false, 55952, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w * 0.5f;
        centerY = h * 0.5f;
        // The stroke is centered on the circle's path, so half the ring width is taken off the
        // radius to keep the ring within the smaller side; for example, w=200, h=100 and
        // ringWidth=10 give the center (100, 50) and a radius of 50 - 5 = 45.
        radius = Math.min(w, h) * 0.5f - ringWidth * 0.5f;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 55953, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onDraw(canvas);
        canvas.drawCircle(centerX, centerY, radius, ringPaint);
    }

    /**
     * Builds an anti-aliased, dithered paint with the given color, text size, style and stroke
     * width, and rounds stroke ends and joints.
     */
    private Paint createPaint(int color, int textSize, Paint.Style style, int strokeWidth) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(color), new Integer(textSize), style, new Integer(strokeWidth)}, this, changeQuickRedirect, false, 55954, new Class[]{Integer.TYPE, Integer.TYPE, Paint.Style.class, Integer.TYPE}, Paint.class);
        if (proxy.isSupported) {
            return (Paint) proxy.result;
        }
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setDither(true);
        paint.setTextSize(textSize);
        paint.setStyle(style);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        return paint;
    }
}
