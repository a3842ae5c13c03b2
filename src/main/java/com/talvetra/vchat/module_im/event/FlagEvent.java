/*
 * Immutable event holding a single boolean, fixed by the constructor in a final field and returned
 * unchanged by getFlag.
 */
package com.talvetra.vchat.module_im.event;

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
        return flag;
    }

}
