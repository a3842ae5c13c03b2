package com.talvetra.vchat.module_room.eventcenter.listeners;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.roomlink.room.ktv.event.KtvInfoEvent;

/**
 * Subscriber base for the KTV or movie stream info (KtvInfoEvent); subclasses override onEventMainThread(KtvInfoEvent), which the events of that type reach.
 */
public abstract class KtvPlaybackListener extends EventSubscriber<BaseEvent> {
    @Override
    public void onEventMainThread(BaseEvent event) {
        // Events of other types stop here; subclasses see only KtvInfoEvent unless they override
        // this method.
        if (event instanceof KtvInfoEvent) {
            onEventMainThread((KtvInfoEvent) event);
        }
    }

    /**
     * The empty default lets subclasses override only the typed form.
     */
    public void onEventMainThread(KtvInfoEvent event) {
    }
}
