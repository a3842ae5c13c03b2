/*
 * Immutable event carrying one RoomKtvStreamData.KtvInfo, which is fixed at construction and read
 * back through getKtvInfo.
 */
package com.talvetra.vchat.roomlink.room.ktv.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.talvetra.vchat.roomlink.room.entity.RoomKtvStreamData;
import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public final class KtvInfoEvent extends BaseEvent {
//----热更新开始----
public static ChangeQuickRedirect changeQuickRedirect;
//----热更新结束----


    private final RoomKtvStreamData.KtvInfo ktvInfo;

    /**
     * Accepts null without a check, so subscribers should handle a null info.
     */
    public KtvInfoEvent(RoomKtvStreamData.KtvInfo ktvInfo) {
        this.ktvInfo = ktvInfo;
    }

    public final RoomKtvStreamData.KtvInfo getKtvInfo() {
        return ktvInfo;
    }
}
