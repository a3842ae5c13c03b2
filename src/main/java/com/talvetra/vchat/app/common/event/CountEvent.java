/*
 * Event carrying a single int count that is final after construction and read via getCount; any
 * int, zero or negative included, is stored unchecked.
 */
package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

/*
 * 携带数量的事件
 * */
public final class CountEvent extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final int count;

    public CountEvent(int mCount) {
        count = mCount;
    }

    public final int getCount() {
        return count;
    }
}
