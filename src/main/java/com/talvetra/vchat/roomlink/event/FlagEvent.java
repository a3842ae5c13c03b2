/*
 * Event carrying one immutable boolean flag, set at construction and read through getFlag; as a
 * primitive it can never be null.
 */
package com.talvetra.vchat.roomlink.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public final class FlagEvent extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final boolean flag;

    public FlagEvent(boolean flag) {
        this.flag = flag;
    }

    public final boolean getFlag() {
        return this.flag;
    }
}
