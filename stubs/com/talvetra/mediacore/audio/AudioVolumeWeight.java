package com.talvetra.mediacore.audio;

/**
 * Stand-in for the vendor media core's speaker volume entry (the media engine is not served):
 * one speaker of a volume indication, its user id and its volume.
 */
public class AudioVolumeWeight {
    public int uid;
    public float volume;
}
