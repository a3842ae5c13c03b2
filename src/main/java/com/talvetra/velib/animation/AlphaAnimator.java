/*
 * Animates the alpha of an AlphaTarget: BaseAnimator.update supplies a clamped, already
 * interpolated fraction, and applyFraction blends linearly from startAlpha to endAlpha, optionally
 * reshaping the fraction first with its own interpolator.
 */
package com.talvetra.velib.animation;

import android.animation.TimeInterpolator;

import com.talvetra.velib.anim.target.AlphaTarget;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 透明度动画类
 */
public class AlphaAnimator extends BaseAnimator<AlphaTarget> {
    public static ChangeQuickRedirect changeQuickRedirect;
    float startAlpha;
    float endAlpha;
    /**
     * This interpolator is applied on top of the base class interpolator, so a fraction can be
     * reshaped twice; null leaves the incoming fraction as it is.
     */
    TimeInterpolator alphaInterpolator;

    public AlphaAnimator(AlphaTarget alphaTarget, float startAlpha, float endAlpha, TimeInterpolator interpolator) {
        super(alphaTarget);
        this.startAlpha = startAlpha;
        this.endAlpha = endAlpha;
        this.alphaInterpolator = interpolator;
    }

    /**
     * 按照片段值做动画
     * @param fraction 片段值
     */
    @Override
    public void applyFraction(float fraction) {
        if (PatchProxy.proxy(new Object[]{new Float(fraction)}, this, changeQuickRedirect, false, 63673, new Class[]{Float.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (target != null) {
            if (alphaInterpolator != null) {
                fraction = alphaInterpolator.getInterpolation(fraction);
            }
            // This is a linear blend; for example, start 0.2, end 1.0 and fraction 0.5 give 0.2 +
            // 0.8 * 0.5 = 0.6.
            target.setAlpha(startAlpha + (endAlpha - startAlpha) * fraction);
        }
    }
}
