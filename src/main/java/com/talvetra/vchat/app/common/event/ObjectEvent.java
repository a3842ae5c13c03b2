/*
 * Event wrapping an untyped payload in a final field; receivers must cast the result of getPayload
 * to the type the sender used.
 */
package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

public final class ObjectEvent extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final Object payload;

    public ObjectEvent(Object payload) {
        this.payload = payload;
    }

    public final Object getPayload() {
        return payload;
    }
}
