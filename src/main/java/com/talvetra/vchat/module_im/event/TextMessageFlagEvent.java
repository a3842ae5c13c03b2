/*
 * Event bundling a text string, a VchatMessage and a boolean flag, taken by the constructor in
 * that order and returned by matching getters.
 */
package com.talvetra.vchat.module_im.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public final class TextMessageFlagEvent extends BaseEvent {

    public static ChangeQuickRedirect changeQuickRedirect;
    private String text;
    private VchatMessage message;
    private boolean flag;

    /**
     * The fields are not final, but no member of this class writes them after this constructor, so
     * each event keeps these three values.
     */
    public TextMessageFlagEvent(String text, VchatMessage message,
                                boolean flag) {
        this.text = text;
        this.message = message;
        this.flag = flag;
    }

    public final String getText() {
        return text;
    }

    public final VchatMessage getMessage() {
        return message;
    }

    public final boolean getFlag() {
        return flag;
    }

}
