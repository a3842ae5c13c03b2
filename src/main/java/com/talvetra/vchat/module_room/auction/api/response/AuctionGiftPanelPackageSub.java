/*
 * Serializable holder for a gift package entry's remaining count, label and expiry, exposed
 * through plain getters and setters. All three fields are boxed types, so any of them may be null.
 */
package com.talvetra.vchat.module_room.auction.api.response;

import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

public final class AuctionGiftPanelPackageSub implements Serializable {

    private Integer remain;
    private String label;
    private Long expire;
    /**
     * Static, so it is shared by every instance and is not part of the serialized state.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public final Integer getRemain() {
        return this.remain;
    }

    public final void setRemain(Integer remain) {
        this.remain = remain;
    }

    public final String getLabel() {
        return this.label;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final Long getExpire() {
        return this.expire;
    }

    public final void setExpire(Long expire) {
        this.expire = expire;
    }
}
