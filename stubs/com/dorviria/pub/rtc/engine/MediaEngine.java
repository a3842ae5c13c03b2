package com.dorviria.pub.rtc.engine;

/**
 * Stand-in for the vendor media pipeline's RTC engine wrapper (the pipeline is not served). It
 * wraps no RTC engine; it keeps the video quality it is set to.
 */
public class MediaEngine {
    private boolean highVideoQuality;

    public void setVideoQualityParameters(boolean highQuality) {
        this.highVideoQuality = highQuality;
    }

    public boolean isHighVideoQuality() {
        return highVideoQuality;
    }
}
