/*
 * Event carrying two strings, name and value, assigned together in the constructor and returned by
 * separate getters. Neither string is checked, so either may be null.
 */
package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

/**
 * 带一个name和value的事件
 */
public final class NameAndValueEvent extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;

    private String name;
    private String value;

    public NameAndValueEvent(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
