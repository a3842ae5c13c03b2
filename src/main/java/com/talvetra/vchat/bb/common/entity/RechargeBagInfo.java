/*
 * Serializable holder for three nullable strings, an alert text and two icon values. Each is read
 * and written through a plain getter and setter with no checks.
 */
package com.talvetra.vchat.bb.common.entity;

import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

import kotlin.Metadata;

@Metadata
public final class RechargeBagInfo implements Serializable {
    /**
     * Static Robust slot; none of these accessors call PatchProxy, so they run their own bodies.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private String rechargeBagAlert;

    private String rechargeBagGiftIcon;

    private String rechargeBagRoomIcon;

    public final String getRechargeBagRoomIcon() {
        return this.rechargeBagRoomIcon;
    }

    public final void setRechargeBagRoomIcon(String rechargeBagRoomIcon) {
        this.rechargeBagRoomIcon = rechargeBagRoomIcon;
    }

    public final String getRechargeBagAlert() {
        return this.rechargeBagAlert;
    }

    public final void setRechargeBagAlert(String rechargeBagAlert) {
        this.rechargeBagAlert = rechargeBagAlert;
    }

    public final String getRechargeBagGiftIcon() {
        return this.rechargeBagGiftIcon;
    }

    public final void setRechargeBagGiftIcon(String rechargeBagGiftIcon) {
        this.rechargeBagGiftIcon = rechargeBagGiftIcon;
    }
}
