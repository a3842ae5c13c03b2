/*
 * Immutable event carrying a single primitive int, fixed at construction and returned by getValue.
 */
package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

public final class IntEvent02 extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Primitive int, so never null; the full int range is accepted unchecked.
     */
    private final int value;

    public IntEvent02(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
