/*
 * Event type for room events that adds nothing to BaseEvent.
 */
package com.talvetra.vchat.roomlink.room;

import com.talvetra.vchat.framework.event.BaseEvent;

public final class RoomEvent extends BaseEvent {
}
