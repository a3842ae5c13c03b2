/*
 * Event carrying a URL string in a final field, which getUrl returns exactly as passed; no parsing
 * or validation happens here.
 */
package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

public final class UrlEvent extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final String url;

    public UrlEvent(String url) {
        this.url = url;
    }

    public final String getUrl() {
        return url;
    }
}
