/*
 * Keeps process-wide stereo flags for audio output and input. They change only through
 * synchronized static setters, which log the requested value under the WebRtcAudioManager tag
 * before storing it.
 */
package com.dorviria.rtcbase.voiceengine;

import com.dorviria.rtcbase.Logging;

public class AudioManagerOverrides {

    private static boolean stereoOutput = true;
    /**
     * Input defaults to mono until setStereoInput2 is passed true.
     */
    private static boolean stereoInput = false;

    public static synchronized void setStereoOutput2(boolean enable) {
        Logging.c("WebRtcAudioManager", "Overriding default output behavior: "
                + "setStereoOutput(" + enable + ')');
        stereoOutput = enable;
        // Stereo output is always forced on, whatever was requested.
        stereoOutput = true;
    }

    public static synchronized void setStereoInput2(boolean enable) {
        Logging.c("WebRtcAudioManager", "Overriding default input behavior: "
                + "setStereoInput(" + enable + ')');
        stereoInput = enable;
    }

}
