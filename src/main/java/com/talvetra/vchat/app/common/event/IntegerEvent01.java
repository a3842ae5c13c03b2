/*
 * Event carrying one boxed Integer, stored as given and returned by getValue.
 */
package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

public final class IntegerEvent01 extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Boxed, so null is a legal value; callers unboxing it must check first.
     */
    private Integer value;

    public IntegerEvent01(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }
}
