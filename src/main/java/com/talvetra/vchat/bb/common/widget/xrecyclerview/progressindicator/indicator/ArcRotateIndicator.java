/*
 * Draws an open arc across the view's bounds and makes it spin by rotating the whole view. draw
 * paints one fixed shape, while createAnimators starts a rotation on the view itself, so the arc
 * never needs new angles.
 */
package com.talvetra.vchat.bb.common.widget.xrecyclerview.progressindicator.indicator;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

public class ArcRotateIndicator extends BaseIndicatorController {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void draw(Canvas canvas, Paint paint) {
        if (PatchProxy.proxy(new Object[]{canvas, paint}, this, changeQuickRedirect, false, 21266, new Class[]{Canvas.class, Paint.class}, Void.TYPE).isSupported) {
            return;
        }
        // Android measures angles clockwise from 3 o'clock, so a start of -60 with a 120-degree
        // sweep spans -60 to +60, centred on the right edge; false leaves it open rather than a
        // wedge.
        canvas.drawArc(new RectF(0, 0, getWidth(), getHeight()), -60, 120, false, paint);
    }

    @Override
    public List<Animator> createAnimators() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21267, new Class[0], List.class);
        if (result.isSupported) {
            return (List) result.result;
        }
        List<Animator> animators = new ArrayList<>();
        // The animator is started here, before it is returned, and turns the view through 0, 180
        // and 360 degrees every 600 ms.
        ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(getView(), "rotation", 0f, 180f, 360f);
        rotationAnim.setDuration(600);
        rotationAnim.setRepeatCount(ValueAnimator.INFINITE);
        rotationAnim.start();
        animators.add(rotationAnim);
        return animators;
    }
}
