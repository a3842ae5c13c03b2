/*
 * Card view that, once given a positive aspect ratio from XML or setAspectRatio, sizes itself
 * through an AspectRatioMeasurer and then clamps the height between optional minimum and maximum
 * pixel bounds. readAttributes runs in the constructor and fills the ratio, bounds and measurer
 * that onMeasure later reads. Without a positive ratio the card measures like a plain
 * MaterialCardView. Each method first asks PatchProxy and returns at once when it reports the call
 * as supported.
 */
package com.talvetra.vchat.videoplayer;

import com.talvetra.vchat.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.google.android.material.card.MaterialCardView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class FixAspectRatioRoundFrameLayout extends MaterialCardView {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Null until a positive ratio is known; onMeasure uses this null state to choose between ratio
     * sizing and the default measurement.
     */
    private AspectRatioMeasurer aspectHelper;

    /**
     * Both bounds hold -1 when the attribute is absent, and any value of 0 or below is ignored
     * when clamping.
     */
    private int minCalHeight;
    private int maxCalHeight;

    /**
     * Replaced in readAttributes by the attribute value, which is 0 when the attribute is absent.
     */
    private double aspectRatio = 0.75;

    public FixAspectRatioRoundFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (PatchProxy.proxy(new Object[]{context, attrs}, this, changeQuickRedirect, false, 62907, new Class[]{Context.class, AttributeSet.class}, Void.TYPE).isSupported) return;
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
    }

    /**
     * Ignores infinite, NaN, zero, negative and unchanged ratios; for example setAspectRatio(0)
     * keeps the previous ratio and measurer rather than turning ratio sizing off.
     */
    public void setAspectRatio(double aspectRatio) {
        if (PatchProxy.proxy(new Object[]{aspectRatio}, this, changeQuickRedirect, false, 62908, new Class[]{double.class}, Void.TYPE).isSupported) return;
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
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{widthMeasureSpec, heightMeasureSpec}, this, changeQuickRedirect, false, 62909, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) return;
        if (aspectHelper != null) {
            aspectHelper.measure(widthMeasureSpec, heightMeasureSpec);
            int width = aspectHelper.getMeasuredWidth();
            int height = aspectHelper.getMeasuredHeight();

            // Clamping changes only the height, so the ratio no longer holds: with bounds 200 and
            // 500 and a measured 600x800, the card is measured at 600x500.
            if (minCalHeight > 0 && height < minCalHeight) {
                height = minCalHeight;
            }

            if (maxCalHeight > 0 && height > maxCalHeight) {
                height = maxCalHeight;
            }
            // Both specs are built in EXACTLY mode, so the card takes the computed size whatever
            // the parent offered.
            super.onMeasure(
                    MeasureSpec.makeMeasureSpec(width, MeasureSpec.getMode(MeasureSpec.EXACTLY)),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.getMode(MeasureSpec.EXACTLY))
            );
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
