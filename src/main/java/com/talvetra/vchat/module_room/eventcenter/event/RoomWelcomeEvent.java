/*
 * Payload-free BaseEvent; its class alone identifies it to receivers.
 */
package com.talvetra.vchat.module_room.eventcenter.event;

import com.talvetra.vchat.framework.event.BaseEvent;

public final class RoomWelcomeEvent extends BaseEvent {
    public RoomWelcomeEvent() {
    }
}
