/*
 * Event that says whether KTV permission is on; the flag is fixed in the constructor, and this
 * class has no getter for it.
 */
package com.talvetra.vchat.roomlink.room.ktv.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

/**
 * ktv权限切换
 */
@Metadata
public final class KtvEnabledEvent extends BaseEvent {
//----热更新开始----
public static ChangeQuickRedirect changeQuickRedirect;
//----热更新结束----


    private final boolean enabled;

    public KtvEnabledEvent(boolean enabled) {
        this.enabled = enabled;
    }

}
