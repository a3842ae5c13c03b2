package com.talvetra.medialog;

/**
 * Media settings that the streamer adapts to: whether the network may be used and the video
 * scale factors.
 */
public class AdaptConfig {
    /**
     * One instance per process, so every caller reads and writes the same settings.
     */
    private static final AdaptConfig INSTANCE = new AdaptConfig();
    private boolean netEnabled;
    /**
     * Numerator over denominator, 1/1 until setScaleFactors sets both together.
     */
    private int scaleNumerator = 1;
    private int scaleDenominator = 1;
    // The audio settings the room's link helper sets before a session starts.
    private int audioSource;
    /**
     * Until setAudioConfig runs: one channel, stream type 1, and source and mode 0.
     */
    private int audioChannels = 1;
    private int audioMode;
    private int audioStreamType = 1;
    private boolean lowLatency;
    private int audioBufferSize;

    public static AdaptConfig getInstance() {
        return INSTANCE;
    }

    public void setNetEnabled(boolean netEnabled) {
        this.netEnabled = netEnabled;
    }

    public boolean isNetEnabled() {
        return netEnabled;
    }

    public void setScaleFactors(int numerator, int denominator) {
        this.scaleNumerator = numerator;
        this.scaleDenominator = denominator;
    }

    public void setAudioConfig(int audioSource, int audioChannels, int audioMode, int audioStreamType) {
        this.audioSource = audioSource;
        this.audioChannels = audioChannels;
        this.audioMode = audioMode;
        this.audioStreamType = audioStreamType;
    }

    public void setLowLatency(boolean lowLatency) {
        this.lowLatency = lowLatency;
    }

    public void setAudioBufferSize(int audioBufferSize) {
        this.audioBufferSize = audioBufferSize;
    }
}
