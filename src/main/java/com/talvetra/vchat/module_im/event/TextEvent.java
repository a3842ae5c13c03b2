/*
 * Event carrying one text string set in the constructor; the field is not final, but no member
 * here writes it again.
 */
package com.talvetra.vchat.module_im.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public final class TextEvent extends BaseEvent {

    public static ChangeQuickRedirect changeQuickRedirect;
    private String text;

    public TextEvent(String text) {
        this.text = text;
    }

    public final String getText() {
        return text;
    }

}
