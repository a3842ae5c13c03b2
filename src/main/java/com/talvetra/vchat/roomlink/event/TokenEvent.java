/*
 * Event carrying one token string set at construction and returned by getToken; TokenEventHandler
 * subclasses subscribe to this exact type.
 */
package com.talvetra.vchat.roomlink.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public final class TokenEvent extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final String token;

    public TokenEvent(String token) {
        this.token = token;
    }

    public final String getToken() {
        return this.token;
    }
}
