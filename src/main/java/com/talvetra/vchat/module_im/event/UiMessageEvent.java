/*
 * Event wrapping one VchatUIMessage, unlike the message events here that carry VchatMessage; the
 * reference is stored as given and returned by getMessage.
 */
package com.talvetra.vchat.module_im.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.talvetra.vchat.module_im.entity.VchatUIMessage;
import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public final class UiMessageEvent extends BaseEvent {

    public static ChangeQuickRedirect changeQuickRedirect;
    private VchatUIMessage message;

    public UiMessageEvent(VchatUIMessage message) {
        this.message = message;
    }

    public final VchatUIMessage getMessage() {
        return message;
    }

}
