/*
 * Draws a vertical progress bar as rounded rectangles on a Canvas. initAttributes reads the
 * styling from the bbc_verticalProgress attributes once, at construction. onMeasure caches the
 * measured size minus one pixel. onDraw then paints an optional border and track, followed by a
 * bar from the top whose length follows progress. setProgress caps the value and requests a redraw
 * with postInvalidate, so it may be called off the UI thread.
 */
package com.talvetra.vchat.bb.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.talvetra.vchat.app.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class VerticalProgress extends View {
    
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Current value, capped above by setProgress; 0 means no bar is drawn.
     */
    private int progress = 0;
    private int maxProgress = 100;
    /**
     * Set in onMeasure and used as the far edge of every rectangle.
     */
    private int viewWidth;
    private int viewHeight;
    private RectF rectF;
    private Paint paint;

    /**
     * These hold color resource ids, not color values; onDraw resolves each one through
     * getResources().getColor.
     */
    private int startColor;
    private int endColor;
    private int solidColor;
    private int borderColor;
    private int borderWidth;
    /**
     * Read as a plain integer attribute; 0 means half the width, and onDraw stores that value back
     * here.
     */
    private int radius;
    private boolean gradientEnable;
    private boolean borderEnable;

    public VerticalProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!PatchProxy.proxy(new Object[]{widthMeasureSpec, heightMeasureSpec}, this, changeQuickRedirect, false, 20583, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // One pixel is subtracted so the right and bottom edges stay inside the view; for
            // example, a 40x200 view gives 39 and 199.
            viewWidth = getMeasuredWidth() - 1;
            viewHeight = getMeasuredHeight() - 1;
        }
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (!PatchProxy.proxy(new Object[]{context, attrs}, this, changeQuickRedirect, false, 20584, new Class[]{Context.class, AttributeSet.class}, Void.TYPE).isSupported) {
            TypedArray typedArray = null;
            // Without attrs, every style field keeps its Java default: radius 0, colors 0, border
            // and gradient off.
            if (attrs != null) {
                typedArray = context.obtainStyledAttributes(attrs, R.styleable.bbc_verticalProgress, 0, 0);
                radius = typedArray.getInt(R.styleable.bbc_verticalProgress_bbc_progress_radius, 0);
                borderEnable = typedArray.getBoolean(R.styleable.bbc_verticalProgress_bbc_progress_border_enable, false);
                gradientEnable = typedArray.getBoolean(R.styleable.bbc_verticalProgress_bbc_progress_gradient_enable, true);
                startColor = typedArray.getResourceId(R.styleable.bbc_verticalProgress_bbc_progress_start_color, R.color.bbc_color_00bdff);
                solidColor = typedArray.getResourceId(R.styleable.bbc_verticalProgress_bbc_progress_solid_color, R.color.bbc_color_f5f5f7);
                endColor = typedArray.getResourceId(R.styleable.bbc_verticalProgress_bbc_progress_end_color, R.color.bbc_color_00edff);
                borderColor = typedArray.getResourceId(R.styleable.bbc_verticalProgress_bbc_progress_border_color, R.color.bbc_color_f5f5f7);
                // Defaults to 10 raw pixels; the inner track is inset by this amount on all four
                // sides.
                borderWidth = typedArray.getDimensionPixelSize(R.styleable.bbc_verticalProgress_bbc_progress_border_width, 10);
            }

            if (typedArray != null) {
                typedArray.recycle();
            }

            // The rect and paint are reused by every draw, so onDraw allocates only the gradient.
            rectF = new RectF();
            paint = new Paint();
            paint.setAntiAlias(true);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 20585, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
            super.onDraw(canvas);

            // A zero radius becomes half the width, which gives fully rounded ends; the value is
            // kept, so later size changes reuse it.
            if (radius == 0) {
                radius = viewWidth / 2;
            }

            // The outer rect is filled with borderColor, then an inset rect with solidColor, which
            // leaves a ring borderWidth wide.
            if (borderEnable) {
                rectF.set(0, 0, viewWidth, viewHeight);
                paint.setColor(getResources().getColor(borderColor));
                canvas.drawRoundRect(rectF, radius, radius, paint);

                paint.setColor(getResources().getColor(solidColor));
                rectF.set(borderWidth, borderWidth, viewWidth - borderWidth, viewHeight - borderWidth);
                canvas.drawRoundRect(rectF, radius, radius, paint);
            }

            // Progress 0 draws only the border and track, when they are enabled.
            if (progress == 0) {
                return;
            }

            // integer division: the ratio is 0 until progress reaches maxProgress
            float ratio = progress / maxProgress;
            // The bar height divides progress by a fixed 100: progress 50 with viewHeight 199
            // gives a bar from the top down to y = 99.5.
            rectF.set(0, 0, viewWidth, (float) progress / 100 * viewHeight);

            if (gradientEnable) {
                // The gradient ends at (viewWidth * ratio, viewHeight); while ratio is 0 it runs
                // straight down, from startColor at the top to endColor at the bottom of the view.
                LinearGradient linearGradient = new LinearGradient(0, 0,
                        viewWidth * ratio, viewHeight, getResources().getColor(startColor),
                        getResources().getColor(endColor), Shader.TileMode.CLAMP);
                paint.setShader(linearGradient);
            } else {
                paint.setColor(getResources().getColor(startColor));
            }

            canvas.drawRoundRect(rectF, radius, radius, paint);
            // The shader is cleared so that the next border pass paints plain colors with the
            // shared Paint.
            paint.setShader(null);
        }
    }

    public void setProgress(int progress) {
        if (!PatchProxy.proxy(new Object[]{progress}, this, changeQuickRedirect, false, 20586, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            // Values above maxProgress are capped (150 becomes 100); negative values pass through
            // unchanged.
            this.progress = progress > maxProgress ? maxProgress : progress;
            postInvalidate();
        }
    }
}
