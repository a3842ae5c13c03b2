package com.talvetra.base;

/**
 * One callback serves every subscribed key, so the listener must check the key to tell events
 * apart.
 */
public interface EventListener2 {

    /**
     * 根据key值判断接收到的消息是给当前页面推送的消息
     * @param key
     * @param message
     */
    void onEvent(String key, Object message);
}
