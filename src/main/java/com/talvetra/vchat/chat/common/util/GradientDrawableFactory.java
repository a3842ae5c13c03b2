/*
 * Builds GradientDrawable backgrounds that have a two-color linear gradient and a separate radius
 * for each corner. One shared INSTANCE serves all calls, and each call returns a new drawable.
 * Three methods take color resource IDs and resolve them through the application context from
 * AppEnvironment, while createRawGradient takes ARGB ints that are already resolved; passing one
 * kind to a method that expects the other gives wrong colors. createResGradient fixes both colors
 * and a top-to-bottom direction, then delegates to createCornerGradient.
 */
package com.talvetra.vchat.chat.common.util;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import androidx.core.content.ContextCompat;

import com.talvetra.vchat.R;
import com.talvetra.vchat.framework.AppEnvironment;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public final class GradientDrawableFactory {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The only instance; the private constructor prevents any other.
     */
    public static final GradientDrawableFactory INSTANCE = new GradientDrawableFactory();

    private GradientDrawableFactory() { }

    public final GradientDrawable createResGradient(int topLeftRadius, int topRightRadius, int bottomRightRadius, int bottomLeftRadius) {

        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(topLeftRadius),new Integer(topRightRadius),new Integer(bottomRightRadius),new Integer(bottomLeftRadius)}, this, changeQuickRedirect,false,18905,new Class[]{Integer.TYPE,Integer.TYPE,Integer.TYPE,Integer.TYPE},GradientDrawable.class);
        if(result.isSupported)return ((GradientDrawable)result.result);
        // A fixed pair of color resources for the default top-to-bottom gradient.
        return createCornerGradient(
                topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius,
                R.color.color_a3f3ff,
                R.color.color_00d0f7ff
        );
    }

    public final GradientDrawable createCornerGradient(int topLeftRadius, int topRightRadius, int bottomRightRadius, int bottomLeftRadius, int beginColor, int endColor) {

        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(topLeftRadius),new Integer(topRightRadius),new Integer(bottomRightRadius),new Integer(bottomLeftRadius),new Integer(beginColor),new Integer(endColor)}, this, changeQuickRedirect,false,18906,new Class[]{Integer.TYPE,Integer.TYPE,Integer.TYPE,Integer.TYPE,Integer.TYPE,Integer.TYPE},GradientDrawable.class);
        if(result.isSupported)return ((GradientDrawable)result.result);

        // setCornerRadii needs eight values: an x and a y radius for each corner, in the order
        // top-left, top-right, bottom-right, bottom-left. Each corner here gets the same x and y,
        // so radii 8,8,0,0 produce {8,8,8,8,0,0,0,0} and round only the top edge.
        float[] mRadiusArray = new float[8];
        mRadiusArray[1] = topLeftRadius;
        mRadiusArray[0] = topLeftRadius;
        mRadiusArray[3] = topRightRadius;
        mRadiusArray[2] = topRightRadius;
        mRadiusArray[5] = bottomRightRadius;
        mRadiusArray[4] = bottomRightRadius;
        mRadiusArray[7] = bottomLeftRadius;
        mRadiusArray[6] = bottomLeftRadius;
        // Both resource IDs are resolved once, here, into ARGB ints; begin is the top color and
        // end is the bottom color.
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                ContextCompat.getColor((Context) AppEnvironment.INSTANCE.getContext(), beginColor),
                ContextCompat.getColor((Context) AppEnvironment.INSTANCE.getContext(), endColor)
        });
        drawable.setCornerRadii(mRadiusArray);
        return drawable;
    }

    public final GradientDrawable createResGradientOriented(int topLeftRadius, int topRightRadius, int bottomRightRadius, int bottomLeftRadius, int beginColor, int endColor, GradientDrawable.Orientation orientation) {

        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(topLeftRadius),new Integer(topRightRadius),new Integer(bottomRightRadius),new Integer(bottomLeftRadius),new Integer(beginColor),new Integer(endColor),orientation}, this, changeQuickRedirect,false,18907,new Class[]{Integer.TYPE,Integer.TYPE,Integer.TYPE,Integer.TYPE,Integer.TYPE,Integer.TYPE,GradientDrawable.Orientation.class},GradientDrawable.class);
        if(result.isSupported)return ((GradientDrawable)result.result);

        // Same radius layout as createCornerGradient; only the gradient direction comes from the
        // caller.
        float[] mRadiusArray = new float[8];
        mRadiusArray[1] = topLeftRadius;
        mRadiusArray[0] = topLeftRadius;
        mRadiusArray[3] = topRightRadius;
        mRadiusArray[2] = topRightRadius;
        mRadiusArray[5] = bottomRightRadius;
        mRadiusArray[4] = bottomRightRadius;
        mRadiusArray[7] = bottomLeftRadius;
        mRadiusArray[6] = bottomLeftRadius;
        // The direction follows orientation; for example, LEFT_RIGHT puts beginColor at the left
        // and endColor at the right.
        GradientDrawable drawable = new GradientDrawable(orientation, new int[]{
                ContextCompat.getColor((Context) AppEnvironment.INSTANCE.getContext(), beginColor),
                ContextCompat.getColor((Context) AppEnvironment.INSTANCE.getContext(), endColor)
        });
        drawable.setCornerRadii(mRadiusArray);
        return drawable;
    }

    public final GradientDrawable createRawGradient(int topLeftRadius, int topRightRadius, int bottomRightRadius, int bottomLeftRadius, int beginColor, int endColor, GradientDrawable.Orientation orientation) {

        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(topLeftRadius),new Integer(topRightRadius),new Integer(bottomRightRadius),new Integer(bottomLeftRadius),new Integer(beginColor),new Integer(endColor),orientation}, this, changeQuickRedirect,false,18908,new Class[]{Integer.TYPE,Integer.TYPE,Integer.TYPE,Integer.TYPE,Integer.TYPE,Integer.TYPE,GradientDrawable.Orientation.class},GradientDrawable.class);
        if(result.isSupported)return ((GradientDrawable)result.result);

        float[] mRadiusArray = new float[8];
        mRadiusArray[1] = topLeftRadius;
        mRadiusArray[0] = topLeftRadius;
        mRadiusArray[3] = topRightRadius;
        mRadiusArray[2] = topRightRadius;
        mRadiusArray[5] = bottomRightRadius;
        mRadiusArray[4] = bottomRightRadius;
        mRadiusArray[7] = bottomLeftRadius;
        mRadiusArray[6] = bottomLeftRadius;
        // Colors go into the drawable unchanged, so they must be ARGB values such as 0xFF336699,
        // not resource IDs.
        GradientDrawable drawable = new GradientDrawable(orientation, new int[]{ beginColor, endColor });
        drawable.setCornerRadii(mRadiusArray);
        return drawable;
    }
}
