/*
 * Empty BaseEvent subtype that adds no fields or behaviour of its own.
 */
package com.talvetra.vchat.module_room.eventcenter.event;

import com.talvetra.vchat.framework.event.BaseEvent;

public class BaseRoomEvent extends BaseEvent {
}
