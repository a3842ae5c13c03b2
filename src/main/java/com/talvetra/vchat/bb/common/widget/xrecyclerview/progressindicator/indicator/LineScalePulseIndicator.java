/*
 * Builds five endlessly repeating animators. Each one shrinks a value from 1 to 0.4 and back over
 * one second, writes it into the matching slot of scaleYFloats and requests a redraw. Staggered
 * start delays make the middle slot lead and the outer slots follow.
 */
package com.talvetra.vchat.bb.common.widget.xrecyclerview.progressindicator.indicator;

import android.animation.Animator;
import android.animation.ValueAnimator;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

public class LineScalePulseIndicator extends AnimatorIndicator {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public List<Animator> createAnimators() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21255, new Class[0], List.class);
        if (result.isSupported) {
            return (List) result.result;
        }
        List<Animator> animators = new ArrayList<>();
        // The delays are symmetric: index 2 starts at once, indices 1 and 3 after 200 ms, and
        // indices 0 and 4 after 400 ms.
        long[] delays = new long[]{400, 200, 0, 200, 400};
        for (int i = 0; i < 5; i++) {
            // Copied into a final local so that the listener below writes to this iteration's
            // slot.
            final int index = i;
            ValueAnimator scaleAnim = ValueAnimator.ofFloat(1, 0.4f, 1);
            scaleAnim.setDuration(1000);
            // -1 is ValueAnimator.INFINITE, so each animator repeats until it is cancelled.
            scaleAnim.setRepeatCount(-1);
            scaleAnim.setStartDelay(delays[i]);
            scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override // android.animation.ValueAnimator.AnimatorUpdateListener
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 21256, new Class[]{ValueAnimator.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    LineScalePulseIndicator.this.scaleYFloats[index] = ((Float) animation.getAnimatedValue()).floatValue();
                    LineScalePulseIndicator.this.postInvalidate();
                }
            });
            scaleAnim.start();
            animators.add(scaleAnim);
        }
        return animators;
    }
}
