/*
 * Empty BaseEvent subtype relying on the implicit default constructor.
 */
package com.talvetra.vchat.module_room.eventcenter.event;

import com.talvetra.vchat.framework.event.BaseEvent;

public final class RoomStateChangedEvent extends BaseEvent {
}
