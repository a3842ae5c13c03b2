/*
 * Immutable event pairing a boxed Integer count with a boxed Boolean flag, both returned as
 * passed.
 */
package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

public final class IntegerBooleanEvent extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Boxed Integer, so null is possible; unboxing to int fails on null.
     */
    private final Integer count;
    /**
     * Boxed Boolean, so it may hold null; a check like if (getEnabled()) then throws
     * NullPointerException on unboxing.
     */
    private final Boolean enabled;

    public IntegerBooleanEvent(Integer count, Boolean enabled) {
        this.count = count;
        this.enabled = enabled;
    }

    public Integer getCount() {
        return count;
    }

    public Boolean getEnabled() {
        return enabled;
    }
}
