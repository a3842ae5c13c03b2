/*
 * Base for event consumers: its empty @Subscribe handler on the main thread lets
 * EventRegistrar.register succeed; subclasses override it.
 */
package com.talvetra.vchat.framework.event;

import com.meituan.robust.ChangeQuickRedirect;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 事件的消费基类，实现了对消息的订阅和取消订阅
 */
public abstract class EventSubscriber<T extends BaseEvent> extends EventRegistrar {

    public static ChangeQuickRedirect changeQuickRedirect;


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(T event) {

    }
}
