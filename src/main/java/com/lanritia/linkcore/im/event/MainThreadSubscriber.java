/*
 * Subscriber whose one handler uses the EventBus main-thread naming, so events of type T arrive on
 * the UI thread.
 */
package com.lanritia.linkcore.im.event;

public abstract class MainThreadSubscriber<T> extends EventSubscriber<T> {

    public abstract void onEventMainThread(T event);
}
