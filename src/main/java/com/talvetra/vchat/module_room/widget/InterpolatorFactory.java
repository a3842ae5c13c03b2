package com.talvetra.vchat.module_room.widget;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * Hands out the easing curve of the create-room background: slow at both ends, faster in the middle.
 */
public final class InterpolatorFactory {
    private InterpolatorFactory() {
    }

    public static Interpolator create() {
        // Each call returns a new instance, so no two animations share one.
        return new AccelerateDecelerateInterpolator();
    }
}
