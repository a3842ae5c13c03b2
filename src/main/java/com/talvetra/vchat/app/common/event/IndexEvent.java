/*
 * Event carrying a single int index that is final after construction; negative or out-of-range
 * values are stored as given.
 */
package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

public final class IndexEvent extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final int index;

    public IndexEvent(int mIndex) {
        index = mIndex;
    }

    public final int getIndex() {
        return index;
    }
}
