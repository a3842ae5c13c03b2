/*
 * Scales a ScaleTarget by setting one value that moves linearly from startScale to endScale as the
 * fraction from BaseAnimator.update advances, optionally reshaped first by its own interpolator.
 */
package com.talvetra.velib.animation;

import android.animation.TimeInterpolator;

import com.talvetra.velib.anim.target.ScaleTarget;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 调节大小动画类
 */
public class ScaleAnimator extends BaseAnimator<ScaleTarget>{
    public static ChangeQuickRedirect changeQuickRedirect;
    private final float startScale;
    private final float endScale;
    /**
     * Null means the base fraction is used as given.
     */
    private TimeInterpolator scaleInterpolator;

    public ScaleAnimator(ScaleTarget scaleTarget, float startScale, float endScale, TimeInterpolator interpolator) {
        super(scaleTarget);
        this.startScale = startScale;
        this.endScale = endScale;
        this.scaleInterpolator = interpolator;
    }

    /**
     * 按照片段值做动画
     * @param fraction 片段值
     */
    @Override
    public void applyFraction(float fraction) {
        if (PatchProxy.proxy(new Object[]{new Float(fraction)}, this, changeQuickRedirect, false, 63687, new Class[]{Float.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (target != null) {
            if (scaleInterpolator != null) {
                fraction = scaleInterpolator.getInterpolation(fraction);
            }
            // Example: startScale 1, endScale 2 and fraction 0.25 give 1.25; an interpolator that
            // overshoots 1 pushes the value past endScale.
            float scaleValue = startScale + (endScale - startScale) * fraction;
            target.setScale(scaleValue);
        }
    }
}
