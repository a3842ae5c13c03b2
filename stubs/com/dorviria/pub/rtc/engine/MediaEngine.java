package com.dorviria.pub.rtc.engine;

import io.agora.rtc2.RtcEngine;

/**
 * Stand-in for the vendor media pipeline's RTC engine wrapper (the pipeline is not served). It
 * wraps no RTC engine (its engine field stays null); it keeps the video quality it is set to.
 */
public class MediaEngine {
    private RtcEngine rtcEngine;
    private boolean highVideoQuality;

    public void setVideoQualityParameters(boolean highQuality) {
        this.highVideoQuality = highQuality;
    }

    public boolean isHighVideoQuality() {
        return highVideoQuality;
    }

    public RtcEngine getRtcEngine() {
        return rtcEngine;
    }
}
