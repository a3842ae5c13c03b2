package com.talvetra.vchat.module_room.eventcenter.listeners;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.roomlink.room.ktv.event.KtvPositionEvent;

/**
 * Subscriber base for a KTV panel position to keep while the others hide (KtvPositionEvent); subclasses override onEventMainThread(KtvPositionEvent), which the events of that type reach.
 */
public abstract class KtvRoomEventListener extends EventSubscriber<BaseEvent> {
    @Override
    public void onEventMainThread(BaseEvent event) {
        // Events of other types stop here; subclasses see only KtvPositionEvent unless they
        // override this method.
        if (event instanceof KtvPositionEvent) {
            onEventMainThread((KtvPositionEvent) event);
        }
    }

    /**
     * The empty default lets subclasses override only the typed form.
     */
    public void onEventMainThread(KtvPositionEvent event) {
    }
}
