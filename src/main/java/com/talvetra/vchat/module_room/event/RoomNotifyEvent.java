/*
 * Event with no fields; posting it is the whole signal.
 */
package com.talvetra.vchat.module_room.event;

import com.talvetra.vchat.framework.event.BaseEvent;

import kotlin.Metadata;

@Metadata
public final class RoomNotifyEvent extends BaseEvent {
}
