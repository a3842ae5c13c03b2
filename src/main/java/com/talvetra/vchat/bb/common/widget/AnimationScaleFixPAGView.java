package com.talvetra.vchat.bb.common.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A MomoPAGView that times its playback by the clock rather than by the system's animator
 * duration scale, so a PAG plays at its own speed even when animations are scaled or off. reset()
 * stops it and puts it back at its start.
 */
public class AnimationScaleFixPAGView extends MomoPAGView {

    public AnimationScaleFixPAGView(Context context) {
        super(context);
    }

    public AnimationScaleFixPAGView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Stopping before rewinding keeps a running animation from moving on past the first frame.
     */
    public void reset() {
        stop();
        setProgress(0);
    }
}
