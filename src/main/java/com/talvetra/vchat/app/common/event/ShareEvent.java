/*
 * Event carrying one share URL string that is final after construction and returned by
 * getShareUrl; the string is not parsed or validated here.
 */
package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

public final class ShareEvent extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final String shareUrl;

    public ShareEvent(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public final String getShareUrl() {
        return shareUrl;
    }
}
