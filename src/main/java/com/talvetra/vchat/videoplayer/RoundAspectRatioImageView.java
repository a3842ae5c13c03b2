/*
 * Image view that sizes itself from an aspect ratio with optional height bounds, the same way
 * FixAspectRatioRoundFrameLayout does, and draws its content through a RoundCornerHelper for
 * rounded corners. The constructor reads both the sizing attributes and the corner helper.
 * onLayout then hands the helper the final size, and draw wraps the image drawing between the
 * helper's drawing and a canvas restore. Each method returns at once when PatchProxy reports the
 * call as supported.
 */
package com.talvetra.vchat.videoplayer;

import com.talvetra.vchat.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RoundAspectRatioImageView extends AppCompatImageView {
    public static ChangeQuickRedirect changeQuickRedirect;

    private AspectRatioMeasurer aspectHelper;
    /**
     * Created in readAttributes and used without null checks by setCorners, onLayout and draw.
     */
    private RoundCornerHelper cornerHelper;

    private int minCalHeight;
    private int maxCalHeight;

    /**
     * Starts at 0, and 0 means no ratio, so no measurer is created.
     */
    private double aspectRatio;

    public RoundAspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    /**
     * Passes the radius straight to the corner helper built during construction.
     */
    public void setCorners(int cornerRadius) {
        if (PatchProxy.proxy(new Object[]{cornerRadius}, this, changeQuickRedirect, false, 62933, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) return;
        cornerHelper.setCorners(cornerRadius);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (PatchProxy.proxy(new Object[]{context, attrs}, this, changeQuickRedirect, false, 62934, new Class[]{Context.class, AttributeSet.class}, Void.TYPE).isSupported) return;
        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.FixAspectRatioLayout);
        aspectRatio = array.getFloat(
                R.styleable.FixAspectRatioLayout_aspectRatio, 0);
        minCalHeight = array.getDimensionPixelSize(
                R.styleable.FixAspectRatioLayout_minCalHeight, -1);
        maxCalHeight = array.getDimensionPixelSize(
                R.styleable.FixAspectRatioLayout_maxCalHeight, -1);
        array.recycle();

        // Checked only when both bounds are set, since an unset bound reads as -1.
        if (minCalHeight > 0 && maxCalHeight > 0 && minCalHeight > maxCalHeight) {
            throw new IllegalArgumentException("minCalHeight cannot be larger than maxCalHeight");
        }

        if (aspectRatio > 0) {
            aspectHelper = new AspectRatioMeasurer(aspectRatio);
        }
        // Built last from the same attribute set, so it exists even when no aspect ratio is given.
        cornerHelper = new RoundCornerHelper(this, getContext(), attrs);
    }

    /**
     * Only a finite, positive, changed ratio replaces the measurer and requests a new layout;
     * other values leave the current sizing untouched.
     */
    public void setAspectRatio(double aspectRatio) {
        if (PatchProxy.proxy(new Object[]{aspectRatio}, this, changeQuickRedirect, false, 62935, new Class[]{double.class}, Void.TYPE).isSupported) return;
        if (!Double.isInfinite(aspectRatio) && !Double.isNaN(aspectRatio)) {
            if (this.aspectRatio != aspectRatio) {
                if (aspectRatio > 0) {
                    this.aspectRatio = aspectRatio;
                    aspectHelper = new AspectRatioMeasurer(aspectRatio);
                    requestLayout();
                }
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (PatchProxy.proxy(new Object[]{new Byte(changed ? (byte) 1 : (byte) 0), new Integer(left), new Integer(top), new Integer(right), new Integer(bottom)}, this, changeQuickRedirect, false, 62936, new Class[]{Boolean.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) return;
        // Read after super.onLayout so getWidth and getHeight report the bounds just assigned,
        // which the corner helper needs to match the view's current size.
        super.onLayout(changed, left, top, right, bottom);
        int width = getWidth();
        int height = getHeight();
        cornerHelper.setSize(width, height);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{widthMeasureSpec, heightMeasureSpec}, this, changeQuickRedirect, false, 62937, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) return;
        if (aspectHelper != null) {
            aspectHelper.measure(widthMeasureSpec, heightMeasureSpec);
            int width = aspectHelper.getMeasuredWidth();
            int height = aspectHelper.getMeasuredHeight();

            // Height bounds apply only when above 0; for example a minimum of 150 raises a
            // measured height of 100 to 150 while the width stays as measured.
            if (minCalHeight > 0 && height < minCalHeight) {
                height = minCalHeight;
            }

            if (maxCalHeight > 0 && height > maxCalHeight) {
                height = maxCalHeight;
            }
            // EXACTLY mode forces the image view to the computed size.
            super.onMeasure(
                    MeasureSpec.makeMeasureSpec(width, MeasureSpec.getMode(MeasureSpec.EXACTLY)),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.getMode(MeasureSpec.EXACTLY))
            );
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 62938, new Class[]{Canvas.class}, Void.TYPE).isSupported) return;
        // Order matters: the helper draws first, the image goes on top, then restore runs;
        // Canvas.restore throws when no saved state remains, so this only balances if
        // cornerHelper.draw leaves one extra saved state.
        cornerHelper.draw(canvas);// 将圆角性质画到canvas上
        super.draw(canvas);
        canvas.restore();// 返回到新图层的最后一层
    }
}
