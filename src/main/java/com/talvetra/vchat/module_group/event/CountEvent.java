/*
 * Immutable event carrying one boxed count, which may be null. It is fixed at construction and
 * read back through getCount.
 */
package com.talvetra.vchat.module_group.event;

import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

import com.talvetra.vchat.framework.event.BaseEvent;

@Metadata
public final class CountEvent extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final Integer count;
    public CountEvent(Integer count){
        this.count = count;
    }

    public final Integer getCount() {
        return count;
    }
}
