/*
 * Immutable event carrying a KTV position as a boxed Integer; the constructor accepts null, so
 * readers of getPosition must handle it.
 */
package com.talvetra.vchat.roomlink.room.ktv.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public final class KtvPositionEvent extends BaseEvent {
//----热更新开始----
public static ChangeQuickRedirect changeQuickRedirect;
//----热更新结束----


    private final Integer position;

    public KtvPositionEvent(Integer position) {
        this.position = position;
    }

    public final Integer getPosition() {
        return this.position;
    }
}
