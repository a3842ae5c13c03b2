/*
 * Static factories that build PathPoint instances for move, line, quadratic and cubic steps, each
 * setting the matching operation code from 0 to 3 and attaching the given interpolator. The
 * two-argument moveTo is the base that the three-argument form builds on, and it also wraps
 * computed positions that need no timing.
 */
package com.talvetra.velib.anim.path;

import android.animation.TimeInterpolator;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class PathPoints {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Leaves the interpolator null; PathEvaluator returns its interpolated positions through this
     * form.
     */
    public static PathPoint moveTo(float x, float y) {
        // Static methods pass null as the instance and true for the static flag; a supported patch
        // result is returned in place of the body.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{new Float(x), new Float(y)}, null, changeQuickRedirect, true, 63700, new Class[]{Float.TYPE, Float.TYPE}, PathPoint.class);
        if (patchProxyResult.isSupported) {
            return (PathPoint) patchProxyResult.result;
        }
        PathPoint result = new PathPoint(0, x, y);
        result.operation = 0;
        return result;
    }

    public static PathPoint moveTo(float x, float y, TimeInterpolator interpolator) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{new Float(x), new Float(y), interpolator}, null, changeQuickRedirect, true, 63701, new Class[]{Float.TYPE, Float.TYPE, TimeInterpolator.class}, PathPoint.class);
        if (patchProxyResult.isSupported) {
            return (PathPoint) patchProxyResult.result;
        }
        // Builds through the two-argument form, so a patch on that method also takes effect here.
        PathPoint result = moveTo(x, y);
        result.setInterpolator(interpolator);
        return result;
    }

    public static PathPoint lineTo(float x, float y, TimeInterpolator interpolator) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{new Float(x), new Float(y), interpolator}, null, changeQuickRedirect, true, 63702, new Class[]{Float.TYPE, Float.TYPE, TimeInterpolator.class}, PathPoint.class);
        if (patchProxyResult.isSupported) {
            return (PathPoint) patchProxyResult.result;
        }
        // Reuses the move constructor and then overwrites the code, so lineTo(100, 50, null)
        // yields x 100, y 50, operation 1 and zero control points.
        PathPoint result = new PathPoint(0, x, y);
        result.operation = 1;
        result.setInterpolator(interpolator);
        return result;
    }

    public static PathPoint quadTo(float c0x, float c0y, float x, float y, TimeInterpolator interpolator) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{new Float(c0x), new Float(c0y), new Float(x), new Float(y), interpolator}, null, changeQuickRedirect, true, 63703, new Class[]{Float.TYPE, Float.TYPE, Float.TYPE, Float.TYPE, TimeInterpolator.class}, PathPoint.class);
        if (patchProxyResult.isSupported) {
            return (PathPoint) patchProxyResult.result;
        }
        PathPoint result = new PathPoint(c0x, c0y, x, y);
        result.operation = 2;
        result.setInterpolator(interpolator);
        return result;
    }

    public static PathPoint cubicTo(float c0x, float c0y, float c1x, float c1y, float x, float y, TimeInterpolator interpolator) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{new Float(c0x), new Float(c0y), new Float(c1x), new Float(c1y), new Float(x), new Float(y), interpolator}, null, changeQuickRedirect, true, 63704, new Class[]{Float.TYPE, Float.TYPE, Float.TYPE, Float.TYPE, Float.TYPE, Float.TYPE, TimeInterpolator.class}, PathPoint.class);
        if (patchProxyResult.isSupported) {
            return (PathPoint) patchProxyResult.result;
        }
        // Control points are passed start side first, then end side, matching the PathPoint
        // constructor's argument order.
        PathPoint result = new PathPoint(c0x, c0y, c1x, c1y, x, y);
        result.operation = 3;
        result.setInterpolator(interpolator);
        return result;
    }
}
