package com.talvetra.mediacore.audio;

/**
 * Stand-in for the vendor media core's audio processor (the media engine is not served). It
 * processes no audio; it only counts the surround frames queued and drops them when cleared.
 */
public class AudioProcess {
    private int surroundExtraFrames;

    public void clearSurroundExtraFrames() {
        surroundExtraFrames = 0;
    }
}
