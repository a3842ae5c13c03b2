package com.talvetra.vchat.roomlink.room.entity;

import com.talvetra.vchat.module_im.entity.IMomMessage;

/**
 * The IM message as the room side sees it: a room message (RoomMessage.vchatMessage) points back
 * at the IM message it came in, and the room services hand IM messages around under this type.
 * The IM message (module_im.entity.VchatMessage) is its one implementation.
 */
public abstract class AbstractRoomVchatMessage extends IMomMessage {
}
