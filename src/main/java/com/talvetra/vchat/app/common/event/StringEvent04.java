/*
 * Immutable event carrying a single String, fixed at construction and returned by getValue.
 */
package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

public final class StringEvent04 extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Stored unchecked, so null or empty values reach receivers as sent.
     */
    private final String value;

    public StringEvent04(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
