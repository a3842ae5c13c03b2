package com.dorviria.pub.impl.push;

import com.core.glcore.render.RenderListener;
import com.dorviria.piplineext.ExtEventListener;
import com.dorviria.pub.api.audio.MusicStateListener;
import com.dorviria.pub.rtc.engine.MediaEngine;
import com.talvetra.mediacore.coninf.MRtcChannelHandler;

/**
 * Stand-in for the vendor media pipeline's RTC link pusher (the pipeline, its RTC engines and its
 * music player are not served). It keeps what it is given; it joins no channel and plays no music,
 * so it never streams, the music position stays 0 and no volume level is known (-1).
 */
public class RtcPusher extends BasicPusher {
    private final MediaEngine mediaEngine = new MediaEngine();
    private RenderListener videoFilter;
    private MRtcChannelHandler channelHandler;
    private ExtEventListener extEventListener;
    private MusicStateListener musicStateListener;
    private String channelKey;
    private String musicUrl;
    private String customParams;
    private int role;
    private int volume;
    private int audioMode;
    private int reverb;
    private float musicVolume = 1f;
    private float voiceVolume = 1f;
    private boolean muted;
    private boolean localMute;
    private boolean localPlayback;
    private boolean speakerEnabled;
    private boolean statsEnabled;
    private boolean musicEnabled = true;

    public void setChannelKey(String channelKey) {
        this.channelKey = channelKey;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setStatsEnabled(boolean enabled) {
        this.statsEnabled = enabled;
    }

    public void setVideoFilter(RenderListener filter) {
        this.videoFilter = filter;
    }

    public void setChannelHandler(MRtcChannelHandler handler) {
        this.channelHandler = handler;
    }

    public void setExtEventListener(ExtEventListener listener) {
        this.extEventListener = listener;
    }

    public void setMusicStateListener(MusicStateListener listener) {
        this.musicStateListener = listener;
    }

    public MediaEngine getMediaEngine() {
        return mediaEngine;
    }

    public void startPush() {
    }

    public void stopPush() {
    }

    @Override
    public void destroy() {
        super.destroy();
        videoFilter = null;
        channelHandler = null;
        extEventListener = null;
        musicStateListener = null;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getVolumeLevel(int session) {
        return -1;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setMute(boolean mute) {
        this.muted = mute;
    }

    public void setLocalMute(boolean mute) {
        this.localMute = mute;
    }

    public void setLocalPlayback(boolean enabled) {
        this.localPlayback = enabled;
    }

    public void setSpeakerEnabled(boolean enabled) {
        this.speakerEnabled = enabled;
    }

    public int switchEarback(boolean earback) {
        return -1;
    }

    public void setAudioMode(int mode) {
        this.audioMode = mode;
    }

    public void setEffectEnabled(int type, boolean enabled) {
    }

    public void setReverb(int effect) {
        this.reverb = effect;
    }

    public void setAudioParams(int type, int index, float value) {
    }

    public void setVideoSize(int width, int height) {
    }

    public void setPosition(long position, boolean quick) {
    }

    public void setCustomParams(String params) {
        this.customParams = params;
    }

    public void setMusicUrl(String url) {
        this.musicUrl = url;
    }

    public void playMusic(String path) {
    }

    public void playMusic(boolean encrypted, String url) {
    }

    public void pauseMusic() {
    }

    public void resumeMusic() {
    }

    public void seekMusic(long position) {
    }

    public void stopMusic() {
    }

    public void releaseMusic() {
    }

    public long getMusicPosition() {
        return 0;
    }

    public void setMusicVolume(float volume) {
        this.musicVolume = volume;
    }

    public void setVoiceVolume(float volume) {
        this.voiceVolume = volume;
    }

    public void setMusicEnabled(boolean enabled) {
        this.musicEnabled = enabled;
    }

    public void setSingleLoop(int count, boolean loop) {
    }

    public void setLoopCount(int count, boolean loop) {
    }

    public boolean prepareMix(int type, String path, int loop, double start, double volume,
            boolean earback, double extra) {
        return false;
    }
}
