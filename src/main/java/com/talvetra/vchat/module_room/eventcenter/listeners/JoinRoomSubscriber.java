package com.talvetra.vchat.module_room.eventcenter.listeners;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.talvetra.vchat.framework.event.EventRegistrar;
import com.talvetra.vchat.module_room.eventcenter.event.CreateAndJoinRoomEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Subscriber for the result of creating or joining a room (CreateAndJoinRoomEvent), delivered on
 * the main thread. Subclasses override onEventMainThread(CreateAndJoinRoomEvent); the BaseEvent
 * form is the untyped entry that such subclasses forward from.
 */
public abstract class JoinRoomSubscriber extends EventRegistrar {

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CreateAndJoinRoomEvent event) {
    }

    /**
     * This overload has no annotation, so the bus does not call it by itself.
     */
    public void onEventMainThread(BaseEvent event) {
    }
}
