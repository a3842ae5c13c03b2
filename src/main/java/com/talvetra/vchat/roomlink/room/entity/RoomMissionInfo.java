package com.talvetra.vchat.roomlink.room.entity;

import java.io.Serializable;

/**
 * The mission part of the join-room answer; nothing reads its content.
 */
public class RoomMissionInfo implements Serializable {
}
