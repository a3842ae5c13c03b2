/*
 * Common supertype for events posted through EventBusUtil.postEvent.
 */
package com.talvetra.vchat.framework.event;

/**
 * 统一事件的基类
 */
public class BaseEvent {
    public BaseEvent() {
    }
}
