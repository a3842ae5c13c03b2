/*
 * Event carrying one text string that is final after construction; getText returns the exact
 * reference passed in, null included.
 */
package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

public final class TextEvent extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final String text;

    public TextEvent(String stringParam) {
        text = stringParam;
    }

    public final String getText() {
        return text;
    }
}
