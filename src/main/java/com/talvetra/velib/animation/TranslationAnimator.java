/*
 * Moves a TranslationTarget along a straight line from start to end: the fraction from
 * BaseAnimator.update, optionally reshaped by its own interpolator, is applied equally to x and y,
 * and each coordinate is set separately.
 */
package com.talvetra.velib.animation;

import android.animation.TimeInterpolator;
import android.graphics.PointF;

import com.talvetra.velib.anim.target.TranslationTarget;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class TranslationAnimator extends BaseAnimator<TranslationTarget>{
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Both points are built once in the constructor and never changed afterwards.
     */
    private final PointF start;
    private final PointF end;
    private TimeInterpolator translationInterpolator;

    public TranslationAnimator(TranslationTarget translationTarget, float startX, float startY, float endX, float endY, TimeInterpolator interpolator) {
        super(translationTarget);
        this.start = new PointF(startX, startY);
        this.end = new PointF(endX, endY);
        this.translationInterpolator = interpolator;
    }

    /**
     * 按照片段值做动画
     * @param fraction 片段值
     */
    @Override
    public void applyFraction(float fraction) {
        if (PatchProxy.proxy(new Object[]{new Float(fraction)}, this, changeQuickRedirect, false, 63688, new Class[]{Float.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // A null target skips drawing, but update still runs the timing and ends the animation.
        if (target != null) {
            if (translationInterpolator != null) {
                fraction = translationInterpolator.getInterpolation(fraction);
            }

            // Example: start (0, 0), end (100, 50) and fraction 0.2 give (20, 10).
            float currentX = start.x + (end.x - start.x) * fraction;
            float currentY = start.y + (end.y - start.y) * fraction;

            target.setTranslateX(currentX);
            target.setTranslateY(currentY);
        }
    }
}
