package com.talvetra.mediacore.coninf;

/**
 * Stand-in for the vendor media core's RTC channel callback (the media engine is not served): a
 * remote user's state change in the channel. No-op unless overridden.
 */
public interface MRtcChannelHandler {
    default void onUserStateChanged(long uid, int state) {
    }
}
