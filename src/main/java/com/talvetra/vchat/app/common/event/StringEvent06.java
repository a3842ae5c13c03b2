/*
 * Event carrying one String; StringEventBase fixes its subscriber type to this class.
 */
package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

public final class StringEvent06 extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Not final, but assigned only in the constructor; no setter.
     */
    private String value;

    public StringEvent06(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
