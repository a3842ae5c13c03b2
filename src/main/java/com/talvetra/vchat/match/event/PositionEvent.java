/*
 * Event carrying one int position, fixed at construction and read with getPosition. There is no
 * range check, so any int value, including negatives, passes through.
 */
package com.talvetra.vchat.match.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public final class PositionEvent extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final int position;

    public PositionEvent(int position) {
        this.position = position;
    }

    public final int getPosition() {
        return this.position;
    }
}
