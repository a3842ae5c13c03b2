/*
 * Event pairing an int code with a text string; neither field is final, but no member here changes
 * them after the constructor, so readers see the values it was given.
 */
package com.talvetra.vchat.module_im.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public final class IntStringEvent extends BaseEvent {

    public static ChangeQuickRedirect changeQuickRedirect;
    private int code;
    private String text;

    public IntStringEvent(int code, String text) {
        this.code = code;
        this.text = text;
    }

    public final int getCode() {
        return code;
    }

    public final String getText() {
        return text;
    }

}
