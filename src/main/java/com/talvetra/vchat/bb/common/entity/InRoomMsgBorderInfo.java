/*
 * Serializable holder for two nullable strings, point and value, each read and written through a
 * plain getter and setter that does no checks or conversion.
 */
package com.talvetra.vchat.bb.common.entity;

import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

import kotlin.Metadata;

@Metadata
public final class InRoomMsgBorderInfo implements Serializable {
    /**
     * Static Robust slot; none of these accessors consult it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private String point;

    private String value;

    public final String getPoint() {
        return this.point;
    }

    public final void setPoint(String point) {
        this.point = point;
    }

    public final String getValue() {
        return this.value;
    }

    public final void setValue(String value) {
        this.value = value;
    }
}
