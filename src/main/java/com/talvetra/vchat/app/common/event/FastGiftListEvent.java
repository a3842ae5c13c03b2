/*
 * Event carrying a FastGiftInfo list together with a hasMore flag, both final and set together in
 * the constructor. The list is kept by reference, not copied, so any later change the sender makes
 * to it is visible through getGiftList.
 */
package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.bb.common.entity.FastGiftInfo;
import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

import java.util.List;

public final class FastGiftListEvent extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final boolean hasMore;
    private final List<FastGiftInfo> giftList;

    public FastGiftListEvent(boolean hasMore, List<FastGiftInfo> giftList) {
        this.hasMore = hasMore;
        this.giftList = giftList;
    }

    public final boolean getHasMore() {
        return hasMore;
    }
    public final List<FastGiftInfo> getGiftList() {
        return giftList;
    }
}
