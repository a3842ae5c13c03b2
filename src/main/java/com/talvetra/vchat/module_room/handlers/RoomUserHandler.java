/*
 * An abstract subscriber whose event type, any BaseEvent subtype, is fixed by the subclass.
 */
package com.talvetra.vchat.module_room.handlers;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.framework.event.BaseEvent;

import kotlin.Metadata;

@Metadata
public abstract class RoomUserHandler<T extends BaseEvent> extends EventSubscriber<T> {
}
