/*
 * Immutable event wrapping one boolean, set once in the constructor and read via getFlag.
 */
package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

public final class  BooleanEvent04 extends BaseEvent {
    /**
     * Static Robust hook field; no code in this class touches it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private final boolean flag;

    public BooleanEvent04(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }
}
