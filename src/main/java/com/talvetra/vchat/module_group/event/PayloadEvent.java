/*
 * Immutable event pairing a boxed index with an untyped Object payload, both fixed at construction
 * and either possibly null. Receivers must cast the payload themselves, because its type is not
 * checked here.
 */
package com.talvetra.vchat.module_group.event;

import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

import com.talvetra.vchat.framework.event.BaseEvent;

@Metadata
public final class PayloadEvent extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final Integer index;
    private final Object payload;
    public PayloadEvent(Integer index, Object payload){
        this.index = index;
        this.payload = payload;
    }

    public final Integer getIndex() {
        return index;
    }

    public final Object getPayload() {
        return payload;
    }
}
