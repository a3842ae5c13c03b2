package com.dorviria.piplinemomoext.input.audio;

import com.dorviria.pub.api.audio.MusicStateListener;

/**
 * Stand-in for the vendor media pipeline's external audio input (the pipeline, its microphone
 * capture and its music player are not served). It captures and plays nothing; it keeps what it is
 * given, and the music position stays 0.
 */
public class ExtAudioWrapper {
    private AudioTypeProvider audioTypeProvider;
    private MusicStateListener musicStateListener;
    private boolean micMuted;
    private boolean muted;
    private float musicVolume = 1f;
    private float voiceVolume = 1f;

    /** What the input asks its host: start, messages and the kind of audio it carries. */
    public interface AudioTypeProvider {
        void onStart();

        void onMessage(String message);

        int getAudioType();
    }

    public void setAudioTypeProvider(AudioTypeProvider provider) {
        this.audioTypeProvider = provider;
    }

    public void setMusicStateListener(MusicStateListener listener) {
        this.musicStateListener = listener;
    }

    public void setMicMuted(boolean muted) {
        this.micMuted = muted;
    }

    public void setMute(boolean mute) {
        this.muted = mute;
    }

    public void setMusicVolume(float volume) {
        this.musicVolume = volume;
    }

    public void setVoiceVolume(float volume) {
        this.voiceVolume = volume;
    }

    public void setAudioParams(int sampleRate, int channels, float value) {
    }

    public void playMusic(String path) {
    }

    public void pauseMusic() {
    }

    public void resumeMusic() {
    }

    public void seekMusic(long position) {
    }

    public void stopMusic() {
    }

    public long getMusicPosition() {
        return 0;
    }

    public void setSingleLoop(int count, boolean loop) {
    }

    public void releaseMusic() {
    }

    public void release() {
        audioTypeProvider = null;
        musicStateListener = null;
    }
}
