package com.lanritia.linkcore.media.control;

/**
 * 描述：MediaControl
 */
public interface MediaControl {

    /**
     * 重置媒体状态
     */
    void reset();
}
