/*
 * Event holding one label string, passed to its constructor and stored in a private field.
 */
package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

/*
 * 携带新标签的事件
 * */
public final class SettableTextEvent extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    private String label;

    public SettableTextEvent(String labelParam) {
        label = labelParam;
    }
}
