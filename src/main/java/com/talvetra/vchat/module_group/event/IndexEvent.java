/*
 * Immutable event carrying one boxed Integer index, which may be null. It is fixed at construction
 * and returned unchanged by getIndex to subscribers typed on IndexEvent.
 */
package com.talvetra.vchat.module_group.event;

import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

import com.talvetra.vchat.framework.event.BaseEvent;

@Metadata
public final class IndexEvent extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final Integer index;
    public IndexEvent(Integer index){
        this.index = index;
    }

    public final Integer getIndex() {
        return index;
    }
}
