/*
 * Square view that paints a filled disc shaded by a sweep gradient between two colour resources,
 * with the canvas rotated by a fixed angle. initPaint builds the paint once at construction.
 * onMeasure forces equal sides, and onDraw moves the origin to the centre, rotates and draws the
 * disc. stopAnimation clears any view animation, cancels the animator field when it is set, and
 * runs when the view is detached.
 */
package com.talvetra.vchat.match.customview;


import com.talvetra.vchat.match.R;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RadarView extends View {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Paint paint;
    private ValueAnimator animator;
    /**
     * Degrees of clockwise rotation applied in onDraw. A sweep gradient starts on the positive x
     * axis, so 270 turns that starting edge to point straight up.
     */
    float angle = 270.0F;
    SweepGradient sweepGradient;

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26806, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Resources resources = getResources();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Cap and join only affect stroked shapes; the paint keeps the default fill style, so the
        // disc is unaffected by them.
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // The gradient is centred on the origin; this works only because onDraw translates the
        // canvas to the view centre before drawing the circle at 0,0.
        sweepGradient = new SweepGradient(0F, 0F, resources.getColor(R.color.color_00fff6f8), resources.getColor(R.color.color_d19fff));
        paint.setShader(sweepGradient);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 26807, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Keeps the smaller of the two sizes, so a 600 by 400 spec measures as 400 by 400. The
        // spec modes are not consulted.
        if (width >= height) {
            width = height;
        }
        setMeasuredDimension(width, width);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 26808, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
            return;
        }
        int mWidth = getMeasuredWidth();
        int mHeight = getMeasuredHeight();
        int centerX = mWidth / 2;
        int centerY = mHeight / 2;
        // Half the shorter side; for a 400 px square, the radius is 200.
        int radius = centerX >= centerY ? centerY : centerX;

        // Saving and restoring keeps the translate and rotate from affecting later drawing on the
        // same canvas.
        canvas.save();
        canvas.translate(centerX, centerY);
        canvas.rotate(angle);
        //画圆
        canvas.drawCircle(0, 0, radius, this.paint);
        canvas.restore();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (PatchProxy.proxy(new Object[]{new Integer(w), new Integer(h), new Integer(oldw), new Integer(oldh)}, this, changeQuickRedirect, false, 26809, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void stopAnimation() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26811, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        clearAnimation();
        // The null check lets this run safely when no animator was ever assigned.
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26812, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDetachedFromWindow();
        // Stops any running animation once the view is no longer attached.
        stopAnimation();
    }

    @Override
    public void onAttachedToWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26813, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onAttachedToWindow();
    }
}
