/*
 * Serializable batch of history messages, tagged with list, room and user ids and carrying the
 * messages in events.
 */
package com.talvetra.vchat.roomlink.room.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 历史消息实体
 */
public class RoomMessageList implements Serializable {
    public String id;
    public String roomid;
    public String userid;
    public List<RoomMessage> events;
}
