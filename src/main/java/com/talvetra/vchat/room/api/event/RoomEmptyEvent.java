/*
 * Marker event that carries no data, so only its type tells it apart from other events.
 */
package com.talvetra.vchat.room.api.event;

import com.talvetra.vchat.framework.event.BaseEvent;

public final class RoomEmptyEvent extends BaseEvent {
}
