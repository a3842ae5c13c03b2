/*
 * Immutable event carrying one String, which may be null or empty. It is fixed at construction and
 * returned unchanged by getText.
 */
package com.talvetra.vchat.module_group.event;

import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

import com.talvetra.vchat.framework.event.BaseEvent;

@Metadata
public final class TextEvent extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final String text;
    public TextEvent(String text){
        this.text = text;
    }

    public final String getText() {
        return text;
    }
}
