/*
 * Holds static playback settings: a usage attribute chosen by platform version and an integer
 * audioTrack value. Both can be replaced through setters that log the change. It also holds the
 * error codes for a failed track start.
 */
package com.dorviria.rtcbase.voiceengine;

import android.media.AudioAttributes;
import android.os.Build;

import com.dorviria.rtcbase.Logging;

public class WebRtcAudioTrack {

    /**
     * Fixed at class load; defaultUsageAttribute starts from it and setDefaultUsageAttribute
     * replaces only that copy.
     */
    private static final int DEFAULT_USAGE_ATTRIBUTE = getDefaultUsageAttribute();
    private static int defaultUsageAttribute = DEFAULT_USAGE_ATTRIBUTE;
    private static int audioTrack = 1;
    private static int audioTrackSetting = 1;

    public static synchronized void setDefaultUsageAttribute(int usage) {
        // Logs the fixed default rather than the previous value, so repeated changes all show the
        // same "from" value.
        Logging.c("WebRtcAudioTrack", "Default usage attribute is changed from: "
                + DEFAULT_USAGE_ATTRIBUTE + " to " + usage);
        defaultUsageAttribute = usage;
    }

    private static int getDefaultUsageAttribute() {
        // AudioAttributes usage constants exist only from API 21 (Lollipop), so older versions
        // fall back to 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return AudioAttributes.USAGE_VOICE_COMMUNICATION;
        } else {
            return 0;
        }
    }

    /**
     * Logs the previous value before replacing it, and applies no range check.
     */
    public static void setAudioTrack(int audioTrack) {
        Logging.c("WebRtcAudioTrack", "Audio track is changed from: "
                + WebRtcAudioTrack.audioTrack + " to " + audioTrack);
        WebRtcAudioTrack.audioTrack = audioTrack;
    }

    public static enum AudioTrackStartErrorCode {
        AUDIO_TRACK_START_EXCEPTION,
        AUDIO_TRACK_START_STATE_MISMATCH,
    }

}
