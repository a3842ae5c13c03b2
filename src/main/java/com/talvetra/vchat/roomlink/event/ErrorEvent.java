/*
 * Event wrapping an immutable reason string supplied at construction; nothing here checks it for
 * null or empty.
 */
package com.talvetra.vchat.roomlink.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public final class ErrorEvent extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final String reason;

    public ErrorEvent(String reason) {
        this.reason = reason;
    }
}
