package com.talvetra.vchat.module_room.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * Posted when the room screen's member list opens or closes (MemberGridPresenter); RoomCenterFrameLayout lays itself out again on it.
 */
public final class RoomLayoutEvent extends BaseEvent {
}
