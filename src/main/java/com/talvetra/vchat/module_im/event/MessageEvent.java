/*
 * Event wrapping one VchatMessage given to the constructor; getMessage returns that same
 * reference, so subscribers share the message object with the sender.
 */
package com.talvetra.vchat.module_im.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public final class MessageEvent extends BaseEvent {

    public static ChangeQuickRedirect changeQuickRedirect;
    private VchatMessage message;

    public MessageEvent(VchatMessage message) {
        this.message = message;
    }

    public final VchatMessage getMessage() {
        return message;
    }

}
