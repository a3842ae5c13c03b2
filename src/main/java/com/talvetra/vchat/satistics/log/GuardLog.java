/*
 * Reports guard events, namely special-mode fans-guard bubble show and click and guard reminder
 * popup show and click, to EventTracker through the INSTANCE singleton. Each method is gated by
 * PatchProxy and passes an immutable Kotlin map to recordEvent.
 */
package com.talvetra.vchat.satistics.log;

import kotlin.TuplesKt;

import kotlin.collections.MapsKt;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 守护模式
 */
@kotlin.Metadata
public final class GuardLog {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final GuardLog INSTANCE = new GuardLog();

    private GuardLog() {
    }

    /**
     * 特殊模式守护气泡曝光
     */
    public final void logSpecialModeFansGuardBubbleShow(String magicInfoType, String heUid) {
        if (PatchProxy.proxy(new Object[]{magicInfoType, heUid}, this, changeQuickRedirect, false, 61846, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        String str = magicInfoType;
        String str2 = heUid;
        // mapOf builds a read-only map from the pairs; a null magicInfoType or heUid is sent as an
        // empty string under type or target_uid.
        EventTracker.INSTANCE.recordEvent("special_mode_fans_guard_bubble_show", MapsKt.mapOf(TuplesKt.to("type", str == null ? "" : str), TuplesKt.to("target_uid", str2 == null ? "" : str2)));
    }


    /**
     * 特殊模式守护气泡被点击
     */
    public final void logSpecialModeFansGuardBubbleClick(String magicInfoType, String heUid) {
        if (PatchProxy.proxy(new Object[]{magicInfoType, heUid}, this, changeQuickRedirect, false, 61847, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        String str = magicInfoType;
        String str2 = heUid;
        // Same two keys as the bubble show event; only the event name differs.
        EventTracker.INSTANCE.recordEvent("special_mode_fans_guard_bubble_click", MapsKt.mapOf(TuplesKt.to("type", str == null ? "" : str), TuplesKt.to("target_uid", str2 == null ? "" : str2)));
    }

    /**
     * 展示守护提醒弹窗
     */
    public final void logGuardRemindPopShow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61848, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // mapOf with no pairs yields an empty map, so the popup events go through recordEvent with
        // no parameters rather than through onEvent.
        EventTracker.INSTANCE.recordEvent("guard_remind_pop_show", MapsKt.mapOf());
    }

    /**
     * 守护提醒弹窗点击
     */
    public final void logGuardRemindPopClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61849, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Same empty parameter map as the popup show event.
        EventTracker.INSTANCE.recordEvent("guard_remind_pop_click", MapsKt.mapOf());
    }
}
