/*
 * Immutable event carrying a text string together with a VchatMessage. The constructor takes text
 * first and message second, matching getText and getMessage, and both final fields keep those
 * references.
 */
package com.talvetra.vchat.module_im.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public final class MessageTextEvent extends BaseEvent {

    public static ChangeQuickRedirect changeQuickRedirect;
    private final String text;
    private final VchatMessage message;

    public MessageTextEvent(String text, VchatMessage message) {
        this.text = text;
        this.message = message;
    }

    public final String getText() {
        return text;
    }

    public final VchatMessage getMessage() {
        return message;
    }

}
