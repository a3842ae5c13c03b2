/*
 * Immutable event with one final string value, set by the constructor and returned by getValue;
 * the class is final, so it cannot be subclassed.
 */
package com.talvetra.vchat.module_im.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public final class StringValueEvent extends BaseEvent {

    public static ChangeQuickRedirect changeQuickRedirect;
    private final String value;

    public StringValueEvent(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

}
