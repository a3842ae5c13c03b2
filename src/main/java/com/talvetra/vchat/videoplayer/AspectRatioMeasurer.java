package com.talvetra.vchat.videoplayer;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * <b>Behaviour:</b> Helper that measures the view based on some aspect ratio specified. Could be
 * either the aspect ratio between the View's width and height or any other aspect ratio that one
 * would like to make the view a subportion of. (e.g. just the ratio between width and height).
 * <br/>
 * <br/>
 * <b>Usage:</b>
 * <pre>
 *     {@code
 *      float aspectRatio = 3.77F
 *      AspectRatioMeasurer measurer = new AspectRatioMeasurer(aspectRatio)
 *      override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
 *          mMeasurer.measure(widthMeasureSpec, heightMeasureSpec)
 *          setMeasuredDimension(mMeasurer.getMeasuredWidth(), mMeasurer.getMeasuredHeight());
 *      }
 *     }
 * </pre>
 */
public class AspectRatioMeasurer {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Null until measureWithRatio runs; the getters throw while it is null.
     */
    private Integer measuredWidth = null;
    private Integer measuredHeight = null;
    /**
     * Width divided by height. Height is derived by dividing by this value, so zero gives infinite
     * or NaN results.
     */
    private double aspectRatio;

    /**
     * <b>Behaviour:</b> Constructor that takes in an aspect ratio that you want your view to be
     * correspond to.
     *
     * @param ratio The aspect ratio you want your view to be subportion of. Just make the ratio be
     *              equal to width/height if you want the View's width and height to always be
     *              subportion of this aspect ratio.
     */
    public AspectRatioMeasurer(double ratio) {
        aspectRatio = ratio;
    }

    /**
     * <b>Behaviour:</b> Method used to measure and set the measured width and height. Specify
     * the {@code widthMeasureSpec} and {@code heightMeasureSpec} passed into the onMeasure method.
     * Don't worry that onMeasure will be called more than once. It only does simple
     * mathematical calculations and returns. The aspect ratio specified will not change.
     */
    public void measure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 62966, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        measureWithRatio(widthMeasureSpec, heightMeasureSpec, aspectRatio);
    }

    /**
     * <b>Behaviour:</b> Method used to measure and set the measured width and height. Specify
     * the {@code widthMeasureSpec} and {@code heightMeasureSpec} passed into the onMeasure method.
     * Don't worry that onMeasure will be called more than once. It only does simple
     * mathematical calculations and returns. You can change the ratio (if you have a specific use
     * case) by passing in a new ratio when calling.
     */
    public void measureWithRatio(int widthMeasureSpec, int heightMeasureSpec, double ratio) {
        if (PatchProxy.proxy(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec), new Double(ratio)}, this, changeQuickRedirect, false, 62967, new Class[]{Integer.TYPE, Integer.TYPE, Double.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        // UNSPECIFIED imposes no limit, so MAX_VALUE lets the ratio-derived size win every min()
        // below.
        int width = widthMode == View.MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : View.MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int height = heightMode == View.MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : View.MeasureSpec.getSize(heightMeasureSpec);

        if (heightMode == View.MeasureSpec.EXACTLY && widthMode == View.MeasureSpec.EXACTLY) {
            // Parent has told us how big to be. So be it.
            measuredWidth = width;
            measuredHeight = height;
        } else if (heightMode == View.MeasureSpec.EXACTLY) {
            // Parent has told us your height. Width = min(maxAllowed, ratio * height)
            // Width can't be greater than container
            measuredWidth = (int) Math.min(width, height * ratio);
            measuredHeight = height;
        } else if (widthMode == View.MeasureSpec.EXACTLY) {
            // For example, width 300 and ratio 1.5 give height 200, capped by the available
            // height.
            measuredHeight = (int) Math.min(height, width / ratio);
            measuredWidth = width;
        } else {

            // Neither side is exact, so the rectangle is fitted inside both limits. For example,
            // with limits 1000x400 and ratio 1.5, 1000 > 600, so the result is 600x400.
            if (width > height * ratio) {
                // Width is too big for this container. Fit to the container.
                measuredHeight = height;
                measuredWidth = (int) (measuredHeight * ratio);
            } else {
                // Smaller then container. Get as big as possible
                measuredWidth = width;
                measuredHeight = (int) (measuredWidth / ratio);
            }
        }
    }

    /**
     * <b>Behaviour:</b> Get the measured width calculated by the measure method. {@code}
     * measure {@code} should have been called a minimum of one time to get a valid measured width.
     */
    public int getMeasuredWidth() {
        // A patch result, when present, replaces the stored value and skips the null check.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62968, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        if (measuredWidth == null) {
            throw new IllegalStateException("You need to run measure() before trying to get measured dimensions");
        }

        return measuredWidth;
    }

    /**
     * <b>Behaviour:</b> Get the measured height calculated by the measure method. {@code}
     * measure {@code} should have been called a minimum of one time to get a valid measured height.
     */
    public int getMeasuredHeight() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62969, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        if (measuredHeight == null) {
            throw new IllegalStateException("You need to run measure() before trying to get measured dimensions");
        }

        return measuredHeight;
    }

}
