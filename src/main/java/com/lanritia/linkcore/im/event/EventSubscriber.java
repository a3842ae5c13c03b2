/*
 * Wraps registration on the default EventBus so subscribe and unsubscribe can be called
 * repeatedly. Each checks isRegistered first, which turns a second call into a no-op.
 */
package com.lanritia.linkcore.im.event;

import de.greenrobot.event.EventBus;

public abstract class EventSubscriber<T> {

    public void subscribe() {
        if (!isSubscribed()) {
            EventBus.getDefault().register(this);
        }
    }

    public boolean isSubscribed() {
        return EventBus.getDefault().isRegistered(this);
    }

    public void unsubscribe() {
        if (isSubscribed()) {
            EventBus.getDefault().unregister(this);
        }
    }
}
