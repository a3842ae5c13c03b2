package com.talvetra.mediacore.audio;

/**
 * Stand-in for the vendor media core's audio processor (the media engine is not served). It
 * processes no audio, so it holds no surround frames to clear.
 */
public class AudioProcess {
    public void clearSurroundExtraFrames() {
    }
}
