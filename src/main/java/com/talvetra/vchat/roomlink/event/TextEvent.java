/*
 * Event carrying one immutable text string from its constructor, returned unchanged by getText; a
 * null string is accepted and passed through.
 */
package com.talvetra.vchat.roomlink.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public final class TextEvent extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final String text;

    public TextEvent(String text) {
        this.text = text;
    }

    public final String getText() {
        return this.text;
    }
}
