/*
 * Serializable tag entry; RoomProfileBean compares its tagid to the room's selected tag and then
 * checks its type.
 */
package com.talvetra.vchat.roomlink.room.entity;

import java.io.Serializable;

/**
 * Desc : 房间资料修改
 */
public class RoomProfileTagInfo implements Serializable {
    public String tagid;
    public String name;
    public String type;
    public String mode;
    public String shadow;
    public int stage;
}
