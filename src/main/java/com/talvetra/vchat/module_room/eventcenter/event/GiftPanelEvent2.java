/*
 * Immutable BaseEvent that carries one GiftPanelCustom instance, supplied to the constructor and
 * handed back by getGiftPanel.
 */
package com.talvetra.vchat.module_room.eventcenter.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.talvetra.vchat.module_room.diamondgift.bean.GiftPanelCustom;
import com.meituan.robust.ChangeQuickRedirect;

/**
 * 礼物面板事件
 *
 */

public final class GiftPanelEvent2 extends BaseEvent {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Stored as given with no null check, so getGiftPanel can return null.
     */
    private final GiftPanelCustom giftPanel;

    public GiftPanelEvent2(GiftPanelCustom giftPanel) {
        super();
        this.giftPanel = giftPanel;
    }

    public final GiftPanelCustom getGiftPanel() {
        return giftPanel;
    }
}
