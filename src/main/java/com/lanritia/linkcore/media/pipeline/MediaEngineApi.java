/*
 * Declares the lifecycle and control calls shared by all engines. BaseMediaEngine supplies the
 * volume, mute, music and video-size calls plus an empty destroy; each engine supplies configure,
 * start, stop, releasePipeline and the remaining setters.
 */
package com.lanritia.linkcore.media.pipeline;

/**
 * 媒体引擎统一接口。
 */
public interface MediaEngineApi {

    void configure();

    void start();

    void stop();

    void releasePipeline();

    void destroy();

    void setVolume(int volume);

    void setMuted(boolean muted);

    int switchEarback(boolean isHead);

    void setVideoSize(int width, int height);

    void setMusicUrl(String url);

    void playMusic(boolean circle, String path);

    void setPosition(long position, boolean isQuick);

    /**
     * Every engine returns -1 when it has no level to report.
     */
    int getVolumeLevel(int session);

    void setPlaybackEnabled(boolean localPlayback);

    void setLocalMute(boolean localMute);

    void setRemoteMute(boolean remoteMute);

    void setHighQuality(boolean value);

    void setCustomParams(String userInfo);
}
