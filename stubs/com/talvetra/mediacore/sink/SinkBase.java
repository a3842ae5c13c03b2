package com.talvetra.mediacore.sink;

/**
 * Stand-in for the vendor media core's sink base (the media core is not served); only its PCM
 * callback types, which the app's audio sources feed, are here.
 */
public class SinkBase {
    public interface PcmDateCallback {
        void onPcmDateCallback(long timestamp, byte[] data, int size, boolean realAudio);
    }

    public interface ExtPcmDateCallback {
        void onPcmDateCallback(byte[] data, int size, long timeDelay);
    }
}
