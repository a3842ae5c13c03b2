/*
 * Immutable event carrying one primitive int, which cannot be null, set by the constructor and
 * returned by getValue.
 */
package com.talvetra.vchat.module_im.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public final class IntEvent extends BaseEvent {

    public static ChangeQuickRedirect changeQuickRedirect;
    private final int value;

    public IntEvent(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

}
