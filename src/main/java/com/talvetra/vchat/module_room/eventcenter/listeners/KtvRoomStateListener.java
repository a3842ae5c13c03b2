package com.talvetra.vchat.module_room.eventcenter.listeners;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.roomlink.room.ktv.event.KtvEnabledEvent;

/**
 * Subscriber base typed to KtvEnabledEvent (the KTV original-voice switch changed); subclasses override onEventMainThread.
 */
public abstract class KtvRoomStateListener extends EventSubscriber<KtvEnabledEvent> {
}
