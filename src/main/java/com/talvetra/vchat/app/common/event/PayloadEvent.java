/*
 * Event wrapping arbitrary data as a final Object; getData returns it uncast, so receivers must
 * cast it to the type they expect.
 */
package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

/*
 * 任意数据的事件
 * */
public final class PayloadEvent extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final Object data;

    public PayloadEvent(Object mData) {
        data = mData;
    }

    public final Object getData() {
        return data;
    }
}
