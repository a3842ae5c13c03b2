/*
 * Event carrying the text for a toast in a final field; getText returns it unchanged, and this
 * class filters out neither empty nor null text.
 */
package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

/*
 * 显示Toast文本事件
 * */
public final class ToastEvent extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final String text;

    public ToastEvent(String text) {
        this.text = text;
    }

    public final String getText() {
        return text;
    }
}
