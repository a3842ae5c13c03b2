/*
 * Holds one process-wide room status integer in a static field, read and written through the
 * INSTANCE singleton; every caller shares it, and it reads 0 until setRoomStatus runs.
 */
package com.talvetra.vchat.roomlink;

import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

/**
 * 连麦房间状态的全局持有者
 */
@Metadata
public final class RoomLinkConfig {
    /**
     * 当前房间状态
     */
    private static int roomStatus;
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final RoomLinkConfig INSTANCE = new RoomLinkConfig();

    private RoomLinkConfig() {}

    public final int getRoomStatus() {
        return roomStatus;
    }

    public final void setRoomStatus(int roomStatus) {
        RoomLinkConfig.roomStatus = roomStatus;
    }
}
