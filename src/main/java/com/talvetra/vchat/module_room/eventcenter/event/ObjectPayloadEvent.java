/*
 * Immutable BaseEvent pairing a String type tag with an untyped Object payload, both set once in
 * the constructor.
 */
package com.talvetra.vchat.module_room.eventcenter.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

public final class ObjectPayloadEvent extends BaseEvent {

    public static ChangeQuickRedirect changeQuickRedirect;

    private final String type;

    /**
     * Declared as Object, so any value, or null, fits.
     */
    private final Object data;


    public ObjectPayloadEvent(String type, Object data) {
        super();
        this.type = type;
        this.data = data;
    }

}
