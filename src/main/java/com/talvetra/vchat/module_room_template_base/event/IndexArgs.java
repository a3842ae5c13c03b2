/*
 * Immutable event carrying a single int index, set once at construction.
 */
package com.talvetra.vchat.module_room_template_base.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public final class IndexArgs extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Final, so the index an event was posted with never changes afterwards.
     */
    private final int index;

    public IndexArgs(int index) {
        super();
        this.index = index;
    }

    public final int getIndex() {
        return this.index;
    }
}
