package com.talvetra.vchat.roomlink.room.entity;

import java.io.Serializable;

/**
 * The alert that the join-room answer may carry; nothing reads its content.
 */
public class RoomAlertInfo implements Serializable {
}
