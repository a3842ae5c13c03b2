/*
 * Rotates a RotationTarget by mapping the fraction from BaseAnimator.update to a linear blend from
 * startDegrees to endDegrees, after an optional second interpolator of its own.
 */
package com.talvetra.velib.animation;

import android.animation.TimeInterpolator;

import com.talvetra.velib.anim.target.RotationTarget;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 旋转动画类
 */
public class RotationAnimator extends BaseAnimator<RotationTarget> {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final float startDegrees;
    private final float endDegrees;
    private TimeInterpolator rotationInterpolator;

    public RotationAnimator(RotationTarget target, float startDegrees, float endDegrees, TimeInterpolator interpolator) {
        super(target);
        this.startDegrees = startDegrees;
        this.endDegrees = endDegrees;
        this.rotationInterpolator = interpolator;
    }

    /**
     * 按照片段值做动画
     * @param fraction 片段值
     */
    @Override
    public void applyFraction(float fraction) {
        if (PatchProxy.proxy(new Object[]{new Float(fraction)}, this, changeQuickRedirect, false, 63686, new Class[]{Float.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // With a null target the fraction is ignored, while update still advances the timing and
        // ends the animation.
        if (target != null) {
            if (rotationInterpolator != null) {
                fraction = rotationInterpolator.getInterpolation(fraction);
            }
            // Example: 0 to 90 degrees at fraction 0.5 gives 45. No wrapping is applied, so going
            // from 350 to 10 passes back through 180 at the midpoint.
            target.setRotation(startDegrees + (endDegrees - startDegrees) * fraction);
        }
    }
}
