/*
 * Event wrapping one CustomGiftSvgaBean that is stored by reference exactly as given and returned
 * unchanged by getGift; the constructor does no null check.
 */
package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.bb.common.entity.CustomGiftSvgaBean;
import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

public final class CustomGiftSvgaEvent extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;

    private CustomGiftSvgaBean gift;

    public CustomGiftSvgaEvent(CustomGiftSvgaBean gift) {
        this.gift = gift;
    }

    public CustomGiftSvgaBean getGift() {
        return gift;
    }

}
