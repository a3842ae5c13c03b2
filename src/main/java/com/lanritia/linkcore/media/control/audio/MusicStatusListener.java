package com.lanritia.linkcore.media.control.audio;

/**
 * 描述：音乐状态监听
 */
public interface MusicStatusListener {

    /**
     * 监听音频播放状态
     */
    void onMusicStatusChanged(int status);
}
