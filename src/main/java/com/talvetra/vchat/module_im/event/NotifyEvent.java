/*
 * Immutable event wrapping one NotifyMessage, held in a final field set by the constructor and
 * returned by getNotifyMessage without copying, so readers share the same object.
 */
package com.talvetra.vchat.module_im.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.talvetra.vchat.module_im.entity.NotifyMessage;
import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public final class NotifyEvent extends BaseEvent {

    public static ChangeQuickRedirect changeQuickRedirect;
    private final NotifyMessage notifyMessage;

    public NotifyEvent(NotifyMessage notifyMessage) {
        this.notifyMessage = notifyMessage;
    }

    public final NotifyMessage getNotifyMessage() {
        return notifyMessage;
    }

}
