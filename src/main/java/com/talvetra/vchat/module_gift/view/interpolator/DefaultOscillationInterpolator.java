package com.talvetra.vchat.module_gift.view.interpolator;

/** 默认阻尼式震荡插值器
 */
public class DefaultOscillationInterpolator extends DampedOscillationInterpolator {

    /**
     *
     * @param amplitude 振幅
     * @param frequency 频率
     * @param decay 衰减系数
     */
    public DefaultOscillationInterpolator(float amplitude, float frequency, float decay) {
        // This scales the friendlier user-facing units into the base class's units. For example,
        // frequency 40 becomes 2 cycles and decay 100 becomes 5. The threshold is fixed at
        // 0.16666.
        super(0.02962f * amplitude, frequency / 20f, decay / 20f, 0.16666f);
    }

    public DefaultOscillationInterpolator() {
        super();
    }
}
