/*
 * Maps input to output in two phases. Over the first threshold share of the input the output ramps
 * in a straight line from 0 to 1; after that it overshoots and settles back on 1 with a decaying
 * sine wave. getInterpolation picks the phase and rescales the rest of the input, so oscillate
 * sees t running from 0 to 1.
 */
package com.talvetra.vchat.module_gift.view.interpolator;

import android.view.animation.Interpolator;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/** 阻尼式震荡插值器
 */
public class DampedOscillationInterpolator implements Interpolator {

    public static ChangeQuickRedirect changeQuickRedirect;

    float amplitude = 0.3f;
    float frequency = 2f;
    float decay = 5f;
    /**
     * Share of the input given to the linear ramp; the default is about one sixth.
     */
    float threshold = 0.16666f;

    public DampedOscillationInterpolator() {

    }
    /** @params amplitude 震荡幅度
     * @params frequency 震荡频率
     * @params decay 震荡衰减速度
     * @params threshold 震荡阈值
     * */
    public DampedOscillationInterpolator(float amplitude, float frequency, float decay, float threshold) {
        this.amplitude = amplitude;
        this.frequency = frequency;
        this.decay = decay;
        this.threshold = threshold;
    }

    @Override
    public float getInterpolation (float input) {
        PatchProxyResult patchProxyResult160 = PatchProxy.proxy(new Object[]{new Float(input)},this,changeQuickRedirect,false,31671,new Class[]{float.class},Float.TYPE);
        if (patchProxyResult160.isSupported) {
            return ((Float) patchProxyResult160.result).floatValue();
        }

        // Ramp: with the default threshold, input 0.08333 gives about 0.5, and the output reaches
        // 1 at the threshold.
        if (input < threshold) {
            return input / threshold;
        }

        // Maps the remaining input onto 0..1, so input 1 gives t = 1.
        return oscillate((double) (input - threshold) / (1.0f - threshold));
    }

    public float oscillate(double t) {
        PatchProxyResult patchProxyResult161 = PatchProxy.proxy(new Object[]{new Double(t)},this,changeQuickRedirect,false,31672,new Class[]{double.class},Float.TYPE);
        if (patchProxyResult161.isSupported) {
            return ((Float) patchProxyResult161.result).floatValue();
        }
        // At t = 0 sin is 0, so the wave starts at 1 where the ramp ended. With the defaults the
        // first peak, at t = 0.125, is about 1 + 0.3 × 0.535 ≈ 1.16. At t = 1 sin(4π) is 0, so the
        // curve ends at 1.
        return (float) (1f + amplitude *
                Math.sin(frequency * t * 2 * Math.PI) * Math.exp(-t * decay));
    }
}
