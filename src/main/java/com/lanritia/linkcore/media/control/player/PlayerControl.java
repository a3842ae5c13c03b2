package com.lanritia.linkcore.media.control.player;

import tv.danmaku.ijk.media.player.OnPlayerStateCallback;

/**
 * 描述：播放器接口
 */
public interface PlayerControl {

    /**
     * 播放器设置数据源
     */
    void setDataSource(Object audioSource, String cover);

    /**
     * 设置播放源
     */
    void setSource(Object source);

    /**
     * 开始播放
     */
    void startPlayback();

    /**
     * 暂停播放
     */
    void pause();

    /**
     * 结束播放
     */
    void stopPlayback();

    /**
     * 跳转到指定位置
     */
    void seekTo(long position);

    /**
     * 播放状态回调
     */
    void setStateCallback(OnPlayerStateCallback callback);

    /**
     * 返回播放进度
     */
    long getPosition();

    /**
     * 返回音频总长度
     */
    long getDuration();

    /**
     * 设置循环
     */
    void setLooping(boolean looping);

    /**
     * 设置声道
     */
    void setChannel(int channelCount);

    /**
     * 调整音量
     */
    void setVolume(float volume);
}
