/*
 * A serializable holder for one gift-panel package entry: remaining count, label text and expiry.
 * Each field is boxed, so any of them may be null, and the accessors only read and assign.
 */
package com.talvetra.vchat.module_room.grouppk.api;

import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

import kotlin.Metadata;

/**
 * 礼物面板背包
 */
@Metadata
public final class GiftPanelPackageSub implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Integer remain;//剩余数量
    private String label;//文案
    private Long expire;//过期时间

    public final Integer getRemain() {
        return this.remain;
    }

    /**
     * Accepts null and any value; nothing here keeps the count non-negative.
     */
    public final void setRemain(Integer num) {
        this.remain = num;
    }

    public final String getLabel() {
        return this.label;
    }

    public final void setLabel(String str) {
        this.label = str;
    }

    public final Long getExpire() {
        return this.expire;
    }

    public final void setExpire(Long l) {
        this.expire = l;
    }
}
