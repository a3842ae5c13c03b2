package com.talvetra.vchat.module_room.eventcenter.listeners;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.roomlink.event.MessageEvent;

/**
 * Subscriber base typed to MessageEvent (a room message received by the IM handlers); subclasses
 * override onEventMainThread.
 */
public abstract class RoomMessageSubscriber extends EventSubscriber<MessageEvent> {
}
