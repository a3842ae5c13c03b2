/*
 * Groups two enums that name how starting playback or recording can fail: a thrown exception or a
 * state mismatch.
 */
package com.dorviria.rtcbase.audio;

public class JavaAudioDeviceModule {


    public enum AudioTrackStartErrorCode {
        AUDIO_TRACK_START_EXCEPTION,
        AUDIO_TRACK_START_STATE_MISMATCH,
    }
    public enum AudioRecordStartErrorCode {
        AUDIO_RECORD_START_EXCEPTION,
        AUDIO_RECORD_START_STATE_MISMATCH,
    }

}
