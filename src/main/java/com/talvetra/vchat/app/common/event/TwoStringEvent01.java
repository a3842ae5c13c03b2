/*
 * Immutable event carrying two Strings, first and second, fixed at construction and read through
 * matching getters.
 */
package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

public final class TwoStringEvent01 extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final String first;
    private final String second;

    /**
     * Both arguments share the type String, so swapped arguments compile; order must match first
     * then second.
     */
    public TwoStringEvent01(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }
}
