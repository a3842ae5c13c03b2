/*
 * Event type whose only accessor, getNotice, returns the private notice string field.
 */
package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

public final class NoticeEvent extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    private String notice;

    public String getNotice() {
        return notice;
    }
}
