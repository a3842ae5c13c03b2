/*
 * Holds a list of animators and passes each call on to them in insertion order: start arms every
 * member, and update forwards one shared timestamp, so members with their own delays and durations
 * run against the same clock.
 */
package com.talvetra.velib.animation;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

public class AnimatorGroup {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Duplicates are kept, so an animator added twice is started and advanced twice per call.
     */
    private List<BaseAnimator> animators = new ArrayList();

    public void add(BaseAnimator animator) {
        if (PatchProxy.proxy(new Object[]{animator}, this, changeQuickRedirect, false, 63679, new Class[]{BaseAnimator.class}, Void.TYPE).isSupported) {
            return;
        }
        animators.add(animator);
    }

    public void update(long time) {
        if (PatchProxy.proxy(new Object[]{new Long(time)}, this, changeQuickRedirect, false, 63680, new Class[]{Long.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // The boolean each member's update returns is ignored here.
        for (BaseAnimator animator : animators) {
            animator.update(time);
        }
    }

    public void start() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 63681, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        for (BaseAnimator animator : animators) {
            animator.start();
        }
    }
}
