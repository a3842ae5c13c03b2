/*
 * Immutable event pairing a String name with a primitive int count, both returned exactly as
 * passed to the constructor.
 */
package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

public final class StringIntEvent extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final String name;
    /**
     * Primitive, so never null; negative or zero counts are accepted unchecked.
     */
    private final int count;

    public StringIntEvent(String name, int count) {
        this.name = name;
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }
}
