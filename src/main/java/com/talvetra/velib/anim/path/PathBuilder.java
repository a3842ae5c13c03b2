/*
 * Records a path as an ordered list of points, adding one point per call. Each point comes from
 * the PathPoints factories with an operation code and an optional timing interpolator. A point's
 * operation describes how it is reached from the point before it, so the order of calls defines
 * the shape.
 */
package com.talvetra.velib.anim.path;

import android.animation.TimeInterpolator;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

public class PathBuilder {
    public static ChangeQuickRedirect changeQuickRedirect;

    private List<PathPoint> points = new ArrayList<>();

    public PathBuilder() {
    }

    /**
     * Returns the builder's own list, not a copy, so any edits by the caller change the recorded
     * path.
     */
    public List<PathPoint> getPoints() {
        return points;
    }

    /**
     * Adds a jump point with operation 0, with no curve leading to it.
     */
    public void addMoveTo(float x, float y, TimeInterpolator interpolator) {
        if (PatchProxy.proxy(new Object[]{new Float(x), new Float(y), interpolator}, this, changeQuickRedirect, false, 63705, new Class[]{Float.TYPE, Float.TYPE, TimeInterpolator.class}, Void.TYPE).isSupported) {
            return;
        }
        points.add(PathPoints.moveTo(x, y, interpolator));
    }

    public void addLineTo(float x, float y, TimeInterpolator interpolator) {
        if (PatchProxy.proxy(new Object[]{new Float(x), new Float(y), interpolator}, this, changeQuickRedirect, false, 63706, new Class[]{Float.TYPE, Float.TYPE, TimeInterpolator.class}, Void.TYPE).isSupported) {
            return;
        }
        points.add(PathPoints.lineTo(x, y, interpolator));
    }

    /**
     * Adds a quadratic curve, operation 2, whose single control point is (c0x, c0y).
     */
    public void addQuadTo(float c0x, float c0y, float x, float y, TimeInterpolator interpolator) {
        if (PatchProxy.proxy(new Object[]{new Float(c0x), new Float(c0y), new Float(x), new Float(y), interpolator}, this, changeQuickRedirect, false, 63707, new Class[]{Float.TYPE, Float.TYPE, Float.TYPE, Float.TYPE, TimeInterpolator.class}, Void.TYPE).isSupported) {
            return;
        }
        points.add(PathPoints.quadTo(c0x, c0y, x, y, interpolator));
    }

    /**
     * Adds a cubic curve, operation 3; the first control point shapes the start of the segment and
     * the second shapes its end.
     */
    public void addCubicTo(float c0x, float c0y, float c1x, float c1y, float x, float y, TimeInterpolator interpolator) {
        if (PatchProxy.proxy(new Object[]{new Float(c0x), new Float(c0y), new Float(c1x), new Float(c1y), new Float(x), new Float(y), interpolator}, this, changeQuickRedirect, false, 63708, new Class[]{Float.TYPE, Float.TYPE, Float.TYPE, Float.TYPE, Float.TYPE, Float.TYPE, TimeInterpolator.class}, Void.TYPE).isSupported) {
            return;
        }
        points.add(PathPoints.cubicTo(c0x, c0y,c1x,c1y, x, y, interpolator));
    }
}
