/*
 * Event pairing a text string with a boolean flag, both set in the constructor and read through
 * getText and getFlag; neither field is final, but nothing in this class changes them.
 */
package com.talvetra.vchat.module_im.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public final class TextFlagEvent extends BaseEvent {

    public static ChangeQuickRedirect changeQuickRedirect;
    private String text;
    private boolean flag;

    public TextFlagEvent(String text, boolean flag) {
        this.text = text;
        this.flag = flag;
    }

    public final String getText() {
        return text;
    }

    public final boolean getFlag() {
        return flag;
    }

}
