package com.talvetra.vchat.roomlink.event.room;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * Event posted by RoomMemberManager when the mic state of the room changed.
 */
public class NotifyFilter extends BaseEvent {
}
