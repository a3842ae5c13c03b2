package com.talvetra.velib.anim.path;

import android.animation.TypeEvaluator;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * Evaluator for path points.
 */
public class PathEvaluator implements TypeEvaluator {
    public static ChangeQuickRedirect changeQuickRedirect;
    PathPoint lastPoint;
    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{new Float(fraction), startValue, endValue}, this, changeQuickRedirect, false, 63698, new Class[]{Float.TYPE, Object.class, Object.class}, Object.class);
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result;
        }
        return interpolate(fraction, (PathPoint) startValue, (PathPoint) endValue);
    }

    /**
     * Interpolates between the start and end points, with <code>fraction</code> representing
     * the proportion between them. The operation of the end point selects a cubic or
     * quadratic Bezier curve, a straight line, or a jump to the end point.
     *
     * @param fraction   The fraction from the starting to the ending values
     * @param startValue The start value.
     * @param endValue   The end value.
     * @return The interpolated point for the given <code>fraction</code>.
     */
    public PathPoint interpolate(float fraction, PathPoint startValue, PathPoint endValue) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{new Float(fraction), startValue, endValue}, this, changeQuickRedirect, false, 63697, new Class[]{Float.TYPE, PathPoint.class, PathPoint.class}, PathPoint.class);
        if (patchProxyResult.isSupported) {
            return (PathPoint) patchProxyResult.result;
        }
        float x, y;
        // lastPoint is written here but not used in the result.
        if (lastPoint == null || !lastPoint.equals(startValue)) {
            lastPoint = startValue;
        }
        // u is the remaining fraction; at fraction 0.25, u is 0.75.
        float u = 1 - fraction;
        // Cubic weights u^3, 3fu^2, 3f^2u, f^3 always sum to 1, so fraction 0 gives the start
        // point and 1 the end point.
        if (endValue.operation == 3) {
            // cubic Bezier
            x = u * u * u * startValue.x + 3 * fraction * u * u * endValue.control0X + 3 * fraction * fraction * u * endValue.control1X + fraction * fraction * fraction * endValue.x;
            y = u * u * u * startValue.y + 3 * fraction * u * u * endValue.control0Y + 3 * fraction * fraction * u * endValue.control1Y + fraction * fraction * fraction * endValue.y;

        } else if (endValue.operation == 2) {
            // quadratic Bezier
            x = u * u * startValue.x + 2 * fraction * u * endValue.control0X + fraction * fraction * endValue.x;
            y = u * u * startValue.y + 2 * fraction * u * endValue.control0Y + fraction * fraction * endValue.y;

        } else if (endValue.operation == 1) {
            // straight line
            x = startValue.x + fraction * (endValue.x - startValue.x);
            y = startValue.y + fraction * (endValue.y - startValue.y);
        } else {
            // Operation 0 or any unknown code jumps straight to the end point for every fraction.
            x =  endValue.x;
            y = endValue.y;
        }

        // Returns a new move point each call, without the end point's interpolator or controls.
        return PathPoints.moveTo(x, y);
    }
}
