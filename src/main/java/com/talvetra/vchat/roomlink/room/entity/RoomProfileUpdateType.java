/*
 * Bit flags for room profile fields, placed four bits apart so they can be OR-ed into one mask,
 * e.g. TOPIC | TAG = 17.
 */
package com.talvetra.vchat.roomlink.room.entity;

public class RoomProfileUpdateType {
    public static final int TOPIC = 1; // 话题
    public static final int TAG = 1 << 4;  // 标签
    public static final int PERMISSION = 1 << 8; // 房间权限
    public static final int BACKGROUND = 1 << 12; // 背景图片
    public static final int ROOM_NAME = 1 << 16;// 房间名称
}
