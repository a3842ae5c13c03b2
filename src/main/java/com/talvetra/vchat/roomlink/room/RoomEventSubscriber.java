/*
 * Base for subscribers that handle RoomEvent through EventSubscriber.
 */
package com.talvetra.vchat.roomlink.room;

import com.talvetra.vchat.framework.event.EventSubscriber;

public abstract class RoomEventSubscriber extends EventSubscriber<RoomEvent> {
}
