package com.lanritia.linkcore.media.control.listener;

/**
 * 描述：播放回调
 */
public interface PlayerCallback {

    /**
     * 数据回调
     */
    void onData(Object obj);

    /**
     * 播放完毕
     */
    void onEnd();
}
