/*
 * Event carrying an untyped payload stored exactly as passed; subscribers must cast it themselves
 * and handle null, since the constructor accepts any Object.
 */
package com.talvetra.vchat.roomlink.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public final class PayloadEvent extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final Object payload;

    public PayloadEvent(Object payload) {
        this.payload = payload;
    }

    public final Object getPayload() {
        return this.payload;
    }
}
