/*
 * Immutable BaseEvent carrying a single boolean chosen at construction; getFlag returns that value
 * unchanged.
 */
package com.talvetra.vchat.module_room.eventcenter.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

public final class BooleanFlagEvent extends BaseEvent {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Final, so the value cannot change once the event is built.
     */
    private final boolean flag;

    public BooleanFlagEvent(boolean flag) {
        super();
        this.flag = flag;
    }

    public final boolean getFlag() {
        return flag;
    }
}
