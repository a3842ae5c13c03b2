/*
 * Holds static recording settings and the error codes for a failed recording start. The audio
 * source starts as the voice-communication source, and setAudioSource logs the old and new values
 * under a class lock. setAudioManager stores its reference without locking.
 */
package com.dorviria.rtcbase.voiceengine;

import android.media.AudioManager;
import android.media.MediaRecorder;

import com.dorviria.rtcbase.Logging;

public class WebRtcAudioRecord {

    /**
     * Computed once at class load, before the two source fields below read it, since static
     * initializers run in textual order.
     */
    private static final int DEFAULT_AUDIO_SOURCE = getDefaultAudioSource();
    private static int audioSource = DEFAULT_AUDIO_SOURCE;
    private static int initialAudioSource = DEFAULT_AUDIO_SOURCE;
    private static AudioManager audioManager = null;

    /**
     * Accepts any int; there is no check that it is a valid MediaRecorder source.
     */
    public static synchronized void setAudioSource(int source) {
        Logging.c("WebRtcAudioRecord", "Audio source is changed from: " + audioSource + " to " + source);
        audioSource = source;
    }

    public static void setAudioManager(AudioManager audioManager) {
        WebRtcAudioRecord.audioManager = audioManager;
    }

    private static int getDefaultAudioSource() {
        return MediaRecorder.AudioSource.VOICE_COMMUNICATION;
    }

    public static enum  AudioRecordStartErrorCode {
        AUDIO_RECORD_START_EXCEPTION,  // 音频录制开始错误。
        AUDIO_RECORD_START_STATE_MISMATCH, // 音频记录开始状态错误。
    }

}
