package com.talvetra.vchat.module_room.eventcenter.listeners;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.module_room.eventcenter.event.CreateAndJoinRoomEvent;

/**
 * Subscriber base typed to CreateAndJoinRoomEvent; subclasses override onEventMainThread.
 */
public abstract class RoomEventSubscriberAS extends EventSubscriber<CreateAndJoinRoomEvent> {
}
