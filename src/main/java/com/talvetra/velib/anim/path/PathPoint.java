/*
 * Holds one path vertex: its end position, an operation code that chooses how it is reached from
 * the previous vertex, up to two Bezier control points, and a timing interpolator. The
 * constructors are package-private, so code outside this package gets points from the PathPoints
 * factories.
 */
package com.talvetra.velib.anim.path;

import android.animation.TimeInterpolator;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class PathPoint {
    public static ChangeQuickRedirect changeQuickRedirect;

    public float x;
    public float y;
    // 0 move, 1 line, 2 quadratic Bezier, 3 cubic Bezier
    public int operation;
    public float control0X;
    public float control0Y;
    public float control1X;
    public float control1Y;
    /**
     * May be null, as for points made by the two-argument moveTo.
     */
    public TimeInterpolator interpolator;

    /**
     * Used for move and line points; the control points stay 0.
     */
    PathPoint(int operation, float x, float y) {
        this.x = x;
        this.y = y;
        this.operation = operation;
    }

    /**
     * The quadratic form sets operation 2 and leaves the second control point at 0.
     */
    PathPoint(float control0X, float control0Y, float x, float y) {
        this.x = x;
        this.y = y;
        this.control0X = control0X;
        this.control0Y = control0Y;
        this.operation = 2;
    }

    /**
     * The cubic form sets operation 3 and stores both control points.
     */
    PathPoint(float control0X, float control0Y, float control1X, float control1Y, float x, float y) {
        this.x = x;
        this.y = y;
        this.control0X = control0X;
        this.control0Y = control0Y;
        this.control1X = control1X;
        this.control1Y = control1Y;
        this.operation = 3;
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
    }

    /**
     * Lists the coordinates and the operation, but not the interpolator.
     */
    @Override
    public String toString() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 63699, new Class[0], String.class);
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        } else {
            return "PathPoint{" +
                    "x=" + x +
                    ", y=" + y +
                    ", c0x=" + control0X +
                    ", c0y=" + control0Y +
                    ", c1x=" + control1X +
                    ", c1y=" + control1Y +
                    ", operation=" + operation +
                    '}';
        }
    }
}
