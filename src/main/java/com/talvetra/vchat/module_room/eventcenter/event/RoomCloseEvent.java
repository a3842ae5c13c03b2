/*
 * Payload-free BaseEvent; its class alone distinguishes it from other events.
 */
package com.talvetra.vchat.module_room.eventcenter.event;

import com.talvetra.vchat.framework.event.BaseEvent;

public final class RoomCloseEvent extends BaseEvent {
    public RoomCloseEvent() {
    }
}
