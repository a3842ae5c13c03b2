package com.talvetra.svgaplayer.listener;

/**
 * Playback events of an SVGA animation.
 */
public interface SVGACallback {
    void onPause();

    void onFinished();

    void onRepeat();

    /**
     * percentage is (frame + 1) / frames, so the last frame reports 1.0.
     */
    void onStep(int frame, double percentage);

    void onStart();
}
