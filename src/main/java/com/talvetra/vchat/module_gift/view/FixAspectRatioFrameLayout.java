/*
 * Measures a RoundCornerFrameLayout subclass to a fixed width-to-height ratio with an optional
 * height range. The ratio and the limits come from the FixAspectRatioLayout attributes, and the
 * ratio can later be changed through setAspectRatio. While a positive ratio exists, onMeasure
 * takes its size from AspectRatioMeasurer, clamps the height to the limits and measures with both
 * sizes exact; otherwise measuring is unchanged.
 */
package com.talvetra.vchat.module_gift.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.talvetra.vchat.module_gift.R;
import com.talvetra.vchat.module_gift.shape.AspectRatioMeasurer;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class FixAspectRatioFrameLayout extends RoundCornerFrameLayout {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Zero or less means no ratio: ratioCalculator stays null and onMeasure passes the specs
     * through.
     */
    private double aspectRatio;
    /**
     * Both limits read -1 when unset, and only positive values take effect.
     */
    private int minCalHeight;
    private int maxCalHeight;

    private AspectRatioMeasurer ratioCalculator;

    public FixAspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (PatchProxy.proxy(new Object[]{context, attrs}, this, changeQuickRedirect, false, 31401, new Class[]{Context.class, AttributeSet.class}, Void.TYPE).isSupported) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FixAspectRatioLayout);
        aspectRatio = a.getFloat(R.styleable.FixAspectRatioLayout_aspectRatio, 0);
        minCalHeight = a.getDimensionPixelSize(R.styleable.FixAspectRatioLayout_minCalHeight, -1);
        maxCalHeight = a.getDimensionPixelSize(R.styleable.FixAspectRatioLayout_maxCalHeight, -1);
        a.recycle();
        // Checked only when both limits are set, since an unset limit reads as -1.
        if (minCalHeight > 0 && maxCalHeight > 0 && minCalHeight > maxCalHeight) {
            throw new IllegalArgumentException("minCalHeight cannot be larger than maxCalHeight");
        }
        if (aspectRatio > 0) {
            ratioCalculator = new AspectRatioMeasurer(aspectRatio);
        }
    }

    /**
     * Ignores infinite, NaN, unchanged and non-positive values, so a ratio set earlier cannot be
     * cleared here; a new positive ratio rebuilds the measurer and requests layout.
     */
    public void setAspectRatio(double aspectRatio) {
        if (PatchProxy.proxy(new Object[]{aspectRatio}, this, changeQuickRedirect, false, 31402, new Class[]{double.class}, Void.TYPE).isSupported) {
            return;
        }
        if (Double.isInfinite(aspectRatio) || Double.isNaN(aspectRatio) || this.aspectRatio == aspectRatio) {
            return;
        }

        if (aspectRatio > 0) {
            this.aspectRatio = aspectRatio;
            ratioCalculator = new AspectRatioMeasurer(aspectRatio);
            requestLayout();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{widthMeasureSpec, heightMeasureSpec}, this, changeQuickRedirect, false, 31403, new Class[]{int.class, int.class}, Void.TYPE).isSupported) {
            return;
        }
        if (ratioCalculator != null) {
            ratioCalculator.measure(widthMeasureSpec, heightMeasureSpec);
            int width = ratioCalculator.getMeasuredWidth();
            int height = ratioCalculator.getMeasuredHeight();
            // Example: with a minimum of 400 and a maximum of 600, a height of 300 becomes 400 and
            // 700 becomes 600; the width is not adjusted, so a clamped size no longer keeps the
            // ratio.
            if (minCalHeight > 0 && height < minCalHeight) {
                height = minCalHeight;
            }
            if (maxCalHeight > 0 && height > maxCalHeight) {
                height = maxCalHeight;
            }
            // Both specs are EXACTLY, so the frame and its children use these sizes as given.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(
                    width,
                    MeasureSpec.getMode(MeasureSpec.EXACTLY));
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    height,
                    MeasureSpec.getMode(MeasureSpec.EXACTLY));

            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
