/*
 * Event carrying one token string that is final after construction and returned by getToken; the
 * value is neither checked nor transformed.
 */
package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

public final class TokenEvent extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final String token;

    public TokenEvent(String mToken) {
        this.token = mToken;
    }

    public final String getToken() {
        return token;
    }
}
