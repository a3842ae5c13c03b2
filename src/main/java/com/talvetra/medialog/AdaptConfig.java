package com.talvetra.medialog;

/**
 * Media settings that the streamer adapts to: whether the network may be used and the video
 * scale factors.
 */
public class AdaptConfig {
    private static final AdaptConfig INSTANCE = new AdaptConfig();
    private boolean netEnabled;
    private int scaleNumerator = 1;
    private int scaleDenominator = 1;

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
}
