/*
 * Immutable BaseEvent carrying a key and value string pair, each fixed at construction and read
 * through its own getter.
 */
package com.talvetra.vchat.module_room.eventcenter.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

public final class StringPairEvent extends BaseEvent {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Neither string is checked, so either one may be null or empty.
     */
    private final String key;
    private final String value;

    public StringPairEvent(String key, String value) {
        super();
        this.key = key;
        this.value = value;
    }

    public final String getKey() {
        return key;
    }

    public final String getValue() {
        return value;
    }
}
