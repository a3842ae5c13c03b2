/*
 * Wraps the room bulletin returned by a notice query in one field.
 */
package com.talvetra.vchat.module_room.api.response;

import com.talvetra.vchat.roomlink.room.entity.RoomBulletinInfo;

import java.io.Serializable;

public class RoomNoticeGetResponse implements Serializable {

    public RoomBulletinInfo bulletin;
}
