/*
 * Holds the expiry, label and remaining count of a backpack gift in the gift panel as nullable
 * boxed values, read and written only through plain getters and setters.
 */
package com.talvetra.vchat.module_room.diamondgift.bean;

import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

import kotlin.Metadata;

/**
 * @Description 礼物面板背包礼物子结构
 **/
@Metadata
public final class GiftPanelPackageSub implements Serializable {

    /**
     * Static field for the Robust patch library; no method in this class reads it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private Long expire;
    private String label;
    private Integer remain;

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
