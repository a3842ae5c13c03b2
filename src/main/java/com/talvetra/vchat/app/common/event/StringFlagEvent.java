/*
 * Immutable event pairing a String key with a primitive boolean flag, both fixed at construction
 * and returned by getKey and getFlag.
 */
package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

public final class StringFlagEvent extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Stored unchecked; a null key is accepted, while the flag cannot be null.
     */
    private final String key;
    private final boolean flag;

    public StringFlagEvent(String key, boolean flag) {
        this.key = key;
        this.flag = flag;
    }

    public String getKey() {
        return key;
    }

    public boolean getFlag() {
        return flag;
    }
}
