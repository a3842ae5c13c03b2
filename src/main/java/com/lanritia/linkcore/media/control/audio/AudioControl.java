package com.lanritia.linkcore.media.control.audio;

/**
 * 描述：AudioControl
 */
public interface AudioControl {

    /**
     * 设置渲染输出相关参数
     */
    void setAudioParams(int channelCount, int paramInt, float paramFloat);

    /**
     * 设置音频监听
     */
    void setMusicListener(MusicStatusListener listener);

    /**
     * 播放远端音乐
     */
    void playMusic(String song);

    /**
     * 准备混音
     */
    boolean prepareMix(int mixId, String musicPath, int duration, double voiceWeights, double voiceDelay, boolean enabled, double voiceEffects);

    /**
     * 调整音乐音量
     */
    void setMusicVolume(float volume);

    /**
     * 设置单曲循环
     */
    void setSingleLoop(int count);

    /**
     * 跳转到指定位置
     */
    void seekAudio(long time);

    /**
     * 设置是否静音
     */
    void setMute(boolean isMute);

    /**
     * 调整人声音量
     */
    void setVoiceVolume(float weights);

    /**
     * 设置音频特效
     */
    void setReverb(int reverb);

    /**
     * 暂停播放
     */
    void pauseAudio();

    /**
     * 恢复播放
     */
    void resumeAudio();

    /**
     * 停止播放
     */
    void stopAudio();

    /**
     * 返回播放进度
     */
    long getAudioPosition();

    /**
     * 释放音频
     */
    void releaseAudio();
}
