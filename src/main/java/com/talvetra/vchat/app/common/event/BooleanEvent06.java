/*
 * Event carrying one boolean flag, read back through getFlag.
 */
package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

public final class  BooleanEvent06 extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Not final, but only the constructor writes it; no setter is declared.
     */
    private boolean flag;

    public BooleanEvent06(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }
}
