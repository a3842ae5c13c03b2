/*
 * An abstract subscriber whose subclasses handle only RoomMoodEvent events.
 */
package com.talvetra.vchat.module_room.handlers;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.module_room.event.RoomMoodEvent;

import kotlin.Metadata;

@Metadata
public abstract class RoomMicHandler extends EventSubscriber<RoomMoodEvent> {
}
